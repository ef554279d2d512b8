package com.dalvino.ui.main.fuli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.dalvino.AppTest;
import com.dalvino.activity.Main;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.helper.MissionHelper;
import com.dalvino.helper.UserHelper;
import com.dalvino.screen.MainScreen;
import com.dalvino.ui.main.fuli.popup.RewardPointsPopup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The welfare tab, reached from the start by key presses: the guest signs in, the missions come
 * from the server, and a mission's app installed from the tab earns its points.
 */
public class CanteenFlagmentTest extends AppTest {

    private static void key(Main main, int keyCode) {
        main.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static CanteenFlagment page(Main main) {
        return (CanteenFlagment) ((MainScreen) main.getCurScr()).getCurFlagment();
    }

    private static MissionTile.Content mission(Main main, int slot) {
        return (MissionTile.Content) page(main).findViewWithTag("ft-" + (803 + slot));
    }

    private static Main open() {
        Main main = startMain(1).get();
        for (int i = 0; i < 6; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(8, ((MainScreen) main.getCurScr()).getCurFlag());
        waitFor("the missions", () -> mission(main, 0) != null && mission(main, 1) != null);
        waitFor("the guest", () -> UserHelper.getInstance().getUserId() > 0);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("ft-800", main.getFocusTag());
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("ft-803", main.getFocusTag());
        return main;
    }

    @Test
    public void missionAppInstalledFromTheTabEarnsItsPoints() {
        Main main = open();
        int before = Integer.parseInt(UserHelper.getInstance().getUser().getRpoints());
        assertFalse(mission(main, 0).isMissionFinished());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        DownloadManager downloads = DownloadManager.getInstance(main);
        waitFor("download", () -> downloads.getEntry("3001") != null && downloads.getEntry("3001").status == DownloadStatus.completed);
        waitFor("installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        playInstaller(downloads.getEntry("3001").filePath);
        // The app installed from the tab opens.
        waitFor("the app opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("com.example.player", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor("the reward", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("下载示例播放器加 10 积分", ((RewardPointsPopup) popup).getMessage().toString());
        assertTrue(MissionHelper.getInstance().getMissionList().get(0).isMissionFinished());
        // The guest's details asked for at the start may be answered after the points changed,
        // with the points before; the details asked for again after the reward bring them back.
        waitFor("the kept points", () -> String.valueOf(before + 10).equals(UserHelper.getInstance().getUser().getRpoints()));
        // The tab shows the points that the server keeps.
        waitFor("the tab's points", () -> findText(main.getWindow().getDecorView(),
                ("积分 " + (before + 10))::equals) != null);
    }

    @Test
    public void missionOfAnAppAlreadyInstalledGivesItsPointsOnce() {
        Main main = open();
        int before = Integer.parseInt(UserHelper.getInstance().getUser().getRpoints());
        playInstaller(server.dataDir + "/apk/com.example.notes.apk");
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("ft-804", main.getFocusTag());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor("the reward", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertEquals("下载示例笔记加 20 积分",
                ((RewardPointsPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getMessage().toString());
        waitFor("the kept points", () -> String.valueOf(before + 20).equals(UserHelper.getInstance().getUser().getRpoints()));
        assertEquals("com.example.notes", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

        // Done: OK opens the app and asks for no more points.
        int submits = server.received("/api/welfare/submit").size();
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor("the app opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("com.example.notes", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(submits, server.received("/api/welfare/submit").size());
    }
}
