package com.dalvino.view.popup;

import android.content.Context;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.dalvino.base.utils.layout.LayoutHelper;

/**
 * Lets a score out of 10 be given in five stars.
 */
public class ScoreDialog extends RelativeLayout {

    private final RatingBar ratingBar;
    private PopViewEventClickListener listener;

    /**
     * @param score the score shown first
     */
    public ScoreDialog(Context context, int score) {
        super(context);
        PopupViews.panel(this);
        PopupViews.text(this, "评分", 560, 300, 800, 90);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(0.5f);
        addView(ratingBar, LayoutHelper.createParams(760, 420, -2, -2));
        setScore(score);
        PopupViews.button(this, "提交", 810, 560).setOnClickListener(v -> {
            PopupViews.close(this);
            if (listener != null) {
                listener.onScoreSubmit(ratingBar.getRating() * 2, "");
            }
        });
    }

    public void setPopViewEventClickListener(PopViewEventClickListener listener) {
        this.listener = listener;
    }

    public void setScore(int score) {
        ratingBar.setRating(score / 2f);
    }
}
