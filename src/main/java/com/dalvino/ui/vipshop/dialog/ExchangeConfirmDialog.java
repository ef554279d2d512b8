package com.dalvino.ui.vipshop.dialog;

import android.content.Context;
import android.widget.TextView;

import com.dalvino.helper.UserHelper;
import com.dalvino.provider.bll.interactor.impl.UserInteractorImpl;
import com.dalvino.provider.dal.db.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Asks to exchange goods that are confirmed on the phone: it shows the exchange address, which
 * the phone opens. While it shows, it asks the server for the user every two seconds; when the
 * points have changed, the exchange went through: it hands on the user, has the list reloaded and
 * closes. The address is asked for again once it is five minutes old by the server's clock.
 */
public class ExchangeConfirmDialog extends ShopDialog {

    /** What the page does with the dialog's steps. */
    public interface Callback {
        /** Asks the server again for the goods (a new exchange address). */
        void onConfirm();

        default void onCancel() {
        }

        default void onDismiss() {
        }

        /** The server's time, in seconds. */
        default long getServerTime() {
            return System.currentTimeMillis() / 1000;
        }

        default long getUserId() {
            return UserHelper.getInstance().getUserId();
        }

        void onUserUpdated(User user);

        default void onReload() {
        }
    }

    private static final long POLL_MILLIS = 2000;
    private static final long URL_SECONDS = 300;

    private final Callback callback;
    private final TextView urlText;
    /** The goods that the dialog asks for. */
    private String goodsId;
    private long urlTime;
    private Disposable request;
    private final Runnable poll = this::poll;

    public ExchangeConfirmDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        addText("用手机打开下面的地址确认兑换", 36);
        urlText = addText("", 28);
        addButton("刷新", v -> callback.onConfirm()).requestFocus();
        addButton("取消", v -> {
            callback.onCancel();
            dismiss();
        });
        setOnShowListener(d -> content.postDelayed(poll, POLL_MILLIS));
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setExchangeUrl(String url) {
        urlText.setText(url);
        urlTime = callback.getServerTime();
    }

    private void poll() {
        if (!isShowing()) {
            return;
        }
        if (callback.getServerTime() - urlTime > URL_SECONDS) {
            callback.onConfirm();
        }
        final String points = UserHelper.getInstance().getUser().getRpoints();
        request = new UserInteractorImpl().requestUserInfo(String.valueOf(callback.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    User user = response.getData();
                    if (isShowing() && !points.equals(user.getRpoints())) {
                        callback.onUserUpdated(user);
                        callback.onReload();
                        dismiss();
                    }
                }, e -> {
                });
        content.postDelayed(poll, POLL_MILLIS);
    }

    @Override
    public void dismiss() {
        content.removeCallbacks(poll);
        if (request != null) {
            request.dispose();
        }
        super.dismiss();
        callback.onDismiss();
    }
}
