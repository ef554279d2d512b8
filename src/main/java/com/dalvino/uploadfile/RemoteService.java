/*
 * Android service that starts the phone-to-device file transfer web server. Each start command
 * initialises app config and startup helpers, builds a WebServerManager and starts it. Destroying
 * the service stops that manager, and binding is not supported.
 */
package com.dalvino.uploadfile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.helper.StartupHelper;
import com.dalvino.uploadfile.core.WebServerManager;

/**
 * <b>功能描述：</b>手机数据传输服务 <br>
 */
public class RemoteService extends Service {
    private final String TAG = "RemoteService";
    private WebServerManager webServerManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webServerManager != null)
            webServerManager.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppConfig.init(getApplication().getApplicationContext());
        StartupHelper.init(getApplication());
        try {
            webServerManager = new WebServerManager();
            webServerManager.start();
        } catch (Exception ignored) {
        }
        // Not sticky, so if the process is killed the system does not restart the service until
        // another start request arrives.
        return START_NOT_STICKY;
    }

}
