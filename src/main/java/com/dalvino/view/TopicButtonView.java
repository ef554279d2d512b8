package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import base.utils.AppUtils;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.ChoiceTopicDetailBean;

/**
 * The button under a topic's card: "open" for an installed app, "view" for one to get.
 */
public class TopicButtonView extends TextView {

    private int[] pos;

    public TopicButtonView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    /** The label's size in design pixels. */
    public void setFs(int size) {
        setTextSize(DimenUtils.scaleTextSize(size) / DimenUtils.getDensity());
    }

    /** The label's centre across the button, as a share of its width; the label is centred. */
    public void setCx(float cx) {
    }

    /** The label's centre down the button, as a share of its height; the label is centred. */
    public void setCy(float cy) {
    }

    /** The button's design size; the layout params that place it give it. */
    public void setSize(int width, int height) {
    }

    public void setFront(int resId) {
        setBackgroundResource(resId);
    }

    /** The button's image while it is not focused; it keeps its front image. */
    public void setBack(int resId, int alpha) {
    }

    /** The download bar's image; the button opens the detail page, which shows the download. */
    public void setBar(int resId) {
    }

    public void setShowBack(boolean showBack) {
    }

    public void setData(ChoiceTopicDetailBean.ChoiceTopicDetail data) {
        setText(AppUtils.isInstalled(getContext(), data.packname) ? R.string.topic_open : R.string.topic_view);
    }

    /**
     * The button's place {x, y, width, height} in design pixels.
     */
    public void setPos(int[] pos) {
        this.pos = pos;
    }
}
