package com.dalvino.helper;

import android.text.TextUtils;

import base.utils.EventMessage;

import com.dalvino.api.ApiClient;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.MissionResponse;
import com.dalvino.provider.dal.net.http.response.SubmitMissionResponse;
import com.dalvino.screen.MainScreen;
import com.dalvino.ui.main.fuli.vm.CanteenVM;
import com.dangbei.www.okhttp.callback.ResultCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.Call;

/**
 * The user's missions as the server last gave them, their submission for points, and the
 * install (4100) and removal (4101) events of their apps.
 */
public class MissionHelper {

    private static final MissionHelper instance = new MissionHelper();

    private final List<CanteenVM> missionList = new ArrayList<>();
    private int missionState;

    public static MissionHelper getInstance() {
        return instance;
    }

    public List<CanteenVM> getMissionList() {
        return missionList;
    }

    /**
     * 1 when the user may earn no more, else 0.
     */
    public int getMissionState() {
        return missionState;
    }

    /**
     * Keeps the missions of the server's answer.
     */
    public void setMissions(MissionResponse response) {
        missionList.clear();
        missionState = response.getState();
        if (response.getData() != null) {
            for (MissionResponse.DataBean bean : response.getData()) {
                missionList.add(new CanteenVM(bean));
            }
        }
    }

    /**
     * Asks for the points of the mission of the installed app. On success the mission is done and
     * the user keeps the new total; a refusal comes as an error.
     */
    public Observable<SubmitMissionResponse> submitMission(String packName) {
        User user = UserHelper.getInstance().getUser();
        return Observable.<SubmitMissionResponse>create(emitter -> ApiClient.submitMission("mission",
                String.valueOf(user.getUserId()), packName, MainScreen.getAllInstallApps(),
                new ResultCallback<SubmitMissionResponse>() {
                    @Override
                    public void onSuccess(SubmitMissionResponse response) {
                        if (response == null || response.getCode() != 0 || response.getData() == null) {
                            emitter.onError(new IOException(response == null ? "no answer" : response.getMessage()));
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
                })).doOnNext(response -> {
                    CanteenVM vm = find(packName);
                    if (vm != null) {
                        vm.setMissionFinished(true);
                    }
                    User kept = UserHelper.getInstance().getUser();
                    kept.setRpoints(String.valueOf(response.getData().getRpoints()));
                    UserHelper.getInstance().saveUser(kept);
                });
    }

    /**
     * Tells the welfare tab that a mission's app was installed (true) or removed.
     */
    public void onAppChanged(String packName, boolean installed) {
        CanteenVM vm = find(packName);
        if (vm != null) {
            EventBus.getDefault().post(new EventMessage<>(installed ? 4100 : 4101, vm));
        }
    }

    private CanteenVM find(String packName) {
        for (CanteenVM vm : missionList) {
            if (TextUtils.equals(packName, vm.getModel().getPackname())) {
                return vm;
            }
        }
        return null;
    }
}
