package com.dalvino.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.listener.DownloadEntryListener;
import com.dalvino.downloader.storage.DownloadStorage;
import com.dangbei.www.okhttp.manager.OkHttpClientManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files over HTTP into the app's download folder (DownloadFileManager), three at a
 * time. Each entry's state and length are kept in DownloadStorage, so a download goes on where
 * it stopped, also after a restart. A failed address gives way to the entry's backup addresses.
 * Listeners hear every change on the main thread.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final Context app;
    private final DownloadStorage storage;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Map<String, DownloadEntry> entries = new ConcurrentHashMap<>();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    /** Ids whose pause was asked for; their runs stop at the next chunk. */
    private final java.util.Set<String> pausing = ConcurrentHashMap.newKeySet();
    /** Ids whose listeners have a notice waiting on the main thread. */
    private final java.util.Set<String> noticePending = ConcurrentHashMap.newKeySet();
    /** Entries with a run queued or going on; guarded by itself. */
    private final java.util.Set<DownloadEntry> running =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<DownloadEntry, Boolean>());
    /** Entries to run again once their current run ends; guarded by running. */
    private final java.util.Set<DownloadEntry> rerun =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<DownloadEntry, Boolean>());
    private final List<DownloadEntryListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DownloadManager(Context app) {
        this.app = app;
        storage = DownloadStorage.getInstance(app);
        for (DownloadEntry entry : storage.getEntries()) {
            entries.put(entry.id, entry);
        }
    }

    public static synchronized DownloadManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new DownloadManager(app);
        }
        return instance;
    }

    public void addListener(DownloadEntryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadEntryListener listener) {
        listeners.remove(listener);
    }

    public DownloadEntry getEntry(String id) {
        return id == null ? null : entries.get(id);
    }

    /**
     * Starts the entry's download, or goes on with the one kept under its id.
     */
    public void download(DownloadEntry entry) {
        DownloadEntry kept = entries.get(entry.id);
        if (kept != null && TextUtils.equals(kept.url, entry.url)) {
            resume(kept);
            return;
        }
        entry.currentLength = 0;
        entry.progress = 0;
        entry.trytimes = 0;
        entry.filePath = DownloadFileManager.getInstance().getDownloadFile(entry.url, app).getPath();
        entries.put(entry.id, entry);
        Call old = calls.remove(entry.id);
        if (old != null) {
            old.cancel();
        }
        enqueue(entry);
    }

    /**
     * @param resume goes on from the length already kept; otherwise the file is fetched anew.
     */
    public void start(boolean resume, String url, String id) {
        DownloadEntry entry = entries.get(id);
        if (entry == null) {
            entry = new DownloadEntry(id, url);
            entries.put(id, entry);
        }
        if (!resume) {
            entry.currentLength = 0;
        }
        entry.url = url;
        entry.filePath = DownloadFileManager.getInstance().getDownloadFile(url, app).getPath();
        enqueue(entry);
    }

    public void pause(DownloadEntry entry) {
        DownloadEntry kept = entries.get(entry.id);
        if (kept == null || kept.status == DownloadStatus.completed) {
            return;
        }
        pausing.add(kept.id);
        synchronized (running) {
            rerun.remove(kept);
        }
        Call call = calls.remove(kept.id);
        kept.status = call != null ? DownloadStatus.pauseding : DownloadStatus.paused;
        if (call != null) {
            call.cancel();
        }
        changed(kept);
    }

    public void resume(DownloadEntry entry) {
        DownloadEntry kept = entries.get(entry.id);
        if (kept != null && kept.status != DownloadStatus.completed && !calls.containsKey(kept.id)) {
            kept.trytimes = 0;
            enqueue(kept);
        }
    }

    /**
     * Starts or goes on with each entry's download.
     */
    public void addTasks(List<DownloadEntry> list) {
        for (DownloadEntry entry : list) {
            download(entry);
        }
    }

    /**
     * Stops the entry's download and forgets it, with what it had fetched.
     */
    public void removeTask(DownloadEntry entry) {
        removeTask(true, entry.url, entry.id);
    }

    /**
     * Stops the download and forgets it; deleteFile also deletes what it had fetched.
     */
    public void removeTask(boolean deleteFile, String url, String id) {
        DownloadEntry entry = entries.remove(id);
        Call call = calls.remove(id);
        if (call != null) {
            call.cancel();
        }
        storage.delete(id);
        if (deleteFile) {
            File file = DownloadFileManager.getInstance().getDownloadFile(url, app);
            if (file != null) {
                file.delete();
            }
        }
        if (entry != null) {
            entry.status = DownloadStatus.cancelled;
            notifyListeners(entry);
        }
    }

    /**
     * A new list of all the entries kept, whatever their state.
     */
    public List<DownloadEntry> queryAll() {
        return new java.util.ArrayList<>(entries.values());
    }

    /**
     * Forgets the entry without touching its file.
     */
    public void deleteEntry(String id) {
        entries.remove(id);
        storage.delete(id);
    }

    private void enqueue(final DownloadEntry entry) {
        entry.status = DownloadStatus.waiting;
        entry.totalTimes++;
        changed(entry);
        synchronized (running) {
            if (running.add(entry)) {
                pausing.remove(entry.id);
                executor.execute(() -> runInTurn(entry));
            } else {
                rerun.add(entry);
            }
        }
    }

    /**
     * Runs the entry, then runs it again if it was enqueued while this run was going on.
     */
    private void runInTurn(final DownloadEntry entry) {
        try {
            run(entry);
        } finally {
            synchronized (running) {
                if (rerun.remove(entry)) {
                    pausing.remove(entry.id);
                    executor.execute(() -> runInTurn(entry));
                } else {
                    running.remove(entry);
                }
            }
        }
    }

    private void changed(DownloadEntry entry) {
        if (entries.get(entry.id) == entry) {
            storage.save(entry);
        }
        notifyListeners(entry);
    }

    /**
     * Listeners are told once for the changes made since they were last told, so that each
     * state, such as completed, reaches them once.
     */
    private void notifyListeners(final DownloadEntry entry) {
        if (!noticePending.add(entry.id)) {
            return;
        }
        handler.post(() -> {
            noticePending.remove(entry.id);
            for (DownloadEntryListener listener : listeners) {
                listener.onDataChanged(entry);
            }
        });
    }

    /**
     * Fetches the entry from its address, then from its backup addresses while they fail.
     */
    private void run(DownloadEntry entry) {
        if (pausing.contains(entry.id) || entries.get(entry.id) != entry) {
            return;
        }
        String[] urls = {entry.url, entry.backupUrl, entry.secondBackupUrl};
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            entry.trytimes++;
            try {
                fetch(entry, url);
                checkMd5(entry);
                entry.status = DownloadStatus.completed;
                changed(entry);
                return;
            } catch (IOException e) {
                if (entries.get(entry.id) != entry) {
                    return;
                }
                if (pausing.contains(entry.id)) {
                    entry.status = DownloadStatus.paused;
                    changed(entry);
                    return;
                }
                entry.currentLength = 0;
            } finally {
                calls.computeIfPresent(entry.id, (id, current) -> entries.get(id) == entry ? null : current);
            }
        }
        entry.status = DownloadStatus.error;
        changed(entry);
    }

    private void fetch(DownloadEntry entry, String url) throws IOException {
        File file = new File(entry.filePath);
        file.getParentFile().mkdirs();
        if (file.length() != entry.currentLength) {
            entry.currentLength = 0;
        }
        Request.Builder request = new Request.Builder().url(url);
        if (entry.currentLength > 0) {
            request.header("Range", "bytes=" + entry.currentLength + "-");
        }
        entry.status = entry.currentLength > 0 ? DownloadStatus.resumed : DownloadStatus.connecting;
        changed(entry);
        Call call = OkHttpClientManager.getInstance().getClient().newCall(request.build());
        calls.compute(entry.id, (id, current) -> entries.get(id) == entry ? call : current);
        if (pausing.contains(entry.id) || entries.get(entry.id) != entry) {
            throw new IOException("paused");
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            boolean append = response.code() == 206;
            if (!append) {
                entry.currentLength = 0;
            }
            long length = response.body().contentLength();
            if (length >= 0) {
                entry.totalLength = (int) (entry.currentLength + length);
            }
            entry.status = DownloadStatus.downloading;
            changed(entry);
            long lastNotice = 0;
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (pausing.contains(entry.id)) {
                        throw new IOException("paused");
                    }
                    out.write(buffer, 0, n);
                    entry.currentLength += n;
                    if (entry.totalLength > 0) {
                        entry.progress = entry.currentLength * 100f / entry.totalLength;
                    }
                    if (System.currentTimeMillis() - lastNotice > 200) {
                        lastNotice = System.currentTimeMillis();
                        changed(entry);
                    }
                }
            }
            entry.totalLength = entry.currentLength;
            entry.progress = 100;
        }
    }

    private static void checkMd5(DownloadEntry entry) throws IOException {
        if (TextUtils.isEmpty(entry.md5)) {
            return;
        }
        try (InputStream in = new FileInputStream(entry.filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            String md5 = String.format("%032x", new BigInteger(1, digest.digest()));
            if (!md5.equalsIgnoreCase(entry.md5)) {
                new File(entry.filePath).delete();
                throw new IOException("MD5 " + md5 + " is not " + entry.md5);
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
