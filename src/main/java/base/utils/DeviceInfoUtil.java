package base.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Reads "key : value" lines that a command such as "cat /proc/cpuinfo" prints, off the main
 * thread, and the sizes of the storage volumes.
 */
public class DeviceInfoUtil {

    public enum DeviceType {
        cpu, mem
    }

    public interface InfoCallback {
        void onInfo(HashMap<String, String> info);
    }

    /**
     * The callback gets the keys and values read, with a unit such as " kB" left off the values
     * of memory info, or null when the command could not run.
     */
    public static void readInfo(final String command, final InfoCallback callback, final DeviceType type) {
        new Thread(() -> callback.onInfo(read(command, type))).start();
    }

    static HashMap<String, String> read(String command, DeviceType type) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            HashMap<String, String> info = new HashMap<>();
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon <= 0) {
                    continue;
                }
                String value = line.substring(colon + 1).trim();
                if (type == DeviceType.mem && value.endsWith("kB")) {
                    value = value.substring(0, value.length() - 2).trim();
                }
                String key = line.substring(0, colon).trim();
                if (!info.containsKey(key)) {
                    info.put(key, value);
                }
            }
            reader.close();
            process.waitFor();
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            if (process != null) {
                closeQuietly(process.getOutputStream());
                closeQuietly(process.getInputStream());
                closeQuietly(process.getErrorStream());
                process.destroy();
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Total size in bytes of the system data volume ("system") and of external storage ("sd")
     * where it is mounted.
     */
    public static HashMap<String, String> getStorageInfo(Context context) {
        HashMap<String, String> sizes = new HashMap<>();
        sizes.put("system", String.valueOf(totalBytes(Environment.getDataDirectory())));
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            sizes.put("sd", String.valueOf(totalBytes(Environment.getExternalStorageDirectory())));
        }
        return sizes;
    }

    static long totalBytes(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }
}
