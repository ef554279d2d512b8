package com.dalvino.view.speedtest;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dalvino.base.utils.screen.DimenUtils;

import java.util.Locale;

/**
 * The live speed in the middle of the dial, in MB/s.
 */
public class SpeedProgressView extends TextView {

    public SpeedProgressView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(DimenUtils.scaleTextSize(60) / DimenUtils.getDensity());
    }

    public void setSpeed(float megabytesPerSecond) {
        setText(String.format(Locale.US, "%.2f MB/s", megabytesPerSecond));
    }

    public void setSpeedVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** Back to zero, shown. */
    public void reset() {
        setSpeed(0);
        setVisibility(View.VISIBLE);
    }
}
