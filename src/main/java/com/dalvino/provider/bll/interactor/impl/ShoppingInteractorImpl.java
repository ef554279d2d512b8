package com.dalvino.provider.bll.interactor.impl;

import com.dalvino.api.ApiClient;
import com.dalvino.helper.UserHelper;
import com.dalvino.provider.bll.interactor.contract.ShoppingInteractor;
import com.dalvino.provider.dal.net.http.response.ShoppingListResponse;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;
import com.dangbei.www.okhttp.callback.ResultCallback;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import okhttp3.Call;

/**
 * Asks the server for the shops' goods and orders and buys goods, for the user kept on the
 * device. An answer whose code is not 0 is passed on as an RxCompatException with that code.
 */
public class ShoppingInteractorImpl implements ShoppingInteractor {

    @Override
    public Observable<ShoppingListResponse.DataBean> getShoppingList() {
        return Observable.create(emitter -> ApiClient.requestShoppingList("shop", userId(),
                new Answer<ShoppingListResponse, ShoppingListResponse.DataBean>(emitter) {
                    @Override
                    void pass(ShoppingListResponse response) {
                        done(response.getCode(), response.getMessage(), response.getData());
                    }
                }));
    }

    @Override
    public Observable<VipShopTopResponse.ShopList> getVipShop() {
        return Observable.create(emitter -> ApiClient.requestVipShop("shop", userId(),
                new Answer<VipShopTopResponse, VipShopTopResponse.ShopList>(emitter) {
                    @Override
                    void pass(VipShopTopResponse response) {
                        done(response.getCode(), response.getMessage(), response.getData());
                    }
                }));
    }

    @Override
    public Observable<VipShopBuyGoodsResponse.DataBean> exchangeGoods(String giftId, String type) {
        return Observable.create(emitter -> ApiClient.exchangeGoods("shop", userId(), giftId, type, buyAnswer(emitter)));
    }

    @Override
    public Observable<VipShopBuyGoodsResponse.DataBean> getOrders() {
        return Observable.create(emitter -> ApiClient.requestOrders("shop", userId(), buyAnswer(emitter)));
    }

    private static String userId() {
        return String.valueOf(UserHelper.getInstance().getUserId());
    }

    private static Answer<VipShopBuyGoodsResponse, VipShopBuyGoodsResponse.DataBean> buyAnswer(ObservableEmitter<VipShopBuyGoodsResponse.DataBean> emitter) {
        return new Answer<VipShopBuyGoodsResponse, VipShopBuyGoodsResponse.DataBean>(emitter) {
            @Override
            void pass(VipShopBuyGoodsResponse response) {
                done(response.getCode(), response.getMessage(), response.getData());
            }
        };
    }

    /** Passes an answer's data on, or its code and message as the error. */
    private abstract static class Answer<R, T> extends ResultCallback<R> {
        private final ObservableEmitter<T> emitter;

        Answer(ObservableEmitter<T> emitter) {
            this.emitter = emitter;
        }

        abstract void pass(R response);

        void done(int code, String message, T data) {
            if (code != 0 || data == null) {
                emitter.onError(new RxCompatException(code, message));
            } else {
                emitter.onNext(data);
                emitter.onComplete();
            }
        }

        @Override
        public void onSuccess(R response) {
            if (response == null) {
                emitter.onError(new RxCompatException(new IOException("no answer")));
            } else {
                pass(response);
            }
        }

        @Override
        public void onError(Call call, Exception e) {
            emitter.onError(new RxCompatException(e));
        }

        @Override
        public void onResponse(String response) {
        }
    }
}
