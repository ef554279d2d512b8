package com.dalvino.leanbackmodule.update;

import android.view.KeyEvent;
import android.view.View;

import com.dalvino.helper.MusicHelper;
import com.dalvino.leanbackmodule.common.LeanbackLayoutKeyListener;

/**
 * The update page's keys on its focusable views: a D-pad move plays the move sound; the key
 * goes on to the view.
 */
public class LeanbackKeyListener implements LeanbackLayoutKeyListener {

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode >= KeyEvent.KEYCODE_DPAD_UP
                && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT) {
            MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
        }
        return false;
    }
}
