package com.dalvino.view.speedtest;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;

import java.util.Locale;

/**
 * The speed test's progress (one step each tick, MAX_PROGRESS steps in all), the live speed
 * under the dial, and at the end the result: the speed, its level, the caption, and the buttons
 * to download the recommended app and to test again; or the network error.
 */
public class SpeedResultView extends RelativeLayout {

    /** Steps of the test; the activity steps every 50 ms, so the test lasts five seconds. */
    public static final int MAX_PROGRESS = 100;

    /** Told when the result starts to show and when it is shown. */
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public final Button downloadButton;
    public final Button retryButton;
    private final ProgressBar progressBar;
    private final TextView liveText;
    private final TextView finalText;
    private final TextView levelText;
    private final TextView wifiText;
    private final TextView errorText;
    private final RelativeLayout resultPanel;
    private AnimationListener listener;
    private int progress;
    private boolean stopped;

    public SpeedResultView(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(MAX_PROGRESS);
        addView(progressBar, LayoutHelper.createParams(150, 760, 700, 10));
        liveText = text(context, 36, LayoutHelper.createParams(150, 790, 700, 60));
        errorText = text(context, 36, LayoutHelper.createParams(100, 400, 800, 120));
        resultPanel = new RelativeLayout(context);
        addView(resultPanel, LayoutHelper.createParams(0, 0, 1000, 1000));
        finalText = text(context, 80, LayoutHelper.createParams(100, 250, 800, 120));
        levelText = text(context, 40, LayoutHelper.createParams(100, 380, 800, 60));
        wifiText = text(context, 30, LayoutHelper.createParams(100, 450, 800, 60));
        downloadButton = button(context, R.string.speed_download_app, 150);
        retryButton = button(context, R.string.speed_test_again, 550);
        for (View v : new View[]{finalText, levelText, wifiText}) {
            removeView(v);
            resultPanel.addView(v);
        }
        reset();
    }

    private TextView text(Context context, int size, LayoutParams params) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(DimenUtils.scaleTextSize(size) / DimenUtils.getDensity());
        addView(text, params);
        return text;
    }

    private Button button(Context context, int label, int x) {
        Button button = new Button(context);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.drawable.button_bg);
        button.setTextSize(DimenUtils.scaleTextSize(32) / DimenUtils.getDensity());
        resultPanel.addView(button, LayoutHelper.createParams(x, 560, 300, 100));
        return button;
    }

    public void setIAnimation(AnimationListener listener) {
        this.listener = listener;
    }

    /** The click listener of both buttons. */
    public void setDownView(OnClickListener clickListener) {
        downloadButton.setOnClickListener(clickListener);
        retryButton.setOnClickListener(clickListener);
    }

    /** Focuses the download button (true) or the retry button (false). */
    public void setOne(boolean download) {
        (download ? downloadButton : retryButton).requestFocus();
    }

    /** One step of the test. */
    public void updateProgress() {
        if (progress < MAX_PROGRESS) {
            progressBar.setProgress(++progress);
        }
    }

    /** Whether all steps of the test are done. */
    public boolean isFinished() {
        return progress >= MAX_PROGRESS;
    }

    /** Whether the result is shown. */
    public boolean getIsStop() {
        return stopped;
    }

    /** The live speed, in MB/s. */
    public void setText(String megabytesPerSecond) {
        liveText.setText(megabytesPerSecond + " MB/s");
    }

    /**
     * The level of a speed in MB/s: 1 below 0.5 (standard video), 2 below 2 (HD video), else 3
     * (ultra-HD video).
     */
    public int getSpeedLevel(float megabytesPerSecond) {
        if (megabytesPerSecond < 0.5f) {
            return 1;
        }
        return megabytesPerSecond < 2f ? 2 : 3;
    }

    /** The final speed in MB/s, with its level. */
    public void setFinalText(float megabytesPerSecond) {
        finalText.setText(String.format(Locale.US, "%.2f MB/s", megabytesPerSecond));
        levelText.setText(getResources().getStringArray(R.array.speed_levels)[getSpeedLevel(megabytesPerSecond) - 1]);
    }

    public void setWifiText(String caption) {
        wifiText.setText(caption);
    }

    /** Shows the result, fading it in; the listener hears the start and, 500 ms on, the end. */
    public void startResultAnimation() {
        if (listener != null) {
            listener.onAnimationStart();
        }
        resultPanel.setAlpha(0);
        resultPanel.setVisibility(VISIBLE);
        resultPanel.animate().alpha(1).setDuration(500);
        downloadButton.requestFocus();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                stopped = true;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        }, 500);
    }

    /** Shows the error, with its code, in place of the test. */
    public void showError(int code, String message) {
        resultPanel.setVisibility(INVISIBLE);
        errorText.setText(message + " (" + code + ")");
        errorText.setVisibility(VISIBLE);
    }

    /** Back to a test that has not begun. */
    public void reset() {
        progress = 0;
        progressBar.setProgress(0);
        stopped = false;
        liveText.setText("");
        errorText.setVisibility(INVISIBLE);
        resultPanel.setVisibility(INVISIBLE);
    }
}
