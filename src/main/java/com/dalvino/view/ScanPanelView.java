package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import base.listener.ViewClickListener;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;

/**
 * The app updates page's top left panel: the count of apps to update over its title, which
 * says what OK does (update them all, or scan again).
 */
public class ScanPanelView extends FocusButtonView {

    private String num;
    private final Paint numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScanPanelView(Context context) {
        super(context);
        setFocusRes(R.drawable.liebiao_nav_focus_x);
        setUnFocusRes(R.drawable.liebiao_nav_focus_x2);
        setCy(0.75f);
        numPaint.setColor(0xFFFFFFFF);
        numPaint.setTextAlign(Paint.Align.CENTER);
        numPaint.setTextSize(DimenUtils.scaleTextSize(120));
    }

    public void setOnViewListener(ViewClickListener listener) {
        setOnViewlistener(listener);
    }

    /** The count shown, or none for null. */
    public void setNum(String num) {
        this.num = num;
        invalidate();
    }

    public void setTitle(String title) {
        setText(title);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num != null) {
            canvas.drawText(num, getWidth() / 2f, getHeight() * 0.5f, numPaint);
        }
    }
}
