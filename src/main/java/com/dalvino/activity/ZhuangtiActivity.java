/*
 * Shows a full-screen FocusFlagHolder view built from the url, transfer and zhuanti_feilei extras,
 * and drives it from the remote. Arrow keys move focus, centre or enter activates the focused
 * item, and back is handed to the view. Resume, pause and stop are forwarded to the view, and
 * regaining window focus runs onResume again.
 */
package com.dalvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dalvino.screen.FocusFlagHolder;

public class ZhuangtiActivity extends BaseActivity {


    /**
     * Stays null only if building it threw, and onCreate then closes the activity.
     */
    private FocusFlagHolder contentView;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        contentView = null;
        String url;
        try {
            url = intent.getStringExtra("url");
            // The transfer extra is passed on when present; otherwise null is given.
            if (getIntent().getStringExtra("transfer") != null) {
                contentView = new FocusFlagHolder(ZhuangtiActivity.this, url, getIntent().getBooleanExtra("zhuanti_feilei", false), this, getIntent().getStringExtra("transfer"));
            } else {
                contentView = new FocusFlagHolder(ZhuangtiActivity.this, url, getIntent().getBooleanExtra("zhuanti_feilei", false), this, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If construction threw, no content view is set and the page closes.
        if (contentView != null) {
            // The holder is attached as content first, then initialised and given its starting
            // focus.
            setContentView(contentView);
            contentView.initView();
            contentView.getDefaultFocus();
        } else {
            finish();
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 对方向键、确认键和返回键进行响应
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only key-down events are handled here; key-up events and other keys go to the
            // default dispatch.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    this.contentView.moveUp();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    this.contentView.moveDown();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    this.contentView.moveLeft();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    this.contentView.moveRight();
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    this.contentView.handleEnter();
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    // Back is consumed, so leaving the page is left to handleBack.
                    this.contentView.handleBack();
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.contentView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.contentView.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.contentView.stop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus while BaseActivity.getInstance is non-null, onResume
        // runs again, calling super.onResume and the view's resume once more.
        if (hasFocus) {
            if (BaseActivity.getInstance() != null) {
                this.onResume();
            }
        }
    }

}
