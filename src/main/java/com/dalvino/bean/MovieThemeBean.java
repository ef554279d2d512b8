package com.dalvino.bean;

import java.util.List;

/**
 * A movie theme: its title, its picture and its films, each as the film rankings give a film.
 */
public class MovieThemeBean {
    private String title;
    private String background_img;
    private List<NewHotFilmBean> list;

    public String getTitle() {
        return title;
    }

    public String getBackground_img() {
        return background_img;
    }

    public List<NewHotFilmBean> getList() {
        return list;
    }
}
