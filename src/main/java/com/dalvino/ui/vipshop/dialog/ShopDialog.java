package com.dalvino.ui.vipshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;

/**
 * The shops' dialogs: a column of lines, pictures and buttons on a dark panel.
 */
public class ShopDialog extends Dialog {

    protected final LinearLayout content;

    public ShopDialog(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundResource(R.color.shop_dialog_background);
        int padding = DimenUtils.scaleX(40);
        content.setPadding(padding, padding, padding, padding);
        setContentView(content);
    }

    /** Adds a line of text of the size in design pixels. */
    protected TextView addText(CharSequence text, int size) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleTextSize(size));
        view.setGravity(Gravity.CENTER);
        content.addView(view);
        return view;
    }

    /** Adds a picture of the size in design pixels. */
    protected ImageView addImage(Drawable drawable, int width, int height) {
        ImageView view = new ImageView(getContext());
        view.setImageDrawable(drawable);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        content.addView(view, new LinearLayout.LayoutParams(DimenUtils.scaleX(width), DimenUtils.scaleY(height)));
        return view;
    }

    /** Adds a focusable button with its label. */
    protected TextView addButton(String label, View.OnClickListener listener) {
        TextView button = addText(label, 32);
        button.setId(View.generateViewId());
        button.setFocusable(true);
        button.setBackgroundResource(R.drawable.shop_button);
        int padding = DimenUtils.scaleX(16);
        button.setPadding(padding * 3, padding, padding * 3, padding);
        ((LinearLayout.LayoutParams) button.getLayoutParams()).topMargin = padding;
        button.setOnClickListener(listener);
        return button;
    }
}
