package com.dalvino.bean;

import java.util.List;

/**
 * The film rankings: the recommended film, the four charts' films, and each chart's "more" app.
 */
public class NewHotFilmDataBean {

    private NewHotFilmBean hot;
    private List<List<NewHotFilmBean>> list;
    private List<NewHotFilmMoreAppBean> plays;

    public NewHotFilmBean getHot() {
        return hot;
    }

    public List<List<NewHotFilmBean>> getList() {
        return list;
    }

    public List<NewHotFilmMoreAppBean> getPlays() {
        return plays;
    }
}
