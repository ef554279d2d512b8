package com.dalvino.helper;

import android.content.Context;

import base.utils.statistics.StatisticsReporter;

/**
 * Records the clicks on a detail page's parts in the statistics.
 */
public class ClickRecordHelper {

    /**
     * @param eventId the part clicked, such as "detail_downbtn"
     */
    public static void record(Context context, String appId, String packageName, String eventId) {
        StatisticsReporter.report("dbsc_detail_click", eventId, System.currentTimeMillis(),
                StatisticsReporter.buildDetailParams(eventId, appId, packageName, "", ""));
    }
}
