package base.utils;

/**
 * Compares dotted version names such as "4.4.2" and "5.0" part by part; a missing part counts
 * as 0 and the digits at the start of a part are its value.
 */
public class VersionComparator implements Comparable<VersionComparator> {

    private final String[] parts;

    public VersionComparator(String version) {
        parts = version == null ? new String[0] : version.trim().split("\\.");
    }

    private int part(int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * @return 1 when this version is newer, -1 when older, 0 when the same.
     */
    @Override
    public int compareTo(VersionComparator other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int a = part(i);
            int b = other.part(i);
            if (a != b) {
                return a > b ? 1 : -1;
            }
        }
        return 0;
    }
}
