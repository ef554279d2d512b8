/*
 * Shows a points shop on a TV-style screen, with a header for the current user's avatar, name,
 * points and frozen badge, and a vertical list whose rows each hold a horizontal list of goods or
 * cards. On every resume, refresh reads the user from UserHelper and asks the injected presenter
 * to load data. The presenter answers through the VipShopContract.VipShopView callbacks, which
 * fill appList, switch between content, no-network and empty states, and open the purchase, redeem
 * and check-in dialogs. Item clicks reach onClick, which sends goods through login or the exchange
 * dialog, or straight to presenter.buyGoods, and sends cards to presenter.buyCard. Key presses and
 * clicks that come within 300 ms of the last accepted one are dropped.
 */
package com.dalvino.ui.vipshop;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.utils.AppUninstallUtils;

import com.dalvino.R;
import com.dalvino.base.activity.BaseActivity;
import com.dalvino.base.utils.image.DrawableFactory;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.commonview.baseview.FitHorizontalGridView;
import com.dalvino.commonview.baseview.FitVerticalGridView;
import com.dalvino.commonview.focus.CursorFocusView;
import com.dalvino.commonview.focus.handler.FocusHandler;
import com.dalvino.commonview.focus.handler.GuideFocusHandler;
import com.dalvino.helper.ShopStateHelper;
import com.dalvino.helper.UserHelper;
import com.dalvino.leanbackmodule.anim.FocusScaler;
import com.dalvino.leanbackmodule.autoboot.TransitionActivity;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;
import com.dalvino.ui.buyvip.BuyVipActivity;
import com.dalvino.ui.buyvip.dialog.RedeemCodeDialog;
import com.dalvino.ui.login.dialog.LoginDialog;
import com.dalvino.ui.purchasehistory.PurchaseHistoryActivity;
import com.dalvino.ui.vipshop.adapter.ItemRowAdapter;
import com.dalvino.ui.vipshop.adapter.LargeCardAdapter;
import com.dalvino.ui.vipshop.adapter.MediumCardAdapter;
import com.dalvino.ui.vipshop.adapter.SmallCardAdapter;
import com.dalvino.ui.vipshop.dialog.CardDialog;
import com.dalvino.ui.vipshop.dialog.ConfirmRedeemDialog;
import com.dalvino.ui.vipshop.dialog.ExchangeConfirmDialog;
import com.dalvino.ui.vipshop.dialog.ExchangeResultDialog;
import com.dalvino.ui.vipshop.dialog.MoreIntegralDialog;
import com.dalvino.ui.vipshop.dialog.VerifyDialog;
import com.dalvino.view.DialogType;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * vip积分商城
 */

public class VipShopActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, VipShopContract.VipShopView {


    /**
     * Supplied by VipShopMembersInjector in onCreate; it is null until
     * getComponent().inject(this) has run.
     */
    @Inject
    VipShopPresenter presenter;

    /**
     * Vertical list of shop rows, with one row for each entry in appList, bound by VipShopAdapter.
     */
    private FitVerticalGridView listView;

    private TextView recordView;

    private ImageView avatarView;
    private TextView nameView;
    private TextView integralView;
    private TextView maxDiscountView;
    private TextView freezeView;
    private TextView moreIntegralView;

    /**
     * Backing data for VipShopAdapter; onShopListLoaded clears and refills it in place, so the
     * adapter always reads this same list object.
     */
    private ArrayList<VipShopTopResponse.ShopList.AppListBean> appList = new ArrayList<>();

    /**
     * Time of the last accepted click; onClick ignores any click within 300 ms of it.
     */
    private long lastClickTime;

    private CursorFocusView focusView;

    private View noNetImageView;
    private TextView noNetTextView;
    /**
     * Original text of the no-network label, captured in initViews so that showNoNet can put it
     * back after showEmptyState has replaced it with "返回".
     */
    private CharSequence noNetText;
    /**
     * Set when purchase history is opened. While it is true, refreshContent leaves the header
     * buttons focusable and onShopListLoaded does not pull focus into the list. The default branch
     * of onClick clears it.
     */
    private boolean recordPending = false;
    /**
     * Adapter position of the row holding the last clicked item, or -1 before any item click; used
     * to restore the selection in touch mode after a reload.
     */
    private int lastPosition = -1;
    /**
     * Time of the last key-down that passed the 300 ms throttle in dispatchKeyEvent.
     */
    private long lastKeyTime = 0;
    /**
     * True when the launching intent carried the formpush extra; Back then starts
     * TransitionActivity before finishing.
     */
    private boolean fromPush = false;
    /**
     * Goods id kept across the login or exchange dialog, so the purchase can be sent once that
     * dialog confirms.
     */
    private String pendingShopId;
    /**
     * User last shown in the header; it is compared with UserHelper's current user to detect a
     * logout or an account switch.
     */
    private User user;
    private LoginDialog loginDialog;
    /**
     * Image loaded from the shop list's morepointdesc; the more-points button does nothing until
     * it has arrived.
     */
    private Drawable moreIntegralIcon;
    /**
     * At most one exchange dialog is open at a time: both creation sites check this field for
     * null, and the dialog's dismiss listener resets it to null.
     */
    private ExchangeConfirmDialog exchangeDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quickControl = false;
        setContentView(R.layout.activity_vip_shop);
        // Must run before onResume, because refresh there calls presenter.loadData.
        getComponent().inject(this);
        initViews();
        onEvent("shop_show");
        readIntent(this.getIntent());
    }

    /**
     * Only the formpush flag is read; a null intent leaves fromPush false.
     */
    private void readIntent(Intent intent) {
        if (intent != null) {
            fromPush = intent.getBooleanExtra("formpush", false);
        }
    }

    @Override
    protected void onResume() {
        // Restarts the focus cursor and reloads both the header and the shop list on each return
        // to this screen, for example after purchase history or BuyVipActivity.
        if (focusView != null) {
            focusView.start();
        }
        super.onResume();
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        focusView.stop(300);
    }

    /**
     * Throttles D-pad input: a directional or center key-down within 300 ms of the last accepted
     * key-down is consumed. Only key-downs outside that window update lastKeyTime. For presses at
     * 0, 100, 250 and 320 ms, the ones at 100 and 250 are dropped and the one at 320 is accepted.
     * Other keys inside the window pass through without resetting the timer.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastKeyTime < 300) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        return true;
                }
            } else {
                lastKeyTime = System.currentTimeMillis();
            }
            // Back after a push launch starts TransitionActivity and finishes this screen; the
            // event is still handed to super afterwards.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (fromPush) {
                    TransitionActivity.start(this);
                    finish();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.vip_shop_avatar);
        nameView = (TextView) findViewById(R.id.vip_shop_name);
        integralView = (TextView) findViewById(R.id.vip_shop_integral);
        maxDiscountView = (TextView) findViewById(R.id.vip_shop_max_discount);
        recordView = (TextView) findViewById(R.id.vip_shop_record);
        recordView.setOnFocusChangeListener(this);
        moreIntegralView = (TextView) findViewById(R.id.vip_shop_more_integral);
        moreIntegralView.setOnFocusChangeListener(this);
        // The no-network label shares the scale-on-focus behaviour of the two header buttons.
        findViewById(R.id.vip_shop_no_net_text).setOnFocusChangeListener(this);

        focusView = (CursorFocusView) findViewById(R.id.vip_shop_focus_view);
        freezeView = (TextView) findViewById(R.id.vip_shop_freeze);
        // Gives the frozen badge a rounded background of a fixed colour, with a corner radius of 6
        // scaled units.
        freezeView.setBackgroundDrawable(DrawableFactory.createRoundDrawable(0xFFCF4D14, DimenUtils.scaleX(6)));

        listView = (FitVerticalGridView) findViewById(R.id.vip_shop_list);
        // The list itself never takes focus; focus lands on the items inside each row's horizontal
        // list.
        listView.setFocusable(false);
        listView.setAdapter(new VipShopAdapter());

        recordView.setOnClickListener(this);
        moreIntegralView.setOnClickListener(this);

        // One FocusHandler instance serves the record button, the more-points button and the
        // no-network label, while the guide overlay gets its own GuideFocusHandler.
        FocusHandler focusHandler = new FocusHandler(this);
        focusView.register(R.id.vip_shop_record, focusHandler);
        focusView.register(R.id.vip_shop_more_integral, focusHandler);
        focusView.register(R.id.vip_shop_no_net_text, focusHandler);

        focusView.register(R.id.guide_pup, new GuideFocusHandler());


        focusView.setSkipFocusView(
                R.id.vip_shop_no_net_text,
                R.id.vip_shop_record,
                R.id.guide_pup,
                R.id.vip_shop_more_integral
        );

        focusView.setFreshInterval(10);

        // Up from the first row moves focus to the record button. Anything else, including Up with
        // no focused row, falls through to the list's normal handling.
        listView.setOnUnhandledKeyListener(event -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    if (listView.getFocusedChild() != null) {
                        if (listView.getChildAdapterPosition(listView.getFocusedChild()) == 0) {
                            recordView.requestFocus();
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        noNetImageView = findViewById(R.id.vip_shop_no_net_image);
        noNetTextView = (TextView) findViewById(R.id.vip_shop_no_net_text);
        noNetText = noNetTextView.getText();
    }


    /**
     * Restores the original label, so that reTry treats a click as a retry rather than a back.
     */
    private void showNoNet() {
        noNetTextView.setText(noNetText);
        noNetImageView.setVisibility(View.VISIBLE);
        noNetTextView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }

    private void showContent() {
        noNetImageView.setVisibility(View.INVISIBLE);
        noNetTextView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * The label text doubles as a mode flag: reTry finishes the activity when it reads "返回" and
     * refreshes otherwise.
     */
    private void showEmptyState() {
        noNetTextView.setVisibility(View.VISIBLE);
        noNetImageView.setVisibility(View.VISIBLE);
        noNetTextView.setText("返回");
        noNetImageView.setBackgroundResource(R.drawable.img_vip_card_null);
        listView.setVisibility(View.INVISIBLE);
    }

    /**
     * Lays a full-size, focusable overlay over the given container. Any click or key removes it,
     * and the key is consumed so that it does not act on the screen below. Writing false to
     * app_shop_first_open makes onShopListLoaded stop showing the guide on later loads.
     */
    public void showGuide(ViewGroup view) {
        View guide = new View(view.getContext());
        guide.setFocusable(true);
        guide.setId(R.id.guide_pup);
        guide.setOnClickListener(v -> ((ViewGroup) v.getParent()).removeView(v));
        guide.setOnKeyListener((v, i, event) -> {
            ((ViewGroup) v.getParent()).removeView(v);
            return true;
        });
        guide.setBackgroundResource(R.drawable.guide_pup_integral);
        view.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guide.requestFocus();
        AppUninstallUtils.put("app_shop_first_open", false);
    }

    @Override
    public void onClick(View view) {
        // Routes clicks from the header buttons and from items inside the row adapters, which are
        // created with this activity as their click listener.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.vip_shop_record: {
                // Marks the trip to purchase history, so the refresh on return keeps header focus
                // instead of jumping into the list.
                recordPending = true;
                PurchaseHistoryActivity.start(this);
                break;
            }
            case R.id.vip_shop_more_integral: {
                if (moreIntegralIcon != null) {
                    onEvent("shop_morejf");
                    new MoreIntegralDialog(this, moreIntegralIcon).show();
                }
                break;
            }
            // Goods item whose tag is its ItemsBean. Sold-out items (ishave "0") only show a
            // toast. For logged-out users (id <= 0), gtype "1" goods open the exchange dialog and
            // all other goods open the login dialog, with the id kept in pendingShopId. Logged-in
            // users buy directly with buynum "1".
            case R.id.vip_shop_root: {

                VipShopTopResponse.ShopList.AppListBean.ItemsBean itemsBean = (VipShopTopResponse.ShopList.AppListBean.ItemsBean) view.getTag();
                onEvent(itemsBean.getClickkey());
                onEvent("shop_all");
                // Re-reads the header first when the account in UserHelper differs from the one
                // last shown.
                if (!user.getUserId().equals(UserHelper.getInstance().getUser().getUserId())) {
                    updateUserInfo();
                }
                if ("0".equals(itemsBean.getIshave())) {
                    showToast("你来晚了，商品被抢完了！");
                    break;
                }
                if (UserHelper.getInstance().getUser().getUserId() <= 0) {
                    // A click while a login dialog is already open is ignored, without recording
                    // the row position.
                    if (loginDialog != null && loginDialog.isShowing()) {
                        break;
                    }
                    pendingShopId = itemsBean.getId();
                    if ("1".equals(itemsBean.getGtype())) {
                        if (exchangeDialog == null) {
                            exchangeDialog = new ExchangeConfirmDialog(this, new ExchangeConfirmDialog.Callback() {
                                @Override
                                public void onConfirm() {
                                    refreshUserDelayed();
                                    // pendingShopId is read when the user confirms, so it holds
                                    // the id from the most recent click.
                                    presenter.buyGoods(pendingShopId, "1");
                                }

                                @Override
                                public void onCancel() {
                                    onExchangeCancel();
                                }

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public long getUserId() {
                                    return presenter.getUserId();
                                }

                                @Override
                                public void onUserUpdated(User user) {
                                    updateUser(user);
                                }
                            });
                            exchangeDialog.setGoodsId(itemsBean.getId());
                            exchangeDialog.setOnDismissListener(dialog -> exchangeDialog = null);
                            exchangeDialog.show();
                        }
                    } else {
                        loginDialog = new LoginDialog(com.dalvino.activity.BaseActivity.getInstance());
                        loginDialog.show();
                        loginDialog.setOnDismissListener(dialog -> loginDialog = null);
                        loginDialog.setCallback(new LoginDialog.Callback() {
                            @Override
                            public void onLogin(User loggedInUser) {
                                // After login, refreshes the header one second later, reloads the
                                // list, and then replays the pending purchase once; clearing the
                                // id stops a later login from repeating it.
                                refreshUserDelayed();
                                refreshContent();
                                if (pendingShopId != null) {
                                    presenter.buyGoods(pendingShopId, "1");
                                    pendingShopId = null;
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                } else {
                    presenter.buyGoods(itemsBean.getId(), "1");
                }
                // The clicked item view sits two levels below its row view in the vertical list,
                // so the grandparent's adapter position is the row index.
                lastPosition = listView.getChildAdapterPosition((View) view.getParent().getParent());
                break;
            }
            default: {
                // Any other clicked view is treated as a card item. Its ItemsBean tag is looked up
                // in appList, and the first row that contains it supplies the app id and card id
                // for buyCard. A tag of any other type only records the row position.
                recordPending = false;
                if (view.getTag() instanceof VipShopTopResponse.ShopList.AppListBean.ItemsBean) {
                    VipShopTopResponse.ShopList.AppListBean.ItemsBean item = (VipShopTopResponse.ShopList.AppListBean.ItemsBean) view.getTag();
                    for (VipShopTopResponse.ShopList.AppListBean appListBean : appList) {
                        if (appListBean.getItems().contains(item)) {
                            onEvent(item.getClickkey());
                            onEvent("shop_all");
                            presenter.buyCard(appListBean.getAppid(), appListBean.getCardid(), item.getId());
                            break;
                        }
                    }
                }
                lastPosition = listView.getChildAdapterPosition((View) view.getParent().getParent());
            }
            break;
        }
    }

    @Override
    public void onShopListLoaded(VipShopTopResponse.ShopList shopList) {
        showContent();
        // The list is rebuilt only when the new row list differs from the current one, so a
        // refresh with unchanged data keeps focus and scroll. A null applist empties appList,
        // which leads to the empty state further down.
        if (!appList.equals(shopList.getApplist())) {
            appList.clear();
            if (shopList.getApplist() != null) {
                appList.addAll(shopList.getApplist());
            }
            listView.getAdapter().notifyDataSetChanged();
            // In touch mode no focused view holds the position, so the row of the last click is
            // selected again.
            if (getWindow().getDecorView().isInTouchMode() && lastPosition >= 0) {
                if (listView.getSelectedPosition() != lastPosition) {
                    listView.setSelectedPosition(lastPosition);
                }
            }
        }
        setRpointsDesc(shopList.getRpointsdesc(), shopList.getRpointsyuan());
        // On the first visit the guide overlay is shown with both header buttons focusable.
        // Otherwise, unless the user is returning from purchase history, focus moves into the list
        // after 100 ms and the header buttons become focusable again.
        if ((Boolean) AppUninstallUtils.get("app_shop_first_open", true)) {
            recordView.setFocusable(true);
            moreIntegralView.setFocusable(true);
            showGuide((ViewGroup) focusView.getParent());
        } else if (!recordPending) {
            listView.postDelayed(() -> {
                listView.requestFocus();
                recordView.setFocusable(true);
                moreIntegralView.setFocusable(true);
            }, 100);
        }
        // Runs after showContent above, so an empty list ends in the empty state with the "返回"
        // label.
        if (appList.isEmpty()) {
            showEmptyState();
        }
        // The more-points button stays hidden until its image has loaded; onClick needs that image
        // to open MoreIntegralDialog.
        ImageLoader.load(this, shopList.getMorepointdesc(), drawable -> {
            this.moreIntegralIcon = drawable;
            moreIntegralView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onLoadFailed() {
        // The header buttons are made focusable again because refreshContent may have disabled
        // them, and the list is hidden.
        showNoNet();
        recordView.setFocusable(true);
        moreIntegralView.setFocusable(true);
    }

    public void reTry(View view) {
        // Dispatches on the label text set by showNoNet or showEmptyState: "返回" closes the screen,
        // and any other text reloads.
        if ("返回".equals(noNetTextView.getText().toString())) {
            finish();
        } else {
            refresh();
        }
    }

    private void refresh() {
        // Header first, from UserHelper, then the shop list through the presenter.
        updateUserInfo();
        refreshContent();
    }

    private void updateUserInfo() {
        // Detects a logout: if the previous user had a positive id and the current one does not,
        // the list is reloaded. Logged-out users (id <= 0) are shown as "ID : " followed by the
        // nickname. The frozen badge is visible only when islock is "1".
        User user = UserHelper.getInstance().getUser();
        if (this.user != null && this.user.getUserId() > 0 && user.getUserId() <= 0) {
            refreshContent();
        }
        this.user = user;
        UserHelper.getInstance().showAvatar(avatarView, this.user);
        if (this.user.getUserId() <= 0) {
            nameView.setText(String.format("ID : %s", this.user.getNickname()));
        } else {
            nameView.setText(this.user.getNickname());
        }
        integralView.setText(this.user.getRpoints());
        freezeView.setVisibility("1".equals(this.user.getIslock()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshContent() {
        // The header buttons lose focusability for the duration of the load, unless purchase
        // history is pending; onShopListLoaded or onLoadFailed makes them focusable again.
        if (!recordPending) {
            recordView.setFocusable(false);
            moreIntegralView.setFocusable(false);
        }
        presenter.loadData();
    }

    @Override
    public void openBuyVip(String vipcardid, String cardId, String vipAppId) {
        BuyVipActivity.start(this, vipcardid, cardId, vipAppId);
        // Clears the presenter's buying flag 300 ms after BuyVipActivity is started.
        recordView.postDelayed(() -> presenter.buying = false, 300);
    }

    @Override
    public void refreshUserDelayed() {
        // Re-reads the header through updateUserInfo one second later; the post goes through
        // nameView's handler on the main thread.
        nameView.postDelayed(this::updateUserInfo, 1000);
    }

    public void updateUser(User user) {
        // Merges the given user into the shown one only when it is the same account and its lock
        // state or points differ. The header fields are then refreshed and the merged user is
        // saved back to UserHelper. A different account, or no change, does nothing.
        if (this.user != null && this.user.getUserId().equals(user.getUserId())) {
            if (!this.user.getIslock().equals(user.getIslock())
                    || !this.user.getRpoints().equals(user.getRpoints())) {
                this.user.freshUser(user);
                if (this.user.getUserId() <= 0) {
                    nameView.setText(String.format("ID : %s", this.user.getNickname()));
                } else {
                    nameView.setText(this.user.getNickname());
                }
                integralView.setText(this.user.getRpoints());
                freezeView.setVisibility("1".equals(this.user.getIslock()) ? View.VISIBLE : View.GONE);
                UserHelper.getInstance().saveUser(this.user);
            }
        }
    }

    @Override
    public void onBuyResult(VipShopBuyGoodsResponse.DataBean data, String buynum) {
        // Shows the returned points when they are present.
        if (data.getUserinfo() != null && data.getUserinfo().getRpoints() != null) {
            integralView.setText(String.format("%d", data.getUserinfo().getRpoints()));
        }
        // With buynum "1" and an exchange dialog that is showing and goods info present, only the
        // dialog's URL is updated. Otherwise, when both user info and check info are present, any
        // open exchange dialog is closed and a CardDialog shows the points, card image and jump
        // config.
        if (exchangeDialog != null && "1".equals(buynum)
                && exchangeDialog.isShowing()
                && data.getGoodsInfoBean() != null) {
            exchangeDialog.setExchangeUrl(data.getGoodsInfoBean().getExchangeurl());
        } else {
            if (data.getUserinfo() != null && data.getCheckinfo() != null) {
                if (exchangeDialog != null && exchangeDialog.isShowing()) {
                    exchangeDialog.dismiss();
                }
                new CardDialog(this,
                        String.valueOf(data.getUserinfo().getRpoints()),
                        data.getCheckinfo().getCardimg(),
                        data.getCheckinfo().getJumpConfig()).show();
            }
        }
    }


    @Override
    public void showExchangeDialog(VipShopBuyGoodsResponse.DataBean data) {
        // Either opens a new exchange dialog or, if one is already visible, only updates its URL.
        // pendingShopId is set to the goods id here, for onConfirm.
        if (exchangeDialog == null) {
            exchangeDialog = new ExchangeConfirmDialog(this, new ExchangeConfirmDialog.Callback() {
                @Override
                public void onConfirm() {
                    refreshUserDelayed();
                    presenter.buyGoods(pendingShopId, "1");
                }

                @Override
                public void onCancel() {
                    onExchangeCancel();
                }

                @Override
                public void onDismiss() {

                }

                @Override
                public long getUserId() {
                    return presenter.getUserId();
                }

                @Override
                public void onUserUpdated(User user) {
                    updateUser(user);
                }
            });
            exchangeDialog.setGoodsId(pendingShopId = data.getGoodsInfoBean().getGid());
            exchangeDialog.setExchangeUrl(data.getGoodsInfoBean().getExchangeurl());
            exchangeDialog.setOnDismissListener(dialog -> exchangeDialog = null);
            exchangeDialog.show();
        } else if (exchangeDialog.isShowing()) {
            exchangeDialog.setExchangeUrl(data.getGoodsInfoBean().getExchangeurl());

        }
    }

    /**
     * Cancelling the exchange reloads the list.
     */
    private void onExchangeCancel() {
        refreshContent();
    }

    @Override
    public void onRedeemResult(VipShopBuyGoodsResponse.DataBean data, String buynum) {

        // The redeem takes two steps. Buynum "1" asks for confirmation, showing the price and
        // name, and confirming calls buyGoods with "2". The "2" reply shows the redeem code and
        // reloads the list. Any other buynum only updates the points.
        if (data.getUserinfo() != null && data.getUserinfo().getRpoints() != null) {
            integralView.setText(String.format("%d", data.getUserinfo().getRpoints()));
        }
        if ("1".equals(buynum)) {
            ConfirmRedeemDialog confirmRedeemDialog = new ConfirmRedeemDialog(this,
                    String.valueOf(data.getGoodsInfoBean().getRpoints()),
                    data.getGoodsInfoBean().getGname());
            confirmRedeemDialog.setOnConfirm(() -> presenter.buyGoods(
                    data.getGoodsInfoBean().getGid(),
                    "2"));
            confirmRedeemDialog.show();
        } else if ("2".equals(buynum)) {
            // Only the first order is shown; a null or empty order list shows nothing, but the
            // list is still reloaded.
            List<VipShopBuyGoodsResponse.DataBean.OrderlistBean> orderlistBeen = data.getOrderlist();
            if (orderlistBeen != null) {
                if (orderlistBeen.size() > 0) {
                    if (orderlistBeen.get(0) != null) {
                        VipShopBuyGoodsResponse.DataBean.OrderlistBean orderlistBean = orderlistBeen.get(0);
                        new RedeemCodeDialog(VipShopActivity.this,
                                orderlistBean.getGname() + "兑换码",
                                orderlistBean.getRedeemcode(),
                                orderlistBean.getExchangeurl(),
                                orderlistBean.getAppid(),
                                orderlistBean.getAppname(),
                                orderlistBean.getPackname()).show();
                    }
                }
            }
            refreshContent();
        }
    }

    @Override
    public void showCheckinDialog(VipShopBuyGoodsResponse.DataBean data) {

        // Requires user info and check info. Confirming shows a result dialog and sets the shop
        // state to "1" through ShopStateHelper.
        if (data != null && data.getUserinfo() != null && data.getCheckinfo() != null) {
            VerifyDialog verifyDialog = new VerifyDialog(this,
                    String.valueOf(data.getUserinfo().getRpoints()));
            verifyDialog.setOnConfirm(() -> {
                new ExchangeResultDialog(VipShopActivity.this, DialogType.RESULT).show();
                ShopStateHelper.setState("1");
            });
            verifyDialog.show();
        }
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // Scales the record button, the more-points button and the no-network label up by 1.1 on
        // focus and back down when focus leaves.
        if (focus) {
            FocusScaler.scaleUp(view, 1.1f);
        } else {
            FocusScaler.scaleDown(view, 1.1f);
        }
    }

    // 设置积分描述
    public void setRpointsDesc(String desc, String str) {
        // desc is a format string and str fills its %s; the filled part is coloured and enlarged.
        // The span begins at the last %s of the unformatted desc, so the offsets hold as long as
        // no format specifier comes before it. For "Save up to %s yuan" and "10", the index is 11
        // and the span covers 11..13, which is "10". Without %s, desc is shown as is; if either
        // argument is empty, the view is hidden.
        if (TextUtils.isEmpty(desc) || TextUtils.isEmpty(str)) {
            maxDiscountView.setVisibility(View.GONE);
        } else {
            int index = desc.lastIndexOf("%s");
            if (index >= 0) {
                SpannableString spannableString = new SpannableString(String.format(desc, str));
                spannableString.setSpan(new ForegroundColorSpan(0xFFFFA200), index, index + str.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(DimenUtils.scaleX(32)), index, index + str.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                maxDiscountView.setText(spannableString);
            } else {
                maxDiscountView.setText(desc);
            }
            maxDiscountView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Has one row per appList entry. The view type is 0 for coltype 1 rows and the rcmdtype for
     * all other rows, so rows with different card sizes do not share recycled holders. This
     * matters because each holder keeps the first inner adapter it was given.
     */
    private class VipShopAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater = getLayoutInflater();


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ShopRowViewHolder) holder, position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ShopRowViewHolder createHolder(ViewGroup parent, int viewType) {
            return new ShopRowViewHolder(inflater.inflate(R.layout.item_vip_shop, parent, false));
        }

        public void bindViewHolder(ShopRowViewHolder holder, int position) {
            holder.bindRow(appList.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            try {
                return appList.get(position).getColtype() == 1 ? 0 : appList.get(position).getRcmdtype();
            } catch (Exception e) {
                return super.getItemViewType(position);
            }
        }

        @Override
        public int getItemCount() {
            return appList.size();
        }

        /**
         * Holds the row label and its horizontal item list, and acts as the key listener for every
         * item in that list.
         */
        class ShopRowViewHolder extends RecyclerView.ViewHolder implements View.OnKeyListener {
            TextView markView;
            FitHorizontalGridView rowList;

            public ShopRowViewHolder(View itemView) {
                super(itemView);
                markView = (TextView) itemView.findViewById(R.id.item_vip_shop_name);
                rowList = (FitHorizontalGridView) itemView.findViewById(R.id.item_vip_shop_list);
                rowList.setHorizontalMargin(DimenUtils.scaleX(30));
                rowList.setFocusable(false);
            }

            void bindRow(VipShopTopResponse.ShopList.AppListBean app) {
                if (TextUtils.isEmpty(app.getMark())) {
                    markView.setVisibility(View.GONE);
                } else {
                    markView.setVisibility(View.VISIBLE);
                    markView.setText(app.getMark());
                }
                // On first bind, coltype 1 rows get an ItemRowAdapter. Coltype 2 rows pick large,
                // medium or small cards from rcmdtype 1, 2 or 3, with scaled row heights of 300,
                // 360 or 480. Later binds only swap the items.
                if (app.getColtype() == 1) {
                    if (rowList.getAdapter() == null) {
                        ItemRowAdapter itemRowAdapter = new ItemRowAdapter(inflater, VipShopActivity.this, VipShopActivity.this);
                        itemRowAdapter.setKeyListener(this);
                        rowList.setAdapter(itemRowAdapter);
                    }
                    ((ItemRowAdapter) rowList.getAdapter()).setItems(app.getItems());
                } else if (app.getColtype() == 2) {
                    switch (app.getRcmdtype()) {
                        case 1:
                            if (rowList.getAdapter() == null) {
                                LargeCardAdapter cardAdapter = new LargeCardAdapter(inflater,
                                        VipShopActivity.this, VipShopActivity.this);
                                rowList.setAdapter(cardAdapter);
                                cardAdapter.setKeyListener(this);
                                rowList.getLayoutParams().height = DimenUtils.scaleY(300);
                            }
                            ((LargeCardAdapter) rowList.getAdapter()).setItems(app.getItems());
                            break;
                        case 2:
                            if (rowList.getAdapter() == null) {
                                MediumCardAdapter mediumCardAdapter = new MediumCardAdapter(inflater,
                                        VipShopActivity.this, VipShopActivity.this);
                                mediumCardAdapter.setKeyListener(this);
                                rowList.setAdapter(mediumCardAdapter);
                                rowList.getLayoutParams().height = DimenUtils.scaleY(360);
                            }
                            ((MediumCardAdapter) rowList.getAdapter()).setItems(app.getItems());
                            break;
                        case 3:
                            if (rowList.getAdapter() == null) {
                                SmallCardAdapter smallCardAdapter = new SmallCardAdapter(inflater,
                                        VipShopActivity.this, VipShopActivity.this);
                                smallCardAdapter.setKeyListener(this);
                                rowList.setAdapter(smallCardAdapter);
                                rowList.getLayoutParams().height = DimenUtils.scaleY(480);
                            }
                            ((SmallCardAdapter) rowList.getAdapter()).setItems(app.getItems());
                            break;
                    }
                }
            }

            /**
             * Left on the first item moves focus to the previous sibling of the row list's parent,
             * and Right on the last item moves it to the next sibling; at either end the key is
             * not consumed. Up in the first row goes to the more-points button when that button is
             * visible.
             */
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int pos = rowList.getChildAdapterPosition(v);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && pos == 0) {
                        ViewGroup viewGroup = (ViewGroup) rowList.getParent();
                        ViewGroup viewGroup2 = (ViewGroup) viewGroup.getParent();
                        for (int i = 0; i < viewGroup2.getChildCount(); i++) {
                            if (viewGroup == viewGroup2.getChildAt(i)) {
                                if (i != 0) {
                                    viewGroup2.getChildAt(i - 1).requestFocus();
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && pos == rowList.getAdapter().getItemCount() - 1) {
                        ViewGroup viewGroup = (ViewGroup) rowList.getParent();
                        ViewGroup viewGroup2 = (ViewGroup) viewGroup.getParent();
                        for (int i = 0; i < viewGroup2.getChildCount(); i++) {
                            if (viewGroup == viewGroup2.getChildAt(i)) {
                                if (i != viewGroup2.getChildCount() - 1) {
                                    viewGroup2.getChildAt(i + 1).requestFocus();
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                    } else if (getAdapterPosition() == 0 && moreIntegralView.getVisibility() == View.VISIBLE
                            && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        moreIntegralView.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
