package com.dalvino.bean;

import java.io.Serializable;

/**
 * A message from the server: its id, title and text, and whether it has been read (isSave).
 */
public class MessageData implements Serializable {

    private String openid;
    private String title;
    private String content;
    private boolean isSave;

    public String getOpenid() {
        return openid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean getIsSave() {
        return isSave;
    }

    public void setIsSave(boolean isSave) {
        this.isSave = isSave;
    }
}
