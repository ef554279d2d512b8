package com.dalvino;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvino.activity.BaseActivity;
import com.dalvino.activity.Main;
import com.dalvino.activity.SearchActivity;
import com.dalvino.activity.WelcomeActivity;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivity;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivityTest;
import com.dalvino.api.URLs;
import com.dalvino.screen.MainScreen;
import com.dalvino.ui.downloadmanager.DownloadManagerActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * The start example (not one of the tests): starts the app from its launcher activity with the
 * server stand-in running, follows it to the main screen and moves along the tabs, opens an app's
 * detail page from the featured tab, downloads, installs and opens the app, and searches from the
 * featured tab's search tile, printing what each screen shows and saving screenshots in
 * target/screens. Run it with
 * mvn test -Dtest=StartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTest {

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        show("welcome", welcome);
        waitFor("Main", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Main main = Robolectric.buildActivity(Main.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        waitFor("tab background", () -> main.getCurScr().getBackground() instanceof BitmapDrawable);
        waitFor("featured tab", () -> main.getCurScr().findViewWithTag("ft-113") != null);
        idleFor(1000);
        show("main", main);
        // Right on the tab bar walks the video, education, games and apps tabs.
        for (String tab : new String[]{"video", "education", "games", "apps"}) {
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
            idleFor(1000);
            show("main-" + tab, main);
        }

        // Back to the featured tab, into its tiles, and OK on the first app tile opens its
        // detail page; its button downloads the app, the installer (played here) installs it,
        // and the button then opens it.
        for (int i = 0; i < 4; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        idleFor(1000);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("focus in the featured tab", () -> "ft-100".equals(main.getFocusTag()));
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        MixDetailActivity detail = Robolectric.buildActivity(MixDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idleFor(1500);
        show("detail", detail);
        ((View) MixDetailActivityTest.waitForText(detail, "下载").getParent()).performClick();
        waitFor("download", () -> DownloadManager.getInstance(detail).getEntry("1001") != null
                && DownloadManager.getInstance(detail).getEntry("1001").status == DownloadStatus.completed);
        idleFor(500);
        show("detail-downloaded", detail);
        playInstaller(DownloadManager.getInstance(detail).getEntry("1001").filePath);
        ((View) MixDetailActivityTest.waitForText(detail, "运行").getParent()).performClick();
        show("detail-installed", detail);
        MixDetailActivityTest.waitForLaunch(main, "com.example.player");
        System.out.println("  the app com.example.player was opened");
        search(main);
        manage(main);

        System.out.println("The next start shows the welcome image that Main stored:");
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        waitFor("welcome image", () -> again.findViewById(R.id.welcome_bg).getBackground() instanceof BitmapDrawable);
        show("welcome-image", again);
    }

    /**
     * The featured tab's search tile opens the search page; "S" typed on its keyboard lists apps,
     * the last row loads the next page, OK opens a detail page, and a word that the phone's page
     * sends through the search socket is searched.
     */
    private static void search(Main main) throws Exception {
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "tv-example");
        System.out.println("  back to the featured tab, on its search tile");
        ((MainScreen) main.getCurScr()).selectTab(1);
        main.setFocus("ft-102");
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // A TV has no touch screen: the D-pad moves the focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idleFor(1000);
        show("search", page);
        View root = page.getWindow().getDecorView();
        click(root, "S");
        idleFor(1000);
        show("search-S", page);
        ViewGroup results = (ViewGroup) ((ViewGroup) find(root, ScrollView.class)).getChildAt(0);
        results.getChildAt(results.getChildCount() - 1).requestFocus();
        idleFor(1000);
        show("search-S-next-page", page);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        System.out.println("  OK opens " + shadowOf(page).getNextStartedActivity().getStringExtra("detail_url"));
        // Emptying the input enables the phone search button, which shows the phone page's QR code.
        click(root, "删除");
        click(root, "手机搜索");
        show("search-qrcode", page);
        String phonePage = URLs.SERRCH_QRIMAGE_URL + "tv-example";
        System.out.println("  the phone opens " + phonePage);
        waitFor("the socket", () -> phone(phonePage).contains("1"));
        waitFor("the dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        System.out.println("  the phone sends 天气: " + phone(phonePage + "&word=" + Uri.encode("天气")));
        idleFor(1000);
        show("search-phone", page);
    }

    /**
     * Right along the tab bar to the management tab; its download manager tile opens the
     * download manager, which lists the app downloaded from the detail page.
     */
    private static void manage(Main main) throws Exception {
        // Back on the main screen from the search page, on the featured tab in the tab bar.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ((MainScreen) main.getCurScr()).selectTab(1);
        for (int i = 0; i < 5; i++) {
            key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        idleFor(500);
        show("manage", main);
        key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        key(main, KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor("the download manager", () -> shadowOf(main).peekNextStartedActivity() != null);
        DownloadManagerActivity downloads = Robolectric.buildActivity(DownloadManagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idleFor(1000);
        show("download-manager", downloads);
    }

    private static String phone(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            return "";
        }
    }

    private static void click(View root, String label) {
        System.out.println("  click " + label);
        find(root, v -> v instanceof TextView && label.equals(((TextView) v).getText().toString())).performClick();
        waitFor("idle", () -> true);
    }

    /** Lets the looper run for the time, so that the images that the server sends arrive. */
    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("images", () -> System.currentTimeMillis() > end, millis + 1000);
    }

    public static void key(BaseActivity activity, int keyCode) {
        System.out.println("  key " + KeyEvent.keyCodeToString(keyCode));
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        waitFor("idle", () -> true);
    }

    /**
     * Prints the texts the screen shows and the focus, and saves its screenshot.
     */
    public static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("[" + name + "] " + activity.getClass().getSimpleName()
                + (activity instanceof BaseActivity ? " focus=" + ((BaseActivity) activity).getFocusTag() : "") + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + file);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
            if (view.isSelected()) {
                texts.append(" (shown)");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
