package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import com.dalvino.base.utils.image.ImageLoader;

/**
 * A video's cover on the games tab, with a play mark shown while its tile has the focus.
 */
public class VideoCoverView extends ImageView {

    private boolean logo;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoCoverView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        setBackgroundColor(Color.DKGRAY);
        paint.setColor(Color.WHITE);
    }

    public void setVideoImage(String url) {
        ImageLoader.load(url, this, 0);
    }

    public void showLogo() {
        logo = true;
        invalidate();
    }

    public void hideLogo() {
        logo = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (logo) {
            float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) / 3;
            Path play = new Path();
            play.moveTo(cx - r / 2, cy - r);
            play.lineTo(cx + r, cy);
            play.lineTo(cx - r / 2, cy + r);
            play.close();
            canvas.drawPath(play, paint);
        }
    }
}
