package com.dalvino.mvp.presenter;

import com.dalvino.bean.TopListCommonBean;
import com.dalvino.mvp.contract.view.TopListCommonView;
import com.dalvino.mvp.model.TopListCommonModel;
import com.dangbei.www.okhttp.callback.ResultCallback;

import okhttp3.Call;

/**
 * Hands the ranking model's kinds and pages to the page; a page's answer carries the address it
 * was asked from.
 */
public class TopListCommonPresenter {

    private final TopListCommonModel model;
    private final TopListCommonView view;

    public TopListCommonPresenter(TopListCommonModel model, TopListCommonView view) {
        this.model = model;
        this.view = view;
    }

    /**
     * Shows the kinds of ranking.
     */
    public void start() {
        view.onNavListLoaded(model.getNavNames());
    }

    /**
     * Asks for a page of the list at the address; the first page shows the loading wheel.
     */
    public void loadTopList(final String url, int page) {
        if (page == 1) {
            view.showLoading();
        }
        model.loadPage(url, page, new ResultCallback<TopListCommonBean>() {
            @Override
            public void onSuccess(TopListCommonBean response) {
                response.setCurrentUrl(url);
                view.onTopListLoaded(response);
                view.hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                view.onLoadFailed(String.valueOf(e));
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    public void cancel() {
        model.cancel();
    }
}
