package com.chinamobile.contacts.im.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.chinamobile.contacts.im.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches one SharedPreferences instance per file name for the process. The map is a plain HashMap
 * with no locking.
 */
public class PrefsHelper {

	private static final Map<String, SharedPreferences> cache = new HashMap<String, SharedPreferences>();
	private static Context cacheOwner;

	@SuppressLint("NewApi")
	public static void applyOrCommit(SharedPreferences.Editor editor) {
		// apply() exists from API 9 and writes asynchronously. On older platforms commit() blocks
		// until the write finishes.
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	public static SharedPreferences openPreferences(Context context, String name) {
		// A null context falls back to the application context, so callers may pass null.
		if (context == null) {
			context = App.getInstance().getApplicationContext();
		}

		// The cached files belong to one application; another one (a new test app) starts afresh.
		Context owner = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (owner != cacheOwner) {
			cache.clear();
			cacheOwner = owner;
		}
		SharedPreferences prefs = cache.get(name);
		if (prefs != null) {
			return prefs;
		}

		// MODE_MULTI_PROCESS is only requested above API 10. Because the instance is cached, it is
		// opened once per name and never reopened.
		if (Build.VERSION.SDK_INT > 10) {
			prefs = context.getSharedPreferences(name,
					Context.MODE_MULTI_PROCESS);
		} else {
			prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		}

		cache.put(name, prefs);

		return prefs;
	}

	/** Forgets the cached instance of a file, so the next open reads it again (other processes write it). */
	public static void clearCache(String name) {
		cache.remove(name);
	}
}
