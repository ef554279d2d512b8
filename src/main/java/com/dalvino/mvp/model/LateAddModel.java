package com.dalvino.mvp.model;

import android.content.Context;

import com.dalvino.R;
import com.dalvino.api.ApiClient;
import com.dalvino.bean.LateAddAppBean;
import com.dalvino.bean.ThreeLevelListAdv;
import com.dangbei.www.okhttp.callback.ResultCallback;

import java.util.Arrays;
import java.util.List;

/**
 * The newest apps page's data: its types, the pages of new apps of a type, and its advert.
 */
public class LateAddModel {

    /** Apps a request asks for. */
    public static final int PAGE_SIZE = 21;

    private final Context context;

    public LateAddModel(Context context) {
        this.context = context;
    }

    /**
     * The types' names: all, films, games, apps.
     */
    public List<String> getTypes() {
        return Arrays.asList(context.getResources().getStringArray(R.array.late_add_types));
    }

    public void loadApps(String type, int page, ResultCallback<LateAddAppBean> callback) {
        ApiClient.requestNewest(this, type, page, PAGE_SIZE, callback);
    }

    public void loadAdv(ResultCallback<ThreeLevelListAdv> callback) {
        ApiClient.requestListAdv(this, callback);
    }

    public void cancel() {
        ApiClient.cancel(this);
    }
}
