package com.dalvino.provider.dal.net.http.response;

import com.dalvino.provider.dal.db.model.User;

/**
 * The server's answer with a user; code 0 when it holds one.
 */
public class UserResponse {

    private int code;
    private User data;

    public int getCode() {
        return code;
    }

    public User getData() {
        return data;
    }
}
