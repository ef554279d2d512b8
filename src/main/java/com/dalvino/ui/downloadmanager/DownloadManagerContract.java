package com.dalvino.ui.downloadmanager;

import android.content.Context;
import android.widget.Button;

import base.screen.FocusMidScrollGridView;

import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.ui.downloadmanager.adapter.DownloadManagerAdapter;
import com.dalvino.ui.downloadmanager.bean.DownloadManagerBean;
import com.dalvino.ui.downloadmanager.bean.RecommendAppInDMBean;
import com.dalvino.view.ListMenuDialog;

import java.util.List;

/**
 * The download manager page (View2) and its presenter.
 */
public interface DownloadManagerContract {

    interface View2 {
        void onDownloadsLoaded(List<DownloadManagerBean> list);

        void onRecommendLoaded(List<RecommendAppInDMBean.RecomandAppBean> list);

        /** Opens the item's menu: its action by its state, and delete. */
        void showItemMenu(int position);

        void refreshDownloadList();

        void updateChooseView(boolean checked, int position);

        void setTitleCount(String s);

        void adjustRetryLayout(String title);

        void showToast(String msg);

        void refreshRecommendAdapter();

        void onClearAllDownloads();

        void onEntryRemoved(String packageName);

        DownloadManagerAdapter getDownloadAdapter();

        Context getActivityContext();
    }

    interface Presenter {
        void create(View2 view);

        void release();

        void loadDownloads();

        void loadRecommendIfSourceApp();

        void reloadRecommend();

        /** The item's action by its state: install when downloaded, go on when paused, else pause. */
        void operateDownload(DownloadEntry entry);

        void deleteDownloadAt(int position);

        void bindMenu(ListMenuDialog dialog);

        DownloadManagerBean getItemAt(int position);

        void bindDeleteAllButton(Button button);

        int getSelectedCount();

        void deleteSelected();

        void setDownloadGrid(FocusMidScrollGridView grid);

        void attachGrid(FocusMidScrollGridView grid);

        void onWindowFocus(DownloadManagerAdapter adapter);

        void addDownload(DownloadManagerBean bean);
    }
}
