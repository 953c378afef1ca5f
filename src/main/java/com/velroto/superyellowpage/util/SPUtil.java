package com.velroto.superyellowpage.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 黄页SDK的偏好设置读写，与定位器共用 "super_yellowpage" 文件
 */
public class SPUtil {
	private static final String PREFS_NAME = "super_yellowpage";
	private final SharedPreferences prefs;

	public SPUtil(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getStringVal(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putStringVal(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/** 一次写入多个字符串值，keys 与 values 一一对应 */
	public void putStringVal(String[] keys, String[] values) {
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < keys.length; i++) {
			editor.putString(keys[i], values[i]);
		}
		editor.commit();
	}

	public int getIntVal(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void putIntVal(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public long getLongVal(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void putLongVal(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public float getFloatVal(String key, float defValue) {
		return prefs.getFloat(key, defValue);
	}

	public void putFloatVal(String key, float value) {
		prefs.edit().putFloat(key, value).commit();
	}

	/** 一次写入多个浮点值，keys 与 values 一一对应 */
	public void putFloatVal(String[] keys, float[] values) {
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < keys.length; i++) {
			editor.putFloat(keys[i], values[i]);
		}
		editor.commit();
	}

	public boolean getBooleanVal(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBooleanVal(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
