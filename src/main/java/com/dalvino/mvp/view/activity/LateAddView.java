package com.dalvino.mvp.view.activity;

import com.dalvino.bean.LateAddAppBean;
import com.dalvino.bean.ThreeLevelListAdv;

import java.util.List;

/**
 * The newest apps page.
 */
public interface LateAddView {

    void showLoading();

    void hideLoading();

    void onAppsLoaded(LateAddAppBean bean);

    void onAdvLoaded(ThreeLevelListAdv.DataBean advBean);

    void onTypesLoaded(List<String> typeList);

    /**
     * The count of new apps of each type, in the order of the types.
     */
    void onCountsLoaded(List<Integer> counts);

    void onWarning(String warning);

    void onNetError(String netError);

    void onTip(String notify);
}
