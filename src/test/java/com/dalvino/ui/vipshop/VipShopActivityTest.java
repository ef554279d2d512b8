package com.dalvino.ui.vipshop;

import static com.dalvino.ui.shoppinglist.ShoppingListActivityTest.button;
import static com.dalvino.ui.shoppinglist.ShoppingListActivityTest.click;
import static com.dalvino.ui.shoppinglist.ShoppingListActivityTest.goods;
import static com.dalvino.ui.shoppinglist.ShoppingListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dalvino.AppTest;
import com.dalvino.R;
import com.dalvino.base.router.RouterHelper;
import com.dalvino.base.router.RouterInfo;
import com.dalvino.helper.LoginHelper;
import com.dalvino.helper.UserHelper;
import com.dalvino.ui.buyvip.BuyVipActivity;
import com.dalvino.ui.buyvip.dialog.RedeemCodeDialog;
import com.dalvino.ui.vipshop.dialog.CardDialog;
import com.dalvino.ui.vipshop.dialog.ConfirmRedeemDialog;
import com.dalvino.ui.vipshop.dialog.ExchangeResultDialog;
import com.dalvino.ui.vipshop.dialog.VerifyDialog;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Points;

/**
 * The VIP shop, reached through the router: the first-visit guide, goods bought with points, a
 * redeem code, the check-in, and a VIP card that ends unpaid.
 */
public class VipShopActivityTest extends AppTest {

    private static VipShopActivity open(int points) {
        UserHelper.getInstance().loginGuest(LoginHelper.getInstance().getGuestParams()).subscribe();
        waitFor("the guest", () -> UserHelper.getInstance().getUserId() > 0);
        Points.setAll(points);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouterInfo info = new Gson().fromJson("{\"link\": \"intent:#Intent;component=com.changhong.dalvino/com.dalvino.ui.vipshop.VipShopActivity;end\"}", RouterInfo.class);
        assertTrue(RouterHelper.route(from, info));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(VipShopActivity.class, intent).setup().get();
    }

    @Test
    public void guideThenGoodsAndRedeemCodeForPointsAndACardEndsUnpaid() {
        VipShopActivity page = open(30);
        goods(page, "101");
        assertNotNull(page.findViewById(R.id.guide_pup));
        page.findViewById(R.id.guide_pup).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertNull(page.findViewById(R.id.guide_pup));

        click(goods(page, "101"));
        waitFor("the card", () -> ShadowDialog.getLatestDialog() instanceof CardDialog);
        assertEquals("20", text(page, R.id.vip_shop_integral));

        click(goods(page, "104"));
        waitFor("the redeem confirmation", () -> ShadowDialog.getLatestDialog() instanceof ConfirmRedeemDialog);
        button(ShadowDialog.getLatestDialog(), "确定").performClick();
        waitFor("the redeem code", () -> ShadowDialog.getLatestDialog() instanceof RedeemCodeDialog);
        String code = "104-" + UserHelper.getInstance().getUserId() + "-";
        java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(shown, code, android.view.View.FIND_VIEWS_WITH_TEXT);
        assertFalse(shown.isEmpty());
        assertEquals("15", text(page, R.id.vip_shop_integral));

        // A VIP card opens the purchase page for it, which does not sell it.
        click(goods(page, "9001"));
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(BuyVipActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("9001", buy.getStringExtra("vip_id"));
        assertEquals("801", buy.getStringExtra("card_id"));
        assertEquals("3001", buy.getStringExtra("app_id"));
        BuyVipActivity buyPage = Robolectric.buildActivity(BuyVipActivity.class, buy).setup().get();
        assertEquals("未购买会员", ((TextView) ((android.view.ViewGroup) buyPage.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void goodsToCheckInAreVerifiedAndTooFewPointsAreTold() {
        VipShopActivity page = open(5);
        click(goods(page, "105"));
        waitFor("the check-in", () -> ShadowDialog.getLatestDialog() instanceof VerifyDialog);
        button(ShadowDialog.getLatestDialog(), "签到").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExchangeResultDialog);
        assertEquals("1", base.utils.AppUninstallUtils.get("shop_state", "0"));

        click(goods(page, "101"));
        waitFor("the refusal", () -> "积分不足".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("0", UserHelper.getInstance().getUser().getRpoints());
    }

    @Test
    public void detailPageVipEntryOpensTheShop() {
        com.dalvino.activity.Main main = startMain(1).get();
        com.dalvino.leanbackmodule.mixDetail.MixDetailActivity detail = com.dalvino.leanbackmodule.mixDetail.MixDetailActivityTest.open(main, com.dalvino.api.URLs.DETAIL_APP + "1002");
        com.dalvino.leanbackmodule.mixDetail.MixDetailActivityTest.waitForText(detail, "示例笔记");
        detail.onVipClick(null, 0);
        assertEquals(VipShopActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
