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

    public String getPackageName() {
        return packageName;
    }

    /**
     * The intent that the link names, for its target.
     */
    public ActionObject getActionObject() {
        return new ActionObject();
    }

    public class ActionObject {

        /**
         * The target activity's class name as the link gives it ("package/class"), "" when it
         * gives none.
         */
        public String getComponentString() {
            try {
                android.content.ComponentName component = android.content.Intent.parseUri(link, android.content.Intent.URI_INTENT_SCHEME).getComponent();
                return component == null ? "" : component.flattenToString();
            } catch (Exception e) {
                return "";
            }
        }
    }
}
