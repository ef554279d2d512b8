/*
 * Builds and drives one home-screen page of eleven tiles: three category icons on the left, four
 * recommendation tiles in two middle columns, and a right column holding a topic tile, two edit
 * tiles and one more recommendation tile over a background image. initView gives each tile a focus
 * tag from "ft-300" to "ft-310" and records a layout type for each tag in mSacType. The key
 * handlers parse the current focus tag and use that type to pick the next tag or the click action.
 * changed(true) builds the views, fills them from the cached "edu" JSON and then starts a network
 * load whose response rewrites the cache and refills the tiles; changed(false) tears everything
 * down.
 */
package com.dalvino.flagment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import base.nview.FocusPaintView;
import base.utils.AppUtils;
import base.utils.LogUtils;
import base.utils.SystemUtils;
import base.utils.statistics.StatisticsReporter;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dangbei.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.activity.PageNavigator;
import com.dalvino.api.ApiClient;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.cache.CacheWriter;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.AllAppDetailbean;
import com.dalvino.bean.JingPingHomeItemBean;
import com.dalvino.bean.JingPingHomeItemBeanEx;
import com.dalvino.bean.TypeAppDetailbean;
import com.dalvino.request.AllAppDetailRequest;
import com.dalvino.helper.AppClassificationListHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.screen.FocusFlagHolder;
import com.dalvino.statistic.StatisticManager;
import com.dalvino.view.AppEditTile;
import com.dalvino.view.AppIconTile;
import com.dalvino.view.AppTopicTile;
import com.dalvino.view.RecommendTile;

import okhttp3.Call;

public class EducationFlagment extends BetweenHorizontalFlagment {
	/**
	 * Background behind the right column; initView recreates it, reset nulls it, and setData loads
	 * the server's bg URL into it.
	 */
	private ImageView tuiBgImageView;
	/**
	 * First tile number. The handlers reject any tag whose number divided by 100 is not 3, so this
	 * page owns numbers 300 to 399.
	 */
	private final int FIRST_NUM = 300;
	/**
	 * True while a request is in flight; load() returns early while it is set, and
	 * resetViewAndData cancels the request by its "EducationFlagment" tag.
	 */
	private boolean isloading = false;
	/**
	 * Set after the first successful network load and never cleared here, so later activations
	 * that find a non-empty cache skip load().
	 */
	private boolean isLoadingFromNetFinish = false;
	/**
	 * Makes changed(true) apply cached data only once per activation; resetViewAndData clears it
	 * again.
	 */
	private boolean isSetDataFromCache = false;
	
	/**
	 * Only selects image index 0 in the base class; the views are built later, by changed(true).
	 */
	public EducationFlagment(Context context) {
		super(context);
		super.setImageIndex(0);
	}
	/**
	 * Undoes initView and any loaded data: cancels an in-flight request, drops every child view,
	 * and rewinds the type map and tileNum to 300 so the next initView issues the same tags again.
	 */
	private void resetViewAndData(){
		if(isloading){
			OkHttpClientManager.cancelTag("EducationFlagment");
		}
		this.removeAllViews();
		tuiBgImageView=null;
		
		mSacType.clear();
		tileNum=FIRST_NUM;
		
		clear();
		clean();
		leftbgBean=null;
		isloading=false;
		if(isSetDataFromCache){
			isSetDataFromCache=false;
		}
	}
	
	/**
	 * Creates every tile at fixed design coordinates (x, y, width, height per posArrays row) and
	 * numbers them from 300; each number serves as both the focus tag and the key into mSacType.
	 */
	private void initView(Context context){
		tileNum=FIRST_NUM;
		mSacType.clear();
		EVENT_TAG = "jiaoyu";
		tuiBgImageView=new ImageView(context);
		tuiBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		tuiBgImageView.setBackgroundResource(R.drawable.hotapps_bj_4);
		// Added before the tiles so it is drawn beneath the right column, which it spans from y 50
		// to 656.
		super.addView(tuiBgImageView, LayoutHelper.createParams(
				1332, 50, 464, 606, false));
		
		// Rows 0 to 2 form the left icon column, rows 3 to 6 two middle columns of a tall tile
		// over a short one, and rows 7 to 10 the stacked right column at x 1332.
		int[][] posArrays = {
				{124, 50, 290, 233},
				{124, 307, 290, 233},
				{124, 564, 290, 233},
				{484, 50, 400, 490},
				{484, 564, 400, 233},
				{908, 50, 400, 490},
				{908, 564, 400, 233},
				
				{1332, 50, 464,246},
				{1332, 294, 464,180},
				{1332, 474, 464,180},
				{1332, 678, 464, 117},
				};
		
		// Row 0 is simplified and row 1 traditional Chinese, picked by AppConfig.language.
		String[][] mName = {
				{"幼儿教育","中小学教育","职业教育"},
				{"幼兒教育","中小學教育","職業教育"}
				};
		// Backgrounds for tiles 0 to 6; tile 10 reuses entry 7, and tiles 7 to 9 take none from
		// here.
		int[] img = {R.drawable.s_bj,R.drawable.s_bj,R.drawable.s_bj,R.drawable.tui1
				,R.drawable.tui2,R.drawable.tui1,R.drawable.tui2,R.drawable.hottopics_bj_default};
		
		int[] icon = {R.drawable.icon_edu_child,R.drawable.icon_edu_pas,R.drawable.icon_edu_profession};
		// Tiles 3 and 5 share type 3 (tall) and tiles 4 and 6 share type 4 (short), so right() and
		// left() can tell whether the tile two tags away is in the same row.
		int[] type = {0,1,2,3,4,3,4,5,6,7,8};
		for (int i = 0; i < posArrays.length; i++) {
			// Tiles 0 to 2 fill fui, 3 to 6 fill tui[0..3], 7 to 9 fill tui2[0..2], and 10 fills
			// tui[4]; setData later fills these arrays by server position.
			if(i<3){
				AppIconTile item = new AppIconTile(context);
				item.setTag("ft-" + (tileNum));
				item.setImage(img[i]);
				item.setIcon(icon[i]);
				item.setName(mName[AppConfig.language][i]);
				item.setPos(posArrays[i]);
				addView(item, LayoutHelper.createParams(posArrays[i][0],posArrays[i][1], posArrays[i][2], posArrays[i][3], false));
				fui[i]=item;
			}else if(i<7){
				RecommendTile item = new RecommendTile(context);
                item.setHomeStatisticTag(EVENT_TAG);
				item.setTag("ft-" + (tileNum));
				item.setBack(img[i]);
				item.setPos(posArrays[i]);
				item.setW(posArrays[i][2]);
				item.setH(posArrays[i][3]);
				addView(item,
						LayoutHelper.createParams(posArrays[i][0], posArrays[i][1], posArrays[i][2], posArrays[i][3], false));

				tui[i-3]=item;
			}else if(i==7){
				AppTopicTile topicTile = new AppTopicTile(context);
                topicTile.setHomeStatisticTag(EVENT_TAG);
				topicTile.setTag("ft-"+(tileNum));
				topicTile.setPos(posArrays[i]);
				super.addView(topicTile, LayoutHelper.createParams(
						posArrays[i][0], posArrays[i][1], posArrays[i][2], posArrays[i][3], false));
				tui2[i-7]=topicTile;
			}else if(i<10){
				AppEditTile item = new AppEditTile(context);
                item.setHomeStatisticTag(EVENT_TAG);
				item.setTag("ft-"+(tileNum));
				item.setPos(posArrays[i]);
				super.addView(item, LayoutHelper.createParams(
						posArrays[i][0], posArrays[i][1], posArrays[i][2], posArrays[i][3], false));
				tui2[i-7]=item;
			}else{
				RecommendTile item = new RecommendTile(context);
				item.setHomeStatisticTag(EVENT_TAG);
				item.setTag("ft-" + (tileNum));
				item.setBack(img[7]);
				item.setPos(posArrays[i]);
				item.setW(posArrays[i][2]);
				item.setH(posArrays[i][3]);
				super.addView(item, LayoutHelper.createParams(
						posArrays[i][0], posArrays[i][1], posArrays[i][2], posArrays[i][3], false));
				tui[4]=item;
			}
			// The type is stored under the current number before it advances, so tile i ends up
			// with tag ft-(300+i).
			mSacType.put(tileNum, type[i]);
			tileNum++;
		}

		// Added last so it is drawn above every tile; it paints the focus through drawFocus.
		fv = new FocusPaintView(context);
		fv.setPaintable(this::drawFocus);
		super.addView(fv, LayoutHelper.createParams(
				0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false));

	}

	@Override
	public int getMw() {
		// The page width reported to the base class is the screen width passed through
		// DimenUtils.scaleX.
		return DimenUtils.scaleX(AppConfig.screenWidth);
	}
	
	@Override
	public void ok() {
		// Types 0 to 2 open an education category list and report the click, types 3, 4 and 8 go
		// to posidClick, and types 5 to 7 go to editClick.
		String focustag = BaseActivity.getInstance().getFocusTag();
		if (TextUtils.isEmpty(focustag)) {
			return;
		}
		String[] tags = focustag.split("-");
		if (tags.length < 2) {
			return;
		}
		// A non-numeric part after the dash makes parseInt throw; the same applies in every key
		// handler.
		int index = Integer.parseInt(tags[1]);
		if((index/100)!=3){
			return;
		}
		int sacType = getSacType(index);
		switch (sacType) {
		case 0:/// 幼儿教育
			BaseActivity.onEvent("ed_ye");
			PageNavigator.openClassificationList(AppClassificationListHelper.EnumCommonAppListClassificationType.TYPE_EDUCATION_PRESCHOOL);
            StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(),
                    StatisticsReporter.buildParams("教育", "0", "0", "0", "1", "", "幼儿教育", "", "0"));
			break;
		case 3:
		case 4:
		case 8:
			posidClick(focustag,tags,sacType);
			break;

		case 1:/// 中小学教育
			BaseActivity.onEvent("ed_zxx");
			PageNavigator.openClassificationList(AppClassificationListHelper.EnumCommonAppListClassificationType.TYPE_EDUCATION_SCHOOL);
            StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(),
                    StatisticsReporter.buildParams("教育", "0", "1", "0", "1", "", "中小学教育", "", "0"));
			break;
		case 5:
		case 6:
		case 7:
			editClick(focustag, tags[1], sacType);
			break;

		case 2:/// 职业教育
			BaseActivity.onEvent("ed_zy");
			PageNavigator.openClassificationList(AppClassificationListHelper.EnumCommonAppListClassificationType.TYPE_EDUCATION_CONTINUING);
            StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(),
                    StatisticsReporter.buildParams("教育", "0", "2", "0", "1", "", "职业教育", "", "0"));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows the no-data toast if no item is selected. Otherwise it logs an event, notifies the
	 * tile and opens whatever the item's tagtype names. Returns true only in the toast case; ok()
	 * ignores the result.
	 */
	private boolean posidClick(String focustag, String[] tags,int sacType){
		RecommendTile tile = (RecommendTile) super.findViewWithTag(focustag);
		JingPingHomeItemBean homeItemBean = tile.getCurChoosenBean();
		int selefocus=tile.getCurChooseIndex();
		if((homeItemBean == null||!tile.isIndexValid(selefocus))){
			ToastHelper.show(BaseActivity.getInstance(), NO_RECOMMEND_DATA[AppConfig.language][0]);

			return true;
		}
		if(sacType==8){
			BaseActivity.onEvent("ed_zhuanti");
		}else{
			try {
                // Middle tiles 303 to 306 become 1 to 4, and a nonzero selection adds its 1-based
                // number: tile 305 with selection 1 logs "ed_tj_3_2", while selection 0 logs
                // "ed_tj_3".
                int index1=Integer.parseInt(tags[1])-302;
				BaseActivity.onEvent("ed_tj_"+index1+(selefocus==0?"":("_"+(selefocus+1))));
			} catch (Exception e) {
			}
		}
        tile.onItemClick();
		String tagType = homeItemBean.getTagtype();

		// A missing, "null" or "0" tagtype means an app. The click is reported to the server, the
		// detail page opens, and the installed flag is "0" if the package is installed and "1"
		// otherwise.
		if (tagType == null || tagType.equals("null") || tagType.equals("0")) {
            ApiClient.reportClick(homeItemBean.getAppid(), SystemUtils.getDeviceId((Context) BaseActivity.getInstance()), homeItemBean.getPackname(), "recommend","1", BaseActivity.chanel, SystemUtils.getDeviceCode(BaseActivity.getInstance()),null);
            PageNavigator.openDetail(homeItemBean.getView(),"1",false,BaseActivity.getInstance(),null);
            StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(),
                    StatisticsReporter.buildParams("教育", String.valueOf(tile.getRow()), String.valueOf(tile.getRowPosition()), "0",
                    AppUtils.isInstalled(BaseActivity.getInstance(), homeItemBean.getPackname()) ? "0" : "1",
                    homeItemBean.getAppid(), homeItemBean.getPackname(), homeItemBean.getApptitle(), "1"));
			return false;
		}
		// Type "1" opens a topic page and sets FocusFlagHolder.topicOpened; any other value does
		// nothing beyond the event and onItemClick.
		if(tagType.equals("1")){
            FocusFlagHolder.topicOpened = true;
            PageNavigator.openTopic(BaseActivity.getInstance(),homeItemBean.getTagurl(),true,false,false);
            StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(),
                    StatisticsReporter.buildParams("教育", String.valueOf(tile.getRow()), String.valueOf(tile.getRowPosition()), "0",
                    "1", "", "专题坑位", "", "0"));
        }else if(tagType.equals("2")){
		}
		return false;
	}

	private void editClick(String focustag,String index,int sacType) {
        // The event number is the tag number minus 306, so 307 logs "ed_xb_1" and 309 logs
        // "ed_xb_3".
        BaseActivity.onEvent("ed_xb_"+(Integer.parseInt(index)-306));
		AppEditTile tile = (AppEditTile) super.findViewWithTag(focustag);
        tile.onItemClick();
		JingPingHomeItemBeanEx jumpBean=tile.getCurChoosenBean();
		String packageName = tile.getPackName(jumpBean);
		if(!TextUtils.isEmpty(tile.getUrl())){
			ApiClient.reportClick("", SystemUtils.getDeviceId((Context) BaseActivity.getInstance()), packageName, "recommend","1", BaseActivity.chanel, SystemUtils.getDeviceCode(BaseActivity.getInstance()),null);
            PageNavigator.openDetail(tile.getUrl(),"1",false,BaseActivity.getInstance(),null);
			// Only a tile with a URL opens a detail page; the reported position is the type minus
			// 5, so 6 gives 1 and 7 gives 2.
			StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(),
					StatisticsReporter.buildParams("教育", "3", String.valueOf(sacType-5), "0",
					AppUtils.isInstalled(BaseActivity.getInstance(), packageName) ? "0" : "1",
					jumpBean.getAppid(), packageName, jumpBean.getApptitle(), "1"));
		}else{
			ToastHelper.show(BaseActivity.getInstance(), NO_RECOMMEND_DATA[AppConfig.language][0]);

		}
	}

	@Override
	public void down() {
		String focustag = BaseActivity.getInstance().getFocusTag();
		
		if (TextUtils.isEmpty(focustag)) {
			return;
		}
		String[] tags = focustag.split("-");
		
		if (tags.length < 2) {
			return;
		}
		
		int index = Integer.parseInt(tags[1]);
		if((index/100)!=3){
			return;
		}
		LogUtils.d("down",focustag+" index "+index);
		// Types 2, 4 and 8 are column bottoms (302, 304, 306, 310) and keep the focus; every other
		// tile moves one tag down, so 307 goes to 308.
		switch (getSacType(index)) {
		case 2:
		case 4:
		case 8:
			return;
		default:;
		}
		BaseActivity.getInstance().setFocus(tags[0]+"-"+(index+1));
	}

	@Override
	public void up() {
		String focustag = BaseActivity.getInstance().getFocusTag();
		
		if (TextUtils.isEmpty(focustag)) {
			return;
		}
		String[] tags = focustag.split("-");
		
		if (tags.length < 2) {
			return;
		}
		
		int index = Integer.parseInt(tags[1]);
		if((index/100)!=3){
			return;
		}
		
		// Types 0, 3 and 5 are column tops (300, 303, 305, 307), so focus goes up to the tab bar;
		// every other tile moves one tag lower.
		switch (getSacType(index)) {
		case 0:
		case 3:
		case 5:
			setUpFocusTab();
			return;
		case 1:
		case 2:
		case 4:
		case 6:
		case 7:
		case 8:
			BaseActivity.getInstance().setFocus(tags[0]+"-"+(index-1));
			return;
			
		default:;
		}
	}

	@Override
	public void right() {
		String focustag = BaseActivity.getInstance().getFocusTag();
		
		if (TextUtils.isEmpty(focustag)) {
			return;
		}
		String[] tags = focustag.split("-");
		
		if (tags.length < 2) {
			return;
		}
		
		int index = Integer.parseInt(tags[1]);
		if((index/100)!=3){
			return;
		}
		// Tiles 307 to 310 form the rightmost column, so focus passes to the next tab.
		if(index-FIRST_NUM>6){
		    setRightFocusTab(3);
            return;
        }
		int type_curr = getSacType(index);
		int type_next = getSacType(index+2);

		String to = "";
		
        // From the left column, 300 and 301 both go to 303 and 302 goes to 304.
        switch (type_curr) {
        case 1:
		case 2:
        to = tags[0]+"-"+(index+2);
        break;

		case 0:
       to = tags[0]+"-"+(index+3);
       break;

		case 3:
		case 4:
        // A tile two tags on with the same type is in the same row. Traced: 303 goes to 305, 304
        // to 306, 305 to 307 because 307 is type 5, and 306 to 309 because 308 is type 6.
        if(type_next!=type_curr&&type_next!=5){
        	to = tags[0]+"-"+(index+3);
        }else{
        	to = tags[0]+"-"+(index+2);
        }
        break;
		
		default:;
		}
		BaseActivity.getInstance().setFocus(to);

	}

	@Override
	public void left() {
		String focustag = BaseActivity.getInstance().getFocusTag();
		if (TextUtils.isEmpty(focustag)) {
			return;
		}
		String[] tags = focustag.split("-");
		
		if (tags.length < 2) {
			return;
		}
		
		int index = Integer.parseInt(tags[1]);
		if((index/100)!=3){
			return;
		}
        // Tiles 300 to 302 form the leftmost column, so focus passes to the previous tab.
        if(index-FIRST_NUM<3){
            setLeftFocusTab(3);
            return;
        }
		int type_curr = getSacType(index);
        String to = "";
        switch (type_curr) {
		case 3:
		case 4:
        int type_pre = getSacType(index-2);
        // 303 looks back to 301, which is type 1, and moves three tags to 300; 304 goes to 302,
        // 305 to 303 and 306 to 304.
        if(type_pre!=type_curr&&type_curr==3){
        	to = tags[0]+"-"+(index-3);
        }else{
        	to = tags[0]+"-"+(index-2);
        }
        break;
		
        // Both 307 and 308 land on the tall tile 305.
        case 5:
        to = tags[0]+"-"+(index-2);
        break;
        
        case 6:
        to = tags[0]+"-"+(index-3);
        break;
        
        // 309 also lands on 305, while 310 lands on the short tile 306.
        case 7:
        case 8:
        to = tags[0]+"-"+(index-4);
        break;
		default:
			break;

		}
		BaseActivity.getInstance().setFocus(to);

	}

	/**
	 * Unknown numbers read as type 0, the type of the first left tile.
	 */
	private int getSacType(int index){
		Object obj = mSacType.get(index);
		if(obj!=null){
			return (Integer) obj;
		}
		return 0;
	}
	
	/**
	 * Loads up to three server images into the left icon tiles and skips empty values; a null bean
	 * changes nothing.
	 */
	private void updateleftBg(AllAppDetailbean.LeftbgBean leftbgBean){
		if(leftbgBean!=null){
			if(!TextUtils.isEmpty(leftbgBean.getValue1())){
				display(0,leftbgBean.getValue1());
			}
			if(!TextUtils.isEmpty(leftbgBean.getValue2())){
				display(1,leftbgBean.getValue2());
			}
			if(!TextUtils.isEmpty(leftbgBean.getValue3())){
				display(2,leftbgBean.getValue3());
			}
		}
	}
	
	public void display(final int i,String str){
		// The bitmap arrives asynchronously and is set on left tile i, so i must be 0 to 2.
		ImageLoader.loadBitmap(str, (Bitmap bm) -> fui[i].setImage(bm));
	}

	private void load(){
		if (isloading) {
			return;
		}
		isloading = true;
		ApiClient.loadEducationData("EducationFlagment", new ResultCallback() {
			@Override
			public void onSuccess(Object response) {
				handleDetail((AllAppDetailbean) response);
			}
			@Override
			public void onError(Call call, Exception e) {
				// Only the flag is reset, so the tiles keep what the cache filled and a later
				// changed(true) may try again.
				isloading = false;
			}

			@Override
			public void onResponse(String response) {
				// The raw JSON goes both to the file cache and to the "edu" preference that
				// changed(true) parses on the next activation.
				CacheWriter.save(URLs.EDU_URL, 0, response);
				SharePreferenceSaveHelper.saveString(BaseActivity.getInstance(), "edu", response);
			}

			public void handleDetail(AllAppDetailbean response) {
				isloading = false;
                isLoadingFromNetFinish = true;
				// Empties the middle tiles first so cached items do not linger, then refills them
				// and reports a show event.
				clear();
				setData(response,false);
				StatisticManager.getInstance().report(EVENT_TAG,null,"show",2);
			}

		}, new AllAppDetailRequest(false));
	}

	/**
	 * Empties only the four middle recommendation tiles; tui[4] keeps its data.
	 */
	private void clear() {
		for (int i = 0; i < 4; i++) {
			if(tui[i]!=null)
			tui[i].clearData();
		}
	}

	/**
	 * Picks the tile by list index and the tile kind by each entry's position, so entry i is
	 * expected to carry position i+1. Positions 1 to 4 fill tui[i], 5 fills the topic tile at
	 * tui2[i-4], 6 and 7 fill the edit tiles, and 8 fills tui[4]. The noclear flag is not read.
	 */
	private void setData(AllAppDetailbean beans,boolean noclear){
		int type = 0;
		if (beans != null) {
			try {
				for (int i = 0; i < beans.getList().size(); i++) {
					type = beans.getList().get(i).getPosition();
					switch (type) {
					case 1:
					case 2:
					case 3:
					case 4:
						tui[i].clearData();
						tui[i].setData(beans.getList().get(i).getList());
						// Positions 1 and 2 report row 1 and positions 3 and 4 row 2; (type-1)%2
						// gives row positions 0, 1, 0, 1.
						if(type == 1 || type == 2) {
                            tui[i].setRow(1);
                            tui[i].setRowPosition((type-1)%2);
                        }else{
                            tui[i].setRow(2);
                            tui[i].setRowPosition((type-1)%2);
                        }
						break;
					case 5:
						((AppTopicTile)tui2[i-4]).clearData();
						((AppTopicTile)tui2[i-4]).setData(beans.getList().get(i).getList());
						break;

					case 6:
					case 7:
						((AppEditTile)tui2[i-4]).clearData();
						((AppEditTile)tui2[i-4]).setData(beans.getList().get(i).getList());
						break;
					case 8:
						tui[4].clearData();
						tui[4].setData(beans.getList().get(i).getList());
						tui[4].setRow(3);
						tui[4].setRowPosition(3);
						break;
					default:
					}
				}
				// Runs after the loop, so an exception from any entry also skips the background
				// and left images; the catch stops a bad payload from escaping.
				ImageLoader.load(beans.getBg(), tuiBgImageView, R.drawable.hotapps_bj_4);

				leftbgBean = beans.getLeftbg();
				updateleftBg(leftbgBean);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void changed(boolean b) {
		// Activation rebuilds the page, applies the cached JSON once, then loads from the network
		// unless a load has already succeeded; with no cache it always loads. A cache parse
		// failure also skips the load, because both steps sit in one try.
		if(b){
			reset(3);
			initView(BaseActivity.getInstance());
			String cachedJson = SharePreferenceSaveHelper.getString3(BaseActivity.getInstance(), "edu");
			if(!TextUtils.isEmpty(cachedJson)){
			try {
				if (!isSetDataFromCache) {
					isSetDataFromCache = true;
					AllAppDetailbean bean = new AllAppDetailRequest(true).parse(cachedJson);
					setData(bean, true);
				}
				if (!isLoadingFromNetFinish) {
					load();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}else {
				load();
			}
		}else {
			resetViewAndData();
		}
	}

	@Override
	public void toEnd(boolean isFirst){
		super.toEnd(isFirst);
		// After initView tileNum is 311, so the second tag is ft-307, the top of the right column.
		toEndOpe(isFirst,"ft-"+FIRST_NUM,"ft-"+(tileNum-4));
	}
}
