package com.dalvino.view;

import android.content.Context;

import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.bean.JingPingHomeItemBean;

/**
 * A row of a four-row group of the featured tab: the item's icon at its left, its title beside
 * it, over the group's background.
 */
public class FourItemTile extends RecommendTile {

    public FourItemTile(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_START);
        nameLeft = 160;
    }

    @Override
    protected void show(JingPingHomeItemBean bean) {
        setName(bean == null ? null : bean.getApptitle());
        if (bean != null && bean.getAppico() != null) {
            ImageLoader.load(bean.getAppico(), this, 0);
        } else {
            setImageDrawable(null);
        }
    }
}
