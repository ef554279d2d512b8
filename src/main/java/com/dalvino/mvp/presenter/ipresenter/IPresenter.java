package com.dalvino.mvp.presenter.ipresenter;

import com.dalvino.mvp.view.iview.PresenterCallback;

/**
 * A presenter, created for its page and destroyed with it.
 */
public interface IPresenter {

    void create(PresenterCallback root);

    void destroy();
}
