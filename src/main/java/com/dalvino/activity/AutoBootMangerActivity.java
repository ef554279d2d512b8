/*
 * Hosts an AutoBootScreen and connects it to PermissionService. onCreate loads the screen and
 * binds the service, and once connected the service's finished filter results are forwarded to the
 * screen through updateQueue, but only while the current screen is an AutoBootScreen. On a later
 * resume it checks whether a package whose uninstall was pending is really gone and, if so, runs
 * the uninstall fallback. The unbound flag is shared by finish and onDestroy so the service is
 * unbound only once.
 */
package com.dalvino.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import base.screen.BaseScreen;
import base.utils.AppUninstallUtils;
import base.utils.AppUtils;
import base.utils.LogUtils;

import com.dalvino.bean.IntentFilterInfo;
import com.dalvino.screen.AutoBootScreen;
import com.dalvino.service.PermissionService;

import java.util.ArrayList;

public class AutoBootMangerActivity extends BaseActivity2{
    /**
     * Stays false until the first onResume, so the resume that follows onCreate skips the
     * uninstall check. finish sets it back to false.
     */
    private boolean resumed;
    private PermissionService permissionService;
    /**
     * finish and onDestroy can both run for the same activity, and this flag makes only the first
     * one call unbindService.
     */
    private boolean unbound=false;
    private ServiceConnection connection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //连接成功
            permissionService=(((PermissionService.PermissionBinder)service).getService());
            permissionService.setListener(new PermissionService.FilterCallback() {
                @Override
                public void onFinished(ArrayList<IntentFilterInfo> infoList, boolean modified) {
                    BaseScreen currentScreen = getCurScr();
                    // Results are dropped when the screen has been replaced by anything other than
                    // an AutoBootScreen.
                    if (currentScreen == null || !(currentScreen instanceof AutoBootScreen)) {
                        return;
                    }
                    LogUtils.d("AutoBootMangerActivity", "onQueueModified");
                    AutoBootScreen autoBootScreen = (AutoBootScreen) currentScreen;
                    autoBootScreen.updateQueue(infoList, modified);
                }

                @Override
                public void onStarted(ArrayList<IntentFilterInfo> intentFilterInfos) {
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unbound=false;
        // The "accelerate" extra defaults to false when the intent does not carry it.
        AutoBootScreen autoBootScreen = new AutoBootScreen(this, getIntent().getBooleanExtra("accelerate", false));
        super.setCurScr(autoBootScreen);
        autoBootScreen.load();
        BaseActivity.getInstance().waitFocus(autoBootScreen.getDefaultFocus());
        bindService(new Intent(this, PermissionService.class),connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseScreen curScr=getCurScr();
        // Returns on the first resume or when no uninstall is pending, and casts the current
        // screen to AutoBootScreen without checking its type.
        if(!resumed||!((AutoBootScreen)curScr).isUninstallPending()) {
            resumed=true;
            return;
        }
        String pkg=((AutoBootScreen)curScr).getUninstallingPkg();
        if(pkg==null||pkg.equals(""))return;
        AppUtils.refresh();
        // If the package is gone, the fallback runs and the pending name is cleared so a later
        // resume does not handle it again. If it is still installed, it stays pending for the next
        // resume.
        if(!AppUtils.isInstalled(this,pkg)){
            LogUtils.d("AutoBootMangerActivity", "onResume deleteFallBack");
            AppUninstallUtils.deleteFallBack(pkg, "", this);
            ((AutoBootScreen)curScr).setUninstallingPkg("");
        }
    }

    @Override
    public void finish() {
        if(!unbound) {
            unbindService(connection);
            unbound=true;
        }
        resumed=false;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if(!unbound) {
            unbindService(connection);
            unbound=true;
        }
        super.onDestroy();
    }
}
