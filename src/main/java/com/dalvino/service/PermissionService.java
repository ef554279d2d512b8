/*
 * Applies a list of component enabled or disabled changes on a worker thread and reports the start
 * and end to one registered callback. Clients bind to get the instance through PermissionBinder
 * and call setListener; a start command whose extras carry the list under "filterInfos" then
 * passes it to applyFilters. The callbacks run on the worker thread, not the main thread.
 */
package com.dalvino.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.dalvino.bean.IntentFilterInfo;
import com.dalvino.module.autoboot.AutoBootHelper;

import java.util.ArrayList;

public class PermissionService extends Service {
    /**
     * Holds a single listener that setListener replaces; when it is null, progress is not
     * reported.
     */
    private FilterCallback listener;

    @Override
    public IBinder onBind(Intent intent) {
        return new PermissionBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            handleIntent(intent, startId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the process dies after a start, the system redelivers the same intent, so its list
        // would be applied again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void handleIntent(Intent intent, int startId) {
        Bundle bundle = intent.getExtras();
        // A missing key leaves infos null and nothing is applied; a null extras bundle throws, and
        // onStartCommand catches it.
        ArrayList<IntentFilterInfo> infos = bundle.getParcelableArrayList("filterInfos");
        if (infos == null)
            System.out.println("NULL");
        else {
            applyFilters(infos);
        }
    }

    private void applyFilters(ArrayList<IntentFilterInfo> infos) {
        // Each call starts its own thread, so overlapping start commands apply their lists
        // concurrently.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    notifyStarted(infos);
                    // Because succeed starts false, an empty list is reported as failed.
                    boolean succeed = false;
                    for (IntentFilterInfo info : infos) {
                        succeed = AutoBootHelper.setComponentEnabled(PermissionService.this, info.componentInfo, info.isNewState());
                        // Stops at the first failed change; changes already made stay applied, and
                        // the callback learns only that the batch failed, not which entry failed.
                        if (!succeed) {
                            break;
                        }
                        try {
                            Thread.sleep(50L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    notifyFinished(infos, succeed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    private void notifyStarted(ArrayList<IntentFilterInfo> infos) {
        if (listener != null) {
            listener.onStarted(infos);
        }
    }

    private void notifyFinished(ArrayList<IntentFilterInfo> infos, boolean succeed) {
        if (listener != null) {
            listener.onFinished(infos, succeed);
        }
    }

    public void setListener(FilterCallback listener) {
        this.listener = listener;
    }

    public interface FilterCallback {
        public void onStarted(ArrayList<IntentFilterInfo> infos);

        public void onFinished(ArrayList<IntentFilterInfo> infos, boolean succeed);
    }

    /**
     * A local binder that returns the service object itself, so only clients in the same process
     * can use setListener.
     */
    public class PermissionBinder extends Binder {
        public PermissionService getService() {
            return PermissionService.this;
        }
    }
}
