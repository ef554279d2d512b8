/*
 * Builds one bold white label row that reads either the update-notes caption or the app-details
 * caption for the current language, followed by " : ". The constructor stores showUpdateLabel
 * before buildLayout, which is the only place that reads it.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;

public class UpdateNoteView extends DetailItemLayout {

    private boolean showUpdateLabel=false;


    /**
     * Indexed as [AppConfig.language][0 for update notes, 1 for app details]. These have no "
     * : " suffix; it is appended when the label is built.
     */
    public String[][] labels = new String[][]{{"更新说明", "应用详情"}, {"更新說明", "應用詳情"}};

    public UpdateNoteView(Context context, boolean showUpdateLabel) {
        this(context, null, showUpdateLabel);
    }

    public UpdateNoteView(Context context, AttributeSet attrs, boolean showUpdateLabel) {
        super(context, attrs);
        this.showUpdateLabel = showUpdateLabel;
        setup();
        buildLayout();
    }

    public void setup() {
    }
    private void buildLayout() {
        // The width is 1920 scaled, and a bottom margin of 11 scaled separates this row from
        // whatever comes after it.
        ViewGroup.MarginLayoutParams vmp = new ViewGroup.MarginLayoutParams(DimenUtils.scaleX(1920), DimenUtils.scaleY(ViewGroup.LayoutParams.WRAP_CONTENT));
        vmp.setMargins(0,0,0, DimenUtils.scaleY(11));
        setLayoutParams(vmp);
        TextView updateLabel = new TextView(getContext());
        // AppConfig.language picks the row and showUpdateLabel picks the column, so language 0
        // with showUpdateLabel true gives row 0, column 0, plus " : ".
        updateLabel.setText("" + this.labels[AppConfig.language][showUpdateLabel ? 0 : 1] + " : ");
        updateLabel.setTextColor(0xFFFFFFFF);
        updateLabel.setTextSize(FontConfig.getInstance().labelTextSize);
        updateLabel.getPaint().setFakeBoldText(true);
        updateLabel.setGravity(Gravity.TOP | Gravity.START);
        addView(updateLabel, LayoutHelper.createParams(132, 11, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true));
    }

}
