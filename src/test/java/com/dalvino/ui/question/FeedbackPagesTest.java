package com.dalvino.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import base.utils.SystemUtils;

import com.dalvino.AppTest;
import com.dalvino.activity.DetailFeedBackActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The feedback pages: their QR code to the feedback page with the device's details, and the
 * question page's log recording and upload.
 */
public class FeedbackPagesTest extends AppTest {

    /** The text of the QR code that the page shows, once it shows one. */
    public static String qrCode(android.app.Activity page) throws Exception {
        ImageView[] image = new ImageView[1];
        waitFor("QR code", () -> (image[0] = (ImageView) find(page.getWindow().getDecorView(), view -> view instanceof ImageView
                && ((ImageView) view).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() > 200)) != null);
        Bitmap bitmap = ((BitmapDrawable) image[0].getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void detailFeedbackShowsTheQrCodeWithTheAppAndNetwork() throws Exception {
        Intent intent = new Intent().putExtra("appid", "1001").putExtra("apptitle", "示例播放器");
        DetailFeedBackActivity page = Robolectric.buildActivity(DetailFeedBackActivity.class, intent).setup().get();
        String text = qrCode(page);
        assertTrue(text, text.contains("&appid=1001&apptitle=%E7%A4%BA"));
        assertTrue(text, text.contains("&cdn=" + java.net.URLEncoder.encode(server.url("files/"), "utf-8")));
        assertTrue(text, text.endsWith("&dns=10.0.2.3&ip=" + server.received("/api/ipdns").get(0).client));
    }

    @Test
    public void questionPageRecordsTheLogAndUploadsItAfterAMinute() throws Exception {
        QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        assertTrue(qrCode(page).contains("&deviceid=" + SystemUtils.getDeviceId() + "&dns=10.0.2.3&ip="));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        page.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(SystemUtils.recording);
        page.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("请等待一分钟再上传", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/api/upload_logs.php").isEmpty());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        page.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        waitFor("log uploaded", () -> !server.received("/api/upload_logs.php").isEmpty());
        String body = server.received("/api/upload_logs.php").get(0).body;
        assertTrue(body, body.contains("LogUtils: Device: "));
        assertTrue(body, body.contains("feedback-" + SystemUtils.getMacAddress(page)));
        waitFor("log file deleted", () -> SystemUtils.getLogFilePath() == null);
        assertEquals(false, SystemUtils.recording);
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
