package com.dalvino.ui.downloadmanager;

import android.widget.AdapterView;
import android.widget.Button;

import base.screen.FocusMidScrollGridView;

import com.dalvino.activity.PageNavigator;
import com.dalvino.api.ApiClient;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.listener.DownloadEntryListener;
import com.dalvino.helper.InstallHelper;
import com.dalvino.ui.downloadmanager.adapter.DownloadManagerAdapter;
import com.dalvino.ui.downloadmanager.bean.DownloadManagerBean;
import com.dalvino.ui.downloadmanager.bean.RecommendAppInDMBean;
import com.dalvino.view.ListMenuDialog;
import com.dangbei.www.okhttp.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The download manager's presenter: the downloader's entries as the page's list, kept up to date
 * from the downloader; each item's action, deleting, selecting; the recommended apps.
 */
public class DownloadManagerPresenter implements DownloadManagerContract.Presenter, DownloadEntryListener {

    private static final String TAG = "DownloadManagerPresenter";

    private DownloadManagerContract.View2 view;
    private DownloadManager manager;
    private FocusMidScrollGridView downloadGrid;
    private ListMenuDialog menu;

    @Override
    public void create(DownloadManagerContract.View2 view) {
        this.view = view;
        manager = DownloadManager.getInstance(view.getActivityContext());
        manager.addListener(this);
    }

    @Override
    public void release() {
        manager.removeListener(this);
        ApiClient.cancel(TAG);
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
        }
    }

    /**
     * The downloader's entries, as the page lists them.
     */
    @Override
    public void loadDownloads() {
        List<DownloadManagerBean> list = new ArrayList<>();
        for (DownloadEntry entry : manager.queryAll()) {
            DownloadManagerBean bean = new DownloadManagerBean();
            bean.setDownloadBean(entry);
            list.add(bean);
        }
        view.onDownloadsLoaded(list);
    }

    @Override
    public void loadRecommendIfSourceApp() {
        StringBuilder packs = new StringBuilder();
        for (DownloadEntry entry : manager.queryAll()) {
            packs.append(packs.length() == 0 ? "" : ",").append(entry.packName);
        }
        ApiClient.requestDownloadRecommend(TAG, packs.toString(), new ResultCallback<RecommendAppInDMBean>() {
            @Override
            public void onSuccess(RecommendAppInDMBean response) {
                if (response != null && response.getList() != null) {
                    view.onRecommendLoaded(response.getList());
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

    @Override
    public void reloadRecommend() {
        loadRecommendIfSourceApp();
    }

    @Override
    public void operateDownload(DownloadEntry entry) {
        switch (entry.status) {
            case completed:
                InstallHelper.install(view.getActivityContext(), entry);
                break;
            case paused:
            case pauseding:
            case error:
            case idle:
                manager.resume(entry);
                break;
            default:
                manager.pause(entry);
                break;
        }
    }

    @Override
    public void deleteDownloadAt(int position) {
        DownloadManagerBean bean = getItemAt(position);
        if (bean != null) {
            delete(bean);
            view.refreshDownloadList();
        }
    }

    private void delete(DownloadManagerBean bean) {
        DownloadEntry entry = bean.getDownloadBean();
        view.getDownloadAdapter().removeItem(bean);
        manager.removeTask(true, entry.url, entry.id);
    }

    @Override
    public void bindMenu(ListMenuDialog dialog) {
        menu = dialog;
    }

    @Override
    public DownloadManagerBean getItemAt(int position) {
        DownloadManagerAdapter adapter = view.getDownloadAdapter();
        return adapter == null ? null : adapter.getItem(position);
    }

    /**
     * Clear-all deletes every download, with its file.
     */
    @Override
    public void bindDeleteAllButton(Button button) {
        button.setOnClickListener(v -> {
            DownloadManagerAdapter adapter = view.getDownloadAdapter();
            if (adapter == null) {
                return;
            }
            for (int i = adapter.getCount() - 1; i >= 0; i--) {
                DownloadEntry entry = adapter.getItem(i).getDownloadBean();
                manager.removeTask(true, entry.url, entry.id);
            }
            view.onClearAllDownloads();
        });
    }

    @Override
    public int getSelectedCount() {
        DownloadManagerAdapter adapter = view.getDownloadAdapter();
        int count = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Deletes the selected downloads and leaves selection mode.
     */
    @Override
    public void deleteSelected() {
        DownloadManagerAdapter adapter = view.getDownloadAdapter();
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (adapter.getItem(i).isSelected()) {
                delete(adapter.getItem(i));
            }
        }
        adapter.setAllSelected(false);
        view.updateChooseView(false, 0);
        view.refreshDownloadList();
    }

    @Override
    public void setDownloadGrid(FocusMidScrollGridView grid) {
        downloadGrid = grid;
    }

    /**
     * OK on a download: in selection mode it checks or unchecks the item, else it opens the
     * item's menu. OK on a recommended app opens its detail page.
     */
    @Override
    public void attachGrid(final FocusMidScrollGridView grid) {
        if (grid != downloadGrid) {
            grid.setOnItemClickListener((parent, v, position, id) -> {
                RecommendAppInDMBean.RecomandAppBean app = (RecommendAppInDMBean.RecomandAppBean) parent.getItemAtPosition(position);
                PageNavigator.openDetail(app.getView(), "download_manager", false, view.getActivityContext(), null);
            });
            return;
        }
        grid.setOnItemClickListener((parent, v, position, id) -> {
            DownloadManagerAdapter adapter = view.getDownloadAdapter();
            if (adapter.isAllSelected()) {
                DownloadManagerBean bean = adapter.getItem(position);
                bean.setSelected(!bean.isSelected());
                adapter.notifyDataSetChanged();
                view.updateChooseView(true, getSelectedCount());
            } else {
                view.showItemMenu(position);
            }
        });
        grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View v, int position, long id) {
                int pages = (parent.getCount() + 2) / 3;
                view.setTitleCount(position / 3 + 1 + "/" + pages);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The page is back in front: the downloads may have changed meanwhile.
     */
    @Override
    public void onWindowFocus(DownloadManagerAdapter adapter) {
        if (adapter != null) {
            loadDownloads();
        }
    }

    /**
     * A download started elsewhere while the page shows: it joins the list.
     */
    @Override
    public void addDownload(DownloadManagerBean bean) {
        loadDownloads();
    }

    /**
     * The downloader's change of an entry: a removed one leaves the list, others show their state.
     */
    @Override
    public void onDataChanged(DownloadEntry entry) {
        DownloadManagerAdapter adapter = view.getDownloadAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            DownloadManagerBean bean = adapter.getItem(i);
            if (bean.getDownloadBean().id.equals(entry.id)) {
                if (entry.status == DownloadStatus.cancelled) {
                    adapter.removeItem(bean);
                } else {
                    bean.setDownloadBean(entry);
                }
                view.refreshDownloadList();
                return;
            }
        }
    }
}
