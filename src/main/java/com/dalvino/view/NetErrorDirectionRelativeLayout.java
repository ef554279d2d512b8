package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutHelper;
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

    public NetErrorDirectionRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Builds the message and the button.
     */
    public void setup() {
        TextView message = new TextView(getContext());
        message.setText(R.string.net_error);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(DimenUtils.scaleTextSize(40) / DimenUtils.getDensity());
        addView(message, LayoutHelper.createParams(560, 380, 800, 80));
        retryButton = new Button(getContext());
        retryButton.setText(R.string.retry);
        retryButton.setBackgroundResource(R.drawable.button_bg);
        retryButton.setTextColor(Color.WHITE);
        retryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry();
            }
        });
        addView(retryButton, LayoutHelper.createParams(810, 500, 300, 100));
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
