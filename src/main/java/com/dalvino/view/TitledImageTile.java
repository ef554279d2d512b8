package com.dalvino.view;

import android.content.Context;

/**
 * A picture tile with its title along the bottom.
 */
public class TitledImageTile extends BaseTile {

    public TitledImageTile(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        setName(title);
    }
}
