package com.dalvino.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.TrafficStats;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvino.AppTest;
import com.dalvino.helper.SharePreferenceSaveHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

@Config(shadows = TrafficMonitorServiceTest.DeviceTraffic.class)
public class TrafficMonitorServiceTest extends AppTest {

    /** The device's part: byte counters that the test moves on. */
    @Implements(TrafficStats.class)
    public static class DeviceTraffic extends ShadowTrafficStats {
        static volatile long rx = 1000;
        static volatile long tx = 1000;

        @Implementation
        protected static long getTotalRxBytes() {
            return rx;
        }

        @Implementation
        protected static long getTotalTxBytes() {
            return tx;
        }
    }

    /**
     * With the window switched on at the bottom right, the service shows the download speed that
     * the counters give and broadcasts both speeds; hide and show move the window.
     */
    @Test
    public void showsTheSpeedWindowAndFollowsTheActions() {
        Application app = RuntimeEnvironment.getApplication();
        SharePreferenceSaveHelper.saveString(app, "traffic_monitor_toggle_off", "false");
        SharePreferenceSaveHelper.saveLong(app, "traffic_monitor_window_pos", 3L, SharePreferenceSaveHelper.SharedPreferencesApplyMethod.method_commit);
        TrafficMonitorService service = Robolectric.buildService(TrafficMonitorService.class,
                new Intent().putExtra("activity_traffic_show", "traffic")).create().startCommand(0, 1).get();
        DeviceTraffic.rx += 3 * 10240;
        DeviceTraffic.tx += 3 * 2048;
        waitFor("window", () -> ReflectionHelpers.getField(service, "speedText") != null);
        View window = ReflectionHelpers.getField(service, "overlayLayout");
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((WindowManager.LayoutParams) window.getLayoutParams()).gravity);
        TextView speed = ReflectionHelpers.getField(service, "speedText");
        waitFor("download speed", () -> "10.0KB/s".equals(speed.getText().toString()), 8000);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.dangbeimarekt.receiver.traffic.action.act.monitor".equals(i.getAction())
                && "10.0KB/s".equals(i.getStringExtra("traffic_total_rx")) && "2.0KB/s".equals(i.getStringExtra("traffic_total_tx"))));

        app.sendBroadcast(new Intent(TrafficReceiver.ACTION_HIDE));
        waitFor("hidden", () -> ReflectionHelpers.getField(service, "overlayLayout") == null);
        app.sendBroadcast(new Intent(TrafficReceiver.ACTION_SHOW).putExtra("traffic_monitor_window_pos", 1));
        waitFor("shown again", () -> ReflectionHelpers.getField(service, "overlayLayout") != null);
        View moved = ReflectionHelpers.getField(service, "overlayLayout");
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((WindowManager.LayoutParams) moved.getLayoutParams()).gravity);

        app.sendBroadcast(new Intent(TrafficReceiver.ACTION_HIDE));
        waitFor("hidden at the end", () -> ReflectionHelpers.getField(service, "overlayLayout") == null);
        ((Timer) ReflectionHelpers.getField(service, "timer")).cancel();
    }
}
