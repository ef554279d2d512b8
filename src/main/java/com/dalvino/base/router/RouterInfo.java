package com.dalvino.base.router;

import java.io.Serializable;

/**
 * Where a tile, message or advert leads: an intent URI, or else the app to open.
 */
public class RouterInfo implements Serializable {

    private String link;
    private String packageName;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
