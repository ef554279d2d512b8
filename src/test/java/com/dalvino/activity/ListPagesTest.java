package com.dalvino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.AppTest;
import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.AppData;
import com.dalvino.bean.NewHotFilmAppBean;
import com.dalvino.bean.PhoneGameContentBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import stubs.server.StoreServer;

/**
 * The list pages, reached from the start by key presses: category lists, menu, rankings.
 */
public class ListPagesTest extends AppTest {

    /** A key press through the window, which moves the focus between views as a device does. */
    public static void key(BaseActivity page, int keyCode) {
        ViewRootImpl root = page.getWindow().getDecorView().getViewRootImpl();
        if (!page.hasWindowFocus()) {
            root.windowFocusChanged(true);
        }
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            root.dispatchInputEvent(new KeyEvent(action, keyCode));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the activity that the page opened last. */
    private static <T extends BaseActivity> T follow(BaseActivity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }


    @Test
    public void videoTabLiveTileOpensItsCategoryListPagedAndOkOpensTheDetail() {
        Main main = startMain(2).get();
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        waitFor("focus on the first tile", () -> "ft-200".equals(main.getFocusTag()));
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        ThreeLevelActivity page = follow(main, ThreeLevelActivity.class);
        GridView types = page.findViewById(R.id.id_search_film_grid);
        GridView apps = page.findViewById(R.id.id_search_app_grid);
        assertEquals(2, types.getCount());
        // Category 121 holds 25 apps: the first page has 21, scrolling down brings the rest.
        waitFor("first page", () -> apps.getCount() == 21);
        assertEquals("Live TV 1", ((AppData) apps.getAdapter().getItem(0)).getTitle());
        apps.requestFocus();
        for (int i = 0; i < 6; i++) {
            key(page, KeyEvent.KEYCODE_DPAD_DOWN);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor("second page", () -> apps.getCount() == 25);
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MixDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("detail_url").endsWith("view_app.php?id=" + ((AppData) apps.getSelectedItem()).getAppid()));
    }

    @Test
    public void gamesTabCategoryTileListMovesAlongItsSubCategoriesAfterPaging() {
        Main main = startMain(4).get();
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("focus on the first tile", () -> "ft-400".equals(main.getFocusTag()));
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        ThreeLevelActivity page = follow(main, ThreeLevelActivity.class);
        GridView types = page.findViewById(R.id.id_search_film_grid);
        GridView apps = page.findViewById(R.id.id_search_app_grid);
        waitFor("first page", () -> apps.getCount() == 21);
        apps.requestFocus();
        for (int i = 0; i < 6; i++) {
            key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        waitFor("second page", () -> apps.getCount() == 24);
        // Left comes to the sub-category shown, down to the next one, whose apps OK shows.
        key(page, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(types.hasFocus());
        assertEquals(0, types.getSelectedItemPosition());
        key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(types.hasFocus());
        assertEquals(1, types.getSelectedItemPosition());
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor("the second sub-category's apps", () -> "312".equals(server.received("/api/category")
                .get(server.received("/api/category").size() - 1).param("id", null)) && apps.getCount() == 0);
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
        GridView apps = list.findViewById(R.id.id_search_app_grid);
        waitFor("the item's apps", () -> apps.getCount() == 21);

        // The next opening shows the kept menu without asking the server.
        int asked = server.received("/api/menu").size();
        MenuActivity again = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(7, ((GridView) ((ViewGroup) again.findViewById(R.id.rl)).getChildAt(0)).getCount());
        assertEquals(asked, server.received("/api/menu").size());
    }

    /** The ranking page of a type, once its first page and keys are taken. */
    private static TopListCommonActivity openRanking(int activityType) {
        TopListCommonActivity page = Robolectric.buildActivity(TopListCommonActivity.class,
                new Intent().putExtra("activityType", activityType)).setup().get();
        waitFor("keys taken", () -> page.inputReady);
        return page;
    }

    /** The page's counter of rows, "row/rows行". */
    private static TextView rowCounter(BaseActivity page) {
        return findText(page.findViewById(R.id.skin), text -> text.matches("\\d+/\\d+行"));
    }

    private static GridView rankGrid(TopListCommonActivity page) {
        return page.findViewById(R.id.id_search_app_grid);
    }

    @Test
    public void rankingPagesByRowsLoadsTheNextPageAndOkOpensTheDetail() {
        TopListCommonActivity page = openRanking(1);
        GridView grid = rankGrid(page);
        waitFor("first page", () -> grid.getCount() == 21);
        // 24 games in rows of 3: 8 rows, the most downloaded of 7 days first.
        assertEquals("1/8行", rowCounter(page).getText().toString());
        assertEquals("3054", ((AppData) grid.getAdapter().getItem(0)).getAppid());
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(grid.hasFocus());
        for (int i = 0; i < 6; i++) {
            key(page, KeyEvent.KEYCODE_DPAD_DOWN);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor("second page", () -> grid.getCount() == 24);
        assertEquals("2", server.received("/api/rank").get(server.received("/api/rank").size() - 1).params.get("page"));
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MixDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void rankingNetworkErrorShowsTheRetryViewAndRetryReloads() throws Exception {
        Field field = StoreServer.class.getDeclaredField("handlers");
        field.setAccessible(true);
        Map<String, StoreServer.Handler> handlers = (Map<String, StoreServer.Handler>) field.get(server);
        StoreServer.Handler rank = handlers.get("/api/rank");
        TopListCommonActivity page;
        handlers.put("/api/rank", r -> null);
        try {
            page = openRanking(2);
            View error = page.findViewById(R.id.rl_neterror);
            waitFor("retry view", () -> error.getVisibility() == View.VISIBLE && error.hasFocus());
        } finally {
            handlers.put("/api/rank", rank);
        }
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor("reloaded", () -> rankGrid(page).getCount() == 7 && rankGrid(page).getVisibility() == View.VISIBLE);
    }

    private static void key(Main main, int keyCode) {
        main.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void featuredRankTileOpensTheThreeColumnsWhoseTilesOpenTheAppAndTheFullRanking() {
        Main main = startMain(1).get();
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("focus on the first left tile", () -> "ft-100".equals(main.getFocusTag()));
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("ft-101", main.getFocusTag());
        int asked = server.received("/api/rank").size();
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        AppTopActivity top = follow(main, AppTopActivity.class);
        ViewGroup columns = top.findViewById(R.id.activity_top_movelayout);
        // Three columns of six apps and a "more" tile each, from one request a column; the bind
        // asks for the focus 200 ms later.
        int[] added = {columns.getChildCount()};
        columns.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        waitFor("the columns", () -> added[0] == 21);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(asked + 3, server.received("/api/rank").size());
        assertTrue(columns.hasFocus());
        key(top, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(top, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shadowOf(top).getNextStartedActivity().getStringExtra("detail_url").endsWith("id=3054"));
        for (int i = 0; i < 6; i++) {
            key(top, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        key(top, KeyEvent.KEYCODE_DPAD_CENTER);
        TopListCommonActivity games = follow(top, TopListCommonActivity.class);
        assertEquals(1, games.activityType);
    }

    @Test
    public void featuredMustHaveTileOpensTheMustHavePage() {
        Main main = startMain(1).get();
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("focus on the first left tile", () -> "ft-100".equals(main.getFocusTag()));
        for (int i = 0; i < 3; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals("updateTile", main.getFocusTag());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        follow(main, NewNecessaryInstallActivity.class);
    }

    @Test
    public void featuredNewestTileOpensTheNewAppsWithTypeCountsAdvertAndPaging() {
        Main main = startMain(1).get();
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("focus on the first left tile", () -> "ft-100".equals(main.getFocusTag()));
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        LateAddActivity page = follow(main, LateAddActivity.class);
        GridView grid = page.findViewById(R.id.id_search_app_grid);
        waitFor("first page and keys", () -> grid.getCount() == 21 && page.ready);
        // 52 apps are new: 18 rows; the types count 52, 26 films, 20 games and 6 apps in rows.
        assertEquals("1/18行", rowCounter(page).getText().toString());
        assertEquals(java.util.Arrays.asList(18, 9, 7, 2), page.typeCounts);
        assertEquals("3001", ((AppData) grid.getAdapter().getItem(0)).getAppid());
        ImageView advert = page.findViewById(R.id.late_add_list_adv_img);
        waitFor("advert", () -> advert.getVisibility() == View.VISIBLE && advert.getDrawable() != null);
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(grid.hasFocus());
        for (int i = 0; i < 6; i++) {
            key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        waitFor("second page", () -> grid.getCount() == 42);
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(MixDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoTabFilmRankTileShowsTheChartsAFilmOpensItsPlaySourcesAndMoreStartsTheApp() {
        Main main = startMain(2).get();
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("focus on the first tile", () -> "ft-200".equals(main.getFocusTag()));
        for (int i = 0; i < 3; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        for (int i = 0; i < 3; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals("ft-210", main.getFocusTag());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        FilmRankActivity page = follow(main, FilmRankActivity.class);
        waitFor("charts", () -> page.findViewById(1002 + 39) != null && page.findViewById(101).getParent() instanceof View
                && ((View) page.findViewById(101).getParent()).hasFocus());
        key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, page.findViewById(103).getVisibility());
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent sources = shadowOf(page).getNextStartedActivity();
        assertEquals(PlaySourceAppActivity.class.getName(), sources.getComponent().getClassName());
        assertEquals("dy1", sources.getStringExtra("PlaySourceAppIntent_intent_params_key_ysid"));
        assertEquals("com.example.player", ((NewHotFilmAppBean) sources.getParcelableArrayListExtra(
                "PlaySourceAppIntent_intent_params_key_applist").get(0)).getPackname());

        // With the chart's app installed, its "more" starts it at the chart with the server's
        // "key:value" extras.
        android.content.pm.PackageInfo player = new android.content.pm.PackageInfo();
        player.packageName = "com.example.player";
        shadowOf(page.getPackageManager()).installPackage(player);
        for (int i = 0; i < 10; i++) {
            key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent more = shadowOf(page).getNextStartedActivity();
        assertEquals("com.example.player.CHART", more.getAction());
        assertEquals("com.example.player", more.getPackage());
        assertEquals("dy", more.getStringExtra("chart"));
        assertEquals("10", more.getStringExtra("count"));
    }

    /** The topic page that the games tab's topic tile opens. */
    private static ZhuangtiActivity openTopic() {
        Main main = startMain(4).get();
        waitFor("games tab filled", () -> main.getCurScr().findViewWithTag("ft-410") != null);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("focus in the page", () -> main.getFocusTag() != null && main.getFocusTag().startsWith("ft-4"));
        for (int i = 0; i < 8 && !"ft-407".equals(main.getFocusTag()); i++) {
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        for (int i = 0; i < 3; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals("ft-410", main.getFocusTag());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        ZhuangtiActivity topic = follow(main, ZhuangtiActivity.class);
        waitFor("cards", () -> topic.getWindow().getDecorView().findViewWithTag("zd-6") != null);
        return topic;
    }

    @Test
    public void gamesTopicTileOpensTheTopicWhoseCardsOpenTheirAppAndTheNextTopic() {
        ZhuangtiActivity topic = openTopic();
        // The paid app's card comes first, then the free new single, the other free ones from
        // the end.
        assertEquals("Remote Game 7", ((TextView) ((ViewGroup) topic.getWindow().getDecorView().findViewWithTag("zd-0")).getChildAt(1)).getText());
        assertEquals("Remote Game 10", ((TextView) ((ViewGroup) topic.getWindow().getDecorView().findViewWithTag("zd-1")).getChildAt(1)).getText());
        key(topic, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shadowOf(topic).getNextStartedActivity().getStringExtra("detail_url").endsWith("id=3042"));
        for (int i = 0; i < 6; i++) {
            key(topic, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals("zd-6", topic.getFocusTag());
        key(topic, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shadowOf(topic).getNextStartedActivity().getStringExtra("url").endsWith("api/topic?id=2"));
    }

    /** The topic's buttons draw their unfocused image, and the bar of their app's download. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topicButtonsDrawTheirImageAndTheirAppsDownload() {
        DownloadManager downloads = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        downloads.download(new DownloadEntry("3042", server.url("files/apk/com.example.player.apk")));
        waitFor("download", () -> downloads.getEntry("3042").status == DownloadStatus.completed);
        ZhuangtiActivity topic = openTopic();
        View downloaded = topic.getWindow().getDecorView().findViewWithTag("pb-0");
        View other = topic.getWindow().getDecorView().findViewWithTag("pb-1");
        waitFor("buttons laid out", () -> other.getWidth() > 0);
        // The top middle of the button's box, above its label: the bar's green, the image's blue.
        for (Object[] button : new Object[][]{{downloaded, 0xFF4CAF50}, {other, 0xFF2F5F8F}}) {
            View view = (View) button[0];
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            assertEquals(button[1], bitmap.getPixel(view.getWidth() / 2, DimenUtils.scaleY(34 + 4)));
        }
    }

    @Test
    public void phoneGamesPageListsAKindsGamesPagedBySortTabAndOkOpensTheDetail() throws InterruptedException {
        PhoneGamesActivity page = Robolectric.buildActivity(PhoneGamesActivity.class).setup().get();
        GridView kinds = page.findViewById(R.id.id_search_film_grid);
        GridView games = page.findViewById(R.id.id_search_app_grid);
        waitFor("kinds and first page", () -> kinds.getCount() == 3 && games.getCount() == 20 && games.isFocusable());
        // 24 games in rows of two: 12 rows.
        assertEquals("1/12行", ((TextView) page.findViewById(R.id.tv_rowsNum)).getText().toString());
        assertEquals("3036", ((PhoneGameContentBean.ItemsBean) games.getAdapter().getItem(0)).getAppid());
        // The window's first focus is the first sort tab; down goes into the games.
        page.getWindow().getDecorView().requestFocus();
        key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(games.hasFocus());
        for (int i = 0; i < 12; i++) {
            key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        waitFor("second page", () -> games.getCount() == 24);
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("detail_url")
                .endsWith("id=" + ((PhoneGameContentBean.ItemsBean) games.getSelectedItem()).getAppid()));

        // The "updated" tab lists the newest first.
        // The switch waits for half a second of the wall clock without another, checked when the
        // looper runs its 500 ms task: the wall clock has to pass first, with the looper still.
        // The page loads on a switch only once it has been up 800 ms (of the looper's clock).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        page.findViewById(R.id.rl_gx).requestFocus();
        Thread.sleep(600);
        waitFor("updated first", () -> games.getCount() > 0
                && "3044".equals(((PhoneGameContentBean.ItemsBean) games.getAdapter().getItem(0)).getAppid()));
    }
}
