package com.dalvino.view;

import android.content.Context;

/**
 * A tile of a colour with its title.
 */
public class TitleTile extends BaseTile {

    public TitleTile(Context context) {
        super(context);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setTitle(String title) {
        setName(title);
    }
}
