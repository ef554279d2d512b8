package com.dalvino.helper;

import com.dalvino.api.ApiClient;
import com.dalvino.bean.TencentAppinfoBean;
import com.dangbei.www.okhttp.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Fetches and keeps apps' details from the Tencent app store, by app id.
 */
public class TencentAppInfoHelper {

    public interface AppInfoCallback {
        void onAppInfo(TencentAppinfoBean bean);
    }

    private static final TencentAppInfoHelper instance = new TencentAppInfoHelper();
    private final Map<String, TencentAppinfoBean> infos = new HashMap<>();

    public static TencentAppInfoHelper getInstance() {
        return instance;
    }

    /**
     * A kept answer is used unless refresh is set; the callback may be null.
     */
    public void request(final String appId, boolean refresh, final AppInfoCallback callback) {
        if (!refresh && infos.containsKey(appId)) {
            if (callback != null) {
                callback.onAppInfo(infos.get(appId));
            }
            return;
        }
        ApiClient.requestTencentAppInfo(appId, new ResultCallback<TencentAppinfoBean>() {
            @Override
            public void onSuccess(TencentAppinfoBean response) {
                infos.put(appId, response);
                if (callback != null) {
                    callback.onAppInfo(response);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }
}
