package com.dalvino.screen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.screen.BaseScreen;

import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.base.utils.cache.CacheCleaner;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.MainTabBgBean;
import com.dalvino.flagment.BaseFlagment;
import com.dalvino.flagment.EducationFlagment;
import com.dalvino.flagment.GuanliFlagment;
import com.dalvino.flagment.JinpinFlagment;
import com.dalvino.flagment.YingyongFlagment;
import com.dalvino.flagment.YinyinFlagment;
import com.dalvino.flagment.YouxiFlagment;
import com.dalvino.helper.MissionHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.provider.dal.db.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a tab bar over the page of the current tab. The tabs are numbered 0 discover,
 * 1 featured, 2 video, 3 education, 4 games, 5 apps, 6 management and 8 welfare; discover and
 * welfare are left out when the server's switch "switch_discovery_welfare_off" is "1". A tab in
 * the bar has the focus tag "na-" + its number. While the focus is on the bar, left and right
 * go from tab to tab and down enters the page; otherwise the keys go to the page.
 */
public class MainScreen extends BaseScreen {

    private static final int[] ALL_TABS = {0, 1, 2, 3, 4, 5, 6, 8};
    private static int[] tabs = ALL_TABS;
    private static final List<String> installedApps = new ArrayList<>();

    private LinearLayout tabBar;
    private RelativeLayout pageHolder;
    private final SparseArray<TextView> tabViews = new SparseArray<>();
    private final SparseArray<BaseFlagment> pages = new SparseArray<>();
    private final SparseArray<String> tabBackgrounds = new SparseArray<>();
    private int curFlag = -1;

    public MainScreen(Context context) {
        super(context);
    }

    @Override
    public void init() {
        tabs = "1".equals(SharePreferenceSaveHelper.getString2(getContext(), "switch_discovery_welfare_off", ""))
                ? new int[]{1, 2, 3, 4, 5, 6} : ALL_TABS;
        setBackgroundResource(R.color.main_bg);
        pageHolder = new RelativeLayout(getContext());
        addView(pageHolder, LayoutHelper.createParams(0, 110, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabBar = new LinearLayout(getContext());
        tabBar.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabBar, LayoutHelper.createParams(100, 20, LayoutParams.MATCH_PARENT, 80));
        String[] labels = getResources().getStringArray(R.array.main_tabs);
        for (int i = 0; i < ALL_TABS.length; i++) {
            int index = ALL_TABS[i];
            if (java.util.Arrays.binarySearch(tabs, index) < 0) {
                continue;
            }
            TextView tab = new TextView(getContext());
            tab.setTag("na-" + index);
            tab.setText(labels[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
            tab.setTextSize(DimenUtils.scaleTextSize(36) / getResources().getDisplayMetrics().scaledDensity);
            tab.setBackgroundResource(R.drawable.main_tab_bg);
            tab.setOnClickListener(v -> setCurTab(index));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.scaleX(150), DimenUtils.scaleY(70));
            params.rightMargin = DimenUtils.scaleX(20);
            tabBar.addView(tab, params);
            tabViews.put(index, tab);
        }
        installedApps.clear();
        for (PackageInfo info : getContext().getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                installedApps.add(info.packageName);
            }
        }
        CacheCleaner.put("main", this);
    }

    /**
     * Takes a screen built under an earlier Main into the new one, with the focus on its tab.
     */
    public void attach(BaseActivity activity) {
        activity.setFocus("na-" + curFlag);
    }

    /**
     * The page of a tab, built the first time it is shown.
     */
    protected BaseFlagment createFlagment(int index) {
        switch (index) {
            case 0:
                return new com.dalvino.ui.main.discover.DiscoverFlagment(getContext());
            case 1:
                return new JinpinFlagment(getContext());
            case 2:
                return new YinyinFlagment(getContext());
            case 3:
                return new EducationFlagment(getContext());
            case 4:
                return new YouxiFlagment(getContext());
            case 5:
                return new YingyongFlagment(getContext());
            case 8:
                return new com.dalvino.ui.main.fuli.CanteenFlagment(getContext());
            case 6:
                return new GuanliFlagment(getContext());
            default:
                return new BaseFlagment(getContext());
        }
    }

    private BaseFlagment page(int index) {
        BaseFlagment page = pages.get(index);
        if (page == null) {
            page = createFlagment(index);
            page.setVisibility(GONE);
            pageHolder.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages.put(index, page);
        }
        return page;
    }

    private void showPage(int index) {
        BaseFlagment old = pages.get(curFlag);
        if (old != null && curFlag != index) {
            old.setVisibility(GONE);
            old.changed(false);
        }
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.valueAt(i).setSelected(tabViews.keyAt(i) == index);
        }
        BaseFlagment page = page(index);
        if (curFlag != index || page.getVisibility() != VISIBLE) {
            curFlag = index;
            page.setVisibility(VISIBLE);
            page.changed(true);
        }
        showTabBackground();
    }

    private void focusTab(int index) {
        BaseActivity.getInstance().setFocus("na-" + index);
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.valueAt(i).setActivated(tabViews.keyAt(i) == index);
        }
        BaseFlagment page = pages.get(index);
        if (page != null) {
            page.setHide(true);
        }
    }

    /**
     * Shows the tab's page, with the focus on the tab.
     */
    public void selectTab(int index) {
        showPage(index);
        focusTab(index);
    }

    /**
     * The focus goes up to the tab, whose page is shown.
     */
    public void setCurTab(int index) {
        if (tabViews.get(index) == null) {
            return;
        }
        selectTab(index);
    }

    /**
     * With true, the focus goes up to the current tab.
     */
    public void setNavFocus(boolean nav) {
        if (nav) {
            focusTab(curFlag);
        }
    }

    public int getCurFlag() {
        return curFlag;
    }

    /**
     * Makes the tab current and shows its page; switchTab then takes the focus into it.
     */
    public void setCurFlag(int index) {
        if (tabViews.get(index) != null) {
            showPage(index);
        }
    }

    /**
     * Takes the focus into the current page: at its start when coming from the left (right is
     * true), at its end when coming from the right. A page with nothing to focus leaves the
     * focus on its tab.
     */
    public void switchTab(boolean right) {
        focusTab(curFlag);
        enterPage(right);
    }

    private void enterPage(boolean fromLeft) {
        BaseFlagment page = getCurFlagment();
        page.toEnd(fromLeft);
        String tag = BaseActivity.getInstance().getFocusTag();
        if (tag == null || tag.startsWith("na-") || page.findViewWithTag(tag) == null) {
            focusTab(curFlag);
        } else {
            tabViews.get(curFlag).setActivated(false);
        }
    }

    /**
     * The tab left of the index in the bar, or the index itself at the bar's left end.
     */
    public static int getLeftFlag(int index) {
        for (int i = 1; i < tabs.length; i++) {
            if (tabs[i] == index) {
                return tabs[i - 1];
            }
        }
        return index;
    }

    /**
     * The tab right of the index in the bar, or the index itself at the bar's right end.
     */
    public static int getRightFlag(int index) {
        for (int i = 0; i < tabs.length - 1; i++) {
            if (tabs[i] == index) {
                return tabs[i + 1];
            }
        }
        return index;
    }

    public BaseFlagment getCurFlagment() {
        return pages.get(curFlag);
    }

    /**
     * The server's background images for the tabs; the current tab's is shown at once.
     */
    public void setTabBglist(List<MainTabBgBean.TabBg> list) {
        for (MainTabBgBean.TabBg bg : list) {
            tabBackgrounds.put(bg.getId(), bg.getPic());
        }
        showTabBackground();
    }

    private void showTabBackground() {
        final int index = curFlag;
        String url = tabBackgrounds.get(index);
        if (url == null) {
            setBackgroundResource(R.color.main_bg);
            return;
        }
        ImageLoader.load(getContext(), url, (Drawable resource) -> {
            if (curFlag == index) {
                setBackground(resource);
            }
        });
    }

    private boolean onTabBar() {
        String tag = getCur();
        return tag == null || tag.startsWith("na-");
    }

    @Override
    public void left() {
        if (onTabBar()) {
            selectTab(getLeftFlag(curFlag));
        } else {
            getCurFlagment().left();
        }
    }

    @Override
    public void right() {
        if (onTabBar()) {
            selectTab(getRightFlag(curFlag));
        } else {
            getCurFlagment().right();
        }
    }

    @Override
    public void down() {
        if (onTabBar()) {
            enterPage(true);
        } else {
            getCurFlagment().down();
        }
    }

    @Override
    public void up() {
        if (!onTabBar()) {
            getCurFlagment().up();
        }
    }

    @Override
    public void ok() {
        if (onTabBar()) {
            enterPage(true);
        } else {
            getCurFlagment().ok();
        }
    }

    @Override
    public void menu() {
        if (!onTabBar()) {
            getCurFlagment().menu();
        }
    }

    /**
     * Back from a page goes up to its tab (the discover tab scrolls back to its top first); back
     * on the tab bar leaves.
     */
    @Override
    public boolean back() {
        if (onTabBar()) {
            return false;
        }
        if (getCurFlagment() instanceof com.dalvino.ui.main.discover.DiscoverFlagment) {
            ((com.dalvino.ui.main.discover.DiscoverFlagment) getCurFlagment()).back();
            return true;
        }
        setCurTab(curFlag);
        return true;
    }

    @Override
    public String getDefaultFocus() {
        return "na-" + curFlag;
    }

    /**
     * Redraws the tab bar and the focus after the activity comes back.
     */
    public void refresh() {
        invalidate();
        if (getCurFlagment() != null && !onTabBar()) {
            getCurFlagment().setHide(false);
        }
    }

    /**
     * Every page built so far reloads its data.
     */
    public void refreshAll() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).update();
        }
    }

    public void onAppInstalled(String pkg) {
        if (!installedApps.contains(pkg)) {
            installedApps.add(pkg);
        }
    }

    public void refreshInstalledApp(String pkg) {
        if (pages.get(0) != null) {
            ((com.dalvino.ui.main.discover.DiscoverFlagment) pages.get(0)).appInstalled(pkg, true);
        }
        MissionHelper.getInstance().onAppChanged(pkg, true);
        refreshAll();
    }

    public void onAppRemoved(String pkg) {
        installedApps.remove(pkg);
    }

    public void refreshRemovedApp(String pkg) {
        MissionHelper.getInstance().onAppChanged(pkg, false);
        refreshAll();
    }

    /**
     * The guest user has signed in: the welfare tab, where built, shows the user's details and
     * loads the user's missions.
     */
    public static void onUserLogin(User user) {
        if (BaseActivity.getInstance() != null && BaseActivity.getInstance().getCurScr() instanceof MainScreen) {
            BaseFlagment welfare = ((MainScreen) BaseActivity.getInstance().getCurScr()).pages.get(8);
            if (welfare != null) {
                ((com.dalvino.ui.main.fuli.CanteenFlagment) welfare).onResume();
                ((com.dalvino.ui.main.fuli.CanteenFlagment) welfare).loadMissionList();
            }
        }
    }

    /**
     * The package names of the user apps installed.
     */
    public static List<String> getAllInstallApps() {
        return installedApps;
    }
}
