package com.chinamobile.contacts.im.util;

import java.util.Calendar;
import java.util.Date;

/** Time-of-day rules of the reminders. */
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
}
