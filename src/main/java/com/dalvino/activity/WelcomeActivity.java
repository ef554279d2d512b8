/*
 * Runs the launch screen. It first checks, within about one second, that the config server's host
 * name resolves; if it does, it posts device data and then fetches the remote app config, and if
 * it does not, it goes straight to jumpToMain. The fetched config sets global flags and stored
 * preferences and decides whether a splash ad plays before leaving. The exit paths end by sending
 * message 1 to MainHandler, which routes to a target from the launch intent or starts Main with
 * the chosen tab, then finishes this activity. Service setup runs on its own thread alongside this
 * flow.
 */
package com.dalvino.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.AppUninstallUtils;
import base.utils.AppUtils;
import base.utils.JsonUtils;
import base.utils.LogUtils;

import com.dangbei.euthenia.manager.DangbeiAdManager;
import com.dangbei.euthenia.manager.OnAdDisplayListener;
import com.dangbei.euthenia.ui.IAdContainer;
import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dangbei.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.DangBeiStoreApplication;
import com.dalvino.R;
import com.dalvino.api.ApiClient;
import com.dalvino.api.URLs;
import com.dalvino.base.router.RouterHelper;
import com.dalvino.base.router.RouterInfo;
import com.dalvino.base.utils.cache.CacheCleaner;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.AppConfigBean;
import com.dalvino.bean.PostConfigBean;
import com.dalvino.helper.AppClassificationListHelper;
import com.dalvino.helper.DetailRouteHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.provider.bll.device.info.DeviceInfoManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class WelcomeActivity extends BaseActivity {

    private RelativeLayout backgroundLayout;
    private DisplayMetrics displayMetrics;
    /**
     * Tab passed to Main when nothing changes it, and the fallback when the launch intent has no
     * main_tab_index extra.
     */
    private final int defaultTabIndex = 1;
    /**
     * Tab handed to Main by MainHandler; jumpToMain overwrites it from the intent and may shift
     * it.
     */
    private int mainTabIndex = defaultTabIndex;
    private MainHandler handler = null;

    /**
     * Read from the fromadv extra. When it is true and jumpRouterInfo is set, MainHandler routes
     * to that target instead of opening Main.
     */
    private boolean fromAdvert = false;

    /**
     * Set when the ad ends by termination, skip or trigger, or when no ad container could be
     * created; onResume then sends message 1 again.
     */
    private boolean adFinished;
    private RouterInfo jumpRouterInfo;
    /**
     * Kept in a field so jumpToMain can read its extras later from network and ad callbacks.
     */
    private Intent launchIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_new);

        // A launch that only brought an existing task to the front closes this screen at once and
        // skips the whole startup flow, so handler and the other fields stay null.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            backgroundLayout = (RelativeLayout) findViewById(R.id.welcome_bg);
            displayMetrics = getResources().getDisplayMetrics();
            handler = new MainHandler(this);

            launchIntent = getIntent();
            if (launchIntent != null) {
                fromAdvert = launchIntent.getBooleanExtra("fromadv", false);
                jumpRouterInfo = (RouterInfo) launchIntent.getSerializableExtra("jumpconfig");
            }

            // 检测Host是否可用, 去掉 http:// 或 https:// 前缀
            String host = URLs.GET_AD_SWITCH;
            int index = host.startsWith("http://") ? "http://".length() : host.startsWith("https://") ? "https://".length() : -1;
            host = host.substring(index);
            //只取掉 / 之前的host地址
            host = host.substring(0, host.indexOf("/"));
            // This check blocks the UI thread for up to one second while the name resolves.
            if (isHostReachable(host)) {
                //能访问服务器,才回传appConfig信息
                postAppConfig();
            } else {
                //否则, 不传递和获取, 直接进入首页
                jumpToMain();
            }

            // 在后台线程中初始化应用
            initApplication();
        }

    }

    /**
     * Runs initServices on a new thread so the splash screen is not held up; nothing waits for it
     * or checks its result.
     */
    private void initApplication() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                DangBeiStoreApplication.getInstance().initServices();
            }
        }.start();
    }


    /**
     * 检测设备能否访问服务器接口
     */
    public static boolean isHostReachable(String host) {
        // The name is resolved on a helper thread and the caller waits at most 1000 ms. A lookup
        // still running after that counts as unreachable and its thread is left to finish alone;
        // an exception, including an interrupt during join, also gives false.
        boolean result = false;
        try {
            HostResolver resolver = new HostResolver(host);
            Thread hostResolverThread = new Thread(resolver);
            hostResolverThread.start();
            hostResolverThread.join(1000);
            result = resolver.getResolvedAddress() != null;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    /**
     * Posts device data with a one-second client timeout. Both onResponse and onError go on to
     * fetchAppConfig; onSuccess passes the response to handleConfig, whose body is empty.
     */
    private void postAppConfig() {
        setNetworkTimeout(1);
        ApiClient.postAppConfig("postAppConfig", new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleConfig((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                fetchAppConfig();
            }

            @Override
            public void onResponse(String response) {
                PostConfigBean postConfigBean = JsonUtils.fromJson(response, PostConfigBean.class);
                // Area and operator are saved only when both are present. They go to persistent
                // storage and to DeviceInfoManager alike.
                if (postConfigBean != null && postConfigBean.getData() != null && postConfigBean.getData().getArea() != null && postConfigBean.getData().getOpe() != null) {
                    String area = postConfigBean.getData().getArea();
                    String operator = postConfigBean.getData().getOpe();
                    AppUninstallUtils.put("device_local_area", area);
                    AppUninstallUtils.put("device_network_operator", operator);
                    DeviceInfoManager.getInstance().setArea(area);
                    DeviceInfoManager.getInstance().setOperator(operator);
                }
                Log.d("dev_test", "postConfigBean = " + postConfigBean);
                //成功后,再请求config信息
                fetchAppConfig();
            }

            public void handleConfig(String response) {
            }
        });
    }

    /**
     * Requests the app config while the one-second timeout set here is still in force. Both
     * handleAppConfig and onError put the timeout back to 20 seconds before moving on.
     */
    private void fetchAppConfig() {
        setNetworkTimeout(1);
        ApiClient.getAppConfig("getAppConfig", new ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                handleAppConfig((AppConfigBean) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // On failure the app goes on with no config: the svdlovely flag is turned on and
                // the welfare switch is stored as "2".
                setNetworkTimeout(20);
                jumpToMain();
                AppConfig.svdlovelyEnabled = true;
                SharePreferenceSaveHelper.saveString2(DangBeiStoreApplication.getInstance(), "switch_discovery_welfare_off", "2");
            }

            @Override
            public void onResponse(String response) {
            }

            public void handleAppConfig(AppConfigBean appConfigBean) {
                setNetworkTimeout(20);
                if (appConfigBean != null && appConfigBean.getInfo() != null) {
                    AppConfigBean.InfoBean info = appConfigBean.getInfo();
                    // An ad_flg of "1" plays the splash ad, whose callbacks leave the screen
                    // later; any other value calls jumpToMain. The settings below are applied in
                    // both cases once this branch returns.
                    if (info.getAd_flg().equals("1")) {
                        showSplashAd();
                    } else {
                        jumpToMain();
                    }

                    // True only for the exact string "1".
                    AppConfig.svdlovelyEnabled = info.getSvdlovely_flg().equals("1");

                    AppConfig.downloadBoxImage = info.getDwnbox_img();
                    SharePreferenceSaveHelper.saveString2(DangBeiStoreApplication.getInstance(), "switch_discovery_welfare_off", info.getWel_flg());
                    // A null or empty system package list leaves the value stored earlier
                    // unchanged; the down-light value below follows the same rule.
                    if (!TextUtils.isEmpty(info.getWel_syspack())) {
                        SharePreferenceSaveHelper.saveString2(DangBeiStoreApplication.getInstance(), "fitter_system_packages", info.getWel_syspack());
                    }
                    AppConfig.activeApp = info.getActive_app();
                    DetailRouteHelper.getInstance().newDetailDevices = info.getNewdetail_devices();
                    AppClassificationListHelper.getInstance().refreshIfCodeChanged(DangBeiStoreApplication.getInstance(), info.getApplist_code());
                    String downLight = info.getDown_light();
                    if (!TextUtils.isEmpty(downLight)) {
                        SharePreferenceSaveHelper.saveString2(DangBeiStoreApplication.getInstance(), "downlight", downLight);
                    }
                } else {
                    jumpToMain();
                }
            }
        });
    }

    /**
     * Decides how the screen is left. With a null launchIntent nothing happens here and no message
     * is sent.
     */
    private void jumpToMain() {
        if (launchIntent != null) {
            String isClearStart = launchIntent.getStringExtra("clear");
            // The cache is cleared only when the clear extra is exactly the string "true".
            if (isClearStart != null && isClearStart.equals("true")) {
                CacheCleaner.clearCache();
            }
            String transfer = launchIntent.getStringExtra("transfer");
            mainTabIndex = launchIntent.getIntExtra("main_tab_index", defaultTabIndex);
            // A non-empty transfer extra with a tab from 1 to 3 shows a loading label and remaps
            // the tab: 1 becomes 2, 2 becomes 4 and 3 becomes 5. Any other case falls through to
            // the welcome image and keeps the tab exactly as given.
            if (!TextUtils.isEmpty(transfer) && mainTabIndex <= 3
                    && mainTabIndex >= 1) {
                // 存在设置推荐或者跳转 加载页面
                if (mainTabIndex == 1) {
                    mainTabIndex++;
                } else {
                    mainTabIndex += 2;
                }

                DimenUtils.init(this);
                TextView txt = new TextView(this);
                txt.setText("正在加载 ...");
                txt.setGravity(Gravity.CENTER);
                // The scaled pixel size is divided by scaledDensity because setTextSize expects
                // scaled pixels, not raw pixels.
                txt.setTextSize(DimenUtils.scaleTextSize(48) / displayMetrics.scaledDensity);
                txt.setTextColor(0xffffffff);
                // The 500 by 200 box is centred horizontally and sits 60 below the vertical centre
                // of the configured screen size.
                backgroundLayout.addView(txt, LayoutHelper.createParams(
                        (AppConfig.screenWidth - 500) / 2,
                        (AppConfig.screenHeight - 200) / 2 + 60, 500, 200));
                // Leaves after 300 ms so the loading label can be drawn first.
                handler.sendEmptyMessageDelayed(1, 300);
            } else {
                // Image URL and on/off switch come from values stored earlier, defaulting to ""
                // and 0.
                String welcomeImageurl = (String) AppUninstallUtils.get("WelcomeImageurl", "", this);
                int welcomeIsOpen = (int) AppUninstallUtils.get("WelcomeIsOpen", 0, this);
                showWelcomeImage(welcomeImageurl, welcomeIsOpen);
            }
        }
    }

    /**
     * 弹出广告
     */
    private void showSplashAd() {
        // With no container, adFinished is set and message 1 is sent at once.
        IAdContainer adContainer = DangbeiAdManager.getInstance().createSplashAdContainer(this);
        if (adContainer != null) {
            adContainer.setOnAdDisplayListener(new OnAdDisplayListener() {
                @Override
                public void onFetch() {
                }

                @Override
                public void onDisplaying() {
                }

                @Override
                public void onFailed(Throwable ae) {
                    LogUtils.log("ad", "onFailed");
                    // Failure falls back to jumpToMain, which may show the welcome image before
                    // leaving.
                    jumpToMain();
                }

                @Override
                public void onFinished() {
                    LogUtils.log("ad", "onFinished");
                    // Finished and closed only send the leave message. Unlike the three cases
                    // below, they do not set adFinished.
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onClosed() {
                    LogUtils.log("ad", "onClosed");
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onTerminated() {
                    LogUtils.log("ad", "onTerminated");
                    // Terminated, skipped and triggered also set adFinished, so a later onResume
                    // sends message 1 again.
                    adFinished = true;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onSkipped() {
                    LogUtils.log("ad", "onSkipped");
                    adFinished = true;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onTriggered() {
                    LogUtils.log("ad", "onTriggered");
                    adFinished = true;
                    handler.sendEmptyMessage(1);
                }
            });
            adContainer.open(false);
        } else {
            adFinished = true;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onResume() {
        // After the ad has ended, each return to this screen sends the leave step again.
        if (adFinished) {
            handler.sendEmptyMessage(1);
        }
        super.onResume();
    }

    /**
     * 欢迎页
     */
    @SuppressLint("SetTextI18n")
    private void showWelcomeImage(String welcomeImageurl, int welcomeIsOpen) {
        DimenUtils.init(this);
        // With no stored URL the background stays as it is, but the channel label and delayed exit
        // below still run.
        if (!TextUtils.isEmpty(welcomeImageurl)) {
            long begintime = (long) AppUninstallUtils.get("begintime", 0L, WelcomeActivity.this);
            long endtime = (long) AppUninstallUtils.get("endtime", 0L, WelcomeActivity.this);
            long nowtimestamp = System.currentTimeMillis() / 1000;
            // 根据开关和时间戳判断是否展示欢迎页
            if (welcomeIsOpen == 1) {
                // Shown only when the switch is 1 and the current time in seconds is inside
                // begintime..endtime inclusive, or when both bounds are 0. For example, with begin
                // 100 and end 200, a time of 150 shows it and 201 does not.
                if ((nowtimestamp >= begintime && nowtimestamp <= endtime) || ((begintime == 0 && endtime == 0))) {
                    // The image loads asynchronously and becomes the layout background whenever it
                    // arrives.
                    ImageLoader.load(this, welcomeImageurl, resource -> backgroundLayout.setBackgroundDrawable(resource));
                }
            }
        }
        // Seven channel names each pick a column of the partner text table, 0 to 6; any other
        // channel adds no label.
        switch (AppUtils.getChannel(WelcomeActivity.this)) {
            case "5th":
                showPartnerText(displayMetrics, 0);
                break;
            case "lingyun":
                showPartnerText(displayMetrics, 1);
                break;
            case "weixing":
                showPartnerText(displayMetrics, 2);
                break;
            case "fengying":
                showPartnerText(displayMetrics, 3);
                break;
            case "xmate":
                showPartnerText(displayMetrics, 4);
                break;
            case "yidian":
                showPartnerText(displayMetrics, 5);
                break;
            case "DY":
                showPartnerText(displayMetrics, 6);
                break;
        }
        // Leaves after 500 ms whether or not the background image has loaded by then.
        handler.sendEmptyMessageDelayed(1, 500);
    }

    private void showPartnerText(DisplayMetrics displayMetrics, int index) {
        String[][] partnerLangSets = {{"远航战略合作伙伴", "青禾战略合作伙伴", "明川战略合作伙伴","晨光战略合作伙伴","海阔战略合作伙伴","松石战略合作伙伴","QX战略合作伙伴"},
                {"遠航戰略合作夥伴", "青禾戰略合作夥伴", "明川戰略合作夥伴","晨光戰略合作夥伴","海闊戰略合作夥伴","松石戰略合作夥伴","QX戰略合作夥伴"}};
        String partnerText;
        // AppConfig.language picks the row and must be 0 or 1. index must be 0..6.
        partnerText = partnerLangSets[AppConfig.language][index];
        TextView txt2 = new TextView(this);
        txt2.setTextColor(0xffffffff);
        txt2.setText(partnerText);
        // Scaled to 32 and divided by scaledDensity, the same way as the loading label.
        txt2.setTextSize(DimenUtils.scaleTextSize(32) / displayMetrics.scaledDensity);

        // The box is 600 by 80 and starts 400 left of the configured screen width, 80 above its
        // bottom edge.
        backgroundLayout.addView(txt2, LayoutHelper.createParams(
                (AppConfig.screenWidth - 400),
                (AppConfig.screenHeight - 80), 600, 80, false));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed, so the user cannot leave the splash screen in the middle of
        // the startup flow.
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Handles only message 1, the single leave step. It holds the activity weakly, but as an inner
     * class it also reads fromAdvert, jumpRouterInfo and mainTabIndex straight from the outer
     * instance.
     */
    private class MainHandler extends Handler {
        WeakReference<WelcomeActivity> activityRef;

        MainHandler(WelcomeActivity activity) {
            activityRef = new WeakReference<WelcomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Stops if the activity has already been collected.
                    if (activityRef == null || activityRef.get() == null)
                        return;
                    WelcomeActivity activity = activityRef.get();
                    // A launch from an advert that carries a router target opens that target
                    // instead of Main. Both branches use the zoomout exit animation and finish
                    // this activity.
                    if (fromAdvert && jumpRouterInfo != null) {
                        RouterHelper.route(WelcomeActivity.this, jumpRouterInfo);
                        activity.overridePendingTransition(0, R.anim.zoomout);
                        AppUtils.getInstance().finishActivity(activity);
                    } else {
                        Intent mainIntent = new Intent(activity, Main.class);
                        mainIntent.putExtra("main_tab_index", mainTabIndex);
                        activity.startActivity(mainIntent);
                        activity.overridePendingTransition(0, R.anim.zoomout);
                        AppUtils.getInstance().finishActivity(activity);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 检测设备能否访问服务器接口
     */
    private static class HostResolver implements Runnable {
        /**
         * Written by the resolver thread and read by the waiting caller. Both accessors are
         * synchronized so the result is visible across the two threads.
         */
        private InetAddress resolvedAddress;
        private String host;

        HostResolver(String host) {
            this.host = host;
        }

        @Override
        public void run() {
            try {
                // On any failure resolvedAddress stays null, which isHostReachable reads as
                // unreachable.
                setResolvedAddress(InetAddress.getByName(host));
            } catch (Exception e) {
                try {
                    handleResolveError(e);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }

        /**
         * Wraps non-IO exceptions in an IOException and throws it back to run, which prints it. An
         * IOException is thrown again and caught here just to print its stack trace. Either way
         * the lookup ends with no address.
         */
        private void handleResolveError(Exception e) throws IOException {
            if (!(e instanceof IOException)) {
                throw new IOException(e);
            }
            try {
                throw e;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        public synchronized void setResolvedAddress(InetAddress ia) {
            resolvedAddress = ia;
        }

        public synchronized InetAddress getResolvedAddress() {
            return resolvedAddress;
        }
    }

    /**
     * Sets the shared OkHttp client's timeout in seconds, doing nothing when getInstance returns
     * null.
     */
    private void setNetworkTimeout(int s) {
        if (OkHttpClientManager.getInstance() != null) {
            OkHttpClientManager.getInstance().setOkHttpTimeOut(s, TimeUnit.SECONDS);
        }
    }
}
