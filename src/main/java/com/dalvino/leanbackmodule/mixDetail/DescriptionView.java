/*
 * Shows an app's description, or its update log under a label when the installed copy needs an
 * update, in one text view cut to three lines after layout. The constructor runs bind, which sets
 * showLabel, sizes this layout and adds the text view, then setViewStyle picks the text and adds a
 * one-shot pre-draw listener that does the cutting. bind must set showLabel before setViewStyle
 * reads it.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import base.utils.AppUtils;

import com.dalvino.activity.BaseActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.helper.UpdateHelper;

public class DescriptionView extends DetailItemLayout {

    private TextView descView;
    /**
     * True only when an installed version name exists and UpdateHelper.needUpdate agrees; it picks
     * the update-log text and decides how truncation ends.
     */
    private boolean showLabel;

    /**
     * Indexed as [AppConfig.language][column]. Column 0 is the update-log label and column 1
     * the details label. Each label already ends in " : ".
     */
    public String[][] labels = new String[][]{{"更新日志 : ", "应用详情 : "}, {"更新日誌 : ", "應用詳情 : "}};

    public DescriptionView(Context context, MixDetailBean bean, boolean vertical) {
        this(context, null, bean, vertical);
    }

    public DescriptionView(Context context, AttributeSet attrs, MixDetailBean bean, boolean vertical) {
        super(context, attrs);
        setup();
        bind(bean, vertical);
    }

    private void setup() {
    }

    private void bind(MixDetailBean bean, boolean vertical) {


        String localVersion = AppUtils.getVersionName(BaseActivity.getInstance(), bean.packageName);
        showLabel = !TextUtils.isEmpty(localVersion) && UpdateHelper.needUpdate(
                AppUtils.getInstalledVersionCode(getContext(), bean.packageName),
                bean.versionCode, localVersion, bean.versionName);

        // Vertical means full parent width with height fitting the content; otherwise the width is
        // 1920 scaled and the height fills the parent.
        if (vertical)
            setLayoutParams(new ViewGroup.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT));
        else
            setLayoutParams(new ViewGroup.MarginLayoutParams(DimenUtils.scaleX(1920), -1));
        descView = new TextView(getContext());
        descView.setLineSpacing(1, 1.2f);
        DimenUtils.setTextSize(descView, 30);

        descView.setPadding(DimenUtils.scaleX(12), DimenUtils.scaleY(0), DimenUtils.scaleX(4), DimenUtils.scaleY(46));
        descView.setTextColor(0xB2FFFFFF);
        descView.setGravity(Gravity.TOP);

        descView.setVisibility(View.VISIBLE);
        addView(descView, LayoutHelper.createParams(120, 0, 1736, -1, false));
        setViewStyle(bean);
    }

    private void setViewStyle(MixDetailBean bean) {
        //版本更新 ,显示更新说明

        if (showLabel && !TextUtils.isEmpty(bean.updateLog)) {
            descView.setText(labels[AppConfig.language][0] + "\n" + bean.updateLog.trim());
        } else {
            // Used whenever the update-log case does not apply, including when showLabel is true
            // but the log is empty; with no description the view is blank.
            if (!TextUtils.isEmpty(bean.description)) {
                descView.setText(bean.description.trim());
            }else descView.setText("");

        }

        // 对 设置了固定展现行数的 内容进行范围处理

        descView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The line count stays 0 until a layout exists, so the listener waits for that
                // pass and then removes itself so the rewrite runs once.
                if (descView.getLineCount() != 0) {
                    descView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (descView.getLineCount() > 3) {
                        // Line index 2 is the third line, and offset is where it ends. Without the
                        // label, 6 characters are dropped before "...", so an offset of 120 keeps
                        // characters 0 to 113 plus the ellipsis; with the label the text is cut at
                        // 120. The choice follows showLabel alone.
                        int offset = descView.getLayout().getLineEnd(3 - 1);
                        String dest = showLabel ? ("" + descView.getText().subSequence(0, offset)) :
                                (descView.getText().subSequence(0, Math.max(0, offset - 6)) + "...");
                        descView.setText(dest.trim());
                    }
                }

                // Returning false cancels this frame; setText above starts a new layout and draw
                // of the shorter text.
                return false;
            }
        });
    }

    /**
     * Child 0 is descView when it is the first child added to this layout.
     */
    public View getTextView() {
        return this.getChildAt(0);
    }
}
