package com.dalvino.ui.main.discover;

import com.dalvino.api.ApiClient;
import com.dalvino.provider.dal.net.http.response.DiscoverResponse;
import com.dangbei.www.okhttp.callback.ResultCallback;

import javax.inject.Inject;

import okhttp3.Call;

/**
 * Loads a page of the discover tab's tile wall from the server and hands it to the tab.
 */
public class DiscoverPresenter {

    private static final String TAG = "DiscoverPresenter";

    private DiscoverContract.DiscoverViewCallback view;

    @Inject
    public DiscoverPresenter() {
    }

    public void attachView(DiscoverContract.DiscoverViewCallback view) {
        this.view = view;
    }

    public void requestDiscoverData(String page) {
        ApiClient.requestDiscover(TAG, page, new ResultCallback<DiscoverResponse>() {
            @Override
            public void onSuccess(DiscoverResponse response) {
                if (response == null || response.getData() == null) {
                    view.onRequestDiscoverError("no data");
                } else {
                    view.onRequestDiscoverSuccess(response.getData());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                view.onRequestDiscoverError(String.valueOf(e));
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    public void cancelRequest() {
        ApiClient.cancel(TAG);
    }
}
