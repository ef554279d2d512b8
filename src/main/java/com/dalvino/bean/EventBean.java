package com.dalvino.bean;

/**
 * An EventBus event: 3 is an app removed, with its package name as data; 6 is a detail page's
 * popup closed.
 */
public class EventBean {

    private final int event;
    private final Object data;

    public EventBean(int event, Object data) {
        this.event = event;
        this.data = data;
    }

    public EventBean(int event) {
        this(event, null);
    }

    public int getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
