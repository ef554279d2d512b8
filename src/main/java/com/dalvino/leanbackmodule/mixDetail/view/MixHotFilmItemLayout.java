/*
 * Fills a film card from either of two film types and turns its marquee title on or off as focus
 * moves. The focus callbacks store the new state in focused and post scheduleMarquee. Its delayed
 * task brings marqueeActive in line with focused by showing and scrolling the marquee or by hiding
 * it. The two flags are shared by those callbacks, setData and the posted task, and the task acts
 * only when they differ.
 */
package com.dalvino.leanbackmodule.mixDetail.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.image.DrawableFactory;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.leanbackmodule.mixDetail.MixDetailBean;
import com.dalvino.leanbackmodule.mixDetail.DetailItemLayout;
import com.dalvino.leanbackmodule.mixDetail.RoundRectImageView;
import com.dalvino.provider.dal.net.http.response.CardListResponse;
import com.dalvino.view.MarqueeTextView;

/**
 * One film card with an image, a static title and a marquee title that shows only while the card
 * has focus. The child references are set in onViewAdded, so setData needs the inflated children
 * to exist.
 */
public class MixHotFilmItemLayout extends DetailItemLayout {
    private RoundRectImageView filmImage;
    private TextView          titleView;
    private MarqueeTextView   marqueeView;
    /**
     * Whether the marquee is currently shown and scrolling; it is compared with focused, so
     * repeated posts change nothing once both agree.
     */
    private volatile boolean marqueeActive = false;
    private volatile boolean focused = false;
    public MixHotFilmItemLayout(Context context) {
        this(context, null);
    }

    public MixHotFilmItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixHotFilmItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 1.1f is the factor passed to the superclass's self-focus setup.
        setSelfFocusListener(1.1f);
    }

    public void setData(@NonNull CardListResponse.VipDateBean.FilmList film) {
        // With no image URL the call is ignored and the card keeps its earlier image and titles.
        if (!TextUtils.isEmpty(film.ysimg)) {
            ImageLoader.load(film.ysimg, filmImage, R.drawable.tui7);
            titleView.setText(film.ystitle);
            marqueeView.setText(film.ystitle);
            marqueeView.setVisibility(INVISIBLE);
            marqueeView.setHorizontallyScrolling(false);
        }
    }
    public void setData(@NonNull MixDetailBean.FilmItem film) {
        if (!TextUtils.isEmpty(film.imageUrl)) {
            ImageLoader.load(film.imageUrl, filmImage, R.drawable.tui7);
            titleView.setText(film.title);
            marqueeView.setText(film.title);
            marqueeView.setVisibility(INVISIBLE);
            marqueeView.setHorizontallyScrolling(false);
            // Resetting the flag matches the marquee that was just hidden, so a card that already
            // has focus, as when its list rebinds it, gets the marquee back for the new title.
            marqueeActive = false;
            if (focused) {
                scheduleMarquee();
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Each id binds one child field and styles it: the image gets a corner radius of 15, and
        // each title gets a rounded background in a fixed colour.
        switch (child.getId()) {
            case R.id.item_hot_film_img:
                filmImage = (RoundRectImageView) child;
                filmImage.setCornerR(15);
                break;
            case R.id.item_hot_film_marquee_txt:
                marqueeView = (MarqueeTextView) child;
                marqueeView.setBackgroundDrawable(DrawableFactory.createRoundedDrawable(Color.parseColor("#FF2E91FF"), 0f, 0f, DimenUtils.scaleX(15), DimenUtils.scaleX(15)));
                break;
            case R.id.item_hot_film_txt:
                titleView = (TextView) child;
                titleView.setBackgroundDrawable(DrawableFactory.createRoundedDrawable(Color.parseColor("#FF2B5B9D"), 0f, 0f, DimenUtils.scaleX(15), DimenUtils.scaleX(15)));
                break;
        }
    }

    @Override
    protected void onFocusGained(View focusedView, float focusedScale) {
        super.onFocusGained(focusedView, focusedScale);
        focused = true;
        scheduleMarquee();
    }

    @Override
    protected void onFocusLost(View focusedView, float normalScale) {
        super.onFocusLost(focusedView, normalScale);
        focused = false;
        scheduleMarquee();
    }

    private void scheduleMarquee() {
        // The task runs 10 ms later on the view's handler, so the view must be attached to a
        // window. If focus is gained and lost within those 10 ms, both tasks read focused as false
        // and, with marqueeActive false, nothing changes.
        this.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (marqueeActive != focused) {
                    marqueeView.setHorizontallyScrolling(focused);
                    marqueeView.setVisibility(focused?VISIBLE:INVISIBLE);
                    marqueeActive = focused;
                }
            }
        }, 10);
    }

}
