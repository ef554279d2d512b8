package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.JingPingHomeItemBean;

/**
 * A recommend tile for animated (".gif") pictures: the first frame as a still, with its items'
 * titles listed over it.
 */
public class ListTile extends RecommendTile {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ListTile(Context context) {
        super(context);
        setIgnoreGifSuffix(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(DimenUtils.scaleTextSize(26));
        paint.setShadowLayer(4, 0, 2, Color.BLACK);
    }

    @Override
    protected void show(JingPingHomeItemBean bean) {
        super.show(bean);
        setName(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int y = DimenUtils.scaleY(50);
        for (JingPingHomeItemBean item : getItems()) {
            if (item.getApptitle() != null) {
                canvas.drawText(item.getApptitle(), DimenUtils.scaleX(20), y, paint);
            }
            y += DimenUtils.scaleY(40);
        }
    }
}
