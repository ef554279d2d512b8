package com.dalvino.provider.dal.db.model;

/**
 * The signed-in user: a guest account made for the device, with its points. islock "0" lets the
 * user earn points.
 */
public class User {

    private Long userId;
    private String nickname;
    private String islock;
    private String rpoints;

    public Long getUserId() {
        return userId == null ? 0L : userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIslock() {
        return islock;
    }

    public String getRpoints() {
        return rpoints == null ? "0" : rpoints;
    }

    public void setRpoints(String rpoints) {
        this.rpoints = rpoints;
    }

    /**
     * Takes what the other user holds over this one's.
     */
    public void freshUser(User user) {
        if (user == null || user == this) {
            return;
        }
        if (user.userId != null) {
            userId = user.userId;
        }
        if (user.nickname != null) {
            nickname = user.nickname;
        }
        if (user.islock != null) {
            islock = user.islock;
        }
        if (user.rpoints != null) {
            rpoints = user.rpoints;
        }
    }
}
