package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;

/**
 * One line with an app's stars (out of 5), its likes and, for an official release, its mark.
 */
public class InfoView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String good = "";
    private boolean guan;
    private int star;

    public InfoView(Context context, int color) {
        super(context);
        paint.setColor(color);
        paint.setTextSize(DimenUtils.scaleTextSize(28));
    }

    public void setGood(String good) {
        this.good = good == null ? "" : good;
    }

    public void setGuan(boolean guan) {
        this.guan = guan;
    }

    public void setStar(int star) {
        this.star = Math.max(0, Math.min(5, star));
    }

    /**
     * The line as it is drawn.
     */
    private String getLine() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            sb.append(i < star ? '★' : '☆');
        }
        sb.append("   ♥ ").append(good);
        if (guan) {
            sb.append("   ").append(getContext().getString(R.string.official));
        }
        return sb.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(getLine(), 0, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
