/*
 * Hosts a screen of recommended installs, split into three titled categories over one focusable
 * grid. onCreate lays out the titles and grid, then setup builds the presenter, which loads and
 * requests data and fills the grid through the bindContent and setBackground callbacks. A
 * broadcast receiver, registered in setup and unregistered in onDestroy, passes each installed
 * package name to the presenter. A delayed focus request on the first resume moves focus to the
 * grid.
 */
package com.dalvino.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.nview.DangbeiBaseRelativeLayout;
import base.nview.DangbeiNecessaryMoveLayout;
import base.utils.AppUninstallUtils;

import com.dalvino.R;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.mvp.model.imodel.NecessaryCategoryTitles;
import com.dalvino.mvp.presenter.NecessaryInstallPresenter;
import com.dalvino.mvp.view.install.INecessaryInstallView;

public class NewNecessaryInstallActivity extends BaseActivity2 implements DangbeiBaseRelativeLayout.OnChildClickListener,
        INecessaryInstallView {

    private NecessaryInstallPresenter presenter;
    private DangbeiNecessaryMoveLayout moveLayout;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_necessary_install);
        // Views are looked up before setup, because the presenter's callbacks use moveLayout.
        initViews();
        setup();
    }

    private void setup() {
        presenter = new NecessaryInstallPresenter(this);
        presenter.create(this);
        handler = new Handler();
        presenter.initData();
        presenter.requestData();
        receiver = new InstallReceiver();
        // Only broadcasts with exactly this action reach the receiver.
        registerReceiver(receiver, new IntentFilter("com.dangbei.INecessaryInstallModel"));
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        // Works only because setup, which always runs in onCreate, registered the receiver;
        // unregistering a receiver that was never registered throws.
        unregisterReceiver(receiver);
        System.gc();
        super.onDestroy();
    }

    private void initViews() {
        TextView tv1 = (TextView) findViewById(R.id.tv_yingyin);
        // Titles are indexed first by the configured language, then by category column 0 to 2.
        tv1.setText(NecessaryCategoryTitles.TITLES[AppConfig.language][0]);
        tv1.setLayoutParams(LayoutHelper.createParams(126, 336, -1, -1, false));
        // setTextSize(float) takes sp, so the scaled pixel size is divided by scaledDensity; for
        // example, 60 px at scaledDensity 1.5 gives 40 sp, which draws as 60 px.
        tv1.setTextSize(DimenUtils.scaleTextSize(40) / getResources().getDisplayMetrics().scaledDensity);

        TextView tv2 = (TextView) findViewById(R.id.tv_youxi);
        tv2.setText(NecessaryCategoryTitles.TITLES[AppConfig.language][1]);
        tv2.setLayoutParams(LayoutHelper.createParams(756, 336, -1, -1, false));
        tv2.setTextSize(DimenUtils.scaleTextSize(40) / getResources().getDisplayMetrics().scaledDensity);

        TextView tv3 = (TextView) findViewById(R.id.tv_yingyong);
        tv3.setText(NecessaryCategoryTitles.TITLES[AppConfig.language][2]);
        tv3.setLayoutParams(LayoutHelper.createParams(1373, 336, -1, -1, false));
        tv3.setTextSize(DimenUtils.scaleTextSize(40) / getResources().getDisplayMetrics().scaledDensity);

        moveLayout = (DangbeiNecessaryMoveLayout) findViewById(R.id.dbml_main);
        // Clipping is turned off so children and focus drawing can extend past the layout's
        // bounds.
        moveLayout.setClipChildren(false);
        moveLayout.setClipToPadding(false);
        moveLayout.setScaleRate(1.0f);
    }

    @Override
    public void bindContent() {
        // The stored background URL defaults to an empty string, so the image is loaded only when
        // a URL was saved.
        if (!TextUtils.isEmpty((String) AppUninstallUtils.get("INecessaryInstallModel_zjbb_bg", ""))) {
            ImageLoader.load((String) AppUninstallUtils.get("INecessaryInstallModel_zjbb_bg", ""), (ImageView) findViewById(R.id.iv_bg), 0);
        }

        // The adapter is attached before the focus style and click listener are set, and the
        // presenter is told the content is ready only after all of them.
        presenter.attachAdapter(moveLayout);
        moveLayout.setFocusStyle(R.drawable.focus,
                60, DimenUtils.scaleX(60),
                192, 192,
                DimenUtils.scaleX(47), DimenUtils.scaleX(47),
                DimenUtils.scaleX(7), DimenUtils.scaleX(48));
        moveLayout.setShowFocus(true);
        moveLayout.setOnChildClickListener(this);
        presenter.onContentReady();
    }

    @Override
    public void onChildClickListener(View v) {
        // Turns the clicked child into its grid position, which is what the presenter handles.
        presenter.onClick(moveLayout.getPosition(v));
    }

    @Override
    public void setBackground(String url) {
        ImageLoader.load(url, (ImageView) findViewById(R.id.iv_bg), 0);
    }

    boolean focusRequested;

    @Override
    protected void onResume() {
        // Request focus on the grid once, after the first layout pass
        if (!focusRequested && handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveLayout.requestFocus();
                }
            }, 500L);
            // The flag is set only when a request is posted, so later resumes post nothing.
            focusRequested = true;
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private InstallReceiver receiver;

    /** Forwards the installed package name ("pm" extra) to the presenter. */
    class InstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // By default onReceive runs on the main thread, so the presenter gets the package name
            // on the UI thread.
            presenter.appInstalled(intent.getStringExtra("pm"));
        }
    }
}
