/*
 * Formats epoch milliseconds, Date and Calendar values into fixed date patterns, several using
 * Chinese year, month and day characters; it also parses pattern strings back into milliseconds
 * and finds the start of a week. Formatters live in static fields created on first use and are
 * shared across calls from both static and instance methods. getSimpleDateFMYearMonthDayHourMinSec
 * hands out the same object that formatYearMonthDayHourMinSec uses. Each SimpleDateFormat here
 * uses the default locale and time zone.
 */
package cn.evledex.iclear.api.utils;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {
	private static final String TAG = TimeUtil.class.getSimpleName();
	private static TimeUtil instance;

	private static SimpleDateFormat sdf_yyyy_M_d_ZN;
	private static SimpleDateFormat sdf_yyyy_MM_dd_HH_mm_ZN;
	private static SimpleDateFormat sdf_yyyy_MM;
	private static SimpleDateFormat sdf_yyyy_MM_dd;
	private static SimpleDateFormat sdf_yyyy_MM_dd_HH;
	private static SimpleDateFormat sdf_M_d;
	private static SimpleDateFormat sdf_M_d_HH_mm;
	private static SimpleDateFormat sdf_yyyy_MM_dd_HH_mm_ss;

	private TimeUtil() {
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards; the formatters
	 * are static, so they do not depend on it.
	 */
	public static TimeUtil getInstance() {
		if (null == instance) {
			instance = new TimeUtil();
		}
		return instance;
	}

	public String formatYearMonthDayZN(long timeM) {
		if (null == sdf_yyyy_M_d_ZN) {
			sdf_yyyy_M_d_ZN = new SimpleDateFormat("yyyy年M月d日");
		}

		// The long is boxed to a Long, which DateFormat.format(Object) treats as epoch
		// milliseconds.
		return sdf_yyyy_M_d_ZN.format(timeM);
	}

	public String formatYearMonthDayHourMinZN(long timeM) {
		if (null == sdf_yyyy_MM_dd_HH_mm_ZN) {
			sdf_yyyy_MM_dd_HH_mm_ZN = new SimpleDateFormat("yyyy年M月d日 HH:mm");
		}

		return sdf_yyyy_MM_dd_HH_mm_ZN.format(timeM);
	}

	public String formatYearMonth(long timeMillis) {
		if (null == sdf_yyyy_MM) {
			sdf_yyyy_MM = new SimpleDateFormat("yyyy-MM");
		}

		return sdf_yyyy_MM.format(timeMillis);
	}

	/**
	 * Takes java.sql.Date, the Date type imported here, and shares the lazily created "yyyy-MM"
	 * formatter with the long overload.
	 */
	public String formatYearMonth(Date date) {
		if (null == sdf_yyyy_MM) {
			sdf_yyyy_MM = new SimpleDateFormat("yyyy-MM");
		}

		return sdf_yyyy_MM.format(date);
	}

	public String formatYearMonthDay(long timeM) {
		if (null == sdf_yyyy_MM_dd) {
			sdf_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
		}

		return sdf_yyyy_MM_dd.format(timeM);
	}

	public String formatYearMonthDay(Date date) {
		if (null == sdf_yyyy_MM_dd) {
			sdf_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
		}

		return sdf_yyyy_MM_dd.format(date);
	}

	public String formatMonthDayHourMins(long timeM) {
		if (null == sdf_M_d_HH_mm) {
			sdf_M_d_HH_mm = new SimpleDateFormat("M月d日 HH:mm");
		}
		return sdf_M_d_HH_mm.format(timeM);
	}

	public String formatMonthDayHourMins(Date date) {
		if (null == sdf_M_d_HH_mm) {
			sdf_M_d_HH_mm = new SimpleDateFormat("M月d日 HH:mm");
		}
		return sdf_M_d_HH_mm.format(date);
	}

	public static String formatYearMonthDayHourMinSec(long timeM) {
		if (null == sdf_yyyy_MM_dd_HH_mm_ss) {
			sdf_yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
		}
		return sdf_yyyy_MM_dd_HH_mm_ss.format(timeM);
	}

	public SimpleDateFormat getSimpleDateFMYearMonthDayHourMinSec() {
		if (null == sdf_yyyy_MM_dd_HH_mm_ss) {
			sdf_yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
		}
		return sdf_yyyy_MM_dd_HH_mm_ss;
	}

	/**
	 * Parses dateString with the given pattern in the default time zone and returns its epoch
	 * milliseconds; on a ParseException the trace is printed and 0 is returned.
	 */
	public static long formatToGMTMilliseconds(String formatStr,
			String dateString) {
		long timeMillis = 0l;
		SimpleDateFormat format = new SimpleDateFormat(formatStr);
		try {
			timeMillis = format.parse(dateString).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeMillis;
	};

	public static long formatToGMTMilliseconds(String dateString) {
		long timeMillis = 0l;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			timeMillis = format.parse(dateString).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeMillis;
	};

	/**
	 * Calendar.MONTH counts from 0, hence the +1: a month index of 8 yields the year followed by
	 * 9月.
	 */
	public String getYearMonthText(Calendar curCalendar) {
		return new StringBuilder().append(curCalendar.get(Calendar.YEAR))
				.append("年")
				.append(curCalendar.get(Calendar.MONTH) + 1)
				.append("月").toString();
	}

	/**
	 * The month is made one-based and padded to two digits by getStandardDateString, so a month
	 * index of 2 appends "03".
	 */
	public String getYearMonthDayText(Calendar curCalendar) {
		StringBuilder dateSb = new StringBuilder();
		dateSb.append(curCalendar.get(Calendar.YEAR)).append("-")
				.append(getStandardDateString(curCalendar.get(Calendar.MONTH) + 1))
				.append("-");
		return dateSb.toString();
	}

	public String formatMonthDay(long timeM) {
		if (null == sdf_M_d) {
			sdf_M_d = new SimpleDateFormat("M月d");
		}
		return sdf_M_d.format(timeM);
	}

	/**
	 * Values below 10 get a leading "0": 7 gives "07", while 12 stays "12".
	 */
	private String getStandardDateString(int date) {
		String result = "";
		if (date < 10) {
			result = "0" + date;
		} else {
			result = date + "";
		}
		return result;
	}

	/**
	 * Returns local midnight of the Sunday that starts the week containing timeL, using the
	 * current time when timeL is 0.
	 */
	public long getOneWeekStart(long timeL) {
		long tS;
		if (timeL == 0l) {
			tS = System.currentTimeMillis();
		} else {
			tS = timeL;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(tS);
		int weekday = cal.get(Calendar.DAY_OF_WEEK);
		DebugLog.d(TAG, "weekday = " + weekday);

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String today = sDateFormat.format(tS);
		DebugLog.d(TAG, "today = " + today);
		long today_l = 0L;
		long start_l = today_l;
		try {
			// Formatting to "yyyy-MM-dd" and parsing back drops the time of day, leaving midnight
			// of that date in the default zone.
			today_l = sDateFormat.parse(today).getTime();
			SimpleDateFormat sdDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			today = sdDateFormat.format(today_l);
			DebugLog.d(TAG, "today confirm = " + today);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so stepping back weekday - 1
			// whole days reaches Sunday; weekday 4 (Wednesday) steps back 3 days. The long last
			// factor widens the product.
			start_l = today_l - (weekday - 1) * 3600 * 1000 * 24l;
			// end_l, midnight seven days after start_l, is only logged.
			long end_l = today_l + (8 - weekday) * 3600L * 1000L * 24L;
			DebugLog.d(TAG, "start day = " + sdDateFormat.format(start_l));
			DebugLog.d(TAG, "end day = " + sdDateFormat.format(end_l));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// If parsing fails, start_l keeps its initial 0.
		return start_l;
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK values 1 to 7 to 周 plus a day character, with 1 as Sunday. Any
	 * other value returns the bare 周 prefix.
	 */
	public String getWeekText(int weekday) {
		String result = "周";
		switch (weekday) {
			case 1 :
				result += "日";
				break;
			case 2 :
				result += "一";
				break;
			case 3 :
				result += "二";
				break;
			case 4 :
				result += "三";
				break;
			case 5 :
				result += "四";
				break;
			case 6 :
				result += "五";
				break;
			case 7 :
				result += "六";
				break;
			default :
				break;
		}
		return result;
	}

}
