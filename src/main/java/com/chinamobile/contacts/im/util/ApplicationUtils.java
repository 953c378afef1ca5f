/*
 * Static helpers used across the app for preferences, the sync notification, dialogs, device and
 * SIM identity, phone number checks, hashing, text filtering, state drawables and home screen
 * shortcuts. Several methods keep results in static fields (a preference cache keyed by name, the
 * settings API level, the channel value and the OPhone flag), so the first call in a process
 * decides what later calls return. The manufacturer string from getMobileManufacturer drives
 * isOphone, getClienJsonObj and the launcher choice in IfaddShortCut. addShortcut first asks
 * IfaddShortCut whether the launcher already lists the shortcut, and only then broadcasts an
 * install request.
 */
package com.chinamobile.contacts.im.util;

import com.chinamobile.contacts.im.utils.LogUtils;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.CloudDialog;
import com.chinamobile.icloud.im.aoe.util.AOEHelperUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationUtils {
	private static final String TAG = "ApplicationUtils";
	/**
	 * Tri-state cache for isOphone: null means the manufacturer has not been checked yet.
	 */
	private static Boolean isOPhone = null;
	
	public static final boolean isOpenGroupsSend = true;
	/**
	 * 按KEY存储的SharedPreferences对象，加速SharedPreferences的获取效率
	 */
	private static final Map<String, SharedPreferences> sharedPreferencesMap = new HashMap<String, SharedPreferences>();
	
	// 获取设置名称的SharedPreferences对象
	public static SharedPreferences getSettingNamePreferences(Context ctx) {
		// Goes through the cached getSharedPreferences, so every caller gets the same instance for
		// GlobalConfig.SETTING_NAME.
		return getSharedPreferences(ctx, GlobalConfig.SETTING_NAME, Context.MODE_PRIVATE);
	}

	// 获取用户已登录的用户名，如未登录返回空字符串
	public static String getUserName(Context ctx) {
		SharedPreferences shared_preferences = getSettingNamePreferences(ctx);
		// The stored username is returned only while the "login" flag is true, so a leftover name
		// after logout reads as "".
		if (shared_preferences.getBoolean("login",
				false)) {
			return shared_preferences.getString(
					"username", "");
		} else {
			return "";
		}
	}

	// 根据名称获取SharedPreference对象
	public static SharedPreferences getSharedNamePreferencesAuto(
			Context context, String setting_name) {
		// Bypasses the cache and the multi-process flag used by getSharedPreferences.
		return context.getSharedPreferences(setting_name, Context.MODE_PRIVATE);
	}
    
	/**
	 * 按名称缓存并获取SharedPreferences实例，同一名称只创建一次。<br/>
	 * 参数mode不参与创建，实际模式由系统版本决定。
	 * @param context
	 * @param name
	 * @param mode
	 * @return
	 */
	public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
		
		// The map is static and keyed only by name, so the Context and mode of the first call
		// decide the instance that every later caller receives.
		SharedPreferences sharedPreferences=sharedPreferencesMap.get(name);		
		//若没有该SharedPreferences,则创建
		if (sharedPreferences==null) {
			//系统版本高于API 10时使用多进程模式
			if (Build.VERSION.SDK_INT > 10) {
				// MODE_MULTI_PROCESS makes the framework reload the file when other processes may
				// have written it; it is only requested on API levels above 10.
				sharedPreferences = context.getSharedPreferences(name, 
						Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
			} else {
				sharedPreferences = context.getSharedPreferences(name,
						Context.MODE_PRIVATE);
			}
			//把SharedPreferences加入缓存
			sharedPreferencesMap.put(name, sharedPreferences);
		}
		return sharedPreferences;
	}
	
	/**
	 * 提交SharedPreferences的修改：API 9及以上使用apply，否则使用commit
	 * @param preferencesEditor
	 */
	@SuppressLint("NewApi")
	public static void preferencesCommit(SharedPreferences.Editor preferencesEditor) {
		// apply writes to disk asynchronously and returns nothing, while commit blocks and returns
		// a success flag that this method discards.
		if (Build.VERSION.SDK_INT >= 9) {
			preferencesEditor.apply();
		} else {
			preferencesEditor.commit();
		}
	}
	
	/**
	 * Uses the same notification id as sendNotification, so it removes exactly the notification
	 * posted there.
	 */
	public static void cleanNotification(Context ctx) {
		NotificationManager mNoManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNoManager.cancel(19191919);
	}

	public static void sendNotification(Context ctx, String title,
			String info_context) {
		// The sync status (1) and its text are stored before anything else, and commit is
		// synchronous, so they are on disk before the broadcast below is sent.
		SharedPreferences settings = getSettingNamePreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("auto_sync_status", 1);
		editor.putString("auto_sync_status_text", info_context);
		editor.commit();
		ctx.sendBroadcast(new Intent("com.chinamobile.contact.im.SYNC_CLOSE_ACTION"));
		NotificationManager mNoManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification mNotifPending = new Notification();
		Intent mIntent = new Intent("com.chinamobile.contacts.im.ACTION_CLEAR_NOTICE");
		mIntent.setClass(ctx, Main.class);
		mIntent.putExtra("tab_action", "SYNC_TAB");
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any existing pending intent for this
		// target and replaces its extras, so the tab_action extra is always the latest.
		PendingIntent mPendingIntent = PendingIntent.getActivity(ctx, 0,
				mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotifPending.icon = R.drawable.icon_small;
		mNotifPending.tickerText = title;
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		mNotifPending.flags = Notification.FLAG_AUTO_CANCEL;
		mNotifPending.setLatestEventInfo(ctx, title, info_context,
				mPendingIntent);
		// Posting with a fixed id replaces any earlier sync notification instead of stacking a new
		// one.
		mNoManager.notify(19191919, mNotifPending);
	}

	/**
	 * 获取当前的APIVersion
	 */
	private static int SYSTEM_API_LEVEL = 3;

	/**
	 * The value 3 is both the initial value and the default passed to Settings.System.getInt, so
	 * when the setting is absent, or holds 3, the setting is read again on every call.
	 */
	public static int getApiLevel(Context ctx) {
		if (SYSTEM_API_LEVEL == 3) {
			String API = "sys.settings_system_version";
			SYSTEM_API_LEVEL = android.provider.Settings.System.getInt(
					ctx.getContentResolver(), API, 3);
		}
		// Logs at error level on every call, even when the cached value is returned.
		LogUtils.e(TAG, "API level:    " + SYSTEM_API_LEVEL);
		return SYSTEM_API_LEVEL;
	}

	public static int phoneWidth(Context ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int phoneHeight(Context ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static CloudDialog getGloableDialog(Context ctx, String title,
			String content, BaseDialog.ButtonListener listener) {
		CloudDialog dialog = new CloudDialog(ctx, title, content);
		// A system window type lets the dialog appear without an activity window behind it, which
		// is what separates it from getLocalDialog.
		dialog.getWindow().setType(
				(WindowManager.LayoutParams.TYPE_PRIORITY_PHONE));
		dialog.setPositiveButton(listener, "开启");
		dialog.setNegtiveButton(listener, "取消");
		dialog.setCancelable(false);
		return dialog;
	}

	public static CloudDialog getLocalDialog(Context ctx, String title,
			String content, BaseDialog.ButtonListener listener) {
		CloudDialog dialog = new CloudDialog(ctx, title, content);
		dialog.setPositiveButton(listener, "开启");
		dialog.setNegtiveButton(listener, "取消");
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * strTarget is a MessageDigest algorithm name; an unknown name is caught and yields "" rather
	 * than throwing.
	 */
	public static String encrypt(String strTarget, String strSrc) {
		MessageDigest s = null;
		String str = "";
		try {
			s = MessageDigest.getInstance(strTarget);
		} catch (Exception e) {
			e.printStackTrace();
			return str;
		}
		// getBytes uses the platform default charset, so the digest of non-ASCII text depends on
		// that charset.
		s.update(strSrc.getBytes());
		byte[] byteArray = s.digest();
		StringBuffer md5code = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// Masking with 255 turns the signed byte into 0..255; values below 16 get a leading
			// zero so each byte is exactly two hex digits, e.g. byte 0x0a gives "0a" instead of
			// "a".
			int n = byteArray[i] & 255;
			if (n < 16)
				md5code.append("0");
			md5code.append(Integer.toHexString(n));
		}
		str = md5code.toString();
		return str;
	}

	// 生成由count个随机整数拼接而成的字符串
	public static String generateString(int count) {
		StringBuffer sb = new StringBuffer();
		Random random = new Random();
		for (int i = 0; i < count; i++) {
			// nextInt may be negative, so the result can contain minus signs and its length
			// varies; count of zero or less returns "".
			sb.append(random.nextInt());
		}
		return sb.toString();
	}

	public static boolean isPhoneNumber(String mobiles) {
		// Matches 11 digits that start with 13, 15 or 18; a string that begins with 147 is
		// accepted by startsWith alone, whatever follows it.
		Pattern p = Pattern
				.compile("^1([358])\\d{9}$");
		Matcher m = p.matcher(mobiles);

		return mobiles.startsWith("147") || m.matches();
	}

	public static boolean isCMCCPhone(String number) {
		if (TextUtils.isEmpty(number)) {
			return false;
		}
		// Keeps only the last 11 characters so prefixed forms compare as local numbers, e.g.
		// "+8613912345678" becomes "13912345678", which matches 1 then 39 then 8 digits.
		if (number.length() > 11) {
			number = number.substring(number.length() - 11);
		}
		Pattern	p = Pattern.compile("^1(3[4-9]|47|5[012789]|8[2378])\\d{8}$");

		Matcher m = p.matcher(number);
		// This one number is rejected explicitly even though it fits the pattern.
		if (number.equals("13800138000")) {
			return false;
		}
		return m.matches();
	}

	/**
	 * 检查是否存在已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			return false;
		} else {
			// Returns true as soon as any network reports CONNECTED; if none does, or the array is
			// null, the result stays false.
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	// 判断当前前台任务是否为桌面
	public static boolean isOnHomeActivity(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The first entry is the most recent task; its base activity name is matched only by the
		// substrings "Launcher" or "HomeActivity".
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
		if (tasks != null && tasks.size() > 0) {
			String baseName = tasks.get(0).baseActivity.toString();
			if (baseName.contains("Launcher") || baseName.contains("HomeActivity")) {
				return true;
			}
		}
		return false;
	}

	public static String getMobileAppkey(Context context) {
		String value = null;
		PackageManager localPackageManager = context.getPackageManager();
		try {
			// Metadata is read for the application package from App.getAppContext(), not from the
			// passed context; a missing package yields "".
			ApplicationInfo localApplicationInfo = localPackageManager
					.getApplicationInfo(App.getAppContext().getPackageName(),
							PackageManager.GET_META_DATA);
			value = localApplicationInfo.metaData.get("MOBILE_APPKEY")
					.toString();
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}

		return value == null ? "" : value;
	}
	
	public static String getAOIToken(Context context) {
		return AOEHelperUtils.getAoiToken(context);
	}

	public static String getChannel(Context context) {
		// The channel is read from manifest metadata once and cached in mChannelNumber; if that
		// read produced null the cache stays empty and the lookup repeats on the next call.
		if (mChannelNumber == null) {
			String value = null;
			PackageManager localPackageManager = context.getPackageManager();
			try {
				ApplicationInfo localApplicationInfo = localPackageManager
						.getApplicationInfo(App.getAppContext()
								.getPackageName(), PackageManager.GET_META_DATA);
				value = localApplicationInfo.metaData.get("MOBILE_CHANNEL")
						.toString();
			} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
				localNameNotFoundException.printStackTrace();
			}
			mChannelNumber = value;
		}
		
		if (mChannelNumber == null) {
			return "";
		}
		return mChannelNumber;

	}

	public static int lookupHost(String hostname) {
		InetAddress inetAddress;
		try {
			inetAddress = InetAddress.getByName(hostname);
		} catch (UnknownHostException e) {
			return -1;
		}
		byte[] addrBytes;
		int addr;
		addrBytes = inetAddress.getAddress();
		addr = ((addrBytes[3] & 0xff) << 24) | ((addrBytes[2] & 0xff) << 16)
				| ((addrBytes[1] & 0xff) << 8) | (addrBytes[0] & 0xff);
		return addr;
	}

	public static StateListDrawable newDrawableSelector(Context context,
			int defId, int pressedId, int focusedId, int selectedId) {
		StateListDrawable bg = new StateListDrawable();

		// An id of -1 means no drawable for that state, so the state is added with a null
		// drawable.
		Drawable normal = defId == -1 ? null : context.getResources()
				.getDrawable(defId);
		Drawable pressed = pressedId == -1 ? null : context.getResources()
				.getDrawable(pressedId);
		Drawable focused = focusedId == -1 ? null : context.getResources()
				.getDrawable(focusedId);
		Drawable selected = selectedId == -1 ? null : context.getResources()
				.getDrawable(selectedId);

		// StateListDrawable picks the first state set that matches, so pressed wins over focused
		// and selected, and the empty set must come last as the fallback for every other state.
		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		bg.addState(new int[] { android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_selected }, selected);
		bg.addState(new int[] {}, normal);

		return bg;
	}

	public static StateListDrawable newDrawableSelector(Context context,
			Drawable normal, Drawable pressed, Drawable focused,
			Drawable selected) {
		StateListDrawable bg = new StateListDrawable();

		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		bg.addState(new int[] { android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_selected }, selected);
		bg.addState(new int[] {}, normal);

		return bg;
	}

	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变<br>（DisplayMetrics类中属性density）
	 * 
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		// Rounds to nearest by adding 0.5 before truncating, e.g. 11dp at density 1.5 is 16.5,
		// plus 0.5 is 17.0, giving 17 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public static final void sleepThreadSafely(long threadSleepTime) {
		try {
			Thread.currentThread();
			// An interruption is only printed, so the sleep may end early and the thread's
			// interrupt status is not restored.
			Thread.sleep(threadSleepTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public static String filterString(CharSequence source) {
		// 过滤掉下划线
		String replaceStr = source.toString().replace("_", "");
		// Everything except ASCII letters and digits, CJK ideographs U+4E00 to U+9FA5, the
		// full-width comma, semicolon and colon, the ideographic full stop and comma, and ASCII ,
		// . : ; is deleted, e.g. "a_b!中" becomes "ab中".
		Pattern pattern = Pattern.compile("[^\\w\u4e00-\u9fa5\uff0c\u3002\uff1b\uff1a\u3001,.:;]+");
		Matcher matcher = pattern.matcher(replaceStr);
		return matcher.replaceAll("");
	}

	public static final String getMobileBrand() {

		String brand = Build.BRAND;
		if ("".equals(brand)) {
			brand = "unknown";
		}
		return brand;

	}

	public static final String getMobileModel() {
		return Build.MODEL;
	}

	public static final String getMobileManufacturer() {
		String manufacturer = "";
		Process process = null;
		try {
			 // The first line printed by getprop for this property is used as the manufacturer.
			 process = Runtime.getRuntime().exec("getprop apps.customerservice.device");
			BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
			manufacturer = input.readLine();
			// If readLine returned null this call throws, the catch keeps manufacturer null, and
			// the empty check below falls back to Build.MANUFACTURER.
			manufacturer = manufacturer.toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
            if (process != null) {
                // Destroying the child process in finally ensures it is not left running after a
                // read failure.
                process.destroy();
            }
    	}
		if (TextUtils.isEmpty(manufacturer)) {
			manufacturer = Build.MANUFACTURER;
		}
		// Upper-casing both branches is what lets callers compare with fixed strings such as
		// "SAMSUNG" or "OPHONE".
		manufacturer = manufacturer.toUpperCase();
		return manufacturer;
	}

	/**
	 * 获取手机IMSI和IMEI
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getIMEIAndIMSI(Context ctx) {
		StringBuilder str = new StringBuilder();
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Produces "IMEI|IMSI"; when the device id is empty the result begins with "|", and when
		// both are empty it is "".
		if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
			str.append(telephonyManager.getDeviceId());
		}

		if (!TextUtils.isEmpty(telephonyManager.getSubscriberId())) {
			str.append("|").append(telephonyManager.getSubscriberId());
		}
		return str.toString();
	}

	// 获取本机号码
	public static String getLocalPhoneNumber(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returned as the telephony service gives it, which may be null or empty.
		return telephonyManager.getLine1Number();
	}

	/**
	 * 获取Wifi的macAddress
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getMacAddress(Context ctx) {
		WifiManager wifiService = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiinfo = wifiService.getConnectionInfo();

		return wifiinfo.getMacAddress() != null ? wifiinfo.getMacAddress()
				: "unknown";
	}

	/**
	 * 过滤乱码
	 * 
	 * @return
	 */
	public static String getStringOfGarbled(String str, int count) {
		// The string is re-decoded only while isGarbled reports true and count is not negative, so
		// at most count + 1 re-decodings run; an encoding error returns null.
		String returnString = str;
		String filterString = null;
		try {
			if (isGarbled(returnString)) {
				if (count >= 0) {
					// Treats the characters as ISO-8859-1 bytes and decodes those bytes as UTF-8,
					// which restores UTF-8 text that was wrongly read as Latin-1.
					filterString = new String(
							returnString.getBytes("iso8859-1"), "utf-8");
					returnString = getStringOfGarbled(filterString, --count);
				}
			}
		} catch (UnsupportedEncodingException e) {
			returnString = null;
		}
		return returnString;
	}

	/**
	 * 判断是否存在乱码
	 * 
	 * @return
	 */
	public static boolean isGarbled(String str) {
		boolean isGarbled = true;
		char[] chars = str.toCharArray();
		int questionSign = 0;
		for (char c : chars) {
			int s = (int) c;
			// 63 is the character '?'.
			if (s == 63) {
				questionSign++;
			}
		}
		int tempA = 0;
		int tempB = 0;
		// Since the right side is always 0, a single '?' in the text marks it as garbled.
		if (questionSign > chars.length * (0)) {
			isGarbled = true;
		} else {
			try {
				// Java's getBytes replaces characters that ISO-8859-1 cannot encode with '?', so a
				// byte of 63 here means real non-Latin-1 text such as Chinese, which counts as not
				// garbled.
				byte[] bytes = str.getBytes("iso8859-1");
				for (byte b : bytes) {
					if (b == 63) {
						isGarbled = false;
						break;
					} else if (b >= 0) { // 大于0即为ASCII码
						tempA++;
					} else if (b < 0) { // 小于零即为双字节
						tempB++;
					}
				}
				// If every byte is ASCII the text is not garbled; otherwise it stays true, e.g.
				// Latin-1 characters such as "Ã©" from misread UTF-8.
				if (tempA == bytes.length) {
					isGarbled = false;
				}
			} catch (UnsupportedEncodingException e) {
				LogUtils.d("ApplicationUtils", e.getMessage());
			}
		}
		return isGarbled;
	}

	/**
	 * 通过AOEHelperUtils进行注册
	 * 
	 */
	public static void doRegister(Context context) {
		// getPackageInfo returns null when the package lookup fails, and this dereference assumes
		// it succeeded.
		String versionName = getPackageInfo().versionName;
		String channel = getChannel(context);
		AOEHelperUtils.doRegister(context, versionName, channel);
	}
	
	/**
	 * 获取当前应用的版本名
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getVersionName(Context ctx) {
		String version = null;
		PackageManager manager = ctx.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the package cannot be found.
		return version;
	}

	public static boolean query_is_register(Context ctx) {
		return AOEHelperUtils.is_reg_success(ctx);
	}

	public static JSONObject getClienJsonObj(Context context) {

		// The "brand" key holds the upper-cased manufacturer from getMobileManufacturer, not
		// Build.BRAND, and "from" repeats the model.
		String brand = getMobileManufacturer();
		String model = getMobileModel();
		String from = model;

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		String version = getPackageInfo().versionName;
		String os_version = android.os.Build.VERSION.RELEASE;
		JSONObject clientjson = new JSONObject();
		try {
			clientjson.put("brand", brand);
			clientjson.put("model", model);
			clientjson.put("os", "android");
			clientjson.put("os_version", os_version);
			clientjson.put("version", version);
			clientjson.put("from", from);
			// A JSONException is only printed, so keys after the failing one are missing from the
			// returned object.
			clientjson.put("imei", imei);

		} catch (JSONException localJSONException1) {
			localJSONException1.printStackTrace();
		}
		return clientjson;
	}

	public static PackageInfo getPackageInfo() {
		PackageInfo packageInfo = null;
		try {
			// Looks up the application package through App.getAppContext() with
			// GET_CONFIGURATIONS; on failure the method returns null.
			packageInfo = App
					.getAppContext()
					.getPackageManager()
					.getPackageInfo(App.getAppContext().getPackageName(),
							PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}
		return packageInfo;
	}

	public static boolean isOphone() {
		if (null == isOPhone) {
			// The manufacturer is checked once per process; the result is cached in isOPhone.
			if (getMobileManufacturer().contains("OPHONE")) {
				isOPhone = true;
			} else {
				isOPhone = false;
			}

		}
		return isOPhone;
	}

	public static String getSubscriberId(Context ctx) {
		String SubscriberId = ((TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getSubscriberId();
		if (TextUtils.isEmpty(SubscriberId)) {
			SubscriberId = "unknown";
		}
		return SubscriberId;
	}

	public static String getPhoneMark(Context ctx) {
		final TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice = tm.getDeviceId();
		// Falls back to the Wi-Fi MAC address when no IMEI is available, and to "" if that is also
		// null.
		String mark = tmDevice;
		if (TextUtils.isEmpty(tmDevice)) {// 获取不到IMEI的时候获取MAC地址
			WifiManager wifiService = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);

			WifiInfo wifiinfo = wifiService.getConnectionInfo();
			mark = wifiinfo.getMacAddress();
		}
		if (mark == null) {
			mark = "";
		}
		return mark;
	}

	public static String getUUID(Context ctx) {

		return AOEHelperUtils.getAndSaveDevice_id(ctx);
	}

	public static int getSystemVersion() {

		return android.os.Build.VERSION.SDK_INT;
	}

	public static String getCurrentActivityName(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the top activity of the most recent running task.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String cName = cn.getClassName();
		if (cName == null) {
			cName = "";
		}
		return cName;
	}
	
	public final static String SMS_SHORTCUT = "sms_shortcut";
	public final static String CAIYUN_SHORTCUT = "caiyun_shortcut";
	public final static String DIAL_SHORTCUT = "dial_shortcut";
	/**
	 * Cache filled by getChannel.
	 */
	private static String mChannelNumber;


	
	/**
	 * 判断快捷方式是否已经创建
	 * 
	 * @return
	 */
	public static boolean IfaddShortCut(Context context, String shortCutName) {
		boolean have = false;
		ContentResolver cr = context.getContentResolver();
		String URI = null;
		LogUtils.e("IfaddShortCut", "getSystemVersion():"+getSystemVersion()+"--------------");
		LogUtils.e("IfaddShortCut","getSystemVersion():"+getSystemVersion()+"-------------- getMobileModel="+getMobileModel());
		// Picks the launcher content provider to query from the API level and the device maker or
		// model; API 14 always uses launcher2, below 8 the stock launcher, and other levels choose
		// by vendor.
		if (getSystemVersion() < 8) {
			URI = "content://com.android.launcher.settings/favorites?notify=true";
		} else if (getSystemVersion() == 14) {
			URI = "content://com.android.launcher2.settings/favorites?notify=true";
		} else if (getSystemVersion() == 15
				|| getSystemVersion() == 16) {
			if (getMobileManufacturer().contains("SAMSUNG")) {
				URI = "content://com.sec.android.app.launcher.settings/favorites?notify=true";
				if("GT-I9100".equals(getMobileModel())){
					URI = "content://com.sec.android.app.twlauncher.settings/favorites?notify=true";
				}
			} else if (getMobileModel().contains("HTC")) {
				URI = "content://com.htc.launcher.settings/favorites?notify=true";
			} else if (getMobileManufacturer().contains("ZTE")) {
				URI = "content://com.android.launcher2.settings/favorites?notify=true";
			} else if ( getMobileManufacturer().contains("HUAWEI")) {
				URI = "content://com.huawei.launcher2.settings/favorites?notify=true";
			} else {
				URI = "content://com.android.launcher.settings/favorites?notify=true";
			}
		} else {
			if (getMobileManufacturer().contains("SAMSUNG")) {
				URI = "content://com.sec.android.app.twlauncher.settings/favorites?notify=true";
			} else if (getMobileManufacturer().contains("HTC")) {
				URI = "content://com.htc.launcher.settings/favorites?notify=true";
			} else if (getMobileManufacturer().contains("MOT")&&getMobileModel().contains("MT870")) {
				URI = "content://com.android.launcher.settings/favorites?notify=true";
			} else {
				URI = "content://com.android.launcher2.settings/favorites?notify=true";
			}
		}

		LogUtils.e("应用名称", shortCutName);
		// A shortcut counts as present when the favorites table holds a row with the trimmed title
		// whose icon package is this app.
		Cursor cursor = cr.query(
				Uri.parse(URI), new String[] { "title", "iconResource" },
				"title=? and iconPackage=?",
				new String[] { shortCutName.trim(), context.getPackageName() }, null);
		if (cursor != null && cursor.getCount() > 0) {
			LogUtils.e("快捷方式", "已创建");
			have = true;
		} else {
			LogUtils.e("快捷方式", "未创建");
		}
		if (cursor != null) {
			// The cursor is closed on both outcomes before the result is returned.
			closeCursor(cursor);
		}
		return have;
	}
	
	public static void closeCursor(Cursor cursor) {
		try {
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public static boolean addShortcut(Context cxt, String packageName,
			String shortcutName, int iconResId, String Extra) {
		// An existing shortcut of the same name stops the method here with false and no broadcast.
		if (IfaddShortCut(cxt, shortcutName)) {
			return false;
		} else {
			boolean flag = false;
			// 判断是否存在应用主Activity
			String cName = null;
			PackageManager manager = cxt.getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> lists = manager
					.queryIntentActivities(mainIntent, PackageManager.GET_ACTIVITIES);

			int size = lists.size();
			// cName is set only when a launcher activity of packageName is found; CAIYUN_SHORTCUT
			// targets the loading page and all other kinds target Main.
			for (int index = 0; index < size; index++) {
				ResolveInfo info = lists.get(index);
				String name = info.activityInfo.packageName;

				if (name.equals(packageName)) {

					if (Extra.equals(CAIYUN_SHORTCUT)) {
						cName = "com.chinamobile.contacts.im.LoadingPage";
					} else {
						cName = "com.chinamobile.contacts.im.Main";

					}

					break;
				}

			}

			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
			// "duplicate" set to false asks the launcher not to add a second shortcut with this
			// name.
			shortcut.putExtra("duplicate", false); // 取消重复创建
			ComponentName comp = new ComponentName(packageName, cName);

			Intent intent = new Intent();
			// The CAIYUN_SHORTCUT intent behaves like a launcher icon, starting a new task or
			// bringing the existing one forward; the other kinds pass their kind as the "tagId"
			// extra to the target activity.
			if (Extra.equals(CAIYUN_SHORTCUT)) {
				intent.setAction(Intent.ACTION_MAIN)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)// 在新任务中启动，已有任务则带到前台
						.setComponent(comp)
						.addCategory(Intent.CATEGORY_LAUNCHER);
			} else if (Extra.equals(SMS_SHORTCUT)) {
				intent.setAction(Intent.ACTION_MAIN).setComponent(comp)
						.putExtra("tagId", Extra);
			} else {
				intent.setAction(Intent.ACTION_MAIN).setComponent(comp)
				.putExtra("tagId", Extra);

			}

			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			Context cxt1;
			// The icon resource must be resolved in the package that owns it, so another package
			// needs its own package context; if that fails the shortcut is sent without an icon.
			if (cxt.getPackageName().equals(packageName)) {
				cxt1 = cxt;
			} else {

				try {
					cxt1 = cxt.createPackageContext(packageName,
							Context.CONTEXT_INCLUDE_CODE
									| Context.CONTEXT_IGNORE_SECURITY);
				} catch (PackageManager.NameNotFoundException e) {
					cxt1 = null;
					e.printStackTrace();
				}
			}
			if (cxt1 != null) {
				Intent.ShortcutIconResource widget = Intent.ShortcutIconResource
						.fromContext(cxt1, iconResId);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						widget);
			}
			SharedPreferences shared = PreferenceManager
					.getDefaultSharedPreferences(cxt);
			cxt.sendBroadcast(shortcut);
			// True only means the install broadcast was sent; whether the launcher added the
			// shortcut is not checked.
			flag = true;

			return flag;
		}

	}
	
	

	/**
	 * 添加快捷方式
	 */
	public static void addShortcut(Context cxt) {
		String title = cxt.getString(R.string.app_name);
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra("duplicate", false); // 不允许重复创建
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		Intent.ShortcutIconResource w = Intent.ShortcutIconResource.fromContext(
				cxt.getApplicationContext(), R.drawable.icon);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, w);
		// The component name starts with ".", which makes it relative to the app package, so it
		// resolves to that package's Main activity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(cxt.getPackageName(), "."
				+ Main.class.getSimpleName()));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		cxt.sendBroadcast(shortcut);
	}
	
	public static boolean isExternalStorageAvailable() {
		// Only MEDIA_MOUNTED counts, so read-only or absent storage returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return true;

		return false;

	}
	
	

}
