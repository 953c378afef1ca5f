/*
 * Keeps per-key click counters and daily timestamps in a private preferences file named "config",
 * through one process-wide instance. Counters grow with increaseValue, putKvValue and
 * putSmsFilterValue. The get*Click methods report each positive counter as a map of "type" code
 * and "num" value. isNeedUpdate compares a stored yyyyMMdd date with today. The matching update*
 * methods stamp today's date and delete the counters, which starts a new count and makes the check
 * false for the rest of the day.
 */
package com.draderex.openability.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.draderex.openability.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SharePreManager {

	private SharedPreferences mPref;

	private static SharePreManager mPreManager;

	public static String KV_KEY = "KV_KEY";

	public static String KV_LAST_TIME_KEY = "KV_LAST_TIME_KEY";

	public static String GP_KEY = "GP_KEY";

	public static String GPSFLOW_KEY = "GPSFLOW_KEY";

	public static String GPPACKAGE_KEY = "GPPACKAGE_KEY";

	public static String GBASEINFO_KEY = "GBASEINFO_KEY";

	public static String GBALANCE_KEY = "GBALANCE_KEY";

	public static String YZNL_LAST_TIME_KEY = "YZNL_LAST_TIME_KEY";

	public static String SMSFILTER_KEY = "SMSFILTER_KEY";

	public static String SMSFILTER_LAST_TIME_KEY = "SMSFILTER_LAST_TIME_KEY";

	/**
	 * Type codes sent in each reported map's "type" entry, one per counter key.
	 */
	private String FILE_NAME = "config";

	private String TYPE_KV = "1";

	private String TYPE_GP = "2";

	private String TYPE_GPSFLOW = "3";

	private String TYPE_GPPACKAGE = "4";

	private String TYPE_GBASEINFO = "5";

	private String TYPE_GBALANCE = "6";

	private String TYPE_SMSFILTER = "7";

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	private SharePreManager(Context context) {
		// Only the preferences handle is kept, not the context itself.
		mPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	private void addItem(List<HashMap<String, String>> list, String key,
			String type) {
		// Counters that are missing or not above zero are left out, so a list can come back empty.
		if (isUpZero(getIntegerKeyValue(key, 0))) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", type);
			map.put("num", String.valueOf(getIntegerKeyValue(key, 0)));
			list.add(map);
		}
	}

	/**
	 * Lazy singleton. The context of the first call opens the file, and later contexts are
	 * ignored.
	 */
	public static synchronized SharePreManager getInstance(Context context) {
		if (mPreManager == null) {
			mPreManager = new SharePreManager(context);
		}
		return mPreManager;
	}

	private int getIntegerKeyValue(String key, int defaultInt) {
		int count = mPref.getInt(key, defaultInt);
		Logger.d("getIntegerKeyValue:" + key + ":" + count);
		return count;
	}

	private String getStringKeyValue(String key, String defaultValue) {
		return mPref.getString(key, defaultValue);
	}

	private boolean isExist(String key) {
		return mPref.contains(key);
	}

	private boolean isUpZero(int num) {
		return num > 0;
	}

	private void putIntegerKeyValue(String key, int num) {
		Logger.d("putIntegerKeyValue:" + key + ":" + num);
		// commit() writes synchronously on the calling thread before returning.
		mPref.edit().putInt(key, num).commit();
	}

	private void putStringKeyValue(String key, String value) {
		mPref.edit().putString(key, value).commit();
	}

	private void putValue(String key) {
		// A missing key counts as 0, so the first increment stores 1.
		int currentNum = getIntegerKeyValue(key, 0);
		putIntegerKeyValue(key, currentNum + 1);
	}

	private void removeKeyValue(String key) {
		mPref.edit().remove(key).commit();
	}

	public List<HashMap<String, String>> getKvClick() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		addItem(list, KV_KEY, TYPE_KV);
		return list;
	}

	public List<HashMap<String, String>> getSmsFilterClick() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		addItem(list, SMSFILTER_KEY, TYPE_SMSFILTER);
		return list;
	}

	public List<HashMap<String, String>> getYznlClick() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		addItem(list, GP_KEY, TYPE_GP);
		addItem(list, GPSFLOW_KEY, TYPE_GPSFLOW);
		addItem(list, GPPACKAGE_KEY, TYPE_GPPACKAGE);
		addItem(list, GBASEINFO_KEY, TYPE_GBASEINFO);
		addItem(list, GBALANCE_KEY, TYPE_GBALANCE);
		return list;
	}

	public void increaseValue(String key) {
		putValue(key);
	}

	public boolean isKvNeedUpdate() {
		boolean need = isNeedUpdate(KV_LAST_TIME_KEY);
		Logger.d("isKvNeedUpdate" + need);
		return need;
	}

	/**
	 * The first call for a key stores today's date and returns true. Later calls return false only
	 * when the stored date equals today. A differing date is not overwritten here, so the result
	 * stays true until the matching update* method stamps the new date.
	 */
	public boolean isNeedUpdate(String key) {
		String time = dateFormat.format(new Date());
		boolean need = true;
		if (!isExist(key)) {
			Logger.d("current:" + time);
			putStringKeyValue(key, time);
		} else {
			String lastTime = this.getStringKeyValue(key, "");
			Logger.d("time:" + lastTime);
			if (lastTime.equals(time)) {
				need = false;
			}
		}
		return need;
	}

	public boolean isSmsFilterNeedUpdate() {
		boolean need = isNeedUpdate(SMSFILTER_LAST_TIME_KEY);
		Logger.d("isSmsFilterNeedUpdate" + need);
		return need;
	}

	public boolean isYznlNeedUpdate() {
		boolean need = isNeedUpdate(YZNL_LAST_TIME_KEY);
		Logger.d("isYznlNeedUpdate" + need);
		return need;
	}

	public void putKvValue() {
		putValue(KV_KEY);
	}

	public void putSmsFilterValue() {
		putValue(SMSFILTER_KEY);
	}

	public void updateKv() {
		String time = dateFormat.format(new Date());
		putStringKeyValue(KV_LAST_TIME_KEY, time);
		// Deleting the counter, rather than setting it to 0, also makes getKvClick drop it.
		removeKeyValue(KV_KEY);
	}

	public void updateSmsFilter() {
		String time = dateFormat.format(new Date());
		putStringKeyValue(SMSFILTER_LAST_TIME_KEY, time);
		removeKeyValue(SMSFILTER_KEY);
	}

	public void updateYznl() {
		String time = dateFormat.format(new Date());
		putStringKeyValue(YZNL_LAST_TIME_KEY, time);
		removeKeyValue(GP_KEY);
		removeKeyValue(GPSFLOW_KEY);
		removeKeyValue(GPPACKAGE_KEY);
		removeKeyValue(GBASEINFO_KEY);
		removeKeyValue(GBALANCE_KEY);
	}
}
