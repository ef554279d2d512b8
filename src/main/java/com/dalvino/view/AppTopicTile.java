package com.dalvino.view;

import android.content.Context;

/**
 * The topic tile at the top of a tab page's right column: its picture, opened like an editor's
 * pick.
 */
public class AppTopicTile extends AppEditTile {

    public AppTopicTile(Context context) {
        super(context);
        setBackgroundResource(com.dalvino.R.drawable.hottopics_bj_default);
    }
}
