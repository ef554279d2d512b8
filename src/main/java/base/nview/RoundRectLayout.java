package base.nview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout on a filled rounded rectangle of one colour.
 */
public class RoundRectLayout extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float radiusX;
    private final float radiusY;

    public RoundRectLayout(Context context, int color, int radiusX, int radiusY) {
        super(context);
        paint.setColor(color);
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, radiusX, radiusY, paint);
        super.onDraw(canvas);
    }
}
