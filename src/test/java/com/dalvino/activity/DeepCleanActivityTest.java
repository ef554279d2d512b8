package com.dalvino.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.dalvino.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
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

    /** The four stages find a residual file, a stray APK and junk files; "clean now" deletes them and shows the total freed. */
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
        DeepCleanActivity page = Robolectric.buildActivity(DeepCleanActivity.class).setup().get();
        Button button = ReflectionHelpers.getField(page, "actionButton");
        waitFor("scan", () -> "立即清理".equals(button.getText().toString()), 30000);
        button.performClick();
        waitFor("clean", () -> "完成清理".equals(button.getText().toString()), 30000);
        assertFalse(residual.exists() || apk.exists() || log.exists() || empty.exists());
        assertTrue(kept.exists() && downloader.exists());
        // A second run finds nothing left and says that the device is clean.
        DeepCleanActivity again = Robolectric.buildActivity(DeepCleanActivity.class).setup().get();
        Button result = ReflectionHelpers.getField(again, "actionButton");
        waitFor("nothing to clean", () -> "完成清理".equals(result.getText().toString()), 30000);
        waitFor("message", () -> hasText(again.getWindow().getDecorView(), "您的设备很干净 , 请继续保持！"));
    }

    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
