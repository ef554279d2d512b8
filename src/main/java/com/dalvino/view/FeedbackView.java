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
 * The warning that an app needs a newer Android than the device's, with a button to go on to
 * the page; going on hides it and tells the OnContinueClickListener.
 */
public class FeedbackView extends RelativeLayout {

    public interface OnContinueClickListener {
        void onContinue();
    }

    private OnContinueClickListener listener;
    private Button continueButton;

    public FeedbackView(Context context) {
        super(context);
        setBackgroundColor(0xF0263238);
        TextView message = new TextView(context);
        message.setText(R.string.newer_android_needed);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(DimenUtils.scaleTextSize(32) / DimenUtils.getDensity());
        addView(message, LayoutHelper.createParams(40, 80, 686, 160));
        continueButton = new Button(context);
        continueButton.setText(R.string.go_on);
        continueButton.setTextColor(Color.WHITE);
        continueButton.setTextSize(DimenUtils.scaleTextSize(30) / DimenUtils.getDensity());
        continueButton.setBackgroundResource(R.drawable.button_bg);
        continueButton.setOnClickListener(v -> {
            setVisibility(GONE);
            if (listener != null) {
                listener.onContinue();
            }
        });
        addView(continueButton, LayoutHelper.createParams(233, 300, 300, 90));
    }

    /**
     * Shows the warning with the focus on its button.
     */
    public void show() {
        setVisibility(VISIBLE);
        continueButton.requestFocus();
    }

    public void setOnContinueClickListener(OnContinueClickListener listener) {
        this.listener = listener;
    }
}
