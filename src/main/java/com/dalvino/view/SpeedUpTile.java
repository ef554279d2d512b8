package com.dalvino.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.helper.ToastHelper;

import java.util.List;

/**
 * The management tab's one-key speed-up tile. It shows how much of the memory is in use; OK
 * ends the other apps' background processes, and the tile then shows, for a while, how much
 * memory that freed.
 */
public class SpeedUpTile extends BaseTile {

    private static final String[][] TEXT = {{"一键加速", "内存已用 ", "已释放 "}, {"一鍵加速", "內存已用 ", "已釋放 "}};
    /** How long the result stays on the tile, in milliseconds. */
    private static final long RESULT_SHOWN = 3000;

    private boolean paused;
    private String result;
    private final Paint bigPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable clearResult = () -> {
        result = null;
        invalidate();
    };

    public SpeedUpTile(Context context) {
        super(context);
        setBackgroundColor(0xFFEF6C00);
        bigPaint.setColor(Color.WHITE);
        bigPaint.setTextAlign(Paint.Align.CENTER);
        bigPaint.setTextSize(DimenUtils.scaleTextSize(72));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DimenUtils.scaleTextSize(32));
        setName(TEXT[AppConfig.language][0]);
    }

    /**
     * Ends the background processes of the other apps and shows how much memory came free.
     */
    public void speedUp() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        long before = availMem(am);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE || process.pkgList == null) {
                    continue;
                }
                for (String pkg : process.pkgList) {
                    if (!TextUtils.equals(pkg, getContext().getPackageName())) {
                        am.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
        System.gc();
        long freed = Math.max(0, availMem(am) - before);
        result = TEXT[AppConfig.language][2] + Formatter.formatShortFileSize(getContext(), freed);
        ToastHelper.show(getContext(), result);
        removeCallbacks(clearResult);
        postDelayed(clearResult, RESULT_SHOWN);
        invalidate();
    }

    /**
     * Stops the pending clearing of the result, before the tile is dropped.
     */
    public void release() {
        removeCallbacks(clearResult);
    }

    /**
     * False pauses the tile's redrawing while another page opens; true goes on with it.
     */
    public void setInvalidate(boolean invalidate) {
        paused = !invalidate;
        if (invalidate) {
            invalidate();
        }
    }

    @Override
    public void invalidate() {
        if (!paused) {
            super.invalidate();
        }
    }

    private static long availMem(ActivityManager am) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        int used = info.totalMem <= 0 ? 0 : (int) (100 * (info.totalMem - info.availMem) / info.totalMem);
        float cx = getWidth() / 2f;
        canvas.drawText(used + "%", cx, getHeight() * 0.4f, bigPaint);
        canvas.drawText(TEXT[AppConfig.language][1] + used + "%", cx, getHeight() * 0.55f, textPaint);
        if (result != null) {
            canvas.drawText(result, cx, getHeight() * 0.7f, textPaint);
        }
    }
}
