package com.dalvino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.AppTest;
import com.dalvino.api.URLs;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.view.FeedbackView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

public class NewDetailActivityTest extends AppTest {

    /**
     * Each test has an application of its own, as each run of the app has; the status helper
     * keeps the one it was first made with.
     */
    @Before
    public void freshStatusHelper() throws Exception {
        Field instance = DownloadAppStatusHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static ActivityController<NewDetailActivity> open(String id) {
        ActivityController<NewDetailActivity> controller = Robolectric.buildActivity(NewDetailActivity.class,
                new Intent().putExtra("detail_url", URLs.DETAIL_APP + id)).setup();
        NewDetailActivity page = controller.get();
        waitFor("detail", () -> page.viewPager != null);
        return controller;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A click after the page's and the status helper's double-click guards. */
    private static void click(NewDetailActivity page, View button) throws InterruptedException {
        Thread.sleep(400);
        page.onItemClick(button);
    }

    /** Plays the package installer: the package is there and the system says so. */
    private static void install(String pkg, int code, String name) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = code;
        info.versionName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        File apk = File.createTempFile(pkg, ".apk");
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    @Test
    public void pageShowsTheAppsDetailAndItsPages() throws Exception {
        NewDetailActivity page = open("1001").get();
        View root = page.getWindow().getDecorView();
        assertTrue(shows(root, "示例播放器"));
        assertTrue(shows(root, "软件版本：2.0"));
        assertEquals("下载", page.downloadButton.getText());
        assertEquals("相关推荐", page.evaluateButton.getText());
        assertEquals("历史版本", page.recommendButton.getText());
        assertEquals("评论反馈", page.historyButton.getText());
        assertFalse("Android 5.0 runs here", find(root, FeedbackView.class).isShown());

        click(page, page.evaluateButton);
        assertEquals(1, page.viewPager.getCurrentItem());
        waitFor("recommendations", () -> shows(root, "示例笔记"));
        click(page, page.recommendButton);
        assertEquals(2, page.viewPager.getCurrentItem());
        waitFor("version history", () -> shows(root, "第一个版本"));
        click(page, page.historyButton);
        assertEquals(3, page.viewPager.getCurrentItem());
        waitFor("comments", () -> shows(root, "遥控器操作很顺手"));
    }
}
