package com.dalvino.screen;

/**
 * Where the page being opened was opened from.
 */
public class ScreenFlagHolder {

    /** From a tile's tag address or tag list. */
    public static boolean fromTag;
    /** From a home tab page. */
    public static boolean openedFromHome;
}
