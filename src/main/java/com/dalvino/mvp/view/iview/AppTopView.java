package com.dalvino.mvp.view.iview;

import com.dalvino.mvp.model.imodel.modelBean.AppTopModelBean;

import java.util.List;

/**
 * The rankings page: its columns, and the failure to open a tile.
 */
public interface AppTopView {

    /**
     * @param handleInterval the period that the rankings count
     */
    void showList(List<AppTopModelBean> arr, String handleInterval);

    void showError();
}
