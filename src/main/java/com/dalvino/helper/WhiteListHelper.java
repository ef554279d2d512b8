package com.dalvino.helper;

import android.content.Context;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.api.ApiClient;
import com.dangbei.www.okhttp.callback.ResultCallback;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

/**
 * Keeps the server's white list (package names and device models) in the preferences
 * ("white_list").
 */
public class WhiteListHelper {

    private static final WhiteListHelper instance = new WhiteListHelper();

    public static WhiteListHelper getInstance() {
        return instance;
    }

    /**
     * Whether the name (a device model, without spaces) is on the server's white list.
     */
    public boolean isWhitelisted(String name) {
        return SharePreferenceSaveHelper.getStringSet2(DangBeiStoreApplication.getInstance(), "white_list").contains(name);
    }

    public void update(final Context context) {
        ApiClient.requestWhiteList(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    Set<String> packages = new HashSet<>();
                    for (int i = 0; i < array.length(); i++) {
                        packages.add(array.getString(i));
                    }
                    SharePreferenceSaveHelper.saveStringSet(context, "white_list", packages);
                } catch (Exception e) {
                }
            }
        });
    }
}
