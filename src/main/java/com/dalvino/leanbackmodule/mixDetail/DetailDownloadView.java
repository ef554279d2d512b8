package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.utils.AppUtils;
import base.utils.NumberUtils;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.helper.DownloadAppStatusHelper;

/**
 * The detail page's download button: its label tells the app's state and its bar the download's
 * progress.
 */
public class DetailDownloadView extends FrameLayout {

    private final ProgressBar progressBar;
    private final TextView label;

    public DetailDownloadView(Context context) {
        super(context);
        setFocusable(true);
        setClickable(true);
        setBackgroundResource(R.drawable.button_bg);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        DimenUtils.setTextSize(label, 30);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the state of the bean's app: run, update, install or download, or the progress of a
     * paused download.
     */
    public void bind(MixDetailBean bean) {
        progressBar.setProgress(0);
        label.setText(DownloadAppStatusHelper.getInstance().getAppStatus(bean.packageName,
                NumberUtils.parseInt(bean.downloadInfo.id, 0), bean.versionName,
                AppUtils.getInstalledVersionCode(getContext(), bean.packageName), bean.versionCode,
                new DownloadAppStatusHelper.AppStatusListener() {
                    @Override
                    public void onInstalled() {
                    }

                    @Override
                    public void onPaused(int currentLength, int totalLength) {
                        setProgress(currentLength, totalLength);
                    }

                    @Override
                    public void onDownloaded() {
                        setProgress(100f, 100f);
                    }
                }));
    }

    public void setDownloadText(String text) {
        label.setText(text);
    }

    public String getDownloadText() {
        return label.getText().toString();
    }

    /**
     * Fills the bar to current out of total; a total of 0 leaves it empty.
     */
    public void setProgress(float current, float total) {
        progressBar.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
    }
}
