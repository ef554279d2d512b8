package com.dalvino.ui.vipshop.dialog;

import android.content.Context;
import android.widget.ImageView;

import com.dalvino.base.router.RouterHelper;
import com.dalvino.base.router.RouterInfo;
import com.dalvino.base.utils.image.ImageLoader;

/**
 * Shows the card just exchanged and the points left; OK follows the card's jump, if it has one.
 */
public class CardDialog extends ShopDialog {

    public CardDialog(Context context, String points, String cardImage, RouterInfo jumpConfig) {
        super(context);
        addText("兑换成功", 40);
        final ImageView card = addImage(null, 480, 270);
        ImageLoader.load(context, cardImage, card::setImageDrawable);
        addText(String.format("剩余积分：%s", points), 28);
        addButton("确定", v -> {
            dismiss();
            RouterHelper.route(getContext(), jumpConfig);
        }).requestFocus();
    }
}
