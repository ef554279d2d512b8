package com.dalvino.activity.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;

/**
 * A full-screen dialog with a title, a QR code to scan and a button that closes it.
 */
public class QrCodeDialog extends Dialog {

    private final TextView titleView;
    private final ImageView qrCodeView;
    private final TextView button;

    public QrCodeDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        RelativeLayout root = new RelativeLayout(context);
        root.setBackgroundColor(0xE0000000);
        titleView = text(root, 560, 140, 800, 90);
        qrCodeView = new ImageView(context);
        qrCodeView.setBackgroundColor(Color.WHITE);
        root.addView(qrCodeView, LayoutHelper.createParams(715, 250, 490, 490));
        button = text(root, 810, 800, 300, 90);
        button.setFocusable(true);
        button.setBackgroundResource(R.drawable.button_bg);
        button.setOnClickListener(v -> dismiss());
        setContentView(root);
    }

    private static TextView text(RelativeLayout root, int x, int y, int width, int height) {
        TextView view = new TextView(root.getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(DimenUtils.scaleTextSize(40) / DimenUtils.getDensity());
        view.setGravity(Gravity.CENTER);
        root.addView(view, LayoutHelper.createParams(x, y, width, height));
        return view;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setQrCodeImage(Drawable drawable) {
        qrCodeView.setImageDrawable(drawable);
    }
}
