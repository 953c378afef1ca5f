/*
 * Hands out SharedPreferences by file name from a process-wide cache, so each name is opened once
 * and later lookups return the same object. The cache is emptied whenever the caller's application
 * context differs from the last one seen, and a null context falls back to the app's context.
 * preferencesCommit writes with apply on API 9 and up and with commit below that.
 */
package com.chinamobile.contacts.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.chinamobile.contacts.im.App;

import java.util.HashMap;
import java.util.Map;

public class CloudSharedPreferences {
	
	private static final Map<String, SharedPreferences> sharedPreferencesMap = new HashMap<String,SharedPreferences> ();
	private static Context cacheOwner;
	
	@SuppressLint("NewApi")
	public static void preferencesCommit(SharedPreferences.Editor editor) {
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
	
	public static SharedPreferences getSharedPreferences(Context context, String name) {
		
		if (context == null) {
			context = App.getAppContext().getApplicationContext();
		}
		// The cached files belong to one application; another one (a new test app) starts afresh.
		Context owner = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Compared by identity, so only a different Context object resets the cache.
		if (owner != cacheOwner) {
			sharedPreferencesMap.clear();
			cacheOwner = owner;
		}
		SharedPreferences sp = sharedPreferencesMap.get(name);
		if (sp == null) {
			if (Build.VERSION.SDK_INT > 10) {
				sp = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
			}else {
				sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			}
			
			sharedPreferencesMap.put(name, sp);
		}
		return sp;

	}
	
	public static void cleareSPCache(String name) {
		// Storing null makes the next getSharedPreferences call for this name reopen the file
		// instead of using a cached object.
		sharedPreferencesMap.put(name, null);
	}

}
