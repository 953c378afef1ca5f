/*
 * Static accessors over one private SharedPreferences file holding the auto-sync flag, the last
 * interval type and start time, two sync-mode values and the sync user's Auth fields. Every write
 * uses commit(), which writes synchronously and returns whether it succeeded. Unset values read
 * back as -1, false or null, so callers must treat those as "not saved".
 */
package com.chinamobile.icloud.im.sync.interval.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.chinamobile.icloud.im.sync.model.Auth;

public class IntervalSP {
	public static SharedPreferences getSP(Context context){
		return context.getSharedPreferences("interval_sync_perfence", Context.MODE_PRIVATE);
	}
	
	public static boolean getEnableAutoSync(Context context){
		return getSP(context).getBoolean("enable_auto_sync_status", false);
	}
	
	public static boolean saveEnableAutoSync(Context context,boolean auto){
		return getSP(context).edit().putBoolean("enable_auto_sync_status", auto).commit();
	}
	
	/**
	 * 获取上一次同步的周期
	 * @param context
	 * @return
	 */
	public static int getAutoSyncInterval(Context context){
		// -1 means nothing saved yet or cleared by clearAuthSyncIntervalData.
		return getSP(context).getInt("sync_type", -1);
	}
	/**
	 * 获取上一次自动同步的时间
	 * @param context
	 * @return
	 */
	public static long getAutoSyncIntervalTime(Context context){
		return getSP(context).getLong("sync_starttime", -1);
	}
	/**
	 * 保存本次自动同步的周期和时间
	 * @param startTime
	 * @param intervalType
	 * @return
	 */
	public static boolean saveAutoSyncIntervalData(Context context,long startTime,int intervalType){
		// Both values go in one editor, so they are committed together and never half-updated.
		return getSP(context).edit().putInt("sync_type", intervalType).putLong("sync_starttime", startTime).commit();
	}
	/**
	 * 清空自动同步的周期和时间
	 * @param context
	 * @return
	 */
	public static boolean clearAuthSyncIntervalData(Context context){
		// Resets to the -1 sentinels rather than removing the keys, which reads back the same as
		// never saved.
		return getSP(context).edit().putInt("sync_type", -1).putLong("sync_starttime", -1).commit();
	}
	
	/**
	 * 保存同步信息
	 * @param context
	 * @param syncMode
	 * @return
	 */
	public static boolean saveSyncMode(Context context,int syncMode){
		return getSP(context).edit().putInt("sync_mode", syncMode).commit();
	}
	/**
	 * 保存定时同步模式
	 * @param context
	 * @param syncMode
	 * @return
	 */
	public static boolean saveIntervalSyncMode(Context context,int syncMode){
		return getSP(context).edit().putInt("interval_sync_mode", syncMode).commit();
	}
	/**
	 * 获取同步信息
	 * @param context
	 * @return
	 */
	public static int getSyncMode(Context context){
		return getSP(context).getInt("sync_mode", -1);
	}
	/**
	 * 获取定时同步模式
	 * @param context
	 * @return
	 */
	public static int getIntervalSyncMode(Context context){
		return getSP(context).getInt("interval_sync_mode", -1);
	}
	
	/**
	 * 保存同步信息
	 * @param context
	 * @param auth
	 */
	public static void saveAuth(Context context,Auth auth){
		// A null auth stores empty strings. fetchAuth treats those as missing and returns null, so
		// this acts as a logout.
		if(auth == null){
			getSP(context).edit()
			.putString("userid", "")
			.putString("username", "")
			.putString("session", "")
			.putString("token", "")
			.putString("channel", "")
			.putString("version", "")
			.putString("deviceid", "")
			.putBoolean("thirdpart", false)
			.commit();
		}else{
			// The commit result is ignored here, unlike the other save methods.
			getSP(context).edit()
			.putString("userid", auth.getUserId())
			.putString("username", auth.getUsername())
			.putString("session", auth.getSession())
			.putString("token", auth.getToken())
			.putString("channel", auth.getChannelId())
			.putString("version", auth.getApkVersion())
			.putString("deviceid", auth.getDeviceId())
			.putBoolean("thirdpart", auth.getThirdPart())
			.commit();
		}
	}
	
	/**
	 * 获取同步用户相关信息
	 * @param context
	 * @return
	 */
	public static Auth fetchAuth(Context context){
		SharedPreferences sharedPreferences = getSP(context);
		Auth auth = new Auth();
		auth.setUserId(sharedPreferences.getString("userid", null));
		auth.setSession(sharedPreferences.getString("session", null));
		auth.setToken(sharedPreferences.getString("token", null));
		auth.setApkVersion(sharedPreferences.getString("version", null));
		auth.setChannelId(sharedPreferences.getString("channel", null));
		auth.setDeviceId(sharedPreferences.getString("deviceid", null));
		auth.setUsername(sharedPreferences.getString("username", null));
		auth.setThirdPart(sharedPreferences.getBoolean("thirdpart", false));
		
		// Only session, device id and apk version are required. User id, token, channel and
		// username may still be null in the returned Auth.
		if(TextUtils.isEmpty(auth.getSession())
				|| TextUtils.isEmpty(auth.getDeviceId())
				|| TextUtils.isEmpty(auth.getApkVersion())){
			return null;
		}
		return auth;
	}
}
