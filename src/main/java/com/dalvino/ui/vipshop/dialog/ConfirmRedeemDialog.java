package com.dalvino.ui.vipshop.dialog;

import android.content.Context;

/**
 * Asks whether to spend the points on the goods' redeem code.
 */
public class ConfirmRedeemDialog extends ShopDialog {

    private Runnable onConfirm;

    public ConfirmRedeemDialog(Context context, String points, String name) {
        super(context);
        addText(String.format("确定花费%s积分兑换%s？", points, name), 36);
        addButton("确定", v -> {
            dismiss();
            if (onConfirm != null) {
                onConfirm.run();
            }
        }).requestFocus();
        addButton("取消", v -> dismiss());
    }

    public void setOnConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }
}
