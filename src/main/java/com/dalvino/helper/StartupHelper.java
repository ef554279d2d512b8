package com.dalvino.helper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import base.utils.EventMessage;

import com.dalvino.bean.EventBean;

import org.greenrobot.eventbus.EventBus;

/**
 * Start-up work of the main screen: it listens for apps being installed and removed and posts
 * them on the EventBus (EventMessage 4099 with the package installed, EventBean 3 with the
 * package removed).
 */
public class StartupHelper {

    private static Application registered;

    /**
     * Registers the receiver once for the application.
     */
    public static synchronized void init(Application application) {
        if (registered == application) {
            return;
        }
        registered = application;
        BroadcastReceiver packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getData() == null) {
                    return;
                }
                String pkg = intent.getData().getSchemeSpecificPart();
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    EventBus.getDefault().post(new EventMessage(4099, pkg));
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !replacing) {
                    EventBus.getDefault().post(new EventBean(3, pkg));
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        application.registerReceiver(packageReceiver, filter);
    }
}
