package com.dalvino.mvp.presenter;

import android.content.Context;

import base.nview.DangbeiNecessaryMoveLayout;

import com.dalvino.adapter.NecessaryInstallAdapter;
import com.dalvino.bean.NecessaryInstallBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.listener.DownloadEntryListener;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.helper.DownloadAppStatusHelper.IDownloadButtonClickCallback.EnumDownloadButtonClickedAction;
import com.dalvino.helper.InstallHelper;
import com.dalvino.mvp.model.NecessaryInstallModel;
import com.dalvino.mvp.view.install.INecessaryInstallView;
import com.dangbei.www.okhttp.callback.ResultCallback;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

/**
 * Runs the must-have apps page: fills its grid from the model, shows each app's state on its
 * tile, and on OK opens an installed app or downloads the app, which is installed when its
 * download is done.
 */
public class NecessaryInstallPresenter implements DownloadEntryListener {

    private final INecessaryInstallView view;
    private Context context;
    private NecessaryInstallModel model;
    private DownloadAppStatusHelper statusHelper;
    private NecessaryInstallAdapter adapter;
    /** Download ids whose finished file has been handed to the installer. */
    private final Set<String> installing = new HashSet<>();

    public NecessaryInstallPresenter(INecessaryInstallView view) {
        this.view = view;
    }

    /**
     * Joins the presenter to the page, from which apps are opened and installed.
     */
    public void create(Context context) {
        this.context = context;
        model = new NecessaryInstallModel(context);
        statusHelper = new DownloadAppStatusHelper(context);
    }

    /**
     * Starts following the downloads and the installs of apps.
     */
    public void initData() {
        DownloadManager.getInstance(context).addListener(this);
        model.watchInstalls();
    }

    /**
     * Asks for the apps; the page binds them, then shows the background if it has changed.
     */
    public void requestData() {
        model.request(new ResultCallback<NecessaryInstallBean>() {
            @Override
            public void onSuccess(NecessaryInstallBean response) {
                view.bindContent();
                if (model.keepBackground(response.getBg())) {
                    view.setBackground(response.getBg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    public void attachAdapter(DangbeiNecessaryMoveLayout layout) {
        adapter = new NecessaryInstallAdapter(context, model.getColumns());
        adapter.bind(layout);
    }

    /**
     * Shows each app's state on its tile.
     */
    public void onContentReady() {
        for (int i = 0; model.getApp(i) != null; i++) {
            refresh(i);
        }
    }

    /**
     * OK on a tile: opens, pauses, resumes or installs as the app's state asks, or starts its
     * download.
     */
    public void onClick(final int position) {
        final NecessaryInstallBean.App app = model.getApp(position);
        if (app == null) {
            return;
        }
        statusHelper.onButtonClick(app.getPackagename(), app.getId(), null, null, action -> {
            if (action == EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doStart) {
                DownloadManager.getInstance(context).download(new DownloadEntry(String.valueOf(app.getId()), app.getDownurl(),
                        app.getTitle(), app.getIcon(), app.getPackagename(), app.getMd5(), app.getSize(), null, null));
            }
            refresh(position);
        }, true);
    }

    /**
     * The package has been installed: its tiles show it.
     */
    public void appInstalled(String packageName) {
        for (int position : model.find(null, packageName)) {
            refresh(position);
        }
    }

    /**
     * A download has changed: its tiles show it, and a finished one is installed once.
     */
    @Override
    public void onDataChanged(DownloadEntry entry) {
        if (entry.status != DownloadStatus.completed) {
            installing.remove(entry.id);
        } else if (!model.find(entry.id, null).isEmpty() && installing.add(entry.id)) {
            InstallHelper.install(context, entry, true);
        }
        for (int position : model.find(entry.id, null)) {
            refresh(position);
        }
    }

    public void release() {
        DownloadManager.getInstance(context).removeListener(this);
        model.release();
    }

    private void refresh(int position) {
        NecessaryInstallBean.App app = model.getApp(position);
        if (adapter != null) {
            adapter.setLabel(position, statusHelper.getButtonLabel(app.getPackagename(), app.getId(), null));
        }
    }
}
