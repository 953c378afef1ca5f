package com.zentezo.yellowpage.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentezo.yellowpage.utils.Constants;

/** The yellow page's settings: chosen city, search history, location, screen size and update times. */
public class ConfigManager {

	private static final String NAME = "asp_yp_config";
	private static ConfigManager instance;

	private final Context context;
	private SharedPreferences prefs;

	private ConfigManager(Context context) {
		this.context = context;
		load();
	}

	public static synchronized ConfigManager getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new ConfigManager(app);
		}
		return instance;
	}

	/** (Re)reads the stored settings. */
	public void load() {
		prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getServerUrl() {
		return prefs.getString("serverUrl", Constants.SERVER_URL);
	}

	public String getCityName() {
		return prefs.getString("cityName", "广州");
	}

	public void setCityName(String cityName) {
		prefs.edit().putString("cityName", cityName).apply();
	}

	public void setProvinceName(String provinceName) {
		prefs.edit().putString("provinceName", provinceName).apply();
	}

	/** Keywords searched before, newest first, joined by commas; "" when none. */
	public String getSearchHistory() {
		return prefs.getString("searchHistory", "");
	}

	public void setSearchHistory(String history) {
		prefs.edit().putString("searchHistory", history).apply();
	}

	public double getLatitude() {
		return Double.longBitsToDouble(prefs.getLong("latitude", 0));
	}

	public double getLongitude() {
		return Double.longBitsToDouble(prefs.getLong("longitude", 0));
	}

	public void setLocation(double latitude, double longitude) {
		prefs.edit().putLong("latitude", Double.doubleToLongBits(latitude))
				.putLong("longitude", Double.doubleToLongBits(longitude)).apply();
	}

	public void setScreenWidth(int width) {
		prefs.edit().putInt("screenWidth", width).apply();
	}

	public void setScreenHeight(int height) {
		prefs.edit().putInt("screenHeight", height).apply();
	}

	public void setIndexRequestTime(long time) {
		prefs.edit().putLong("indexRequestTime", time).apply();
	}

	/** Whether the city list has been fetched from the data service. */
	public boolean isCityDataSynced() {
		return prefs.getBoolean("cityDataSynced", false);
	}

	public void setCityDataSynced(boolean synced) {
		prefs.edit().putBoolean("cityDataSynced", synced).apply();
	}

	public long getWeeklyUpdateTime() {
		return prefs.getLong("weeklyUpdateTime", 0);
	}

	public void setWeeklyUpdateTime(long time) {
		prefs.edit().putLong("weeklyUpdateTime", time).apply();
	}
}
