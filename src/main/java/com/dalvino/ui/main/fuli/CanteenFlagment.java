/*
 * Builds a page of focusable tiles and keeps it in step with user, mission and download state. A
 * header row of three tiles is built first; once the mission list arrives, up to five mission
 * tiles and a rule tile are added. Every tile is tagged "ft-" plus a number counting up from 800,
 * and mSacType maps that number to the tile's kind. Becoming visible builds the views and loads
 * header data, from the presenter or, when none was injected, from the local database; becoming
 * hidden cancels pending work and removes every view. The directional handlers read the focused
 * tag and compute the next one by arithmetic that assumes header tags 800 to 802 and mission tags
 * from 803. Selecting a mission tile opens its app or starts its download, and DownloadManager and
 * EventBus events refresh the tiles' status.
 */
package com.dalvino.ui.main.fuli;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import base.inject.module.ViewerModule;
import base.nview.FocusPaintView;
import base.utils.AppLauncher;
import base.utils.AppUtils;
import base.utils.EventMessage;
import base.utils.JsonUtils;
import base.utils.LogUtils;
import base.utils.NumberUtils;
import base.utils.SystemUtils;
import base.utils.statistics.StatisticsReporter;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.Main;
import com.dalvino.activity.BaseActivity;
import com.dalvino.api.ApiClient;
import com.dalvino.base.inject.component.ViewerComponent;
import com.dalvino.base.inject.component.ViewerComponentBuilder;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.db.DbHelper;
import com.dalvino.base.utils.db.GsonEntity;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.TencentAppinfoBean;
import com.dalvino.helper.ToastHelper;
import com.dalvino.downloader.listener.DownloadEntryListener;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.flagment.BaseFlagment;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.helper.UserHelper;
import com.dalvino.helper.MissionHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.helper.LoginHelper;
import com.dalvino.helper.TencentAppInfoHelper;
import com.dalvino.provider.dal.utils.collection.ListUtils;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.CanteenHeaderResponse;
import com.dalvino.provider.dal.net.http.response.MissionResponse;
import com.dalvino.provider.dal.net.http.response.SubmitMissionResponse;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.provider.support.bridge.compat.CompatSubscriber;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;
import com.dalvino.screen.MainScreen;
import com.dalvino.ui.main.fuli.popup.RewardPointsPopup;
import com.dalvino.ui.main.fuli.vm.CanteenVM;
import com.dalvino.view.RecommendTileView;
import com.dalvino.view.BackgroundTile;
import com.dalvino.view.BaseTile;
import com.dalvino.view.TitleTile;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view side of the canteen contract: the presenter reports back through the header,
 * mission-list and user-info callbacks further down.
 */
public class CanteenFlagment extends BaseFlagment implements CanteenContract.View {

    /**
     * Y of the header row. up() treats any tile at this y as being in the top row and hands over
     * to the parent's setUpFocusTab.
     */
    private final int TOP_MARGIN_START = 50;

    /**
     * Horizontal gap between header tiles. For example, the middle tile starts at 125 + 490 + 30 =
     * 645.
     */
    private final int SPLIT_HEIGHT = 30;

    private final  int  LEFT_RECOMMEND_WIDTH = 490;

    /**
     * Width of the middle and right header tiles. The right one starts at 645 + 560 + 30 = 1235.
     */
    private final int IMAGR_RECOMMEND_WIDTH = 560;

    private final int UP_VIEW_RECOMMEND_HEIGHT = 250;

    //左侧间距
    private final  int  LEFT_MARGIN_START = 125;


    /**
     * First tag number. initView and resetViewAndData restart num here, so the header tags are
     * 800, 801 and 802, which the fixed offsets in down(), up(), toEnd() and setMarquee() depend
     * on.
     */
    private final int START_NUM = 800;

    private int leftMargin = 0;

    /**
     * Next free tag number. Each tile added takes the current value and increments it, so tag
     * order follows insertion order.
     */
    private int num = START_NUM;

    /**
     * Tile kinds. Each kind is stored on its tile through setInfo and in mSacType under the tile's
     * tag number; ok() and the focus handlers switch on them.
     */
    private final  String INFO_RECOMMEND_UP_LEFT = "info_up_left";

    private final  String INFO_RECOMMEND_UP_MIDDLE = "info_up_middle";

    private final  String INFO_RECOMMEND_UP_RIGHT = "info_up_right";

    private final String INFO_RECOMMEND_DOWN_APP = "info_down_app";

    private final  String INFO_RECOMMEND_DOWN_INTEGRAL_RULE = "info_integral_rule";

    /**
     * Exists only while the page is visible: initView creates it and resetViewAndData sets it to
     * null. Its null checks therefore also tell whether tui and the header tiles are built.
     */
    private CanteenView canteenView;

    //标记食堂ID 对应的Info
    private SparseArrayCompat mSacType = new SparseArrayCompat<>();

    /**
     * Last header returned by the presenter. resetViewAndData keeps it, so the next loadData shows
     * it directly and goes on to the mission list.
     */
    private CanteenHeaderResponse.DataBean headerDataBean;

    /**
     * Timer started by onResume, kept so that resetViewAndData can dispose of it before the user
     * request fires.
     */
    private Disposable disposable;

    /**
     * Injected in the constructor. It stays null if injection throws, and loadData and onResume
     * then fall back to locally stored data.
     */
    @Inject
    CanteenPresenter presenter;

    /**
     * Builds the injection component from the application's component and a ViewerModule bound to
     * this view; the constructor injects presenter through it.
     */
    protected ViewerComponent getViewerComponent() {
        return ViewerComponentBuilder.builder()
                .appComponent(DangBeiStoreApplication.getInstance().appComponent)
                .viewerModule(new ViewerModule(this))
                .build();
    }

    /**
     * Set when loadData starts and cleared by either mission-list callback or by resetViewAndData,
     * so repeated visibility changes don't stack requests.
     */
    private boolean isLoading = false;

    /**
     * Guards loadMissionList in the same way while the presenter's mission request is in flight.
     */
    private boolean isLoadingMission = false;

    /**
     * Mission view models. showMissionList replaces this with MissionHelper's list, and ok() uses
     * a mission tile's slot number as the index into it.
     */
    private List<CanteenVM> taskList = new ArrayList<>();

    /**
     * Field initialisers run before this body, so watcher already exists when addObserver
     * registers it. If injection fails, the exception is swallowed and presenter stays null, which
     * the rest of the class handles as offline mode. The guest login starts either way.
     */
    public CanteenFlagment(final Context context) {
        super(context);
        addObserver(context) ;
        try {
            getViewerComponent().inject(this);
            presenter.attachView(this);
        }catch (Exception e){

        }
        registerGuest() ;
    }


    /**
     * Becomes true when a non-empty mission list arrives. Until then, down() from the header row
     * does nothing, because there are no mission tiles to move to.
     */
    private boolean isMissionDataCome = false;

    /**
     * Set by the guest-login callback below.
     */
    public boolean isUserLogin = false;
    /**
     * 登录
     */
    private void registerGuest() {
        // On success, MainScreen is told about the user only if Main has finished initialising.
        // Errors go to the base subscriber's handler.
        UserHelper.getInstance().loginGuest(LoginHelper.getInstance().getGuestParams())
                .subscribe(new CompatSubscriber<User>() {
                    @Override
                    public void onCompatSubscribe(Disposable d) {
                    }
                    @Override
                    public void onCompatNext(User user) {
                        isUserLogin = true ;
                        if (Main.initialized) {
                            //初始化并登录成功
                            MainScreen.onUserLogin(user);
                        }
                    }
                    @Override
                    public void onCompatError(RxCompatException compatError) {
                        super.onCompatError(compatError);
                    }
                });
    }


    /**
     * Registers the download listener and the EventBus subscriber that onDestory removes. The
     * isRegistered check matters because EventBus throws when the same subscriber is registered
     * twice.
     */
    public void addObserver(Context context) {
        if (watcher != null) {
            DownloadManager.getInstance(context).addListener(watcher);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * The header's middle and right image tiles. initHeaderTile fills this array and the header
     * data later supplies their images.
     */
    private BackgroundTile[] tui = new BackgroundTile[2];

    /**
     * Mission tiles by slot. At most five are built, matching the five positions in
     * initTaskListTile.
     */
    private MissionTile[] tiles = new MissionTile[5];

    /**
     * Restarts tag numbering and the tag map, then adds the loading view, the header tiles and
     * finally a full-screen FocusPaintView. Because that view is added last, the focus drawing
     * sits above every tile.
     */
    private void initView() {
        leftMargin = LEFT_MARGIN_START;
        num = START_NUM;
        mSacType.clear();
        initCanteenView();
        initHeaderTile();
        fv = new FocusPaintView(getContext());
        fv.setPaintable(canvas -> drawFocus(canvas));
        super.addView(fv, LayoutHelper.createParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false));
    }

    /**
     * 福利社资源加载View
     */
    private void initCanteenView() {
        // Inserted at index 0 so that it stays behind every tile added afterwards.
        canteenView = new CanteenView(getContext());
        super.addView(canteenView, 0, LayoutHelper.createParams(0, 0, -2, -2, false));
    }

    /**
     * Passes the header data to the loading view, then sets the two header images. dataBean may be
     * null when neither the network nor the database had data.
     */
    private void setCanteenHeaderViewData(CanteenHeaderResponse.DataBean dataBean) {
        if (canteenView != null) {
            canteenView.setHeaderViewData(dataBean);
            setCanteenHeaderViewDataFocus(dataBean);
        }
    }

    /**
     * An empty image URL leaves the tile's empty-state background in place. tui is filled here
     * because callers check canteenView, which initView creates together with the header tiles.
     */
    private void setCanteenHeaderViewDataFocus(CanteenHeaderResponse.DataBean dataBean) {
        if (dataBean != null) {
            if (!TextUtils.isEmpty(dataBean.getShopimg())) {
                tui[0].setImage(dataBean.getShopimg());
            }
            if (!TextUtils.isEmpty(dataBean.getPubgoodimg())) {
                tui[1].setImage(dataBean.getPubgoodimg());
            }
        }
    }

    /**
     * Order matters. Mission tiles take tags from 803, and the rule tile is added after them, so
     * its tag is 803 plus the mission count; down() and right() depend on that.
     */
    public void setCanteenRecommendAppData() {
        if (canteenView != null) {
            boolean isAllTaskFinish =  isAllTaskFinish();
            canteenView.setRecommendAppListData(isAllTaskFinish);
            initTaskListTile(taskList,isAllTaskFinish);
            initIntegralRuleTile();
        }
    }

    /**
     * 任务是否全部安装OR领取
     */
    private boolean isAllTaskFinish(){
        // Returns false at the first mission that is unfinished, or on the first check if
        // MissionHelper's state is 0. A null or empty list gives true. For example, two finished
        // missions with state 1 give true, and the same missions with state 0 give false.
        List<CanteenVM> missionList =  MissionHelper.getInstance().getMissionList();
        if (!ListUtils.isEmpty(missionList)) {
            for (int i = 0; i < missionList.size(); i++) {
                if (!missionList.get(i).isMissionFinished() || MissionHelper.getInstance().getMissionState() == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adds the three header tiles from left to right with tags 800, 801 and 802, given that
     * initView has just reset num. Their x positions are 125, 645 and 1235, all at y 50 and 250
     * high.
     */
    private void initHeaderTile() {
        BackgroundTile tile;
        int[] pos;
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0: {
                    pos = new int[]{leftMargin, TOP_MARGIN_START, LEFT_RECOMMEND_WIDTH, UP_VIEW_RECOMMEND_HEIGHT};
                    RecommendTileView recommendTile = new RecommendTileView(getContext());
                    recommendTile.setPos(pos);
                    recommendTile.setInfo(INFO_RECOMMEND_UP_LEFT);
                    recommendTile.setTag("ft-" + num);
                    mSacType.put(num, INFO_RECOMMEND_UP_LEFT);
                    num++;
                    super.addView(recommendTile, LayoutHelper.createParams(pos[0], pos[1], pos[2], pos[3]));
                }
                break;
                case 1: {
                    // Starts one gap after the left tile: 125 + 490 + 30 = 645.
                    pos = new int[]{leftMargin + LEFT_RECOMMEND_WIDTH + SPLIT_HEIGHT, TOP_MARGIN_START, IMAGR_RECOMMEND_WIDTH, UP_VIEW_RECOMMEND_HEIGHT};
                    tile = new BackgroundTile(getContext());
                    tile.setTag("ft-" + num);
                    tile.setInfo(INFO_RECOMMEND_UP_MIDDLE);
                    tile.setBack(R.drawable.canteenflagment_upview_empty);
                    tile.setPos(pos);
                    tile.setW(pos[2]);
                    tile.setH(pos[3]);
                    super.addView(tile, LayoutHelper.createParams(pos[0], pos[1], pos[2], pos[3], false));
                    // Kept so that setCanteenHeaderViewDataFocus can later set the shop image on
                    // this tile.
                    tui[0] = tile;
                    mSacType.put(num, INFO_RECOMMEND_UP_MIDDLE);
                    num++;
                }
                break;
                case 2: {
                    pos = new int[]{leftMargin + LEFT_RECOMMEND_WIDTH + SPLIT_HEIGHT + IMAGR_RECOMMEND_WIDTH + SPLIT_HEIGHT, TOP_MARGIN_START, IMAGR_RECOMMEND_WIDTH, UP_VIEW_RECOMMEND_HEIGHT};
                    tile = new BackgroundTile(getContext());
                    tile.setTag("ft-" + num);
                    tile.setInfo(INFO_RECOMMEND_UP_RIGHT);
                    tile.setBack(R.drawable.canteenflagment_upview_empty);
                    tile.setPos(pos);
                    tile.setW(pos[2]);
                    tile.setH(pos[3]);
                    tui[1] = tile;
                    super.addView(tile, LayoutHelper.createParams(pos[0], pos[1], pos[2], pos[3], false));
                    mSacType.put(num, INFO_RECOMMEND_UP_RIGHT);
                    num++;
                }
                break;
            }
        }
    }

    /**
     * Does nothing for an empty list. Each mission gets the next fixed slot, 340 px apart (310
     * wide plus a 30 gap), and its slot index as the tile's data, which ok(), up(), down() and
     * setMarquee() read back.
     */
    private void initTaskListTile(List<CanteenVM> taskList,boolean isAllTaskFinish) {
         if(!ListUtils.isEmpty(taskList)){
            int position[][] = {
                    {124, 403, 310, 382},
                    {464, 403, 310, 382},
                    {804,403,310,382},
                    {1144,403,310,382},
                    {1484,403,310,382},
            };
            for (int i = 0; i < taskList.size(); i++) {
                CanteenVM canteenVM = taskList.get(i);
                MissionResponse.DataBean missionMode = canteenVM.getModel();
                MissionTile missionTile = new MissionTile(getContext(),canteenVM);
                missionTile.content.setBack(R.drawable.tui5);
                missionTile.content.setW(position[i][2]);
                missionTile.content.setH(position[i][3]);
                // The slot index stored here equals the mission's index in taskList, which is how
                // ok() finds the mission.
                missionTile.content.setData(i);
                // Without a model the tile keeps only its default background and no mission state
                // or image.
                if (missionMode != null) {
                     boolean isInstall = canteenVM.isMissionFinished();
                     missionTile.content.setMissionFinished(isInstall) ;
                     missionTile.content.setAllTaskFinish(isAllTaskFinish) ;
                     missionTile.content.setRpoints(missionMode.getRpoints());
                     missionTile.content.setImage(missionMode.getAppico());
                }
                missionTile.content.setPos(position[i]);
                missionTile.content.setInfo(INFO_RECOMMEND_DOWN_APP);
                missionTile.content.setTag("ft-" + num);
                tiles[i] = missionTile ;
                mSacType.put(num, INFO_RECOMMEND_DOWN_APP);
                num++;
                super.addView(missionTile, LayoutHelper.createParams(position[i][0], position[i][1], position[i][2], position[i][3]));
                // Stops after the fifth slot because position has five rows, so a longer list gets
                // no extra tiles.
                if(i==4) {
                    break;
                }
            }
        }
    }

    private void initIntegralRuleTile() {
        // Placed under the fifth slot: that slot ends at 403 + 382 = 785, and this row starts at
        // 813.
        int[] pos = new int[]{1485, 813, 310, 80};
        TitleTile tile = new TitleTile(getContext());
        tile.setPos(pos);
        tile.setInfo(INFO_RECOMMEND_DOWN_INTEGRAL_RULE);
        tile.setTag("ft-" + num);
        tile.setBgColor(842244308);
        tile.setTitle("积分规则");
        mSacType.put(num, INFO_RECOMMEND_DOWN_INTEGRAL_RULE);
        num++;
        super.addView(tile, LayoutHelper.createParams(pos[0], pos[1], pos[2], pos[3]));
    }

    /**
     * Forwards every download entry change so the mission tiles' download state follows
     * DownloadManager.
     */
    private DownloadEntryListener watcher = new DownloadEntryListener() {
        @Override
        public void onDataChanged(DownloadEntry entry) {
            doWatcherEvent(entry);
        }
    };

     /**
      * Skips the work while the page is hidden or no missions are loaded; otherwise it passes the
      * entry to every non-null mission tile's updateDownloadEntry.
      */
     private void doWatcherEvent(DownloadEntry entry) {
         if (canteenView != null && !ListUtils.isEmpty(taskList) && tiles.length >0) {
             for (MissionTile tile : tiles) {
                 if (tile != null) {
                     tile.updateDownloadEntry(entry);
                 }
             }
         }
     }

    /**
     * isLoading limits this to one run per visible period. With no presenter, the header comes
     * from the database. With a presenter and no cached header, only the header request is made
     * here. With a cached header, it is shown, stored again and followed by the mission-list
     * request.
     */
    private void loadData(){
        if(!isLoading){
            isLoading = true;
            if(headerDataBean == null) {
                if(presenter == null){
                    //离线读取
                    CanteenHeaderResponse.DataBean dataBeanFromDB = null;
                    if (getDataFromDB() != null) {
                        //存在数据
                        dataBeanFromDB = getDataFromDB();
                    }
                    setCanteenHeaderViewData(dataBeanFromDB);
                    if (canteenView != null && dataBeanFromDB != null) {
                        // Runs only when stored data exists; with nothing stored, the loading view
                        // is not finished here.
                        canteenView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (canteenView != null) {
                                    canteenView.finishLoading(true, true);
                                }
                            }
                        }, 50L);
                    }
                }else{
                    //初始化网络读取
                    presenter.loadHeaderData("0");
                }
            }else{
                setCanteenHeaderViewData(headerDataBean);
                saveHeaderViewDataToDB(headerDataBean);
                loadMissionList();
            }
        }
    }

    /**
     * Needs a presenter and no mission request in flight. If MissionHelper already holds missions
     * they are drawn at once; otherwise a request goes out with the installed apps, and the answer
     * arrives in showMissionList or getMissionListError.
     */
    public void loadMissionList(){
        if(!isLoadingMission && presenter != null) {
            List<CanteenVM> list = MissionHelper.getInstance().getMissionList() ;
            if(ListUtils.isEmpty(list)) {
                isLoadingMission = true ;
                presenter.loadMissionList(MainScreen.getAllInstallApps());
            }else{
                setCanteenRecommendAppData() ;
            }
        }
    }

    /**
     * Stores the header as JSON under a fixed id so that getDataFromDB can read it back when the
     * presenter is missing or the header request fails.
     */
    private void saveHeaderViewDataToDB(CanteenHeaderResponse.DataBean dataBean) {
        Gson gson = new Gson();
        GsonEntity e = new GsonEntity();
        e.setId("canteen_flag_ment_topinfo_0513");
        e.setGsonValue(gson.toJson(dataBean));
        DbHelper.getInstance(getContext()).save(e);
    }

    /**
     * Returns null when nothing has been stored under that id.
     */
    private CanteenHeaderResponse.DataBean getDataFromDB() {
        GsonEntity entity = DbHelper.getInstance(getContext()).query("canteen_flag_ment_topinfo_0513");
        return entity != null ? JsonUtils.fromJson(entity.getGsonValue(), CanteenHeaderResponse.DataBean.class) : null;
    }


    /**
     * Refreshes the user area. Without a presenter, the locally stored user is shown, as logged in
     * when its id is above 0, and any exception is swallowed. With a presenter, a 100 ms timer
     * asks it for the user info on the main thread, answered in onUserInfoSuccess or
     * onUserInfoError.
     */
    public void onResume() {
        if(canteenView != null) {
            if(presenter == null){
               try {
                   User sysUser = UserHelper.getInstance().getUser();
                   sysUser.freshUser(sysUser);
                   UserHelper.getInstance().saveUser(sysUser);
                   if (canteenView != null) {
                       if (sysUser.getUserId() <= 0) {
                           canteenView.setUserInfo(false, sysUser, sysUser.getIslock());
                       } else {
                           canteenView.setUserInfo(true, sysUser, sysUser.getIslock());
                       }
                   }
               }catch (Exception e){

               }
            }else{
                // The id is read now, before the timer starts, so the request is for the user
                // current at resume time.
                long id = UserHelper.getInstance().getUserId();
                disposable= Observable.timer( 100,TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((response) -> presenter.loadUserInfo(String.valueOf(id)));
            }
        }
    }

    /**
     * Undoes addObserver, so DownloadManager and EventBus stop delivering to this view once it has
     * run.
     */
    public void onDestory() {
        if (watcher != null) {
            DownloadManager.getInstance(BaseActivity.getInstance()).removeListener(watcher);
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Works out again whether every mission is done and passes the result to the loading view and
     * to each mission tile.
     */
    public void refreshAllStatu(int pos){
        if (canteenView != null) {
            boolean isAllTaskFinish =  isAllTaskFinish();
            canteenView.refreshTaskStatus(isAllTaskFinish);
            for (MissionTile tile : tiles) {
                if (tile != null) {
                    tile.setAllTaskFinish(isAllTaskFinish);
                }
            }
        }
    }

    /**
     * Reports the page width as the screen width scaled through DimenUtils.scaleX.
     */
    @Override
    public int getMw() {
        return DimenUtils.scaleX(AppConfig.screenWidth);
    }

    /**
     * Resolves the focused tag to its tile and acts on the tile's kind. The three header tiles
     * call the loading view's user-info, points-mall or public-welfare click and report it, a
     * mission tile handles its app, and the rule tile calls clickIntegralRule. An empty tag or
     * kind is ignored.
     */
    @Override
    public void ok() {
        String id = BaseActivity.getInstance().getFocusTag();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        LogUtils.log("ok", "id:" + id);
        BaseTile et = (BaseTile) findViewWithTag(id);
        if (et != null) {
            String tyep = et.getInfo();
            if (TextUtils.isEmpty(tyep)) {
                return;
            }
            switch (tyep) {
                case INFO_RECOMMEND_UP_LEFT:
                    if (canteenView != null) {
                        canteenView.clickUserInfo();
                        //用户信息区域
                        StatisticsReporter.report("dbsc_home_nav","click", System.currentTimeMillis(),
                                StatisticsReporter.buildParams("福利社","0","0","0","1","","登录","","0"));
                    }
                    break;
                case INFO_RECOMMEND_UP_MIDDLE:
                    if (canteenView != null) {
                        canteenView.clickPointsMall();
                        StatisticsReporter.report("dbsc_home_nav","click", System.currentTimeMillis(),
                                StatisticsReporter.buildParams("福利社","0","1","0","1","","积分商城","","0"));
                    }
                    break;
                case INFO_RECOMMEND_UP_RIGHT:
                    if (canteenView != null) {
                        canteenView.clickPublicWelfare();
                        StatisticsReporter.report("dbsc_home_nav","click", System.currentTimeMillis(),
                                StatisticsReporter.buildParams("福利社","0","2","0","1","","公益","","0"));
                    }
                    break;
                case INFO_RECOMMEND_DOWN_APP:
                    // The tile's data is its slot, which is also the mission's index in taskList.
                    int pos = (int) et.getObjData() ;
                    onDownApp(taskList.get(pos),pos);
                    break;
                case INFO_RECOMMEND_DOWN_INTEGRAL_RULE:
                    if(canteenView != null){
                        canteenView.clickIntegralRule();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Moves focus from the header row to the missions and from a mission to the rule tile. 800
     * goes to 803, the first mission. 801 and 802 go to 803 when there are fewer than five
     * missions, otherwise to 805 or 806, the slots under them. The header cases wait for mission
     * data.
     */
    @Override
    public void down() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (TextUtils.isEmpty(focusTag)) {
            return;
        }
        String[] idArray = focusTag.split("-");
        if (idArray.length < 2) {
            return;
        }
        int i = Integer.parseInt(idArray[1]);
        // num never drops below START_NUM, so this check only rejects tag numbers of 1600 or more.
        if((i - START_NUM) >= num){
            return;
        }
        BaseTile et = (BaseTile) findViewWithTag(focusTag);
        if (et == null) {
            return;
        }
        String type = et.getInfo();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        String nextTarFocus = null;
        if (type.startsWith(INFO_RECOMMEND_UP_LEFT)) {
            if(!isMissionDataCome){
                return;
            }
            nextTarFocus = idArray[0] + "-" + (i + 3);
        } else if (type.startsWith(INFO_RECOMMEND_UP_MIDDLE)) {
            if(!isMissionDataCome){
                return;
            }
            // With five missions, slot 2 (805) lies under the middle tile; with fewer, focus goes
            // to the first mission instead.
            if(taskList != null && taskList.size() < 5){
                nextTarFocus = idArray[0] + "-" + (i + 2);
            }else {
                nextTarFocus = idArray[0] + "-" + (i + 4);
            }
        } else if (type.startsWith(INFO_RECOMMEND_UP_RIGHT)) {
            if(!isMissionDataCome){
                return;
            }
            if(taskList != null && taskList.size() < 5){
                nextTarFocus = idArray[0] + "-" + (i + 1);
            }else {
                nextTarFocus = idArray[0] + "-" + (i + 4);
            }
        } else if (type.startsWith(INFO_RECOMMEND_DOWN_APP)) {
            // The rule tile's tag is 803 plus the number of mission tiles (at most five), and a
            // tile at slot p has tag 803 plus p. So i plus that count minus p always reaches the
            // rule tile. For example, five tiles and slot 2 give 805 + 5 - 2 = 808.
            switch ((int) et.getObjData()) {
                case 0:
                    nextTarFocus = idArray[0] + "-" + (i + Math.min(taskList.size(), tiles.length));
                    break;
                case 1:
                    nextTarFocus = idArray[0] + "-" + (i + Math.min(taskList.size(), tiles.length) -1);
                    break;
                case 2:
                    nextTarFocus = idArray[0] + "-" + (i + Math.min(taskList.size(), tiles.length) -2);
                    break;
                case 3:
                    nextTarFocus = idArray[0] + "-" + (i + Math.min(taskList.size(), tiles.length) -3);
                    break;
                case 4:
                    nextTarFocus = idArray[0] + "-" + (i + Math.min(taskList.size(), tiles.length) -4);
                    break;
            }
        }
        // nextTarFocus is still null if the kind matched none of the cases.
        BaseActivity.getInstance().setFocus(nextTarFocus);

    }

    /**
     * A tile at y 50 is in the header row and hands over to the parent's setUpFocusTab. Mission
     * slots map to the header tile above them: slots 0 and 1 (803, 804) go to 800, slot 2 to 801,
     * and slots 3 and 4 to 802. The rule tile, the only other tile below the header, goes to the
     * previous tag.
     */
    @Override
    public void up() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (TextUtils.isEmpty(focusTag)) {
            return;
        }
        BaseTile baseTile = (BaseTile) findViewWithTag(focusTag) ;
        if(baseTile!=null) {
            int[] pos = baseTile.getPos();
            if(pos[1] == TOP_MARGIN_START) {
                super.setUpFocusTab();
                return ;
            }
        }
        String[] idArray = focusTag.split("-");
        if (idArray.length < 2) {
            return;
        }
        int i = Integer.parseInt(idArray[1]);
        if((i - START_NUM) >= num) {
            return;
        }

        String nextTarFocus = null;
        BaseTile et = (BaseTile) findViewWithTag(focusTag);
        if (et == null) {
            return;
        }
        String type = et.getInfo();
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (type.startsWith(INFO_RECOMMEND_DOWN_APP)) {
            // These fixed offsets assume the first mission has tag 803. Example: slot 2 at 805
            // minus 4 gives 801, the middle header tile.
            switch ((int) et.getObjData()) {
                case 0:
                    nextTarFocus = idArray[0] + "-" + (i - 3);
                    break;
                case 1:
                    nextTarFocus = idArray[0] + "-" + (i - 4);
                    break;
                case 2:
                    nextTarFocus = idArray[0] + "-" + (i - 4);
                    break;
                case 3:
                    nextTarFocus = idArray[0] + "-" + (i - 4);
                    break;
                case 4:
                    nextTarFocus = idArray[0] + "-" + (i - 5);
                    break;
            }
        } else {
            // For the rule tile at 803 plus the mission count, this gives the last mission, e.g.
            // 808 goes to 807 with five missions.
            nextTarFocus = idArray[0] + "-" + (i - 1);
        }
        BaseActivity.getInstance().setFocus(nextTarFocus);

    }

    /**
     * Moves right by tag order within a row. The right header tile and the rule tile are row ends
     * and call setRightFocusTab(View.GONE) instead of moving. A mission tile moves only if the
     * next tag is also a mission, so the last mission stops at the row end rather than jumping to
     * the rule tile.
     */
    @Override
    public void right() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (TextUtils.isEmpty(focusTag)) {
            return;
        }
        String[] idArray = focusTag.split("-");
        if (idArray.length < 2) {
            return;
        }
        int i = Integer.parseInt(idArray[1]);
        LogUtils.d("CanteenFlagment", "right: i : " + i);
        String nexttype = null;
        String type = getSacType(i);
        if (TextUtils.isEmpty(type)) {
            return;
        }
        String nextTarFocus = null;
        switch (type) {
            case INFO_RECOMMEND_UP_RIGHT:
            case INFO_RECOMMEND_DOWN_INTEGRAL_RULE:
                super.setRightFocusTab(View.GONE);
                break;
            case INFO_RECOMMEND_DOWN_APP: {
                // For an unmapped tag, getSacType falls back to the up-left kind, so a tag past
                // the last tile also counts as a different kind and ends the row.
                nexttype = getSacType(i + 1);
                if (!nexttype.equals(type)) {
                    super.setRightFocusTab(View.GONE);
                } else {
                    nextTarFocus = idArray[0] + "-" + (i + 1);
                    BaseActivity.getInstance().setFocus(nextTarFocus);
                }
            }
            break;
            default:
                nextTarFocus = idArray[0] + "-" + (i + 1);
                BaseActivity.getInstance().setFocus(nextTarFocus);
                break;
        }
    }

    /**
     * Mirrors right(). The left header tile calls setLeftFocusTab(View.GONE). Slot 0's predecessor
     * is 802, the up-right header, so slot 0 also hands over to the parent. Every other tile moves
     * to the previous tag, which takes the rule tile to the last mission.
     */
    @Override
    public void left() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (TextUtils.isEmpty(focusTag)) {
            return;
        }
        String[] idArray = focusTag.split("-");
        if (idArray.length < 2) {
            return;
        }
        BaseTile et = (BaseTile) findViewWithTag(focusTag);
        if (et == null) {
            return;
        }

        int i = Integer.parseInt(idArray[1]);

        String nexttype = null;
        String type = getSacType(i);
        String nextTarFocus = null;
        switch (type) {
            case INFO_RECOMMEND_UP_LEFT:
                super.setLeftFocusTab(View.GONE);
                break;
            case INFO_RECOMMEND_DOWN_APP: {
                nexttype = getSacType(i - 1);
                if (!type.equals(nexttype)) {
                    super.setLeftFocusTab(View.GONE);
                } else {
                    nextTarFocus = idArray[0] + "-" + (i - 1);
                    BaseActivity.getInstance().setFocus(nextTarFocus);
                }
                break;
            }
            default:
                nextTarFocus = idArray[0] + "-" + (i - 1);
                BaseActivity.getInstance().setFocus(nextTarFocus);
                break;
        }
    }

    /**
     * Returns the kind for a tag number, or the up-left kind when the number is not mapped. left()
     * and right() rely on this result never being null.
     */
    private String getSacType(int i) {
        Object o = mSacType.get(i);
        return o != null ? (String) o : INFO_RECOMMEND_UP_LEFT;
    }

    @Override
    public void menu() {
        super.menu();
    }

    /**
     * Views exist only while the page is visible: showing it builds them, makes sure an account
     * exists and starts loading, and hiding it tears everything down.
     */
    @Override
    public void changed(boolean isVisable) {
        super.changed(isVisable);
        if (isVisable) {
            initView();
            createAccoutInfo();
            loadData();
        } else {
            resetViewAndData();
        }
    }

    /**
     * Cancels a pending presenter request and the user-info timer, removes all views, and resets
     * tag numbering and the loading flags. headerDataBean and taskList are kept for the next time
     * the page is shown.
     */
    private void resetViewAndData(){
            if(isLoading && presenter!=null){
                presenter.cancelRequest();
            }
            if(disposable!=null){
                disposable.dispose();
            }
            disposable = null ;
            removeAllViews();
            canteenView = null;
            mSacType.clear();
            leftMargin = LEFT_MARGIN_START;
            num = START_NUM;
            isLoading = false;
            isLoadingMission = false;
            for (int i = 0; i < tiles.length; i++) {
                tiles[i] =null ;
            }
            for (int i = 0; i < tui.length; i++) {
                tui[i] =null ;
            }
    }

    /**
     * Logs in as a guest when the stored user has no nickname. On success, MainScreen is told if
     * Main is initialised, and the loading view gets setUserView(false).
     */
    private void createAccoutInfo() {
        if (TextUtils.isEmpty(UserHelper.getInstance().getUser().getNickname())) {
            UserHelper.getInstance().loginGuest(LoginHelper.getInstance().getGuestParams())
                    .subscribe(new CompatSubscriber<User>() {
                        @Override
                        public void onCompatSubscribe(Disposable d) {
                        }

                        @Override
                        public void onCompatNext(User user) {
                            if (Main.initialized) {
                                //初始化并登录成功
                                MainScreen.onUserLogin(user);
                            }
                            if (canteenView != null) {
                                canteenView.setUserView(false);
                            }
                        }

                        @Override
                        public void onCompatError(RxCompatException compatError) {
                            super.onCompatError(compatError);
                        }
                    });
        }
    }

    /**
     * Reuses onResume so that every update also refreshes the user info.
     */
    @Override
    public void update() {
        super.update();
        onResume();
    }

    /**
     * Passes the tags of the left (800) and right (802) header tiles to the parent's toEndOpe.
     */
    @Override
    public void toEnd(boolean upDown) {
        super.toEnd(upDown);
        toEndOpe(upDown, "ft-" +START_NUM,"ft-" +(START_NUM+2));
    }

    @Override
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void detachViewFromParent(int index) {
        super.detachViewFromParent(index);
    }

    /**
     * A null result is ignored and any earlier header is kept; otherwise the header is cached,
     * shown and stored.
     */
    @Override
    public void loadHeaderDataSuccess(CanteenHeaderResponse.DataBean dataBean) {
        if (dataBean != null) {
            headerDataBean = dataBean;
            setCanteenHeaderViewData(dataBean);
            saveHeaderViewDataToDB(dataBean);
        }
    }

    /**
     * Falls back to the stored header. When nothing is stored, null is passed on and the header
     * images stay as they are.
     */
    @Override
    public void loadHeaderDataError(String error) {
        CanteenHeaderResponse.DataBean dataBeanFromDB = null;
        if (getDataFromDB() != null) {
            //存在数据
            dataBeanFromDB = getDataFromDB();
        }
        setCanteenHeaderViewData(dataBeanFromDB);
    }

    /**
     * Reads the list from MissionHelper rather than from the argument, and clears both loading
     * flags. A non-empty list enables moving down from the header and builds the mission row; an
     * empty list just ends the loading state.
     */
    @Override
    public void showMissionList(List<CanteenVM> taskList) {
        isLoading = false;
        isLoadingMission = false;
        this.taskList = MissionHelper.getInstance().getMissionList();
        if(this.taskList != null && this.taskList.size() > 0) {
            isMissionDataCome = true;
            setCanteenRecommendAppData();
        }else{
            if (canteenView != null) {
                canteenView.finishLoading(true, true);
            }
        }
    }

    /**
     * Clears the loading flags so the next time the page is shown the request can run again.
     * Clearing isMissionDataCome keeps focus in the header row.
     */
    @Override
    public void getMissionListError(String error) {
        isLoading = false;
        isLoadingMission = false;
        isMissionDataCome = false;
        if (canteenView != null) {
            canteenView.finishLoading(true, true);
        }
    }

    /**
     * Merges the server's user into the stored one and saves it. The user area counts as logged in
     * when the server's id is above 0, and a response without data changes nothing.
     */
    @Override
    public void onUserInfoSuccess(UserResponse r) {
        User sysUser = r.getData();
        if(sysUser == null )
            return ;
        User user = UserHelper.getInstance().getUser();
        user.freshUser(sysUser);
        UserHelper.getInstance().saveUser(user);
        if(canteenView != null) {
            if (sysUser.getUserId() <= 0) {
                canteenView.setUserInfo(false, user, user.getIslock());
            } else {
                canteenView.setUserInfo(true, user, user.getIslock());
            }
        }
    }

    /**
     * On failure only the task status is refreshed.
     */
    @Override
    public void onUserInfoError(String msg) {
        refreshAllStatu(1);
    }


    public com.wangjiegulu.a.a.d.a bind(com.wangjiegulu.a.a.a.b simpleInput) {
        return null;
    }

    @Override
    public com.wangjiegulu.a.a.d.a bind(com.wangjiegulu.a.a.a.a simpleSubscriber) {
        return null;
    }


    /**
     * Always returns null; this view supplies no Context through the contract.
     */
    @Nullable
    public Context context() {
        return null;
    }

    /**
     * Toast and loading-dialog requests from the presenter are received here and do nothing.
     */
    @Override
    public void showToast(String msg) {

    }

    public void showToast(int resId) {

    }

    @Override
    public void showLoadingDialog(String msg) {

    }

    public void showLoadingDialog(int resId) {

    }

    @Override
    public void cancelLoadingDialog() {

    }

    /**
     * Delivered on the main thread. Event 4100, marked as an app install, refreshes the status and
     * launches the app if the event carries a mission whose download started from this page. Event
     * 4101 only refreshes the status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(EventMessage message) {
        if (message != null) {
            if (message.getType() == 4100) {//应用安装
                refreshAllStatu(3);
                CanteenVM data = (CanteenVM) message.getData();
                // isCanteenClick is set in onDownApp just before a download starts, so installs
                // started elsewhere are not launched.
                if(data != null && !TextUtils.isEmpty(data.getModel().getPackname()) && data.isCanteenClick()) {
                    try {
                        AppLauncher.launchApp(BaseActivity.getInstance(), data.getModel().getPackname());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if (message.getType() == 4101) {
                refreshAllStatu(4);
            }
        }
    }

    /**
     * Gives Android focus to a mission tile's focusView when the tag belongs to a mission tile,
     * and clears focus from every mission tile for any other tag in range. Example: "ft-805" of
     * the down-app kind focuses slot 2's focusView.
     */
    public void setMarquee(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            String[] idArray = tag.split("-");
            int id = Integer.parseInt(idArray[1]);
            // Integer division: 805 / 100 is 8, so only tag numbers 800 to 899 get past this
            // check.
            if (id / 100 != 8) {
                return;
            }
            // Mission tags lie between 803 and 807, matching the five slots.
            if ((id >= (START_NUM + 3)) && (id < (START_NUM + 8)) && INFO_RECOMMEND_DOWN_APP.equals(getSacType(id))) {
                BaseTile tile = (BaseTile) findViewWithTag(tag);
                if (tile != null) {
                    int pos = (int) tile.getObjData() ;
                    if (canteenView != null && !ListUtils.isEmpty(taskList) && tiles[pos] != null) {
                        switch (pos) {
                            case 0:
                                tiles[0].focusView.requestFocus();
                                break;
                            case 1:
                                tiles[1].focusView.requestFocus();
                                break;
                            case 2:
                                tiles[2].focusView.requestFocus();
                                break;
                            case 3:
                                tiles[3].focusView.requestFocus();
                                break;
                            case 4:
                                tiles[4].focusView.requestFocus();
                                break;
                        }
                    }
                }
            } else {
                if (canteenView != null) {
                    for (MissionTile tile : tiles) {
                        if (tile != null) {
                            tile.focusView.clearFocus();
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up app info for the mission's app id. If the lookup returns nothing, the mission's own
     * fields are used; otherwise the package, name and download data come from the lookup. Either
     * way the click is reported, an installed app is opened, and a missing one is downloaded after
     * the mission is marked as clicked from this page.
     */
    public void onDownApp(CanteenVM canteenVM,int pos) {
        if(canteenVM != null && canteenVM.getModel() != null){
            final MissionResponse.DataBean data = canteenVM.getModel();
            TencentAppInfoHelper.getInstance().request(data.getAppid(), false, new TencentAppInfoHelper.AppInfoCallback() {
                @Override
                public void onAppInfo(TencentAppinfoBean tencentBean) {
                    if (tencentBean == null) {
                        StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(),
                                StatisticsReporter.buildParams("福利社", "1", String.valueOf(pos) , "1", AppUtils.isInstalled(BaseActivity.getInstance(), data.getPackname()) ? "0" : "1", data.getAppid(), data.getPackname(),data.getAppname(), "1"));
                        // Points and mission state come from the mission model in both branches;
                        // only the app data differs.
                        if (jumpOrDown(data.getPackname(), data.getAppid(), data.getRpoints(), canteenVM.isMissionFinished(), data.getAppname())) {
                            //跳转已经安装的应用
                        } else {
                            canteenVM.setCanteenClick(true);
                            //下载应用
                            downloadStart(data.getPackname(), data.getAppid(),
                                    data.getAppname(), data.getAppico(), data.getAppver(), data.getDburl(), data.getDownload_reurl(), data.getDownload_reurl2(), data.getMd5v());
                        }
                    } else {
                        StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(),
                                StatisticsReporter.buildParams("福利社", "1", String.valueOf(pos) , "1", AppUtils.isInstalled(BaseActivity.getInstance(), tencentBean.getPackname()) ? "0" : "1", tencentBean.getAppid(), tencentBean.getPackname(), tencentBean.getApptitle(), "1"));
                        if (jumpOrDown(tencentBean.getPackname(), data.getAppid(), data.getRpoints(), canteenVM.isMissionFinished(), tencentBean.getApptitle())) {
                            //跳转已经安装的应用
                        } else {
                            canteenVM.setCanteenClick(true);
                            //下载应用
                            downloadStart(tencentBean.getPackname(), tencentBean.getAppid(),
                                    tencentBean.getApptitle(), tencentBean.getAppico(), tencentBean.getAppver(), tencentBean.getDburl(), tencentBean.getReurl(), tencentBean.getReurl2(), tencentBean.getMd5v());
                        }
                    }
                }
            });
        }else{
            // The message row is chosen by AppConfig.language.
            ToastHelper.show(BaseActivity.getInstance(), NO_RECOMMEND_DATA[AppConfig.language][0]);
        }
    }



    /**
     * Returns true when the app is installed, after opening it, or showing a no-data toast if the
     * package name is empty. Before that, an unfinished mission worth points other than "0" is
     * submitted again. Returns false so that the caller starts a download.
     */
    private boolean jumpOrDown(String packName,String appId,String rpoints,boolean isMissionFinished,String appName) {
        if (TencentAppInfoHelper.getInstance().isInstalled(BaseActivity.getInstance(), packName, appId)) {
            //安装应用后 再次提交任务
            if (!isMissionFinished && !TextUtils.isEmpty(rpoints) && !rpoints.equals("0")) {
                retrySubmit(packName);
            }

            if (TextUtils.isEmpty(packName)) {
                ToastHelper.show(BaseActivity.getInstance(), NO_RECOMMEND_DATA[AppConfig.language][0]);
            } else {
                StatisticsReporter.report("dbsc_app_action", "open", System.currentTimeMillis(), StatisticsReporter
                        .buildActionParams(packName, appName, "", "0", "7"));
                try {
                    AppLauncher.launchApp(BaseActivity.getInstance(), packName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Shows a toast and stops while an entry for this app id is downloading. Otherwise
     * DownloadAppStatusHelper chooses an action from the installed and offered versions. On
     * doStart a new entry is queued, the package is appended to AppConfig.downloadingPackages, and
     * the download is reported. Other actions get no handling here.
     */
    private void downloadStart(String packageName, String appid,
                               String appname, String appIco, String appver, String dburl, String reurl1, String reurl2, String md5) {
        DownloadEntry entry = DownloadManager.getInstance(BaseActivity.getInstance()).getEntry(appid);
        if (entry != null) {
            if (entry.status == DownloadStatus.downloading) {
                ToastHelper.show(BaseActivity.getInstance(),
                        appname + "正在下载中，请稍候");
                return;
            }
        }
        // A non-numeric appid is passed on as 0.
        DownloadAppStatusHelper.getInstance().onButtonClick(packageName, NumberUtils.parseInt(appid, 0), appver,
                AppUtils.getVersionName(BaseActivity.getInstance(),
                        packageName), appver, action -> {
                    switch (action) {
                        case Action_downloadButton_onclick_doStart:
                            BaseActivity.onEvent("fls_download");
                            DownloadEntry entry1 = new DownloadEntry(appid, dburl, appname, appIco, packageName, md5, 0, reurl1, reurl2);
                            DownloadManager.getInstance(BaseActivity.getInstance()).download(entry1);
                            // Every package name is followed by a comma, e.g. "a.b," and then
                            // "a.b,c.d,".
                            AppConfig.downloadingPackages += packageName + ",";
                            ApiClient.reportDownload(appid, AppUtils.getMarketVersion(DangBeiStoreApplication.getInstance()),packageName,"fls","1",BaseActivity.chanel, SystemUtils.getDeviceId(DangBeiStoreApplication.getInstance()), null);
                            break;
                    }
                }, true);
    }


    /**
     * Returns without doing anything unless there is a package name, a non-empty mission list and
     * a stored user whose islock is "0". On success, a popup shows the points gained and onResume
     * refreshes the user info.
     */
    private void retrySubmit(String packName) {
         if(TextUtils.isEmpty(packName)){
             return ;
         }
        if(ListUtils.isEmpty(MissionHelper.getInstance().getMissionList())){
            return ;
        }
        User  mUserInfo = UserHelper.getInstance().getUser() ;
        if(mUserInfo == null || TextUtils.isEmpty(mUserInfo.getIslock()) || !mUserInfo.getIslock().equals("0")){
            return ;
        }
        MissionHelper.getInstance().submitMission(packName)
                .subscribe(new CompatSubscriber<SubmitMissionResponse>() {
                    @Override
                    public void onCompatSubscribe(Disposable d) {

                    }

                    @Override
                    public void onCompatNext(SubmitMissionResponse response) {
                        //查看任务积分成功
                        final String message = "下载" + response.getData().getAddappname() + "加 " + response.getData().getAddrpoints() + " 积分";
                        SpannableString ss = new SpannableString(message);
                        // "下载" and "加 " add four characters around the app name, so the points
                        // start at the name's length plus 4. Example: a 3-character name and 50
                        // points give "下载ABC加 50 积分", highlighted from index 7 to 9.
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF662A")), response.getData().getAddappname().length() + 4, response.getData().getAddappname().length() + 4 + String.valueOf(response.getData().getAddrpoints()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The span covers the same range as the colour span.
                        ss.setSpan(new AbsoluteSizeSpan((int) DimenUtils.scaleTextSize(40)), response.getData().getAddappname().length() + 4, response.getData().getAddappname().length() + 4 + String.valueOf(response.getData().getAddrpoints()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        // The popup is shown only while the activity exists and is not finishing,
                        // because it is attached to that activity's window.
                        if(BaseActivity.getInstance() != null && !BaseActivity.getInstance().isFinishing()){
                            new RewardPointsPopup(BaseActivity.getInstance().getLayoutInflater()).setMessage(ss).showAt(BaseActivity.getInstance().getWindow().getDecorView());
                        }
                        // Reloads the user data so the new point total appears.
                        onResume();
                    }
                });
    }

}
