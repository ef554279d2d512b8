package com.dalvino.helper;

import android.content.Context;

import base.utils.AppUtils;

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
     * Whether the app is installed: its package, or the package that the Tencent store gives for
     * the app id.
     */
    public boolean isInstalled(Context context, String packName, String appId) {
        TencentAppinfoBean info = infos.get(appId);
        return AppUtils.isInstalled(context, packName)
                || (info != null && info.getPackname() != null && AppUtils.isInstalled(context, info.getPackname()));
    }

    /**
     * A kept answer is used unless refresh is set; the callback may be null, and is told null
     * when the store has no answer.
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
                if (callback != null) {
                    callback.onAppInfo(null);
                }
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * Whether the id is that of an app whose details came from the Tencent app store.
     */
    public boolean matches(String appId) {
        return appId != null && infos.containsKey(appId);
    }
}
