package com.dalvino.base.utils.db;

/**
 * A value kept as JSON text under its id.
 */
public class GsonEntity {

    private String id;
    private String gsonValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGsonValue() {
        return gsonValue;
    }

    public void setGsonValue(String gsonValue) {
        this.gsonValue = gsonValue;
    }
}
