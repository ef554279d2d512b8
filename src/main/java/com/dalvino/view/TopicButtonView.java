package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;

import base.utils.AppUtils;

import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.ChoiceTopicDetailBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.listener.DownloadEntryListener;

/**
 * The button under a topic's card: "open" for an installed app, "view" for one to get. It draws
 * its front image while the page's focus is on it, else its back image, in a box of its size
 * centred in the view, with the app's download as a bar over it; the label is centred at
 * (cx, cy) as fractions of its size.
 */
public class TopicButtonView extends TextView {

    private int[] pos;
    private float cx = 0.5f;
    private float cy = 0.5f;
    private int boxWidth;
    private int boxHeight;
    private Drawable front;
    private Drawable back;
    private Drawable bar;
    private boolean showBack;
    private String appId;
    private final DownloadEntryListener downloadListener = entry -> {
        if (entry.id.equals(appId)) {
            invalidate();
        }
    };

    public TopicButtonView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    /** The label's size in design pixels. */
    public void setFs(int size) {
        setTextSize(DimenUtils.scaleTextSize(size) / DimenUtils.getDensity());
    }

    public void setCx(float cx) {
        this.cx = cx;
        invalidate();
    }

    public void setCy(float cy) {
        this.cy = cy;
        invalidate();
    }

    /** The size of the button's box, centred in the view, in design pixels. */
    public void setSize(int width, int height) {
        boxWidth = DimenUtils.scaleX(width);
        boxHeight = DimenUtils.scaleY(height);
        invalidate();
    }

    /** The image while the focus is on the button. */
    public void setFront(int resId) {
        front = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /** The image while the focus is elsewhere, at the alpha (0 to 255; -1 keeps the image's own). */
    public void setBack(int resId, int alpha) {
        back = ContextCompat.getDrawable(getContext(), resId).mutate();
        if (alpha >= 0) {
            back.setAlpha(alpha);
        }
        invalidate();
    }

    /** The download bar's image, drawn over the box as far as the app's download has come. */
    public void setBar(int resId) {
        bar = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /** Whether the back image shows while the focus is elsewhere; else the front image does. */
    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
        invalidate();
    }

    public void setData(ChoiceTopicDetailBean.ChoiceTopicDetail data) {
        appId = data.appid;
        setText(AppUtils.isInstalled(getContext(), data.packname) ? R.string.topic_open : R.string.topic_view);
    }

    /**
     * The button's place {x, y, width, height} in design pixels.
     */
    public void setPos(int[] pos) {
        this.pos = pos;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DownloadManager.getInstance(getContext()).addListener(downloadListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        DownloadManager.getInstance(getContext()).removeListener(downloadListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = boxWidth > 0 ? boxWidth : getWidth();
        int h = boxHeight > 0 ? boxHeight : getHeight();
        Rect box = new Rect((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        boolean focused = getTag() != null && getTag().equals(BaseActivity.getInstance().getFocusTag());
        Drawable image = focused || !showBack ? front : back;
        if (image != null) {
            image.setBounds(box);
            image.draw(canvas);
        }
        DownloadEntry entry = DownloadManager.getInstance(getContext()).getEntry(appId);
        if (bar != null && entry != null && entry.progress > 0) {
            bar.setBounds(box.left, box.top, box.left + (int) (box.width() * Math.min(entry.progress, 100) / 100), box.bottom);
            bar.draw(canvas);
        }
        canvas.save();
        canvas.translate(getWidth() * (cx - 0.5f), getHeight() * (cy - 0.5f));
        super.onDraw(canvas);
        canvas.restore();
    }
}
