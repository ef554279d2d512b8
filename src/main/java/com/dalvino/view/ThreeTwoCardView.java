package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;

/**
 * One row of the deep clean's list: the kind of junk, the file being scanned, the size found
 * (as "12.5-MB", shown without the dash), a spinner while scanning, and a divider above (0) and
 * below (1).
 */
public class ThreeTwoCardView extends RelativeLayout {

    private final TextView titleText;
    private final TextView fileNameText;
    private final TextView resultText;
    private final ProgressBar loading;
    private final View[] lines = new View[2];

    public ThreeTwoCardView(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.scaleY(150)));
        titleText = addText(context, 36, Color.WHITE, LayoutHelper.createParams(60, 30, 500, 60));
        fileNameText = addText(context, 26, 0xa8e4e4e3, LayoutHelper.createParams(60, 90, 600, 40));
        resultText = addText(context, 34, 0xff0be394, LayoutHelper.createParams(660, 45, 220, 60));
        resultText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        loading = new ProgressBar(context);
        addView(loading, LayoutHelper.createParams(900, 50, 50, 50));
        for (int i = 0; i < 2; i++) {
            lines[i] = new View(context);
            lines[i].setBackgroundColor(0x33ffffff);
            addView(lines[i], LayoutHelper.createParams(40, i == 0 ? 0 : 148, 914, 2));
        }
    }

    private TextView addText(Context context, int size, int color, LayoutParams params) {
        TextView text = new TextView(context);
        text.setTextSize(DimenUtils.scaleTextSize(size) / DimenUtils.getDensity());
        text.setTextColor(color);
        text.setSingleLine();
        addView(text, params);
        return text;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Shows the size found, or a word such as "nothing to clean".
     */
    public void setItemViewResult(String result) {
        resultText.setText(result == null ? "" : result.replace("-", ""));
    }

    public void setTextViewFileName(String name) {
        fileNameText.setText(name);
    }

    public void startLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        loading.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows or hides the divider above (0) or below (1) the row.
     */
    public void setLineVisibility(int visibility, int which) {
        lines[which].setVisibility(visibility);
    }

    /**
     * Back to an empty row: no file name, no size, not loading.
     */
    public void resetLayout() {
        fileNameText.setText("");
        resultText.setText("");
        stopLoading();
    }
}
