package com.dalvino.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dalvino.downloader.entities.DownloadEntry;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Carries the "download added" broadcast that a page sends when it starts a download (extras
 * "download_entry" and "app_from_where") to the listeners registered for it.
 */
public class AppDownloadReceiver extends BroadcastReceiver {

    public static final String ACTION_ADD = "com.dalvino.download.receiver.app.download.receiver.add";

    public static class Constants {
        /** Where a download was started: in this app, or pushed from a phone. */
        public enum EnumAppSource {
            dalviNo_app, remote_push
        }
    }

    public interface DownloadReceiverListener {
        void onEntryAdded(DownloadEntry entry, Constants.EnumAppSource appSource);
    }

    private static final Map<Context, AppDownloadReceiver> registered = new WeakHashMap<>();

    private final DownloadReceiverListener listener;

    AppDownloadReceiver(DownloadReceiverListener listener) {
        this.listener = listener;
    }

    public static synchronized void register(Context context, DownloadReceiverListener listener) {
        unregister(context);
        AppDownloadReceiver receiver = new AppDownloadReceiver(listener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(ACTION_ADD), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(ACTION_ADD));
        }
        registered.put(context, receiver);
    }

    public static synchronized void unregister(Context context) {
        AppDownloadReceiver receiver = registered.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onEntryAdded((DownloadEntry) intent.getSerializableExtra("download_entry"),
                (Constants.EnumAppSource) intent.getSerializableExtra("app_from_where"));
    }
}
