package com.dalvino.widget.search.listener;

/**
 * Told of a new keyword to search.
 */
public interface OnSearchKeyWordChangeListener {

    /**
     * @param text the keyword, empty when the input was emptied
     * @param type where it comes from: 3 the phone, 4 an app hot keyword, 5 a film hot keyword,
     *             6 the search view's keyboard
     */
    void onSearchKeyWordChange(CharSequence text, int type);
}
