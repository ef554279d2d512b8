package com.dalvino;

import android.app.Application;
import android.content.Intent;

import com.dalvino.base.inject.component.AppComponent;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.service.MonitorService;
import com.dangbei.www.okhttp.manager.OkHttpClientManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: the image loader is set up at once, the network client and the downloader
 * by initServices, off the main thread, which also starts the background monitor.
 */
public class DangBeiStoreApplication extends Application {

    private static DangBeiStoreApplication instance;

    /** What each page's ViewerComponent is built on. */
    public AppComponent appComponent;

    /** While set, Main shows the tab that its intent names when it resumes. */
    private boolean needSwitchTab;

    public static DangBeiStoreApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appComponent = new AppComponent(this);
        AppConfig.autoUpdateEnabled = "true".equals(SharePreferenceSaveHelper.getString3(this, "autoUpdate"));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void initServices() {
        OkHttpClientManager.getInstance();
        DownloadManager.getInstance(this);
        startService(new Intent(this, MonitorService.class));
    }

    public boolean needSwitchTab() {
        return needSwitchTab;
    }

    public void setNeedSwitchTab(boolean needSwitchTab) {
        this.needSwitchTab = needSwitchTab;
    }
}
