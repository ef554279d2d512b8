package base.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts an event to the app's subscribers.
 */
public class EventPoster {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
