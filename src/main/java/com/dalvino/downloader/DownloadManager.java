package com.dalvino.downloader;

import android.content.Context;

import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.storage.DownloadStorage;
import com.dangbei.www.okhttp.manager.OkHttpClientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files over HTTP into the app's "download" folder, three at a time, keeping each
 * entry's state and length in DownloadStorage so that a download can go on after a restart.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final DownloadStorage storage;
    private final File folder;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private DownloadManager(Context context) {
        storage = DownloadStorage.getInstance(context);
        folder = new File(context.getApplicationContext().getFilesDir(), "download");
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadEntry getEntry(String id) {
        return storage.getEntry(id);
    }

    /**
     * @param resume goes on from the length already stored; otherwise the file is fetched anew.
     */
    public void start(boolean resume, String url, String id) {
        DownloadEntry entry = storage.getEntry(id);
        if (entry == null) {
            entry = new DownloadEntry(id, url);
        }
        if (!resume) {
            entry.currentLength = 0;
        }
        entry.url = url;
        entry.status = DownloadStatus.waiting;
        storage.save(entry);
        final DownloadEntry task = entry;
        executor.execute(() -> download(task));
    }

    void download(DownloadEntry entry) {
        folder.mkdirs();
        File file = new File(folder, entry.id + ".apk");
        entry.filePath = file.getPath();
        if (file.length() != entry.currentLength) {
            entry.currentLength = 0;
        }
        Request.Builder request = new Request.Builder().url(entry.url);
        if (entry.currentLength > 0) {
            request.header("Range", "bytes=" + entry.currentLength + "-");
        }
        try (Response response = OkHttpClientManager.getInstance().getClient().newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            boolean append = response.code() == 206;
            if (!append) {
                entry.currentLength = 0;
            }
            long length = response.body().contentLength();
            entry.totalLength = length < 0 ? -1 : entry.currentLength + length;
            entry.status = DownloadStatus.downloading;
            storage.save(entry);
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    entry.currentLength += n;
                    if (entry.totalLength > 0) {
                        entry.progress = (int) (entry.currentLength * 100 / entry.totalLength);
                    }
                }
            }
            entry.totalLength = entry.currentLength;
            entry.progress = 100;
            entry.status = DownloadStatus.completed;
        } catch (Exception e) {
            entry.status = DownloadStatus.error;
        }
        storage.save(entry);
    }
}
