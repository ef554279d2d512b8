package com.dalvino.flagment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.AppTest;
import com.dalvino.activity.AutoBootMangerActivity;
import com.dalvino.activity.DeepCleanActivity;
import com.dalvino.activity.Main;
import com.dalvino.activity.NewAnQuanActivity;
import com.dalvino.activity.NewNetSpeedActivity;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.screen.DeviceInfoScreen;
import com.dalvino.screen.MainScreen;
import com.dalvino.service.MonitorService;
import com.dalvino.service.PermissionService;
import com.dalvino.service.TrafficMonitorService;
import com.dalvino.uploadfile.RemoteActivity;
import com.dalvino.view.SmallManageTile;
import com.dalvino.view.SpeedUpTile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;

/**
 * The management tab, reached from the start by key presses.
 */
public class GuanliFlagmentTest extends AppTest {

    private static void key(Main main, int keyCode) {
        main.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** Main on the management tab, the focus on its speed-up tile. */
    private static Main onManageTab() {
        Main main = startMain(1).get();
        for (int i = 0; i < 5; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(6, ((MainScreen) main.getCurScr()).getCurFlag());
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("ft-600", main.getFocusTag());
        return main;
    }

    /** Presses OK on the focused tile and returns what it started. */
    private static Intent ok(Main main) {
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor("a page started", () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static void move(Main main, int keyCode, String expected) {
        key(main, keyCode);
        assertEquals(expected, main.getFocusTag());
    }

    @Test
    public void keysReachEachTileAndOkOpensItsPage() {
        Main main = onManageTab();
        BaseFlagment page = ((MainScreen) main.getCurScr()).getCurFlagment();
        move(main, KeyEvent.KEYCODE_DPAD_DOWN, "ft-601");
        move(main, KeyEvent.KEYCODE_DPAD_DOWN, "ft-602");
        assertEquals("com.dalvino.ui.question.QuestionActivity", ok(main).getComponent().getClassName());
        move(main, KeyEvent.KEYCODE_DPAD_RIGHT, "ft-605");
        assertEquals("com.dalvino.ui.apkmanager.ApkManagerActivity", ok(main).getComponent().getClassName());
        move(main, KeyEvent.KEYCODE_DPAD_UP, "ft-604");
        assertEquals("com.dalvino.ui.downloadmanager.DownloadManagerActivity", ok(main).getComponent().getClassName());
        move(main, KeyEvent.KEYCODE_DPAD_UP, "ft-603");
        assertEquals("com.dalvino.activity.NewUpdateActivity", ok(main).getComponent().getClassName());
        move(main, KeyEvent.KEYCODE_DPAD_RIGHT, "ft-606");
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, ok(main).getAction());
        move(main, KeyEvent.KEYCODE_DPAD_RIGHT, "ft-609");
        assertEquals(Settings.ACTION_SETTINGS, ok(main).getAction());
        move(main, KeyEvent.KEYCODE_DPAD_RIGHT, "ft-612");
        waitFor("scrolled to the fifth column", () -> page.getScrollX() > 0);
        move(main, KeyEvent.KEYCODE_DPAD_DOWN, "ft-613");
        move(main, KeyEvent.KEYCODE_DPAD_DOWN, "ft-614");
        assertEquals(DeviceInfoScreen.class.getName(), ok(main).getComponent().getClassName());
        move(main, KeyEvent.KEYCODE_DPAD_LEFT, "ft-609");
        move(main, KeyEvent.KEYCODE_DPAD_LEFT, "ft-606");
        waitFor("scrolled back", () -> page.getScrollX() == 0);
    }

    @Test
    public void deviceToolAndRemotePushTilesOpenTheirScreens() {
        Main main = onManageTab();
        String[][] tiles = {{"ft-601", DeepCleanActivity.class.getName()}, {"ft-607", RemoteActivity.class.getName()},
                {"ft-610", NewNetSpeedActivity.class.getName()}, {"ft-613", NewAnQuanActivity.class.getName()},
                {"ft-617", AutoBootMangerActivity.class.getName()}};
        for (String[] tile : tiles) {
            main.setFocus(tile[0]);
            assertEquals(tile[0], tile[1], ok(main).getComponent().getClassName());
        }
        main.setFocus("ft-615");
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor("traffic monitor", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        assertEquals(TrafficMonitorService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** An app chosen on the acceleration page, with auto clear on, is accelerated by the monitor when it comes up. */
    @Test
    public void appAccelerationTileChoosesTheAppsThatTheMonitorAccelerates() {
        playInstaller(new File(server.dataDir, "apk/com.example.player.apk").getPath());
        // The host runs the service that the page binds.
        PermissionService service = Robolectric.buildService(PermissionService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PermissionService.class), service.onBind(null));
        Main main = onManageTab();
        main.setFocus("ft-612");
        AutoBootMangerActivity page = Robolectric.buildActivity(AutoBootMangerActivity.class, ok(main)).setup().get();
        ViewGroup rows = ReflectionHelpers.getField(page.getCurScr(), "rows");
        waitFor("focus", () -> "0".equals(page.getFocusTag()));
        for (int keyCode : new int[]{KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER}) {
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
        assertEquals("com.example.player    已加速", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("切换应用时自动清理内存：开", ((TextView) rows.getChildAt(1)).getText().toString());

        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.player", "com.example.player.MainActivity");
        shadowOf(am).setTasks(Collections.singletonList(top));
        Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
        waitFor("cleared", () -> ShadowToast.showedToast("已自动清理至最佳状态"));
        waitFor("accelerated", () -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        shadowOf(am).setTasks(Collections.emptyList());
    }

    @Test
    public void speedUpFreesMemoryAndShowsTheResult() {
        Main main = onManageTab();
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        SpeedUpTile tile = (SpeedUpTile) main.getCurScr().findViewWithTag("ft-600");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已释放"));
        assertTrue(drawn(tile).contains(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pendingDownloadsCountOnlyAppsNotInstalledInTheirVersion() {
        DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        String url = server.url("files/apk/com.example.player.apk");
        manager.download(new DownloadEntry("21", url, "示例播放器-2.0", "", "com.example.player", "", 0, null, null));
        manager.download(new DownloadEntry("22", url + "?store", "商店-9", "", "com.changhong.dalvino", "", 0, null, null));
        manager.download(new DownloadEntry("23", url + "?nameless", "", "", "com.example.notes", "", 0, null, null));
        for (String id : new String[]{"21", "22", "23"}) {
            waitFor("download " + id, () -> manager.getEntry(id).status == DownloadStatus.completed);
        }
        Main main = onManageTab();
        SmallManageTile downloads = (SmallManageTile) main.getCurScr().findViewWithTag("ft-604");
        assertTrue(drawn(downloads).contains("1"));

        playInstaller(manager.getEntry("21").filePath);
        ((MainScreen) main.getCurScr()).getCurFlagment().update();
        assertFalse(drawn(downloads).contains("1"));
    }
}
