package com.dalvino.ui.login.dialog;

import android.content.Context;

import com.dalvino.helper.LoginHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.helper.UserHelper;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.ui.vipshop.dialog.ShopDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Asks the user to sign in before spending points. Signing in with an account is a service that
 * is not rebuilt here: the dialog signs the device in as a guest (LoginHelper, UserHelper).
 */
public class LoginDialog extends ShopDialog {

    /** Told when the user has signed in, or has closed the dialog without. */
    public interface Callback {
        void onLogin(User user);

        void onCancel();
    }

    private Callback callback;
    private Disposable request;

    public LoginDialog(Context context) {
        super(context);
        addText("登录后才能兑换商品", 36);
        addButton("游客登录", v -> login()).requestFocus();
        addButton("取消", v -> cancel());
        setOnCancelListener(d -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void login() {
        request = UserHelper.getInstance().loginGuest(LoginHelper.getInstance().getGuestParams())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    dismiss();
                    if (callback != null) {
                        callback.onLogin(user);
                    }
                }, e -> ToastHelper.show(getContext(), "登录失败"));
    }

    @Override
    public void dismiss() {
        if (request != null) {
            request.dispose();
        }
        super.dismiss();
    }
}
