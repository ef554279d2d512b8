package com.dalvino.provider.bll.interactor.contract;

import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.UserResponse;

import java.util.Map;

import io.reactivex.Observable;

/**
 * The user: the one kept on the device, the guest sign-in and the user's details on the server.
 */
public interface UserInteractor {

    User getUser();

    void saveUser(User user);

    Observable<User> loginGuest(Map<String, String> guestParams);

    Observable<UserResponse> requestUserInfo(String userId);
}
