/*
 * Shows a ranking of films in four groups plus a featured entry, and launches playback apps when
 * one is chosen. loadData shows JSON cached in shared preferences as soon as the request starts.
 * It stores each raw response back under the same key, and on success either builds the grid with
 * showRankList or refreshes the existing adapter in place. The grid's focus, selection and click
 * listeners share focusedIndex, which tracks which group's marker view is visible and picks the
 * analytics event suffix. Clicks go to launchFilmApps for films and to launchMoreApp for each
 * group's more tile; onDestroy cancels the request by tag and nulls the views so a late success
 * callback does nothing.
 */
package com.dalvino.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.nview.NGridView;
import base.nview.NHorizontalScrollView;
import base.nview.NItemListeners;
import base.utils.AppUtils;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.adapter.FilmRankAdapter;
import com.dalvino.api.ApiClient;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.AddDeskBean;
import com.dalvino.bean.NewHotFilmAppBean;
import com.dalvino.bean.NewHotFilmBean;
import com.dalvino.bean.NewHotFilmDataBean;
import com.dalvino.bean.NewHotFilmMoreAppBean;
import com.dalvino.parser.JsonParser;
import com.dalvino.helper.AppLaunchHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 影视排行榜
 */
public class FilmRankActivity extends BaseActivity2 {

    /**
     * Holds the background image and, once data arrives, the horizontal scroll view with the grid;
     * onDestroy sets it to null, which makes a late success callback skip its work.
     */
    private RelativeLayout rootLayout;

    /**
     * Recreated by each call to showRankList; null until the first data is shown and again after
     * onDestroy.
     */
    private NGridView rankList;
    private FilmRankAdapter adapter;
    private ImageView backgroundImage;

    /**
     * Last film data shown, from cache or network; the click handlers read its hot entry and its
     * plays list from here.
     */
    private NewHotFilmDataBean filmData;
    /**
     * Set when cached data was shown, so a failed or empty network result keeps the cached screen
     * instead of showing the error.
     */
    private boolean dataLoaded;

    /**
     * Skips super, so the framework saves no view state for this screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    /**
     * Index 0 to 3 of the group whose marker view (id 103 plus the index) is visible, or -1 when
     * none is; the selection, click and onResume code all read and write it.
     */
    private int focusedIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retry listener and the first load both go through loadData, so a retry repeats both
        // the cache read and the request.
        setContentView(createRootView());

        setOnRetryListener(new com.dalvino.view.NetErrorDirectionRelativeLayout.OnRetryListener() {

            @Override
            public void onRetry() {
                loadData();
            }
        });
        loadData();
    }

    /**
     * Builds the root with only the background image; the grid added later by showRankList is
     * drawn over it because it is added after.
     */
    private View createRootView() {
        rootLayout = new RelativeLayout(this);
        backgroundImage = new ImageView(this);
        backgroundImage.setFocusable(false);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundImage.setAdjustViewBounds(true);
        backgroundImage.setImageResource(R.drawable.skin);
        rootLayout.addView(backgroundImage, LayoutHelper.createParams(0, 0,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT));
        return rootLayout;
    }

    /**
     * Replaces any earlier grid by removing its parent scroll view, then builds a new one offset
     * 120 from the top and as tall as the screen minus 120. Requires filmData.getList() to hold at
     * least four groups, since the loop reads indexes 0 to 3.
     */
    private void showRankList(NewHotFilmDataBean filmData) {
        if (rankList != null) {
            rootLayout.removeView((View) rankList.getParent());
            rankList = null;
        }
        NHorizontalScrollView sv = new NHorizontalScrollView(this);
        rootLayout.addView(sv, LayoutHelper.createParams(0, 120, AppConfig.screenWidth,
                AppConfig.screenHeight - 120, false));
        rankList = new NGridView(this);
        rankList.setDownScroll(false);
        rankList.setUpScroll(false);
        rankList.setRightMargin(DimenUtils.scaleX(250));
        rankList.setLeftMargin(DimenUtils.scaleX(80));
        rankList.setBottomMargin(DimenUtils.scaleY(80));
        rankList.setScrollDurationMillSec(450);
        sv.addView(rankList);


        // Flattens the four groups into one list; the adapter is told there are four groups, so
        // later code takes the item count divided by the group count as the group size.
        List<NewHotFilmBean> tmpList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            tmpList.addAll(filmData.getList().get(i));
        }

        adapter = new FilmRankAdapter(this, tmpList);
        adapter.setGroupCount(4);
        adapter.attachTo(rankList);
        rankList.setFocusFrame(R.drawable.filmrank_item_focus, 48, 192,
                192, 35, 35, 35, 35);
        rankList.requestFocus();

        rankList.setOnItemFocusChangedListener(new NItemListeners.OnItemFocusChangedListener() {

            @Override
            public void onItemFocusChanged(View v, boolean hasFocus) {
                // Id 101 is the featured play button; ids from 1002 up to 1002 plus the item count
                // minus one are film items, one per position in the flattened list.
                int id = v.getId();
                switch (id) {
                    case 101:
                        if (rankList != null) {
                            View button = rankList.findViewById(101);
                            if (button != null)
                                button.setBackgroundResource(hasFocus ? R.drawable.filmrank_play_button_focus
                                        : R.color.transparent);
                        }
                        break;

                    default:
                        if (id - 1002 >= 0 && id - 1002 < adapter.getCount()) {
                            // Marks the item's child with id 211 selected while the item has focus
                            // and deselected when focus leaves.
                            View filmText = v.findViewById(211);
                            if (filmText != null) {
                                filmText.setSelected(hasFocus);
                                filmText.requestFocus();
                            }
                        }
                        break;
                }
            }
        });

        rankList.setOnItemSelectedListener(new NItemListeners.OnItemSelectedListener() {

            @Override
            public void onItemSelected(View v) {
                int id = v.getId();

                switch (id) {
                    case 101:
                        // Moving to the play button hides the marker of the group just left and
                        // clears the index.
                        if (focusedIndex >= 0) {
                            rankList.findViewById(focusedIndex + 103).setVisibility(
                                    View.INVISIBLE);
                            focusedIndex = -1;
                        }

                        break;
                    default:
                        if (id - 1002 >= 0 && id - 1002 < adapter.getCount()) {
                            // Group index is the position divided by the group size; for example
                            // with 40 items, 10 per group, id 1025 is position 23 and group 2, so
                            // view 105 is shown and the previous group's marker hidden.
                            int index = (id - 1002)
                                    / (adapter.getCount() / adapter.getGroupCount());
                            if (focusedIndex != index) {
                                rankList.findViewById(index + 103)
                                        .setVisibility(View.VISIBLE);
                                if (focusedIndex >= 0) {
                                    rankList.findViewById(
                                            focusedIndex + 103).setVisibility(
                                            View.INVISIBLE);
                                }
                                focusedIndex = index;
                            }
                        }
                        break;
                }
            }
        });

        // Every analytics event here is this prefix plus a suffix from categoryNames.
        String eventPrefix = "video_hot_";
        rankList.setOnItemClickListener(new NItemListeners.OnItemClickListener() {

            @Override
            public void onItemClick(View v) {
                int id = v.getId();
                switch (id) {
                    case 101:
                        // The featured entry logs suffix "1" and opens the hot film.
                        BaseActivity.onEvent(eventPrefix + categoryNames[0]);
                        launchFilmApps(FilmRankActivity.this, FilmRankActivity.this.filmData.getHot());

                        break;
                    case 107:
                        // Ids 107 to 110 are the more tiles of groups 0 to 3 and map to the
                        // matching entry of plays.
                        launchMoreApp(FilmRankActivity.this.filmData.getPlays().get(0), 0);

                        break;
                    case 108:
                        launchMoreApp(FilmRankActivity.this.filmData.getPlays().get(1), 1);
                        break;
                    case 109:
                        launchMoreApp(FilmRankActivity.this.filmData.getPlays().get(2), 2);
                        break;
                    case 110:
                        launchMoreApp(FilmRankActivity.this.filmData.getPlays().get(3), 3);
                        break;

                    default:
                        if (id - 1002 >= 0 && id - 1002 < adapter.getCount()) {
                            int position = id - 1002;
                            // The event is named after the group of the last selected item; with
                            // no group selected the click still launches but logs nothing.
                            if (focusedIndex >= 0 && focusedIndex <= 3) {
                                BaseActivity.onEvent(eventPrefix + categoryNames[focusedIndex + 1]);
                            }
                            launchFilmApps(FilmRankActivity.this, adapter.getItem(position));
                        }
                        break;
                }
            }

        });
    }

    private void loadData() {
        super.showLoading();

        ApiClient.requestFilmRank(FilmRankActivity.class.getSimpleName(), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                onDataLoaded((NewHotFilmDataBean) data);
            }


            @Override
            public void onPreExecute(Request request) {
                super.onPreExecute(request);
                // Before the network answer comes, shows the last response saved under this key so
                // the screen fills at once.
                String cachedData = SharePreferenceSaveHelper.getString3(FilmRankActivity.this, "FilmRankActivity");
                if (cachedData != null) {
                    try {
                        // A cache that fails to parse is dropped by the catch, leaving the loading
                        // state until the network result arrives.
                        NewHotFilmDataBean filmData = new JsonParser().parse(cachedData);
                        if (request != null) {
                            showRankList(filmData);
                            FilmRankActivity.this.filmData = filmData;
                            dataLoaded = true;
                            ImageLoader.load(FilmRankActivity.this.filmData.getHot().getBackground_img(), backgroundImage, R.drawable.skin);
                            hideLoading();
                        }

                    } catch (Exception ex) {

                    }
                }
            }


            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // Saves the raw response so the next visit can show it from onPreExecute.
                    SharePreferenceSaveHelper.saveString(FilmRankActivity.this, "FilmRankActivity", response);
                }
            }

            public void onDataLoaded(NewHotFilmDataBean filmData) {
                // rootLayout is null after onDestroy, so a result arriving after the screen closed
                // is ignored.
                if (rootLayout != null) {
                    hideLoading();

                    // Null data shows the error only when no cached data is on screen; otherwise
                    // the cached list stays.
                    if (filmData == null && !dataLoaded) {
                        showError(errorMessages[AppConfig.language][0]);
                    } else if (filmData != null) {
                        // A first load builds the grid; when a grid built from cache already
                        // exists, the adapter is refreshed instead of rebuilding the grid view.
                        if (FilmRankActivity.this.filmData == null || rankList == null) {
                            showRankList(filmData);
                        } else {
                            List<NewHotFilmBean> tmpList = new ArrayList<>();
                            for (int i = 0; i < 4; i++) {
                                tmpList.addAll(filmData.getList().get(i));
                            }
                            adapter.refresh(tmpList, rankList);
                        }
                        FilmRankActivity.this.filmData = filmData;
                        ImageLoader.load(FilmRankActivity.this.filmData.getHot().getBackground_img(), backgroundImage, R.drawable.skin);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                hideLoading();

                // With cached data on screen the error is ignored; without it the error is shown
                // and the cache key removed, so a bad cache is not shown again.
                if (!dataLoaded) {
                    showError(errorMessages[AppConfig.language][0]);
                    SharePreferenceSaveHelper.remove(FilmRankActivity.this, "FilmRankActivity");
                }
            }
        });
    }


    /**
     * The row is picked by AppConfig.language; each row has one message, at index 0.
     */
    private final String[][] errorMessages = {
            new String[]{"您的网络被外星人干扰了！"},
            new String[]{"您的網絡被外星人幹擾了！"}};

    /**
     * 统计事件名后缀：第一个用于推荐位，其余依次对应四个排行榜
     */
    private final String[] categoryNames = {"1",
            "dy", "dsj", "zy", "dm"};
    /**
     * Index 0 names the event for a direct launch of the installed app, index 1 the event for the
     * fallback to the detail page.
     */
    private final String[] moreSuffixes = {"_more",
            "_more2"};


    /**
     * Launches a group's more app directly when its package is installed, building the intent from
     * the bean's intent parameters. Otherwise, or when building or starting the intent throws, it
     * opens PlaySourceAppActivity through PageNavigator with the bean's view value.
     */
    private void launchMoreApp(NewHotFilmMoreAppBean appInfo, int index) {
        if (appInfo == null) {
            ToastHelper.show(FilmRankActivity.this, "暂无数据!");
        } else {
            if (!TextUtils.isEmpty(appInfo.getBaoming()) && AppUtils.isInstalled(FilmRankActivity.this, appInfo.getBaoming())) {
                try {
                    if (index >= 0 && index <= 3) {
                        BaseActivity.onEvent("video_hot_" + categoryNames[index + 1] + moreSuffixes[0]);
                    }

                    Intent intent = new Intent();
                    intent.setAction(appInfo.getIntentParams().getAction());
                    intent.setPackage(appInfo.getIntentParams().getPackagename());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String[] keyvalues = appInfo.getIntentParams().getKeyvalues();
                    for (String keyvalue : keyvalues) {
                        // Each entry is "key:value"; with more colons only the text before the
                        // second one becomes the value, and an entry with no value part throws,
                        // which falls to the catch and the detail page.
                        String[] kv = keyvalue.split(":");
                        intent.putExtra(kv[0], kv[1]);
                    }
                    FilmRankActivity.this.startActivity(intent);
                } catch (Exception ex) {
                    if (index >= 0 && index <= 3) {
                        BaseActivity.onEvent("video_hot_" + categoryNames[index + 1] + moreSuffixes[1]);
                    }

                    PageNavigator.openDetail(appInfo.getView(), "", false, FilmRankActivity.this, PlaySourceAppActivity.class);
                }
            } else {
                if (index >= 0 && index <= 3) {
                    BaseActivity.onEvent("video_hot_" + categoryNames[index + 1] + moreSuffixes[1]);
                }

                PageNavigator.openDetail(appInfo.getView(), "", false, FilmRankActivity.this, PlaySourceAppActivity.class);
            }
        }
    }

    /**
     * Opens a film in the apps that play it; the movie theme pages open their films this way too.
     */
    public static void launchFilmApps(Activity activity, NewHotFilmBean film) {
        // A null film or an empty app list shows a toast and returns before anything is launched.
        if (film == null || film.getApp() == null || film.getApp().size() == 0) {
            ToastHelper.show(activity, "暂无数据!");
            return;
        }

        // Keeps only apps with icon, id and title set; if none remain, the same toast is shown.
        List<NewHotFilmAppBean> launchappList = new ArrayList<>();
        for (NewHotFilmAppBean app : film.getApp()) {
            if (app != null && (!TextUtils.isEmpty(app.getAppico()))
                    && (!TextUtils.isEmpty(app.getAppid()))
                    && (!TextUtils.isEmpty(app.getApptitle()))) {
                launchappList.add(app);
            }
        }
        if (launchappList.size() == 0) {
            ToastHelper.show(activity, "暂无数据!");
            return;
        }

        // Replaces the film's list with the filtered ArrayList, which the cast in the bundle below
        // relies on; the bean passed in is changed by this call.
        film.setApp(launchappList);
        AddDeskBean pckageInfo = null;
        // Install info is built only when package name and download url are both set, neither is
        // the literal text "null", and the package is not installed; it goes to the next screen.
        if (!TextUtils.isEmpty(film.getBaoname()) && (!TextUtils.equals(film.getBaoname(), "null"))
                && (!TextUtils.isEmpty(film.getBaourl())) && (!TextUtils.equals(film.getBaourl(), "null"))) {
            if (!AppUtils.isInstalled(activity, film.getBaoname())) {
                pckageInfo = new AddDeskBean();
                pckageInfo.setBaoname(film.getBaoname());
                pckageInfo.setBaourl(film.getBaourl());
                pckageInfo.setApptitle(film.getYstitle());
                pckageInfo.setBaoicon(film.getBaoicon());
            }
        }

        // Records the launch source for AppLaunchHelper before either launch path runs.
        AppLaunchHelper.launchFrom = "3";

        // When this one package is among the film's apps, installed and not excluded, the film
        // opens directly in it by ysid and the app chooser screen is skipped.
        if (AppLaunchHelper.containsPackage(film.getApp(), "com.tv.kuaisou") && AppUtils.isInstalled(activity, "com.tv.kuaisou") && (!AppLaunchHelper.isExcluded("com.tv.kuaisou"))) {
            if (TextUtils.isEmpty(film.getYsid())) {
                ToastHelper.show(BaseActivity.getInstance(), "数据错误，无法打开 包名 或者 ysid 为空");
            } else {
                BaseActivity.onEvent("video_ysks_dakai");
                AppLaunchHelper.getInstance().openVideo("com.tv.kuaisou", film.getYsid());
            }
            return;
        }

        Intent intent = new Intent();
        intent.setClass(activity, PlaySourceAppActivity.class);
        Bundle bundle = new Bundle();
        // The from value 2, the app list and the ysid always go in; the install bean goes in only
        // when it was built above.
        bundle.putInt("PlaySourceAppIntent_intent_params_key_from", 2);
        if (pckageInfo != null) {
            bundle.putParcelable("PlaySourceAppIntent_intent_params_key_bean", pckageInfo);
        }
        bundle.putParcelableArrayList("PlaySourceAppIntent_intent_params_key_applist", (ArrayList<NewHotFilmAppBean>) film.getApp());
        bundle.putString("PlaySourceAppIntent_intent_params_key_ysid", film.getYsid());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request tagged with the same simple class name that loadData used.
        ApiClient.cancel((Object) FilmRankActivity.class.getSimpleName());

        if (filmData != null) {
            filmData = null;
        }

        // Clears the grid listeners before dropping the views and fields.
        if (rankList != null) {
            rankList.setOnItemClickListener(null);
            rankList.setOnItemFocusChangedListener(null);
            rankList.setOnItemSelectedListener(null);
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        rootLayout = null;
        rankList = null;
    }

    /**
     * 当从深度页返回时，重画移动排名
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs only once data is shown; if the focused grid child is a group marker (id 103 to
        // 106), its index is restored and the marker shown again.
        if (filmData != null && rankList != null) {
            int id = rankList.getFocusedChild().getId();
            if (id >= 103 && id <= 106) {
                focusedIndex = id - 103;
                rankList.findViewById(focusedIndex + 103).setVisibility(View.VISIBLE);
            }
            // The focus frame is redrawn 300 ms later; the null check covers onDestroy running
            // before the delay ends.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (rankList != null) {
                        rankList.redrawFocus();
                    }
                }
            }, 300);
        }
    }

    /**
     * Created with the activity on the main thread, so the runnables posted by onResume run on
     * that thread.
     */
    private final Handler handler = new Handler();

}
