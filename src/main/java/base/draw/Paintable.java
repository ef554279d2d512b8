package base.draw;

import android.graphics.Canvas;

/**
 * Something drawn on a FocusPaintView's canvas, such as the focus frame.
 */
public interface Paintable {
    void draw(Canvas canvas);
}
