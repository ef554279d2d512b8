package com.dalvino;

import static com.dalvino.leanbackmodule.mixDetail.MixDetailActivityTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalvino.activity.Main;
import com.dalvino.activity.MessageDetailActivity;
import com.dalvino.activity.SearchActivity;
import com.dalvino.activity.WelcomeActivity;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivity;
import com.dalvino.screen.MainScreen;
import com.dalvino.ui.downloadmanager.DownloadManagerActivity;
import com.dalvino.ui.purchasehistory.PurchaseHistoryActivity;
import com.dalvino.ui.shoppinglist.ShoppingListActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app on a phone of 360 by 740 dp: from the launcher activity, each way in is followed by
 * touch, and each control touched has to lie whole on the screen and take the touch. It shares
 * the other tests' sandbox: a native-graphics one of its own, made first, left the other sandbox's
 * timed tests failing now and then. The phone search's QR code is not opened, as its socket
 * outlives the page and would take another test's phone messages.
 */
@Config(qualifiers = "w360dp-h740dp-port-xxhdpi")
public class PhoneWalkTest extends AppTest {

    @Test
    public void everyWayInFromTheStartIsReachedByTouch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        waitFor("Main", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Main main = Robolectric.buildActivity(Main.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        MainScreen screen = (MainScreen) main.getCurScr();
        waitFor("featured tab", () -> screen.findViewWithTag("ft-103") != null);
        for (int tab : new int[]{0, 2, 3, 4, 5, 6, 8, 1}) {
            tap(screen.findViewWithTag("na-" + tab));
            assertEquals(tab, screen.getCurFlag());
        }

        // The featured tab's app tile opens its detail page, whose comment button asks for the
        // app in a popup over the whole page; its download button downloads the app.
        MixDetailActivity detail = open(main, screen.findViewWithTag("ft-103"), MixDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        tap(waitForText(detail, "点评"));
        View popup = (View) waitForText(detail, "取消").getParent();
        assertEquals(page.getWidth(), popup.getWidth());
        tap(findText(popup, "取消"::equals));
        tap((View) waitForText(detail, "下载").getParent());
        waitFor("the download", () -> DownloadManager.getInstance(detail).getEntry("1001") != null);

        // The message bar opens the message page, whose button acts on the app.
        resume(main);
        MessageDetailActivity message = open(main, screen.findViewWithTag("info_message-1"), MessageDetailActivity.class);
        View button = message.findViewById(R.id.launch_detail_download_button);
        waitFor("the message's button", button::isShown);
        tap(button);

        // The search tile's page types on its keyboard.
        resume(main);
        SearchActivity search = open(main, screen.findViewWithTag("ft-102"), SearchActivity.class);
        tap(waitForText(search, "S"));
        tap(waitForText(search, "删除"));

        // The management tab's download manager lists the app, whose menu acts.
        resume(main);
        tap(screen.findViewWithTag("na-6"));
        DownloadManagerActivity downloads = open(main, screen.findViewWithTag("ft-604"), DownloadManagerActivity.class);
        GridView grid = (GridView) downloads.findViewById(R.id.download_grid_view_id);
        waitFor("the listed download", () -> grid.getChildCount() == 1 && grid.getChildAt(0).isAttachedToWindow());
        tap(grid.getChildAt(0));
        Dialog menu = ShadowDialog.getLatestDialog();
        tap(option(menu, false));
        waitFor("the deleted download", () -> DownloadManager.getInstance(detail).getEntry("1001") == null);

        // The welfare tab's shop lists its goods four to a row and opens the user's orders.
        resume(main);
        tap(screen.findViewWithTag("na-8"));
        ShoppingListActivity shop = open(main, screen.findViewWithTag("ft-801"), ShoppingListActivity.class);
        ViewGroup row = (ViewGroup) waitForText(shop, "签到礼品  5积分").getParent().getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            assertOnScreen(row.getChildAt(i));
        }
        open(shop, findText(shop.getWindow().getDecorView(), "兑换记录"::equals), PurchaseHistoryActivity.class);
    }

    /** Taps the view, then starts the page that the tap asked for. */
    private static <T extends Activity> T open(Activity from, View view, Class<T> page) {
        while (shadowOf(from).getNextStartedActivity() != null) {
            // The pages asked for earlier are passed over.
        }
        tap(view);
        Intent[] opened = {null};
        waitFor(view.getTag() + " opening a page", () -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            // The installer, asked for by an earlier download that ends meanwhile, is passed over.
            opened[0] = next == null || next.getComponent() == null ? null : next;
            return opened[0] != null;
        });
        assertEquals(page.getName(), opened[0].getComponent().getClassName());
        return Robolectric.buildActivity(page, opened[0]).setup().get();
    }

    /** Back on the main screen from a page that it opened. */
    private static void resume(Main main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    private static String assertOnScreen(View view) {
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        String name = view + " " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1];
        assertTrue(name + " is shown", view.isShown());
        assertTrue(name + " lies on the screen", view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= screen.widthPixels && at[1] + view.getHeight() <= screen.heightPixels);
        return name;
    }

    /**
     * Touches the middle of the view, which has to be shown, lie whole on the screen and be the
     * view that the touch reaches.
     */
    private static void tap(View view) {
        String name = assertOnScreen(view);
        boolean[] reached = {false};
        view.setOnTouchListener((v, event) -> {
            reached[0] = true;
            return false;
        });
        int[] inWindow = new int[2];
        view.getLocationInWindow(inWindow);
        float x = inWindow[0] + view.getWidth() / 2f;
        float y = inWindow[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.setOnTouchListener(null);
        assertTrue(name + " takes the touch", reached[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }
}
