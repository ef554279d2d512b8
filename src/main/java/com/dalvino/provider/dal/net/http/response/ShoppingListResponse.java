package com.dalvino.provider.dal.net.http.response;

import java.util.List;

/**
 * The points shop's page: the user's title line, avatar and the server's time, and the rows of
 * goods.
 */
public class ShoppingListResponse {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserBean user;
        private List<DiscoverTypeResponse> list;

        public UserBean getUser() {
            return user;
        }

        public List<DiscoverTypeResponse> getList() {
            return list;
        }

        public static class UserBean {
            private String title;
            private String pic;
            /** The server's time, in seconds. */
            private long time;

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public long getTime() {
                return time;
            }
        }
    }
}
