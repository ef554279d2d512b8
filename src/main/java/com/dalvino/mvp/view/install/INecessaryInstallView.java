package com.dalvino.mvp.view.install;

/**
 * The must-have apps page as its presenter sees it.
 */
public interface INecessaryInstallView {

    /**
     * The apps have arrived: the page shows its stored background and lets the presenter fill
     * the grid.
     */
    void bindContent();

    /**
     * Shows the background image at this address.
     */
    void setBackground(String url);
}
