package com.dalvino.leanbackmodule.mixDetail.bean;

import java.util.List;

/**
 * A page of an app's comments, as the server lists them.
 */
public class TopicCommentsResp {

    /** The number of comments the app has. */
    public int total;
    public List<Comment> list;

    public static class Comment {
        public String nickname;
        public String content;
        public String score;
        public String time;
    }
}
