package com.dalvino.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalvino.R;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.DetailBean;

/**
 * The detail page's first page: the app's version, needs, date and maker, its screenshots
 * (OK opens them in the image viewer) and its description (OK shows it whole), and the detail
 * video.
 */
public class DetailFragment extends PageFragment {

    public ContentView contentView;
    private TextView infoView;
    private LinearLayout shots;
    private TextView descriptionView;
    private TextView fullView;
    private VideoView videoView;
    private View lastFocused;
    /** 0 while the whole description shows, 1 otherwise. */
    private int state = 1;

    public static DetailFragment newInstance(int type, DetailBean detailBean) {
        return init(new DetailFragment(), type, detailBean);
    }

    /**
     * The page's content: it can frame the focused part (setShowFocus) and hold back the keys
     * while something covers it (setBlockEvent).
     */
    public static class ContentView extends LinearLayout {

        private boolean showFocus;
        private boolean blockEvent;
        private final Paint frame = new Paint();

        public ContentView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setWillNotDraw(false);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(4);
            frame.setColor(0xFFFFA000);
        }

        public void setShowFocus(boolean showFocus) {
            this.showFocus = showFocus;
            invalidate();
        }

        public void setBlockEvent(boolean blockEvent) {
            this.blockEvent = blockEvent;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return blockEvent || super.dispatchKeyEvent(event);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            View focused = findFocus();
            if (showFocus && focused != null && focused != this) {
                Rect r = new Rect();
                focused.getDrawingRect(r);
                offsetDescendantRectToMyCoords(focused, r);
                canvas.drawRect(r, frame);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        contentView = new ContentView(getActivity());
        infoView = textRow("", 28, false);
        contentView.addView(infoView);
        shots = new LinearLayout(getActivity());
        contentView.addView(shots);
        descriptionView = textRow("", 28, true);
        descriptionView.setMaxLines(3);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setOnClickListener(v -> setViewVisibility(View.VISIBLE));
        contentView.addView(descriptionView);
        root.addView(contentView);
        fullView = textRow("", 28, false);
        fullView.setBackgroundColor(0xF0263238);
        fullView.setVisibility(View.GONE);
        root.addView(fullView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView = new VideoView(getActivity());
        videoView.setVisibility(View.GONE);
        root.addView(videoView, new FrameLayout.LayoutParams(DimenUtils.scaleX(640), DimenUtils.scaleY(360)));
        refresh();
        return root;
    }

    /**
     * Shows the detail's texts and screenshots.
     */
    public void refresh() {
        if (contentView == null || detailBean == null) {
            return;
        }
        String[] texts = texts();
        infoView.setText(texts[14] + detailBean.getAppver() + "    " + texts[15] + detailBean.getXtzdyq() + "\n"
                + texts[16] + detailBean.getUpdatetime() + "    " + texts[17] + detailBean.getDeveloper() + "\n"
                + texts[18] + detailBean.getUpdatelog());
        descriptionView.setText(texts[19] + detailBean.getContent());
        fullView.setText(texts[19] + detailBean.getContent());
        shots.removeAllViews();
        final String[] images = detailBean.getImgs() == null ? new String[0] : detailBean.getImgs();
        for (int i = 0; i < images.length; i++) {
            final int position = i;
            ImageView shot = new ImageView(getActivity());
            shot.setScaleType(ImageView.ScaleType.FIT_XY);
            shot.setFocusable(true);
            shot.setBackgroundResource(R.drawable.button_bg);
            int pad = DimenUtils.scaleX(6);
            shot.setPadding(pad, pad, pad, pad);
            ImageLoader.load(images[i], shot, R.drawable.tui6);
            shot.setOnClickListener(v -> {
                lastFocused = v;
                detailActivity().showImageViewer(position, images);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.scaleX(320), DimenUtils.scaleY(180));
            params.rightMargin = DimenUtils.scaleX(24);
            shots.addView(shot, params);
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Shows (VISIBLE) or hides the whole description.
     */
    public void setViewVisibility(int visibility) {
        state = visibility == View.VISIBLE ? 0 : 1;
        if (fullView != null) {
            fullView.setVisibility(visibility);
        }
    }

    /**
     * The focus goes to the first screenshot, or to the description when there is none.
     */
    public void focusDefault() {
        if (shots == null) {
            return;
        }
        if (shots.getChildCount() > 0) {
            shots.getChildAt(0).requestFocus();
        } else {
            descriptionView.requestFocus();
        }
    }

    /**
     * The focus goes back to the screenshot last opened.
     */
    public void restoreFocus() {
        if (lastFocused != null && shots != null && lastFocused.getParent() == shots) {
            lastFocused.requestFocus();
        } else {
            focusDefault();
        }
    }

    /**
     * Plays the app's detail video, where it has one.
     *
     * @param playType the detail's play_type
     */
    public void playVideo(String playType) {
        if (videoView == null || TextUtils.isEmpty(detailBean.getVideo())) {
            return;
        }
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(detailBean.getVideo());
        videoView.start();
    }
}
