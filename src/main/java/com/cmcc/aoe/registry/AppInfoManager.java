package com.cmcc.aoe.registry;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;

/**
 * The apps registered with the push service and their tokens, kept in the "apps" table and
 * cached in memory. An app is found by its app id or its package name.
 */
public final class AppInfoManager {
	private static AppInfoManager instance;
	private final Context context;
	private final DatabaseHelper2 helper;
	private final LinkedHashMap<String, AppInfo2> apps = new LinkedHashMap<String, AppInfo2>();
	private boolean loaded;

	private AppInfoManager(Context context) {
		this.context = context.getApplicationContext();
		helper = DatabaseHelper2.getInstance(context);
	}

	public static synchronized AppInfoManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppInfoManager(context);
		}
		return instance;
	}

	public synchronized void load() {
		apps.clear();
		Cursor c = helper.getReadableDatabase().query("apps", new String[] {"appid", "pkg_name", "version",
				"token", "primary_appid", "second_appid", "app_key", "extra"}, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				AppInfo2 app = new AppInfo2(c.getString(0), c.getString(2), c.getString(3));
				app.packageName = c.getString(1);
				app.primaryAppId = c.getString(4);
				app.secondAppId = c.getString(5);
				app.appKey = c.getString(6);
				app.extra = c.getString(7);
				app.appName = label(app.packageName);
				apps.put(app.appId, app);
			}
		} finally {
			c.close();
		}
		loaded = true;
	}

	private void ensureLoaded() {
		if (!loaded) {
			load();
		}
	}

	/** The registered app with that app id or package name, or null. */
	public synchronized AppInfo2 getAppInfo(String idOrPackage) {
		if (idOrPackage == null) {
			return null;
		}
		ensureLoaded();
		AppInfo2 app = apps.get(idOrPackage);
		if (app == null) {
			for (AppInfo2 a : apps.values()) {
				if (idOrPackage.equals(a.packageName)) {
					return a;
				}
			}
		}
		return app;
	}

	public synchronized void addAppInfo(AppInfo info) {
		AppInfo2 app;
		if (info instanceof AppInfo2) {
			app = (AppInfo2) info;
		} else {
			app = new AppInfo2(info.appId, null, null);
			app.packageName = info.packageName;
		}
		ensureLoaded();
		app.appName = label(app.packageName);
		apps.put(app.appId, app);
		ContentValues v = new ContentValues();
		v.put("appid", app.appId);
		v.put("pkg_name", app.packageName);
		v.put("version", app.version);
		v.put("token", app.token);
		v.put("primary_appid", app.primaryAppId);
		v.put("second_appid", app.secondAppId);
		v.put("app_key", app.appKey);
		v.put("extra", app.extra);
		helper.getWritableDatabase().insertWithOnConflict("apps", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private String label(String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
		} catch (Exception e) {
			return "";
		}
	}

	public synchronized void updateApp(AppInfo2 app) {
		addAppInfo(app);
	}

	public synchronized void removeAppInfo(String packageName) {
		AppInfo2 app = getAppInfo(packageName);
		if (app != null) {
			apps.remove(app.appId);
			helper.getWritableDatabase().delete("apps", "appid = ?", new String[] {app.appId});
		}
	}

	public synchronized void clear() {
		apps.clear();
		loaded = true;
		helper.getWritableDatabase().delete("apps", null, null);
	}

	/**
	 * Whether the gateway registration sends the full user agent: while no app holds a token
	 * yet, the gateway has not seen this device.
	 */
	public synchronized boolean isUa() {
		ensureLoaded();
		for (AppInfo2 a : apps.values()) {
			if (a.token != null && a.token.length() > 0) {
				return false;
			}
		}
		return true;
	}
}
