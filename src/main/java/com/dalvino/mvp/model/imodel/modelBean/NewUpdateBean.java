package com.dalvino.mvp.model.imodel.modelBean;

import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.leanbackmodule.update.BaseUpdateDownBean;

/**
 * An installed app with a newer version on the server, as the update pages show it: the
 * server's version, the installed one, whether its update is ignored, and its download.
 */
public class NewUpdateBean extends BaseUpdateDownBean {

    public boolean isIgnore;
    /** A cancel of its download was asked for and has not yet been told. */
    public boolean isCancelling;
    private String localVersion;
    private final UpdateAppDetailBean updateAppDetailBean;

    public NewUpdateBean(UpdateAppDetailBean updateAppDetailBean) {
        this.updateAppDetailBean = updateAppDetailBean;
    }

    public UpdateAppDetailBean getUpdateAppDetailBean() {
        return updateAppDetailBean;
    }

    public String getAppId() {
        return updateAppDetailBean.getAppid();
    }

    @Override
    public String getAppIdStr() {
        return updateAppDetailBean.getAppid();
    }

    public String getAppPackName() {
        return updateAppDetailBean.getBaoming();
    }

    @Override
    public String getPackName() {
        return updateAppDetailBean.getBaoming();
    }

    @Override
    public String getVersionName() {
        return updateAppDetailBean.getBanben();
    }

    @Override
    public String getVersionCode() {
        return updateAppDetailBean.getBbh();
    }

    public boolean isIgnore() {
        return isIgnore;
    }

    public void setIgnore(boolean ignore) {
        isIgnore = ignore;
    }

    public void setCancelling(boolean cancelling) {
        isCancelling = cancelling;
    }

    public String getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    @Override
    public DownloadEntry createEmptyDownloadEntity() {
        UpdateAppDetailBean b = updateAppDetailBean;
        return new DownloadEntry(b.getAppid(), b.getDburl(), b.getApptitle(), b.getAppico(), b.getBaoming(), b.getMd5v(), 0, null, null);
    }
}
