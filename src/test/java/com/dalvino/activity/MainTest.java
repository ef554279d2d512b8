package com.dalvino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import base.utils.AppUninstallUtils;

import com.dalvino.AppTest;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.cache.CacheCleaner;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.storage.DownloadStorage;
import com.dalvino.helper.AppClassificationListHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.screen.MainScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class MainTest extends AppTest {

    private static void key(Main main, int keyCode) {
        main.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void mainScreenSwitchesTabsAndHandsKeysToThePage() {
        Main main = startMain(1).get();
        MainScreen screen = (MainScreen) main.getCurScr();
        assertEquals(1, screen.getCurFlag());
        assertEquals("na-1", main.getFocusTag());
        assertNotNull(screen.findViewWithTag("na-6"));

        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2, screen.getCurFlag());
        assertEquals("na-2", main.getFocusTag());
        assertEquals(View.VISIBLE, screen.getCurFlagment().getVisibility());
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, screen.getCurFlag());
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("the bar ends at the discover tab", 0, screen.getCurFlag());

        // A page that holds the focus gets the keys; its up key hands the focus back to its tab.
        View tile = new View(main);
        tile.setTag("ft-1");
        screen.getCurFlagment().addView(tile);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("na-0", main.getFocusTag());
        main.setFocus("ft-1");
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("the page's own keys keep the tab", 0, screen.getCurFlag());
        key(main, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("na-0", main.getFocusTag());
    }

    private static int tabShownFor(int pushed) {
        CacheCleaner.clearCache();
        return ((MainScreen) startMain(pushed).get().getCurScr()).getCurFlag();
    }

    @Test
    public void pushedTabIndexIsUsedOnlyFromTwoToFive() {
        assertEquals(2, tabShownFor(2));
        assertEquals(5, tabShownFor(5));
        assertEquals(1, tabShownFor(6));
        assertEquals(1, tabShownFor(0));
    }

    @Test
    public void keptMainScreenIsTakenIntoTheNextMain() {
        Main first = startMain(3).get();
        Main second = startMain(1).get();
        assertTrue(first.getCurScr() == second.getCurScr());
        assertEquals(3, ((MainScreen) second.getCurScr()).getCurFlag());
        assertEquals("na-3", second.getFocusTag());
    }

    @Test
    public void startUpRequestsReachTheServerAndTheirResultsLand() throws Exception {
        int devices = server.received("/api/deviceinfo").size();
        AppUninstallUtils.put("WelcomeImageurl", "");
        Main main = startMain(1).get();
        waitFor("device info", () -> server.received("/api/deviceinfo").size() > devices);
        waitFor("welcome data", () -> !"".equals(AppUninstallUtils.get("WelcomeImageurl", "", main)));
        assertEquals(server.url("files/img/welcome.png"), AppUninstallUtils.get("WelcomeImageurl", "", main));
        assertEquals(1700000000L, AppUninstallUtils.get("begintime", 0L, main));
        waitFor("socket address", () -> URLs.SEARCH_WS_SERVER.matches("ws://" + server.base.substring(7, server.base.length() - 1) + ":\\d+/ws"));
        MainScreen screen = (MainScreen) main.getCurScr();
        waitFor("tab background", () -> screen.getBackground() instanceof android.graphics.drawable.BitmapDrawable);
        waitFor("white list", () -> SharePreferenceSaveHelper.getStringSet2(main, "white_list").contains("com.example.notes"));
        assertTrue(server.received("/api/applist").get(server.received("/api/applist").size() - 1).params.get("apps").contains(main.getPackageName()));
        assertEquals(2, AppClassificationListHelper.getInstance().getAppsByType(main,
                AppClassificationListHelper.EnumCommonAppListClassificationType.TYPE_AV_MIDDLE).size());
    }

    @Test
    public void storedDownloadZeroIsResumedAtStart() throws Exception {
        File source = new File(server.dataDir, "store.json");
        DownloadEntry entry = new DownloadEntry("0", server.url("files/store.json"));
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download");
        folder.mkdirs();
        byte[] bytes = Files.readAllBytes(source.toPath());
        Files.write(new File(folder, "0.apk").toPath(), java.util.Arrays.copyOf(bytes, 100));
        entry.currentLength = 100;
        entry.status = DownloadStatus.paused;
        DownloadStorage.getInstance(RuntimeEnvironment.getApplication()).save(entry);

        Main main = startMain(1).get();
        waitFor("download", () -> DownloadManager.getInstance(main).getEntry("0").status == DownloadStatus.completed);
        DownloadEntry done = DownloadManager.getInstance(main).getEntry("0");
        assertEquals(bytes.length, done.totalLength);
        assertTrue(java.util.Arrays.equals(bytes, Files.readAllBytes(new File(done.filePath).toPath())));
    }

    @Test
    public void installAndRemoveBroadcastsUpdateTheScreen() {
        Main main = startMain(1).get();
        String pkg = "com.example.player";
        assertFalse(MainScreen.getAllInstallApps().contains(pkg));
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        waitFor("install event", () -> MainScreen.getAllInstallApps().contains(pkg));
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        waitFor("remove event", () -> !MainScreen.getAllInstallApps().contains(pkg));
    }
}
