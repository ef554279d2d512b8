/*
 * Drops D-pad presses that arrive within keyIntervalMs of the last accepted key press by consuming
 * them before dispatch. Holding or tapping quickly cannot move focus faster than that. Other keys
 * and key-up events pass through.
 */
package com.dalvino.leanbackmodule.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.dalvino.leanbackmodule.leanbacksource.LeanbackRecyclerView;

public class DangbeiHorizontalRecyclerView extends LeanbackRecyclerView {

    private final static String TAG = DangbeiHorizontalRecyclerView.class.getSimpleName();

    private long lastKeyTime = 0L;

    /**
     * Example: a press accepted at t=1000 makes one at 1040 dropped (40 < 60) and one at 1070
     * accepted; 1070 becomes the new reference.
     */
    private int keyIntervalMs = 60;

    public DangbeiHorizontalRecyclerView(Context context) {
        super(context);
    }

    public DangbeiHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DangbeiHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Zero means no press seen yet; the first press only records its time.
            if (lastKeyTime == 0) {
                lastKeyTime = System.currentTimeMillis();
            }else {
                if (System.currentTimeMillis() - lastKeyTime < keyIntervalMs) {//发生连击
                    switch (event.getKeyCode()){
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            // Consumed presses leave lastKeyTime unchanged, so repeats every 50 ms
                            // are accepted at 0, 100, 200 and dropped in between.
                            return true;
                    }
                }else {
                    lastKeyTime = System.currentTimeMillis();
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
