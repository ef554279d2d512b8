package com.dalvino.ui.purchasehistory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.base.rx.RxSchedulers;
import com.dalvino.provider.bll.interactor.impl.ShoppingInteractorImpl;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;

import io.reactivex.disposables.Disposable;

/**
 * The user's orders in the shops, newest first: the goods, the points paid and any redeem code.
 */
public class PurchaseHistoryActivity extends BaseActivity {

    private Disposable request;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PurchaseHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);
        final TextView list = (TextView) findViewById(R.id.purchase_history_list);
        request = new ShoppingInteractorImpl().getOrders()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(data -> {
                    StringBuilder text = new StringBuilder();
                    for (VipShopBuyGoodsResponse.DataBean.OrderlistBean order : data.getOrderlist()) {
                        text.append(String.format("%s  -%s积分", order.getGname(), order.getRpoints()));
                        if (order.getRedeemcode() != null) {
                            text.append("  兑换码 ").append(order.getRedeemcode());
                        }
                        text.append('\n');
                    }
                    list.setText(text.length() == 0 ? getString(R.string.purchase_history_empty) : text);
                }, e -> list.setText(R.string.purchase_history_error));
    }

    @Override
    protected void onDestroy() {
        request.dispose();
        super.onDestroy();
    }
}
