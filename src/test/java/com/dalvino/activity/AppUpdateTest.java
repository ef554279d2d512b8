package com.dalvino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import base.screen.FocusMidScrollGridView;

import com.dalvino.AppTest;
import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.helper.UpdateHelper;
import com.dalvino.screen.MainScreen;
import com.dalvino.view.DetailPanelView;
import com.dalvino.view.ScanPanelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppUpdateTest extends AppTest {

    @Before
    public void installOldVersions() {
        for (String pkg : new String[]{"com.example.player", "com.example.notes"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionCode = 1;
            info.versionName = "1.0";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    @After
    public void autoUpdateOff() {
        AppConfig.autoUpdateEnabled = false;
    }

    private static DownloadEntry entry(String id) {
        return DownloadManager.getInstance(RuntimeEnvironment.getApplication()).getEntry(id);
    }

    /** The update rows of the update page, once the server's list is shown. */
    private static ViewGroup rows(NewAppUpdateActivity page, int count) {
        ViewGroup list = page.findViewById(R.id.new_app_update_view);
        ViewGroup rows = (ViewGroup) ((ScrollView) list.getChildAt(0)).getChildAt(0);
        waitFor(count + " rows", () -> rows.getChildCount() == count && list.getVisibility() == View.VISIBLE);
        return rows;
    }

    private static String text(ViewGroup rows, int row) {
        return ((TextView) rows.getChildAt(row)).getText().toString();
    }

    @Test
    public void updatePageListsOldAppsAndUpdatesOne() {
        NewAppUpdateActivity page = Robolectric.buildActivity(NewAppUpdateActivity.class).setup().get();
        ViewGroup rows = rows(page, 2);
        assertEquals("Player    1.0 → 2.0    更新", text(rows, 0));
        assertEquals("Notes    1.0 → 1.3    更新", text(rows, 1));

        rows.getChildAt(0).performClick();
        waitFor("download", () -> entry("1001") != null && entry("1001").status == DownloadStatus.completed);
        waitFor("install label", () -> text(rows, 0).endsWith("安装"));
        waitFor("the installer, once the page takes a second click", () -> {
            rows.getChildAt(0).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        playInstaller(entry("1001").filePath);
        waitFor("updated app leaves", () -> rows.getChildCount() == 1);
        assertEquals("Notes    1.0 → 1.3    更新", text(rows, 0));
    }

    @Test
    public void ignoredAppIsLeftOutUntilTakenBack() {
        NewAppUpdateActivity page = Robolectric.buildActivity(NewAppUpdateActivity.class).setup().get();
        ViewGroup rows = rows(page, 2);
        rows.getChildAt(1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        TextView ignore = findText(page.getWindow().getDecorView(), "忽略更新"::equals);
        ignore.performClick();
        assertTrue(text(rows, 1).endsWith("已忽略"));
        assertEquals("[com.example.notes]", UpdateHelper.getInstance().getIgnoreList().toString());

        page = Robolectric.buildActivity(NewAppUpdateActivity.class).setup().get();
        rows = rows(page, 1);
        assertTrue(text(rows, 0).startsWith("Player"));
        UpdateHelper.getInstance().removeIgnore("com.example.notes");
        rows(Robolectric.buildActivity(NewAppUpdateActivity.class).setup().get(), 2);
    }

    @Test
    public void autoUpdateStartsTheDownloadsWhenTurnedOn() {
        NewAppUpdateActivity page = Robolectric.buildActivity(NewAppUpdateActivity.class).setup().get();
        rows(page, 2);
        assertEquals(null, entry("1002"));
        page.findViewById(R.id.new_app_update_left_open).performClick();
        assertTrue(AppConfig.autoUpdateEnabled);
        assertTrue(entry("1001") != null && entry("1002") != null);
    }

    @Test
    public void mvpUpdatePageUpdatesOneAndTakesAnIgnoreBack() {
        NewUpdateActivity page = Robolectric.buildActivity(NewUpdateActivity.class).setup().get();
        FocusMidScrollGridView grid = find(page.getWindow().getDecorView(), FocusMidScrollGridView.class);
        DetailPanelView detail = find(page.getWindow().getDecorView(), DetailPanelView.class);
        waitFor("grid", () -> grid.getAdapter().getCount() == 2);
        assertTrue(drawn(find(page.getWindow().getDecorView(), ScanPanelView.class)).contains("2"));

        grid.performItemClick(null, 0, 0);
        assertEquals("更新", detail.actionButton.getText());
        detail.actionButton.performClick();
        waitFor("download", () -> entry("1001") != null && entry("1001").status == DownloadStatus.completed);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 0, 0);
        assertEquals("安装", detail.actionButton.getText());
        waitFor("the installer, once the page takes a second click", () -> {
            detail.actionButton.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        assertEquals("application/vnd.android.package-archive",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        playInstaller(entry("1001").filePath);
        waitFor("updated app leaves", () -> grid.getAdapter().getCount() == 1);

        UpdateHelper.getInstance().addIgnore("com.example.notes");
        page = Robolectric.buildActivity(NewUpdateActivity.class).setup().get();
        FocusMidScrollGridView ignored = find(page.getWindow().getDecorView(), FocusMidScrollGridView.class);
        DetailPanelView panel = find(page.getWindow().getDecorView(), DetailPanelView.class);
        waitFor("the ignored update", () -> ignored.getAdapter().getCount() == 1);
        ignored.performItemClick(null, 0, 0);
        assertEquals("取消忽略", panel.ignoreButton.getText());
        panel.ignoreButton.performClick();
        assertTrue(UpdateHelper.getInstance().getIgnoreList().isEmpty());
    }

    @Test
    public void featuredTabCountsTheUpdatesAndItsTileOpensThem() {
        Main main = startMain(1).get();
        View tab = ((MainScreen) main.getCurScr()).getCurFlagment();
        waitFor("update count", () -> findText(tab, "2个应用可以更新"::equals) != null
                && tab.findViewWithTag("updateTile").isShown());
        main.setFocus("updateTile");
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(NewAppUpdateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

}
