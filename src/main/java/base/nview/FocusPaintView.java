package base.nview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import base.draw.Paintable;

/**
 * A transparent view laid over a page that draws its Paintable, the page's focus frame, over the
 * tiles beneath.
 */
public class FocusPaintView extends View {

    private Paintable paintable;

    public FocusPaintView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setPaintable(Paintable paintable) {
        this.paintable = paintable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paintable != null) {
            paintable.draw(canvas);
        }
    }
}
