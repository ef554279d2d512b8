package com.dalvino.commonview.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dalvino.commonview.focus.handler.FocusHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * A layer over the page that draws the focus cursor, a frame around the focused view. Views
 * whose ids are skipped get no frame; the handler registered for the id draws their focus.
 * The cursor is drawn while started, every refresh interval while the page moves.
 */
public class CursorFocusView extends View implements ViewTreeObserver.OnGlobalFocusChangeListener {

    private final SparseArray<FocusHandler> handlers = new SparseArray<>();
    private final Set<Integer> skipped = new HashSet<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final int[] location = new int[2];
    private final int[] own = new int[2];
    private View focused;
    private boolean running = true;
    private long freshInterval = 16;
    private final Runnable hide = () -> {
        running = false;
        invalidate();
    };

    public CursorFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    /** The handler that draws the focus of the view of this id. */
    public void register(int id, FocusHandler handler) {
        handlers.put(id, handler);
    }

    /** The ids of the views that get no cursor frame. */
    public void setSkipFocusView(int... ids) {
        for (int id : ids) {
            skipped.add(id);
        }
    }

    /** How often, in milliseconds, the cursor is redrawn while shown. */
    public void setFreshInterval(long millis) {
        freshInterval = millis;
    }

    /** Shows the cursor again, on the view that has the focus; a hide still pending is dropped. */
    public void start() {
        removeCallbacks(hide);
        running = true;
        focused = getRootView().findFocus();
        invalidate();
    }

    /** Hides the cursor after the delay in milliseconds. */
    public void stop(long delay) {
        postDelayed(hide, delay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        focused = newFocus;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running || focused == null || !focused.isShown()) {
            return;
        }
        focused.getLocationInWindow(location);
        getLocationInWindow(own);
        float left = location[0] - own[0];
        float top = location[1] - own[1];
        bounds.set(left, top, left + focused.getWidth() * focused.getScaleX(), top + focused.getHeight() * focused.getScaleY());
        if (skipped.contains(focused.getId())) {
            FocusHandler handler = handlers.get(focused.getId());
            if (handler != null) {
                handler.draw(canvas, focused, bounds);
            }
        } else {
            canvas.drawRect(bounds, paint);
        }
        postInvalidateDelayed(freshInterval);
    }
}
