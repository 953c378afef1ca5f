package com.d.a.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class DeviceInfo {
	
	/**
	 * Volatile, so a thread reading the field sees the map assigned inside the synchronized
	 * builder.
	 */
	private static volatile Map<String, String> params;
	private static String userAgent = "unknown";

	protected static void initUserAgent(Context context) {
		if (context != null) {
			buildParams(context);
			// Built only when a context is given; with a null context the user agent keeps its
			// previous value, "unknown" until one succeeds. Example:
			// "WebtrendsClientLibrary/3.3.8+(App_Android);" followed by the system http.agent
			// property.
			userAgent = "WebtrendsClientLibrary/" + getSdkVersion() + "+(App_Android);" + System.getProperty("http.agent");
		}
		Logger2.debug("UserAgentString: " + userAgent);
	}

	/**
	 * Builds and returns a map of key value pairs pertaining to the device and app. Certain values may be cached
	 *
	 * @param context - the Application's context
	 * @return a map of params
	 */
	protected static synchronized Map<String, String> buildParams(Context context) {
		// The map is built on the first call and kept for later calls, so the values set here
		// reflect the device and config as they were at that time. Callers get the same map
		// instance back each time, so later calls change what they already hold.
		if (params == null) {
			// values that do not change while the app runs are computed once
			params = new HashMap<>();
			params.put("WT.co", "yes");
			params.put("WT.dm", getDeviceModel());
			params.put("WT.os", getOsVersion());
			params.put("WT.av", getAppVersion(context));
			params.put("WT.a_nm", getAppName(context));
			params.put("WT.a_dc", getCarrierName(context));
			params.put("WT.uc", getLocaleCountry());
			params.put("WT.sr", getScreenResolution(context));
			params.put("WT.sdk_v", getSdkVersion());
		}
		// Recomputed on every call, even when the map already exists, because connection type,
		// network country and orientation can change while the app runs.
		params.put("WT.ct", getConnectionType(context));
		params.put("WT.g_co", getCountryCode(context));
		params.put("WT.i_ornt", getOrientation(context));
		if ((Boolean) ConfigKey.REPORT_LOCATION_ENABLED.getValue()) {
			params.put("WT.ul", getLocaleLanguage());
		}
		// When unique ids are turned off, the removal drops an id stored by an earlier call, so
		// the shared map stops carrying it. Language has no such removal and stays in the map once
		// added.
		if ((Boolean) ConfigKey.SEND_UNIQUE_ID_ENABLED.getValue()) {
			params.put("WT.d_id", getAndroidId(context));
		} else {
			params.remove("WT.d_id");
		}
		return params;
	}

	/**
	 * Android device model
	 *
	 * @return the model information of the device
	 */
	private static String getDeviceModel() {
		String deviceModel = null;
		try {
			String model = Build.MODEL;
			if (!StringUtils.isNullOrEmpty(model)) {
				String manufacturer = Build.MANUFACTURER;
				// The manufacturer is prefixed only when the model does not already begin with it,
				// so the name is not repeated. The prefix check is case-sensitive, while the
				// prefix itself is upper-cased.
				if (manufacturer != null && !model.startsWith(manufacturer)) {
					deviceModel = manufacturer.toUpperCase() + " " + model;
				} else {
					deviceModel = model;
				}
			}
		} catch (Exception e) {
			Logger2.errorWithThrowable("Exception fetching device model. ", e);
		}
		return (StringUtils.isNullOrEmpty(deviceModel)) ? "unknown" : deviceModel;
	}

	/**
	 * Android OS version
	 *
	 * @return the Android OS version installed on the device
	 */
	private static String getOsVersion() {
		String osVersion = null;
		try {
			osVersion = Build.VERSION.RELEASE;
		} catch (Exception e) {
			Logger2.errorWithThrowable("Exception fetching OS version. ", e);
		}
		return (StringUtils.isNullOrEmpty(osVersion)) ? "unknown" : osVersion;
	}

	/**
	 * Returns the SIM operator name, falling back to the network operator name
	 *
	 * @param context - the Application's context
	 * @return the network carrier or SIM carrier, "unknown", or an empty String without a context
	 */
	private static String getCarrierName(Context context) {
		// The context-taking getters return an empty string for a null context, kept distinct from
		// the "unknown" used when a lookup fails.
		if (context == null) {
			return "";
		}
		String carrierName = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				// The inner catch lets a failure in the SIM name lookup fall through to the
				// network operator name instead of aborting both.
				try {
					carrierName = telephonyManager.getSimOperatorName();
				} catch (Exception e) {
					// ignored, the network operator name is used instead
				}
				if (StringUtils.isNullOrEmpty(carrierName)) {
					carrierName = telephonyManager.getNetworkOperatorName();
				}
			}
		} catch (Exception e) {
			Logger2.errorWithThrowable("Exception getting SIM operator", e);
		}
		return (StringUtils.isNullOrEmpty(carrierName)) ? "unknown" : carrierName;
	}

	/**
	 * Returns the configured app name, or else the app's label
	 *
	 * @param context - the Application's context
	 * @return the configured app name or the App's label, "unknown", or an empty String without a context
	 */
	protected static String getAppName(Context context) {
		if (context == null) {
			return "";
		}
		// A configured app name takes precedence. The label resource is tried next, then the
		// package manager label.
		String appName = (String) ConfigKey.APP_NAME.getValue();
		if (StringUtils.isNullOrEmpty(appName)) {
			// lookup app name from application label resource id
			try {
				// A labelRes of zero, or a label that does not resolve, throws here. The catch
				// then lets the package manager label be tried next.
				appName = context.getString(context.getApplicationInfo().labelRes);
			} catch (Exception e) {
				Logger2.error("Error determining application id from label resource");
			}
			// try to find app name from the application label
			if (StringUtils.isNullOrEmpty(appName)) {
				try {
					appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
				} catch (Exception e) {
					Logger2.error("Error determining application id from application info label");
				}
			}
		}
		return (StringUtils.isNullOrEmpty(appName)) ? "unknown" : appName;
	}

	/**
	 * Returns the display language of the default locale
	 *
	 * @return the localized language name, or "unknown"
	 */
	private static String getLocaleLanguage() {
		String localeLanguage = null;
		try {
			localeLanguage = Locale.getDefault().getDisplayLanguage();
		} catch (Exception e) {
			Logger2.errorWithThrowable("Error determining user locale language", e);
		}
		return (StringUtils.isNullOrEmpty(localeLanguage)) ? "unknown" : localeLanguage;
	}

	/**
	 * Returns the display country of the default locale
	 *
	 * @return the localized country name, or "unknown"
	 */
	private static String getLocaleCountry() {
		String localeCountry = null;
		try {
			localeCountry = Locale.getDefault().getDisplayCountry();
		} catch (Exception e) {
			Logger2.errorWithThrowable("Error determining user locale country", e);
		}
		return (StringUtils.isNullOrEmpty(localeCountry)) ? "unknown" : localeCountry;
	}

	/**
	 * Returns the screen resolution of the Android Device
	 *
	 * @param context - the Application's context
	 * @return the screen resolution of the Android Device e.g. 1024x768
	 */
	private static String getScreenResolution(Context context) {
        if (context == null) {
            return "";
        }
        String screenResolution = null;
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			if (wm != null) {
				wm.getDefaultDisplay().getMetrics(metrics);
				// A zero or negative dimension leaves the result null, which is reported as
				// "unknown". Example: 1080 by 1920 pixels gives "1080x1920".
				if (metrics.widthPixels > 0 && metrics.heightPixels > 0) {
					final String width = "" + metrics.widthPixels;
					final String height = "" + metrics.heightPixels;
					screenResolution = width + "x" + height;
				}
			}
		} catch (Exception e) {
			Logger2.errorWithThrowable("Error determining screen resolution", e);
		}
		return (StringUtils.isNullOrEmpty(screenResolution)) ? "unknown" : screenResolution;
	}

	/**
	 * Returns WiFi,2G,3G,4G,unknown
	 *
	 * @param context - the Application's context
	 * @return the type of connection the current Android Device is using
	 */
	private static String getConnectionType(Context context) {
        if (context == null) {
			return "";
		}
		// "unknown" is also the result when no network is active or when a lookup throws.
		String networkConnectionType = "unknown";
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null) {
					try {
						// Only mobile and WiFi are mapped. Any other network type, such as
						// ethernet, keeps "unknown".
						switch (netInfo.getType()) {
							case ConnectivityManager.TYPE_MOBILE:
                                // Mobile subtypes are grouped into 2G, 3G or 4G. A subtype not
                                // listed, including NETWORK_TYPE_UNKNOWN, gives "unknown".
                                switch (netInfo.getSubtype()) {
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        networkConnectionType = "4G"; break;
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
									case TelephonyManager.NETWORK_TYPE_EVDO_0:
									case TelephonyManager.NETWORK_TYPE_EVDO_A:
										networkConnectionType = "3G"; break;
									case TelephonyManager.NETWORK_TYPE_IDEN:
									case TelephonyManager.NETWORK_TYPE_CDMA:
									case TelephonyManager.NETWORK_TYPE_1xRTT:
									case TelephonyManager.NETWORK_TYPE_EDGE:
									case TelephonyManager.NETWORK_TYPE_GPRS:
										networkConnectionType = "2G"; break;
									default:
										networkConnectionType = "unknown"; break;
								}
								break;
							case ConnectivityManager.TYPE_WIFI:
								networkConnectionType = "WiFi";
								break;
							default:
								Logger2.error("Error determining connection type. unknown network type. Unidentified network connected");
								break;
						}
					} catch (Exception e) {
						Logger2.errorWithThrowable("Error determining connection type", e);
					}
				} else {
					Logger2.debug("Network is not available. Will return: \"" + networkConnectionType + "\"");
				}
			}
		} catch (Exception e) {
			Logger2.errorWithThrowable("Error determining connection type. unknown network type", e);
		}
		Logger2.debug("Network connection type found: \"" + networkConnectionType + "\"");
		return networkConnectionType;
	}

	/**
	 * Returns a ISO country code
	 *
	 * @param context - the Application's context
	 * @return the network's ISO country code, "unknown", or an empty String without a context
	 */
	private static String getCountryCode(Context context) {
        if (context == null) {
            return "";
        }
		String countryCode = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				countryCode = telephonyManager.getNetworkCountryIso();
			}
		} catch (Exception e) {
			Logger2.errorWithThrowable("Error determining country code", e);
		}
		return (StringUtils.isNullOrEmpty(countryCode)) ? "unknown" : countryCode;
	}

	protected static String getUserAgent() {
		return userAgent;
	}


	private static String getAndroidId(Context context){
        if (context == null) {
            return "";
        }

		// Not wrapped in a try, so an exception from the settings lookup propagates to
		// buildParams. The value may be null, and null is stored in the map as it is.
		return android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
	}

	/**
	 * Example: version name "2.1" gives "APP_Android_2.1". If the package is not found, the result
	 * is "APP_Android_" with nothing after it. A null version name is not replaced, so the result
	 * becomes "APP_Android_null".
	 */
	protected static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "APP_Android_" + version;
	}

	/**
	 * Rotations 0 and 180 count as portrait and 90 and 270 as landscape, relative to the display's
	 * natural orientation. A null context or a missing window manager returns null, not "unknown".
	 */
	protected static String getOrientation(Context context) {
		if(context != null) {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                int rotation = windowManager.getDefaultDisplay().getRotation();

                switch (rotation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                        return "portrait";

                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        return "landscape";

                    default:
                        return "unknown";
                }
            }
		}
		return null;
	}

	/**
	 * Shared by the user agent and the WT.sdk_v parameter.
	 */
	protected static String getSdkVersion() {
		return "3.3.8";
	}
}
