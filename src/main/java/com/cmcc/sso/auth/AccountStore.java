/*
 * Keeps the device's saved accounts as one JSON array string under the "username" config key, each
 * entry holding username, passid and isMasterPhone. Each user also has a btid and sqn pair stored
 * as "btid______sqn" under a "BTID_" key, and "lastusername" points at the last login. Every
 * reader re-reads and re-parses the stored array, so every writer must put back the whole
 * serialized array. At most one entry should carry isMasterPhone true; saveUserInfo keeps that
 * rule, and isMasterUser relies on it to pick the shared btid key. getLoginType separately chooses
 * the login channel from network, SIM and airplane-mode state.
 */
package com.cmcc.sso.auth;

import android.content.Context;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cmcc.proxy.IGBAService;
import com.cmcc.sso.sim.SimChecker;
import com.cmcc.sso.utils.ConfigStore;
import com.cmcc.sso.utils.SsoLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息数据操作类
 * 
 */
public final class AccountStore {

	public static IGBAService gbaService = null;

	private static ServiceConnection gbaConnection = null;

	/**
	 * 根据运营商信息和联网状态判断登陆方式
	 */
	public static String getLoginType(Context context) {
		// terminalType marks the network case: 1 means no usable network, 3 means mobile data with
		// non-empty extra info on a SIM that SimChecker.isChinaMobileSim accepts, and 2 covers
		// everything else, such as Wi-Fi.
		int terminalType = 0;
		boolean bSetupSuccess = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isAvailable()) {
			terminalType = 1;
		} else if ((networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
				&& !TextUtils.isEmpty(networkInfo.getExtraInfo())
				&& new SimChecker(context).isChinaMobileSim()) {
			terminalType = 3;
		} else {
			terminalType = 2;
		}
		
		// Only case 2 reaches the SIM checks. For example, on Wi-Fi with a ready SIM, airplane
		// mode off and a dual-SIM status of 0, the result is "datasms". If any of those checks
		// fails, the result falls back to "mannal".
		if (1 == terminalType) {
			SsoLog.info("network disabled.");
			return "disabled";
		} else if (3 == terminalType) {
			SsoLog.info("wap type.");
			return "wap";
		} else {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
				// A missing airplane-mode setting reads as 0, so it counts as off.
				int extraState = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
				if (extraState != 1) {
					if (new SimChecker(context).getDualSimStatus() != -1) {
						bSetupSuccess = true;
					}
				}
			}
		}
		if (bSetupSuccess) {
			SsoLog.info("smshttp type.");
			return "datasms";
		} else {
			SsoLog.info("UP type.");
			return "mannal";
		}
	}

	/**
	 * Returns null when no saved entry matches. Because optString is used, a matching entry with
	 * no passid gives "" instead.
	 */
	public static String getPassId(Context context, String username) {
		JSONObject obj = findUserInfo(context, username);
		if (obj == null) {
			return null;
		}
		Log.d("SSO_AUTH", "USER INFO: " + obj.toString());
		return obj.optString("passid");
	}

	public static void disableGba() {
		SsoLog.info("disable gba!");
	}

	/**
	 * Keeps the stored btid but replaces its sqn. The master user's pair lives under the shared
	 * key (username passed as null), and other users' pairs live under their own key. The sqn is
	 * also stored as a long under the bare username, which getLongPref reads back. clearAllUsers
	 * calls this with 0 to reset every user.
	 */
	public static void saveBtidSqn(Context context, String username, long sqn) {
		boolean isMaster = isMasterUser(context, username);
		if (isMaster) {
			String btid = getBtid(context, null);
			storeBtid(context, null, btid, sqn);
		} else {
			String btid = getBtid(context, username);
			storeBtid(context, username, btid, sqn);
		}
		
		ConfigStore.putLong(context, username, sqn);// 按用户存储sqn
	}

	/**
	 * An empty or null username maps to the shared key. Example: btid "B1" with sqn 5 for "alice"
	 * is stored as "B1______5" under "BTID_alice".
	 */
	public static void storeBtid(Context context, String username, String btid,
			long sqn) {
		String key;
		if (TextUtils.isEmpty(username)) {
			key = "BTID_" + "auto______login______accout______btid______key"; // ID为空，用全局的key
		} else {
			key = "BTID_" + username;
		}
		String value = btid + "______" + sqn;
		ConfigStore.putString(context, key, value);
		Log.d("SSO_AUTH", "update btid sqn， key " + key + " " + value);
	}
	
	/**
	 * Has three paths: an empty list becomes a new one-element array, a known username has every
	 * matching entry updated in place, and an unknown username is appended. A master save then
	 * clears the flag on all other entries. JSON errors are only printed, so the stored list stays
	 * as last written.
	 */
	public static void saveUserInfo(Context context, String username,
			String passid, boolean isMasterPhone) {
		try {
			String json = ConfigStore.getString2(context, "username",
					null);
			if (TextUtils.isEmpty(json)) {
				// 存储新添加用户的用户信息
				JSONObject userinfo = new JSONObject();
				userinfo.put("username", username);
				userinfo.put("passid", passid);
				userinfo.put("isMasterPhone", isMasterPhone);
				JSONArray arr = new JSONArray();
				arr.put(userinfo);

				ConfigStore.putString(context, "username", arr.toString());
			} else {
				// findUserInfo reads the same stored string that is parsed on the next line, so
				// the existence check and the update loop see the same list.
				if (findUserInfo(context, username) != null) {// 存储已经存储过的用户信息，如果用户更改了passID
					JSONArray arr = new JSONArray(json);
					Log.d("SSO_AUTH", "BEFORE UPDATE USER INFO: " + arr.toString());
					for (int i = 0; i < arr.length(); i++) {
						JSONObject bodyobj = arr.getJSONObject(i);
						String oldname = bodyobj.optString("username");
						if (username.equals(oldname)) {
							bodyobj.put("username", username);
							bodyobj.put("passid", passid);
							bodyobj.put("isMasterPhone", isMasterPhone);
						}
					}
					Log.d("SSO_AUTH", "AFTER UPDATE USER INFO: " + arr.toString());
					ConfigStore.putString(context, "username", arr.toString());
				} else {
					// 存储新添加用户的用户信息
					JSONArray arr = new JSONArray(json);
					JSONObject userinfo = new JSONObject();
					userinfo.put("username", username);
					userinfo.put("passid", passid);
					userinfo.put("isMasterPhone", isMasterPhone);
					arr.put(userinfo);
					ConfigStore.putString(context, "username", arr.toString());
				}
			}

			// Re-reads the list just written, so the flag pass also sees a newly added or updated
			// entry.
			if (isMasterPhone) {
				// 更新所有用户的isMasterphone标志，让其他用户的isMasterphone值为false
				JSONArray arr = null;
				String uiListStr = ConfigStore.getString2(context,
						"username", null);
				if (!TextUtils.isEmpty(uiListStr)) {
					arr = new JSONArray(uiListStr);
				}
				if (arr != null && arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject bodyobj = arr.getJSONObject(i);
						if (!username.equals(bodyobj.optString("username"))) {
							bodyobj.put("isMasterPhone", false);
						}
					}
				}

				ConfigStore.putString(context, "username", arr.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true for every type except "mannal", including "disabled", "wap", "datasms" and
	 * null.
	 */
	public static boolean isNotManual(String loginType) {
		return !"mannal".equals(loginType);
	}

	/**
	 * 按username查找已保存的用户信息
	 */
	public static JSONObject findUserInfo(Context context, String username) {
		try {
			String uiListStr = ConfigStore.getString2(context,
					"username", null);
			if (!TextUtils.isEmpty(uiListStr)) {
				JSONArray arr = new JSONArray(uiListStr);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject bodyobj = arr.getJSONObject(i);
					String oldname = bodyobj.optString("username");
					if (oldname.equals(username)) {
						return bodyobj;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static void enableGba(Context context) {
		SsoLog.info("enable gba!");
		SsoLog.info("clean gba called !");
	}

	/**
	 * 返回已保存的用户信息列表
	 */
	public static String getUserInfoList(Context context) {
		return ConfigStore.getString2(context, "username", null);
	}

	/**
	 * 根据用户的passid获取用户的username字段
	 */
	public static String getUsernameByPassId(Context context, String passId) {
		try {
			String uiListStr = ConfigStore.getString2(context,
					"username", null);
			if (!TextUtils.isEmpty(uiListStr)) {
				JSONArray arr = new JSONArray(uiListStr);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject bodyobj = arr.getJSONObject(i);
					String oldpassid = bodyobj.optString("passid");
					if (oldpassid.equals(passId)) {
						return bodyobj.optString("username");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取主机用户信息
	 */
	public static JSONObject getMasterUserInfo(Context context) {
		try {
			String uiListStr = ConfigStore.getString2(context,
					"username", null);
			if (!TextUtils.isEmpty(uiListStr)) {
				JSONArray arr = new JSONArray(uiListStr);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject bodyobj = arr.getJSONObject(i);
					if (bodyobj.optBoolean("isMasterPhone", false)) {
						return bodyobj;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 保存最后一次成功登录的用户的username
	 */
	public static void setLastUsername(Context context, String username) {
		ConfigStore.putString(context, "lastusername", username);
	}

	/**
	 * 0L is passed as the fallback for an absent key.
	 */
	public static long getLongPref(Context context, String key) {
		return ConfigStore.getLong2(context, key, 0L);
	}

	/**
	 * 返回最后登录的用户信息；找不到时返回第一个保存的用户；用户列表为空时返回null
	 */
	public static JSONObject getLastOrFirstUser(Context context) {
		try {
			String uiListStr = ConfigStore.getString2(context,
					"username", null);
			if (TextUtils.isEmpty(uiListStr)) {
				ConfigStore.putString(context, "lastusername", "");
				return null;
			}

			String lastUserName = ConfigStore.getString2(context,
					"lastusername", null);
			JSONObject obj = null;
			if (!TextUtils.isEmpty(lastUserName)) {
				obj = findUserInfo(context, lastUserName);
			}

			if (obj == null) {
				JSONArray arr = new JSONArray(uiListStr);
				obj = arr.getJSONObject(0);
			}

			return obj;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Each user's sqn is reset through saveBtidSqn before the list is erased, because saveBtidSqn
	 * needs the master flag from that list to choose the key. A parse error skips those resets but
	 * still clears lastusername and the list and calls initKeyHandler.
	 */
	public static void clearAllUsers(Context context) {
		try {
			String userlist = ConfigStore.getString2(context,
					"username", null);
			if (TextUtils.isEmpty(userlist)) {
				return;
			}

			JSONArray arr = new JSONArray(userlist);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				String username = obj.optString("username");
				saveBtidSqn(context, username, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ConfigStore.putString(context, "lastusername", "");
		ConfigStore.putString(context, "username", "");
		KeyHandlerNative.initKeyHandler();
	}

	/**
	 * 返回是否是本机用户
	 */
	public static boolean isMasterUser(Context context, String username) {
		JSONObject obj = getMasterUserInfo(context); // 获取主机用户信息
		String myName = null;
		
		if (obj != null) {
			myName = obj.optString("username");
		}

		if (obj != null && myName != null && myName.equals(username)) {
			return true;
		}

		return false;
	}

	/**
	 * 移出用户并重置lastuser
	 */
	public static void removeUser(Context context, String passId) {
		String lastUser = ConfigStore.getString2(context,
				"lastusername", "");
		String wantRemoveName;
		if (!TextUtils.isEmpty(passId)) {
			wantRemoveName = removeUserByPassId(context, passId);
			if (TextUtils.isEmpty(wantRemoveName)
					|| wantRemoveName.equals(lastUser)) {
				ConfigStore.putString(context, "lastusername", "");
				wantRemoveName = lastUser;
			}
		} else {
			wantRemoveName = lastUser;
		}

		if (!TextUtils.isEmpty(wantRemoveName)) {
			ConfigStore.putLong(context, wantRemoveName, 0L);
			KeyHandlerNative.clearKeyStore(wantRemoveName);
		}
	}
	
	/**
	 * Splits at the last separator, so "B1______5" gives "B1". If the separator is missing or
	 * starts the entry, the result is null.
	 */
	public static String getBtid(Context context, String username) {
		final String uiStr = getStoredBtidEntry(context, username);
		Log.d("SSO_AUTH", "read btid， uname " + username + " " + uiStr);
		String btid = null;
		if (uiStr != null && uiStr.lastIndexOf("______") > 0) {
			btid = uiStr.substring(0, uiStr.lastIndexOf("______"));
		}
		return btid;
	}
	
	/**
	 * Returns the text after the last separator, where 6 is the separator's length, so "B1______5"
	 * gives "5" as a String.
	 */
	public static String getSqn(Context context, String username) {
		final String uiStr = getStoredBtidEntry(context, username);
		Log.d("SSO_AUTH", "read sqn， uname " + username + " " + uiStr);
		String btid = null;
		if (uiStr != null && uiStr.lastIndexOf("______") > 0) {
			btid = uiStr.substring(uiStr.lastIndexOf("______") + 6);
		}
		return btid;
	}
	
	/**
	 * A substring check skips parsing when passId does not appear at all. The array is then
	 * rebuilt without every entry whose passid equals it, and the username of the last match is
	 * returned. An emptied list is stored as "" rather than "[]", so the readers' isEmpty checks
	 * treat it as having no users.
	 */
	private static String removeUserByPassId(Context context, String passId) {
		try {
			String uiListStr = ConfigStore.getString2(context,
					"username", null);
			if (!TextUtils.isEmpty(uiListStr) && uiListStr.indexOf(passId) != -1) {
				String username = null;
				JSONArray reList = new JSONArray();
				JSONArray arr = new JSONArray(uiListStr);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					String oldpassid = obj.optString("passid");
					if (passId.equals(oldpassid)) {
						username = obj.optString("username");
					} else {
						reList.put(obj);
					}
				}

				String userListStr = "";
				if (reList.length() > 0) {
					userListStr = reList.toString();
				}

				ConfigStore.putString(context, "username", userListStr);
				SsoLog.info(userListStr);
				return username;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Must choose the key exactly as storeBtid does, or reads will miss the stored value.
	 */
	private static String getStoredBtidEntry(Context context, String username) {
		String key;
		
		if (TextUtils.isEmpty(username)) {
			key = "BTID_" + "auto______login______accout______btid______key"; // ID为空，用全局的key
		} else {
			key = "BTID_" + username;
		}
		
		return ConfigStore.getString2(context, key, null);
	}

}
