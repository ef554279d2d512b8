package com.dalvino.helper;

/**
 * Switches that hold for the whole app.
 */
public class GlobalFlags {

    /** True where the list pages show no side advert. */
    public static boolean noAdv = false;
}
