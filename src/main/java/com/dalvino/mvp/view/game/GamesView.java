package com.dalvino.mvp.view.game;

import com.dalvino.bean.PhoneGameContentBean;
import com.dalvino.bean.PhoneGameMenuBean;

/**
 * The phone games page.
 */
public interface GamesView {

    void onMenuLoaded(PhoneGameMenuBean bean);

    void onContentLoaded(PhoneGameContentBean bean);

    void onLoadError();

    /** A page came back with no games. */
    void onEmptyData();

    void onLoadFinished();

    void onMessage(String msg);

    void onWarning(String msg);

    void clearData();
}
