package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import base.listener.DirectionListener;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;

/**
 * The menu of a list item: two options, the item's action (positive) and its removal
 * (negative). Taking one tells the DialogListener and closes the menu.
 */
public class ListMenuDialog extends DialogBase {

    private final Button positive;
    private final Button negative;
    private DirectionListener directionListener;

    public ListMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout options = new LinearLayout(context);
        options.setOrientation(LinearLayout.VERTICAL);
        options.setGravity(Gravity.CENTER);
        options.setBackgroundColor(0xEE263238);
        positive = option(context, options);
        negative = option(context, options);
        positive.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onPositive(v, this);
            }
        });
        negative.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onNegative(v, this);
            }
        });
        setContentView(options);
    }

    private static Button option(Context context, LinearLayout options) {
        Button button = new Button(context);
        button.setTextColor(Color.WHITE);
        DimenUtils.setTextSize(button, 36);
        button.setBackgroundResource(R.drawable.button_bg);
        options.addView(button, new LinearLayout.LayoutParams(DimenUtils.scaleX(420), DimenUtils.scaleY(110)));
        return button;
    }

    /**
     * Sets the label of the positive or the negative option.
     */
    public void addOption(String text, boolean isPositive) {
        (isPositive ? positive : negative).setText(text);
    }

    /**
     * Told of the D-pad keys in the menu before the focus moves.
     */
    public void setDirectionListener(DirectionListener directionListener) {
        this.directionListener = directionListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (directionListener != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    directionListener.onUp();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    directionListener.onDown();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
