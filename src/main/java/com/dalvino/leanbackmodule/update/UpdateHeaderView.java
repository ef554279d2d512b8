package com.dalvino.leanbackmodule.update;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;

/**
 * The update page's left column: how many apps can be updated and the automatic update's
 * state; the button that updates them all, or scans again when there are none; the settings
 * button, which opens the choice to turn automatic updates on or off.
 */
public class UpdateHeaderView extends LinearLayout {

    private final TextView numView;
    private final TextView tipView;
    private final TextView menuButton;
    private final TextView settingsButton;
    private final TextView openButton;
    private final TextView closeButton;

    public UpdateHeaderView(Context context, UpdateFocusManager focusManager, final UpdateItemListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(DimenUtils.scaleX(30), DimenUtils.scaleY(40), DimenUtils.scaleX(20), 0);
        numView = new TextView(context);
        numView.setTextColor(0xFFFFFFFF);
        DimenUtils.setTextSize(numView, 40);
        addView(numView);
        tipView = new TextView(context);
        tipView.setTextColor(0xB3FFFFFF);
        DimenUtils.setTextSize(tipView, 26);
        addView(tipView);
        menuButton = add(focusManager.createItem(context, "重新扫描", null), R.id.new_app_update_left_menu, listener);
        settingsButton = add(focusManager.createItem(context, "更新设置", null), View.NO_ID, null);
        settingsButton.setOnClickListener(v -> toggleOptions());
        openButton = add(focusManager.createItem(context, "开启自动更新", null), R.id.new_app_update_left_open, listener);
        closeButton = add(focusManager.createItem(context, "关闭自动更新", null), R.id.new_app_update_left_close, listener);
        setOptionsShown(false);
    }

    private TextView add(TextView button, int id, final UpdateItemListener listener) {
        button.setId(id);
        if (listener != null) {
            button.setOnClickListener(listener::onViewClick);
        }
        LayoutParams params = new LayoutParams(-1, DimenUtils.scaleY(100));
        params.topMargin = DimenUtils.scaleY(30);
        addView(button, params);
        return button;
    }

    private void toggleOptions() {
        setOptionsShown(openButton.getVisibility() != VISIBLE);
    }

    private void setOptionsShown(boolean shown) {
        openButton.setVisibility(shown ? VISIBLE : GONE);
        closeButton.setVisibility(shown ? VISIBLE : GONE);
        if (shown) {
            openButton.requestFocus();
        }
    }

    public void setLeanbackLayoutKeyListener(final LeanbackKeyListener keyListener) {
        for (TextView button : new TextView[]{menuButton, settingsButton, openButton, closeButton}) {
            button.setOnKeyListener(keyListener::onKey);
        }
    }

    /**
     * @param state the count of apps to update, "0" for none, or "error"
     */
    public void setStatus(String state, String tipText) {
        if ("error".equals(state)) {
            numView.setText("网络异常");
        } else if ("0".equals(state)) {
            numView.setText("已是最新版本");
        } else {
            numView.setText(state + "个应用可更新");
        }
        tipView.setText(tipText);
        menuButton.setText("0".equals(state) || "error".equals(state) ? "重新扫描" : "一键更新");
    }

    /**
     * Closes the automatic update's choice.
     */
    public void close() {
        setOptionsShown(false);
        settingsButton.requestFocus();
    }
}
