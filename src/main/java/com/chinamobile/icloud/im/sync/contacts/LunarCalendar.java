package com.chinamobile.icloud.im.sync.contacts;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;

import java.util.Calendar;

/** Converts a lunar (Chinese calendar) birthday to its solar date, for contact events. */
public class LunarCalendar {

    /** The lunar year counted the way ICU does: gregorian year + 2637. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    /**
     * month is 1-12, leap tells a leap month. Returns {year, month, day} of the solar date, or
     * {0, 0, 0} for a date that is no lunar date.
     */
    public static int[] convertDate(int year, int month, int day, boolean leap) {
        if (year <= 0 || month < 1 || month > 12 || day < 1 || day > 30) {
            return new int[]{0, 0, 0};
        }
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.clear();
        lunar.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
        lunar.set(ChineseCalendar.MONTH, month - 1);
        lunar.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
        lunar.set(ChineseCalendar.DAY_OF_MONTH, day);
        GregorianCalendar solar = new GregorianCalendar();
        solar.setTimeInMillis(lunar.getTimeInMillis());
        return new int[]{solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH)};
    }
}
