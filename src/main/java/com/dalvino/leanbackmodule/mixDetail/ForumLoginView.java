package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.EventBean;
import com.dalvino.view.popup.PopViewEventClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a user comments on an app: a score out of 10 and the words picked from the app's
 * impression tags. The forum sign-in whose address it is given is not rebuilt here (a sign-in
 * service): the view takes the comment without it.
 */
public class ForumLoginView extends RelativeLayout {

    private final TextView titleView;
    private final RatingBar ratingBar;
    private final LinearLayout tagRow;
    private final TextView submitButton;
    private PopViewEventClickListener listener;
    private MixDetailBean bean;

    public ForumLoginView(Context context) {
        super(context);
        setBackgroundColor(0xE0000000);
        setClickable(true);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        DimenUtils.setTextSize(titleView, 36);
        addView(titleView, LayoutHelper.createParams(360, 200, 1200, 90));
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(0.5f);
        addView(ratingBar, LayoutHelper.createParams(360, 320, -2, -2));
        tagRow = new LinearLayout(context);
        addView(tagRow, LayoutHelper.createParams(360, 460, 1200, 90));
        submitButton = new TextView(context);
        submitButton.setText("提交");
        submitButton.setTextColor(Color.WHITE);
        submitButton.setBackgroundResource(R.drawable.button_bg);
        submitButton.setFocusable(true);
        addView(submitButton, LayoutHelper.createParams(810, 620, 300, 90));
        submitButton.setOnClickListener(v -> submit());
    }

    public void setPopViewEventClickListener(PopViewEventClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param url    the forum's sign-in address for the app
     * @param active whether the user may still comment; false when he already has
     */
    public void show(String url, MixDetailBean bean, boolean active) {
        this.bean = bean;
        titleView.setText(active ? "点评 " + bean.appName : "您已经点评过 " + bean.appName);
        ratingBar.setIsIndicator(!active);
        submitButton.setVisibility(active ? VISIBLE : GONE);
        tagRow.removeAllViews();
        for (final MixDetailBean.ImpressionTag tag : bean.impressionTags) {
            final TextView tagView = new TextView(getContext());
            tagView.setTextColor(Color.WHITE);
            tagView.setPadding(DimenUtils.scaleX(20), 0, DimenUtils.scaleX(20), 0);
            tagView.setFocusable(active);
            tagView.setText(tag.name + " " + tag.count);
            tagView.setBackgroundColor(tag.selected ? 0xFF2E91FF : Color.TRANSPARENT);
            tagView.setOnClickListener(v -> {
                tag.selected = !tag.selected;
                tagView.setBackgroundColor(tag.selected ? 0xFF2E91FF : Color.TRANSPARENT);
            });
            tagRow.addView(tagView);
        }
        (active ? submitButton : this).requestFocus();
    }

    /**
     * The tags picked for the comment.
     */
    public List<MixDetailBean.ImpressionTag> getSelectTagList() {
        List<MixDetailBean.ImpressionTag> selected = new ArrayList<>();
        if (bean != null) {
            for (MixDetailBean.ImpressionTag tag : bean.impressionTags) {
                if (tag.selected) {
                    selected.add(tag);
                }
            }
        }
        return selected;
    }

    /**
     * Closes the view, which brings the page's hidden layers back, and hands the score, out of
     * 10, and the picked words to the page.
     */
    private void submit() {
        List<String> words = new ArrayList<>();
        for (MixDetailBean.ImpressionTag tag : getSelectTagList()) {
            words.add(tag.name);
        }
        setVisibility(GONE);
        EventBus.getDefault().post(new EventBean(6));
        if (listener != null) {
            listener.onScoreSubmit(ratingBar.getRating() * 2, TextUtils.join(",", words));
        }
    }
}
