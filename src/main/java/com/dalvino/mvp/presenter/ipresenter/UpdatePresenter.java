package com.dalvino.mvp.presenter.ipresenter;

import android.content.Context;

import com.dalvino.mvp.model.imodel.UpdateModel;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;

import java.util.List;

/**
 * The app updates page's presenter: the list, each app's download, ignore and install, and the
 * automatic update setting. Positions are those of getItems.
 */
public interface UpdatePresenter {

    /** The callback that shows a loaded list; first tells the first load. */
    UpdateModel.Callback createCallback(boolean first);

    void loadUpdates(UpdateModel.Callback callback);

    /** Loads the list again. */
    void refresh();

    void startScan();

    /** Hears the downloads while the page is in front. */
    void registerListener(Context context);

    void unregisterListener(Context context);

    List<NewUpdateBean> getItems();

    NewUpdateBean getItem(int position);

    void onItemSelected(int position);

    void closeDetail();

    void openSettings();

    void closeConfirmPanel();

    /** Turns automatic updates on, and starts them. */
    void confirmUpdate();

    /** Turns automatic updates off. */
    void cancelUpdate();

    void startDownload(int position);

    void resumeDownload(int position);

    void cancelDownload(int position);

    void install(int position);

    /** Ignores the app's update, or takes the ignore back. */
    void ignoreItem(int position);

    /** Takes the ignore of the app's update back. */
    void cancelIgnore(int position);

    /** Updates every app not ignored. */
    void startBatchUpdate();

    void onInstallFinished(String packageName);
}
