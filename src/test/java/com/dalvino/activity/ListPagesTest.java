package com.dalvino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalvino.AppTest;
import com.dalvino.R;
import com.dalvino.bean.AppData;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The list pages, reached from the start by key presses: category lists, menu, rankings.
 */
public class ListPagesTest extends AppTest {

    private static void key(BaseActivity page, int keyCode) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Starts the activity that the page opened last. */
    private static <T extends BaseActivity> T follow(BaseActivity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }


    @Test
    public void videoTabTileOpensItsCategoryListPagedAndOkOpensTheDetail() {
        Main main = startMain(2).get();
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        waitFor("focus on the first tile", () -> "ft-200".equals(main.getFocusTag()));
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        ThreeLevelActivity page = follow(main, ThreeLevelActivity.class);
        GridView types = (GridView) ((ViewGroup) page.findViewById(R.id.skin)).getChildAt(2);
        GridView apps = (GridView) ((ViewGroup) page.findViewById(R.id.skin)).getChildAt(3);
        assertEquals(2, types.getCount());
        // Category 121 holds 25 apps: the first page has 21, scrolling down brings the rest.
        waitFor("first page", () -> apps.getCount() == 21);
        assertEquals("Live TV 1", ((AppData) apps.getAdapter().getItem(0)).getTitle());
        apps.requestFocus();
        for (int i = 0; i < 6; i++) {
            key(page, KeyEvent.KEYCODE_DPAD_DOWN);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        waitFor("second page", () -> apps.getCount() == 25);
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MixDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("detail_url").endsWith("view_app.php?id=" + ((AppData) apps.getSelectedItem()).getAppid()));
    }

    @Test
    public void menuKeyOpensTheMenuFromTheServerThenFromCacheAndOkOpensTheItemsList() {
        Main main = startMain(1).get();
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        waitFor("focus in the page", () -> "ft-100".equals(main.getFocusTag()));
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        MenuActivity menu = follow(main, MenuActivity.class);
        GridView grid = (GridView) ((ViewGroup) menu.findViewById(R.id.rl)).getChildAt(0);
        waitFor("menu", () -> grid.getCount() == 7);
        assertEquals(5, grid.getNumColumns());
        grid.requestFocus();
        key(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(menu, KeyEvent.KEYCODE_DPAD_CENTER);
        ThreeLevelActivity list = follow(menu, ThreeLevelActivity.class);
        GridView apps = (GridView) ((ViewGroup) list.findViewById(R.id.skin)).getChildAt(3);
        waitFor("the item's apps", () -> apps.getCount() == 21);

        // The next opening shows the kept menu without asking the server.
        int asked = server.received("/api/menu").size();
        MenuActivity again = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(7, ((GridView) ((ViewGroup) again.findViewById(R.id.rl)).getChildAt(0)).getCount());
        assertEquals(asked, server.received("/api/menu").size());
    }
}
