package com.dalvino;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvino.activity.Main;
import com.dalvino.base.utils.cache.CacheCleaner;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.download.me.database.MessageHistoryDao;
import com.dalvino.helper.AppClassificationListHelper;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.helper.MissionHelper;
import com.dalvino.helper.UpdateHelper;
import com.dalvino.service.MonitorService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.server.StoreServer;

/**
 * Base of the app's tests: the server stand-in runs, and the main looper can be driven until a
 * condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final StoreServer server = StoreServer.get();

    /**
     * Singletons that keep the first test's application or folders start afresh: the kept main
     * screen, the download button helper, the known updates, FileProvider's roots and the read
     * messages' database, the missions kept, the category tree, and the monitor's thread (an
     * earlier test's has ended with its tasks), and the design scale, for this test's screen.
     */
    @Before
    public void clearKeptState() throws Exception {
        CacheCleaner.clearCache();
        Field instance = DownloadAppStatusHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field history = MessageHistoryDao.class.getDeclaredField("instance");
        history.setAccessible(true);
        history.set(null, null);
        Field updatable = UpdateHelper.class.getDeclaredField("updatable");
        updatable.setAccessible(true);
        ((Set<?>) updatable.get(UpdateHelper.getInstance())).clear();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        MissionHelper.getInstance().getMissionList().clear();
        AppClassificationListHelper.getInstance().release();
        Field monitor = MonitorService.class.getDeclaredField("monitorThread");
        monitor.setAccessible(true);
        monitor.set(null, null);
        DimenUtils.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper, 20 ms of its clock at a time, until the condition holds (10 s at most).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, 10000);
    }

    public static void waitFor(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the main looper until the wall clock has moved on by the time, for a page's guard that
     * reads the wall clock, such as a double-click guard.
     */
    public static void waitForWallClock(long millis) {
        long at = System.currentTimeMillis() + millis;
        waitFor("the wall clock", () -> System.currentTimeMillis() >= at);
    }

    /**
     * Plays the device's package installer for an APK file: the package it holds is installed,
     * with a launcher activity, and the package-added broadcast goes out.
     */
    public static String playInstaller(String apkPath) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apkPath;
        info.applicationInfo.publicSourceDir = apkPath;
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(info.packageName, info.packageName + ".MainActivity");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
        return info.packageName;
    }

    /**
     * The first view under the root, depth first, that passes the test, or null.
     */
    public static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The first view of the type under the root, or null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        return type.cast(find(view, type::isInstance));
    }

    /**
     * The first shown text view under the root whose text passes the test, or null.
     */
    public static TextView findText(View view, Predicate<String> test) {
        return (TextView) find(view, v -> v instanceof TextView && v.isShown() && test.test(((TextView) v).getText().toString()));
    }

    /**
     * The texts that the view draws.
     */
    public static List<String> drawn(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /**
     * The positive (first) or negative option that a menu dialog shows.
     */
    public static Button option(Dialog menu, boolean positive) {
        ViewGroup options = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        return (Button) options.getChildAt(positive ? 0 : 1);
    }

    public static ActivityController<Main> startMain(int tab) {
        return Robolectric.buildActivity(Main.class, new Intent().putExtra("main_tab_index", tab)).setup();
    }
}
