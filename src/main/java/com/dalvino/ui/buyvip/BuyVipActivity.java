package com.dalvino.ui.buyvip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dalvino.activity.BaseActivity;

/**
 * Stand-in for the page that sells an app's VIP membership: the billing service is not rebuilt
 * here, so the page only tells that the membership is not bought.
 */
public class BuyVipActivity extends BaseActivity {

    public static void a(Context context, String vipId, String appId) {
        context.startActivity(new Intent(context, BuyVipActivity.class).putExtra("vip_id", vipId).putExtra("app_id", appId));
    }

    /**
     * Opens the page for the VIP card of the app's card row.
     */
    public static void start(Context context, String vipId, String cardId, String appId) {
        context.startActivity(new Intent(context, BuyVipActivity.class).putExtra("vip_id", vipId)
                .putExtra("card_id", cardId).putExtra("app_id", appId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("未购买会员");
        setContentView(text);
    }
}
