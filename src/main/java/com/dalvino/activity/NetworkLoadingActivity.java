package com.dalvino.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import base.utils.NetworkUtil;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.NetErrorDirectionRelativeLayout;

/**
 * Base of the pages that load from the network: over its content it shows a loading wheel
 * (id activity_loading_progressbar) and, when the network is lost, the network error view, whose
 * retry button brings the page back through onConnected once the network is there.
 */
public class NetworkLoadingActivity extends BaseActivity2 {

    private RelativeLayout frame;
    private NProgressBar loadingView;
    private NetErrorDirectionRelativeLayout networkErrorView;

    /**
     * Puts the view in a frame that the loading wheel and the error view are shown over.
     */
    @Override
    public void setContentView(View view) {
        frame = new RelativeLayout(this);
        frame.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(frame);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new NProgressBar(this);
            loadingView.setId(R.id.activity_loading_progressbar);
            frame.addView(loadingView, LayoutHelper.createParams(910, 490, 100, 100));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public boolean isNetworkErrorViewShowing() {
        return networkErrorView != null && networkErrorView.getVisibility() == View.VISIBLE;
    }

    public void showNetworkErrorView() {
        if (networkErrorView == null) {
            networkErrorView = new NetErrorDirectionRelativeLayout(this);
            networkErrorView.setup();
            networkErrorView.setClickListener(() -> {
                if (NetworkUtil.getInstance().isConnected(this)) {
                    onConnected(false);
                }
            });
            frame.addView(networkErrorView, LayoutHelper.createParams(0, 0, -1, -1));
        }
        networkErrorView.setVisibility(View.VISIBLE);
        networkErrorView.requestFocus();
    }

    public void hideNetworkErrorView() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    public void setNetworkErrorViewLayout(RelativeLayout.LayoutParams params) {
        networkErrorView.setLayoutParams(params);
    }
}
