package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalvino.activity.BaseActivity;
import com.dalvino.base.utils.screen.DimenUtils;

/**
 * A tile of a tab page: an image over its background, with a name along its bottom. Its place
 * pos is {x, y, width, height} in design pixels; the page finds it by its focus tag.
 */
public class BaseTile extends ImageView {

    private int[] pos;
    private int imageIndex;
    private String homeStatisticTag;
    private String name;
    private Object data;
    private String info;
    /** Where the name starts, in design pixels from the tile's left. */
    protected int nameLeft = 20;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseTile(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DimenUtils.scaleTextSize(28));
        textPaint.setShadowLayer(4, 0, 2, Color.BLACK);
    }

    public int[] getPos() {
        return pos;
    }

    public void setPos(int[] pos) {
        this.pos = pos;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    /** The page's name in the reports of the tile's clicks. */
    public void setHomeStatisticTag(String homeStatisticTag) {
        this.homeStatisticTag = homeStatisticTag;
    }

    public String getHomeStatisticTag() {
        return homeStatisticTag;
    }

    public void setName(String name) {
        this.name = name;
        invalidate();
    }

    public void setImage(int resId) {
        setImageResource(resId);
    }

    public void setImage(android.graphics.Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /**
     * Shows the picture at the address, or none.
     */
    public void setImage(String url) {
        if (url == null) {
            setImageDrawable(null);
        } else {
            com.dalvino.base.utils.image.ImageLoader.load(url, this, 0);
        }
    }

    /**
     * The tile's size in design pixels; its layout params already give it, so nothing changes.
     */
    public void setW(int w) {
    }

    public void setH(int h) {
    }

    /** The item that the tile shows, which its click follows. */
    public void setData(Object data) {
        this.data = data;
    }

    public Object getObjData() {
        return data;
    }

    /** The tile type of the tile's row. */
    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public void setBack(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Whether the tile has the focus.
     */
    public boolean isCurrentFocus() {
        BaseActivity activity = BaseActivity.getInstance();
        return activity != null && getTag() != null && getTag().equals(activity.getFocusTag());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(name)) {
            canvas.drawText(name, DimenUtils.scaleX(nameLeft), getHeight() - DimenUtils.scaleY(20), textPaint);
        }
    }
}
