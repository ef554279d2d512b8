package com.dalvino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvino.AppTest;
import com.dalvino.api.URLs;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivity;
import com.dalvino.widget.search.HotKeywordView;
import com.dalvino.widget.search.SearchInputView;
import com.dalvino.widget.search.SearchResultView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The search page: hot keywords, a keyword typed on its keyboard searched page by page, and a
 * word sent from a phone through the search socket.
 */
public class SearchActivityTest extends AppTest {

    private static SearchActivity open() {
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor("hot keywords", () -> find(page.getWindow().getDecorView(), HotKeywordView.class).hasData());
        return page;
    }

    /** Clicks the key of the page's keyboard with this label. */
    private static void key(SearchActivity page, String label) {
        findText(find(page.getWindow().getDecorView(), SearchInputView.class), label::equals).performClick();
    }

    /** The results that the result view shows, null while it is hidden. */
    private static ViewGroup results(SearchActivity page) {
        SearchResultView panel = find(page.getWindow().getDecorView(), SearchResultView.class);
        return panel == null || !panel.isShown() ? null : (ViewGroup) find(panel, ScrollView.class).getChildAt(0);
    }

    private static int resultCount(SearchActivity page) {
        ViewGroup results = results(page);
        return results == null ? 0 : results.getChildCount();
    }

    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("time", () -> System.currentTimeMillis() > end);
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void searchTileOpensThePageWhereATypedKeywordListsAppsPageByPageAndOkOpensOne() {
        Main main = startMain(1).get();
        main.setFocus("ft-102");
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        waitFor("hot keywords", () -> findText(page.getWindow().getDecorView(), "三国杀"::equals) != null);

        key(page, "S");
        waitFor("first page", () -> resultCount(page) == 6);
        assertEquals("S", SearchInputView.getSearchKeyWord().toString());
        assertFalse(find(page.getWindow().getDecorView(), HotKeywordView.class).isShown());
        // The focus on the last row asks for the next page.
        results(page).getChildAt(5).requestFocus();
        waitFor("second page", () -> resultCount(page) == 9);
        assertEquals("2", server.received("/api/search/app").get(server.received("/api/search/app").size() - 1).params.get("page"));

        results(page).getChildAt(0).requestFocus();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MixDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("detail_url").endsWith("dbapinew/view_app.php?id=1001"));
    }

    @Test
    public void okOnAFilmFoundHandsItsVideoToThePlayer() {
        Main main = startMain(1).get();
        main.setFocus("ft-102");
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor("hot keywords", () -> findText(page.getWindow().getDecorView(), "狂飙"::equals) != null);
        findText(page.getWindow().getDecorView(), "狂飙"::equals).performClick();
        waitFor("the film found", () -> resultCount(page) == 1);
        results(page).getChildAt(0).requestFocus();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(server.url("files/video/4.avi"), video.getDataString());
        assertEquals("video/*", video.getType());
        assertEquals("狂飙", video.getStringExtra("title"));
    }

    @Test
    public void hotKeywordsShowTheKeptCopyFirstAndAFilmKeywordSearchesTheFilms() {
        SharePreferenceSaveHelper.saveString(RuntimeEnvironment.getApplication(), "SearchActivity4",
                "{\"list\":\"kept\",\"yslist\":\"\"}");
        // Before the server can answer: onCreate shows the kept copy.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).create();
        assertEquals("kept", ((TextView) find(controller.get().getWindow().getDecorView(), HotKeywordView.class).getChildAt(1)).getText());
        SearchActivity page = controller.start().resume().visible().get();
        waitFor("the server's copy", () -> findText(page.getWindow().getDecorView(), "狂飙"::equals) != null);
        assertTrue(SharePreferenceSaveHelper.getString3(page, "SearchActivity4").contains("狂飙"));

        findText(page.getWindow().getDecorView(), "狂飙"::equals).performClick();
        waitFor("the film found", () -> resultCount(page) == 1);
        assertEquals("狂飙", SearchInputView.getSearchKeyWord().toString());
    }

    @Test
    public void aKeywordWithNoResultsIsRetriedThreeTimesAndAnEmptyOneShowsTheHotKeywords() {
        SearchActivity page = open();
        int before = server.received("/api/search/app").size();
        key(page, "X");
        waitFor("retries", () -> server.received("/api/search/app").size() - before >= 4);
        idle(500);
        assertEquals(4, server.received("/api/search/app").size() - before);
        assertEquals(0, resultCount(page));
        assertFalse(find(page.getWindow().getDecorView(), HotKeywordView.class).isShown());

        key(page, "删除");
        assertTrue(find(page.getWindow().getDecorView(), HotKeywordView.class).isShown());
        assertNull(results(page));
    }

    @Test
    public void thePhonePageFromTheQrCodeClosesTheDialogAndItsWordIsSearched() throws Exception {
        Settings.Secure.putString(startMain(1).get().getContentResolver(), Settings.Secure.ANDROID_ID, "tv42");
        waitFor("socket address", () -> URLs.SEARCH_WS_SERVER.startsWith("ws://"));
        SearchActivity page = open();
        // Emptying the input enables the QR code button.
        key(page, "A");
        key(page, "删除");
        key(page, "手机搜索");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Bitmap code = ((BitmapDrawable) find(dialog.getWindow().getDecorView(), ImageView.class).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String phonePage = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertTrue(phonePage, phonePage.matches(java.util.regex.Pattern.quote(URLs.SERRCH_QRIMAGE_URL + "tv42&md5=") + "[0-9a-f]{32}"));

        // The phone page reaches the TV once its socket has said its id; "tv42:tv42" closes the dialog.
        waitFor("socket", () -> {
            try {
                return get(phonePage).equals("{\"sent\":1}");
            } catch (Exception e) {
                return false;
            }
        });
        waitFor("dialog closed", () -> !dialog.isShowing());
        assertEquals("", SearchInputView.getSearchKeyWord().toString());
        // "tv42:SL" searches SL.
        assertEquals("{\"sent\":1}", get(phonePage + "&word=SL"));
        waitFor("results of SL", () -> resultCount(page) == 2);
        assertEquals("SL", SearchInputView.getSearchKeyWord().toString());
    }
}
