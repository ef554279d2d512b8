package com.dalvino.bean;

/**
 * A category of the third level; reid is the id of its second-level parent.
 */
public class AppClassificationThreeLevelBean {

    private String id;
    private String reid;
    private String name;

    public String getId() {
        return id;
    }

    public String getReid() {
        return reid;
    }

    public String getName() {
        return name;
    }
}
