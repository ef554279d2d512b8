package base.utils;

import android.net.TrafficStats;

import java.util.Locale;

/**
 * The device's network byte counters and speeds as text.
 */
public class TrafficStatsUtil {

    private static final TrafficStatsUtil instance = new TrafficStatsUtil();

    public static TrafficStatsUtil getInstance() {
        return instance;
    }

    /** Bytes received over all networks since boot; 0 where the device does not count them. */
    public long getTotalRxBytes() {
        return Math.max(0, TrafficStats.getTotalRxBytes());
    }

    /** Bytes sent over all networks since boot; 0 where the device does not count them. */
    public long getTotalTxBytes() {
        return Math.max(0, TrafficStats.getTotalTxBytes());
    }

    /**
     * A speed in bytes a second as text: "12.5KB/s", or "1.2MB/s" from 1024 KB/s on.
     */
    public String formatSpeed(long bytesPerSecond) {
        double kilobytes = Math.max(0, bytesPerSecond) / 1024.0;
        if (kilobytes >= 1024) {
            return String.format(Locale.US, "%.1fMB/s", kilobytes / 1024);
        }
        return String.format(Locale.US, "%.1fKB/s", kilobytes);
    }
}
