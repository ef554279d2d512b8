package com.dalvino.helper;

import android.content.Context;

import base.utils.statistics.StatisticsReporter;

/**
 * Reports the update pages' events, each with the app it concerns.
 */
public class StatisticsHelper {

    public static void report(Context context, String appId, String event) {
        StatisticsReporter.report(event, appId, System.currentTimeMillis(), null);
    }
}
