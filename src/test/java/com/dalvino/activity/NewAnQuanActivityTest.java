package com.dalvino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalvino.AppTest;
import com.dalvino.R;
import com.dalvino.bean.AppInfo_s;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

public class NewAnQuanActivityTest extends AppTest {

    private static void install(String packageName) {
        playInstaller(new File(server.dataDir, "apk/" + packageName + ".apk").getPath());
    }

    /**
     * Booster's package matches a suspect-app rule and a plugin rule, cleaner asks for a
     * dangerous permission, notes matches nothing: the warning list holds the two, once each,
     * with their labels; uninstalling from the list marks the app.
     */
    @Test
    public void flagsAppsWhoseManifestMatchesARuleAndUninstallMarksThem() {
        install("com.adsdk.booster");
        install("com.example.notes");
        install("com.example.cleaner");
        NewAnQuanActivity page = Robolectric.buildActivity(NewAnQuanActivity.class).setup().get();
        waitFor("warning list", () -> page.findViewById(R.id.jinggao).getVisibility() == View.VISIBLE, 20000);
        List<AppInfo_s> flagged = page.riskyApps;
        assertEquals(2, flagged.size());
        AppInfo_s booster = flagged.get(flagged.get(0).getPkgName().equals("com.adsdk.booster") ? 0 : 1);
        AppInfo_s cleaner = flagged.get(1 - flagged.indexOf(booster));
        assertEquals("可疑程序   广告插件   com.adsdk  ", booster.getApkTag());
        assertEquals("com.example.cleaner", cleaner.getPkgName());
        assertEquals("危险警告   ", cleaner.getApkTag());

        ListView list = page.findViewById(R.id.my_lv);
        list.measure(1160, 540);
        list.layout(0, 0, 1160, 540);
        ViewGroup row = (ViewGroup) list.getChildAt(flagged.indexOf(cleaner));
        row.getChildAt(3).performClick();
        Intent uninstall = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.cleaner", uninstall.getDataString());
        shadowOf(page.getPackageManager()).removePackage("com.example.cleaner");
        page.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.cleaner")));
        waitFor("marked", () -> cleaner.isDelete);
        assertFalse(booster.isDelete);
    }

    /** With no rule matched the safe panel shows the count of apps checked. */
    @Test
    public void safeDeviceShowsTheSafePanel() {
        install("com.example.notes");
        NewAnQuanActivity page = Robolectric.buildActivity(NewAnQuanActivity.class).setup().get();
        waitFor("safe panel", () -> page.findViewById(R.id.anquan).getVisibility() == View.VISIBLE, 20000);
        assertTrue(page.riskyApps.isEmpty());
    }
}
