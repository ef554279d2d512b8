package com.dalvino.view;

import android.content.Context;

/**
 * An app's tile with its description and its score in stars.
 */
public class AppInfoTile extends AppInstallTile {

    private String desc = "";

    public AppInfoTile(Context context) {
        super(context);
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
        setLine(this.desc);
    }

    public void setStar(int star) {
        StringBuilder stars = new StringBuilder(desc).append(' ');
        for (int i = 0; i < star; i++) {
            stars.append('★');
        }
        setLine(stars.toString());
    }
}
