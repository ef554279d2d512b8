package com.dalvino.view;

import android.content.Context;

/**
 * A picture tile with its description along the bottom.
 */
public class TitleDescTile extends BaseTile {

    public TitleDescTile(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        setName(title);
    }
}
