package com.dalvino.mvp.presenter;

import com.dalvino.bean.LateAddAppBean;
import com.dalvino.bean.ThreeLevelListAdv;
import com.dalvino.mvp.model.LateAddModel;
import com.dalvino.mvp.view.activity.LateAddView;
import com.dangbei.www.okhttp.callback.ResultCallback;

import java.util.Arrays;

import okhttp3.Call;

/**
 * Hands the newest apps model's types, counts, pages and advert to the page. A page's answer
 * carries the type it was asked for.
 */
public class LateAddPresenter {

    private final LateAddModel model;
    private final LateAddView view;

    public LateAddPresenter(LateAddModel model, LateAddView view) {
        this.model = model;
        this.view = view;
    }

    public void loadTypes() {
        view.onTypesLoaded(model.getTypes());
    }

    /**
     * Asks for a page of the type's new apps; the first page shows the loading wheel. Each
     * answer gives the types' counts (all, films, games, apps) first.
     */
    public void loadApps(final String type, int page) {
        if (page == 1) {
            view.showLoading();
        }
        model.loadApps(type, page, new ResultCallback<LateAddAppBean>() {
            @Override
            public void onSuccess(LateAddAppBean response) {
                response.setType(type);
                view.onCountsLoaded(Arrays.asList(response.getNum60(), response.getNum7(), response.getNum2(),
                        response.getNum1()));
                view.onAppsLoaded(response);
                view.hideLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                view.onNetError(String.valueOf(e));
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    public void loadAdv() {
        model.loadAdv(new ResultCallback<ThreeLevelListAdv>() {
            @Override
            public void onSuccess(ThreeLevelListAdv response) {
                view.onAdvLoaded(response.getData());
            }

            @Override
            public void onError(Call call, Exception e) {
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
