package base.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalvino.DangBeiStoreApplication;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * Device facts: model, system versions, MAC address and device id.
 */
public class SystemUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    /**
     * Whether the text is a whole number of decimal digits.
     */
    public static boolean isNumeric(String s) {
        return !TextUtils.isEmpty(s) && s.matches("\\d+");
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getDeviceId() {
        return getDeviceId(DangBeiStoreApplication.getInstance());
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The device's maker and model, which the server tells devices apart by.
     */
    public static String getDeviceTag() {
        return Build.MANUFACTURER + "_" + getDeviceModel();
    }

    /**
     * The code of the device's build, sent with the reports.
     */
    public static String getDeviceCode(Context context) {
        return Build.DEVICE == null ? "" : Build.DEVICE;
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return items != null && !items.isEmpty();
    }

    /**
     * The item at the index, or null when the list is null or too short.
     */
    public static <T> T getItem(List<T> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * The text with the first part found from the index on drawn in the colour ("#rrggbb").
     */
    public static CharSequence colorText(String part, String text, int from, String color) {
        android.text.SpannableString span = new android.text.SpannableString(text);
        int start = text.indexOf(part, from);
        if (start >= 0 && !part.isEmpty()) {
            span.setSpan(new android.text.style.ForegroundColorSpan(android.graphics.Color.parseColor(color)),
                    start, start + part.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** The question page is recording: LogUtils writes its lines to the log file too. */
    public static volatile boolean recording;

    /**
     * The file that the log lines go to while recording.
     */
    static File logFile() {
        return new File(DangBeiStoreApplication.getInstance().getFilesDir(), "feedback.log");
    }

    /**
     * The recorded log's path, null while nothing has been recorded.
     */
    public static String getLogFilePath() {
        File file = logFile();
        return file.isFile() ? file.getPath() : null;
    }

    /**
     * The device's serial number, "unknown" where the app may not read it.
     */
    public static String getSerial(Context context) {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        return h > 0 ? String.format(java.util.Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(java.util.Locale.US, "%02d:%02d", m, s);
    }
}
