package com.dalvino.view.popup;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.leanbackmodule.mixDetail.MixDetailBean;

/**
 * Shows a recommended phone app, which is installed from the phone rather than from this store.
 */
public class RecommendDialog extends RelativeLayout {

    private final ImageView iconView;
    private final TextView message;
    private PopViewEventClickListener cancelListener;

    public RecommendDialog(Context context) {
        super(context);
        PopupViews.panel(this);
        iconView = new ImageView(context);
        addView(iconView, LayoutHelper.createParams(860, 200, 200, 200));
        message = PopupViews.text(this, "", 360, 430, 1200, 90);
        PopupViews.button(this, "知道了", 810, 560).setOnClickListener(v -> {
            PopupViews.close(this);
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
    }

    public void setOnCancelClickListener(PopViewEventClickListener listener) {
        this.cancelListener = listener;
    }

    public void setData(MixDetailBean.RecommendApp app) {
        ImageLoader.load(app.icon, iconView, R.drawable.tui7);
        message.setText("请在手机上搜索 " + app.name + " 下载");
    }
}
