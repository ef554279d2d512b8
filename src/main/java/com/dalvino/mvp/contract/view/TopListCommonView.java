package com.dalvino.mvp.contract.view;

import com.dalvino.bean.TopListCommonBean;

import java.util.List;

/**
 * A page that lists apps page by page beside a list of its kinds.
 */
public interface TopListCommonView {

    void showLoading();

    void hideLoading();

    void onTopListLoaded(TopListCommonBean data);

    void onNavListLoaded(List<String> data);

    void onLoadFailed(String data);

    void showMessage(String data);
}
