package com.dalvino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalvino.AppTest;
import com.dalvino.helper.SharePreferenceSaveHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeActivityTest extends AppTest {

    @Test
    public void startAsksTheServerForTheConfigAndOpensMain() {
        int before = server.received("/api/appconfig").size();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("main_tab_index", 4)).setup().get();
        waitFor("Main", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertEquals(4, main.getIntExtra("main_tab_index", 0));
        assertEquals(before + 1, server.received("/api/appconfig").size());
        assertTrue(server.received("/api/postconfig").size() > 0);
        assertEquals("2", SharePreferenceSaveHelper.getString2(welcome, "switch_discovery_welfare_off", null));
    }
}
