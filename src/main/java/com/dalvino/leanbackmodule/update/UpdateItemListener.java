package com.dalvino.leanbackmodule.update;

import android.view.View;

import base.listener.ViewClickListener;

import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.bean.UpdateTj;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;

/**
 * Told what the user does on the update page: its buttons (onViewClick), the update rows, the
 * apps related to a row and the recommended apps.
 */
public interface UpdateItemListener extends ViewClickListener {

    void onItemSelect(int position, NewUpdateBean updateBean);

    void onItemClick(int position, NewUpdateBean updateBean);

    /** The menu key on a row. */
    void onItemMenuClick(int position, NewUpdateBean updateBean);

    void onTjAppClick(int position, View v, View icoView, UpdateAppDetailBean.TjApp tjApp);

    void onTjItemClick(int position, UpdateTj.UpdateTJAppBean tjAppDetailBean);

    void onRecommendFocus(int position, View v);
}
