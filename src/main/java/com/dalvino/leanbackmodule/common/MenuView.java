package com.dalvino.leanbackmodule.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dalvino.base.utils.screen.DimenUtils;

/**
 * The hint of what the remote's menu key does on the focused item, at the foot of the page.
 */
public class MenuView extends TextView {

    public MenuView(Context context) {
        super(context);
        setTextColor(0xB3FFFFFF);
        setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        setPadding(0, 0, DimenUtils.scaleX(60), DimenUtils.scaleY(30));
        DimenUtils.setTextSize(this, 28);
    }
}
