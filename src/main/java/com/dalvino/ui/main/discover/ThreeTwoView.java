package com.dalvino.ui.main.discover;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.provider.dal.net.http.response.DiscoverResponse;

/**
 * What a "32" tile shows beneath its focus: the app's name and description.
 */
public class ThreeTwoView extends TextView {

    private DiscoverResponse.DataBean.ListBean.ItemsBean dataBean;

    public ThreeTwoView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DimenUtils.scaleX(30), 0, DimenUtils.scaleX(30), 0);
        setTextColor(0xffffffff);
        setBackgroundColor(0xff2e4a6b);
        setTextSize(DimenUtils.scaleTextSize(28) / DimenUtils.getDensity());
    }

    public void setData(DiscoverResponse.DataBean.ListBean.ItemsBean dataBean) {
        this.dataBean = dataBean;
        setText(dataBean == null ? null : dataBean.getTitle() + "\n" + dataBean.getDesc());
    }

    public DiscoverResponse.DataBean.ListBean.ItemsBean getDataBean() {
        return dataBean;
    }
}
