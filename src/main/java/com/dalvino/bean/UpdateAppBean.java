package com.dalvino.bean;

/**
 * An installed app that the server has a newer version of.
 */
public class UpdateAppBean {

    public String packageName;

    public UpdateAppBean(String packageName) {
        this.packageName = packageName;
    }
}
