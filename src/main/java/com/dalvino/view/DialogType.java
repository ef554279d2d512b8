package com.dalvino.view;

/**
 * The kinds of the shops' result dialog.
 */
public enum DialogType {
    /** The exchange went through. */
    RESULT
}
