package base.utils;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        if (SystemUtils.recording) {
            write(tag + ": " + msg);
        }
    }

    public static void log(String msg) {
        log("LogUtils", msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Adds the line, with its time, to the log file that the question page records.
     */
    static synchronized void write(String line) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(SystemUtils.logFile(), true), StandardCharsets.UTF_8)) {
            out.write(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + line + "\n");
        } catch (IOException e) {
            Log.w("LogUtils", e);
        }
    }
}
