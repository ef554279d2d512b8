package com.dalvino.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.dalvino.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class DeepCleanActivityTest extends AppTest {

    private static File make(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * The four stages find an app's cache, a residual file, a stray APK and junk files; "clean
     * now" deletes them and shows the total freed.
     */
    @Test
    public void scansStorageAndCleansWhatItFound() throws IOException {
        // Robolectric's own storage folder is named "external-cache", which the deep scan would
        // take whole: the test's storage is a folder of its own, as a device's is.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sdcard"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File residual = make("oldgame/session.tmp", 3000);
        File apk = make("Download/old.apk", 5000);
        File log = make("notes/run.log", 2048);
        File empty = make("notes/empty.txt", 0);
        File kept = make("notes/keep.txt", 100);
        File downloader = make("Dangbei_DownLoader/next.apk", 100);
        // An installed app whose external cache the package manager reports.
        PackageInfo player = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageArchiveInfo(new File(server.dataDir, "apk/com.example.player.apk").getPath(), 0);
        player.applicationInfo = new ApplicationInfo();
        player.applicationInfo.packageName = player.packageName;
        PackageStats stats = new PackageStats(player.packageName);
        stats.externalCacheSize = 4096;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(player, stats);
        DeepCleanActivity page = Robolectric.buildActivity(DeepCleanActivity.class).setup().get();
        Button button = ReflectionHelpers.getField(page, "actionButton");
        waitFor("scan", () -> "立即清理".equals(button.getText().toString()), 30000);
        assertTrue(hasText(page.getWindow().getDecorView(), "4.0KB"));
        button.performClick();
        waitFor("clean", () -> "完成清理".equals(button.getText().toString()), 30000);
        assertFalse(residual.exists() || apk.exists() || log.exists() || empty.exists());
        assertTrue(kept.exists() && downloader.exists());
        // A second run finds nothing left (the device now reports an empty cache) and says that
        // the device is clean.
        stats.externalCacheSize = 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(player, stats);
        DeepCleanActivity again = Robolectric.buildActivity(DeepCleanActivity.class).setup().get();
        Button result = ReflectionHelpers.getField(again, "actionButton");
        waitFor("nothing to clean", () -> "完成清理".equals(result.getText().toString()), 30000);
        waitFor("message", () -> hasText(again.getWindow().getDecorView(), "您的设备很干净 , 请继续保持！"));
    }

    private static boolean hasText(android.view.View view, String text) {
        return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())) != null;
    }
}
