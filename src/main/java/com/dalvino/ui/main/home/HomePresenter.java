package com.dalvino.ui.main.home;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.api.ApiClient;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.cache.CacheWriter;
import com.dalvino.bean.JingPingHomeMainBean;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.parser.HomeDataParser;
import com.dangbei.www.okhttp.callback.ResultCallback;

import okhttp3.Call;

/**
 * Loads the featured tab's data from the server, keeps its text under "jpd-new" for the next
 * start, and hands the data to the tab.
 */
public class HomePresenter {

    public interface Callback {
        void loadDataSuccess(JingPingHomeMainBean bean);
    }

    private final Callback callback;

    public HomePresenter(Callback callback) {
        this.callback = callback;
    }

    public void loadData() {
        ApiClient.loadHomeData("HomePresenter", new ResultCallback<JingPingHomeMainBean>() {
            @Override
            public void onSuccess(JingPingHomeMainBean response) {
                callback.loadDataSuccess(response);
            }

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                CacheWriter.save(URLs.HOME, 0, response);
                SharePreferenceSaveHelper.saveString(DangBeiStoreApplication.getInstance(), "jpd-new", response);
            }
        }, new HomeDataParser(false));
    }
}
