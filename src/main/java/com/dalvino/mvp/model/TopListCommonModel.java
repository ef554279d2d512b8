package com.dalvino.mvp.model;

import android.content.Context;

import com.dalvino.R;
import com.dalvino.api.ApiClient;
import com.dalvino.bean.TopListCommonBean;
import com.dangbei.www.okhttp.callback.ResultCallback;

import java.util.Arrays;
import java.util.List;

/**
 * The ranking page's data: its kinds, and the pages of apps from the server.
 */
public class TopListCommonModel {

    /** Apps a request asks for. */
    public static final int PAGE_SIZE = 21;

    private final Context context;

    public TopListCommonModel(Context context) {
        this.context = context;
    }

    /**
     * The kinds of ranking, in the order of the page's addresses: 7 days, 30 days, the module.
     */
    public List<String> getNavNames() {
        return Arrays.asList(context.getResources().getStringArray(R.array.top_list_nav));
    }

    public void loadPage(String url, int page, ResultCallback<TopListCommonBean> callback) {
        ApiClient.requestTopList(this, url, page, PAGE_SIZE, callback);
    }

    public void cancel() {
        ApiClient.cancel(this);
    }
}
