package com.dalvino.ui.vipshop;

import com.dalvino.base.rx.RxSchedulers;
import com.dalvino.helper.UserHelper;
import com.dalvino.provider.bll.interactor.contract.ShoppingInteractor;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;
import com.dalvino.provider.support.bridge.compat.CompatSubscriber;
import com.dalvino.provider.support.bridge.compat.RxTransformers;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;

import io.reactivex.disposables.Disposable;

/**
 * Loads the VIP shop and buys its goods with points and its cards on the VIP purchase page, on
 * behalf of a VipShopView.
 */
public class VipShopPresenter extends com.wangjiegulu.a.a.c.a {

    private final VipShopContract.VipShopView view;
    private final ShoppingInteractor repository;

    /** Set while a purchase runs, so that a second one waits for it. */
    boolean buying;

    public VipShopPresenter(com.wangjiegulu.a.a.d.a view, ShoppingInteractor repository) {
        this.view = (VipShopContract.VipShopView) view;
        this.repository = repository;
    }

    public void loadData() {
        view.showLoadingDialog("");
        repository.getVipShop()
                .compose(RxSchedulers.applySchedulers())
                .compose(RxTransformers.doFinally(view::cancelLoadingDialog))
                .subscribe(new CompatSubscriber<VipShopTopResponse.ShopList>() {
                    @Override
                    public void onCompatSubscribe(Disposable d) {
                        a(d);
                    }

                    @Override
                    public void onCompatNext(VipShopTopResponse.ShopList shopList) {
                        view.onShopListLoaded(shopList);
                    }

                    @Override
                    public void onCompatError(RxCompatException e) {
                        super.onCompatError(e);
                        view.onLoadFailed();
                    }
                });
    }

    /**
     * Buys the goods; buynum is the step ("1" asks, "2" confirms a redeem code). The answer's
     * gtype chooses what follows: "1" the confirm dialog, "-17" the card, "-16" the check-in, "3"
     * the redeem code. Codes -8 and -1 (locked, signed out) have the user read again; other
     * refusals are told.
     */
    public void buyGoods(String goodsId, final String buynum) {
        if (buying) {
            return;
        }
        buying = true;
        repository.exchangeGoods(goodsId, buynum)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new CompatSubscriber<VipShopBuyGoodsResponse.DataBean>() {
                    @Override
                    public void onCompatSubscribe(Disposable d) {
                        a(d);
                    }

                    @Override
                    public void onCompatNext(VipShopBuyGoodsResponse.DataBean data) {
                        buying = false;
                        keepPoints(data.getUserinfo());
                        String gtype = data.getGoodsInfoBean().getGtype();
                        if ("1".equals(gtype)) {
                            view.showExchangeDialog(data);
                        } else if ("-17".equals(gtype)) {
                            view.onBuyResult(data, buynum);
                        } else if ("-16".equals(gtype)) {
                            view.showCheckinDialog(data);
                        } else if ("3".equals(gtype)) {
                            view.onRedeemResult(data, buynum);
                        }
                    }

                    @Override
                    public void onCompatError(RxCompatException e) {
                        super.onCompatError(e);
                        buying = false;
                        if (e.getCode() == -8 || e.getCode() == -1) {
                            view.refreshUserDelayed();
                        } else {
                            view.showToast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Opens the VIP purchase page for the card of the app's card row; purchases wait until the
     * page has opened.
     */
    public void buyCard(String appId, String cardId, String vipCardId) {
        if (buying) {
            return;
        }
        buying = true;
        view.openBuyVip(vipCardId, cardId, appId);
    }

    public long getUserId() {
        return UserHelper.getInstance().getUserId();
    }

    /** Keeps the points that the server answered for the user kept on the device. */
    private static void keepPoints(VipShopBuyGoodsResponse.DataBean.UserinfoBean info) {
        User user = UserHelper.getInstance().getUser();
        if (info != null && info.getRpoints() != null && String.valueOf(user.getUserId()).equals(info.getUserid())) {
            user.setRpoints(String.valueOf(info.getRpoints()));
            UserHelper.getInstance().saveUser(user);
        }
    }
}
