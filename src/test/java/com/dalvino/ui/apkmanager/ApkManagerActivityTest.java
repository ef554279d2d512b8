package com.dalvino.ui.apkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.GridView;

import com.dalvino.AppTest;
import com.dalvino.R;
import com.dalvino.bean.ApkBean;
import com.dalvino.view.ChoosenView;
import com.dalvino.view.ListMenuDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * The APK manager: the APK files in storage, each one's install and delete, edit mode and
 * clear-all.
 */
public class ApkManagerActivityTest extends AppTest {

    /** Copies the sample APK into a folder of the storage, as a download would leave it. */
    private static File place(String name, String as) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/apps");
        dir.mkdirs();
        File apk = new File(dir, as);
        Files.copy(new File(server.dataDir, "apk/" + name + ".apk").toPath(), apk.toPath());
        return apk;
    }

    private static GridView scanned(ApkManagerActivity page, int count) {
        waitFor(count + " APKs listed", () -> page.findViewById(R.id.id_search_app_grid) != null
                && ((GridView) page.findViewById(R.id.id_search_app_grid)).getCount() == count);
        return page.findViewById(R.id.id_search_app_grid);
    }

    private static ListMenuDialog menu(GridView grid, int position) {
        grid.performItemClick(null, position, position);
        return (ListMenuDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsTheApkFilesInstallsOneAndDeletesOne() throws Exception {
        File player = place("com.example.player", "player.apk");
        File notes = place("com.example.notes", "notes.apk");
        ApkManagerActivity page = Robolectric.buildActivity(ApkManagerActivity.class).setup().get();
        GridView grid = scanned(page, 2);
        int at = position(grid, player);

        ListMenuDialog menu = menu(grid, at);
        assertEquals("安装应用", option(menu, true).getText().toString());
        option(menu, true).performClick();
        Intent installer = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        playInstaller(player.getPath());
        waitFor("installed APK off the list", () -> grid.getCount() == 1);
        assertFalse(player.exists());

        option(menu(grid, 0), false).performClick();
        assertFalse(notes.exists());
        assertTrue(page.isRetryShowing());
    }

    private static int position(GridView grid, File apk) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ApkBean) grid.getItemAtPosition(i)).getPath().equals(apk.getPath())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void editModeDeletesTheCheckedOnesAndClearAllTheRest() throws Exception {
        File[] apks = new File[4];
        for (int i = 0; i < apks.length; i++) {
            apks[i] = place("com.example.notes", "notes" + i + ".apk");
        }
        ApkManagerActivity page = Robolectric.buildActivity(ApkManagerActivity.class).setup().get();
        GridView grid = scanned(page, 4);
        ChoosenView choose = page.findViewById(R.id.choose_view_id);

        choose.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
        assertTrue(choose.isEditMode());
        String first = ((ApkBean) grid.getItemAtPosition(0)).getPath();
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 3, 3);
        assertEquals("删除已选 2", choose.getText().toString());
        choose.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
        assertEquals(2, grid.getCount());
        assertFalse(new File(first).exists());

        for (android.view.View v : page.getWindow().getDecorView().getFocusables(android.view.View.FOCUS_DOWN)) {
            if (v instanceof Button && "一键清空".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
        for (File apk : apks) {
            assertFalse(apk.exists());
        }
        assertTrue(page.isRetryShowing());
    }

    @Test
    public void topAndBottomEdgesAreTheFirstAndLastRows() throws Exception {
        for (int i = 0; i < 4; i++) {
            place("com.example.notes", "notes" + i + ".apk");
        }
        ApkManagerActivity page = Robolectric.buildActivity(ApkManagerActivity.class).setup().get();
        scanned(page, 4);
        Field field = ApkManagerActivity.class.getDeclaredField("presenter");
        field.setAccessible(true);
        IApkFileManagerPresenter presenter = (IApkFileManagerPresenter) field.get(page);
        assertTrue(presenter.checkEdge(IApkFileManagerPresenter.EnumCheckEdgetype.top, 2, 3));
        assertFalse(presenter.checkEdge(IApkFileManagerPresenter.EnumCheckEdgetype.top, 3, 3));
        assertTrue(presenter.checkEdge(IApkFileManagerPresenter.EnumCheckEdgetype.bottom, 3, 3));
        assertFalse(presenter.checkEdge(IApkFileManagerPresenter.EnumCheckEdgetype.bottom, 2, 3));
        assertTrue(presenter.checkEdge(IApkFileManagerPresenter.EnumCheckEdgetype.right, 3, 3));
    }
}
