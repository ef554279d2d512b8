package base.utils;

import java.util.Locale;

/**
 * Sizes in bytes as text, such as "512B", "1.5KB", "12.3MB" or "2.0GB".
 */
public class FileSizeFormatter {

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
