/*
 * Runs the home screen activity. On creation it reads the device's CPU, memory and storage
 * figures, resumes a pending download, and 200 ms later uploads those figures with model,
 * resolution and IDs. It reuses a cached MainScreen when one exists, otherwise builds one and
 * picks its tab from the launching intent. Several callback requests then store welcome-page
 * settings, apply tab backgrounds and set the search WebSocket address, and a 3-second timer
 * updates the white list. EventBus messages and install callbacks keep the screen's app lists
 * current until onDestroy disposes the timer and unregisters.
 */
package com.dalvino.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import base.utils.AppUninstallUtils;
import base.utils.AppUtils;
import base.utils.DeviceInfoUtil;
import base.utils.EventMessage;
import base.utils.LogUtils;
import base.utils.SystemUtils;

import com.dangbei.update.UpdateChecker;
import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dalvino.DangBeiStoreApplication;
import com.dalvino.api.ApiClient;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.cache.CacheCleaner;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.image.BitmapLoader;
import com.dalvino.bean.ALLWelcomePageData;
import com.dalvino.bean.DeviceBean;
import com.dalvino.bean.EventBean;
import com.dalvino.bean.MainTabBgBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.flagment.BaseFlagment;
import com.dalvino.helper.AppClassificationListHelper;
import com.dalvino.helper.StartupHelper;
import com.dalvino.helper.TencentAppInfoHelper;
import com.dalvino.helper.WhiteListHelper;
import com.dalvino.provider.dal.utils.collection.ListUtils;
import com.dalvino.screen.DeviceInfoScreen;
import com.dalvino.screen.MainScreen;
import com.dalvino.uploadfile.tool.FileFormatter;
import com.dalvino.view.StorageUtil;
import com.dalvino.view.ViewSetup;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Main extends BaseActivity {
    /**
     * Static flag set to true at the end of the screen setup in onCreate; nothing in this class
     * sets it back to false.
     */
    public static boolean initialized = false;

    private MainScreen mainScreen;
    /**
     * These three start empty and are filled by the read methods; when collection fails the
     * exceptions are swallowed, so whatever value they hold at that point is what buildDeviceBean
     * sends.
     */
    private String cpuModel = "";
    private String memory = "";
    private String storage = "";

    private int retryCount = 0;      //cpu信息无法采集到的情况下尝试采集的次数
    /**
     * Holds the one-shot timer from scheduleWhiteListCheck so onDestroy can cancel it.
     */
    private Disposable disposable;

    public void checkUpdate(){
        UpdateChecker.check(this,"YOUR_UPDATE_APP_KEY",AppUtils.getChannel(getApplicationContext()));
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        readCpuInfo();
        readMemInfo();
        readStorageInfo();
        resumeDownloadTask();
        uploadDeviceInfo();

        // A View can have only one parent, so a cached screen is first detached from its previous
        // parent before it is made current and rebound with attach.
        mainScreen = (MainScreen) CacheCleaner.get("main");
        if (mainScreen != null) {
            ViewGroup parent = (ViewGroup) mainScreen.getParent();
            if (parent != null) {
                parent.removeView(mainScreen);
            }
            setCurScr(mainScreen);
            mainScreen.attach(this);
        } else {
            mainScreen = new MainScreen(this);
            setCurScr(mainScreen);
            ViewSetup.prepare();
            mainScreen.init();
            Intent intent = getIntent();
            if (intent != null) {
                // The tab extra defaults to 1 and only 2 to 5 are honoured here, so a push with
                // index 7 or 0, or an intent without the extra, opens tab 1.
                int pushTabIndex = intent.getIntExtra("main_tab_index", 1);
                if (pushTabIndex >= 2 && pushTabIndex <= 5) {
                    mainScreen.selectTab(pushTabIndex);
                } else {
                    mainScreen.selectTab(1);
                }
            } else {
                mainScreen.selectTab(1);
            }
        }
        initialized = true;

        //欢迎页请求
        ApiClient.requestWelcome("welcome", new ResultCallback<ALLWelcomePageData>() {
            @Override
            public void onSuccess(ALLWelcomePageData response) {
                handleWelcomeData(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String resopnse) {

            }

            public void handleWelcomeData(ALLWelcomePageData welcomeData) {
                // The welcome settings are persisted under fixed keys, and the image is loaded now
                // with a listener that ignores the result.
                AppUninstallUtils.put("WelcomeImageurl", welcomeData.getImgurl());//图片url
                AppUninstallUtils.put("WelcomeIsOpen", welcomeData.getIsopen());//是否显示
                AppUninstallUtils.put("begintime", welcomeData.getBegintime());//开屏时间
                AppUninstallUtils.put("endtime", welcomeData.getEndtime());//结束时间
                //预加载启动页图片
                BitmapLoader.loadImage(welcomeData.getImgurl(), new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());
            }
        });

        //tab背景请求
        ApiClient.requestTabBackground("tab_bg", new ResultCallback<MainTabBgBean>() {
            @Override
            public void onSuccess(final MainTabBgBean response) {
                handleTabBg(response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String resopnse) {

            }

            public void handleTabBg(final MainTabBgBean info) {
                // The background list is applied only when the response carries a non-empty list
                // and the screen exists; errors and empty data leave the tabs unchanged.
                if (info != null && info.getData() != null && !ListUtils.isEmpty(info.getData().getList()) && mainScreen != null) {
                    mainScreen.setTabBglist(info.getData().getList());
                }
            }
        });

        // The app list is requested only when isSameDay reports false.
        if (!FileFormatter.isSameDay(this)) {
            ApiClient.requestAppList();
        }

        StartupHelper.init(getApplication());

        //加载分类列表
        AppClassificationListHelper.getInstance().loadInBackground(this);

        //获取搜索用的ws地址
        ApiClient.requestWsServer("WS", new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleWsResult((String) response);
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String resopnse) {
                try {
                    JSONObject jsonObject = new JSONObject(resopnse);
                    URLs.SEARCH_WS_SERVER = "ws://" + jsonObject.optString("url");
                } catch (Exception e) {

                }
            }

            public void handleWsResult(String ws) {
            }
        });
        // Registration must be matched by the unregister in onDestroy, or the bus keeps a
        // reference to the destroyed activity.
        EventBus.getDefault().register(this);

        scheduleWhiteListCheck();
    }

    private void uploadDeviceInfo() {
        //延迟200ms发送设备信息
        new Handler().postDelayed(() -> {
            DeviceBean deviceBean = buildDeviceBean();
            if (deviceBean != null) {
                ApiClient.sendDeviceInfo("staticDeivieInfo", deviceBean, new ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleDeviceInfoSent((String) response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String resopnse) {


                    }

                    public void handleDeviceInfoSent(String result) {
                        // The follow-up request is made only after a successful send and only when
                        // AppConfig's parameter string is non-empty.
                        if (!TextUtils.isEmpty(AppConfig.tencentParam)) {
                            TencentAppInfoHelper.getInstance().request(AppConfig.tencentParam, true, null);
                        }
                    }
                });

            }
        }, 200L);
    }

    private String getScreenResolution() {
        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Produces width, then height, joined by "*", for example "1920*1080".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    private DeviceBean buildDeviceBean() {
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setDeviceName(SystemUtils.getDeviceModel());
        deviceBean.setMacAddr(SystemUtils.getMacAddress(this));
        deviceBean.setCpuModel(cpuModel);
        deviceBean.setStorage(storage);
        deviceBean.setMemory(memory);
        deviceBean.setResolution(getScreenResolution());
        deviceBean.setOsVersion(String.valueOf(SystemUtils.getOsVersion()));
        deviceBean.setAndroidVersion(SystemUtils.getAndroidVersion());
        deviceBean.setDeviceId(SystemUtils.getDeviceId(this));
        return deviceBean;
    }

    private void resumeDownloadTask() {
        // The download lookup runs on a new thread, and only the entry stored under id "0" is
        // restarted, with its saved URL and id.
        new Thread(() -> {
            DownloadEntry entry = DownloadManager.getInstance(Main.this).getEntry("0");
            if (entry != null) {
                DownloadManager.getInstance(Main.this).start(true, entry.url, entry.id);
            }
        }).start();
    }

    /**
     * 采集设备Cpu型号
     */
    private void readCpuInfo() {
        DeviceInfoUtil.readInfo("cat /proc/cpuinfo", info -> {
            try {
                if (info != null) {
                    // The value comes from the "Processor" key. When it is missing, the
                    // placeholder is stored and the read is repeated until retryCount reaches 5,
                    // so there are at most six reads in all. If the key never appears, cpuModel
                    // keeps the placeholder.
                    cpuModel = info.get("Processor");
                    if (cpuModel == null) {
                        cpuModel = "未知";
                        if (retryCount < 5) {
                            retryCount = retryCount + 1;
                            readCpuInfo();
                        }
                    } else {
                        // The value is truncated before it is trimmed, so the result can be
                        // shorter than 16 characters. For example, a 20-character name becomes its
                        // first 16 characters, and any trailing space among them is then removed.
                        if (cpuModel.length() > 16) {
                            cpuModel = cpuModel.substring(0, 16);
                        }
                        cpuModel = cpuModel.trim();
                    }
                }

            } catch (Exception e) {

            }

        }, DeviceInfoUtil.DeviceType.cpu);
    }

    /**
     * 采集设备存储容量
     */
    private void readStorageInfo() {
        try {
            HashMap<String, String> rtnStorageInfo = DeviceInfoUtil.getStorageInfo(BaseActivity.getInstance());
            if (rtnStorageInfo != null) {
                storage = "";
                for (Map.Entry<String, String> entry : rtnStorageInfo.entrySet()) {
                    String totalVal = entry.getValue();
                    if (totalVal.contains(",")) {
                        totalVal = totalVal.replace(",", ".");
                    }
                }
                // h1 is the system size and h2 the SD size. With external storage mounted and the
                // two sizes different, the combined total is reported, or the "devkj" value from
                // DeviceInfoScreen.infoMap when that is non-empty. Otherwise only the system size
                // is reported.
                long h1 = StorageUtil.get_SysSize();
                long h2 = StorageUtil.get_sdSize();
                String type = String.valueOf(StorageUtil.formatSize(h1 + h2));
                String hostType = String.valueOf(StorageUtil.formatSize(h1));
                if (!(DeviceInfoScreen.infoMap.get("devkj") == null || (DeviceInfoScreen.infoMap.get("devkj")).equals(""))) {
                    type = DeviceInfoScreen.infoMap.get("devkj");
                }
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    if (h2 != h1) {
                        storage = type;
                    } else {
                        storage = hostType;
                    }
                } else {
                    storage = hostType;
                }

                // This device model always reports a fixed "8G", overriding the computed value.
                if (SystemUtils.getDeviceModel().equals("MiTV2")) {
                    storage = "8G";
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 采集设备内存容量
     */
    private void readMemInfo() {
        DeviceInfoUtil.readInfo("cat /proc/meminfo", meminfo -> {
            try {
                if (meminfo != null) {
                    // This device model uses a fixed value instead of MemTotal.
                    if (SystemUtils.getDeviceModel().equals("MiTV2")) {
                        memory = String.valueOf(1863);
                    } else {
                        memory = meminfo.get("MemTotal");
                    }
                    // The stored value is divided by 1024 and formatted to two decimals, so 1863
                    // gives 1.819… and then "1.82G". If the value can't be parsed as a number, the
                    // exception is swallowed and memory keeps the unconverted string.
                    double i = (double) Double.valueOf(memory) / 1024;
                    memory = String.format("%.2f", i) + "G";

                }
            } catch (Exception e) {

            }
        }, DeviceInfoUtil.DeviceType.mem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the timer stops the white-list update from running after the activity is gone.
        disposable.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();

        if (intent != null) {
            // The tab is switched only while the application's switch flag is set. The flag is
            // cleared afterwards so later resumes keep the current tab. Here any index of 1 or
            // more is accepted, unlike the 2 to 5 range in onCreate.
            if (DangBeiStoreApplication.getInstance().needSwitchTab()) {
                int tab_index = intent.getIntExtra("main_tab_index", 1);
                if (tab_index >= 1 && mainScreen != null) {
                    mainScreen.setCurTab(tab_index);
                    DangBeiStoreApplication.getInstance().setNeedSwitchTab(false);
                }

            }
        }
        // On every resume the screen is refreshed and the current fragment, if any, is updated.
        mainScreen.refresh();
        BaseFlagment bf = mainScreen.getCurFlagment();
        if (bf != null) {
            bf.update();
        }
    }

    /**
     * 3s之后获取项目列表和白名单
     */
    private void scheduleWhiteListCheck() {
        // The timer emits once after 3 seconds, and observeOn moves the white-list update onto the
        // main thread.
        disposable = io.reactivex.Observable.timer(3L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    LogUtils.d("getProjectOrWhiteList", "AndroidUtil:  from net start");
                    WhiteListHelper.getInstance().update(Main.this);
                });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void installFinish(String pkg, boolean success) {
        super.installFinish(pkg, success);
        // Only a successful install updates the screen's app lists; a failed one goes through the
        // base class only.
        if (success && mainScreen != null) {
            mainScreen.onAppInstalled(pkg);
            mainScreen.refreshInstalledApp(pkg);
        }
    }

    @Override
    public void uninstallFinish(final String pkg, boolean success) {
        super.uninstallFinish(pkg, success);
    }

    //接收app卸载事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appUninstalled(EventBean eventBean) {
        // Only events with code 3 are handled, and the event data's string form is taken as the
        // removed package name.
        if (eventBean.getEvent() == 3) {
            String packageName = eventBean.getData().toString();
            if (mainScreen != null) {
                mainScreen.onAppRemoved(packageName);
                mainScreen.refreshRemovedApp(packageName);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(EventMessage message) {
        if (message != null) {
            // Type 4099 reuses installFinish as a successful install of the package carried in the
            // message; type 4104 refreshes the whole screen when it exists.
            if (message.getType() == 4099) {
                String apkPkg = (String) message.getData();
                installFinish(apkPkg, true);
            } else if (message.getType() == 4104 && mainScreen != null) {
                mainScreen.refreshAll();
            }

        }
    }
}
