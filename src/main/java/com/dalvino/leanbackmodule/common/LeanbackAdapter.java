/*
 * Serves as a RecyclerView adapter base that also paints an animated focus frame on a CursorView.
 * attachCursorHub registers the adapter as the hub's drawer and loads the default frame bitmap.
 * setFocusTarget then computes a target rectangle around a view and starts a move. The first
 * target is applied at once; later ones are reached by a background task that steps the shared cur
 * rectangle toward the target and asks the hub to redraw. Meanwhile drawCursor slices the bitmap
 * around cur as eight or four patches, or draws nothing.
 */
package com.dalvino.leanbackmodule.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * base LeanbackAdapter
 *
 */
public class LeanbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CursorView.CursorHost {
    //绘制类型
    public enum DrawType {
        eight,//八宫格
        four,//四宫格
        zero//不绘制
    }

    /**
     * Scratch rectangles reused for every slice and every frame: srcRect picks a region of the
     * bitmap in bitmap pixels, and dstRect places it on the canvas.
     */
    protected Rect srcRect = new Rect();
    protected Rect dstRect = new Rect();
    /**
     * The last target passed to startCursorAnimation, not the on-screen position. All zero means
     * no target has been set yet, which both the immediate first move and the guard in drawCursor
     * rely on.
     */
    protected int prevLeft, prevTop, prevRight, prevBottom;
    /**
     * Where the frame should end up, as computed by setFocusTarget.
     */
    protected int targetLeft, targetTop, targetRight, targetBottom;
    /**
     * The rectangle that drawCursor actually frames; startCursorAnimation and AnimationRunnable
     * change it while holding the adapter's lock.
     */
    protected int curLeft, curTop, curRight, curBottom;
    /**
     * Change per frame for each side, computed as (target - prev) / animFrames.
     */
    protected double stepLeft, stepTop, stepRight, stepBottom;
    /**
     * Divides each side's distance into steps. Each step is rounded away from zero to whole
     * pixels, so short moves finish in fewer frames than this.
     */
    protected double animFrames = 20;
    protected Bitmap bitmap;
    /**
     * Size of a corner slice in bitmap pixels; on screen it is scaled with DimenUtils, like the
     * insets.
     */
    protected int cornerSize;
    protected int bitmapWidth, bitmapHeight;
    /**
     * How far the frame reaches beyond the cur rectangle on each side, before scaling.
     */
    protected int leftInset, topInset, rightInset, bottomInset;
    /**
     * Resource id of the decoded bitmap, compared in setFocusResource to avoid decoding the same
     * resource again.
     */
    private int focusResId;
    private Paint paint;
    protected CursorView cursorHub;
    protected DrawType drawType = DrawType.eight;
    private ThreadPoolExecutor executor;

    public LeanbackAdapter() {
        // A single thread runs the animation and at most one more task waits in the queue. Further
        // tasks are discarded, since the waiting one already moves toward the newest target. The
        // idle thread times out so a discarded adapter leaves no thread behind.
        executor = new ThreadPoolExecutor(1, 1, 200, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(1),
                new ThreadPoolExecutor.DiscardPolicy());
        executor.allowCoreThreadTimeOut(true);
    }

    //关联光标控制
    protected void attachCursorHub(CursorView hub) {
        // Registers this adapter with the hub so the hub can call drawCursor, then applies the
        // default frame. setFocusTarget only starts a move once a hub has been attached here.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        cursorHub = hub;
        cursorHub.setiDrawCursor(this);
        applyDefaultFocus();
    }

    //应用默认光标
    private void applyDefaultFocus() {
        // Drawing uses the corner size, bitmap size and insets as pixel offsets into this
        // drawable, so these values have to fit its layout.
        setFocusResource(cursorHub, R.drawable.mix_focus, 64, 192, 192, 42, 42,
                42, 42);
    }

    //设置自定义光标
    protected void setFocusResource(CursorView hub, int resId, int corner, int bitmapWidth, int bitmapHeight, int leftInset, int topInset,
                                    int rightInset, int bottomInset) {
        // Decodes only when the resource changes or nothing has been decoded yet. The geometry is
        // applied on every call, so the same bitmap can be reused with new parameters.
        if (focusResId != resId || bitmap == null) {
            bitmap = BitmapFactory.decodeResource(hub.getContext().getResources(), resId);
            this.focusResId = resId;
        }
        setBitmapParams(bitmap, corner, bitmapWidth, bitmapHeight, leftInset, topInset,
                rightInset, bottomInset);
    }

    protected void setBitmapParams(Bitmap bitmap, int cornerSize, int bitmapWidth, int bitmapHeight, int leftInset, int topInset,
                                   int rightInset, int bottomInset) {
        // A null argument replaces the bitmap only when none is set yet. Passing null therefore
        // keeps the current bitmap but still updates the geometry.
        if (this.bitmap == null || bitmap != null) {
            this.bitmap = bitmap;
        }
        this.cornerSize = cornerSize;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.leftInset = leftInset;
        this.topInset = topInset;
        this.rightInset = rightInset;
        this.bottomInset = bottomInset;
    }

    /**
     * These three overrides return no holder and report zero items, so the adapter shows nothing
     * unless they are overridden.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void drawCursor(Canvas canvas) {
        // Draws only after a first target is known: prevLeft or prevTop must be non-zero, and both
        // prevRight and prevBottom must be non-zero. Because prev holds the last target, the frame
        // keeps drawing at cur while a move runs.
        if (prevLeft != 0 || prevTop != 0) {
            if (prevRight != 0 && prevBottom != 0) {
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
        }
    }

    /**
     * 四宫格绘制
     *
     * @param canvas canvas
     */
    private void drawFourPatch(Canvas canvas) {
        // Splits the bitmap into a left strip, a right strip and a middle column cut into top and
        // bottom halves. Each strip spans the full bitmap height and is stretched to the frame's
        // full height, so only the widths of the side strips stay fixed.
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = cornerSize;
        srcRect.bottom = bitmapHeight;

        dstRect.left = curLeft - DimenUtils.scaleX(leftInset);
        dstRect.top = curTop - DimenUtils.scaleY(topInset);
        // The on-screen width is scaleX(cornerSize).
        dstRect.right = DimenUtils.scaleX(cornerSize) + curLeft - DimenUtils.scaleX(leftInset);
        dstRect.bottom = curBottom + DimenUtils.scaleY(bottomInset);

        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

        // Outer edges of the left strip, reused so that the right strip and the middle column line
        // up with it.
        int rightTop = dstRect.right;
        int rightTopTop = dstRect.top;
        int rightBottom = dstRect.bottom;

        srcRect.left = bitmapWidth - cornerSize;
        srcRect.top = 0;
        srcRect.right = bitmapWidth;
        srcRect.bottom = bitmapHeight;

        dstRect.left = curRight - DimenUtils.scaleX(cornerSize) + DimenUtils.scaleX(rightInset);
        dstRect.right = curRight + DimenUtils.scaleX(rightInset);

        dstRect.top = rightTopTop;
        dstRect.bottom = rightBottom;

        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

        // Left edge of the right strip; the middle column fills the gap from rightTop to this x.
        int newleft = dstRect.left;

        srcRect.left = cornerSize;
        srcRect.top = 0;
        srcRect.right = bitmapWidth - cornerSize;
        srcRect.bottom = bitmapHeight / 2;

        dstRect.top = rightTopTop;
        dstRect.left = rightTop;
        dstRect.right = newleft;
        // The top half of the middle column ends at the vertical midpoint of the cur rectangle,
        // and the bottom half starts there; for example, curTop 100 and curBottom 300 split at
        // 200.
        dstRect.bottom = curTop + (curBottom - curTop) / 2;

        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

        srcRect.left = cornerSize;
        srcRect.top = bitmapHeight / 2;
        srcRect.right = bitmapWidth - cornerSize;
        srcRect.bottom = bitmapHeight;


        dstRect.top = (curTop + curBottom) / 2;
        dstRect.left = rightTop;
        dstRect.right = newleft;
        dstRect.bottom = rightBottom;

        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

    }

    /**
     * 八宫格绘制
     *
     * @param canvas canvas
     */
    private void drawEightPatch(Canvas canvas) {
        //左上
        srcRect.left = 0;
        // Draws a nine-slice frame without its centre. Corners keep a scaled cornerSize on screen
        // and edge slices stretch between them. The centre of the bitmap is never drawn, so
        // whatever lies under the frame stays visible.
        srcRect.top = 0;
        srcRect.right = cornerSize;
        srcRect.bottom = cornerSize;

        dstRect.left = curLeft - DimenUtils.scaleX(leftInset);
        dstRect.top = curTop - DimenUtils.scaleY(topInset);
        dstRect.right = DimenUtils.scaleX(cornerSize) + curLeft - DimenUtils.scaleX(leftInset);
        dstRect.bottom = DimenUtils.scaleY(cornerSize) + curTop - DimenUtils.scaleY(topInset);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        // Saves the top-left corner's edges for aligning the later slices: rightTop is its right
        // x, leftRight its left x, topBottom its bottom y and bottomTop its top y.
        int rightTop = dstRect.right;
        int topBottom = dstRect.bottom;
        int leftRight = dstRect.left;
        int bottomTop = dstRect.top;
        //右上
        srcRect.left = bitmapWidth - cornerSize;
        srcRect.top = 0;
        srcRect.right = bitmapWidth;
        srcRect.bottom = cornerSize;

        dstRect.left = curRight - DimenUtils.scaleX(cornerSize) + DimenUtils.scaleX(rightInset);
        dstRect.right = curRight + DimenUtils.scaleX(rightInset);
        dstRect.top = bottomTop;
        dstRect.bottom = topBottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        // Column of the right corners in x, reused for the bottom-right corner and the right edge.
        int newleft = dstRect.left;
        int newright = dstRect.right;

        //左下
        srcRect.left = 0;
        srcRect.top = bitmapHeight - cornerSize;
        srcRect.right = cornerSize;
        srcRect.bottom = bitmapHeight;

        dstRect.top = curBottom - DimenUtils.scaleY(cornerSize) + DimenUtils.scaleY(bottomInset);
        dstRect.bottom = curBottom + DimenUtils.scaleY(bottomInset);
        dstRect.left = leftRight;
        dstRect.right = rightTop;
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        // Row of the bottom corners in y, reused for the bottom-right corner, the lower end of the
        // side edges and the bottom edge.
        int newTop = dstRect.top;
        int newBottom = dstRect.bottom;
        //右下
        srcRect.left = bitmapWidth - cornerSize;
        srcRect.top = bitmapHeight - cornerSize;
        srcRect.right = bitmapWidth;
        srcRect.bottom = bitmapHeight;
        dstRect.left = newleft;
        dstRect.top = newTop;
        dstRect.right = newright;
        dstRect.bottom = newBottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        //左中
        srcRect.left = 0;
        srcRect.top = cornerSize;
        srcRect.right = cornerSize;
        srcRect.bottom = bitmapHeight - cornerSize;
        // Edge slices stretch between the corner bands. The vertical edges run from topBottom down
        // to newTop, and the horizontal edges run from rightTop across to newleft.
        dstRect.top = topBottom;
        dstRect.bottom = newTop;
        dstRect.left = leftRight;
        dstRect.right = rightTop;
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        //上中
        srcRect.left = cornerSize;
        srcRect.top = 0;
        srcRect.right = bitmapWidth - cornerSize;
        srcRect.bottom = cornerSize;

        dstRect.left = rightTop;
        dstRect.right = newleft;
        dstRect.top = bottomTop;
        dstRect.bottom = topBottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        //右中
        srcRect.left = bitmapWidth - cornerSize;
        srcRect.top = cornerSize;
        srcRect.right = bitmapWidth;
        srcRect.bottom = bitmapHeight - cornerSize;
        dstRect.top = topBottom;
        dstRect.bottom = newTop;
        dstRect.left = newleft;
        dstRect.right = newright;
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        //下中
        srcRect.left = cornerSize;
        srcRect.top = bitmapHeight - cornerSize;
        srcRect.right = bitmapWidth - cornerSize;
        srcRect.bottom = bitmapHeight;
        dstRect.left = rightTop;
        dstRect.right = newleft;
        dstRect.top = newTop;
        dstRect.bottom = newBottom;
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }

    /**
     * 启动光标动画
     *
     * @param hub hub
     */
    private synchronized void startCursorAnimation(CursorView hub) {
        // A prevLeft of zero marks the first target, so the frame jumps there and redraws at once.
        // Only prevLeft is tested, so a call made while the previous target's left is 0 also jumps
        // without animating.
        if (prevLeft == 0) {
            curLeft = targetLeft;
            curTop = targetTop;
            curRight = targetRight;
            curBottom = targetBottom;
            hub.invalidate();
            prevLeft = targetLeft;
            prevTop = targetTop;
            prevRight = targetRight;
            prevBottom = targetBottom;
        } else {
            // cur restarts from the previous target rather than from where a running move has
            // reached, and the steps are recomputed. For example, prevLeft 100 and targetLeft 300
            // give a stepLeft of 10.0 per frame.
            curLeft = prevLeft;
            curTop = prevTop;
            curRight = prevRight;
            curBottom = prevBottom;
            stepLeft = (double) (targetLeft - prevLeft) / animFrames;
            stepTop = (double) (targetTop - prevTop) / animFrames;
            stepRight = (double) (targetRight - prevRight) / animFrames;
            stepBottom = (double) (targetBottom - prevBottom) / animFrames;
            prevLeft = targetLeft;
            prevTop = targetTop;
            prevRight = targetRight;
            prevBottom = targetBottom;
            // A task that is already running reads the shared fields each frame, so it picks up
            // the new cur, steps and target. The extra queued task then has little or nothing left
            // to do, and any further task is discarded by the pool.
            executor.execute(new AnimationRunnable());
        }
    }

    private class AnimationRunnable implements Runnable {
        @Override
        public void run() {
            // Runs until all four sides equal the target. A side snaps to the target once the
            // remaining distance is less than one step; otherwise it moves by the step rounded
            // away from zero, so it advances at least one pixel per frame. For example, moving
            // left from 100 to 105 gives a step of 0.25, and ceil moves it 101, 102, 103, 104, 105
            // in five frames.
            while (curLeft != targetLeft || curTop != targetTop || curRight != targetRight || curBottom != targetBottom) {
                // Holds the adapter's lock while updating, so startCursorAnimation cannot reset
                // cur and the steps partway through a frame.
                synchronized (LeanbackAdapter.this) {
                if (Math.abs(targetLeft - curLeft) < Math.abs(stepLeft)) {
                    curLeft = targetLeft;
                } else {
                    if (stepLeft >= 0) {
                        curLeft = (int) Math.ceil(curLeft + stepLeft);
                    } else {
                        curLeft = (int) Math.floor(curLeft + stepLeft);
                    }
                }
                if (Math.abs(targetTop - curTop) < Math.abs(stepTop)) {
                    curTop = targetTop;
                } else {
                    if (stepTop >= 0) {
                        curTop = (int) Math.ceil(curTop + stepTop);
                    } else {
                        curTop = (int) Math.floor(curTop + stepTop);
                    }
                }
                if (Math.abs(targetRight - curRight) < Math.abs(stepRight)) {
                    curRight = targetRight;
                } else {
                    if (stepRight >= 0) {
                        curRight = (int) Math.ceil(curRight + stepRight);
                    } else {
                        curRight = (int) Math.floor(curRight + stepRight);
                    }
                }
                if (Math.abs(targetBottom - curBottom) < Math.abs(stepBottom)) {
                    curBottom = targetBottom;
                } else {
                    if (stepBottom >= 0) {
                        curBottom = (int) Math.ceil(curBottom + stepBottom);
                    } else {
                        curBottom = (int) Math.floor(curBottom + stepBottom);
                    }
                }
                }

                // postInvalidate is used because this loop runs on the pool thread. The 12 ms
                // sleep paces the frames, so a full 20-step move takes roughly 240 ms plus drawing
                // time.
                cursorHub.postInvalidate();
                try {
                    Thread.sleep(12);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void setFocusTarget(int left, int top, int right, int bottom,
                                  boolean fixV, boolean fixH, double scale, View view) {
        // Each side of left, top, right and bottom moves out by half the view's size times
        // (scale - 1). getWidth()/2 is integer division; e.g. a view 200 wide at scale
        // 1.1 adds 10 px on each side.
        targetLeft = left - (int) (view.getWidth() / 2 * (scale - 1));
        targetTop = top - (int) (view.getHeight() / 2 * (scale - 1));
        targetRight = (int) (view.getWidth() / 2 * (scale - 1)) + right;
        targetBottom = (int) (view.getHeight() / 2 * (scale - 1)) + bottom;

        // fixV ignores the passed top and bottom and builds a band centred on scaleY(540) instead,
        // reaching view.getHeight()/2 * scale each way. For example, height 100 and scale 1.2 give
        // 60 px each way.
        if (fixV) {
            targetTop = DimenUtils.scaleY(540) - (int) (view.getHeight() / 2 * scale);
            targetBottom = DimenUtils.scaleY(540) + (int) (view.getHeight() / 2 * scale);
        }

        // fixH does the same horizontally, around scaleX(960) and using the view's width.
        if (fixH) {
            targetLeft = DimenUtils.scaleX(960) - (int) (view.getWidth() / 2 * scale);
            targetRight = DimenUtils.scaleX(960) + (int) (view.getWidth() / 2 * scale);
        }

        // Without an attached hub the target is only stored and nothing moves.
        if (cursorHub != null) {
            startCursorAnimation(cursorHub);
        }
    }

    /**
     * Takes effect on the next drawCursor call; zero draws no frame, although a running move still
     * updates cur.
     */
    public void setDrawType(DrawType drawType) {
        this.drawType = drawType;
    }
}
