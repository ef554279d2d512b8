package com.dalvino.view;

import android.content.Context;

/**
 * The featured tab's button for the updates; the page lays the count over it.
 */
public class UpdateTextTile extends BaseTile {

    public UpdateTextTile(Context context) {
        super(context);
    }

    public void setmBackImg(int resId) {
        setBackgroundResource(resId);
    }
}
