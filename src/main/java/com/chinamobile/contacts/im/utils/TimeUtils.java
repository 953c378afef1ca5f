/*
 * Formats and parses times with a new SimpleDateFormat on each call, so the default time zone and
 * locale apply. It covers full timestamps, relative day labels, weekday names and durations in
 * colon or Chinese unit form.
 */
package com.chinamobile.contacts.im.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    /**
     * Any exception gives an empty string in place of the formatted year/month/day time.
     */
    public static String formatFullDate(long time) {
        String updateTime;
        try {
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            updateTime = format.format(date);
        } catch (Exception e) {
            updateTime = "";
        }
        return updateTime;
    }

    /**
     * Expects "yyyy-MM-dd HH:mm". The part from index 10 on, a space then HH:mm, is kept, and the
     * prefix is replaced with today, yesterday or the day before when the time falls in that span.
     * For example, yesterday at 08:30 gives "昨天 08:30". Null or empty input is returned as it is,
     * and a parse failure returns the input unchanged.
     */
    public static String formatRelativeDay(String strDay) {
        String result;
        if (TextUtils.isEmpty(strDay)) {
            return strDay;
        } else {
            try {
                String strHour = strDay.substring(10);
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                // The lenient Calendar carries day + 1 or day - 2 into the next or previous month,
                // so the midnight boundaries stay correct at month edges.
                c.set(year, month, day + 1, 0, 0, 0);
                long tomorrow = c.getTimeInMillis();
                c.set(year, month, day, 0, 0, 0);
                long today = c.getTimeInMillis();
                c.set(year, month, day - 1, 0, 0, 0);
                long yesterday = c.getTimeInMillis();
                c.set(year, month, day - 2, 0, 0, 0);
                long beforeYesterday = c.getTimeInMillis();
                Date rday = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(strDay);
                long tday = rday.getTime();
                if (tday >= today && tday < tomorrow) {
                    result = "今天" + strHour;
                } else if (tday >= yesterday && tday < today) {
                    result = "昨天" + strHour;
                } else if (tday >= beforeYesterday && tday < yesterday) {
                    result = "前天" + strHour;
                } else {
                    result = strDay;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = strDay;
            }
            return result;
        }
    }

    /**
     * Returns strDay unchanged on every path; a string shorter than ten characters makes substring
     * throw, which is logged before the same value is returned.
     */
    public static String normalizeTime(String strDay) {
        try {
            if (TextUtils.isEmpty(strDay)) {
                return strDay;
            }
            strDay.substring(10);
            return strDay;
        } catch (Exception e) {
            e.printStackTrace();
            return strDay;
        }
    }

    /**
     * Formats the epoch-millisecond string to whole seconds and parses it back, which drops the
     * milliseconds, so "1500" becomes a Date at 1000 ms. A string that is not a number throws
     * NumberFormatException.
     */
    public static Date parseDateTime(String dateTime) {
        long times = Long.parseLong(dateTime);
        Date actionDate = new Date(times);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestr = sdf.format(actionDate);
        Date now = sdf.parse(timestr, new ParsePosition(0));
        return now;
    }

    /**
     * Returns the full weekday name in the default locale for an epoch-millisecond string.
     */
    public static String getWeekdayName(String dateTime) {
        Date time = TimeUtils.parseDateTime(dateTime);
        Calendar calendar = Calendar.getInstance();
        if (null != calendar) {
            calendar.setTime(time);
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
            return sdf.format(calendar.getTime());
        }
        return null;
    }

    /**
     * Fields are not zero-padded: 3725 gives "1:2:5", 65 gives "1:5", 30 gives "0:30", and zero or
     * negative gives "0:0".
     */
    public static String formatDuration(long total_seconds) {
        String result;
        if (total_seconds >= 60) {
            long remain_seconds = total_seconds % 60;
            long total_minutes = total_seconds / 60;
            if (total_minutes >= 60) {
                long remain_minutes = total_minutes % 60;
                long h = total_minutes / 60;
                result = h + ":" + remain_minutes + ":" + remain_seconds;
            } else {
                result = total_minutes + ":" + remain_seconds;
            }
        } else if (total_seconds <= 0) {
            result = "0:0";
        } else {
            result = "0:" + total_seconds;
        }
        return result;
    }

    /**
     * Uses the same split as formatDuration with Chinese units, so 3725 gives "1小时2分钟5秒" and
     * anything not positive gives "0秒".
     */
    public static String formatSecondsChinese(int total_seconds) {
        String result;
        if (total_seconds <= 0) {
            result = "0秒";
        } else if (total_seconds >= 60) {
            long remain_seconds = total_seconds % 60;
            int total_minutes = total_seconds / 60;
            if (total_minutes >= 60) {
                long remain_minutes = total_minutes % 60;
                long h = total_minutes / 60;
                result = h + "小时" + remain_minutes + "分钟" + remain_seconds + "秒";
            } else {
                result = total_minutes + "分钟" + remain_seconds + "秒";
            }
        } else {
            result = String.valueOf(total_seconds) + "秒";
        }
        return result;
    }

    /**
     * Parses a fourteen-digit yyyyMMddHHmmss string to epoch milliseconds, and throws
     * ParseException when the start of the string does not fit.
     */
    public static long parseCompactTime(String timeStr) throws ParseException {
        return new SimpleDateFormat("yyyyMMddHHmmss").parse(timeStr).getTime();
    }

    public static String formatDateTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
}
