package com.dalvino.ui.vipshop.dialog;

import android.content.Context;

/**
 * Asks the user to check in the goods just exchanged, with the points left.
 */
public class VerifyDialog extends ShopDialog {

    private Runnable onConfirm;

    public VerifyDialog(Context context, String points) {
        super(context);
        addText("兑换成功，请签到领取", 36);
        addText(String.format("剩余积分：%s", points), 28);
        addButton("签到", v -> {
            dismiss();
            if (onConfirm != null) {
                onConfirm.run();
            }
        }).requestFocus();
    }

    public void setOnConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }
}
