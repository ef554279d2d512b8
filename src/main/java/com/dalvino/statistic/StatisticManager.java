package com.dalvino.statistic;

import base.utils.statistics.StatisticsReporter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports what the tab pages show and what is clicked on them, numbering the reports.
 */
public class StatisticManager {

    private static final StatisticManager instance = new StatisticManager();
    private int currentIndex;

    public static StatisticManager getInstance() {
        return instance;
    }

    /**
     * Sends the page's action ("show", "click") on the app id, if any, at the index (the screen
     * shown, or the item clicked).
     */
    public synchronized void report(String page, String appId, String action, int index) {
        currentIndex++;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("page", page);
        params.put("appid", appId == null ? "" : appId);
        params.put("index", String.valueOf(index));
        StatisticsReporter.report("dbsc_home_" + page, action, System.currentTimeMillis(), params);
    }

    /** How many reports have been sent. */
    public synchronized int getCurrentIndex() {
        return currentIndex;
    }
}
