package com.dalvino.ui.buyvip.dialog;

import android.content.Context;

import com.dalvino.ui.vipshop.dialog.ShopDialog;

/**
 * Shows a redeem code just bought, the app it is for and where to redeem it.
 */
public class RedeemCodeDialog extends ShopDialog {

    public RedeemCodeDialog(Context context, String title, String code, String exchangeUrl, String appId, String appName, String packageName) {
        super(context);
        addText(title, 36);
        addText(code, 48);
        addText(String.format("在%s中兑换：%s", appName, exchangeUrl), 28);
        addButton("确定", v -> dismiss()).requestFocus();
    }
}
