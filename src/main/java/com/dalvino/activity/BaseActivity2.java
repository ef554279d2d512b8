package com.dalvino.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.NetErrorDirectionRelativeLayout;

/**
 * Base of the pages that are built from views rather than a BaseScreen: with no current screen,
 * BaseActivity leaves the D-pad keys to the focused view.
 */
public class BaseActivity2 extends BaseActivity {

    private NetErrorDirectionRelativeLayout.OnRetryListener onRetryListener;
    private NProgressBar loadingView;
    private NetErrorDirectionRelativeLayout errorView;

    /**
     * Told when the retry button of the page's error view is pressed; the error view then goes.
     */
    public void setOnRetryListener(NetErrorDirectionRelativeLayout.OnRetryListener listener) {
        onRetryListener = listener;
    }

    /**
     * Shows the loading wheel over the page.
     */
    public void showLoading() {
        if (loadingView == null) {
            loadingView = new NProgressBar(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(loadingView,
                    LayoutHelper.createParams(910, 490, 100, 100));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the network error view over the page, with the message, and gives it the focus.
     */
    public void showError(String message) {
        if (errorView == null) {
            errorView = new NetErrorDirectionRelativeLayout(this);
            errorView.setup();
            errorView.setClickListener(() -> {
                errorView.setVisibility(View.GONE);
                if (onRetryListener != null) {
                    onRetryListener.onRetry();
                }
            });
            ((ViewGroup) findViewById(android.R.id.content)).addView(errorView);
        }
        ((TextView) errorView.getChildAt(0)).setText(message);
        errorView.setVisibility(View.VISIBLE);
        errorView.requestFocus();
    }

    /**
     * Whether the error view, with its message and retry button, is showing.
     */
    public boolean isRetryShowing() {
        return errorView != null && errorView.getVisibility() == View.VISIBLE;
    }

    /**
     * The page's list has items again: the error view goes, so the list keeps the focus.
     */
    public void listFocus() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the work on the main thread after the work already queued there.
     */
    protected void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
