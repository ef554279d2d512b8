package com.dalvino.view;

import android.content.Context;

/**
 * An app's tile with its category and its download count.
 */
public class DownloadTile extends AppInstallTile {

    private String desc = "";

    public DownloadTile(Context context) {
        super(context);
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
        setLine(this.desc);
    }

    public void setDownStr(String downStr) {
        setLine(desc + "  " + (downStr == null ? "" : downStr));
    }
}
