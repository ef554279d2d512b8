package com.dalvino.leanbackmodule.mixDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvino.AppTest;
import com.dalvino.StartExample;
import com.dalvino.R;
import com.dalvino.activity.Main;
import com.dalvino.activity.NewDetailActivity;
import com.dalvino.activity.PageNavigator;
import com.dalvino.activity.WelcomeActivity;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.ui.vipshop.VipShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;

import stubs.server.StoreServer;

/**
 * The detail page, opened from the main screen with a sample app's detail address, against the
 * server stand-in.
 */
public class MixDetailActivityTest extends AppTest {

    /**
     * DownloadAppStatusHelper keeps the context it was first made with; each test has an
     * application of its own.
     */
    public static MixDetailActivity open(Main main, String detailUrl) {
        PageNavigator.openDetail(detailUrl, "1", false, main, null);
        return Robolectric.buildActivity(MixDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    public static TextView waitForText(Activity page, String prefix) {
        View root = page.getWindow().getDecorView();
        waitFor("\"" + prefix + "\"", () -> findText(root, text -> text.startsWith(prefix)) != null);
        return findText(root, text -> text.startsWith(prefix));
    }

    /**
     * Scrolls the page's list to its last row, the comments, until the text shows there (the
     * comments come after the details).
     */
    public static TextView scrollToComments(MixDetailActivity page, String prefix) {
        RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        View root = page.getWindow().getDecorView();
        waitFor("\"" + prefix + "\"", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findText(root, text -> text.startsWith(prefix)) != null;
        });
        return findText(root, text -> text.startsWith(prefix));
    }

    /** Plays the package installer: the package, with a launcher activity, is installed. */
    public static void install(Main main, String packageName, String versionName, int versionCode) {
        install(main, packageName, versionName, versionCode, new PackageStats(packageName));
    }

    public static void install(Main main, String packageName, String versionName, int versionCode, PackageStats stats) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        shadowOf(main.getPackageManager()).addPackage(info, stats);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Start");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    public static void waitForLaunch(Main main, String packageName) {
        waitFor("launch of " + packageName, () -> {
            Intent started = shadowOf(main).getNextStartedActivity();
            return started != null && started.getComponent() != null && packageName.equals(started.getComponent().getPackageName());
        });
    }

    @Test
    public void showsTheAppFromTheServer() {
        MixDetailActivity page = open(startMain(0).get(), URLs.DETAIL_APP + "1001");
        waitForText(page, "示例播放器");
        waitForText(page, "大小 : 771");
        waitForText(page, "版本 : 2.0");
        waitForText(page, "评分 : 8");
        waitForText(page, "应用详情");
        waitForText(page, "一个播放本地和网络视频");
        waitForText(page, "下载");
        scrollToComments(page, "小明 : 很好用");
    }

    @Test
    public void buttonDownloadsInstallsThenOpensTheApp() {
        Main main = startMain(0).get();
        MixDetailActivity page = open(main, URLs.DETAIL_APP + "1002");
        ((View) waitForText(page, "下载").getParent()).performClick();
        View root = page.getWindow().getDecorView();
        waitFor("progress", () -> findText(root, text -> text.matches("\\d+\\.\\d\\d %")) != null);
        waitFor("download", () -> DownloadManager.getInstance(page).getEntry("1002").status == DownloadStatus.completed);
        waitForText(page, "正在安装");
        waitFor("download report", () -> server.received("/api/report/download").stream().anyMatch(r -> "1002".equals(r.params.get("id"))));

        install(main, "com.example.notes", "1.3", 3);
        ((View) waitForText(page, "运行").getParent()).performClick();
        waitForLaunch(main, "com.example.notes");
    }

    @Test
    public void olderInstalledCopyIsUpdatedWhateverItsVersionNameThenRun() {
        Main main = startMain(0).get();
        install(main, "com.example.photos", "5.5", 10);
        MixDetailActivity page = open(main, URLs.DETAIL_APP + "1004");
        ((View) waitForText(page, "更新").getParent()).performClick();
        waitFor("the installer", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
        playInstaller(DownloadManager.getInstance(page).getEntry("1004").filePath);
        waitForText(page, "运行");
    }

    @Test
    public void commentAndScoreReachTheServerAndTheCommentPage() {
        Main main = startMain(0).get();
        install(main, "com.example.notes", "1.3", 3);
        MixDetailActivity page = open(main, URLs.DETAIL_APP + "1002");
        waitForText(page, "示例笔记");
        scrollToComments(page, "我要点评").performClick();
        waitForText(page, "点评 示例笔记");
        waitForText(page, "好用").performClick();
        ViewGroup form = (ViewGroup) waitForText(page, "提交").getParent();
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof RatingBar) {
                ((RatingBar) form.getChildAt(i)).setRating(4);
            }
        }
        waitForText(page, "提交").performClick();
        waitForText(page, "点评成功");
        StoreServer.Request added = server.received("/api/comment").get(server.received("/api/comment").size() - 1);
        assertEquals("add", added.params.get("action"));
        assertEquals("好用", added.params.get("content"));
        assertEquals("8.0", added.params.get("score"));

        // The comment entry of an app with more than five comments opens their page, which
        // lists the comment too.
        ok(page, scrollToComments(page, "评论 ("));
        Intent comments = shadowOf(page).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), comments.getComponent().getClassName());
        NewDetailActivity list = Robolectric.buildActivity(NewDetailActivity.class, comments).setup().get();
        waitFor("the comments", () -> findText(list.getWindow().getDecorView(), text -> text.contains("待办提醒准时")) != null);
        assertTrue(findText(list.getWindow().getDecorView(), text -> text.endsWith("\n好用")) != null);
        assertEquals(3, list.viewPager.getCurrentItem());
    }

    @Test
    public void clearCacheDeletesTheAppsExternalCache() throws Exception {
        Main main = startMain(0).get();
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.player/cache");
        cache.mkdirs();
        java.nio.file.Files.write(new File(cache, "thumbs.db").toPath(), new byte[2048]);
        PackageStats stats = new PackageStats("com.example.player");
        stats.externalCacheSize = 2048;
        install(main, "com.example.player", "2.0", 2, stats);
        MixDetailActivity page = open(main, URLs.DETAIL_APP + "1001");
        waitForText(page, "清理缓存").performClick();
        waitForText(page, "确定").performClick();
        waitForText(page, "已清理缓存 2.05 kB");
        assertFalse(cache.exists());
    }

    @Test
    public void detailAddressOfAnotherHostIsAskedOfThisServerWithTheIdInItsPath() {
        MixDetailActivity page = open(startMain(0).get(), "http://other.example/dbapinew/view.php?id=1002&from=3");
        waitForText(page, "示例笔记");
        assertTrue(server.received("/dbapinew/view_app/1002/").stream()
                .anyMatch(r -> "1002".equals(r.params.get("id")) && "3".equals(r.params.get("from"))));
    }

    @Test
    public void specialIdShowsTheAppThatTheServerMapsItTo() {
        AppConfig.specialDetailIds = "9000,9001";
        try {
            MixDetailActivity page = open(startMain(0).get(), URLs.DETAIL_APP + "9001");
            waitForText(page, "示例笔记");
            assertEquals("9001", server.received("/api/mixdetailspecial").get(0).params.get("id"));
            assertTrue(server.received("/dbapinew/view_app/9001/").isEmpty());
        } finally {
            AppConfig.specialDetailIds = "";
        }
    }

    @Test
    public void unknownAppShowsTheRetryViewWholeInItsBox() {
        MixDetailActivity page = open(startMain(0).get(), URLs.DETAIL_APP + "4040");
        View root = page.getWindow().getDecorView();
        View button = page.findViewById(R.id.activity_retry_button);
        waitFor("retry view", () -> findText(root, text -> text.contains("重试")) != null && button.getHeight() > 0);
        View box = (View) button.getParent();
        assertTrue(button.getRight() <= box.getWidth() && button.getBottom() <= box.getHeight());
        assertEquals(box.getWidth(), page.findViewById(R.id.activity_retry_hint).getWidth());
    }

    /** Moves the focus onto the view and presses OK. */
    private static void ok(MixDetailActivity page, View view) {
        view.requestFocus();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    @Test
    public void headerEntriesOpenTheVipShopAndTheInstalledApp() {
        Main main = startMain(0).get();
        install(main, "com.example.player", "2.0", 2);
        MixDetailActivity page = open(main, URLs.DETAIL_APP + "1001");
        ok(page, waitForText(page, "会员"));
        waitFor("the VIP shop", () -> {
            Intent started = shadowOf(main).getNextStartedActivity();
            return started != null && VipShopActivity.class.getName().equals(started.getComponent().getClassName());
        });
        ok(page, waitForText(page, "功能 1"));
        waitForLaunch(main, "com.example.player");
    }

    @Test
    public void deviceThatTheConfigNamesOpensTheNewDetailPageFromATile() {
        ShadowBuild.setManufacturer("Sample");
        ShadowBuild.setModel("TVBox");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        waitFor("Main", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Main main = Robolectric.buildActivity(Main.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        waitFor("featured tab", () -> main.getCurScr().findViewWithTag("ft-113") != null);
        StartExample.key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("focus in the featured tab", () -> "ft-100".equals(main.getFocusTag()));
        StartExample.key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        StartExample.key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        MixDetailActivity page = Robolectric.buildActivity(MixDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Intent handed = shadowOf(page).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), handed.getComponent().getClassName());
        assertTrue(page.isFinishing());
        NewDetailActivity detail = Robolectric.buildActivity(NewDetailActivity.class, handed).setup().get();
        waitFor("the new detail page", () -> findText(detail.getWindow().getDecorView(), text -> text.equals("示例播放器")) != null);
    }
}
