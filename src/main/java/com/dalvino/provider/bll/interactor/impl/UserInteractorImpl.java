package com.dalvino.provider.bll.interactor.impl;

import android.text.TextUtils;

import base.utils.JsonUtils;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.api.ApiClient;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.provider.bll.interactor.contract.UserInteractor;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dangbei.www.okhttp.callback.ResultCallback;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import okhttp3.Call;

/**
 * Keeps the user as JSON in the preferences under "user", and asks the server for a guest
 * sign-in and for the user's details.
 */
public class UserInteractorImpl implements UserInteractor {

    private static final String KEY = "user";

    @Override
    public User getUser() {
        String json = SharePreferenceSaveHelper.getString3(DangBeiStoreApplication.getInstance(), KEY);
        User user = TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, User.class);
        return user == null ? new User() : user;
    }

    @Override
    public void saveUser(User user) {
        SharePreferenceSaveHelper.saveString(DangBeiStoreApplication.getInstance(), KEY, JsonUtils.toJson(user));
    }

    @Override
    public Observable<User> loginGuest(Map<String, String> guestParams) {
        return Observable.<UserResponse>create(emitter -> ApiClient.loginGuest("login", guestParams, callback(emitter)))
                .map(response -> {
                    User user = getUser();
                    user.freshUser(response.getData());
                    saveUser(user);
                    return user;
                });
    }

    @Override
    public Observable<UserResponse> requestUserInfo(String userId) {
        return Observable.<UserResponse>create(emitter -> ApiClient.requestUserInfo("user", userId, callback(emitter)));
    }

    /** Passes on a user answer, or the error, or an answer without a user as an error. */
    private static ResultCallback<UserResponse> callback(ObservableEmitter<UserResponse> emitter) {
        return new ResultCallback<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                if (response == null || response.getCode() != 0 || response.getData() == null) {
                    emitter.onError(new IOException("no user"));
                } else {
                    emitter.onNext(response);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                emitter.onError(e);
            }

            @Override
            public void onResponse(String response) {
            }
        };
    }
}
