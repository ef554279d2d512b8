package com.dalvino.mvp.presenter.ipresenter;

import android.content.Context;

/**
 * The rankings page's presenter.
 */
public interface TopPresenter {

    /**
     * Loads the columns and hands them to the page.
     */
    void load();

    /**
     * Opens what the tile at the index (among all the columns' tiles) stands for.
     */
    void onItemClick(int index, Context context);

    void release();
}
