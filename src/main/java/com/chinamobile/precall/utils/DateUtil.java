package com.chinamobile.precall.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Now as yyyyMMddHHmmss, e.g. for a picture's file name. */
    public static String getNowDateTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
