package com.dalvino.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;

/**
 * The app updates page's settings (905x400): whether apps update by themselves, with the
 * buttons that turn it on and off.
 */
public class ConfirmPanelView extends RelativeLayout {

    public final FocusButtonView openButton;
    public final FocusButtonView closeButton;
    private final TextView messageView;
    private boolean state;

    public ConfirmPanelView(Context context) {
        super(context);
        setBackgroundColor(0xF023286E);
        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        DimenUtils.setTextSize(messageView, 38);
        addView(messageView, LayoutHelper.createParams(60, 50, 785, 150, false));
        openButton = button(context, "开启", 110);
        closeButton = button(context, "关闭", 495);
    }

    private FocusButtonView button(Context context, String text, int x) {
        FocusButtonView button = new FocusButtonView(context);
        button.setText(text);
        button.setFocusRes(R.drawable.liebiao_nav_focus_x);
        button.setUnFocusRes(R.drawable.liebiao_nav_focus_x2);
        addView(button, LayoutHelper.createParams(x, 240, 300, 110, false));
        return button;
    }

    /** Whether automatic updates are on. */
    public void setState(boolean state) {
        this.state = state;
    }

    /**
     * @param isValid whether the device lets apps update by themselves; else only says so
     */
    public void show(boolean isValid) {
        messageView.setText(!isValid ? "此设备不支持自动更新" : state ? "自动更新: 已开启" : "自动更新: 已关闭");
        openButton.setVisibility(isValid ? VISIBLE : GONE);
        closeButton.setVisibility(isValid ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }
}
