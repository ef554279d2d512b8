package com.dalvino.uploadfile.core.handler;

import com.dalvino.uploadfile.entity.UploadFileEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands what the upload handler reports on to the registered listeners.
 */
public class UploadListenerManager {

    private static final List<FileUpLoadListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(FileUpLoadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(FileUpLoadListener listener) {
        listeners.remove(listener);
    }

    static void notifyStarted(UploadFileEntity entry) {
        for (FileUpLoadListener listener : listeners) {
            listener.onUploadStarted(entry);
        }
    }

    static void notifyProgress(long percent, long speed) {
        for (FileUpLoadListener listener : listeners) {
            listener.onUploadProgress(percent, speed);
        }
    }

    static void notifyCompleted(UploadFileEntity entry) {
        for (FileUpLoadListener listener : listeners) {
            listener.onUploadCompleted(entry);
        }
    }
}
