package com.zentezo.yellowpage.statistics;

import android.content.Context;

import com.zentezo.yellowpage.db.CacheDao;
import com.zentezo.yellowpage.main.AppTasks;

/**
 * Usage log of the yellow page: each page view, click, search and city change is appended as one
 * line ("time|kind|values...") to the log file that DataModel.uploadLogs sends.
 */
public final class StatisticsLogger {

	public static final String LOG_FILE = "asp_yp_stat.log";

	private StatisticsLogger() {
	}

	public static void logPage(String page, String id, String lastPage, String keyword) {
		append("page", page, id, lastPage, keyword);
	}

	public static void logEvent(String event, String type, String page, String value) {
		append("event", event, type, page, value);
	}

	public static void logClick(String page, String action, String value) {
		append("click", page, action, value);
	}

	public static void logSearchKeyword(String page, String keyword) {
		append("search", page, keyword);
	}

	public static void logCityChange(String page, String provinceName, String cityName) {
		append("city", page, provinceName, cityName);
	}

	private static synchronized void append(String kind, String... values) {
		Context context = AppTasks.getContext();
		if (context == null) {
			return;
		}
		StringBuilder line = new StringBuilder().append(System.currentTimeMillis()).append('|').append(kind);
		for (String v : values) {
			line.append('|').append(v == null ? "" : v);
		}
		CacheDao cache = CacheDao.getInstance(context);
		String old = cache.get(LOG_FILE);
		cache.put(LOG_FILE, (old == null ? "" : old) + line + "\n");
	}
}
