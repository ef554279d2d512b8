package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.listener.DirectionListener;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;

/**
 * What a page shows when it could not load: a message and a retry button that tells the
 * page's OnRetryListener.
 */
public class NetErrorDirectionRelativeLayout extends RelativeLayout {

    public interface OnRetryListener {
        void onRetry();
    }

    private OnRetryListener listener;
    private Button retryButton;
    private boolean netError;
    private DirectionListener directionListener;

    public NetErrorDirectionRelativeLayout(Context context) {
        super(context);
    }

    public NetErrorDirectionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Marks the layout as the page's network error, which hands its D-pad keys to its
     * DirectionListener.
     */
    public void setIsNetError(boolean netError) {
        this.netError = netError;
    }

    public void setDirectionListener(DirectionListener directionListener) {
        this.directionListener = directionListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (netError && directionListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    directionListener.onUp();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    directionListener.onDown();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    directionListener.onLeft();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    directionListener.onRight();
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    directionListener.onOk();
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds the message and the button below it, centred in the size that the caller gives
     * the layout.
     */
    public void setup() {
        TextView message = new TextView(getContext());
        message.setId(R.id.activity_retry_hint);
        message.setText(R.string.net_error);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(DimenUtils.scaleTextSize(40) / DimenUtils.getDensity());
        LayoutParams messageParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleY(80));
        messageParams.addRule(CENTER_VERTICAL);
        addView(message, messageParams);
        retryButton = new Button(getContext());
        retryButton.setId(R.id.activity_retry_button);
        retryButton.setText(R.string.retry);
        retryButton.setBackgroundResource(R.drawable.button_bg);
        retryButton.setTextColor(Color.WHITE);
        retryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry();
            }
        });
        LayoutParams buttonParams = new LayoutParams(DimenUtils.scaleX(300), DimenUtils.scaleY(100));
        buttonParams.addRule(BELOW, R.id.activity_retry_hint);
        buttonParams.addRule(CENTER_HORIZONTAL);
        buttonParams.topMargin = DimenUtils.scaleY(40);
        addView(retryButton, buttonParams);
    }

    public void setClickListener(OnRetryListener listener) {
        this.listener = listener;
    }

    /**
     * The focus goes to the retry button.
     */
    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return retryButton != null ? retryButton.requestFocus() : super.requestFocus(direction, previouslyFocusedRect);
    }
}
