package com.dalvino.view.popup;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.layout.LayoutHelper;

/**
 * Asks to download or install an app before what needs it: type 1 and 2 a comment, type 3 the
 * content of its corner mark.
 */
public class ConfirmDownloadDialog extends RelativeLayout {

    public interface OnPositiveClickListener {
        void onClick();
    }

    private static final String[] REASONS = {"", "点评前需要先安装", "点评前需要先安装", "观看前需要先安装"};

    private final String appName;
    private final TextView message;
    private final TextView okButton;
    private OnPositiveClickListener positiveListener;
    private PopViewEventClickListener cancelListener;

    public ConfirmDownloadDialog(Context context, String icon, String appName) {
        super(context);
        this.appName = appName;
        PopupViews.panel(this);
        ImageView iconView = new ImageView(context);
        addView(iconView, LayoutHelper.createParams(860, 200, 200, 200));
        ImageLoader.load(icon, iconView, R.drawable.tui7);
        message = PopupViews.text(this, "", 460, 430, 1000, 90);
        okButton = PopupViews.button(this, "下载", 640, 560);
        okButton.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick();
            }
        });
        PopupViews.button(this, "取消", 980, 560).setOnClickListener(v -> {
            PopupViews.close(this);
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        this.positiveListener = listener;
    }

    public void setOnCancelClickListener(PopViewEventClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * @param downloaded whether the APK is already downloaded, so that it only needs installing
     * @param type       why the app is needed
     */
    public void bindState(boolean downloaded, int type) {
        message.setText((type > 0 && type < REASONS.length ? REASONS[type] : "需要先安装") + " " + appName);
        okButton.setText(downloaded ? "安装" : "下载");
    }

    public void show() {
        setVisibility(VISIBLE);
        okButton.requestFocus();
    }
}
