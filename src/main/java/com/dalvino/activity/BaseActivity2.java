package com.dalvino.activity;

/**
 * Base of the pages that are built from views rather than a BaseScreen: with no current screen,
 * BaseActivity leaves the D-pad keys to the focused view.
 */
public class BaseActivity2 extends BaseActivity {
}
