package com.dalvino.screen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.view.ThreeStateButton;

/**
 * The detail page's download button: a tab button whose label follows the download (download,
 * percent, install, open) over its background, with the download's progress as a bar.
 */
public class DownloadButton extends ThreeStateButton {

    private Drawable background;
    private Drawable bar;
    private int boxWidth;
    private int boxHeight;
    private float cx = 0.5f;
    private float cy = 0.5f;
    private int max;
    private int progress;

    public DownloadButton(Context context) {
        super(context);
        setTextColor(Color.WHITE);
    }

    /** The label's size in design pixels. */
    public void setFs(int size) {
        setTextSize(size);
    }

    /** Where the label's centre lies, as a part of the width. */
    public void setCx(float cx) {
        this.cx = cx;
    }

    /** Where the label's base line lies, as a part of the height. */
    public void setCy(float cy) {
        this.cy = cy;
    }

    /** The size of the button's box, centred in the view, in design pixels. */
    public void setSize(int width, int height) {
        boxWidth = DimenUtils.scaleX(width);
        boxHeight = DimenUtils.scaleY(height);
    }

    public void setType(Typeface typeface) {
        setTypeface(typeface);
    }

    /**
     * @param record     the image of the RECORD state
     * @param background the box's image in every state
     */
    public void setImages(int record, int background) {
        setRecordInd(record);
        this.background = ContextCompat.getDrawable(getContext(), background);
    }

    /** The image of the FOCUS state, over the box. */
    public void setFront(int resId) {
        setFocusId(resId);
    }

    /** The progress bar's image. */
    public void setBar(int resId) {
        bar = ContextCompat.getDrawable(getContext(), resId);
    }

    /** The progress's whole; 0 hides the bar. */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = boxWidth > 0 ? boxWidth : getWidth();
        int h = boxHeight > 0 ? boxHeight : getHeight();
        Rect box = new Rect((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        if (background != null) {
            background.setBounds(box);
            background.draw(canvas);
        }
        if (bar != null && max > 0 && progress > 0) {
            bar.setBounds(box.left, box.top, box.left + (int) ((long) box.width() * Math.min(progress, max) / max), box.bottom);
            bar.draw(canvas);
        }
        drawState(canvas, box);
        canvas.drawText(text, getWidth() * cx, getHeight() * cy, paint);
    }
}
