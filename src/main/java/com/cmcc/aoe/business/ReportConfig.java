package com.cmcc.aoe.business;

import android.content.Context;

import java.text.SimpleDateFormat;

/**
 * Holds a date format and an eagerly created single instance; the private constructor stops any
 * other instance being made.
 */
public final class ReportConfig {
    private static Context context = null;
    private static String cachedValue = "";
    private static ReportConfig instance = new ReportConfig();
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss");

    private ReportConfig() {

    }
}
