package com.dalvino.ui.downloadmanager.bean;

import com.dalvino.downloader.entities.DownloadEntry;

/**
 * A download in the download manager's grid: the downloader's entry and whether it is selected.
 */
public class DownloadManagerBean {

    private DownloadEntry downloadBean;
    private boolean selected;

    public DownloadEntry getDownloadBean() {
        return downloadBean;
    }

    public void setDownloadBean(DownloadEntry downloadBean) {
        this.downloadBean = downloadBean;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
