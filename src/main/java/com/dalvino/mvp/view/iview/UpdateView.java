package com.dalvino.mvp.view.iview;

import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;

/**
 * The app updates page (MVP) as its presenter drives it.
 */
public interface UpdateView {

    void showProgress();

    void hideProgress();

    void hideEmptyState();

    /**
     * @param status      the state: "0" nothing to update, "error" the server cannot be reached,
     *                    else the list is shown
     * @param data        the count of apps to update
     */
    void onDownloadStatus(String status, String data);

    void showUpdateInfo(NewUpdateBean upDateBean);

    void hideUpdateInfo();

    /**
     * @param isValid whether the device lets apps update by themselves
     */
    void showConfirmPanel(boolean isValid);

    void hideConfirmPanel();

    void refreshList();

    void onDialogDismiss();
}
