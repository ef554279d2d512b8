package com.dalvino.ui.main.fuli.popup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvino.base.utils.screen.DimenUtils;

/**
 * Tells the points that a mission gave, in the middle of the screen, for three seconds.
 */
public class RewardPointsPopup extends PopupWindow {

    private final TextView message;

    public RewardPointsPopup(LayoutInflater inflater) {
        super(inflater.getContext());
        message = new TextView(inflater.getContext());
        message.setTextColor(0xffffffff);
        message.setBackgroundColor(0xee1d2b3a);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(DimenUtils.scaleTextSize(32) / DimenUtils.getDensity());
        message.setPadding(DimenUtils.scaleX(60), DimenUtils.scaleY(40), DimenUtils.scaleX(60), DimenUtils.scaleY(40));
        setContentView(message);
        setWidth(DimenUtils.scaleX(700));
        setHeight(DimenUtils.scaleY(200));
    }

    public RewardPointsPopup setMessage(CharSequence text) {
        message.setText(text);
        return this;
    }

    public CharSequence getMessage() {
        return message.getText();
    }

    public void showAt(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        message.postDelayed(this::dismiss, 3000);
    }
}
