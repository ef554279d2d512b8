package com.dalvino.leanbackmodule.update;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;

/**
 * Told when the update page cannot reach the server: the message and a button that leaves.
 */
public class NetErrorView extends LinearLayout {

    private final TextView backButton;

    public NetErrorView(Context context, UpdateFocusManager focusManager, UpdateItemListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(0, DimenUtils.scaleY(400), 0, 0);
        TextView message = new TextView(context);
        message.setText("您的网络被外星人干扰了！");
        message.setTextColor(0xFFFFFFFF);
        DimenUtils.setTextSize(message, 44);
        addView(message);
        backButton = focusManager.createItem(context, "返回", null);
        backButton.setId(R.id.new_app_update_net_error_back);
        backButton.setGravity(Gravity.CENTER);
        backButton.setOnClickListener(listener::onViewClick);
        LayoutParams params = new LayoutParams(DimenUtils.scaleX(300), DimenUtils.scaleY(110));
        params.topMargin = DimenUtils.scaleY(50);
        addView(backButton, params);
    }

    public void setShown(boolean shown) {
        setVisibility(shown ? VISIBLE : GONE);
        if (shown) {
            backButton.requestFocus();
        }
    }
}
