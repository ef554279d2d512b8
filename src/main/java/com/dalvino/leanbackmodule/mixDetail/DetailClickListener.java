package com.dalvino.leanbackmodule.mixDetail;

import android.view.View;

/**
 * The buttons of the detail page's header row.
 */
public interface DetailClickListener {

    void onCornerMarkClick(View view, int position);

    void onDownloadClick(View view, int position);

    void onHistoryClick(View view, int position);

    void onClearCacheClick(View view, int position);

    void onCommentClick(View view, int position);
}
