package stubs.server;

/**
 * Sets every guest's points on the server stand-in, for the shops' tests.
 */
public class Points {

    public static void setAll(int points) {
        synchronized (WelfareEndpoints.byDevice) {
            for (WelfareEndpoints.Guest guest : WelfareEndpoints.byId.values()) {
                guest.points = points;
            }
        }
    }
}
