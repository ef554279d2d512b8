package com.dalvino.leanbackmodule.mixDetail;

/**
 * One row of the detail page: its type decides the view that shows it.
 */
public class DetailItem {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_UPDATE_NOTE = 2;
    public static final int TYPE_DESCRIPTION = 3;
    public static final int TYPE_SCREENSHOTS = 4;
    public static final int TYPE_RELATED = 5;
    public static final int TYPE_FILMS = 6;
    public static final int TYPE_COMMENTS = 7;
    /** The apps that users of this app also downloaded, shown once a download starts. */
    public static final int TYPE_ALSO_DOWNLOADED = 14;

    public final int type;

    public DetailItem(int type) {
        this.type = type;
    }
}
