package com.dalvino.leanbackmodule.common;

import android.view.KeyEvent;
import android.view.View;

/**
 * Receives the keys of a LeanbackRelativeLayout's focused views.
 */
public interface LeanbackLayoutKeyListener {

    /**
     * @return true when the key is consumed
     */
    boolean onKey(View view, int keyCode, KeyEvent event);
}
