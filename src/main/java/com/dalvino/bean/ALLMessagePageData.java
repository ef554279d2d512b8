package com.dalvino.bean;

import java.util.List;

/**
 * The server's messages and its message version; version 0 means there are none to show.
 */
public class ALLMessagePageData {

    private int version;
    private List<MessageData> list;

    public int getVersion() {
        return version;
    }

    public List<MessageData> getList() {
        return list;
    }
}
