package com.dalvino.widget.search.listener;

/**
 * Asked by the result view for a page of results.
 */
public interface ILoadPageListener {

    /**
     * @param page        the page, from 0
     * @param requestType the kind of request (see SearchResultView.getRequestType)
     */
    void onLoadPage(int page, int requestType);
}
