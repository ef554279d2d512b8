package com.dalvino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.dalvino.AppTest;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.view.speedtest.SpeedResultView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class NewNetSpeedActivityTest extends AppTest {

    private static String text(SpeedResultView view, String field) {
        return ((TextView) ReflectionHelpers.getField(view, field)).getText().toString();
    }

    /** The test downloads the stand-in's file, shows the measured speed and level; retry tests again; the button downloads the recommended app. */
    @Test
    public void measuresTheSpeedAndDownloadsTheRecommendedApp() {
        int before = server.received("/api/speedtest/file").size();
        NewNetSpeedActivity page = Robolectric.buildActivity(NewNetSpeedActivity.class).setup().get();
        SpeedResultView result = ReflectionHelpers.getField(page, "resultView");
        waitFor("result", result::getIsStop, 20000);
        assertTrue(server.received("/api/speedtest/file").size() > before);
        float speed = Float.parseFloat(text(result, "finalText").replace(" MB/s", ""));
        assertTrue(speed > 0.25f);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(com.dalvino.R.array.speed_levels)[result.getSpeedLevel(speed) - 1],
                text(result, "levelText"));
        assertEquals("测速完成，推荐为你加速视频", text(result, "wifiText"));
        result.retryButton.performClick();
        waitFor("second test", () -> !result.getIsStop());
        waitFor("second result", result::getIsStop, 20000);
        result.downloadButton.performClick();
        waitFor("download", () -> DownloadManager.getInstance(page).getEntry("301") != null);
        assertTrue(page.isFinishing());
    }

    /** Without a network the page says so, and losing it during the test shows the error and closes. */
    @Test
    public void noNetworkIsReported() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        NewNetSpeedActivity page = Robolectric.buildActivity(NewNetSpeedActivity.class).setup().get();
        waitFor("toast", () -> "网络未连接".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SpeedResultView result = ReflectionHelpers.getField(page, "resultView");
        waitFor("error", () -> text(result, "errorText").startsWith("当前网络异常"));
        waitFor("closed", page::isFinishing, 4000);
    }
}
