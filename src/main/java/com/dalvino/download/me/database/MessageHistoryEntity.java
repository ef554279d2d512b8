package com.dalvino.download.me.database;

/**
 * A read message: its id (0 when the server's id is not a number) and title.
 */
public class MessageHistoryEntity {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
