package com.dalvino.mvp.model.imodel;

/**
 * The titles of the must-have page's three columns (video, games, apps), by AppConfig.language
 * (0 simplified, 1 traditional Chinese) and then by column.
 */
public class NecessaryCategoryTitles {

    public static final String[][] TITLES = {
            {"影音必备", "游戏必备", "应用必备"},
            {"影音必備", "遊戲必備", "應用必備"}
    };
}
