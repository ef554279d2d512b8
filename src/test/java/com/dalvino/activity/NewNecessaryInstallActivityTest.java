package com.dalvino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.nview.DangbeiNecessaryMoveLayout;
import base.utils.AppUninstallUtils;

import com.dalvino.AppTest;
import com.dalvino.R;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


public class NewNecessaryInstallActivityTest extends AppTest {

    private NewNecessaryInstallActivity page;
    private DangbeiNecessaryMoveLayout grid;

    /** Opens the page and waits until its grid is filled and has the focus. */
    private void open() {
        page = Robolectric.buildActivity(NewNecessaryInstallActivity.class).setup().get();
        grid = page.findViewById(R.id.dbml_main);
        waitFor("grid", () -> grid.getChildCount() > 0 && grid.isFocused() && grid.getChildAt(0).getWidth() > 0);
    }

    private void key(int keyCode) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private String text(int tile, int line) {
        return ((TextView) ((ViewGroup) grid.getChildAt(tile)).getChildAt(line)).getText().toString();
    }

    @Test
    public void pageShowsTheServersColumnsSixAppsEachAtMost() {
        open();
        assertEquals("游戏必备", ((TextView) page.findViewById(R.id.tv_youxi)).getText().toString());
        // Video 3, games 6 of the server's 11 (one page), apps 3.
        assertEquals(12, grid.getChildCount());
        assertEquals("Player", text(0, 1));
        assertEquals("Chess", text(3, 1));
        assertEquals("Sudoku", text(8, 1));
        assertEquals("Notes", text(9, 1));
        assertEquals("下载", text(9, 2));
        assertEquals(server.url("files/img/necessary/bg.png"), AppUninstallUtils.get("INecessaryInstallModel_zjbb_bg", ""));
        waitFor("background", () -> ((ImageView) page.findViewById(R.id.iv_bg)).getDrawable() != null);
    }

    @Test
    public void okDownloadsAndInstallsTheAppThenOpensIt() {
        open();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        DownloadManager downloads = DownloadManager.getInstance(page);
        waitFor("download", () -> downloads.getEntry("201") != null && downloads.getEntry("201").status == DownloadStatus.completed);
        waitFor("installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(771, downloads.getEntry("201").totalLength);

        // The installer's part: the package appears with a launcher activity.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.player";
        shadowOf(page.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName("com.example.player", "com.example.player.Main");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        page.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.player")));
        waitFor("open label", () -> text(0, 2).equals("运行"));

        // A second press within 350 ms (of the wall clock) counts as the same click.
        waitForWallClock(400);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(launcher, started.getComponent());
    }

    @Test
    public void failedDownloadOffersTheDownloadAgain() {
        open();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        DownloadManager downloads = DownloadManager.getInstance(page);
        assertNotNull(downloads.getEntry("301"));
        waitFor("failed download forgotten", () -> downloads.getEntry("301") == null);
        assertEquals("下载", text(3, 2));
    }

    @Test
    public void dpadMovesBetweenTilesAndColumns() {
        open();
        assertEquals(grid.getChildAt(0), grid.getSelectedChild());
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, grid.getPosition(grid.getSelectedChild()));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // From the video column's top row to the games column's.
        assertEquals(3, grid.getPosition(grid.getSelectedChild()));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right keeps the row: the apps column's second row.
        assertEquals(11, grid.getPosition(grid.getSelectedChild()));
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(4, grid.getPosition(grid.getSelectedChild()));
    }
}
