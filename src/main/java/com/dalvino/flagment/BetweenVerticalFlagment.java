package com.dalvino.flagment;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import base.utils.AppUtils;
import base.utils.JsonUtils;

import com.dalvino.activity.BaseActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.provider.dal.net.http.response.DiscoverResponse;

import java.util.List;

/**
 * A tab page that scrolls up and down: rows of tiles (list) laid out from the top, each tile at
 * LOCATION_X/LOCATION_Y in design pixels and numbered by TAG_NUM ("ft-" + number). mSacType
 * keeps each number's slot in its row, which the keys switch on; mTypeView the views whose
 * installed marks are refreshed. The page is scrolled down by ox pixels.
 */
public class BetweenVerticalFlagment extends BaseFlagment {

    /** Tile widths: two, three and six a row, one across, the centred one, four a row. */
    protected final int[] tileDefaultWidthPos = {824, 539, 254, 1678, 1270, 397};
    /** Default row heights of the tile types, by the index that each type takes. */
    protected final int[] heightInteralPos = {300, 220, 360, 300, 340, 400, 300, 260};

    protected List<DiscoverResponse.DataBean.ListBean> list;
    protected SparseArrayCompat<Integer> mSacType = new SparseArrayCompat<>();
    protected SparseArrayCompat<Object> mTypeView = new SparseArrayCompat<>();
    protected int TAG_NUM;
    protected int LOCATION_X = 121;
    protected int LOCATION_Y = 35;

    public BetweenVerticalFlagment(Context context) {
        super(context);
    }

    /**
     * Height of the page's content, in pixels.
     */
    public int getMh() {
        return DimenUtils.scaleY(AppConfig.screenHeight);
    }

    /**
     * Scrolls the page down by the distance (up when negative), in pixels.
     */
    protected void scrollY(int distance) {
        ox += distance;
        scrollTo(0, ox);
    }

    /**
     * Back at the top for the tab bar: the focus frame is hidden until the focus comes back.
     */
    protected void discoverReset() {
        setHide(true);
    }

    /**
     * The focus comes in on the page's first tile, once the screen has taken it.
     */
    @Override
    public void toEnd(boolean down) {
        super.toEnd(down);
        post(() -> {
            if (findViewWithTag("ft-0") != null) {
                BaseActivity.getInstance().setFocus("ft-0");
                setHide(false);
            }
        });
    }

    /**
     * 1 when the item's app is not installed, else 0.
     */
    protected int getInstall(Context context, DiscoverResponse.DataBean.ListBean.ItemsBean.InfoBean info) {
        return info != null && !AppUtils.isInstalled(context, info.getPackname()) ? 1 : 0;
    }

    /** The package of the item's app, or its jump's. */
    protected String getContentName(DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean) {
        if (itemsBean.getInfo() != null) {
            return itemsBean.getInfo().getPackname();
        }
        return itemsBean.getJumpConfig() == null ? "" : itemsBean.getJumpConfig().getPackageName();
    }

    protected String getAppName(DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean) {
        return itemsBean.getInfo() == null ? itemsBean.getTitle() : itemsBean.getInfo().getApptitle();
    }

    protected String getIsApp(DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean) {
        return itemsBean.getInfo() == null ? "0" : "1";
    }

    /**
     * The kept tile wall from its JSON text, or null.
     */
    protected DiscoverResponse.DataBean parserData(String json) {
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, DiscoverResponse.DataBean.class);
    }
}
