package com.dalvino.view.popup;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.base.utils.layout.LayoutHelper;

/**
 * Asks before an app's cache is cleared; the box keeps the question from being asked again.
 */
public class ClearCacheDialog extends RelativeLayout {

    public interface OnPositiveClickListener {
        /**
         * @param isAgain whether the question is not to be asked again
         */
        void onClick(boolean isAgain);
    }

    private final CheckBox notAgain;
    private final TextView okButton;
    private OnPositiveClickListener positiveListener;
    private PopViewEventClickListener cancelListener;

    public ClearCacheDialog(Context context) {
        super(context);
        PopupViews.panel(this);
        PopupViews.text(this, "清理该应用的缓存?", 560, 340, 800, 90);
        notAgain = new CheckBox(context);
        notAgain.setText("不再提示");
        addView(notAgain, LayoutHelper.createParams(860, 450, -2, -2));
        okButton = PopupViews.button(this, "确定", 640, 560);
        okButton.setOnClickListener(v -> {
            PopupViews.close(this);
            if (positiveListener != null) {
                positiveListener.onClick(notAgain.isChecked());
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

    public void show() {
        setVisibility(VISIBLE);
        okButton.requestFocus();
    }
}
