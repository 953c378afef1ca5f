/*
 * Static helpers for app and device details. They cover click throttling, a login mobile number
 * and a channel value stored through SPUtils, package version info, build fields, external storage
 * state, and telephony and Wi-Fi identifiers. getChannel reads the SPUtils value first and only on
 * a miss reads application meta-data, storing what it finds. The only mutable static state is
 * lastClickTime, used by isCanClick.
 */
package com.chinamobile.precall.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

public class ApplicationUtils {

    private static final String ANDROID_CLIENT_ID = "4";
    public static final int DEVICE_TYPE_IMEI = 0; //IMEI
    public static final int DEVICE_TYPE_IMSI = 1; //IMSI
    public static final int DEVICE_TYPE_MAC = 2; //MAC
    /**
     * Minimum gap, in milliseconds, between accepted clicks.
     */
    private static final int MIN_CLICK_DELAY_TIME = 3000;
    private static long lastClickTime;
    private static final String TAG = "ApplicationUtils";  
    public static boolean isCanClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first call passes.
        if((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        // Updated on every call, refused ones too, so taps at 0, 2000 and 4000 ms after an
        // accepted one are all refused; only a 3-second pause lets a tap through.
        lastClickTime = curClickTime;
        return flag;
    }


    public static final String getMobileByLogin(Context context){
    	String mobile=(String) SPUtils.get(context, "key_mobile_by_login", "");
		return mobile;
    }
    //	设置
    public static final void setMobileByLogin(Context context,String mobile){
		SPUtils.put(context, "key_mobile_by_login", mobile);
    }

    public static final  String getMobileManufacturer() {
        String string = Build.MANUFACTURER;
        // A manufacturer of UNKNOWN, in any case, falls back to the model, which is returned as
        // is, not upper-cased.
        if (string.toUpperCase().equals("UNKNOWN")) {
            return getMobileModel();
        }
        string = string.toUpperCase();
        return string;
    }

    public static final String getMobileModel() {
        return Build.MODEL;
    }

    /**
     * 渠道号
     *
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
    	String channal="";
    	if(context == null){
    		return channal;
    	}
    	
    	// A stored non-empty value is returned without reading the manifest.
    	channal = (String) SPUtils.get(context, "key_app_channal", "");
        if(!TextUtils.isEmpty(channal)){
        	return channal;
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            // If the meta-data or this key is missing, the exception is caught and channal keeps
            // the empty value read above, unstored, so the next call reads the meta-data again.
            channal = appInfo.metaData.get("PRECALL_CHANNEL_VALUE").toString();
            SPUtils.put(context, "key_app_channal", channal);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Covers a null from the SPUtils read, which TextUtils.isEmpty also lets through to here.
        if(channal==null){
			channal = "";
		}
        return channal;
    }

    /**
     * 版本名
     */
    public static String getVersionName(Context context) {
    	if(context == null){
    		return "";
    	}
    	String versionName = "";
    	PackageManager packageManager = context.getPackageManager();
    	try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			if (packageInfo != null) {
				versionName = packageInfo.versionName;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
    }

    /**
     * 版本号
     */
    public static int getVersionCode(Context context) {
    	PackageManager packageManager = context.getPackageManager();
    	// Stays 0 when the package cannot be found.
    	int versionCode = 0;
    	try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			if (packageInfo != null) {
				versionCode = packageInfo.versionCode;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
    	return versionCode;
    }

    /**
     * size counts random ints, not characters; each int may be negative and up to 11 characters
     * long, so the result's length varies.
     */
    public static String generateString(int size) {
        StringBuffer buffer = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < size; i++) {
            buffer.append(random.nextInt());
        }
        return buffer.toString();
    }

    public static boolean isExternalStorageAvailable() {
        String enjoy = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; any other state, including a read-only mount, returns false.
        if (enjoy.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取设备的IMEI号，IMSI号
     *
     * @param context
     */
    public static String getIMEIAndIMSI(Context context) {
        // The result has the form IMEI|IMSI, with either part empty when unavailable; an IMEI
        // alone gives "IMEI|", and neither gives "|".
        String phoneInfo = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
            phoneInfo += telephonyManager.getDeviceId(); // IMEI号
        }
        if (!TextUtils.isEmpty(telephonyManager.getSubscriberId())) {
            return phoneInfo += "|" + telephonyManager.getSubscriberId(); //IMSI号
        }
        return phoneInfo += "|";
    }

    public static String getDeviceIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
            return telephonyManager.getDeviceId(); // IMEI号
        }
        return "";
    }

    public static String getIMSI(Context context) {
    	String subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
    	if(subscriberId == null){
    		return "";
    	}
        return subscriberId; //IMSI号
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceIdentifier(Context context , int type) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceIdentifier = "";
        // Types other than the three constants return an empty string.
        if (type == DEVICE_TYPE_IMEI ) {
            if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                deviceIdentifier = telephonyManager.getDeviceId(); // IMEI号
            }
        } else if (type == DEVICE_TYPE_IMSI ) {
            if (!TextUtils.isEmpty(telephonyManager.getSubscriberId())) {
                deviceIdentifier = telephonyManager.getSubscriberId(); //IMSI号
            }
        } else if (type == DEVICE_TYPE_MAC) { //2 : MAC
            deviceIdentifier = getLocalMacAddress(context);
        }
        return deviceIdentifier;
    }
  //从  AndroidManifest.xml 获取包信息
    public static PackageInfo getPackageInfo(Context mContext){
    	PackageInfo pi = null;
		try {
			// Looks up the application context's own package; null is returned when it is not
			// found.
			pi = mContext.getApplicationContext().getPackageManager()
					.getPackageInfo(mContext.getApplicationContext().getPackageName(),
							PackageManager.GET_CONFIGURATIONS);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
    }

	public static String getClientId() {
		String clientId = "4";		
		return clientId;
	}

}
