package com.dalvino.mvp.presenter.base;

/**
 * The phone games page's presenter.
 */
public interface GamePresenter {

    /**
     * Loads the kinds again; the page then asks for its first page of games.
     */
    void refresh();

    /**
     * A page of the kind's games (module modid, categories inids) in the order of the sort tab
     * (1 default, 2 updated, 3 rated, 4 popular).
     */
    void requestContent(int page, int tab, String modid, String inids);

    void cancel();
}
