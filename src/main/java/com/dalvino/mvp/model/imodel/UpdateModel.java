package com.dalvino.mvp.model.imodel;

import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;

import java.util.List;

/**
 * Where the app updates page's list comes from.
 */
public interface UpdateModel {

    /** Told of the list, or that it could not be had. */
    interface Callback {
        void onLoaded(List<NewUpdateBean> list);

        void onError();
    }

    /**
     * The installed apps that the server has newer versions of, less the ignored ones.
     */
    void loadUpdates(Callback callback);
}
