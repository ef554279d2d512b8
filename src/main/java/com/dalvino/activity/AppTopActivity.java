/*
 * Builds a ranking screen and fills it with items supplied by a presenter. onCreate sets the skin
 * background, positions the header views, three hidden background panels and a moving item layout,
 * then creates and attaches the presenter before asking it to load. The presenter answers through
 * showList, which reveals the panels, binds the items with TopItemAdapter, turns on the focus
 * frame, wires the click and focus listeners and requests focus after a delay. Clicks are turned
 * into a child position and handed back to the presenter, which is released and dropped in
 * onDestroy.
 */
package com.dalvino.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.nview.DangbeiBaseRelativeLayout;
import base.nview.DangbeiNecessaryMoveLayout;

import com.dalvino.R;
import com.dalvino.adapter.TopItemAdapter;
import com.dalvino.base.utils.image.BitmapLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.mvp.view.iview.AppTopView;
import com.dalvino.mvp.view.iview.MainThreadRunner;
import com.dalvino.mvp.model.imodel.modelBean.AppTopModelBean;
import com.dalvino.mvp.presenter.AppTopPresenter;
import com.dalvino.mvp.presenter.ipresenter.TopPresenter;

import java.util.List;

// 应用榜单页
public class AppTopActivity extends BaseActivity2 implements AppTopView {

    private TopPresenter presenter;
    private ImageView bgImage1, bgImage2, bgImage3;
    private DangbeiNecessaryMoveLayout moveLayout;

    /**
     * Each row is x, y, width and height for one background panel, read in that order into
     * LayoutHelper.createParams. The panels are 485 wide with 60 between them, e.g. 173 + 485 + 60
     * = 718 for the second and 718 + 485 + 60 = 1263 for the third.
     */
    private final int[][] itemBounds = {{173,200,485,790},{718,200,485,790},{1263,200,485,790}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);
        Bitmap bg = BitmapLoader.loadResource(R.drawable.skin);
        findViewById(R.id.activity_top_root).setBackgroundDrawable(new BitmapDrawable(bg));
        initViews();
        // attach runs on the concrete AppTopPresenter, so it must come after initPresenter has set
        // the field and before requestData starts a load.
        initPresenter();
        ((AppTopPresenter) presenter).attach(this, this);
        requestData();
    }

    private void requestData() {
        post(() -> presenter.load());
    }

    private void initPresenter() {
        presenter = new AppTopPresenter();
    }

    private void initViews() {
        RelativeLayout root = (RelativeLayout) findViewById(R.id.activity_top_root);

        // 左上角箭頭
        ImageView arrow = (ImageView) findViewById(R.id.activity_top_arrow);
        root.updateViewLayout(arrow, LayoutHelper.createParams(60, 50, 20, 32, false));

        // 右上角 logo
        ImageView logo = (ImageView) findViewById(R.id.activity_top_logo);
        root.updateViewLayout(logo, LayoutHelper.createParams(1552, 20, 324, 37, false));

        // 大標題
        TextView title = (TextView) findViewById(R.id.activity_top_title);
        DimenUtils.setTextSize(title, 46);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setText("排行榜");
        root.updateViewLayout(title, LayoutHelper.createParams(90, 34, 200, 65, false));

        // 分隔線
        ImageView line = (ImageView) findViewById(R.id.activity_top_line);
        root.updateViewLayout(line, LayoutHelper.createParams(0, 120, AppConfig.screenWidth, 2, false));

        // 三個背景圖
        bgImage1 = (ImageView) findViewById(R.id.activity_top_bg1);
        // The three panels stay invisible until showList runs, so no empty panels are shown before
        // data arrives.
        bgImage1.setVisibility(View.INVISIBLE);
        root.updateViewLayout(bgImage1, LayoutHelper.createParams(itemBounds[0][0], itemBounds[0][1], itemBounds[0][2], itemBounds[0][3], false));
        bgImage2 = (ImageView) findViewById(R.id.activity_top_bg2);
        bgImage2.setVisibility(View.INVISIBLE);
        root.updateViewLayout(bgImage2, LayoutHelper.createParams(itemBounds[1][0], itemBounds[1][1], itemBounds[1][2], itemBounds[1][3], false));
        bgImage3 = (ImageView) findViewById(R.id.activity_top_bg3);
        bgImage3.setVisibility(View.INVISIBLE);
        root.updateViewLayout(bgImage3, LayoutHelper.createParams(itemBounds[2][0], itemBounds[2][1], itemBounds[2][2], itemBounds[2][3], false));

        moveLayout = (DangbeiNecessaryMoveLayout) findViewById(R.id.activity_top_movelayout);
        moveLayout.setScreenWidth(AppConfig.screenWidth);
        moveLayout.setRightMargin(DimenUtils.scaleX(150));
        moveLayout.init();
        moveLayout.setClipChildren(false);
        moveLayout.setClipToPadding(false);
        moveLayout.setScale(true);
        moveLayout.setScaleRate(1f);
        moveLayout.setMoveWithAnimation(true);
        // The focus frame stays off here because its style is only set in showList, once items
        // exist.
        moveLayout.setShowFocus(false);
        root.updateViewLayout(moveLayout, LayoutHelper.createParams(0, 140, -2, 940, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before the field is cleared, so it is still reachable while it
        // releases.
        presenter.release();
        presenter = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void showList(List<AppTopModelBean> arr, String handleInterval) {
        // 背景圖 show
        bgImage1.setVisibility(View.VISIBLE);
        bgImage2.setVisibility(View.VISIBLE);
        bgImage3.setVisibility(View.VISIBLE);
        // 呈現 item
        new TopItemAdapter(this, arr).bind(moveLayout);
        // 焦點視覺設定
        int marginX = DimenUtils.scaleX(43);
        int marginY = DimenUtils.scaleY(40);
        int focusOffset = DimenUtils.scaleX(66);
        moveLayout.setFocusStyle(R.drawable.focus,
                66,
                focusOffset,
                192,
                192,
                marginX,
                marginY,
                marginX,
                marginY);
        moveLayout.setShowFocus(true);
        moveLayout.setOnChildClickListener(childClickListener);
        moveLayout.setOnChildFocusChangeListener(childFocusListener);
        MainThreadRunner.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Focus is requested 200 ms after binding rather than at once, through
                // MainThreadRunner.
                moveLayout.requestFocus();
            }
        }, 200L);
    }

    @Override
    public void showError() {
        ToastHelper.show(this, "跳转详情页失败!");
    }

    private final DangbeiBaseRelativeLayout.OnChildClickListener childClickListener = new DangbeiBaseRelativeLayout.OnChildClickListener() {
        @Override
        public void onChildClickListener(View childView) {
            // The index is the child's position inside moveLayout, and the presenter gets it
            // together with this activity.
            int index = moveLayout.getPosition(childView);
            presenter.onItemClick(index, AppTopActivity.this);
        }
    };

    /**
     * Toggles the selected state of an item's label. It looks for the first-item label id first
     * and then the normal label id, and does nothing for a null view or when neither label exists.
     * Any exception is swallowed, so a failed lookup never breaks focus handling.
     */
    private final DangbeiBaseRelativeLayout.OnChildFocusChangeListener childFocusListener = (view, hasFocus) -> {
        if (view == null) {
            return;
        }
        try {
            View label = view.findViewById(R.id.activity_top_item_first_label);
            if (label == null) {
                label = view.findViewById(R.id.activity_top_item_normal_label);
                if (label == null) {
                    return;
                }
            }
            label.setSelected(hasFocus);
        } catch (Exception ignored) {}
    };
}
