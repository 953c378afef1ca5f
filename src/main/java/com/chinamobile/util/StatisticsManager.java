package com.chinamobile.util;

import android.content.Context;

import com.umeng.analytics.AspMobclickAgent;

import java.util.HashMap;

/**
 * The smart-SMS SDK's statistics: each record goes to the app's analytics as an event with its
 * labels.
 */
public class StatisticsManager {

    public static final String MP_CLICK = "MP_CLICK";

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public void record(Context context, String eventId, HashMap<String, String> labels) {
        AspMobclickAgent.onEvent(context, eventId, labels);
    }
}
