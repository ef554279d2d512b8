package com.dalvino.ui.main.discover;

import com.dalvino.provider.dal.net.http.response.DiscoverResponse;

/**
 * The discover tab and its presenter.
 */
public interface DiscoverContract {

    interface DiscoverViewCallback extends com.wangjiegulu.a.a.d.a {

        void onRequestDiscoverSuccess(DiscoverResponse.DataBean data);

        void onRequestDiscoverError(String msg);
    }
}
