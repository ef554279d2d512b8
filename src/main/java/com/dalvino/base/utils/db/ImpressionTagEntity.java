package com.dalvino.base.utils.db;

/**
 * An impression tag that the user picked for an app, with the count it had then.
 */
public class ImpressionTagEntity {

    /** "appId-tagId". */
    public final String key;
    public final String appId;
    public final String tagId;
    public final String name;
    public final int count;
    public final boolean selected;

    public ImpressionTagEntity(String key, String appId, String tagId, String name, int count, boolean selected) {
        this.key = key;
        this.appId = appId;
        this.tagId = tagId;
        this.name = name;
        this.count = count;
        this.selected = selected;
    }
}
