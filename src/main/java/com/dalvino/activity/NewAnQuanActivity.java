/*
 * Runs a timed safety scan over the user-installed apps and shows either a safe screen or a
 * warning list of risky apps. startScan collects the non-system packages for the icon pager and
 * starts two threads. One fetches the plugin, rapp and white-list rule sets over HTTP and ends by
 * sending message 2. The other sends numbered progress ticks (message 1) every 100 ms. Message 2
 * reopens each package's compiled manifest and matches its attribute values against the rules and
 * a fixed permission list. The rulesCollected and resultPending flags make sure the result screen
 * appears only once both the final tick and the rule pass have happened.
 */
package com.dalvino.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.LinkagePager;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.FileSizeFormatter;
import base.utils.LogUtils;

import com.dalvino.R;
import com.dalvino.adapter.AppListAdapter;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.AppInfo_s;
import com.dalvino.helper.NumberImageHelper;
import com.dalvino.widget.DepthPageTransformer;
import com.dalvino.widget.HoloCircularProgressBar3;
import com.dalvino.widget.LinkagePagerContainer;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 安全检测
 *
 */
public class NewAnQuanActivity extends BaseActivity {

    /**
     * Adapter over riskyApps, so it must be notified whenever that list changes; the handler and
     * uninstallFinish both do so.
     */
    private AppListAdapter appListAdapter;
    private HoloCircularProgressBar3 scanProgressBar;
    private ImageView scanIcon;
    private RelativeLayout scanViewLayout;
    private RelativeLayout numberLayout;
    private ImageView hundredsDigitImage;
    private ImageView tensDigitImage;
    private ImageView unitsDigitImage;
    private ImageView menuPercentImage;
    private ImageView safeImage;
    private Button retryButton;
    private Button quitButton;
    private ImageView warningImage;
    private ListView appListView;
    private Button warningRetryButton;
    private Button warningQuitButton;
    private Button backButton;
    private ImageView circleBackImage;
    private ImageView circleLightImage;
    private TextView titleText;
    private TextView noAppText;
    private TextView quickScanText;
    private TextView scanHintText;
    private TextView apkNameText;
    private TextView sumText;
    private TextView safeText;
    private TextView suggestionText;
    private String appLabel;
    private String packageName;
    private int appCount;
    private String versionName;
    private Drawable appIcon;
    /**
     * Apps flagged by collectApps, minus white-listed ones; shared by reference with
     * appListAdapter and cleared on each rescan.
     */
    public List<AppInfo_s> riskyApps;
    /**
     * Ticks between pager advances, computed as the integer quotient totalSteps / appCount; for
     * any appCount of one or more it is at least 5.
     */
    private int progressStep;
    /**
     * Number of 100 ms progress ticks in one scan, appCount * 5 + 10; for 4 apps this is 30 ticks,
     * about three seconds.
     */
    private int totalSteps;
    /**
     * Set to true when the warning layout is shown; it also starts as true.
     */
    public static boolean scanFinished = true;
    /**
     * Non-system apps found by loadInstalledApps; supplies the pager icons, the "scanning" labels
     * and the scanned-count text.
     */
    private List<AppInfo_s> pagerApps;
    private PagerAdapter pagerAdapter;

    /**
     * Row is chosen by AppConfig.language, one row per script variant. Columns: 0 title, 1 and 2
     * the text before and after the scanned count, 3 to 5 the safe sentence, 6 retry, 7 quit, 8
     * full scan, 9 scanning, 10 and 11 the text around the risky count, then the tags for danger
     * warning (12), ad plugin (13) and suspicious program (14).
     */
    public String[][] localizedTexts =
            {{"安全检测", "共扫描", "款应用", "您的电视很", "安全", "请放心使用", "重新检测", "退出", "全盘检测", "正在扫描", "以下", "款应用具有安全隐患,建议立即卸载:","危险警告","广告插件","可疑程序"},
                    {"安全檢測", "共掃描", "款應用", "您的電視很","安全","請放心使用","重新檢測","退出","全盤檢測","正在掃描","以下", "款應用具有安全隱患,建議立即卸載:","危險警告","廣告插件","可疑程序"}};

    /**
     * These three flags are reset and set by checkManifest for the package being checked, then
     * read by collectApps right after it returns.
     */
    private boolean hasRappMatch = false;//是否匹配rapp规则库
    private boolean hasPermissionMatch = false;//是否拥有标签权限
    private boolean hasPluginMatch = false;//是否体统plugin规则库

    /**
     * Rule lists filled from the server; they are replaced only on the handler thread, through
     * uiHandler.post in fetchRules.
     */
    private List<String> rappList = new ArrayList<>();//rapp集合
    /**
     * Manifest attribute values that contain any of these permission names set hasPermissionMatch.
     */
    private String[] permissionList = {"android.permission.BRICK", "android.permission.READ_HISTORY_BOOKMARKS",
            "android.permission.BIND_DEVICE_ADMIN", "android.permission.WRITE_SECURE_SETTINGS"};//danger权限集合
    private List<String> pluginList = new ArrayList<>();//plugin集合
    /**
     * Server white list; collectApps skips packages whose name is in it before the manifest check.
     */
    private List<String> wlist = new ArrayList<>();
    /**
     * Asset manager and resources of the package currently being checked; replaced by
     * loadPackageResources and read by checkManifest.
     */
    private AssetManager assetManager = null;
    private Resources packageResources = null;
    LinkagePager viewPager;
    /**
     * Locally stored white list, read from the "whiteList" preferences as one comma-separated
     * string; riskyApps entries with an exact package match are removed in message 2.
     */
    private String[] whiteList;
    private RelativeLayout safeLayout;
    private RelativeLayout warningLayout;
    private RelativeLayout scanLayout;
    /**
     * Plugin rule that matched last in checkManifest, appended to the plugin tag; null when no
     * plugin rule matched.
     */
    private String matchStr;
    /**
     * Set by message 2 once the rule pass and white-list filtering are done. The final tick then
     * knows whether it can show a result.
     */
    private boolean rulesCollected = false;//规则库是否已整理
    /**
     * Set when the final tick arrives before rulesCollected; message 2 then replays that tick.
     */
    private boolean resultPending = false;//进度结束时是否等待整理结果

    LinkagePagerContainer pagerContainer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initData and initViews must run before startScan, which needs the lists, layouts and
        // viewPager they create.
        setContentView(R.layout.activity_anquanjiance);
        this.initData();
        this.initViews();
        this.startScan();
    }

    private void initData() {
        pagerApps = new ArrayList<>();
        riskyApps = new ArrayList<>();
    }

    /**
     * Starts or restarts a scan. It is called from onCreate and from both retry buttons, so it
     * first resets every piece of per-scan state.
     */
    private void startScan() {
        riskyApps.clear();
        pagerApps.clear();
        rulesCollected = false;
        resultPending = false;
        // Also writes the appLabel, appIcon, packageName and versionName fields as scratch values.
        pagerApps.addAll(loadInstalledApps());
        appCount = pagerApps.size();
        if (appCount != 0) {
            // With zero apps these are left unchanged, and the empty branch below never starts the
            // tick thread that would divide by them.
            totalSteps = appCount * 5 + 10;
            progressStep = (int) Math.floor(totalSteps / appCount);
        }
        // No user apps: hide all three result layouts and offer only the no-app message and the
        // back button.
        if(pagerApps.size()==0){
            scanLayout.setVisibility(View.GONE);
            safeLayout.setVisibility(View.GONE);
            warningLayout.setVisibility(View.GONE);
            noAppText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }else {
            scanLayout.setVisibility(View.VISIBLE);
            safeLayout.setVisibility(View.GONE);
            warningLayout.setVisibility(View.GONE);
            hundredsDigitImage.setVisibility(View.GONE);
            pagerAdapter = new AppIconPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            pagerAdapter.notifyDataSetChanged();
            // Lets the pager keep every icon page instantiated, so pageRight never has to build a
            // page mid-scan.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            if (pagerApps.size() != 0) {
                // The three fetches run one after another on a single thread, so the white-list
                // fetch, and with it message 2, is always last.
                new Thread(() -> {
                    fetchRules("http://rules.appstore.example/app/plugin?from=appstore");
                    fetchRules("http://rules.appstore.example/app/rapp?from=appstore");
                    fetchRules("http://rules.appstore.example/app/wlist?from=appstore");
                }).start();
            }
            // Read on each scan so that white-list edits between retries take effect.
            whiteList = getSharedPreferences("whiteList",0).getString("pkg_name","").split(",");
            // scanThread is itself a Thread, but here it is only used as the Runnable of a fresh
            // Thread; each scan therefore gets a new thread running the same tick loop.
            new Thread(scanThread).start();
        }
    }

    /**
     * Finds and sizes every view, wires the buttons and fills the static texts. It runs while
     * appCount is still 0, so the count texts built here are placeholders refreshed later.
     */
    private void initViews() {

        pagerContainer = (LinkagePagerContainer) findViewById(R.id.pager_container);

        scanLayout = (RelativeLayout) findViewById(R.id.jiance);
        safeLayout = (RelativeLayout) findViewById(R.id.anquan);
        warningLayout = (RelativeLayout) findViewById(R.id.jinggao);

        scanIcon = (ImageView) findViewById(R.id.scan);
        scanViewLayout = (RelativeLayout) findViewById(R.id.rlveiw);
        numberLayout = (RelativeLayout) findViewById(R.id.rlVeiwNum);
        hundredsDigitImage = (ImageView) findViewById(R.id.numBai);
        tensDigitImage = (ImageView) findViewById(R.id.numShi);
        unitsDigitImage = (ImageView) findViewById(R.id.numGe);
        menuPercentImage = (ImageView) findViewById(R.id.menu_percent);
        safeImage = (ImageView) findViewById(R.id.img_anquan);
        retryButton = (Button) findViewById(R.id.but_again);
        quitButton = (Button) findViewById(R.id.but_quite);
        warningImage = (ImageView) findViewById(R.id.img_jinggao);
        appListView = (ListView) findViewById(R.id.my_lv);

        warningRetryButton = (Button) findViewById(R.id.but_again_jg);
        warningQuitButton = (Button) findViewById(R.id.but_quite_jg);

        backButton = (Button) findViewById(R.id.but_back);
        circleBackImage = (ImageView) findViewById(R.id.circle_back);

        circleLightImage = (ImageView) findViewById(R.id.circle_light);
        DimenUtils.setTextSize(retryButton, 42);
        DimenUtils.setTextSize(quitButton, 42);
        DimenUtils.setTextSize(warningRetryButton, 42);
        DimenUtils.setTextSize(warningQuitButton, 42);
        DimenUtils.setTextSize(backButton, 34);
        // Both retry buttons restart the whole scan, including a new rule download.
        retryButton.setOnClickListener(each -> {
            // 重新检测 重新开始扫描
            startScan();
        });
        warningRetryButton.setOnClickListener(each -> {
            // 重新检测 重新开始扫描
            startScan();
        });
        quitButton.setOnClickListener(each -> finish());
        warningQuitButton.setOnClickListener(each -> finish());
        backButton.setOnClickListener(each -> finish());
        // Lets the row buttons inside the list take focus instead of the list itself.
        appListView.setItemsCanFocus(true);
        appListView.setFocusable(false);
//代码设置控件大小，布局
        titleText = (TextView) findViewById(R.id.tx_aqjc);

        DimenUtils.setTextSize(titleText, 50);
        noAppText = (TextView) findViewById(R.id.tx_noApp);
        DimenUtils.setTextSize(noAppText, 48);
        quickScanText = (TextView) findViewById(R.id.tx_qpjc);
        DimenUtils.setTextSize(quickScanText, 36);
        scanHintText = (TextView) findViewById(R.id.tx_sm);
        DimenUtils.setTextSize(scanHintText, 38);
        apkNameText = (TextView) findViewById(R.id.tx_apkName);
        DimenUtils.setTextSize(apkNameText, 38);
        // At this point appCount is 0, so the text reads as a count of 0; updateCountText rebuilds
        // it with the real number.
        SpannableStringBuilder sumSSB = new SpannableStringBuilder(localizedTexts[AppConfig.language][1] + appCount + localizedTexts[AppConfig.language][2]);
        ForegroundColorSpan sumFCS = new ForegroundColorSpan(Color.parseColor("#FFD214"));
        ForegroundColorSpan safeFCS = new ForegroundColorSpan(Color.parseColor("#16FF66"));
        sumText = (TextView) findViewById(R.id.tx_sum);
        DimenUtils.setTextSize(sumText, 38);
        // Number of digits of appCount, capped at 3; the span starts at index 3 because the count
        // prefix in both rows is three characters long.
        int digitCount = 0;
        if (appCount < 10) {
            digitCount = 1;
        } else if (appCount < 100) {
            digitCount = 2;
        } else {
            digitCount = 3;
        }
        sumSSB.setSpan(sumFCS, 3, 3 + digitCount, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sumText.setText(sumSSB);
        SpannableStringBuilder safeSSB = new SpannableStringBuilder(localizedTexts[AppConfig.language][3] + localizedTexts[AppConfig.language][4] + localizedTexts[AppConfig.language][5]);
        safeText = (TextView) findViewById(R.id.tx_anquan);
        DimenUtils.setTextSize(safeText, 50);
        // Indices 5 to 7 cover the two characters of column 4, which follow the five-character
        // column 3, so only that word is green.
        safeSSB.setSpan(safeFCS, 5, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        safeText.setText(safeSSB);
        suggestionText = (TextView) findViewById(R.id.tx_jyxz);
        DimenUtils.setTextSize(suggestionText, 32);
        // riskyApps is still empty here; message 2 rewrites this text with the real count.
        suggestionText.setText(String.format("%s%d%s", localizedTexts[AppConfig.language][10], riskyApps.size(), localizedTexts[AppConfig.language][11]));
        scanProgressBar = (HoloCircularProgressBar3) findViewById(R.id.holoCircularProgressBar3);
        scanIcon.setImageDrawable(getResources().getDrawable(R.drawable.scan));
        // Turns from 360 down to 1 degree, a reverse rotation, around a pivot at the right edge
        // and 57.8% of the height. It repeats every 500 ms for as long as the view keeps the
        // animation.
        RotateAnimation scanAnimation = new RotateAnimation(360f, 1, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.578f);
        scanAnimation.setInterpolator(new LinearInterpolator());
        scanAnimation.setDuration(500);
        scanAnimation.setRepeatCount(Animation.INFINITE);
        scanIcon.startAnimation(scanAnimation);

        layoutViews();
        appListAdapter = new AppListAdapter(this, riskyApps);
        appListView.setAdapter(appListAdapter);
        // The pager comes from the container, so it only exists after pagerContainer is found
        // above; startScan relies on it being set.
        viewPager = pagerContainer.getViewPager();
        viewPager.setClipChildren(false);
        // Children are not clipped so that neighbouring pages can show beside the square page,
        // with depth scaling from DepthPageTransformer.
        viewPager.setPageTransformer(false, new DepthPageTransformer(0.3f, 0, 0, 0));
        viewPager.setPageMargin(DimenUtils.scaleX(115));


        // The pager itself is a 225 by 225 scaled square, one icon wide; the 115 margin above
        // spaces the icons that show outside it.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.width = DimenUtils.scaleX(225);
        params.height = DimenUtils.scaleX(225);
        viewPager.setLayoutParams(params);

        titleText.setText(localizedTexts[AppConfig.language][0]);
        quickScanText.setText(localizedTexts[AppConfig.language][8]);
        scanHintText.setText(localizedTexts[AppConfig.language][9]);
        retryButton.setText(localizedTexts[AppConfig.language][6]);
        quitButton.setText(localizedTexts[AppConfig.language][7]);
        warningRetryButton.setText(localizedTexts[AppConfig.language][6]);
        warningQuitButton.setText(localizedTexts[AppConfig.language][7]);
    }

    /**
     * Every view gets fixed numbers from LayoutHelper.createParams; the text views pass -1 for the
     * last two values.
     */
    private void layoutViews() {
        titleText.setLayoutParams(LayoutHelper.createParams(84, 44, -1, -1));
        noAppText.setLayoutParams(LayoutHelper.createParams(873, 430,-1,-1));
        backButton.setLayoutParams(LayoutHelper.createParams(822,627,300,130));
        scanViewLayout.setLayoutParams(LayoutHelper.createParams(690, 270, 539, 537));
        scanIcon.setLayoutParams(LayoutHelper.createParams(68, 88, 202, 313));
        circleBackImage.setLayoutParams(LayoutHelper.createParams(75, 75, 389, 387));
        circleLightImage.setLayoutParams(LayoutHelper.createParams(755, 335, 409, 407));
        quickScanText.setLayoutParams(LayoutHelper.createParams(874, 871, -1, -1));
        scanHintText.setLayoutParams(LayoutHelper.createParams(745, 944, -1, -1));
        apkNameText.setLayoutParams(LayoutHelper.createParams(945, 944, -1, -1));
        scanProgressBar.setLayoutParams(LayoutHelper.createParams(700, 280, 519, 517));
        // Raised after placement so the progress ring draws above its sibling views.
        scanProgressBar.bringToFront();
        numberLayout.setLayoutParams(LayoutHelper.createParams(767, 108, -1, -1));
        menuPercentImage.setLayoutParams(LayoutHelper.createParams(270, 50, 36, 36));
        hundredsDigitImage.setLayoutParams(LayoutHelper.createParams(10, 5, 80, 180));
        tensDigitImage.setLayoutParams(LayoutHelper.createParams(95, 5, 80, 180));
        unitsDigitImage.setLayoutParams(LayoutHelper.createParams(180, 5, 80, 180));
        pagerContainer.setLayoutParams(LayoutHelper.createParams(162, 420, 1600, 247));
        safeImage.setLayoutParams(LayoutHelper.createParams(832, 207, 272, 305));
        sumText.setLayoutParams(LayoutHelper.createParams(846, 541, -1, -1));
        safeText.setLayoutParams(LayoutHelper.createParams(671, 609, -1, -1));
        retryButton.setLayoutParams(LayoutHelper.createParams(616, 755, 336, 128));
        quitButton.setLayoutParams(LayoutHelper.createParams(970, 755, 336, 128));
        warningImage.setLayoutParams(LayoutHelper.createParams(805, 163, 274, 48));
        suggestionText.setLayoutParams(LayoutHelper.createParams(427, 242, -1, -1));
        appListView.setLayoutParams(LayoutHelper.createParams(427, 305, 1160, 540));
        warningRetryButton.setLayoutParams(LayoutHelper.createParams(616, 896, 336, 128));
        warningQuitButton.setLayoutParams(LayoutHelper.createParams(970, 896, 336, 128));

    }

    /**
     * Rebuilds the scanned-count text once a scan has finished. The text uses pagerApps.size(),
     * while the highlighted digit count uses appCount; startScan sets the two equal.
     */
    private void updateCountText() {
        SpannableStringBuilder sumSSB = new SpannableStringBuilder(localizedTexts[AppConfig.language][1] + pagerApps.size() + localizedTexts[AppConfig.language][2]);
        ForegroundColorSpan sumFCS = new ForegroundColorSpan(Color.parseColor("#FFD214"));

        int digitCount = 0;
        if (appCount < 10) {
            digitCount = 1;
        } else if (appCount < 100) {
            digitCount = 2;
        } else {
            digitCount = 3;
        }
        sumSSB.setSpan(sumFCS, 3, 3 + digitCount, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sumText.setText(sumSSB);
    }

    /**
     * Sends ticks 1 to totalSteps to uiHandler, 100 ms apart; an interrupt only skips one sleep.
     */
    Thread scanThread = new Thread(new Runnable() {
        @Override
        public void run() {

            for (int i = 1; i <= totalSteps; i++) {

                Message message = uiHandler.obtainMessage();
                message.what = 1;
                message.arg1 = i;
                uiHandler.sendMessage(message);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (i == totalSteps) {
                    break;
                }

            }
        }
    });
    /**
     * Index of the next app whose label is shown; reset to 0 when a result screen is shown.
     */
    int currentIndex = 0;
    /**
     * Every UI change of the scan happens here on the main thread: what 1 is a progress tick (arg1
     * = tick number), what 2 is the end of the rule download.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    // The integer percent plus 4 is shown only while it is at most 100. With 30
                    // steps, tick 29 gives 2900 / 30 = 96, plus 4 = 100, which is shown; tick 30
                    // gives 104, so the display stays at 100.
                    if ((int) Math.floor(msg.arg1 * 100 / totalSteps) + 4 <= 100) {
                        NumberImageHelper.setNumberImages(String.valueOf((int) Math.floor(msg.arg1 * 100 / totalSteps) + 4), null, hundredsDigitImage, tensDigitImage, unitsDigitImage);
                    }

                    // Every progressStep ticks the pager moves one icon right. For 4 apps (step
                    // 7), tick 1 shows app 0 and ticks 7, 14 and 21 show apps 1 to 3; tick 28 only
                    // moves the pager.
                    if (msg.arg1 >= progressStep && msg.arg1 % progressStep == 0) {
                        if (currentIndex < appCount) {

                            apkNameText.setText(String.format("%s\u2026", pagerApps.get(currentIndex).getAppLabel()));
                            currentIndex += 1;
                        }
                        viewPager.pageRight();
                    } else if (msg.arg1 == 1) {
                        apkNameText.setText(String.format("%s\u2026", pagerApps.get(currentIndex).getAppLabel()));
                        currentIndex += 1;
                    }

                    scanProgressBar.setProgress((float) msg.arg1 / totalSteps);

                    // Rules not processed yet: remember that the end was reached and wait; message
                    // 2 resends this final tick.
                    if (msg.arg1 == totalSteps && !rulesCollected) {
                        resultPending = true;
                        break;
                    }

                    // Final tick with rules processed and nothing risky left: show the safe layout
                    // and animate its parts in.
                    if (msg.arg1 == totalSteps && riskyApps.size() == 0) {
                        scanLayout.setVisibility(View.GONE);
                        safeLayout.setVisibility(View.VISIBLE);
                        warningLayout.setVisibility(View.GONE);
                        noAppText.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                        quitButton.requestFocus();

                        currentIndex = 0;
                        playEntryAnimation(safeImage);
                        playEntryAnimation(sumText);
                        playEntryAnimation(safeText);
                        playEntryAnimation(retryButton);
                        playEntryAnimation(quitButton);

                        updateCountText();
                    } else if (msg.arg1 == totalSteps && riskyApps.size() != 0) {
                        scanLayout.setVisibility(View.GONE);
                        safeLayout.setVisibility(View.GONE);
                        warningLayout.setVisibility(View.VISIBLE);
                        noAppText.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                        scanFinished = true;
                        currentIndex = 0;
                        appListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    //整理apks
                    collectApps();
                    // Removes every riskyApps entry whose package name equals a local white-list
                    // entry. After a removal, i-- makes the next element, now at the same index,
                    // get checked as well.
                    if (riskyApps.size() != 0) {
                        for (int i = 0; i < riskyApps.size(); i++) {
                            for (int j = 0; j < whiteList.length; j++) {
                                if (riskyApps.get(i).getPkgName().equals(whiteList[j])) {
                                    riskyApps.remove(i);
                                    i--;
                                    break;
                                }
                            }
                        }
                    }
                    suggestionText.setText(String.format("%s%d%s", localizedTexts[AppConfig.language][10], riskyApps.size(), localizedTexts[AppConfig.language][11]));
                    appListAdapter.notifyDataSetChanged();
                    rulesCollected = true;
                    if (resultPending) {
                        resultPending = false;
                        // Replays the final tick (arg1 = totalSteps) so case 1 can now show the
                        // result.
                        Message done = uiHandler.obtainMessage(1, totalSteps, 0);
                        uiHandler.sendMessage(done);
                    }
                    break;
            }
        }
    };

    //整理apks
    private void collectApps() {
        // Builds riskyApps from the installed non-system packages that pass every filter and whose
        // manifest hits a rule. Each check first switches assetManager and packageResources to
        // that package.
        PackageManager pManager = getPackageManager();
        List<PackageInfo> packageInfoList = pManager.getInstalledPackages(0);// 获取应用列表
        Iterator<PackageInfo> iterList = packageInfoList.iterator();
        while (iterList.hasNext()) {
            PackageInfo packageInfo = iterList.next();
            // FLAG_SYSTEM is a single bit, so a masked value of at most 0 means the bit is clear;
            // packages with the updated-system flag are excluded too.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) // 非系统应用
            {
                // A package whose context cannot be created is skipped, and its manifest is never
                // opened.
                if (!loadPackageResources(packageInfo.packageName)) {
                    continue;
                }
                if (packageInfo.packageName.equals("com.changhong.dalvino")) {
                    continue;//过滤自己
                }
                if (wlist.contains(packageInfo.packageName)) {
                    continue;//过滤白名单
                }
                // checkManifest leaves its three flags set for this package; the tags below read
                // them before the next package resets them.
                if (checkManifest()) {
                    AppInfo_s appInfo = new AppInfo_s();
                    appInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(getPackageManager()));
                    appInfo.setAppLabel(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
                    appInfo.setPkgName(packageInfo.packageName);
                    String apkTag = "";

                    // The suspicious tag needs both a rapp match in the manifest and the package's
                    // own name in rappList; a manifest match alone adds the app with no tag from
                    // this rule.
                    if (hasRappMatch && rappList.contains(packageInfo.packageName)) {

                        apkTag += localizedTexts[AppConfig.language][14] + "   ";// 判断检测后结果是否多选
                        appInfo.setApkTag(apkTag);

                    }
                    // The danger tag is added only when the suspicious tag is not already there,
                    // so that pair never appears together.
                    if (hasPermissionMatch) {
                        if (!apkTag.contains(localizedTexts[AppConfig.language][14])) {
                            apkTag += localizedTexts[AppConfig.language][12] + "   ";// 判断检测后结果是否多选
                        }
                        appInfo.setApkTag(apkTag);

                    }

                    // The plugin tag also carries the rule text that matched; when both match, the
                    // permission flag is the one checkManifest leaves set.
                    if (hasPluginMatch) {
                        apkTag += localizedTexts[AppConfig.language][13] + "   ";// 判断检测后结果是否多选
                        appInfo.setApkTag(apkTag + matchStr + "  ");
                    }
                    riskyApps.add(appInfo);

                }
            }
        }
    }

    /**
     * 检测当前包的清单是否命中rapp规则、plugin规则或危险权限
     */
    protected boolean checkManifest() {
        // Reads the compiled manifest of the package loaded last and returns true at the first
        // attribute value that contains a rapp rule, a plugin rule or a listed permission. The
        // flags are reset first, so a stale match never carries over between packages.
        hasRappMatch = false;//检测是否在rapp规则库中
        hasPluginMatch = false;//检测是否包含在plugin规则库中
        hasPermissionMatch = false;//检测是否包含危险权限
        matchStr = null;
        XmlResourceParser parser = null;
        try {
            // Opens the binary manifest through the package's own AssetManager, which needs
            // loadPackageResources to have succeeded first.
            parser = assetManager.openXmlResourceParser("AndroidManifest.xml");
            int eventType = parser.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    for (int idx = 0; idx < parser.getAttributeCount(); idx++) {
                        // Values of the form "@<decimal id>" are turned into the package's string;
                        // other values are kept as they are.
                        final String value = resolveStringRef(parser.getAttributeValue(idx), packageResources);
                        for (int i = 0; i < rappList.size(); i++) {
                            if (value.contains(rappList.get(i))) {
                                hasRappMatch = true;
                            }
                        }
                        for (int i = 0; i < pluginList.size(); i++) {
                            if (value.contains(pluginList.get(i))) {
                                matchStr = pluginList.get(i);
                                hasPluginMatch = true;
                            }
                        }
                        for (String str : permissionList) {
                            if (value.contains(str)) {
                                hasPermissionMatch = true;
                            }
                        }
                        // Stops at the first hit, so later attributes are not checked and at most
                        // the flags from this one value are set.
                        if (hasRappMatch || hasPluginMatch || hasPermissionMatch) {
                            return true;
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return false;
    }

    /**
     * Points assetManager and packageResources at the named package, with this activity's display
     * metrics. On failure it restores the previous pair and returns false. An empty name falls
     * back to the framework package "android".
     */
    protected boolean loadPackageResources(String packageName) {
        final AssetManager tmpAssets = assetManager;
        final Resources tmpPackageResources = packageResources;

        if (TextUtils.isEmpty(packageName)) {
            packageName = "android";
        }

        boolean success = true;
        try {
            final Context otherContext = createPackageContext(packageName, 0);
            assetManager = otherContext.getAssets();
            packageResources = new Resources(assetManager, getResources().getDisplayMetrics(), null);
        } catch (final PackageManager.NameNotFoundException e) {
            success = false;
            assetManager = tmpAssets;
            packageResources = tmpPackageResources;
        } catch (final RuntimeException e) {
            success = false;
            LogUtils.d("MANIFEST_TAG", "error configuring for package: " + packageName + " " + e.getMessage());
            assetManager = tmpAssets;
            packageResources = tmpPackageResources;
        }
        return success;
    }

    private String resolveStringRef(String value, Resources packageResources) {
        if (value != null && value.startsWith("@") && packageResources != null) {
            try {
                value = packageResources.getString(Integer.parseInt(value.substring(1)));
            } catch (final NumberFormatException ignored) {
            } catch (final RuntimeException ignored) {
            }
        }
        return value;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Lists installed packages that lack the system and updated-system flags, leaving out the
     * app's own package. Each entry carries icon, label, name, version and APK size.
     */
    public List<AppInfo_s> loadInstalledApps() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        String apksize;
        int apksize_c;
        String apkSource;
        List<AppInfo_s> list = new ArrayList<>();
        List<PackageInfo> packageInfoList;
        PackageManager packageManager = getPackageManager();
        packageInfoList = getPackageManager().getInstalledPackages(0);// 获取应用列表
        Iterator<PackageInfo> iterList = packageInfoList.iterator();

        while (iterList.hasNext()) {
            PackageInfo packageInfo = iterList.next();

            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) // 非系统应用
            {
                apkSource = packageInfo.applicationInfo.publicSourceDir;//获取apk源码路径
                File apkFile = new File(apkSource);
                // File length cast to int, then formatted into readable text for the size field.
                apksize_c = (int) apkFile.length();
                apksize = String.valueOf(FileSizeFormatter.formatSize(apksize_c));//应用大小转换
                versionName = packageInfo.versionName;
                appLabel = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                appIcon = packageInfo.applicationInfo.loadIcon(packageManager);
                packageName = packageInfo.packageName;
                AppInfo_s temp = new AppInfo_s();

                // This package's label and icon are already loaded when it is skipped; it is only
                // left out of the list.
                if (packageName.equals("com.changhong.dalvino")) {
                    continue;//过滤自己
                }
                temp.setAppIcon(appIcon);
                temp.setAppLabel(appLabel);
                temp.setPkgName(packageName);
                temp.setVersionName(versionName);
                temp.setApksize(apksize);
                temp.setApksize_c(apksize_c);
                list.add(temp);
            }
        }
        return list;
    }

    /**
     * One ImageView per scanned app showing its icon; pages are matched to views by identity.
     */
    private class AppIconPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(NewAnQuanActivity.this);
            view.setImageDrawable(pagerApps.get(position).getAppIcon());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pagerApps.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Fades the view in while sliding it up 150 pixels over 500 ms, and keeps the final frame.
     */
    private void playEntryAnimation(View view) {
        AlphaAnimation animationAlpha = new AlphaAnimation(0, 1);
        TranslateAnimation animationTranslate = new TranslateAnimation(0, 0, 150, 0);
        AnimationSet set = new AnimationSet(true);
        set.setDuration(500);  //持续时间
        set.addAnimation(animationAlpha);
        set.addAnimation(animationTranslate);
        set.setFillAfter(true);     //停留在最后一帧动画
        set.setFillEnabled(true);  //是否使用fillAfter（）
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * 从服务器获取json 为plugin 和rapp规则赋值
     */
    private ArrayList<HashMap<String, Object>> fetchRules(String url) {
        // Posts an empty JSON object to the rule URL and reads its "list" array. Each entry's
        // "content" string becomes one rule in the list chosen by the URL. The returned maps also
        // keep id and title.
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        try {

            // The system property "dalvino.rules", when set, replaces the built-in host prefix;
            // the checks below still match on the original url string.
            URI uri = new URI(url.replace("http://rules.appstore.example/", System.getProperty("dalvino.rules", "http://rules.appstore.example/")));

            HttpPost httpPost = new HttpPost(uri);
            JSONObject jsonObject = new JSONObject();


            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            httpPost.setEntity(stringEntity);
            final DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            String result = EntityUtils.toString(httpResponse.getEntity());

            JSONObject rootJSON = new JSONObject(result);
            JSONArray arrayList = rootJSON.getJSONArray("list");
            final List<String> contents = new ArrayList<>();
            for (int i = 0; i < arrayList.length(); i++) {
                JSONObject obj = (JSONObject) arrayList.opt(i);
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("id", obj.optString("id"));
                hashMap.put("title", obj.optString("title"));
                hashMap.put("content", obj.optString("content"));
                list.add(hashMap);
                contents.add(obj.optString("content"));
            }
            final List<String> target;
            if (url.contains("http://rules.appstore.example/app/plugin")) {
                target = pluginList;
            } else if (url.contains("http://rules.appstore.example/app/rapp")) {
                target = rappList;
            } else {
                target = wlist;
            }
            // The list swap is posted to the main thread so that it never overlaps checkManifest
            // reading the same lists.
            uiHandler.post(() -> {
                target.clear();
                target.addAll(contents);
            });
            // The white-list fetch is the last of the three, so its message 2 starts the rule pass
            // after the other lists have been posted.
            if(url.contains("http://rules.appstore.example/app/wlist")){
                Message message = uiHandler.obtainMessage();
                message.what = 2;
                uiHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Message 2 is sent even when the white-list fetch fails, so the scan still reaches a
            // result, using whatever lists are present.
            if(url.contains("http://rules.appstore.example/app/wlist")){
                Message message = uiHandler.obtainMessage();
                message.what = 2;
                uiHandler.sendMessage(message);
            }
        }
        return list;
    }

    @Override
    public void uninstallFinish(String pkgName, boolean success) {
        super.uninstallFinish(pkgName, success);
        if (success) {
            for (AppInfo_s info : riskyApps) {
                if (info.getPkgName().equals(pkgName)) {
                    info.isDelete = true;
                    appListAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
