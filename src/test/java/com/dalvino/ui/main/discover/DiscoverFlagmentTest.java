package com.dalvino.ui.main.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvino.AppTest;
import com.dalvino.R;
import com.dalvino.activity.DetailFeedBackActivity;
import com.dalvino.activity.Main;
import com.dalvino.activity.PhoneGamesActivity;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.screen.MainScreen;
import com.dalvino.ui.question.FeedbackPagesTest;
import com.dalvino.ui.main.discover.dialog.DiscoverDownloadDialog;
import com.dalvino.view.DownloadTile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The discover tab, reached from the start by key presses: its tile wall from the server, the
 * focus moving between rows, and an app tile that downloads, installs and opens its app.
 */
public class DiscoverFlagmentTest extends AppTest {

    private static void key(Main main, int keyCode) {
        main.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static DiscoverFlagment page(Main main) {
        return (DiscoverFlagment) ((MainScreen) main.getCurScr()).getCurFlagment();
    }

    private static Main open() {
        Main main = startMain(1).get();
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        waitFor("the apps' row", () -> page(main).findViewWithTag("ft-5") instanceof DownloadTile
                && ((DownloadTile) page(main).findViewWithTag("ft-5")).getObjData() != null);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("focus on the first tile", () -> "ft-0".equals(main.getFocusTag()));
        return main;
    }

    @Test
    public void appTileDownloadsInstallsAndOpensItsApp() {
        Main main = open();
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("ft-5", main.getFocusTag());
        DownloadTile tile = (DownloadTile) page(main).findViewWithTag("ft-5");
        assertFalse(drawn(tile).contains("已安装"));
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        DownloadManager downloads = DownloadManager.getInstance(main);
        waitFor("download", () -> downloads.getEntry("1001") != null && downloads.getEntry("1001").status == DownloadStatus.completed);
        waitFor("installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        playInstaller(downloads.getEntry("1001").filePath);
        waitFor("installed mark", () -> drawn(tile).contains("已安装"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.player", opened.getComponent().getPackageName());
    }

    /** The games zone's tile jumps to the phone games page, the player's feedback tile to the feedback page of the app. */
    @Test
    public void jumpTilesOpenThePhoneGamesAndFeedbackPages() throws Exception {
        Main main = open();
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent games = shadowOf(main).getNextStartedActivity();
        for (int i = 0; i < 3; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals("ft-13", main.getFocusTag());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent feedback = shadowOf(main).getNextStartedActivity();

        PhoneGamesActivity gamesPage = Robolectric.buildActivity(PhoneGamesActivity.class, games).setup().get();
        GridView list = gamesPage.findViewById(R.id.id_search_app_grid);
        waitFor("games", () -> list.getCount() == 20);
        DetailFeedBackActivity feedbackPage = Robolectric.buildActivity(DetailFeedBackActivity.class, feedback).setup().get();
        String qrCode = FeedbackPagesTest.qrCode(feedbackPage);
        assertTrue(qrCode, qrCode.contains("&vername=2.0&appid=1001&packagename=com.example.player&apptitle=%E7%A4%BA"));
    }

    @Test
    public void appTileWhoseDownloadFailsClosesItsDialogWithTheIconAndSaysSo() {
        Main main = open();
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("ft-7", main.getFocusTag());
        // The weather app has no APK on the server.
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DiscoverDownloadDialog && dialog.isShowing());
        waitFor("the failure", () -> !dialog.isShowing());
        assertEquals("示例天气 下载失败", ShadowToast.getTextOfLatestToast());
        TextView text = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        waitFor("the app's icon", () -> text.getCompoundDrawables()[0] != null);
    }

    @Test
    public void focusMovesBetweenRowsOfDifferentWidthsAndScrolls() {
        Main main = open();
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("ft-1", main.getFocusTag());
        // The right one of two goes down to the middle one of three, then to the six-a-row's third
        // and the next row's third.
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("ft-3", main.getFocusTag());
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("ft-7", main.getFocusTag());
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("scrolled down", () -> page(main).getScrollY() > 0);
        assertEquals("ft-13", main.getFocusTag());
        // Up takes the same tiles back, and from the first row to the tab bar.
        key(main, KeyEvent.KEYCODE_DPAD_UP);
        key(main, KeyEvent.KEYCODE_DPAD_UP);
        key(main, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("ft-1", main.getFocusTag());
        waitFor("back at the top", () -> page(main).getScrollY() == 0);
        key(main, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("na-0", main.getFocusTag());

        // Back from a lower row goes to the top and up to the tab.
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("focus on the first tile", () -> "ft-0".equals(main.getFocusTag()));
        for (int i = 0; i < 3; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        waitFor("scrolled down", () -> page(main).getScrollY() > 0);
        key(main, KeyEvent.KEYCODE_BACK);
        assertEquals("na-0", main.getFocusTag());
        assertEquals(0, page(main).getScrollY());
    }
}
