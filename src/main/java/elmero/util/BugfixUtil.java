/*
 * Works around proxy and display-density problems in Android WebView by reaching into framework
 * internals through reflection. Each nested class pairs a detection check (by API level, brand,
 * model, or the presence of a hidden field or method) with a routine that pushes proxy settings
 * into the WebView stack by its own path. Those paths are calling registered proxy-change
 * receivers directly, calling a static WebView broadcast handler, invoking a hidden bridge's
 * updateProxy, or overwriting fields on a URL stream handler. Android44Later also lowers and later
 * restores the application's display density. Its default density is cached by
 * needReduceDensityForWebView, which must run before reduceDensityIfNeed has any effect, and the
 * home package name is cached process-wide after the first lookup.
 */
package elmero.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpHost;

/**
 * Android 上很多 Bug 的修复尝试。
 *
 */
public final class BugfixUtil {
	private static String TAG = "BugfixUtil";
	
	/**
	 * Filled lazily by getGorgeryPackageName and never cleared, so the first lookup in the process
	 * decides the value for all later calls.
	 */
	private static String gGorgeryPackageName;
	
	/**
	 * Models listed here, matched exactly and case-sensitively against Build.MODEL, keep their
	 * density in reduceDensityIfNeed's middle range.
	 */
	private static String[] EXCLUDE_MODELS = {
			"L550", "lephone T6", "Lenovo A3900", "HL-6380T", "HL-6370T", "Coolpad 8021D",
			"Coolpad 8702D", "CP8702D", "Lenovo A768t", "Haipai Noble D3", "SM-G5308W", "Lenovo Z2t", "HUAWEI G621-TL00" };

	/**
	 * Returns true only when str is non-empty and equals some non-empty entry; an empty or null
	 * str gives false without scanning.
	 */
	private static boolean isEqualsString(String str, String[] strs) {
		if (!TextUtils.isEmpty(str)) {
			for (String s : strs) {
				if (!TextUtils.isEmpty(s)) {
					if (str.equals(s)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 获得系统的 HOME Activity 的包名，找不到时默认为 "com.android.browser"。
	 *
	 * @param context
	 */
	private static String getGorgeryPackageName(Context context) {
		if (gGorgeryPackageName != null)
			return gGorgeryPackageName;

		PackageManager pm = context.getPackageManager();

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

		// With several home activities, the first entry that has activityInfo wins, in the order
		// PackageManager returns them.
		List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
		if (activities != null) {
			for (ResolveInfo info : activities) {
				if (info.activityInfo != null) {
					gGorgeryPackageName = info.activityInfo.packageName;
					break;
				}
			}
		}
		// Reached when nothing resolved or no entry carried activityInfo, so callers always get a
		// non-null package name.
		if (gGorgeryPackageName == null)
			gGorgeryPackageName = "com.android.browser";

		return gGorgeryPackageName;
	}

	private static Object getFieldValueSafely(Field field, Object target) throws IllegalArgumentException, IllegalAccessException {
		Object localObj = null;
		// The original accessibility flag is saved and put back after reading, leaving the field
		// as found. A failing get is printed and yields null, so a broken link in a field chain
		// turns into null here rather than an exception.
		boolean b = field.isAccessible();
		field.setAccessible(true);
		try {
			localObj = field.get(target);
		}
		catch (Exception e) {
			System.out.println("exception = " + e);
		}
		field.setAccessible(b);
		return localObj;
	}

	/**
	 * Android 4.4 上的 Bug。
	 *
	 */
	public static class Android44Later {
		/**
		 * Zero means not yet read; it is set only by needReduceDensityForWebView and then used by
		 * reduceDensityIfNeed and restoreDensity as the reference density.
		 */
		private static float gDpiDensity;

		public static boolean  isAndroid44Later() {
			return AndroidVersion.getVersion() >= 19;
		}
		
		/**
		 * 设置代理的系统属性后，将 Proxy 变更通知直接交给已注册的 ProxyChangeListener。
		 * 
		 */
		public static void fixWebViewProxyBug(Context context, HttpHost proxyHost) {
			// With no proxy only the host properties are blanked; the port properties keep
			// whatever value was set before.
			if (proxyHost == null) {
				System.setProperty("http.proxyHost", "");
				System.setProperty("https.proxyHost", "");
			}
			else {
				System.setProperty("http.proxyHost", proxyHost.getHostName());
				System.setProperty("http.proxyPort", Integer.toString(proxyHost.getPort()));
				System.setProperty("https.proxyHost", proxyHost.getHostName());
				System.setProperty("https.proxyPort", Integer.toString(proxyHost.getPort()));
			}
			
			Context appContext = context.getApplicationContext();
			// Walks Application.mLoadedApk to LoadedApk.mReceivers, the map of registered
			// receivers per context; each value is itself a map whose keys are BroadcastReceiver
			// objects.
			Object mLoadedApk = ReflectHelper.getDeclaredFieldValue(appContext, "android.app.Application", "mLoadedApk");
			Object mReceivers = ReflectHelper.getDeclaredFieldValue(mLoadedApk, "android.app.LoadedApk", "mReceivers");
			AspLog.i(TAG, "receivers = " + mReceivers);
			Collection values = (Collection) ReflectHelper.callMethod(mReceivers, "values", null, null);
			if (values == null)
				return;
			
			for (Object receiverMap : values) {
				Set keys = (Set) ReflectHelper.callMethod(receiverMap, "keySet", null, null);
				for (Object broadcastReceiver : keys) {
					String className = broadcastReceiver.getClass().getName();
					// Matches receivers by class-name fragment, so any inner class of a
					// ProxyChangeListener is handed the intent through a direct onReceive call
					// instead of a system broadcast.
					if (className.contains("ProxyChangeListener$")) {
						Intent proxyChangedIntent = new Intent("android.intent.action.PROXY_CHANGE");
						Object proxyInfo = proxyHost != null ? ReflectHelper.newInstance("android.net.ProxyProperties", 
								new Class[] { String.class, int.class, String.class }, 
								new Object[] { proxyHost.getHostName(), proxyHost.getPort(), null }) : null;
						// The "proxy" extra carries a ProxyProperties built from host and port
						// with no exclusion list, or null when proxyHost is null.
						proxyChangedIntent.putExtra("proxy", (Parcelable) proxyInfo);
						ReflectHelper.callMethod(broadcastReceiver, "onReceive", new Class[] { Context.class, Intent.class }, 
								new Object[] { appContext, proxyChangedIntent });
						AspLog.i(TAG, "fixWebViewProxyBug proxy=" + System.getProperty("http.proxyHost") + "," + System.getProperty("http.proxyPort"));
					}
				}
			}
		}
		
		public static boolean needReduceDensityForWebView() {
			if (!isAndroid44Later())
				return false;

			// The value comes from setToDefaults, not from the app's live metrics, so it stays the
			// unreduced density after reduceDensityIfNeed edits those metrics.
			if (gDpiDensity == 0) {
				DisplayMetrics dm = new DisplayMetrics();
				dm.setToDefaults();
				gDpiDensity = dm.density;
			}

			return gDpiDensity > 1.0f;
		}

		public static void reduceDensityIfNeed(Context context) {
			if (!isAndroid44Later())
				return;
			
			try {
				// Folds the release string into one decimal: "4.4.2" gives first "4." and other
				// "42", parsed as 4.42, so density is reduced; "4.4.4" gives 4.44 and "5.0" gives
				// 5.0, both above 4.43, so the method returns. A string without a dot is parsed
				// whole, and any parse failure also returns.
				String release = Build.VERSION.RELEASE;
				int index = release.indexOf(".");
				if (index > 0) {
					String first = release.substring(0, index + 1);
					String other = release.substring(index).replace(".", "");
					double version = Double.parseDouble(first + other);
					if (version > 4.43) { //在 4.4.3 以上版本不做 reduceDensity 的处理
						AspLog.e(TAG, "release="+release);
						return;
					}
				}else{
					double version = Double.parseDouble(release);
					if (version > 4.43) { //在 4.4.3 以上版本不做 reduceDensity 的处理
						return;
					}
				}
			} catch (Exception e) {
				return;
			}
			

			// These are the application's live metrics, so changing them affects every later
			// layout in the app until restoreDensity runs.
			Context appContext = context.getApplicationContext();
			Resources resources = appContext.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();

			// If needReduceDensityForWebView has not run, gDpiDensity is 0 and neither branch
			// applies. Between 1 and 3 the density drops by 0.5, e.g. 2.0 becomes 1.5; listed
			// models keep their density but still get scaledDensity synced to it.
			if (gDpiDensity > 1.0f && gDpiDensity < 3.0f) {
				String model = Build.MODEL;
				AspLog.e(TAG+"==model========",model);
					
				if (!isEqualsString(model, EXCLUDE_MODELS)) {
					AspLog.e(TAG+"====gDpiDensity",""+"====="+gDpiDensity);
					dm.density = gDpiDensity - 0.5f;
					}

				dm.scaledDensity = dm.density;
				AspLog.e(TAG+"====density",""+"====="+dm.density);
			} else if (gDpiDensity >= 3.0f) {

				// At 3.0 or more the drop is 1.0, e.g. 3.0 becomes 2.0 and 4.0 becomes 3.0.
				dm.density = gDpiDensity-1.0f;
				AspLog.e(TAG+"====density3.0f",""+"====="+dm.density);
				dm.scaledDensity = dm.density;
			}
		}

		public static void restoreDensity(Context context) {
			if (!isAndroid44Later())
				return;

			Context appContext = context.getApplicationContext();
			Resources resources = appContext.getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();

			// Only a density below the cached default counts as reduced; setToDefaults also resets
			// the pixel sizes, so width and height are saved and written back around it. With
			// gDpiDensity still 0 nothing is restored.
			if (dm.density < gDpiDensity) {
				int widthPixels = dm.widthPixels;
				int heightPixels = dm.heightPixels;
				dm.setToDefaults();
				dm.heightPixels = heightPixels;
				dm.widthPixels = widthPixels;
			}
		}
	}

	/** 三星多 APN 机型的代理 Workaround。 */
	public static class SamsungMultApn {
		public static void fixWebViewProxyBug(Context context, Object urlStreamHandler) {
			// The handler's private mContext is swapped for a context of the home package whenever
			// its package name differs; a missing context yields an empty name, which leads to the
			// swap as well.
			Context mContext = (Context) ReflectHelper.getDeclaredFieldValue(urlStreamHandler, "mContext");
			String packagename = mContext != null ? mContext.getPackageName() : "";

			AspLog.i(TAG, "SamsungMultApn fixWebViewProxyBug packagename=" + packagename);
			if (!packagename.equals(getGorgeryPackageName(context))) {
				try {
					// A NameNotFoundException leaves mContext unchanged, but the apn property
					// below is still set.
					Context pkgContext = context.createPackageContext(getGorgeryPackageName(context), 0);
					ReflectHelper.setDeclaredFieldValue(urlStreamHandler, "mContext", pkgContext);
				}
				catch (PackageManager.NameNotFoundException e) {
					AspLog.w(TAG, "ensureProxyConfig sendQueue.Context=fail!");
					e.printStackTrace();
				}
			}

			System.setProperty("android.com.browser.apn", "cmnet");
		}

		public static boolean isMultApnModel() {
			// Requires both the network manager's multi-APN check and an exact, case-sensitive
			// "samsung" brand.
			return NetworkManager.isSamsungMulApn() && Build.BRAND.equals("samsung");
		}
	}

	/**
	 * Android 4.0 及以上的代理设置，通用方法。
	 *
	 */
	public static class GenericV4Later {
		public static boolean isV4Later() {
			return AndroidVersion.getVersion() >= 14;
		}

		public static void fixWebViewProxyBug(Context context, HttpHost proxyHost) {
			// Needs no WebView instance: the intent goes to WebView's static handleProxyBroadcast
			// via reflection. With a null proxyHost the intent carries no proxy extra.
			Intent proxyChangedIntent = new Intent("android.intent.action.PROXY_CHANGE");
			Object proxyInfo = proxyHost != null ? ReflectHelper.newInstance("android.net.ProxyProperties", new Class[] {
				String.class,
				int.class,
				String.class },
				new Object[] {
					proxyHost.getHostName(),
					proxyHost.getPort(),
					null }) : null;

			if (proxyInfo != null)
				proxyChangedIntent.putExtra("proxy", (Parcelable) proxyInfo);

			ReflectHelper.callStaticMethod(WebView.class, "handleProxyBroadcast", new Class[] { Intent.class }, new Object[] { proxyChangedIntent });
		}
	}

	public static class GenericV16Later {
		public static boolean isV16Later() {
			return AndroidVersion.getVersion() >= 16;
		}

		/** 通过 JWebCoreJavaBridge.updateProxy 直接更新 WebView 的代理。*/
		public static void fixWebViewProxyBug(Context context, WebView view, HttpHost proxyHost) {
			try {
				AspLog.d(TAG, "GenericV16Later ensureWebViewProxy: " + proxyHost);
				// Follows the field chain WebView.mProvider, WebViewClassic.mWebViewCore,
				// WebViewCore.mBrowserFrame, BrowserFrame.sJavaBridge to reach the bridge and call
				// updateProxy on it. Any missing class, field or method, and a null proxyHost,
				// ends in the catch below and only logs a warning.
				Class<?> jwcjbClass = Class.forName("android.webkit.JWebCoreJavaBridge");
				Method jwcjbUpdateProxyMethod = jwcjbClass.getDeclaredMethod("updateProxy", Class.forName("android.net.ProxyProperties"));

				Field mProviderField = Class.forName("android.webkit.WebView").getDeclaredField("mProvider");
				Object mProviderValue = getFieldValueSafely(mProviderField, view);

				Field mWebViewCoreField = Class.forName("android.webkit.WebViewClassic").getDeclaredField("mWebViewCore");
				Object mWebViewCoreValue = getFieldValueSafely(mWebViewCoreField, mProviderValue);

				Field mBrowserFrameField = Class.forName("android.webkit.WebViewCore").getDeclaredField("mBrowserFrame");
				Object mBrowserFrameValue = getFieldValueSafely(mBrowserFrameField, mWebViewCoreValue);

				Field sJavaBridgeField = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sJavaBridge");
				Object sJavaBridgeValue = getFieldValueSafely(sJavaBridgeField, mBrowserFrameValue);

				jwcjbUpdateProxyMethod.invoke(sJavaBridgeValue, Class.forName("android.net.ProxyProperties").getConstructor(
						String.class,
						int.class,
						String.class).newInstance(proxyHost.getHostName(), proxyHost.getPort(), null));
			}
			catch (Exception e) {
				AspLog.w(TAG, "GenericV16Later.fixWebViewProxyBug fail, reason=" + e);
			}
		}
	}

	/** 三星 I9308 代理问题 */
	public static class SamsungI9308 {
		public static boolean isSamSungI9308() {
			boolean result = false;
			
			final String brand = Build.BRAND;
			final String model = Build.MODEL;
			AspLog.i(TAG, "Build.BRAND = " + brand + " & Build.MODEL = " + model);
			// Brand is compared ignoring case here; the device matches at API 14 or later when
			// ReflectHelper reports JWebCoreJavaBridge.updateProxy taking ProxyProperties.
			if (brand.equalsIgnoreCase("samsung") && AndroidVersion.getVersion() >= 14) {
				try {
					if (ReflectHelper.methodSupported("android.webkit.JWebCoreJavaBridge", 
							"updateProxy", 
							new Class[] { Class.forName("android.net.ProxyProperties") })) {
						result = true;
					}
				} catch (ClassNotFoundException e) {
					AspLog.e(TAG, Log.getStackTraceString(e));
				}
			}

			AspLog.d(TAG, "isSamSungI9308 result = " + result);
			return result;
		}

		public static void fixWebViewProxyBug(Context context, WebView view, HttpHost proxyHost) {
			try {
				AspLog.d(TAG, "SamsungV4Later ensureWebViewProxy: " + proxyHost);

				Class<?> jwcjbClass = Class.forName("android.webkit.JWebCoreJavaBridge");
				Method jwcjbUpdateProxyMethod = jwcjbClass.getDeclaredMethod("updateProxy", Class.forName("android.net.ProxyProperties"));

				// Unlike GenericV16Later there is no provider step: mWebViewCore is read straight
				// off the WebView, then the same mBrowserFrame and sJavaBridge links lead to
				// updateProxy.
				Field mProviderField = Class.forName("android.webkit.WebView").getDeclaredField("mWebViewCore");
				Object mProviderValue = getFieldValueSafely(mProviderField, view);

				Field mBrowserFrameField = Class.forName("android.webkit.WebViewCore").getDeclaredField("mBrowserFrame");
				Object mBrowserFrameValue = getFieldValueSafely(mBrowserFrameField, mProviderValue);

				Field sJavaBridgeField = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sJavaBridge");
				Object sJavaBridgeValue = getFieldValueSafely(sJavaBridgeField, mBrowserFrameValue);

				jwcjbUpdateProxyMethod.invoke(sJavaBridgeValue, Class.forName("android.net.ProxyProperties").getConstructor(
						String.class,
						int.class,
						String.class).newInstance(proxyHost.getHostName(), proxyHost.getPort(), null));
			}
			catch (Exception e) {
				AspLog.e(TAG, "SamsungI9308.fixWebViewProxyBug fail,reason=" + e);
			}
		}
	}

	public static class HtcG6 {
		public static boolean isHtcG6(Object httpUrlStreamHandler) {
			// Detection rests on the handler exposing a flag_proxy_configured field that
			// ReflectHelper returns as non-null.
			Object f_flag_proxy_configured = ReflectHelper.getDeclaredFieldValue(httpUrlStreamHandler, "flag_proxy_configured");
			return f_flag_proxy_configured != null;
		}
		
		public static void fixWebViewProxyBug(Context context, Object httpUrlStreamHandler) {
			AspLog.i(TAG, "HtcG6 fixWebViewProxyBug ");
			// Writes true into the same field isHtcG6 probes; no host or port is passed to the
			// handler here.
			ReflectHelper.setDeclaredFieldValue(httpUrlStreamHandler, "flag_proxy_configured", true);
		}
	}
}
