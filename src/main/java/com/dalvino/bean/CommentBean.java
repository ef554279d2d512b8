package com.dalvino.bean;

/**
 * A user's comment on an app, as the server lists it; the answer to a posted comment carries
 * its code too (0 taken, 1 refused).
 */
public class CommentBean {

    private int code;
    private String nickname;
    private String content;
    private String time;

    public int getCode() {
        return code;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
