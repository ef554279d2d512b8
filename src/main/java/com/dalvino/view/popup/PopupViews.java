package com.dalvino.view.popup;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.EventBean;

import org.greenrobot.eventbus.EventBus;

/**
 * The parts that the detail page's popups share: a dark panel over the whole screen, its texts and
 * buttons, and the event that tells the page a popup has closed.
 */
class PopupViews {

    /** The event that makes the detail page show its hidden layers again. */
    static final int EVENT_POPUP_CLOSED = 6;

    static void panel(RelativeLayout popup) {
        popup.setBackgroundColor(0xE0000000);
        popup.setClickable(true);
        popup.setMinimumWidth(DimenUtils.scaleX(AppConfig.screenWidth));
        popup.setMinimumHeight(DimenUtils.scaleY(AppConfig.screenHeight));
    }

    static TextView text(RelativeLayout popup, String text, int x, int y, int width, int height) {
        TextView view = new TextView(popup.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleTextSize(32));
        view.setGravity(Gravity.CENTER);
        popup.addView(view, LayoutHelper.createParams(x, y, width, height));
        return view;
    }

    static TextView button(RelativeLayout popup, String text, int x, int y) {
        TextView view = text(popup, text, x, y, 300, 90);
        view.setBackgroundResource(R.drawable.button_bg);
        view.setFocusable(true);
        return view;
    }

    /**
     * Hides the popup and tells the page.
     */
    static void close(RelativeLayout popup) {
        popup.setVisibility(RelativeLayout.GONE);
        EventBus.getDefault().post(new EventBean(EVENT_POPUP_CLOSED));
    }
}
