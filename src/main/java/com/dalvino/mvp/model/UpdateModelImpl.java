package com.dalvino.mvp.model;

import android.content.Context;

import com.dalvino.api.ApiClient;
import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.bean.UpdateAppDetailListBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.helper.UpdateHelper;
import com.dalvino.mvp.model.imodel.UpdateModel;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;
import com.dangbei.www.okhttp.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The app updates page's list from the server, each app with its installed version and its
 * download, if any.
 */
public class UpdateModelImpl implements UpdateModel {

    private final Context context;

    public UpdateModelImpl(Context context) {
        this.context = context;
    }

    @Override
    public void loadUpdates(final Callback callback) {
        // Ignored updates are listed too, marked, so that their ignore can be taken back.
        ApiClient.getUpdateApps("UpdateModelImpl", "", new ResultCallback<UpdateAppDetailListBean>() {
            @Override
            public void onSuccess(UpdateAppDetailListBean response) {
                List<NewUpdateBean> list = new ArrayList<>();
                if (response.getList() != null) {
                    for (UpdateAppDetailBean bean : response.getList()) {
                        NewUpdateBean item = new NewUpdateBean(bean);
                        item.setLocalVersion(UpdateHelper.getInstance().getLocalVersion(context, bean.getBaoming()));
                        item.setIgnore(UpdateHelper.getInstance().getIgnoreList().contains(bean.getBaoming()));
                        item.downloadEntry = DownloadManager.getInstance(context).getEntry(bean.getAppid());
                        list.add(item);
                    }
                }
                callback.onLoaded(list);
            }

            @Override
            public void onError(Call call, Exception e) {
                callback.onError();
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }
}
