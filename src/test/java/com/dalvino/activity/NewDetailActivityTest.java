package com.dalvino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;

import com.dalvino.AppTest;
import com.dalvino.api.URLs;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.view.CommentDialogView;
import com.dalvino.view.FeedbackView;
import com.dalvino.view.SizeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class NewDetailActivityTest extends AppTest {

    /**
     * Each test is a run of the app of its own, with its own folders: the status helper keeps the
     * application it was first made with, the update helper the updates it has seen and the
     * file provider the folders it has seen.
     */
    private static ActivityController<NewDetailActivity> open(String id) {
        ActivityController<NewDetailActivity> controller = Robolectric.buildActivity(NewDetailActivity.class,
                new Intent().putExtra("detail_url", URLs.DETAIL_APP + id)).setup();
        NewDetailActivity page = controller.get();
        waitFor("detail", () -> page.viewPager != null);
        return controller;
    }

    /** A click after the page's and the status helper's double-click guards. */
    private static void click(NewDetailActivity page, View button) {
        waitForWallClock(400);
        page.onItemClick(button);
    }

    @Test
    public void pageShowsTheAppsDetailAndItsPages() throws Exception {
        NewDetailActivity page = open("1001").get();
        View root = page.getWindow().getDecorView();
        assertTrue(findText(root, t -> t.contains("示例播放器")) != null);
        assertTrue(findText(root, t -> t.contains("软件版本：2.0")) != null);
        assertTrue("the APK's size", drawn(find(root, SizeView.class)).contains("大小：0.8K"));
        assertEquals("下载", page.downloadButton.getText());
        assertEquals("相关推荐", page.recommendButton.getText());
        assertEquals("历史版本", page.historyButton.getText());
        assertEquals("评论反馈", page.commentButton.getText());
        assertFalse("Android 5.0 runs here", find(root, FeedbackView.class).isShown());

        click(page, page.recommendButton);
        assertEquals(1, page.viewPager.getCurrentItem());
        waitFor("recommendations", () -> findText(root, t -> t.contains("示例笔记")) != null);
        click(page, page.historyButton);
        assertEquals(2, page.viewPager.getCurrentItem());
        waitFor("version history", () -> findText(root, t -> t.contains("第一个版本")) != null);
        click(page, page.commentButton);
        assertEquals(3, page.viewPager.getCurrentItem());
        waitFor("comments", () -> findText(root, t -> t.contains("遥控器操作很顺手")) != null);

        page.selectPage(0);
        find(page.getDetailFragment().getView(), android.widget.ImageView.class).performClick();
        assertTrue(page.imageViewer.isShown());
        page.onBackPressed();
        assertFalse(page.imageViewer.isShown());
    }

    private static Intent started(String pkgOrType) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (pkgOrType.equals(intent.getType()) || intent.getComponent() != null
                    && pkgOrType.equals(intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void buttonDownloadsInstallsAndOpensTheApp() throws Exception {
        ActivityController<NewDetailActivity> controller = open("1001");
        NewDetailActivity page = controller.get();
        click(page, page.downloadButton);
        waitFor("download", () -> DownloadManager.getInstance(page).getEntry("1001") != null
                && DownloadManager.getInstance(page).getEntry("1001").status == DownloadStatus.completed);
        DownloadEntry entry = DownloadManager.getInstance(page).getEntry("1001");
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(server.dataDir, "apk/com.example.player.apk").toPath()),
                Files.readAllBytes(new File(entry.filePath).toPath())));
        assertEquals("the download's MD5 is checked", "42242293ee3f00a5c1efb7d9c52d3a14", entry.md5);
        waitFor("installing", () -> "正在安装".equals(page.downloadButton.getText()));
        assertNotNull("the installer is asked", started("application/vnd.android.package-archive"));
        waitFor("download report", () -> server.received("/api/report/download").stream()
                .anyMatch(r -> "1001".equals(r.params.get("id")) && "down".equals(r.params.get("type"))));

        // The installer's window covers the page while it installs.
        controller.windowFocusChanged(false);
        playInstaller(entry.filePath);
        controller.windowFocusChanged(true);
        assertEquals("运行", page.downloadButton.getText());
        click(page, page.downloadButton);
        assertNotNull("the app is opened", started("com.example.player"));
    }

    @Test
    public void olderInstalledVersionOffersTheUpdate() throws Exception {
        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.player";
        old.versionCode = 1;
        old.versionName = "1.0";
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.sourceDir = new File(server.dataDir, "apk/com.example.notes.apk").getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        NewDetailActivity page = open("1001").get();
        assertEquals("更新", page.downloadButton.getText());
        click(page, page.downloadButton);
        waitFor("update downloaded", () -> "正在安装".equals(page.downloadButton.getText()));
    }

    @Test
    public void appThatOnlyTheDetailPagesDataHoldsIsShown() {
        View root = open("1004").get().getWindow().getDecorView();
        assertTrue(findText(root, t -> t.contains("示例相册")) != null);
        assertTrue(findText(root, t -> t.contains("软件版本：6")) != null);
    }

    @Test
    public void failedDownloadOffersTheDownloadAgain() throws Exception {
        NewDetailActivity page = open("1003").get();
        click(page, page.downloadButton);
        waitFor("failure", () -> DownloadManager.getInstance(page).getEntry("1003") != null
                && DownloadManager.getInstance(page).getEntry("1003").status == DownloadStatus.error);
        DownloadEntry failed = DownloadManager.getInstance(page).getEntry("1003");
        waitFor("label", () -> "下载".equals(page.downloadButton.getText()));
        click(page, page.downloadButton);
        waitFor("second try", () -> DownloadManager.getInstance(page).getEntry("1003") != failed);
    }

    @Test
    public void appForNewerAndroidIsWarnedAbout() {
        NewDetailActivity page = open("1002").get();
        FeedbackView warning = find(page.getWindow().getDecorView(), FeedbackView.class);
        assertTrue(warning.isShown());
        assertFalse(page.downloadButton.isFocusable());
        find(warning, android.widget.Button.class).performClick();
        assertFalse(warning.isShown());
        waitFor("tabs again", () -> page.downloadButton.isFocusable() && page.downloadButton.isFocused());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse("OK after going on keeps the page", page.isFinishing());
    }

    private static String comment(NewDetailActivity page, String text) {
        ShadowToast.reset();
        find(page.getCommentFragment().getView(), android.widget.Button.class).performClick();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        if (shown == null || !shown.isShowing()) {
            return ShadowToast.getTextOfLatestToast();
        }
        CommentDialogView dialog = find(shown.getWindow().getDecorView(), CommentDialogView.class);
        find(dialog, android.widget.EditText.class).setText(text);
        find(dialog, android.widget.Button.class).performClick();
        waitFor("answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void onlyUsersWithTheAppCommentOnceEach() {
        NewDetailActivity page = open("1001").get();
        assertEquals("下载安装后才可参与评论", comment(page, "好用"));
        playInstaller(new File(server.dataDir, "apk/com.example.player.apk").getPath());
        assertEquals("评论成功", comment(page, "画面清楚，换台很快"));
        waitFor("new comment", () -> findText(page.getCommentFragment().getView(), t -> t.contains("画面清楚，换台很快")) != null);
        assertEquals("您已参与过评论", comment(page, "再说一次"));
    }
}
