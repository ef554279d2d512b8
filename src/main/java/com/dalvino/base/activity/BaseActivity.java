package com.dalvino.base.activity;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import base.inject.module.ViewerModule;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.base.inject.component.ViewerComponent;
import com.dalvino.base.inject.component.ViewerComponentBuilder;
import com.dalvino.helper.ToastHelper;
import com.wangjiegulu.a.a.d.a;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the pages that a presenter reports to: it is their viewer (toasts, a loading
 * state, listeners told when the page is destroyed) and gives them the component that fills
 * their presenter.
 */
public class BaseActivity extends com.dalvino.activity.BaseActivity implements a {

    /** Cleared by a page that reloads its content by itself. */
    protected boolean needsRefresh = true;
    /** Cleared by a page that paces the D-pad keys itself. */
    protected boolean quickControl = true;

    private final List<com.wangjiegulu.a.a.a.a> destroyListeners = new ArrayList<>();
    private ProgressBar loading;

    /**
     * The component that fills this page's injected fields, with this page as the viewer.
     */
    public ViewerComponent getComponent() {
        return ViewerComponentBuilder.builder().appComponent(DangBeiStoreApplication.getInstance().appComponent)
                .viewerModule(new ViewerModule(this)).build();
    }

    @Override
    public a bind(com.wangjiegulu.a.a.a.a onDestroy) {
        destroyListeners.add(onDestroy);
        return this;
    }

    @Override
    public void showToast(String msg) {
        if (msg != null) {
            ToastHelper.show(this, msg);
        }
    }

    @Override
    public void showLoadingDialog(String msg) {
        if (loading == null) {
            loading = new ProgressBar(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ((ViewGroup) findViewById(android.R.id.content)).addView(loading, params);
        }
    }

    @Override
    public void cancelLoadingDialog() {
        if (loading != null) {
            ((ViewGroup) loading.getParent()).removeView(loading);
            loading = null;
        }
    }

    @Override
    protected void onDestroy() {
        for (com.wangjiegulu.a.a.a.a listener : destroyListeners) {
            listener.onViewerDestroy();
        }
        destroyListeners.clear();
        super.onDestroy();
    }
}
