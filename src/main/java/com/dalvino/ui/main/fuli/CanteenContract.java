package com.dalvino.ui.main.fuli;

import com.dalvino.provider.dal.net.http.response.CanteenHeaderResponse;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.ui.main.fuli.vm.CanteenVM;

import java.util.List;

/**
 * The welfare tab and its presenter.
 */
public interface CanteenContract {

    interface View extends com.wangjiegulu.a.a.d.a {

        void loadHeaderDataSuccess(CanteenHeaderResponse.DataBean dataBean);

        void loadHeaderDataError(String error);

        void showMissionList(List<CanteenVM> taskList);

        void getMissionListError(String error);

        void onUserInfoSuccess(UserResponse r);

        void onUserInfoError(String msg);
    }
}
