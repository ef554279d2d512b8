package com.dalvino.mvp.view.iview;

import com.dalvino.bean.ApkBean;

import java.util.List;

/**
 * The APK manager page as its presenter drives it.
 */
public interface ApkManagerView extends PresenterCallback {

    void showLoading();

    void hideLoading();

    /** Shows what the scan is looking through. */
    void showScanMessage(String message);

    void hideScanMessage();

    void showEditViews();

    void showApks(List<ApkBean> apks);

    void notifyDataChanged();

    void updatePage(int size, int pos);

    void updateCheckedCount(int count);

    void showEditMode(boolean edit);

    /** No APK is left, or the scan was stopped: the message, with a retry. */
    void showEmpty(String message);
}
