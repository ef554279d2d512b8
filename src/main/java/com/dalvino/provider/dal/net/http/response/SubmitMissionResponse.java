package com.dalvino.provider.dal.net.http.response;

/**
 * The points a submitted mission gave: its app's name, the points added and the user's total.
 * A code other than 0 tells why none were given.
 */
public class SubmitMissionResponse {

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

        private String addappname;
        private int addrpoints;
        private int rpoints;

        public String getAddappname() {
            return addappname;
        }

        public int getAddrpoints() {
            return addrpoints;
        }

        public int getRpoints() {
            return rpoints;
        }
    }
}
