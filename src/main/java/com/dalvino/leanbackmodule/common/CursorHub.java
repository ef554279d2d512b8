/*
 * Draws a focus frame around a rectangle by cutting one bitmap into corner and edge slices, and
 * slides the frame from its last target to each new one. moveTo, moveToView and scaleTo set a
 * target. startAnimation jumps there on the first move; otherwise it computes per-edge steps and
 * runs a CursorAnimator on the pool, which advances the cur edges every 12 ms and posts
 * invalidates. drawCursor is registered with the attached CursorView and paints from the cur edges
 * under the same lock. attach must run first, since loading the bitmap needs the view's context.
 */
package com.dalvino.leanbackmodule.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.leanbackmodule.cursor.CursorDrawer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 由开发人员使用的光标控件
 */
public abstract class CursorHub implements CursorDrawer, CursorView.CursorHost {

    /**
     * Scratch rectangles reused for every slice drawn, so no Rect is created per draw; each slice
     * overwrites all four fields it needs before drawing.
     */
    protected Rect srcRect = new Rect();
    protected Rect dstRect = new Rect();

    /**
     * Resource id behind focusBitmap; setFocusImage decodes again only when a different id is
     * passed or no bitmap is loaded yet.
     */
    private int lastResId;
    /**
     * eight draws four corners plus four stretched edges; four draws a left column, a right column
     * and top and bottom halves between them; zero draws nothing.
     */
    public enum DrawType {
        eight, four, zero
    }

    //绘制类型
    protected DrawType drawType = DrawType.eight;

    /**
     * 基本图片，单位为像素
     */
    protected Bitmap focusBitmap;
    /**
     * cornerSize, srcWidth and srcHeight cut slices in raw bitmap pixels, while cornerSize and the
     * insets also size the frame on screen after DimenUtils.scaleX/scaleY; the insets push the
     * frame outward past the cursor edges.
     */
    protected int cornerSize;
    protected int srcWidth , srcHeight;
    protected int insetLeft, insetTop, insetRight, insetBottom;

    /**
     * 当前光标位置，单位为像素
     */
    protected int curLeft, curTop, curRight, curBottom;
    /**
     * Last target handed to startAnimation; the next animation starts here. drawCursor draws
     * nothing while these are zero, and hide relies on that.
     */
    protected int prevLeft , prevTop , prevRight , prevBottom;

    /**
     * 光标目标位置，单位为像素
     */
    protected int targetLeft, targetTop, targetRight, targetBottom;
    /**
     * Pixels per animator tick for each edge, (target - prev) / animDuration; the sign gives the
     * direction.
     */
    protected double stepLeft, stepTop, stepRight, stepBottom;
    // Bumped on every move; an animator stops once a newer move has started.
    private int animGeneration;
    /**
     * Number of ticks a move is split into; with a 12 ms sleep per tick, 20 ticks take roughly 240
     * ms.
     */
    protected double animDuration = 20;

    private Paint paint;
    /**
     * Null until attach; moveTo, moveToView and scaleTo start no animation while it is null.
     */
    protected CursorView target;

    /**
     * Runs CursorAnimator tasks: up to 5 threads take tasks directly, then 5 may queue, then the
     * pool grows to 10 threads; past that execute throws RejectedExecutionException. Superseded
     * animators exit on their next tick, which keeps the pool from filling.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 10, 200, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<Runnable>(5));

    /**
     * 附加到指定视图
     *
     * @param view
     */
    public void attach(CursorView view) {
        // Filtering and anti-aliasing smooth the bitmap slices, which are stretched to the frame
        // size.
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.target = view;
        // Lets idle threads, including core ones, end after 200 ms, so no threads are kept while
        // the cursor is still.
        executor.allowCoreThreadTimeOut(true);
        this.target.setiDrawCursor(this);
        // Must follow the target assignment, because setFocusImage reads the target's context to
        // decode the bitmap.
        setupDefaultFrame();
    }

    private void setupDefaultFrame() {
        setFocusImage(R.drawable.mix_focus , 64, 192, 192, 42, 42, 42, 42);
    }

    /**
     * Needs attach to have run, since it reads target. The geometry fields are overwritten on
     * every call, even when the bitmap is reused.
     */
    public void setFocusImage(int resId , int cornerSize, int srcWidth, int srcHeight, int insetLeft, int insetTop, int insetRight, int insetBottom) {
        if ((lastResId != resId ) || (focusBitmap == null)) {
            focusBitmap = BitmapFactory.decodeResource(target.getContext().getResources(), resId);
            lastResId = resId;
        }

        this.cornerSize = cornerSize;
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.insetLeft = insetLeft;
        this.insetTop = insetTop;
        this.insetRight = insetRight;
        this.insetBottom = insetBottom;
    }

    @Override
    public synchronized void drawCursor(Canvas canvas) {
        // Treats the cursor as hidden or never placed; a frame whose prev top-left is exactly
        // (0,0) is skipped as well.
        if ((prevLeft == 0 && prevTop == 0) || prevRight == 0 || prevBottom == 0) {
            return;
        }
        switch (drawType) {
            case eight:
                drawEightPatch(canvas);
                break;
            case four:
                drawFourPatch(canvas);
                break;
            case zero:
                break;
            default:
                drawEightPatch(canvas);
                break;
        }
    }

    /**
     * Example at scale 1 with curLeft 100, curRight 300, cornerSize 64 and insets 42: the left
     * column spans x 58..122 and the right column 278..342. The top and bottom halves of the
     * source middle stretch across 122..278.
     */
    private void drawFourPatch(Canvas canvas) {
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = cornerSize;
        srcRect.bottom = srcHeight;

        dstRect.left = curLeft - DimenUtils.scaleX(insetLeft);
        dstRect.top = curTop - DimenUtils.scaleY(insetTop);
        dstRect.right = curLeft + DimenUtils.scaleX(cornerSize) - DimenUtils.scaleX(insetLeft);
        dstRect.bottom = curBottom + DimenUtils.scaleY(insetBottom);
        canvas.drawBitmap(focusBitmap, srcRect, dstRect, paint);

        // Keep the left column's edges so the right column and the middle halves line up with it.
        int rightOfText = dstRect.right;
        int topOfText = dstRect.top;
        int bottomOfText = dstRect.bottom;

        //draw right
        srcRect.left = srcWidth - cornerSize;
        srcRect.top = 0;
        srcRect.right = srcWidth;
        srcRect.bottom = srcHeight;

        dstRect.left = curRight - DimenUtils.scaleX(cornerSize) + DimenUtils.scaleX(insetRight);
        dstRect.right = curRight + DimenUtils.scaleX(insetRight);
        dstRect.top = topOfText;
        dstRect.bottom = bottomOfText;
        canvas.drawBitmap(focusBitmap, srcRect, dstRect, paint);

        // Left edge of the right column; the middle halves fill the gap between rightOfText and
        // leftOfText.
        int leftOfText = dstRect.left;

        // 绘制上的边框
        srcRect.left = cornerSize;
        srcRect.top = 0;
        srcRect.right = srcWidth - cornerSize;
        srcRect.bottom = srcHeight / 2;
        dstRect.top = topOfText;
        dstRect.left = rightOfText;
        dstRect.right = leftOfText;
        // Top half ends at the cursor's vertical midpoint, where the bottom half starts.
        dstRect.bottom = curTop + (curBottom - curTop) / 2;
        canvas.drawBitmap(focusBitmap, srcRect, dstRect, paint);

        // 绘制下边框
        srcRect.left = cornerSize;
        srcRect.top = srcHeight / 2;
        srcRect.right = srcWidth - cornerSize;
        srcRect.bottom = srcHeight;
        dstRect.top = (curTop + curBottom) / 2;
        dstRect.left = rightOfText;
        dstRect.right = leftOfText;
        dstRect.bottom = bottomOfText;
        canvas.drawBitmap(focusBitmap, srcRect, dstRect, paint);
    }

    /**
     * Draws the eight border pieces of a nine-patch without its center. Corners keep their
     * cornerSize, and the edges stretch between them, e.g. the top edge's 64 source pixels
     * (64..128 of 192) fill x 122..278 for a 100..300 cursor.
     */
    private void drawEightPatch(Canvas canvas) {
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = cornerSize;
        srcRect.bottom = cornerSize;

        dstRect.left = curLeft - DimenUtils.scaleX(insetLeft);
        dstRect.top = curTop - DimenUtils.scaleY(insetTop);
        dstRect.right = curLeft + DimenUtils.scaleX(cornerSize) - DimenUtils.scaleX(insetLeft);
        dstRect.bottom = curTop + DimenUtils.scaleY(cornerSize) - DimenUtils.scaleY(insetTop);
        canvas.drawBitmap(focusBitmap, srcRect, dstRect, paint);

        // Top-left corner bounds: its columns size the left edge, its rows size the top edge, and
        // its right edge starts the top and bottom patches.
        int rightOfTexture = dstRect.right;
        int bottomOfTexture = dstRect.bottom;
        int leftOfTexture = dstRect.left;
        int topOfTexture = dstRect.top;

        //draw top-right corner
        srcRect.left = srcWidth - cornerSize;
        srcRect.top = 0;
        srcRect.right = srcWidth;
        srcRect.bottom = cornerSize;

        dstRect.left = curRight - DimenUtils.scaleX(cornerSize) + DimenUtils.scaleX(insetRight);
        dstRect.right = curRight + DimenUtils.scaleX(insetRight);
        dstRect.top = topOfTexture;
        dstRect.bottom = bottomOfTexture;
        canvas.drawBitmap(focusBitmap, srcRect, dstRect, paint);

        // Top-right corner columns, reused for the bottom-right corner and the right edge.
        int leftOfBottomTexture = dstRect.left;
        int rightOfBottomTexture = dstRect.right;

        //draw bottom-left corner
        srcRect.left = 0;
        srcRect.top = srcHeight - cornerSize;
        srcRect.right = cornerSize;
        srcRect.bottom = srcHeight;

        dstRect.top = curBottom - DimenUtils.scaleY(cornerSize) + DimenUtils.scaleY(insetBottom);
        dstRect.bottom = curBottom + DimenUtils.scaleY(insetBottom);
        dstRect.left = leftOfTexture;
        dstRect.right = rightOfTexture;
        canvas.drawBitmap(focusBitmap, srcRect, dstRect, paint);

        // Bottom-left corner rows, reused for the bottom-right corner and the bottom edge; their
        // top ends the left and right edges.
        int topOfBottomTexture = dstRect.top;
        int bottomOfBottomTexture = dstRect.bottom;

        //draw bottom-right corner
        srcRect.left = srcWidth - cornerSize;
        srcRect.top = srcHeight - cornerSize;
        srcRect.right = srcWidth;
        srcRect.bottom = srcHeight;

        dstRect.left = leftOfBottomTexture;
        dstRect.top = topOfBottomTexture;
        dstRect.right = rightOfBottomTexture;
        dstRect.bottom = bottomOfBottomTexture;
        canvas.drawBitmap(focusBitmap, srcRect, dstRect, paint);

        //draw left patch
        srcRect.left = 0;
        srcRect.top = cornerSize;
        srcRect.right = cornerSize;
        srcRect.bottom = srcHeight - cornerSize;

        // Left edge spans vertically between the top-left and bottom-left corners.
        dstRect.top = bottomOfTexture;
        dstRect.bottom = topOfBottomTexture;
        dstRect.left = leftOfTexture;
        dstRect.right = rightOfTexture;
        canvas.drawBitmap(focusBitmap, srcRect, dstRect, paint);

        //draw top patch
        srcRect.left = cornerSize;
        srcRect.top = 0;
        srcRect.right = srcWidth - cornerSize;
        srcRect.bottom = cornerSize;

        // Top edge spans horizontally between the top-left and top-right corners.
        dstRect.left = rightOfTexture;
        dstRect.right = leftOfBottomTexture;
        dstRect.top = topOfTexture;
        dstRect.bottom = bottomOfTexture;
        canvas.drawBitmap(focusBitmap, srcRect, dstRect, paint);

        //draw right patch
        srcRect.left = srcWidth - cornerSize;
        srcRect.top = cornerSize;
        srcRect.right = srcWidth;
        srcRect.bottom = srcHeight - cornerSize;

        dstRect.top = bottomOfTexture;
        dstRect.bottom = topOfBottomTexture;
        dstRect.left = leftOfBottomTexture;
        dstRect.right = rightOfBottomTexture;
        canvas.drawBitmap(focusBitmap, srcRect, dstRect, paint);

        //draw bottom patch
        srcRect.left = cornerSize;
        srcRect.top = srcHeight - cornerSize;
        srcRect.right = srcWidth - cornerSize;
        srcRect.bottom = srcHeight;

        dstRect.left = rightOfTexture;
        dstRect.right = leftOfBottomTexture;
        dstRect.top = topOfBottomTexture;
        dstRect.bottom = bottomOfBottomTexture;
        canvas.drawBitmap(focusBitmap, srcRect, dstRect, paint);
    }

    /**
     * Steps the cur edges toward the target once per tick until they arrive or a newer move
     * supersedes it.
     */
    private class CursorAnimator implements Runnable {

        /**
         * The initializer reads animGeneration when the animator is built, which is right after
         * startAnimation bumps it, so it holds this move's number.
         */
        private final int generation = animGeneration;

        @Override
        public void run() {

            // The loop exits when all four edges equal their targets or a newer move has started.
            while (true) {
                // The lock makes drawCursor, which syncs on the same object, never see a
                // half-stepped rectangle. It is released before postInvalidate and the sleep.
                synchronized (CursorHub.this) {
                // A later startAnimation bumped the counter; stop so two animators never step the
                // same edges.
                if (generation != animGeneration) {
                    break;
                }

                if (curLeft == targetLeft && curTop == targetTop &&
                        curRight == targetRight && curBottom == targetBottom) {
                    break;
                }

                // Snapping when the rest is shorter than one step prevents overshoot. ceil/floor
                // moves at least 1 px per tick, e.g. distance 5 with step 0.25 takes 5 ticks. A
                // zero step leaves the edge unchanged.
                if (Math.abs(targetLeft - curLeft) < Math.abs(stepLeft)) {
                    curLeft = targetLeft;
                }else if (stepLeft >= 0) {
                    curLeft = (int) Math.ceil(curLeft + stepLeft);
                }else {
                    curLeft = (int) Math.floor(curLeft + stepLeft);
                }

                if (Math.abs(targetTop - curTop) < Math.abs(stepTop)) {
                    curTop = targetTop;
                }else if (stepTop >= 0) {
                    curTop = (int) Math.ceil(curTop +  stepTop);
                }else {
                    curTop = (int) Math.floor(curTop + stepTop);
                }

                if (Math.abs(targetRight - curRight) < Math.abs(stepRight)) {
                    curRight = targetRight;
                }else if (stepRight >= 0) {
                    curRight = (int) Math.ceil(curRight + stepRight);
                }else {
                    curRight = (int) Math.floor(curRight + stepRight);
                }

                if (Math.abs(targetBottom - curBottom) < Math.abs(stepBottom)) {
                    curBottom = targetBottom;
                }else if (stepBottom >= 0) {
                    curBottom = (int) Math.ceil(curBottom + stepBottom);
                }else {
                    curBottom = (int) Math.floor(curBottom + stepBottom);
                }
                }

                // postInvalidate can be called off the UI thread; it schedules the redraw that
                // paints the new edges.
                target.postInvalidate();

                try {
                    // An interrupt is only logged; the loop keeps running until it reaches the
                    // target or is superseded.
                    Thread.sleep(12);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Runs under the caller's lock, since moveTo and moveToView are synchronized, so the counter
     * bump and the edge updates cannot interleave with a running animator.
     */
    private void startAnimation(CursorView target) {
        animGeneration++;
        // The first move, or the first after hide, shows the frame at the target without
        // animating; invalidate here needs the UI thread.
        if (prevLeft == 0) {
            //第一次
            curLeft = targetLeft;
            curTop = targetTop;
            curRight = targetRight;
            curBottom = targetBottom;
            //绘制
            target.invalidate();
            prevLeft = targetLeft;
            prevTop = targetTop;
            prevRight = targetRight;
            prevBottom = targetBottom;
        }else {
            // The animation restarts from the previous target, not from wherever an interrupted
            // animation had reached.
            curLeft = prevLeft;
            curTop = prevTop;
            curRight = prevRight;
            curBottom = prevBottom;

            // E.g. prevLeft 100, targetLeft 300, animDuration 20 gives 10 px per tick.
            stepLeft = (targetLeft - prevLeft) / animDuration;
            stepTop = (targetTop - prevTop) / animDuration;
            stepRight = (targetRight - prevRight) / animDuration;
            stepBottom = (targetBottom - prevBottom) / animDuration;

            // Set before the animator runs, so the next move starts from this target and
            // drawCursor's gate passes at once.
            prevLeft = targetLeft;
            prevTop = targetTop;
            prevRight = targetRight;
            prevBottom = targetBottom;

            executor.execute(new CursorAnimator());
        }
    }

    /**
     * Widens the rectangle on each side by half the child's size times (smallScale - 1), to wrap
     * the view scaled about its center. Width 200 at 1.1 gives 100 * 0.1 = 10, so left moves by
     * -10 and right by +10. Integer division halves the size first.
     */
    protected synchronized void moveTo(int instantLeft, int instantTop, int instantRight, int instantBottom,
                                            boolean scrollY, boolean scrollX, double smallScale, View mChildView) {
        targetLeft = instantLeft - (int) (mChildView.getWidth() / 2 * (smallScale -1.0));
        targetTop = instantTop - (int) (mChildView.getHeight() / 2 * (smallScale -1.0));
        targetRight = instantRight + (int) (mChildView.getWidth() / 2 * (smallScale -1.0));
        targetBottom = instantBottom + (int) (mChildView.getHeight() / 2 * (smallScale -1.0));
        // Ignores the instant top and bottom, centering a band of half-height times smallScale on
        // DimenUtils.scaleY(540); height 100 at 1.1 gives ±55.
        if (scrollY) {
            targetTop = DimenUtils.scaleY(540) - (int) (mChildView.getHeight() / 2 * smallScale);
            targetBottom = DimenUtils.scaleY(540) + (int) (mChildView.getHeight() / 2 * smallScale);
        }

        if (scrollX) {
            targetLeft = DimenUtils.scaleX(960) - (int) (mChildView.getWidth() / 2 * smallScale);
            targetRight = DimenUtils.scaleX(960) + (int) (mChildView.getWidth() / 2 * smallScale);
        }

        if (target != null) {
            startAnimation(target);
        }
    }

    /**
     * Uses the view's layout bounds, relative to its parent, with no scroll centering.
     */
    public void scaleTo(View view, double scale) {
        if (target != null) {
            moveTo(view.getLeft(), view.getTop(), view.getRight(), view.getBottom(), false, false, scale, view);
        }
    }

    /**
     * Same as moveTo, except the scroll branches center on the given view's middle, in window
     * coordinates from getLocationInWindow. The parameter shadows the field, hence this.target
     * below.
     */
    protected synchronized void moveToView(int instantLeft, int instantTop, int instantRight, int instantBottom,
                              boolean scrollY, boolean scrollX, double smallScale, View mChildView,View target) {
        targetLeft = instantLeft - (int) (mChildView.getWidth() / 2 * (smallScale -1.0));
        targetTop = instantTop - (int) (mChildView.getHeight() / 2 * (smallScale -1.0));
        targetRight = instantRight + (int) (mChildView.getWidth() / 2 * (smallScale -1.0));
        targetBottom = instantBottom + (int) (mChildView.getHeight() / 2 * (smallScale -1.0));
        if (scrollY) {
            int[] location = new int[2];
            target.getLocationInWindow(location);
            targetTop = location[1] + target.getHeight()/2 - (int) (mChildView.getHeight() / 2 * smallScale);
            targetBottom = location[1] + target.getHeight()/2 + (int) (mChildView.getHeight() / 2 * smallScale);
        }

        if (scrollX) {
            int[] location = new int[2];
            target.getLocationInWindow(location);
            targetLeft = location[0] + target.getWidth()/2 - (int) (mChildView.getWidth() / 2 * smallScale);
            targetRight = location[0] + target.getWidth()/2 + (int) (mChildView.getWidth() / 2 * smallScale);
        }

        if (this.target != null) {
            startAnimation(this.target);
        }
    }

    /**
     * @param type instant four or eight ,default is eight
     */
    public void setDrawType(DrawType type) {
        this.drawType = type;
    }

    /**
     * hide the cursor
     */
    public void hide() {
        prevLeft = 0;
        prevRight = 0;
        prevTop = 0;
        prevBottom = 0;
    }
}
