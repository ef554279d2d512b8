package com.dalvino.helper;

import android.widget.ImageView;

import com.dalvino.R;
import com.dalvino.provider.bll.interactor.contract.UserInteractor;
import android.widget.ImageView;

import com.dalvino.R;
import com.dalvino.provider.bll.interactor.impl.UserInteractorImpl;
import com.dalvino.provider.dal.db.model.User;

import java.util.Map;

import io.reactivex.Observable;

/**
 * The app's user: the one kept on the device (never null; a user with id 0 when none signed in)
 * and the guest sign-in.
 */
public class UserHelper {

    private static final UserHelper instance = new UserHelper();

    private final UserInteractor userInteractor = new UserInteractorImpl();

    public static UserHelper getInstance() {
        return instance;
    }

    public Observable<User> loginGuest(Map<String, String> guestParams) {
        return userInteractor.loginGuest(guestParams);
    }

    public User getUser() {
        return userInteractor.getUser();
    }

    public void saveUser(User user) {
        userInteractor.saveUser(user);
    }

    /**
     * Shows the user's avatar: a signed-in user's or a guest's placeholder.
     */
    public void showAvatar(ImageView view, User user) {
        view.setImageResource(user.getUserId() > 0 ? R.drawable.avatar_user : R.drawable.avatar_guest);
    }

    public long getUserId() {
        return getUser().getUserId();
    }
}
