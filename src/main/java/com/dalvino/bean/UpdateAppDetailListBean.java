package com.dalvino.bean;

import java.util.List;

/**
 * The server's list of the installed apps that it has newer versions of.
 */
public class UpdateAppDetailListBean {

    private List<UpdateAppDetailBean> list;

    public List<UpdateAppDetailBean> getList() {
        return list;
    }
}
