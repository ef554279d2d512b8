package com.dalvino.screen;

/**
 * Flags a page sets before it opens another, for the page that comes back to read.
 */
public class FocusFlagHolder {

    /** A tab page opened a topic. */
    public static boolean topicOpened;
}
