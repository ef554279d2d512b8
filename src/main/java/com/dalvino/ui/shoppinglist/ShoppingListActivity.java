/*
 * Runs a points shop screen driven by D-pad keys: a header with the user's avatar, name, points
 * and lock badge, and a grid of goods loaded through ShoppingListPresenter. onCreate injects the
 * presenter, then refresh() fills the header from UserHelper and asks the presenter to load; the
 * presenter answers with showShoppingList or showError, which switch between the grid and a
 * placeholder image and text. Clicking a goods tile either routes through its jump config or
 * starts an exchange, opening a login or confirm dialog first when the user id is not positive.
 * The results come back through showExchangeDialog, onExchangeSuccess and showVerifyDialog, with
 * pendingId, exchangeDialog and loginDialog carrying state between these callbacks.
 */
package com.dalvino.ui.shoppinglist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.api.ApiClient;
import com.dalvino.base.activity.BaseActivity;
import com.dalvino.base.router.RouterHelper;
import com.dalvino.base.router.RouterInfo;
import com.dalvino.base.utils.image.DrawableFactory;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.view.KeyUtils;
import com.dalvino.commonview.baseview.FitVerticalGridView;
import com.dalvino.commonview.focus.CursorFocusView;
import com.dalvino.commonview.focus.handler.FocusHandler;
import com.dalvino.helper.ShopStateHelper;
import com.dalvino.helper.UserHelper;
import com.dalvino.leanbackmodule.anim.FocusScaler;
import com.dalvino.provider.dal.utils.collection.ListUtils;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.DiscoverTypeResponse;
import com.dalvino.provider.dal.net.http.response.ShoppingListResponse;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.ui.login.dialog.LoginDialog;
import com.dalvino.ui.purchasehistory.PurchaseHistoryActivity;
import com.dalvino.ui.shoppinglist.adapter.ShoppingListAdapter;
import com.dalvino.ui.vipshop.dialog.CardDialog;
import com.dalvino.ui.vipshop.dialog.ExchangeConfirmDialog;
import com.dalvino.ui.vipshop.dialog.ExchangeResultDialog;
import com.dalvino.ui.vipshop.dialog.MoreIntegralDialog;
import com.dalvino.ui.vipshop.dialog.VerifyDialog;
import com.dalvino.view.DialogType;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, ShoppingListContract.View2 {
    private ImageView avatarView;
    private TextView nameText;
    private TextView integralText;
    private TextView maxDiscountText;
    private TextView recordText;
    private TextView moreIntegralText;
    private TextView freezeText;
    private FitVerticalGridView listView;
    private CursorFocusView focusView;
    private View noNetImage;
    private TextView noNetText;
    /**
     * Captured once in initViews, because showEmpty overwrites the placeholder's text and
     * background and showNoNet must put the originals back.
     */
    private CharSequence noNetDefaultText;
    private Drawable noNetDefaultBackground;

    /**
     * Set only when the avatar image finishes loading in showShoppingList; the more-points button
     * stays inert until then.
     */
    private Drawable avatarDrawable;
    private ShoppingListAdapter adapter;
    private User user;
    /**
     * Click debounce stamp: onClick drops any click that comes within 300 ms of the last accepted
     * one.
     */
    private long lastClickTime;


    /**
     * Goods id of an exchange waiting on login or confirmation; written in onClick and
     * showExchangeDialog, read by the dialog callbacks, and cleared after the login path exchanges
     * it.
     */
    private String pendingId;
    /**
     * Each dialog reference is set when the dialog is shown and reset to null by its dismiss
     * listener, so a non-null value means that dialog is still up.
     */
    private LoginDialog loginDialog;
    private ExchangeConfirmDialog exchangeDialog;

    /**
     * Package-private so ShoppingListActivityInjector can assign it during
     * getComponent().inject(this); it is null before that call.
     */
    ShoppingListPresenter presenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShoppingListActivity.class));
    }
    /**
     * True after opening purchase history and back to false after a click on any id outside the
     * switch in onClick; while true, loading leaves the header buttons focusable and
     * showShoppingList skips moving focus onto the first goods tile.
     */
    private boolean recordClicked = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        needsRefresh = false;

        setContentView(R.layout.activity_shopping_list);

        // Must precede initData, because refresh() calls into the presenter.
        getComponent().inject(this);

        initViews();
        initData();
    }

    /**
     * Backing list handed to the adapter; showShoppingList replaces its contents only when the new
     * list differs, so an unchanged reload causes no rebind.
     */
    private List<DiscoverTypeResponse> items = new ArrayList<>();

    private void initData() {
        refresh();
    }


    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.shopping_list_avatar);
        nameText = (TextView) findViewById(R.id.shopping_list_name);
        integralText = (TextView) findViewById(R.id.shopping_list_integral);
        maxDiscountText = (TextView) findViewById(R.id.shopping_list_max_discount);
        recordText = (TextView) findViewById(R.id.shopping_list_record);
        recordText.setOnFocusChangeListener(this);
        moreIntegralText = (TextView) findViewById(R.id.shopping_list_more_integral);
        moreIntegralText.setOnFocusChangeListener(this);
        focusView = (CursorFocusView) findViewById(R.id.shopping_list_focus_view);
        freezeText = (TextView) findViewById(R.id.shopping_list_freeze);
        // Gives the lock badge a solid rounded background whose corner radius is scaled to the
        // screen width.
        freezeText.setBackgroundDrawable(DrawableFactory.createRoundDrawable(0xFFCF4D14, DimenUtils.scaleX(6)));

        listView = (FitVerticalGridView) findViewById(R.id.shopping_list_list);

        noNetImage = findViewById(R.id.shopping_list_no_net_image);
        noNetText = (TextView) findViewById(R.id.shopping_list_no_net_text);
        noNetDefaultText = noNetText.getText();
        noNetDefaultBackground = noNetImage.getBackground();

        listView.setVerticalMargin(DimenUtils.scaleY(30));
        // The grid itself takes no focus, so D-pad focus lands on its children.
        listView.setFocusable(false);

        adapter = new ShoppingListAdapter(this,this, this);
        listView.setAdapter(adapter);

        recordText.setOnClickListener(this);
        moreIntegralText.setOnClickListener(this);

        FocusHandler handler = new FocusHandler(this);
        focusView.register(R.id.shopping_list_record, handler);
        focusView.register(R.id.shopping_list_more_integral, handler);
        focusView.register(R.id.shopping_list_no_net_text, handler);
        focusView.setSkipFocusView(R.id.shopping_list_no_net_text,R.id.shopping_list_record,R.id.shopping_list_more_integral);

        // Moving up from the first row of goods jumps to the header buttons
        listView.setOnUnhandledKeyListener((event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && listView.getFocusedChild() != null) {
                    int position = listView.getChildAdapterPosition(listView.getFocusedChild());
                    // The view type of item 0 decides where the first tiles start: type 1 means
                    // they start at position 0, type 0 means item 0 is something else and they
                    // start at position 1; for example, with item 0 of type 0, pressing up on
                    // position 1 moves focus to the more-points button and consumes the key.
                    int type = listView.getAdapter().getItemViewType(0);

                    if (type == 1 && position == 0) {
                        moreIntegralText.requestFocus();
                        return true;
                    } else if (type == 0 && position == 1) {
                        moreIntegralText.requestFocus();
                        return true;
                    }
                }
            }
            return false;
        });

    }

    @Override
    protected void onResume() {
        // Starts the cursor focus view before the base resume; onPause stops it again, passing
        // 300.
        if (focusView != null) {
            focusView.start();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        focusView.stop(300);
    }

    private long lastKeyTime = 0;

    // Swallows D-pad keys that follow the previous one within 300 ms
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The stamp moves only on accepted presses: with presses at 0, 200 and 350 ms, the one
            // at 200 is swallowed and the one at 350 passes, since 350 - 0 >= 300; keys other than
            // the D-pad within the window still pass but do not move the stamp.
            if (System.currentTimeMillis() - lastKeyTime < 300) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        return true;
                }
            } else {
                lastKeyTime = System.currentTimeMillis();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void showShoppingList(ShoppingListResponse.DataBean data) {
        // The grid is made visible first; if nothing ends up in items, showEmpty below hides it
        // again.
        hideNoNet();

        if (data != null && !ListUtils.isEmpty(data.getList())) {

            List<DiscoverTypeResponse> list = data.getList();
            // List.equals compares element by element, so the adapter is reset only when the
            // content changes.
            if (!items.equals(list)) {
                items.clear();
                items.addAll(list);

                adapter.setData(items);
                adapter.notifyDataSetChanged();
            }

            if (data.getUser() != null) {
                ShoppingListResponse.DataBean.UserBean userBean = data.getUser();
                maxDiscountText.setText(userBean.getTitle());


                // The avatar loads asynchronously; the more-points button is shown only once the
                // drawable exists, matching the null check in onClick.
                ImageLoader.load(this, userBean.getPic(), drawable -> {
                    avatarDrawable = drawable;
                    moreIntegralText.setVisibility(View.VISIBLE);
                });

            }

            if(!recordClicked){
                // The 100 ms delay lets the grid lay out the new data before focus is requested;
                // the first index with view type 1 is found and the child at that same index is
                // focused, and if that child is not laid out, no tile gets focus. The header
                // buttons turned off in loadShoppingList are then made focusable again.
                listView.postDelayed(() -> {
                    if (listView.getAdapter() != null
                            && !ListUtils.isEmpty(items)) {
                        for (int i = 0; i < items.size(); i++) {
                            if (adapter.getItemViewType(i) == 1) {
                                if (listView.getChildAt(i) != null) {
                                    listView.getChildAt(i).requestFocus();
                                }
                                break;
                            }
                        }
                    }
                    recordText.setFocusable(true);
                    moreIntegralText.setFocusable(true);
                }, 100);
            }
        }


        // Also covers a null or empty first response; if items already held goods from an earlier
        // load, the old grid stays on screen.
        if (items.isEmpty()) {
            showEmpty();
        }
    }


    @Override
    public void showError(String toastMessage) {
        // The message is not shown; the placeholder and its retry text appear, and the header
        // buttons are made focusable again so the user can move off it.
        showNoNet();

        recordText.setFocusable(true);
        moreIntegralText.setFocusable(true);
    }

    public void reTry(View view) {
        // The placeholder text tells the two states apart: if it equals the text showEmpty sets,
        // the screen closes; otherwise it is the error state and the load is retried.
        if(("返回").equals(noNetText.getText().toString())){
            finish();
        }else {
            refresh();
        }
    }

    private void refresh() {
        // The header is refreshed before the list request goes out, so a logout detected here
        // triggers its own extra load first.
        updateUserInfo();
        loadShoppingList();
    }

    private void updateUserInfo() {
        User newUser = UserHelper.getInstance().getUser();

        if (user != null) {
            // A change from a positive user id to a non-positive one means the user logged out, so
            // the list is reloaded; refresh() then loads it a second time.
            if (user.getUserId() > 0 && newUser.getUserId() <= 0) {
                loadShoppingList();
            }
        }
        user = newUser;

        UserHelper.getInstance().showAvatar(avatarView, user);
        // A user id of zero or below marks a guest, whose nickname is shown with an "ID : "
        // prefix.
        if (user.getUserId() <= 0) {
            nameText.setText(String.format("ID : %s", user.getNickname()));
        } else {
            nameText.setText(user.getNickname());
        }
        integralText.setText(user.getRpoints());

        // The lock badge is visible only when islock is exactly "1".
        freezeText.setVisibility("1".equals(user.getIslock()) ? View.VISIBLE : View.GONE);
    }

    private void showNoNet() {
        noNetText.setText(noNetDefaultText);
        noNetImage.setBackgroundDrawable(noNetDefaultBackground);
        noNetImage.setVisibility(View.VISIBLE);
        noNetText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);

    }

    private void hideNoNet() {
        noNetImage.setVisibility(View.INVISIBLE);
        noNetText.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        noNetText.setVisibility(View.VISIBLE);
        noNetImage.setVisibility(View.VISIBLE);

        noNetText.setText("返回");
        noNetImage.setBackgroundResource(R.drawable.img_vip_card_null);
        listView.setVisibility(View.INVISIBLE);
    }

    public void loadShoppingList() {
        // The header buttons are made unfocusable while loading; only showError and the non-empty
        // branch of showShoppingList turn them back on.
        if(!recordClicked){
            recordText.setFocusable(false);
            moreIntegralText.setFocusable(false);
        }
        presenter.loadShoppingList();
    }

    @Override
    public void refreshUserInfo() {
        // Waits one second before rereading the user from UserHelper.
        nameText.postDelayed(() -> updateUserInfo(), 1000);
    }

    public void onUserUpdated(User cachedUser) {

        // Applies only to the same user id and only when the lock state or points differ; the
        // header is then updated and the merged user is saved back through UserHelper.
        if (user != null && user.getUserId().equals(cachedUser.getUserId())) {
            if (!user.getIslock().equals(cachedUser.getIslock()) ||
                    !user.getRpoints().equals(cachedUser.getRpoints())
            ) {

                user.freshUser(cachedUser);
                if (user.getUserId() <= 0) {
                    nameText.setText(String.format("ID : %s", user.getNickname()));
                } else {
                    nameText.setText(user.getNickname());
                }
                integralText.setText(user.getRpoints());
                freezeText.setVisibility("1".equals(user.getIslock()) ? View.VISIBLE : View.GONE);
                UserHelper.getInstance().saveUser(user);
            }
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Focused header buttons grow to 1.1 times their size and shrink back when they lose
            // focus.
            FocusScaler.scaleUp(v, 1.1f);
        } else {
            FocusScaler.scaleDown(v, 1.1f);
        }
    }

    @Override
    public void showExchangeDialog(VipShopBuyGoodsResponse.DataBean dataBean) {
        // With no dialog open, a new one is created for the goods gid, which is also stored in
        // pendingId for the confirm callback; with one already showing, only its exchange URL is
        // updated.
        if (exchangeDialog == null) {
            exchangeDialog = new ExchangeConfirmDialog(this, new ExchangeConfirmDialog.Callback() {
                @Override
                public void onConfirm() {
                    refreshUserInfo();
                    presenter.exchange(pendingId, "1");
                }

                @Override
                public long getServerTime() {
                    return presenter.getServerTime();
                }

                @Override
                public void onUserUpdated(User user) {
                    ShoppingListActivity.this.onUserUpdated(user);
                }

                @Override
                public void onReload() {
                    ShoppingListActivity.this.reloadList();
                }

                @Override
                public void onDismiss() {

                }
            });
            exchangeDialog.setGoodsId(pendingId = dataBean.getGoodsInfoBean().getGid());
            exchangeDialog.setExchangeUrl(dataBean.getGoodsInfoBean().getExchangeurl());
            // Clearing the reference on dismiss makes the next exchange build a fresh dialog.
            exchangeDialog.setOnDismissListener(dialog -> exchangeDialog = null);
            exchangeDialog.show();
        } else {
            if (exchangeDialog.isShowing()) {
                exchangeDialog.setExchangeUrl(dataBean.getGoodsInfoBean().getExchangeurl());
            }
        }

    }

    private void reloadList() {
        loadShoppingList();
    }


    @Override
    public void onExchangeSuccess(VipShopBuyGoodsResponse.DataBean dataBean, String type) {
        if (dataBean.getUserinfo() != null && dataBean.getUserinfo().getRpoints() != null) {
            integralText.setText(String.format("%d", dataBean.getUserinfo().getRpoints()));
        }

        // Exchange type "1" with the confirm dialog still up just refreshes its URL; otherwise,
        // when user and check info are both present, the dialog closes and a CardDialog shows the
        // new points, card image and jump config.
        if (exchangeDialog != null && "1".equals(type) && exchangeDialog.isShowing() && dataBean.getGoodsInfoBean() != null) {
            exchangeDialog.setExchangeUrl(dataBean.getGoodsInfoBean().getExchangeurl());
        } else {
            if (dataBean.getUserinfo() != null && dataBean.getCheckinfo() != null) {
                if (exchangeDialog != null) {
                    if (exchangeDialog.isShowing()) {
                        exchangeDialog.dismiss();
                    }
                }
                CardDialog cardDialog = new CardDialog(this, String.valueOf(dataBean.getUserinfo().getRpoints()), dataBean.getCheckinfo().getCardimg(), dataBean.getCheckinfo().getJumpConfig());
                cardDialog.show();
            }
        }
    }

    @Override
    public void showVerifyDialog(VipShopBuyGoodsResponse.DataBean dataBean) {
        // The verify dialog opens only when user and check info are both present; confirming it
        // shows a result dialog and sets the shop state to "1".
        if (dataBean != null && dataBean.getUserinfo() != null && dataBean.getCheckinfo() != null) {
            VerifyDialog verifyDialog = new VerifyDialog(this, String.valueOf(dataBean.getUserinfo().getRpoints()));
            verifyDialog.setOnConfirm(() -> {
                new ExchangeResultDialog(this, DialogType.RESULT).show();
                ShopStateHelper.setState("1");
            });
            verifyDialog.show();
        }
    }

    @Override
    public void onClick(final View v) {
        if (System.currentTimeMillis() - lastClickTime < 300) return;
        lastClickTime = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.item_shopping_ist_four_root:
            case R.id.item_shopping_ist_picture_root:
            case R.id.item_shopping_ist_six_root:

                //skip to other activity
                final DiscoverTypeResponse.ItemsBean bean = (DiscoverTypeResponse.ItemsBean) v.getTag();
                if (bean != null) {

                    onEvent(bean.getClickkey());
                    onEvent("shop_all");
                    ApiClient.reportTileClick("积分内页", bean.getTiletype(), bean.getBid(), bean.getRid(), bean.getId(), String.valueOf(bean.getPosition()));

                    // Tiles of type 3 never route; any other tile with a jump config routes and
                    // ends the click there, without exchanging.
                    if (bean.getType() != 3) {
                        RouterInfo info = bean.getJumpConfig();
                        if (info != null) {
                            RouterHelper.route(this, info);
                            return;
                        }
                    }

                    // If the account changed since the header was filled, the header is refreshed
                    // before the exchange checks.
                    if (!user.getUserId().equals(UserHelper.getInstance().getUser().getUserId())) {
                        updateUserInfo();
                    }

                    if ("0".equals(bean.getIshave())) {
                        //售罄
                        showToast("你来晚了，商品被抢完了！");
                        return;
                    }

                    // The user is reread here instead of using the field; a non-positive id takes
                    // the guest path, which does nothing while a login dialog is already showing.
                    User user = UserHelper.getInstance().getUser();
                    if (user.getUserId() <= 0) {
                        if (loginDialog != null && loginDialog.isShowing()) {
                            return;
                        } else {
                            pendingId = bean.getId();
                            // Goods with gtype "1" open the exchange confirm dialog even for a
                            // guest, and only when none is open yet; other goods ask the guest to
                            // log in first.
                            if ("1".equals(bean.getGtype())) {
                                if (exchangeDialog == null) {
                                    exchangeDialog = new ExchangeConfirmDialog(this, new ExchangeConfirmDialog.Callback() {
                                        @Override
                                        public void onConfirm() {
                                            refreshUserInfo();
                                            presenter.exchange(pendingId, "1");
                                        }

                                        @Override
                                        public long getServerTime() {
                                            return presenter.getServerTime();
                                        }

                                        @Override
                                        public void onUserUpdated(User user) {
                                            ShoppingListActivity.this.onUserUpdated(user);
                                        }

                                        @Override
                                        public void onReload() {
                                            ShoppingListActivity.this.reloadList();
                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                                    exchangeDialog.setGoodsId(bean.getId());
                                    exchangeDialog.setOnDismissListener(dialog -> exchangeDialog = null);
                                    exchangeDialog.show();
                                }
                            } else {
                                // The dialog gets its context from
                                // com.dalvino.activity.BaseActivity.getInstance(), not from this
                                // activity.
                                loginDialog = new LoginDialog(com.dalvino.activity.BaseActivity.getInstance());
                                loginDialog.show();
                                loginDialog.setOnDismissListener(dialog -> loginDialog = null);
                                loginDialog.setCallback(new LoginDialog.Callback() {
                                    @Override
                                    public void onLogin(User user) {
                                        // After login the header and list are reloaded, and the
                                        // stored goods id is exchanged once and then cleared.
                                        refreshUserInfo();
                                        loadShoppingList();

                                        if (pendingId != null) {
                                            presenter.exchange(pendingId, "1");
                                            pendingId = null;
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }
                    } else {
                        // Logged-in users exchange straight away, always with type "1".
                        presenter.exchange(bean.getId(), "1");
                    }
                }


                break;
            case R.id.shopping_list_record:
                // Marks the trip to purchase history so that loading on return does not take focus
                // away from the header.
                recordClicked = true;
                PurchaseHistoryActivity.start(ShoppingListActivity.this);
                break;
            case R.id.shopping_list_more_integral:
                // increase integral
                if (avatarDrawable != null) {
                    onEvent("shop_morejf");
                    new MoreIntegralDialog(ShoppingListActivity.this, avatarDrawable).show();
                }
                break;
            default:
                // Any click on an id not listed above clears the purchase-history mark.
                recordClicked = false;
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only goods tiles get custom handling: left and right go to KeyUtils, and every other
            // key returns false so normal focus search runs.
            if (v.getId() == R.id.item_shopping_ist_picture_root
                    || v.getId() == R.id.item_shopping_ist_four_root
                    || v.getId() == R.id.item_shopping_ist_six_root) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return KeyUtils.moveRight(v, 0, false);
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        return KeyUtils.moveLeft(v);
                }
            }
        }
        return false;
    }
}
