package com.dalvino.bean;

import java.util.List;

/**
 * A page of the films that a keyword finds, with how many it finds in all.
 */
public class SearchFilmBean {

    private int total;
    private List<Film> list;

    public int getTotal() {
        return total;
    }

    public List<Film> getList() {
        return list;
    }

    public static class Film {
        private String title;
        private String pic;
        /** The film's address, which its page plays. */
        private String url;

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }
}
