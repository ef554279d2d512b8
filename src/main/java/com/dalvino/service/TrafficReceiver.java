package com.dalvino.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.Set;

/**
 * Receives the traffic monitor's actions (monitor begin and end, window show and hide) and
 * hands them to the listener. The show action carries the window's corner (0 to 3) as
 * "traffic_monitor_window_pos", each action may carry its sender as "source".
 */
public class TrafficReceiver extends BroadcastReceiver {

    public static final String ACTION_BEGIN = "com.dangbeimarekt.receiver.traffic.action.act.monitor.begin";
    public static final String ACTION_END = "com.dangbeimarekt.receiver.traffic.action.act.monitor.end";
    public static final String ACTION_HIDE = "com.dangbeimarekt.receiver.traffic.action.window.hide";
    public static final String ACTION_SHOW = "com.dangbeimarekt.receiver.traffic.action.window.show";

    public interface TrafficListener {
        void onAction(String action, String source);

        void onMonitorEnd();

        void onMonitorBegin();

        void onShowWindow(int position);

        void onHideWindow();
    }

    private static TrafficReceiver registered;
    private final TrafficListener listener;

    private TrafficReceiver(TrafficListener listener) {
        this.listener = listener;
    }

    /**
     * Listens for the actions, in place of the receiver registered before.
     */
    public static synchronized void register(Context context, TrafficListener listener, Set<String> actions) {
        Context app = context.getApplicationContext();
        unregister(app);
        registered = new TrafficReceiver(listener);
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(registered, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(registered, filter);
        }
    }

    /**
     * Stops listening, once the service that registered is gone.
     */
    public static synchronized void unregister(Context context) {
        if (registered != null) {
            context.getApplicationContext().unregisterReceiver(registered);
            registered = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        listener.onAction(action, intent.getStringExtra("source"));
        if (ACTION_BEGIN.equals(action)) {
            listener.onMonitorBegin();
        } else if (ACTION_END.equals(action)) {
            listener.onMonitorEnd();
        } else if (ACTION_SHOW.equals(action)) {
            listener.onShowWindow(intent.getIntExtra("traffic_monitor_window_pos", 0));
        } else if (ACTION_HIDE.equals(action)) {
            listener.onHideWindow();
        }
    }
}
