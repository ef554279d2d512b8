package com.dalvino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import base.utils.AppUninstallUtils;

import com.dalvino.AppTest;
import com.dalvino.R;
import com.dalvino.base.utils.cache.CacheCleaner;
import com.dalvino.helper.SharePreferenceSaveHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class WelcomeActivityTest extends AppTest {

    private static WelcomeActivity start(Intent intent) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        waitFor("Main", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        return welcome;
    }

    private static int tabPassedOn(Intent intent) {
        return shadowOf(start(intent)).getNextStartedActivity().getIntExtra("main_tab_index", 0);
    }

    @Test
    public void startAsksTheServerForTheConfigAndOpensMain() {
        int before = server.received("/api/appconfig").size();
        WelcomeActivity welcome = start(new Intent(Intent.ACTION_MAIN).putExtra("main_tab_index", 4));
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertEquals(4, main.getIntExtra("main_tab_index", 0));
        assertEquals(before + 1, server.received("/api/appconfig").size());
        assertTrue(server.received("/api/postconfig").size() > 0);
        assertEquals("2", SharePreferenceSaveHelper.getString2(welcome, "switch_discovery_welfare_off", null));
        assertEquals("com.android.settings", SharePreferenceSaveHelper.getString2(welcome, "fitter_system_packages", null));
    }

    @Test
    public void transferRemapsTabsOneToThreeAndClearWipesTheCache() throws Exception {
        Intent transfer = new Intent().putExtra("transfer", "1");
        assertEquals(2, tabPassedOn(new Intent(transfer).putExtra("main_tab_index", 1)));
        assertEquals(4, tabPassedOn(new Intent(transfer).putExtra("main_tab_index", 2)));
        assertEquals(5, tabPassedOn(new Intent(transfer).putExtra("main_tab_index", 3)));
        assertEquals(4, tabPassedOn(new Intent(transfer).putExtra("main_tab_index", 4)));
        assertEquals(2, tabPassedOn(new Intent().putExtra("main_tab_index", 2)));

        CacheCleaner.put("main", "kept");
        File cached = new File(Robolectric.buildActivity(WelcomeActivity.class).get().getApplicationContext().getCacheDir(), "c.tmp");
        assertTrue(cached.createNewFile());
        start(new Intent().putExtra("clear", "true"));
        assertNull(CacheCleaner.get("main"));
        assertFalse(cached.exists());
    }

    private static boolean welcomeImageShown(int isOpen, long begin, long end) {
        AppUninstallUtils.put("WelcomeImageurl", server.url("files/img/welcome.png"));
        AppUninstallUtils.put("WelcomeIsOpen", isOpen);
        AppUninstallUtils.put("begintime", begin);
        AppUninstallUtils.put("endtime", end);
        WelcomeActivity welcome = start(new Intent());
        View background = welcome.findViewById(R.id.welcome_bg);
        try {
            waitFor("welcome image", () -> background.getBackground() instanceof BitmapDrawable, 2000);
            return true;
        } catch (AssertionError notShown) {
            return false;
        }
    }

    @Test
    public void welcomeImageShowsOnlyWhenOpenAndInItsTimeWindow() {
        long now = System.currentTimeMillis() / 1000;
        assertTrue(welcomeImageShown(1, now - 60, now + 60));
        assertTrue(welcomeImageShown(1, 0, 0));
        assertFalse(welcomeImageShown(1, now + 60, now + 120));
        assertFalse(welcomeImageShown(1, now - 120, now - 60));
        assertFalse(welcomeImageShown(0, now - 60, now + 60));
    }
}
