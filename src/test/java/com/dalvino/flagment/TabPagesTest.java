package com.dalvino.flagment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.GridView;

import com.dalvino.AppTest;
import com.dalvino.R;
import com.dalvino.activity.ListPagesTest;
import com.dalvino.activity.Main;
import com.dalvino.activity.MessageDetailActivity;
import com.dalvino.activity.PlaySourceAppActivity;
import com.dalvino.activity.ThreeLevelActivity;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivity;
import com.dalvino.screen.MainScreen;
import com.dalvino.ui.movietheme.MovieThemeListActivity;
import com.dalvino.view.RecommendTile;
import com.dalvino.view.RecommendTileView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The home tab pages, reached from the start by key presses on the main screen.
 */
public class TabPagesTest extends AppTest {

    private static void key(Main main, int keyCode) {
        main.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** The app id of the item the page's tile shows, once it shows one. */
    private static String shown(Main main, String tag) {
        waitFor(tag + " filled", () -> {
            RecommendTile tile = (RecommendTile) ((MainScreen) main.getCurScr()).getCurFlagment().findViewWithTag(tag);
            return tile != null && tile.getCurChoosenBean() != null && tile.getCurChoosenBean().getAppid() != null;
        });
        RecommendTile tile = (RecommendTile) ((MainScreen) main.getCurScr()).getCurFlagment().findViewWithTag(tag);
        return tile.getCurChoosenBean().getAppid();
    }

    @Test
    public void featuredTabFillsFromTheServerAndOkOpensTheDetailPage() {
        int clicks = server.received("/api/report/click").size();
        Main main = startMain(1).get();
        assertEquals("1001", shown(main, "ft-103"));
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("focus on the first left tile", () -> "ft-100".equals(main.getFocusTag()));
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("ft-103", main.getFocusTag());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MixDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("detail_url").endsWith("dbapinew/view_app.php?id=1001"));
        waitFor("click report", () -> server.received("/api/report/click").size() > clicks);
    }

    @Test
    public void rightOnTheTabBarReachesTheOtherTabsEachFilled() {
        Main main = startMain(1).get();
        String[] firstRecommend = {"ft-203", "ft-303", "ft-403", "ft-503"};
        for (int i = 0; i < firstRecommend.length; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertEquals(i + 2, ((MainScreen) main.getCurScr()).getCurFlag());
            assertNotNull(shown(main, firstRecommend[i]));
        }
    }

    @Test
    public void videoTabsOnDemandTileOpensTheOnDemandCategoriesAndTheLiveTileTheLiveOnes() {
        Main main = startMain(2).get();
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("focus on the on-demand tile", () -> "ft-200".equals(main.getFocusTag()));
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent onDemand = shadowOf(main).getNextStartedActivity();
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals("电影", firstCategory(onDemand));
        assertEquals("卫视", firstCategory(live));
    }

    private static Object firstCategory(Intent list) {
        ThreeLevelActivity page = Robolectric.buildActivity(ThreeLevelActivity.class, list).setup().get();
        return ((GridView) page.findViewById(R.id.id_search_film_grid)).getAdapter().getItem(0);
    }

    @Test
    public void messageBarOpensTheMessagePage() {
        Main main = startMain(1).get();
        shown(main, "ft-103");
        waitFor("message shown", () -> main.getCurScr().findViewWithTag("info_message-1").isShown());
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("focus on the first left tile", () -> "ft-100".equals(main.getFocusTag()));
        for (int i = 0; i < 4; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals("info_message-1", main.getFocusTag());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, ((List<?>) intent.getSerializableExtra("listobj")).size());
    }

    @Test
    public void featuredThemeTileListsTheThemesFilmsAndOkOpensAFilmsPlaySources() {
        Main main = startMain(1).get();
        shown(main, "ft-110");
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("focus on the first left tile", () -> "ft-100".equals(main.getFocusTag()));
        for (int i = 0; i < 4; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals("ft-110", main.getFocusTag());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieThemeListActivity.class.getName(), intent.getComponent().getClassName());
        MovieThemeListActivity page = Robolectric.buildActivity(MovieThemeListActivity.class, intent).setup().get();
        waitFor("the theme's films", () -> findText(page.getWindow().getDecorView(), "Cartoon 2"::equals) != null);
        assertNotNull(findText(page.getWindow().getDecorView(), "科幻之夜"::equals));
        ListPagesTest.key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        ListPagesTest.key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent sources = shadowOf(page).getNextStartedActivity();
        assertEquals(PlaySourceAppActivity.class.getName(), sources.getComponent().getClassName());
        assertEquals("theme1-2", sources.getStringExtra("PlaySourceAppIntent_intent_params_key_ysid"));
    }

    @Test
    public void gamesTabVideoTileHandsItsVideoToThePlayer() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tv-video");
        Main main = startMain(4).get();
        waitFor("video tile", () -> main.getCurScr().findViewWithTag("ft-407") instanceof RecommendTileView);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("focus on the first tile", () -> "ft-400".equals(main.getFocusTag()));
        for (int i = 0; i < 3; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals("ft-407", main.getFocusTag());
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(server.url("files/video/game1.avi"), video.getDataString());
        assertEquals("video/*", video.getType());
    }

    @Test
    public void cachedPageIsShownBeforeTheNetworkAnswers() {
        Main main = startMain(1).get();
        SharePreferenceSaveHelper.saveString(main, "yyd",
                "{\"list\":[{\"position\":1,\"list\":[{\"appid\":\"77\",\"apptitle\":\"cached\"}]}]}");
        ((MainScreen) main.getCurScr()).selectTab(5);
        RecommendTile tile = (RecommendTile) main.getCurScr().findViewWithTag("ft-503");
        assertEquals("77", tile.getCurChoosenBean().getAppid());
        waitFor("the server's copy", () -> "1001".equals(tile.getCurChoosenBean().getAppid()));
    }

    @Test
    public void dpadMovesBetweenTilesAndLeavesAtThePageEdges() {
        Main main = startMain(1).get();
        MainScreen screen = (MainScreen) main.getCurScr();
        shown(main, "ft-110");
        String[][] moves = {
                // from, key, to: a lower tile goes right to the big single tile, then into the
                // four-row group's top; left from its second row goes back to the single tile.
                {"ft-104", "right", "ft-105"}, {"ft-105", "right", "ft-106"},
                {"ft-107", "left", "ft-105"}, {"ft-102", "down", "updateTile"},
        };
        for (String[] move : moves) {
            main.setFocus(move[0]);
            key(main, move[1].equals("right") ? KeyEvent.KEYCODE_DPAD_RIGHT
                    : move[1].equals("left") ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_DOWN);
            assertEquals(move[0] + " " + move[1], move[2], main.getFocusTag());
        }
        // The apps tab's left column leaves for the games tab (shown before, so its kept copy
        // fills it at once), at the top of its last column.
        screen.selectTab(4);
        shown(main, "ft-410");
        screen.selectTab(5);
        shown(main, "ft-503");
        main.setFocus("ft-501");
        key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(4, screen.getCurFlag());
        assertEquals("ft-407", main.getFocusTag());
    }

    @Test
    public void tileWithNoDataShowsTheNoDataToast() {
        Main main = startMain(3).get();
        ((MainScreen) main.getCurScr()).selectTab(3);
        shown(main, "ft-303");
        main.setFocus("ft-310");
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("暂无推荐数据", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
