package com.dalvino.view;

import android.content.Context;

/**
 * A tile that shows only its background, an entry whose page the tab opens itself.
 */
public class BackgroundTile extends BaseTile {

    public BackgroundTile(Context context) {
        super(context);
    }
}
