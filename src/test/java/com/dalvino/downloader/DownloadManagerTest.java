package com.dalvino.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dalvino.AppTest;
import com.dalvino.download.receiver.AppDownloadReceiver;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManagerTest extends AppTest {

    private static final String PLAYER_MD5 = "42242293ee3f00a5c1efb7d9c52d3a14";

    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager manager = DownloadManager.getInstance(app);

    private DownloadEntry entry(String id, String url, String md5, String backup) {
        return new DownloadEntry(id, url, "示例播放器", "", "com.example.player", md5, 0, backup, null);
    }

    private DownloadStatus statusOf(String id) {
        return manager.getEntry(id).status;
    }

    @Test
    public void failedAddressGivesWayToBackupAndAFailedDownloadCanBeRetried() {
        manager.download(entry("12", server.url("files/apk/missing.apk"), PLAYER_MD5, server.url("files/apk/com.example.player.apk")));
        waitFor("completed from backup", () -> statusOf("12") == DownloadStatus.completed);
        assertEquals(2, manager.getEntry("12").trytimes);

        manager.download(entry("13", server.url("files/apk/missing.apk"), PLAYER_MD5, null));
        waitFor("failed", () -> statusOf("13") == DownloadStatus.error);
        manager.download(entry("14", server.url("files/apk/com.example.notes.apk"), PLAYER_MD5, null));
        waitFor("wrong MD5 fails", () -> statusOf("14") == DownloadStatus.error);
        assertTrue(!new File(manager.getEntry("14").filePath).exists());

        manager.removeTask(true, manager.getEntry("13").url, "13");
        manager.download(entry("13", server.url("files/apk/com.example.player.apk"), PLAYER_MD5, null));
        waitFor("retried", () -> statusOf("13") == DownloadStatus.completed);
    }

    @Test
    public void downloadAddedBroadcastReachesItsListener() {
        List<DownloadEntry> added = new ArrayList<>();
        AppDownloadReceiver.register(app, (entry, source) -> added.add(entry));
        DownloadEntry entry = entry("15", server.url("files/apk/com.example.player.apk"), null, null);
        app.sendBroadcast(new Intent(AppDownloadReceiver.ACTION_ADD).putExtra("download_entry", entry)
                .putExtra("app_from_where", AppDownloadReceiver.Constants.EnumAppSource.dalviNo_app));
        waitFor("added", () -> added.size() == 1);
        assertEquals("15", added.get(0).id);
        AppDownloadReceiver.unregister(app);
    }
}
