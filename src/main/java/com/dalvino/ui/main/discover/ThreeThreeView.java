package com.dalvino.ui.main.discover;

import android.content.Context;
import android.widget.ImageView;

import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.provider.dal.net.http.response.DiscoverResponse;

/**
 * What a "33" tile shows beneath its focus: the item's picture.
 */
public class ThreeThreeView extends ImageView {

    public ThreeThreeView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setData(DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean) {
        if (itemsBean != null && itemsBean.getPic() != null) {
            ImageLoader.load(itemsBean.getPic(), this, 0);
        }
    }
}
