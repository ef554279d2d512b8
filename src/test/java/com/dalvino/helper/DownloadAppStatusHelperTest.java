package com.dalvino.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalvino.AppTest;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.helper.DownloadAppStatusHelper.IDownloadButtonClickCallback.EnumDownloadButtonClickedAction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadAppStatusHelperTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager manager = DownloadManager.getInstance(app);
    private final DownloadAppStatusHelper helper = new DownloadAppStatusHelper(app);
    private final List<String> heard = new ArrayList<>();

    private final DownloadAppStatusHelper.AppStatusListener listener = new DownloadAppStatusHelper.AppStatusListener() {
        @Override
        public void onInstalled() {
            heard.add("installed");
        }

        @Override
        public void onPaused(int currentLength, int totalLength) {
            heard.add("paused " + currentLength + "/" + totalLength);
        }

        @Override
        public void onDownloaded() {
            heard.add("downloaded");
        }
    };

    private String label() {
        return helper.getButtonLabel("com.example.player", 21, listener);
    }

    private DownloadEntry download(String rate) {
        manager.download(new DownloadEntry("21", server.url("files/apk/com.example.player.apk" + rate), "示例播放器", "",
                "com.example.player", null, 0, null, null));
        return manager.getEntry("21");
    }

    @Test
    public void buttonLabelFollowsTheAppsState() {
        assertEquals("下载", label());
        DownloadEntry entry = download("?rate=300");
        waitFor("downloading", () -> entry.status == DownloadStatus.downloading);
        assertEquals("下载中..", label());
        manager.pause(entry);
        waitFor("paused", () -> entry.status == DownloadStatus.paused);
        assertEquals("已暂停", label());
        assertEquals("paused " + entry.currentLength + "/771", heard.get(0));
        manager.resume(entry);
        waitFor("completed", () -> entry.status == DownloadStatus.completed);
        assertEquals("安装", label());
        assertEquals("downloaded", heard.get(1));

        new File(entry.filePath).delete();
        assertEquals("a finished download whose file is gone starts again", "下载", label());
        assertNull(manager.getEntry("21"));

        DownloadEntry again = download("");
        waitFor("completed", () -> again.status == DownloadStatus.completed);
        playInstaller(again.filePath);
        assertEquals("运行", label());
        assertEquals("installed", heard.get(2));
    }

    @Test
    public void buttonClickStartsResumesInstallsAndOpens() {
        List<EnumDownloadButtonClickedAction> actions = new ArrayList<>();
        Runnable click = () -> {
            waitForWallClock(360);
            helper.onButtonClick("com.example.player", 21, null, null, actions::add, true);
        };
        click.run();
        assertEquals(EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doStart, actions.get(0));
        DownloadEntry entry = download("?rate=300");
        waitFor("downloading", () -> entry.status == DownloadStatus.downloading);
        click.run();
        assertEquals(EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doPuase, actions.get(1));
        waitFor("paused", () -> entry.status == DownloadStatus.paused);
        click.run();
        assertEquals(EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doResume, actions.get(2));
        waitFor("completed", () -> entry.status == DownloadStatus.completed);
        click.run();
        assertEquals(EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doInstalling, actions.get(3));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        playInstaller(entry.filePath);
        click.run();
        assertEquals(EnumDownloadButtonClickedAction.Action_downloadButton_onclick_runApp, actions.get(4));
        assertEquals("com.example.player", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        helper.onButtonClick("com.example.player", 21, null, null, actions::add, true);
        assertEquals("a second click within 350 ms is dropped", 5, actions.size());
    }
}
