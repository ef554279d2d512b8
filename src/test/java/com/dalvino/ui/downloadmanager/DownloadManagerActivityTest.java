package com.dalvino.ui.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.dalvino.AppTest;
import com.dalvino.R;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.ui.downloadmanager.bean.RecommendAppInDMBean;
import com.dalvino.view.ListMenuDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The download manager: the downloader's entries, each one's menu, selecting and clearing.
 */
public class DownloadManagerActivityTest extends AppTest {

    private final DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());

    private void download(String id, String query, boolean wait) {
        manager.download(new DownloadEntry(id, server.url("files/apk/com.example.player.apk" + query), "示例播放器-2.0", "",
                "com.example.player", "", 0, null, null));
        if (wait) {
            waitFor("download " + id, () -> manager.getEntry(id).status == DownloadStatus.completed);
        }
    }

    private static GridView grid(DownloadManagerActivity page, int id) {
        return (GridView) page.findViewById(id);
    }

    /** Presses OK on the item, then the option of its menu. */
    private static String menu(DownloadManagerActivity page, int position, boolean positive) {
        grid(page, R.id.download_grid_view_id).performItemClick(null, position, position);
        ListMenuDialog menu = (ListMenuDialog) ShadowDialog.getLatestDialog();
        String label = option(menu, true).getText().toString();
        option(menu, positive).performClick();
        return label;
    }

    @Test
    public void listsADownloadThatPausesResumesAndIsDeleted() {
        download("31", "?rate=200", false);
        waitFor("first bytes", () -> manager.getEntry("31").currentLength > 0);
        DownloadManagerActivity page = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        assertEquals(1, page.getDownloadAdapter().getCount());
        GridView recommend = grid(page, R.id.recommend_app_grid_view_id);
        waitFor("recommendations", () -> recommend.getCount() == 1);
        assertEquals("com.example.notes", ((RecommendAppInDMBean.RecomandAppBean) recommend.getItemAtPosition(0)).getPackname());

        assertEquals("暂停下载", menu(page, 0, true));
        waitFor("paused", () -> manager.getEntry("31").status == DownloadStatus.paused);
        assertEquals("继续下载", menu(page, 0, true));
        waitFor("going on", () -> manager.getEntry("31").status == DownloadStatus.downloading);
        String file = manager.getEntry("31").filePath;

        menu(page, 0, false);
        assertNull(manager.getEntry("31"));
        assertFalse(new File(file).exists());
        assertEquals(0, page.getDownloadAdapter().getCount());
    }

    @Test
    public void selectAllUncheckOneDeleteSelectedThenClearAll() {
        download("41", "?a", true);
        download("42", "?b", true);
        download("43", "?c", true);
        DownloadManagerActivity page = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        GridView downloads = grid(page, R.id.download_grid_view_id);
        assertEquals(3, downloads.getCount());
        assertEquals("安装", menu(page, 0, true).trim().substring(0, 2));

        page.findViewById(R.id.choose_view_id).performClick();
        assertTrue(page.getDownloadAdapter().isAllSelected());
        downloads.performItemClick(null, 1, 1);
        String kept = page.getDownloadAdapter().getItem(1).getDownloadBean().id;
        page.findViewById(R.id.choose_view_id).performClick();
        assertEquals(1, downloads.getCount());
        assertEquals(kept, page.getDownloadAdapter().getItem(0).getDownloadBean().id);
        assertEquals(1, manager.queryAll().size());
        assertFalse(page.getDownloadAdapter().isAllSelected());

        page.findViewById(R.id.delete_all_button_id).performClick();
        assertEquals(0, downloads.getCount());
        assertTrue(manager.queryAll().isEmpty());
    }
}
