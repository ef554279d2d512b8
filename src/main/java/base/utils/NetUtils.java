package base.utils;

/**
 * Network settings of the device.
 */
public class NetUtils {

    /** Set on networks where no 10.x address reaches the phone: such addresses are skipped. */
    private static boolean strictIpFilter = false;

    public static boolean isStrictIpFilter() {
        return strictIpFilter;
    }
}
