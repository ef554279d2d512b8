/*
 * Loads the goods list and runs exchanges through ShoppingInteractor, reporting to a view held
 * only weakly. loadShoppingList shows a loading dialog, fetches the list, records the server time
 * along with the local time it arrived, and hands the data to showShoppingList or showError;
 * getServerTime extrapolates from that pair. exchange lets only one request run at a time, syncs
 * the cached user's points on success, and chooses a view callback by the goods gtype. repository
 * and userStore are assigned by ShoppingListPresenterInjector after construction, so no method
 * works before that.
 */
package com.dalvino.ui.shoppinglist;

import com.dalvino.base.rx.RxSchedulers;
import com.dalvino.provider.bll.interactor.contract.ShoppingInteractor;
import com.dalvino.provider.bll.interactor.contract.UserInteractor;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.ShoppingListResponse;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.support.bridge.compat.CompatSubscriber;
import com.dalvino.provider.support.bridge.compat.RxTransformers;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;
import com.wangjiegulu.a.a.c.a;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class ShoppingListPresenter extends a implements ShoppingListContract.Presenter {
    ShoppingInteractor repository;
    UserInteractor userStore;

    /**
     * Throttles user refreshes on exchange errors to one per 2000 ms.
     */
    private long lastRetryTime;
    /**
     * Server time in seconds from the last list response, paired with the local millisecond clock
     * reading taken when it arrived.
     */
    private long serverUserTime;
    private long localSyncTime;

    /**
     * Stays true while an exchange request is in flight; calls to exchange in that time are
     * dropped.
     */
    private boolean exchanging = false;


    /**
     * Weak, so the presenter does not keep the activity alive; the exchange callbacks return early
     * when it is gone.
     */
    private WeakReference<ShoppingListContract.View2> viewRef;

    ShoppingListPresenter(com.wangjiegulu.a.a.d.a view) {
        this.viewRef = new WeakReference<>((ShoppingListContract.View2) view);
    }

    public void loadShoppingList() {

        // The loading dialog is cancelled through doFinally, which runs on success and on error
        // alike.
        viewRef.get().showLoadingDialog("");
        repository.getShoppingList()
                .compose(RxSchedulers.applySchedulers())
                .compose(RxTransformers.doFinally(() -> viewRef.get().cancelLoadingDialog()))
                .subscribe(new CompatSubscriber<ShoppingListResponse.DataBean>() {

                    @Override
                    public void onCompatSubscribe(Disposable disposable) {
                        ShoppingListPresenter.this.a(disposable);
                    }

                    @Override
                    public void onCompatNext(ShoppingListResponse.DataBean data) {
                        localSyncTime = System.currentTimeMillis();
                        serverUserTime = data.getUser().getTime();
                        viewRef.get().showShoppingList(data);
                    }

                    @Override
                    public void onCompatError(RxCompatException e) {
                        super.onCompatError(e);

                        if (e.isNetwork()) {
                            // Network errors pass a null message, other errors pass the exception
                            // text; the activity's showError ignores the message either way.
                            viewRef.get().showError(null);
                        } else {
                            viewRef.get().showError(e.getMessage());
                        }
                    }
                });
    }

    public void exchange(final String giftId, final String type) {
        if (exchanging) return;

        exchanging = true;
        repository.exchangeGoods(giftId, type)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new CompatSubscriber<VipShopBuyGoodsResponse.DataBean>() {

                    @Override
                    public void onCompatSubscribe(Disposable disposable) {
                        ShoppingListPresenter.this.a(disposable);
                    }

                    @Override
                    public void onCompatNext(VipShopBuyGoodsResponse.DataBean data) {
                        // Keeps the cached user's points in step with the server; failures are ignored
                        try {
                            User user = userStore.getUser();
                            VipShopBuyGoodsResponse.DataBean.UserinfoBean info = data.getUserinfo();
                            // The cached user is updated only when the response's user id matches
                            // and the points string differs; a parse failure or a null lands in
                            // the empty catch.
                            if (user.getUserId().equals(Long.parseLong(info.getUserid()))) {
                                if (!user.getRpoints().equals(info.getRpoints().toString())) {
                                    user.setRpoints(info.getRpoints().toString());
                                    userStore.saveUser(user);
                                }
                            }
                        } catch (Exception ex) {
                        }

                        if (viewRef.get() == null) {
                            exchanging = false;
                            return;
                        }

                        // gtype "1" opens the confirm dialog, "-17" reports success and "-16" asks
                        // for verification; any other value only clears the in-flight flag.
                        if ("1".equals(data.getGoodsInfoBean().getGtype())) {
                            viewRef.get().showExchangeDialog(data);
                        } else if ("-17".equals(data.getGoodsInfoBean().getGtype())) {
                            viewRef.get().onExchangeSuccess(data, type);
                        } else if ("-16".equals(data.getGoodsInfoBean().getGtype())) {
                            viewRef.get().showVerifyDialog(data);
                        }
                        exchanging = false;
                    }

                    @Override
                    public void onCompatError(RxCompatException e) {
                        super.onCompatError(e);
                        if (viewRef.get() == null) {
                            exchanging = false;
                            return;
                        }

                        // Error codes -8 and -1 trigger a user refresh instead of a toast: with
                        // errors at 0, 1500 and 2600 ms, only the first and third refresh, because
                        // the check is strictly more than 2000 ms since the last refresh.
                        if (e.getCode() == -8 || e.getCode() == -1) {
                            if (System.currentTimeMillis() - lastRetryTime > 2000) {
                                lastRetryTime = System.currentTimeMillis();
                                viewRef.get().refreshUserInfo();
                            }
                        } else {
                            viewRef.get().showToast(e.getMessage());
                        }
                        exchanging = false;
                    }
                });
    }

    public long getServerTime() {
        // Elapsed local milliseconds are integer-divided into seconds: a server time of 1000 plus
        // 2500 ms elapsed returns 1002.
        return serverUserTime + (System.currentTimeMillis() - localSyncTime) / 1000;
    }
}
