/*
 * Static Android helpers for device, SIM, network, screen, storage and app-package details, plus
 * small string, random-character and hashing utilities. The methods are independent and keep no
 * shared state. The exceptions are small chains: getDealRELEASE reformats getRELEASE, getOperator
 * checks getSimStateReady first, the SIM and ID getters go through getTelephonyManager, and
 * getPhoneStorageSize fills a caller-supplied SizeInfo through getSizeInfo. Lookups that fail in a
 * caught exception print the stack trace and fall back to a default such as null, 0, an empty
 * string or a generated value.
 */
package com.draderex.openability.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NomalUtil {
	/**
	 * 拨号方法
	 * 
	 * @param context
	 * @param number
	 */
	public static void Call(Context context, String number) {
		// Opens the dialer with the number filled in rather than placing the call; the new-task
		// flag lets a non-Activity context start it.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ number));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * MD5加密
	 * 
	 * @param source
	 * @return
	 */
	public static String MD5(String source) {
		byte[] digesta = null;
		MessageDigest alg;
		try {
			alg = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Each char is narrowed to its low 8 bits, so the bytes match ISO-8859-1 only for
		// characters up to U+00FF; higher characters lose their upper byte before hashing.
		char[] arrayofChar = source.toCharArray();
		byte[] arrayofByte = new byte[arrayofChar.length];
		for (int j = 0; j < arrayofChar.length; j++)
			arrayofByte[j] = (byte) arrayofChar[j];

		digesta = alg.digest(arrayofByte);
		StringBuffer localStringBuffer = new StringBuffer();
		for (int i = 0; i < digesta.length; i++) {
			// Masking turns the signed byte into 0..255, and values below 16 get a leading zero,
			// so the result is always 32 lowercase hex digits; for example, byte -1 becomes 255,
			// which is "ff".
			int j = 0xFF & digesta[i];
			if (j < 16)
				localStringBuffer.append("0");
			localStringBuffer.append(Integer.toHexString(j));
		}
		return localStringBuffer.toString();
	}

	/**
	 * 验证手机号码
	 * 
	 * @param mobileStr
	 * @return
	 */
	public static String checkMobilePhone(String mobileStr) {
		String mobile = null;
		if (mobileStr != null && mobileStr.length() != 0) {
			// Finds every run of 11 or more digits; the loop keeps only the last run, so in "a
			// 13800138000 b 13900139000" the second number wins.
			Pattern pattern = Pattern.compile("\\d{11,}");
			Matcher matcher = pattern.matcher(mobileStr);

			while (matcher.find()) {
				mobile = matcher.group();
			}
			// An 11-digit run is returned as is, and a 13-digit run only when it starts with
			// "861", with the prefix kept; any other length gives null, and so do a null or empty
			// input and input with no match.
			if (mobile != null && mobile.length() != 11) {
				if (mobile.length() == 13) {
					// 861开头
					if (!"861".equals(mobile.substring(0, 3))) {
						mobile = null;
					}
				} else {
					mobile = null;
				}
			}
		}
		return mobile;
	}

	/**
	 * dip转换成px
	 * 
	 * @param context
	 * @param px
	 * @return
	 */
	public static int dip2px(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to the nearest pixel; 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (px * scale + 0.5f);
	}

	/**
	 * 获取Android_ID
	 * 
	 * @return
	 */
	public static String getAndoidId() {
		String androidId = "android_id";
		return androidId;
	}

	/**
	 * 随机生成字符
	 * 
	 * @return
	 */
	public static String getAnyContent() {
		String contents = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		// Math.random() is below 1, so i runs from 0 to length-1 and substring(i, i + 1) never
		// goes past the 64-character set.
		int i = (int) (Math.random() * contents.length());
		return contents.substring(i, i + 1);
	}

	/**
	 * 随机字母
	 * 
	 * @return
	 */
	public static String getAnyLetter() {
		String contents = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";// 所有大小写字母
		int i = (int) (Math.random() * contents.length());// i=(int)(52*Math.random())
		return contents.substring(i, i + 1);// 返回
	}

	/**
	 * 随机生成数字
	 * 
	 * @return
	 */
	public static String getAnyNumber() {
		String contents = "0123456789";// 所有数字
		int i = (int) (Math.random() * contents.length());// i=(int)(10*Math.random())
		return contents.substring(i, i + 1);
	}

	/**
	 * 处理后的RELEASE
	 * 
	 * @return
	 */
	public static String getDealRELEASE() {
		String apiStr = getRELEASE();
		String apiBuilder = "Android";
		String regEx = "\\d+\\.\\d+";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(apiStr);
		boolean res = false;
		// Appends every "digits.digits" match to "Android". Release "4.4.2" matches only "4.4",
		// because the leftover ".2" does not match, giving "Android4.4". A release with no dot,
		// such as "9", matches nothing and gets the fixed "4.2".
		while (matcher.find()) {
			res = true;
			String result = matcher.group();
			apiBuilder = apiBuilder + result;
		}

		if (res == false) {
			apiBuilder = apiBuilder + "4.2";
		}

		return apiBuilder;
	}

	/**
	 * 获得SIM卡的序列号
	 * @param context
	 * @return
	 */
	public static String getICCID(Context context) {
		TelephonyManager telephonyManager = getTelephonyManager(context);
		String iccid = telephonyManager.getSimSerialNumber();
		return iccid;
	}

	/**
	 * 获的IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		// A null device ID is turned into an empty string, so callers can concatenate the result
		// without a null check; getICCID, by contrast, passes the value through unchanged.
		String imeiId = getTelephonyManager(context).getDeviceId();
		if (imeiId == null) {
			imeiId = "";
		}
		return imeiId;
	}

	/**
	 * 获得IMSI
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMSI(Context context) {
		String imsi = getTelephonyManager(context).getSubscriberId();
		if (imsi == null) {
			imsi = "";
		}
		return imsi;
	}

	/**
	 * 获取MAC地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getMAC(Context context) {

		WifiManager wifimanage = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);// 获取wifi服务
		boolean wasOpened;
		boolean openedHere; // wifi是否由本方法开启
		// When Wi-Fi is already on, it is left alone. Otherwise one enable attempt is made, and if
		// it is refused, a second attempt follows after one second. openedHere records whether
		// this method must switch Wi-Fi off again.
		if (wifimanage.isWifiEnabled()) {// 判断wifi是否开启
			wasOpened = true;
			openedHere = false;
		} else {
			wasOpened = wifimanage.setWifiEnabled(true);
			if (!wasOpened){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				wasOpened = wifimanage.setWifiEnabled(true);
			}
			openedHere = wasOpened;
		}
		// Gives the adapter two seconds to come up before its connection info is read.
		if(openedHere) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		String macAddress = null;
		WifiInfo wifiinfo = null;
		if(wasOpened){ // wifi开启时获取mac地址，若wifi由本方法开启，再将其恢复为关闭状态
			wifiinfo = wifimanage.getConnectionInfo();
			macAddress = wifiinfo.getMacAddress();// 获取mac地址
			// Restores Wi-Fi to off when this method enabled it. If it already reads as disabled,
			// the method waits one second and checks again before switching it off.
			if(openedHere){
				if (wifimanage.isWifiEnabled()) {// 判断wifi是否开启
					wifimanage.setWifiEnabled(false);
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(wifimanage.isWifiEnabled()){
						wifimanage.setWifiEnabled(false);
					}
				}
			}
		}

		// When no MAC could be read, it is replaced by a 17-digit timestamp plus one random digit,
		// for example "20240101120000123" + "7". The result is then 18 characters and is not in
		// MAC format.
		if(macAddress == null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			Date date = new Date(System.currentTimeMillis());
			macAddress = format.format(date) + ((int)(Math.random() * 10));
		}
		return macAddress;
	}

	/**
	 * 获得SIM卡号码
	 * 
	 * @param context
	 * @return
	 */
	public static String getMSISDN(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String msisdn = tm.getLine1Number();
		return msisdn;
	}

	/**
	 * 获得手机型号
	 * 
	 * @return
	 */
	public static String getModelName() {
		String model = Build.MODEL;
		return model;
	}

	/**
	 * 获取网络连接类型
	 * 
	 * @param context
	 * @return 10 wi-fi； 20 2g/3g（21 cmwap，22 g3wap，23 uniwap，24 ctwap）； 0 无网络
	 */
	public static int getNetType(Context context) {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Wi-Fi is checked first and mobile second, so when both are connected the mobile code (20
		// to 24) overwrites 10. With neither connected, the result stays 0.
		if (wifiInfo != null && wifiInfo.isAvailable()
				&& wifiInfo.isConnected()) {
			netType = 10;
		}

		if (mobileInfo != null && mobileInfo.isAvailable()
				&& mobileInfo.isConnected()) {
			netType = 20;
			// getExtraInfo() holds the APN name here; a null one matches no APN below.
			String mApn = mobileInfo.getExtraInfo();
			mApn = (mApn == null) ? "" : mApn.toLowerCase().trim();
			// The APN prefixes are matched after lower-casing and trimming, so " CMWAP:..." still
			// gives 21; any other APN keeps the plain mobile code 20.
			if (mApn.startsWith("cmwap")) {
				netType = 21;
			} else if (mApn.startsWith("g3wap")) {
				netType = 22;
			} else if (mApn.startsWith("uniwap")) {
				netType = 23;
			} else if (mApn.startsWith("ctwap")) {
				netType = 24;
			}
		}

		return netType;
	}

	/**
	 * 获得运营商
	 * 
	 * @param context
	 * @return
	 */
	public static String getOperator(Context context) {
		String op = "00"; // 00:未知
		// Without a ready SIM the result stays "00". Otherwise the MCC+MNC string from
		// getNetworkOperator picks "01", "02" or "03", any other non-empty value gives "99", and
		// an empty one leaves "00".
		if (getSimStateReady(context)) {
			String imsi = getTelephonyManager(context).getNetworkOperator();
			if (imsi.equals("46000") || imsi.equals("46002")
					|| imsi.equals("46007")) {
				op = "01"; // 中国移动
			} else if (imsi.equals("46001")) {
				op = "02"; // 中国联通
			} else if (imsi.equals("46003")) {
				op = "03"; // 中国电信
			} else if (!imsi.equals("")) {
				op = "99"; // 其它
			}
		}
		return op;
	}

	/**
	 * 获取APP包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		PackageManager pm = context.getPackageManager();
		String packageName = null;

		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			packageName = pi.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return packageName;
	}

	/**
	 * 获取手机内部存储（data目录）的空间信息
	 * 
	 * @param m
	 */
	public static void getPhoneStorageSize(SizeInfo m) {
		// Measures the partition holding the data directory; the caller reads the totals and
		// percent() from the SizeInfo it passed in.
		File file = Environment.getDataDirectory();

		getSizeInfo(file, m);
	}

	/**
	 * 获取PRODUCT,
	 * 
	 * @return
	 */
	public static String getProductName() {
		String product = Build.PRODUCT;
		return product;
	}

	/**
	 * 获取RELEASE
	 * 
	 * @return
	 */
	public static String getRELEASE() {
		String android = Build.VERSION.RELEASE;
		return android;
	}

	/**
	 * 获取SDK
	 * 
	 * @return
	 */
	public static String getSDK() {
		String sdk = Build.VERSION.SDK;
		return sdk;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics outMetric = context.getResources().getDisplayMetrics();
		return outMetric.heightPixels;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics outMetric = context.getResources().getDisplayMetrics();
		return outMetric.widthPixels;
	}

	/**
	 * 获得SIM卡公司名
	 * 
	 * @param context
	 * @return
	 */
	public static String getSimOperatorName(Context context) {
		TelephonyManager telephonyManager = getTelephonyManager(context);
		String simOperatorName = telephonyManager.getSimOperatorName();
		return simOperatorName;
	}

	/**
	 * 获得SIM卡状态
	 * 
	 * @param context
	 * @return
	 */
	public static int getSimState(Context context) {
		TelephonyManager telephonyManager = getTelephonyManager(context);
		return telephonyManager.getSimState();
	}

	/**
	 * 获取SIM卡状态是否OK
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getSimStateReady(Context context) {
		boolean sstate = false;
		// Only SIM_STATE_READY counts; absent, locked and unknown states all return false.
		if (getSimState(context) == TelephonyManager.SIM_STATE_READY) {
			sstate = true;
		}
		return sstate;
	}

	/**
	 * 获取SIZE
	 * 
	 * @param path
	 * @param m
	 */
	public static void getSizeInfo(File path, SizeInfo m) {
		StatFs statFs = new StatFs(path.getPath());
		long blockSize = statFs.getBlockSize();
		long availableSize = statFs.getAvailableBlocks();
		long blockCount = statFs.getBlockCount();
		// Block counts are multiplied as longs, so partitions larger than 2 GB do not overflow;
		// for example, 1,000,000 available blocks of 4096 bytes give 4,096,000,000 bytes.
		m.availableBytes = availableSize * blockSize;
		m.totalBytes = blockCount * blockSize;
	}

	/**
	 * 获取短信内容（未实现，始终返回null）
	 * 
	 * @param context
	 * @return
	 */
	public static String getSmsContent(Context context) {
		return null;
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		// A non-Activity context always gives 0. For an Activity, the top of the visible display
		// frame is used, which reads 0 if the window has not been laid out yet.
		if (context instanceof Activity) {
			Rect rect = new Rect();
			((Activity) context).getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(rect);
			statusBarHeight = rect.top;
			if (statusBarHeight == 0) {
				try {
					// The fallback reads the status_bar_height resource ID from the platform's
					// internal R$dimen class by reflection and converts it to pixels; any failure
					// leaves 0.
					Class<?> clazz = java.lang.Class
							.forName("com.android.internal.R$dimen");
					Object obj = clazz.newInstance();
					Field field = clazz.getField("status_bar_height");
					int temp = Integer.parseInt(field.get(obj).toString());
					statusBarHeight = ((Activity) context).getResources()
							.getDimensionPixelSize(temp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return statusBarHeight;
	}

	/**
	 * 获取TelephonyManager
	 * 
	 * @param context
	 * @return
	 */
	public static TelephonyManager getTelephonyManager(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager;
	}

	/**
	 * 获取UA
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserAgent(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		StringBuffer buffer = new StringBuffer();

		String version = android.os.Build.VERSION.RELEASE;
		// Builds the part placed inside "Android %s" of a fixed WebKit user-agent template, for
		// example "9; en-us; MODEL Build/ID" for release 9 and locale en_US.
		if (version.length() > 0) {
			buffer.append(version);
		} else {
			buffer.append("1.0");
		}

		buffer.append("; ");
		String language = locale.getLanguage();
		if (language != null) {
			buffer.append(language.toLowerCase());

			String country = locale.getCountry();
			if (country != null) {
				buffer.append("-");
				buffer.append(country.toLowerCase());
			}
		} else {
			buffer.append("en");
		}

		// The model is added only on release builds, where CODENAME is "REL"; preview builds leave
		// it out.
		if ("REL".equals(android.os.Build.VERSION.CODENAME)) {
			String model = android.os.Build.MODEL;
			if (model.length() > 0) {
				buffer.append("; ");
				buffer.append(model);
			}
		}
		String id = android.os.Build.ID;
		if (id.length() > 0) {
			buffer.append(" Build/");
			buffer.append(id);
		}
		String mUserAgent = String
				.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1",
						buffer);

		return mUserAgent;
	}

	/**
	 * 获得APP版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		int versionCode = 0;

		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// If the package lookup fails, versionCode stays 0 and getVersionName returns null;
			// both read the calling app's own package.
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * 获取APP版本名
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		String versionName = null;

		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * 判断手机是否有Mobile网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMobileCon(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		boolean con = false;
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null && info.isAvailable() && info.isConnected()) {
			con = true;
		}
		return con;
	}

	/**
	 * 判断手机是否有Wifi网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiCon(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
		// 获取网络连接管理的对象
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean con = false;
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (info != null && info.isAvailable() && info.isConnected()) {
			con = true;
		}
		return con;
	}

	/**
	 * px转换成dip
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same round-half-up; 5 px at density 1.5 gives 3.33 + 0.5,
		// which truncates to 3.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 休眠线程
	 * 
	 * @param seconds
	 *            秒；
	 */
	public static void sleepThread(int seconds) {
		try {
			// The seconds are converted to milliseconds in int arithmetic before the call. An
			// interruption is printed and swallowed, so the method returns early without the
			// thread's interrupt flag set.
			Thread.sleep(seconds * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Output holder filled by getSizeInfo; both byte counts stay 0 until it has been passed there.
	 */
	public static class SizeInfo {
		/**
		 * 空闲的字节数
		 */
		public long availableBytes;

		/**
		 * 总字节数
		 */
		public long totalBytes;

		/**
		 * 当前已占的百分比
		 * 
		 * @return
		 */
		public int percent() {
			int percent = 0;
			if (totalBytes > 0) {
				// Returns the used share of the space, rounded down. With a total of 1000 and 250
				// available, it gives (750 / 1000) × 100 = 75. A zero or negative total gives 0
				// instead of dividing by zero.
				percent = (int) (100 * ((float) (totalBytes - availableBytes) / totalBytes));
			}

			return percent;
		}
	}
}
