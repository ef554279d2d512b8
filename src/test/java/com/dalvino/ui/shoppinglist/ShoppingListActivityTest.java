package com.dalvino.ui.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalvino.AppTest;
import com.dalvino.R;
import com.dalvino.activity.Main;
import com.dalvino.helper.UserHelper;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.ui.login.dialog.LoginDialog;
import com.dalvino.ui.purchasehistory.PurchaseHistoryActivity;
import com.dalvino.ui.vipshop.VipShopActivity;
import com.dalvino.ui.vipshop.dialog.CardDialog;
import com.dalvino.ui.vipshop.dialog.ExchangeConfirmDialog;
import com.dalvino.ui.vipshop.dialog.MoreIntegralDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.Points;

/**
 * The points shop, reached from the welfare tab's points-mall tile: goods exchanged for points,
 * sold-out goods, a guest asked to sign in, and the server's refusals.
 */
public class ShoppingListActivityTest extends AppTest {

    /** The goods view of the item id in the page's grid, once it is laid out. */
    public static View goods(Activity page, String id) {
        View[] found = new View[1];
        waitFor("goods " + id, () -> (found[0] = find(page.getWindow().getDecorView(), view -> view.getTag() != null
                && !(view.getTag() instanceof String) && id.equals(idOf(view.getTag())))) != null && found[0].isShown());
        return found[0];
    }

    private static String idOf(Object tag) {
        try {
            return (String) tag.getClass().getMethod("getId").invoke(tag);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Clicks the view once the page's 300 ms click guard has passed. */
    public static void click(View view) {
        waitForWallClock(350);
        view.performClick();
    }

    /** The dialog's button of the label, null if it has none. */
    public static View button(Dialog dialog, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !((TextView) view).getText().toString().equals(label));
        return found.isEmpty() ? null : found.get(0);
    }

    public static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static ShoppingListActivity openFromWelfareTab(Main main) {
        for (int i = 0; i < 6; i++) {
            main.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        waitFor("the guest", () -> UserHelper.getInstance().getUserId() > 0);
        waitFor("the points-mall tile", () -> main.findViewById(android.R.id.content).findViewWithTag("ft-801") != null);
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("ft-801", main.getFocusTag());
        // The tile leads where the header that the server sends says; OK waits for it.
        waitFor("the shop opened", () -> {
            main.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShoppingListActivity.class, intent).setup().get();
    }

    @Test
    public void signedInUserExchangesGoodsAndThePointsDropByThePrice() {
        ActivityController<Main> main = startMain(1);
        ShoppingListActivity page = openFromWelfareTab(main.get());
        User user = UserHelper.getInstance().getUser();
        Points.setAll(25);
        click(goods(page, "101"));
        waitFor("the card", () -> ShadowDialog.getLatestDialog() instanceof CardDialog);
        assertEquals("15", text(page, R.id.shopping_list_integral));
        waitFor("the kept user", () -> "15".equals(UserHelper.getInstance().getUser().getRpoints()));
        assertEquals(user.getNickname(), text(page, R.id.shopping_list_name));

        // A sold-out item says so and asks the server nothing.
        int asked = server.received("/api/shop/exchange").size();
        click(goods(page, "102"));
        assertEquals("你来晚了，商品被抢完了！", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.received("/api/shop/exchange").size());

        // A tile with a jump follows it; the header opens the purchase history.
        click(goods(page, "201"));
        assertEquals(VipShopActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        waitFor("the more-points button", () -> page.findViewById(R.id.shopping_list_more_integral).isShown());
        click(page.findViewById(R.id.shopping_list_more_integral));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoreIntegralDialog);
        click(page.findViewById(R.id.shopping_list_record));
        assertEquals(PurchaseHistoryActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Back on the welfare tab, it shows the points left.
        main.pause().resume();
        waitFor("the tab's points", () -> findText(main.get().getWindow().getDecorView(), "积分 15"::equals) != null);
    }

    @Test
    public void guestIsAskedToSignInAndThenToldOfTooFewPoints() {
        ShoppingListActivity page = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        assertTrue(text(page, R.id.shopping_list_name).startsWith("ID : "));
        click(goods(page, "101"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        // Signed in as a guest with no points, the pending goods is asked for and refused.
        Points.setAll(0);
        button(dialog, "游客登录").performClick();
        waitFor("the refusal", () -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserHelper.getInstance().getUserId() > 0);
    }

    @Test
    public void goodsConfirmedOnThePhoneAskAgainForTheSameGoodsAndTakeTheNewPoints() {
        UserHelper.getInstance().loginGuest(com.dalvino.helper.LoginHelper.getInstance().getGuestParams()).subscribe();
        waitFor("the guest", () -> UserHelper.getInstance().getUserId() > 0);
        Points.setAll(20);
        ShoppingListActivity page = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        click(goods(page, "103"));
        waitFor("the confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof ExchangeConfirmDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int asked = server.received("/api/shop/exchange").size();
        button(dialog, "刷新").performClick();
        waitFor("the second ask", () -> server.received("/api/shop/exchange").size() > asked);
        assertEquals("103", server.received("/api/shop/exchange").get(asked).param("gid", null));

        // The phone exchanges it: the dialog sees the new points, shows them and closes.
        Points.setAll(15);
        waitFor("the new points", () -> !dialog.isShowing(), 15000);
        assertEquals("15", text(page, R.id.shopping_list_integral));
        assertEquals("15", UserHelper.getInstance().getUser().getRpoints());
    }

    @Test
    public void cursorStaysShownWhenThePageComesBackBeforeItsHideDelay() {
        ActivityController<ShoppingListActivity> controller = Robolectric.buildActivity(ShoppingListActivity.class).setup();
        View record = controller.get().findViewById(R.id.shopping_list_record);
        waitFor("the record button", () -> record.isShown() && record.isFocusable());
        assertTrue(record.requestFocusFromTouch());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Canvas canvas = new Canvas();
        controller.get().findViewById(R.id.shopping_list_focus_view).draw(canvas);
        assertEquals(1, shadowOf(canvas).getRoundRectPaintHistoryCount());
    }
}
