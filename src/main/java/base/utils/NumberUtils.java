package base.utils;

public class NumberUtils {

    /**
     * The number that the text holds, or def when it holds none.
     */
    public static int parseInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * The value as text, "" for none.
     */
    public static String toStr(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static long parseLong(String text, long def) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
