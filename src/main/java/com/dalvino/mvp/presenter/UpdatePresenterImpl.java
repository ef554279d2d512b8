package com.dalvino.mvp.presenter;

import android.content.Context;

import base.utils.SystemUtils;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.listener.DownloadEntryListener;
import com.dalvino.helper.InstallHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.UpdateHelper;
import com.dalvino.mvp.model.imodel.UpdateModel;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;
import com.dalvino.mvp.presenter.ipresenter.UpdatePresenter;
import com.dalvino.mvp.view.iview.UpdateView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app updates page's presenter over UpdateModel and the downloader.
 */
public class UpdatePresenterImpl implements UpdatePresenter {

    private final UpdateModel model;
    private final UpdateView view;
    private final Context context;
    private final List<NewUpdateBean> items = new ArrayList<>();
    private final DownloadEntryListener downloadListener = this::onDataChanged;

    public UpdatePresenterImpl(UpdateModel model, UpdateView view, Context context) {
        this.model = model;
        this.view = view;
        this.context = context;
    }

    @Override
    public UpdateModel.Callback createCallback(final boolean first) {
        return new UpdateModel.Callback() {
            @Override
            public void onLoaded(List<NewUpdateBean> list) {
                items.clear();
                items.addAll(list);
                showCount();
                if (first && AppConfig.canAutoUpdate && AppConfig.autoUpdateEnabled) {
                    startBatchUpdate();
                }
            }

            @Override
            public void onError() {
                items.clear();
                view.onDownloadStatus("error", null);
            }
        };
    }

    /** Tells the view how many apps are to update, not ignored. */
    private void showCount() {
        int count = 0;
        for (NewUpdateBean item : items) {
            count += item.isIgnore() ? 0 : 1;
        }
        view.onDownloadStatus(items.isEmpty() ? "0" : "list", String.valueOf(count));
    }

    @Override
    public void loadUpdates(UpdateModel.Callback callback) {
        view.showProgress();
        view.hideEmptyState();
        model.loadUpdates(callback);
    }

    @Override
    public void refresh() {
        loadUpdates(createCallback(false));
    }

    @Override
    public void startScan() {
        refresh();
    }

    @Override
    public void registerListener(Context context) {
        DownloadManager.getInstance(context).addListener(downloadListener);
    }

    @Override
    public void unregisterListener(Context context) {
        DownloadManager.getInstance(context).removeListener(downloadListener);
    }

    private void onDataChanged(DownloadEntry entry) {
        for (NewUpdateBean item : items) {
            if (entry.id.equals(item.getAppId())) {
                item.downloadEntry = entry;
                view.refreshList();
            }
        }
    }

    @Override
    public List<NewUpdateBean> getItems() {
        return items;
    }

    @Override
    public NewUpdateBean getItem(int position) {
        return SystemUtils.getItem(items, position);
    }

    @Override
    public void onItemSelected(int position) {
        if (getItem(position) != null) {
            view.showUpdateInfo(getItem(position));
        }
    }

    @Override
    public void closeDetail() {
        view.hideUpdateInfo();
    }

    @Override
    public void openSettings() {
        view.showConfirmPanel(AppConfig.canAutoUpdate);
    }

    @Override
    public void closeConfirmPanel() {
        view.hideConfirmPanel();
    }

    @Override
    public void confirmUpdate() {
        saveAutoUpdate(true);
        startBatchUpdate();
    }

    @Override
    public void cancelUpdate() {
        saveAutoUpdate(false);
    }

    private void saveAutoUpdate(boolean enabled) {
        AppConfig.autoUpdateEnabled = enabled;
        SharePreferenceSaveHelper.saveString(context, "autoUpdate", String.valueOf(enabled));
    }

    @Override
    public void startDownload(int position) {
        NewUpdateBean item = getItem(position);
        if (item != null) {
            item.downloadEntry = item.createEmptyDownloadEntity();
            DownloadManager.getInstance(context).download(item.downloadEntry);
        }
    }

    @Override
    public void resumeDownload(int position) {
        if (getItem(position) != null && getItem(position).downloadEntry != null) {
            DownloadManager.getInstance(context).resume(getItem(position).downloadEntry);
        }
    }

    @Override
    public void cancelDownload(int position) {
        if (getItem(position) != null && getItem(position).downloadEntry != null) {
            DownloadManager.getInstance(context).removeTask(getItem(position).downloadEntry);
        }
    }

    @Override
    public void install(int position) {
        if (getItem(position) != null) {
            InstallHelper.install(context, getItem(position).downloadEntry);
        }
    }

    @Override
    public void ignoreItem(int position) {
        NewUpdateBean item = getItem(position);
        if (item == null) {
            return;
        }
        item.setIgnore(!item.isIgnore());
        if (item.isIgnore()) {
            UpdateHelper.getInstance().addIgnore(item.getAppPackName());
            cancelDownload(position);
        } else {
            UpdateHelper.getInstance().removeIgnore(item.getAppPackName());
        }
        showCount();
    }

    @Override
    public void cancelIgnore(int position) {
        if (getItem(position) != null && getItem(position).isIgnore()) {
            ignoreItem(position);
        }
    }

    /**
     * Downloads each app not ignored whose download is missing or stopped, and installs the
     * downloaded ones.
     */
    @Override
    public void startBatchUpdate() {
        for (NewUpdateBean item : items) {
            DownloadEntry entry = item.downloadEntry;
            if (item.isIgnore()) {
                continue;
            }
            if (entry == null) {
                item.downloadEntry = item.createEmptyDownloadEntity();
                DownloadManager.getInstance(context).download(item.downloadEntry);
            } else if (entry.status == com.dalvino.downloader.entities.DownloadStatus.completed) {
                InstallHelper.install(context, entry, true);
            } else {
                switch (entry.status) {
                    case idle:
                    case paused:
                    case cancelled:
                    case error:
                        DownloadManager.getInstance(context).download(entry);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onInstallFinished(String packageName) {
        for (Iterator<NewUpdateBean> it = items.iterator(); it.hasNext(); ) {
            if (it.next().getAppPackName().equals(packageName)) {
                it.remove();
                showCount();
                return;
            }
        }
    }
}
