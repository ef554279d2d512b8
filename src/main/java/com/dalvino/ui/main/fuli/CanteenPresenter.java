package com.dalvino.ui.main.fuli;

import com.dalvino.api.ApiClient;
import com.dalvino.helper.MissionHelper;
import com.dalvino.helper.UserHelper;
import com.dalvino.provider.bll.interactor.contract.UserInteractor;
import com.dalvino.provider.bll.interactor.impl.UserInteractorImpl;
import com.dalvino.provider.dal.net.http.response.CanteenHeaderResponse;
import com.dalvino.provider.dal.net.http.response.MissionResponse;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.provider.support.bridge.compat.CompatSubscriber;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;
import com.dangbei.www.okhttp.callback.ResultCallback;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;

/**
 * Loads the welfare tab's header, the user's missions and the user's details from the server and
 * hands them to the tab.
 */
public class CanteenPresenter {

    private static final String TAG = "CanteenPresenter";

    private final UserInteractor userInteractor = new UserInteractorImpl();
    private CanteenContract.View view;
    private Disposable userRequest;

    @Inject
    public CanteenPresenter() {
    }

    public void attachView(CanteenContract.View view) {
        this.view = view;
    }

    public void loadHeaderData(String type) {
        ApiClient.requestCanteenHeader(TAG, type, new ResultCallback<CanteenHeaderResponse>() {
            @Override
            public void onSuccess(CanteenHeaderResponse response) {
                if (response == null || response.getData() == null) {
                    view.loadHeaderDataError("no header");
                } else {
                    view.loadHeaderDataSuccess(response.getData());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                view.loadHeaderDataError(String.valueOf(e));
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * The user's missions, with the installed apps' package names.
     */
    public void loadMissionList(List<String> installedApps) {
        ApiClient.requestMissions(TAG, String.valueOf(UserHelper.getInstance().getUserId()), installedApps,
                new ResultCallback<MissionResponse>() {
                    @Override
                    public void onSuccess(MissionResponse response) {
                        if (response == null) {
                            view.getMissionListError("no missions");
                            return;
                        }
                        MissionHelper.getInstance().setMissions(response);
                        view.showMissionList(MissionHelper.getInstance().getMissionList());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        view.getMissionListError(String.valueOf(e));
                    }

                    @Override
                    public void onResponse(String response) {
                    }
                });
    }

    public void loadUserInfo(String userId) {
        userInteractor.requestUserInfo(userId).subscribe(new CompatSubscriber<UserResponse>() {
            @Override
            public void onCompatSubscribe(Disposable d) {
                userRequest = d;
            }

            @Override
            public void onCompatNext(UserResponse response) {
                view.onUserInfoSuccess(response);
            }

            @Override
            public void onCompatError(RxCompatException compatError) {
                view.onUserInfoError(compatError.getMessage());
            }
        });
    }

    public void cancelRequest() {
        ApiClient.cancel(TAG);
        if (userRequest != null) {
            userRequest.dispose();
        }
    }
}
