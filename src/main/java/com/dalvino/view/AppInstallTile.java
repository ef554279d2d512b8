package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.dalvino.base.utils.screen.DimenUtils;

/**
 * An app's tile: its icon and name, a line about it, and a mark while it is installed.
 */
public class AppInstallTile extends BaseTile {

    private static final String[] INSTALLED = {"已安装", "已安裝"};

    private boolean install;
    private String line;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AppInstallTile(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
        paint.setTextSize(DimenUtils.scaleTextSize(24));
    }

    public void setTitle(String title) {
        setName(title);
    }

    public void setInstall(boolean install) {
        this.install = install;
        invalidate();
    }

    /** The line about the app, drawn at the tile's top. */
    protected void setLine(String line) {
        this.line = line;
        invalidate();
    }

    protected String getLine() {
        return line;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(line)) {
            paint.setColor(Color.WHITE);
            canvas.drawText(line, DimenUtils.scaleX(20), DimenUtils.scaleY(36), paint);
        }
        if (install) {
            paint.setColor(0xff4caf50);
            String mark = INSTALLED[com.dalvino.base.utils.config.AppConfig.language];
            canvas.drawText(mark, getWidth() - paint.measureText(mark) - DimenUtils.scaleX(16),
                    getHeight() - DimenUtils.scaleY(20), paint);
        }
    }
}
