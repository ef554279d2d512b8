package com.dalvino.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the pages that are built from views rather than a BaseScreen: with no current screen,
 * BaseActivity leaves the D-pad keys to the focused view.
 */
public class BaseActivity2 extends BaseActivity {

    /**
     * Runs the work on the main thread after the work already queued there.
     */
    protected void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
