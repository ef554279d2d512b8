package com.dalvino.ui.advertising;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalvino.AppTest;
import com.dalvino.activity.Main;
import com.dalvino.api.URLs;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivity;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivityTest;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The ad shown before an installed app opens from its detail page, and the lock that keeps a
 * second ad from showing meanwhile.
 */
public class AdvertisingOverlayTest extends AppTest {

    @Test
    public void adOfAnInstalledAppShowsAndIsReportedBeforeTheAppOpens() throws Exception {
        Main main = startMain(0).get();
        MixDetailActivityTest.install(main, "com.example.player", "2.0", 2);
        MixDetailActivity page = MixDetailActivityTest.open(main, URLs.DETAIL_APP + "1001");
        ((View) MixDetailActivityTest.waitForText(page, "运行").getParent()).performClick();
        waitFor("impression", () -> server.received("/api/report/advertising").stream()
                .anyMatch(r -> "ad-player".equals(r.params.get("id")) && "1".equals(r.params.get("type"))));
        MixDetailActivityTest.waitForLaunch(main, "com.example.player");
        Field overlay = AdvertisingOverlay.class.getDeclaredField("overlayView");
        overlay.setAccessible(true);
        assertTrue(overlay.get(null) != null);
        waitFor("overlay to go after its 3 s", () -> {
            try {
                return overlay.get(null) == null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, 6000);
    }

    @Test
    public void aSecondAdIsRefusedUntilASecondAfterTheFirstEnds() throws Exception {
        waitFor("an earlier attempt's lock to go", () -> !AdvertisingOverlay.adShowing);
        AtomicInteger dismissed = new AtomicInteger();
        assertFalse(AdvertisingOverlay.tryShow(null, dismissed::incrementAndGet));
        assertTrue(AdvertisingOverlay.tryShow(new AdvBean(), dismissed::incrementAndGet));
        assertTrue(AdvertisingOverlay.adShowing);
        waitFor("the lock to go a second after", () -> !AdvertisingOverlay.adShowing, 3000);
        assertTrue(dismissed.get() == 0);
    }
}
