package com.dalvino.ui.vipshop.dialog;

import android.content.Context;

import com.dalvino.view.DialogType;

/**
 * Tells the end of an exchange.
 */
public class ExchangeResultDialog extends ShopDialog {

    public ExchangeResultDialog(Context context, DialogType type) {
        super(context);
        addText(type == DialogType.RESULT ? "签到成功，商品已到账" : "", 36);
        addButton("确定", v -> dismiss()).requestFocus();
    }
}
