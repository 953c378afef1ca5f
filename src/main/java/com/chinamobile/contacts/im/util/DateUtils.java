package com.chinamobile.contacts.im.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Time-of-day rules of the reminders, and the date/duration texts of the call records. */
public class DateUtils {

	private static final int FIRST_HOUR = 8;
	private static final int LAST_HOUR = 22;

	/** True in the daytime hours (8:00 to 21:59) in which a reminder may pop up. */
	public static boolean isBetweenTwoNumberOfHout(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		return hour >= FIRST_HOUR && hour < LAST_HOUR;
	}

	/** A server time "yyyy-MM-dd HH:mm:ss" (a multi-party call's start). */
	public static Date parse(String text) throws ParseException {
		if (text == null) {
			throw new ParseException("no date", 0);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text);
	}

	/** A date as the call records show it, e.g. "2024年05月01日 09:30". */
	public static String format(Date date) {
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(date);
	}

	/** A duration in seconds as "mm:ss" (or "h:mm:ss" from an hour on); "--" when unknown (negative). */
	public static String format(int seconds) {
		if (seconds < 0) {
			return "--";
		}
		int h = seconds / 3600;
		int m = (seconds % 3600) / 60;
		int s = seconds % 60;
		return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s)
				: String.format(Locale.CHINA, "%02d:%02d", m, s);
	}
}
