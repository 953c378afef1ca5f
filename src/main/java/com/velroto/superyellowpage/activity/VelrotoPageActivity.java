/*
 * Hosts a WebView page and exposes a JavaScript bridge named VelrotoPage through which the page
 * reaches phone features: location, reverse geocoding, contacts, barcode scanning, AliPay payment,
 * popups and toolbar buttons. Bridge calls arrive on a WebView thread, so they only store a
 * JavaScript callback name in a field and post a numbered message to UiHandler, which does the UI
 * work on the main thread. Results travel back by loading a "javascript:name(args)" URL into the
 * same WebView. Before the first page load, onCreate writes an authentication cookie and a set of
 * stat_ cookies for the site's https host, and the authentication result handler rewrites them
 * later. Background threads (LocateThread, PayThread, ContactNameLookup) do blocking work and
 * report back through the same handler.
 */
package com.velroto.superyellowpage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.superyellowpage.AuthenticationApi;
import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.LocationApi.LocationCallback;
import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.adapter.OptionListAdapter;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.entity.ButtonEntity;
import com.velroto.superyellowpage.entity.Operation;
import com.velroto.superyellowpage.entity.OptionEntity;
import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.LogUtil;
import com.velroto.superyellowpage.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import com.alipay.android.app.sdk.AliPay;
import com.velroto.superyellowpage.entity.SelectObj;
import com.velroto.superyellowpage.entity.VelrotoLocation;
import com.velroto.superyellowpage.impl.VelrotoApiFactory.LocationMode;
import com.velroto.superyellowpage.util.JSONMappingUtil;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses supply the layout and views through the abstract hooks. getWebView must return a
 * non-null WebView once setUpContentView and findViewById have run, because onCreate configures
 * that view right away.
 */
public abstract class VelrotoPageActivity extends Activity {
	protected static final String TAG = VelrotoPageActivity.class
			.getSimpleName();
	/**
	 * The same pattern is written out again as a literal in PageClient.shouldOverrideUrlLoading,
	 * and that literal is the one actually matched.
	 */
	private static final String detailUrlPattern = "http://\\w*?\\.yellowpage\\.example/detail/([\\s\\S]*?)";
	private static final String telUriPattern = "tel:[\\S]*?";
	private static final String overrideWebViewMessage = "please override getWebView method and return your WebView obj";

	/**
	 * These values are the same as the what codes that UiHandler switches on. Senders throughout
	 * the class pass the numbers directly, so changing a value here alone changes nothing.
	 */
	private final int msgFinish = 1;
	private final int msgGoBack = 2;
	private final int msgStartLocation = 3;
	private final int msgScan = 4;
	private final int msgPickContact = 5;
	private final int msgSetTitle = 6;
	private final int msgShowOrderButton = 7;
	private final int msgShowBottomBar = 8;
	private final int msgAliPayResult = 9;
	private final int msgGoForward = 10;
	private final int msgAliPayRequest = 11;
	private final int msgHideOrderButton = 12;
	private final int msgHideBottomBar = 13;
	private final int msgAddressResult = 14;
	private final int msgContactPicked = 15;
	private final int msgStartAuthentication = 16;
	private final int msgShowOptionList = 17;
	private final int msgStartGeo = 18;
	private final int msgShowOperation = 19;
	private final int msgAuthResult = 20;
	private final int msgShowRefreshButton = 21;
	private final int msgHideRefreshButton = 22;
	private final int msgOpenBrowser = 23;
	private final int msgToast = 24;
	private final int msgLoadUrl = 25;
	private final int msgCacheMode = 26;

	/**
	 * Filled by the contact picker result (request code 15) after Utils.trimTelNum, then passed
	 * with selectedName to contactCallback.
	 */
	private String selectedNumber = "";
	private String selectedName;

	String pageTitle = "";
	String pageUrl;

	/**
	 * Holds the "result" extra returned by QRCodeCaptureActivity under request code 1.
	 */
	private String scanResult = "";

	/**
	 * Each callback field holds a JavaScript function name that a bridge method stored. It is
	 * pasted unescaped into a "javascript:" URL, so it must be a bare function name the page
	 * defines.
	 */
	String scanCallback;
	String contactCallback;
	String geoCallback;
	String geoRegisterCallback;
	/**
	 * js callback that receives the user's address once located.
	 * <p>
	 * set by the getLocation API.
	 * */
	String locationCallback;
	/**
	 * js callback for the queryContactNameByNumber API.
	 * <p>
	 * it receives the queried number, the contact name found on the phone
	 * (or a placeholder) and a json array of contacts with similar numbers
	 * (or an empty string).
	 * */
	String contactNameCallback;
	/**
	 * Set by enableOrderButton and readable by subclasses through getOrderCallback, for example
	 * when the order button they show is tapped.
	 */
	String orderCallback;
	String selectCallback;
	/**
	 * label given to the showAllSelectList API. it is handed back unchanged
	 * to the select callback together with the selected item's id and value.
	 * */
	String selectLabel;
	/**
	 * js callback run when the user presses the phone's back key.
	 * <p>
	 * set by the registerBackPressed API.
	 * */
	String backCallback;
	/**
	 * js callback run when the user presses the top back button.
	 * <p>
	 * set by the registerTopBackPressed API.
	 * */
	String topBackCallback;
	/**
	 * Receives the text captured from the resultStatus={...} part of the AliPay result, or the
	 * string "null" when the pattern is absent.
	 */
	String aliPayCallback;
	/**
	 * Returned unchanged as the third argument of selectCallback, after the selected item's JSON
	 * and selectLabel.
	 */
	String selectExtra;

	/**
	 * One window shared by every popup; each show replaces its content view. onStop dismisses it
	 * and sets it to null, and ensurePopupWindow rebuilds it before the next show.
	 */
	PopupWindow popupWindow;
	/**
	 * Created at the end of onCreate from Constant.locationmode; messages 3 and 18 depend on it.
	 */
	LocationApi locationApi;
	/**
	 * Created lazily on the LocateThread the first time a reverse-geocode query runs.
	 */
	YellowPageApi yellowPageApi;
	private AuthenticationApi authApi;

	/**
	 * Only read for logging in LocationListener.locationSuccess.
	 */
	boolean isLocating;
	/**
	 * The alert or confirm result that the open popup is waiting on. It is cancelled when the back
	 * key or a finish message closes the popup, so the page is never left blocked.
	 */
	JsResult pendingJsResult;
	/**
	 * True between onStop and the next onStart. While it is set, UiHandler drops every message,
	 * including late location and payment results.
	 */
	boolean stopped;

	/**
	 * The type argument of the last getLocation call, forwarded unchanged to queryAddressByGeo.
	 */
	int locationType = 0;

	/**
	 * A single listener instance is reused for every startLocation call and by message 14 to
	 * report failure.
	 */
	LocationApi.LocationCallback locationListener = new LocationListener(this);

	/**
	 * Scans every row of the SIM's ADN provider and returns the display name of the last row whose
	 * number equals phoneNumber exactly, with no trimming. It returns null when nothing matches,
	 * when the provider returns no cursor, or when the query throws.
	 */
	private static String findSimContactName(Context context, String phoneNumber) {
		String strPhoneNumber = phoneNumber;
		String simName = null;
		Uri uri = Uri.parse("content://icc/adn");
		String[] projection1 = { "display_name", "data1" };
		Cursor cr1 = null;
		LogUtil.i(TAG, "context=" + context + " uri=" + uri.toString());
		try {

			cr1 = context.getContentResolver().query(uri, projection1, null,
					null, null);
			if (cr1 != null) {
				while (cr1.moveToNext()) {
					String number = cr1.getString(1);

					String name = cr1.getString(0);
					// The loop does not stop at a match, so when the SIM holds duplicates the last
					// one wins.
					if (strPhoneNumber.equals(number)) {
						simName = name;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cr1 && Build.VERSION.SDK_INT < 14)
				cr1.close();
		}

		return simName;
	}

	/**
	 * The field initializer runs while the activity is being constructed on the main thread, so
	 * the handler binds to the main looper and its messages run where views may be touched.
	 */
	@SuppressLint({ "HandlerLeak", "NewApi" })
	Handler handler = new UiHandler(this);

	/**
	 * Collects contacts whose 11-character number differs from num in at most two positions, as
	 * JSON objects from buildSimilarNumberJson. Phone contacts come first, then SIM entries, so
	 * the same person can appear twice. An empty or null num gives an empty array. Any exception
	 * ends the search and returns whatever was collected up to that point.
	 */
	JSONArray findMatchingContacts(String num) {
		JSONArray ret = new JSONArray();
		if (null == num || "".equals(num)) {
			return ret;
		}
		Cursor phones = null;
		try{

			phones = getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, null, null, null,
					null);
			// Walks every contact. Only contacts with HAS_PHONE_NUMBER greater than zero trigger a
			// second query for their phone rows.
			while (phones.moveToNext()) {
				String contactId = phones.getString(phones
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = phones.getString(phones
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				LogUtil.d("TAG", "Name is : " + name);

				int phoneCount = Integer
						.parseInt(phones.getString(phones
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));

				if (phoneCount > 0) {
					Cursor phones1 = getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = " + contactId, null, null);

					while (phones1.moveToNext()) {
						// Numbers are normalised with Utils.trimTelNum before the comparison, so
						// stored formatting does not by itself count as a difference.
						String phoneNumberValue = Utils
								.trimTelNum(phones1.getString(phones1
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
						JSONObject similarObj = buildSimilarNumberJson(num,
								phoneNumberValue, name);
						if (similarObj != null) {
							ret.put(similarObj);
						}
					}
					phones1.close();
				}

			}
			//sim card contact
			Uri uri = Uri.parse("content://icc/adn");
			String[] projection1 = { "display_name", "data1" };

			// SIM numbers get the same trimming and similarity test as phone contacts.
			Cursor cr1 = getContentResolver().query(uri, projection1, null, null,
					null);
			if (cr1 != null) {
				while (cr1.moveToNext()) {
					String number = cr1.getString(1);

					String name = cr1.getString(0);


					JSONObject similarObj = buildSimilarNumberJson(num,
							Utils.trimTelNum(number), name);
					if (similarObj != null) {
						ret.put(similarObj);
					}
				}
			}
			cr1.close();

		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			if(null != phones && Build.VERSION.SDK_INT < 14)
				phones.close();
		}

		return ret;
	}

	/**
	 * Returns null unless ncmp has exactly 11 characters and differs from num in at most two
	 * positions. Otherwise it returns {number, name, unlike}, where unlike lists the differing
	 * indexes from right to left, joined by ";". Example: num "13800138000" against ncmp
	 * "13800138091" differs at indexes 10 and 9, giving unlike "10;9".
	 */
	private static JSONObject buildSimilarNumberJson(String num, String ncmp,
			String name) {
		JSONObject ret = null;
		if (ncmp == null || ncmp.length() != 11) {
			return ret;
		}
		// count the positions that differ, at most two are allowed
		int misMach = 0;
		StringBuilder unlikePosSb = new StringBuilder();
		// Compares from index 10 down to 0, which reads num.charAt(10). num therefore needs at
		// least 11 characters, or the exception ends the caller's whole search.
		for (int index = 10; index >= 0; index--) {
			if (num.charAt(index) != ncmp.charAt(index)) {
				misMach += 1;
				unlikePosSb.append(index).append(";");
			}
			// Stops as soon as a third mismatch is seen, without comparing the remaining
			// positions.
			if (misMach > 2) {
				return ret;
			}
			// The object is only built after index 0 has been compared, that is, after all 11
			// positions passed the mismatch limit.
			if (index == 0) {
				ret = new JSONObject();
				try {
					ret.put("number", ncmp);
					ret.put("name", name);
					// Deleting the last ";" turns "10;9;" into "10;9".
					ret.put("unlike",
							unlikePosSb.deleteCharAt(
									unlikePosSb.lastIndexOf(";")).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * The argument order is longitude first, matching LocateThread and queryAddressByGeo. The
	 * query runs off the main thread and its answer comes back as message 14.
	 */
	void startGeoQuery(final double longitude, final double latitude) {
		new LocateThread(this, longitude, latitude).start();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(WebView webView) {
		if (webView == null) {
			Log.e(TAG, overrideWebViewMessage);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Swallows long presses, so the WebView shows no text-selection or context behaviour.
		webView.setOnLongClickListener(new LongClickBlocker(this));
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// The database path and the app cache path share one directory, built from getFilesDir
		// plus Constant.APP_H5_CACHE_DIRNAME.
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ Constant.APP_H5_CACHE_DIRNAME;
		LogUtil.i(TAG, "cacheDirPath=" + cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setWebViewClient(new PageClient(this));
		webView.setWebChromeClient(new PageChromeClient(this));

		// Page scripts reach JavascriptInterfaceProxy as window.VelrotoPage. The name must match
		// what the pages call.
		webView.addJavascriptInterface(new JavascriptInterfaceProxy(this), "VelrotoPage");
	}

	/**
	 * Handles a tap on an operation popup button. Only type "3" acts: it opens the dialer with the
	 * entity's data as the number. Every type dismisses the shared popup afterwards.
	 */
	void dialFromButton(ButtonEntity e){
		if ("1".equals(e.getType())) {
		} else if ("2".equals(e.getType())) {
		} else if ("3".equals(e.getType())) {
			String numberValue = e.getData();
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + numberValue));
			// NEW_TASK is required because the dial intent is started from the application context
			// rather than the activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				getApplicationContext().startActivity(intent);
			} catch (Exception ex) {
				Toast.makeText(
						getApplicationContext(),
						VelrotoResourceMap
								.getStringId(getApplicationContext(),
										"velroto_superyellowpage_intent_not_found"),
						Toast.LENGTH_SHORT).show();
			}
		}
		popupWindow.dismiss();
	}
	/**
	 * Resolves a number to a contact name through PhoneLookup on the phone's contacts. It falls
	 * back to an exact SIM lookup when no name is found or when contactNameCallback is empty. It
	 * returns null for a null or empty number. It runs on ContactNameLookup's background thread,
	 * so it must not touch views.
	 */
	final String lookupContactName(final String contactNumber) {
		String result = null;
		if (contactNumber != null && !"".equals(contactNumber)) {
			Cursor cursor = null;
			try {
				String[] selectionArgs = null;
				String selection = null;
				// CONTENT_FILTER_URI with the encoded number lets the contacts provider do the
				// number matching.
				String[] projection = { PhoneLookup.DISPLAY_NAME };
				Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(contactNumber));
				cursor = getApplicationContext().getContentResolver().query(
						uri, projection, selection, selectionArgs, null);
				cursor.moveToFirst();
				if (cursor != null) {
					// Steps through every row, so when several contacts match, the name of the
					// last row is the one returned.
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);
						result = cursor.getString(cursor
								.getColumnIndex(PhoneLookup.DISPLAY_NAME));
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (null != cursor && Build.VERSION.SDK_INT < 14) {
					cursor.close();
				}
			}
			if (result == null || result.length() <= 0
					|| contactNameCallback == null
					|| contactNameCallback.length() <= 0) {
				result = findSimContactName(getApplicationContext(), contactNumber);
			}
		}
		return result;
	}

	/**
	 * Opens the dialer with number pre-filled, and shows the intent-not-found toast when no
	 * activity can handle tel: URIs.
	 */
	private void dialNumber(String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getApplicationContext().startActivity(intent);
		} catch (Exception ex) {
			Toast.makeText(
					getApplicationContext(),
					VelrotoResourceMap
							.getStringId(
									getApplicationContext(),
									"velroto_superyellowpage_intent_not_found"),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs the same view setup, WebView configuration, cookie writing and first page load as
	 * onCreate, but does not create the location API.
	 */
	private void initPage() {
		setUpContentView();
		findViewById();
		getWebView();// if generate a WebView here.
		setListener();

		// Load web page
		WebView webView = getWebView();
		if (webView == null) {
			Log.e(TAG, overrideWebViewMessage);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setOnLongClickListener(new LongClickBlocker(this));
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ Constant.APP_H5_CACHE_DIRNAME;
		LogUtil.i(TAG, "cacheDirPath=" + cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setWebViewClient(new PageClient(this));
		webView.setWebChromeClient(new PageChromeClient(this));

		webView.addJavascriptInterface(new JavascriptInterfaceProxy(this),
				"VelrotoPage");

		authApi = VelrotoApiFactory.createAuthenticationApi(getApplicationContext());
		pageUrl = getIntent().getStringExtra("link");

		// Constant.TELNUM is global state. Each call replaces it with the uid that authApi reports
		// as registered, and later token lookups use it.
		Constant.TELNUM = authApi.findRegisterUid();
		LogUtil.e(TAG, "checkAuthId RegisterUid:"
				+ Constant.TELNUM);
		CookieSyncManager cookieSync = CookieSyncManager
				.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		String authToken = authApi.findAuthTokenByUid(Constant.TELNUM);

		if (authToken != null && authToken.length() > 0) { // 有注册有验证

				if (pageUrl != null && pageUrl.startsWith("http://")) { // 如果是http请求，则去掉secure，不创建https类型的cookie
					authToken = authToken.replace("secure", "");
				}
				Log.i(TAG, "token length=" + authToken.length());
				cookieManager.setCookie("https://www.yellowpage.example",
						authToken);
				cookieSync.startSync();
				cookieSync.sync();
				String va = cookieManager.getCookie("https://www.yellowpage.example");
				LogUtil.i(TAG, "processLogic CookieSyncManager sync " + (va != null));

		}

		// loading url
		if (pageUrl != null) {
			Log.i(TAG, "checkAuthId url=" + pageUrl);
			// statistics
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_viewts=" + NetUtil.getViewts(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_vc=" + NetUtil.getVc(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_idts=" + NetUtil.getIdts(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example", "stat_carrier="
					+ NetUtil.getCarrier(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_devt=" + android.os.Build.MODEL);
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_mfc=" + android.os.Build.MANUFACTURER);
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_osver=" + android.os.Build.VERSION.RELEASE);
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_nw=" + NetUtil.getNetWorkType(getApplicationContext()));
			cookieManager
					.setCookie(
							"https://www.yellowpage.example",
							"stat_reso="
									+ NetUtil.getScreenResolution(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example", "stat_ref="
					+ ApplicationMap.getInstance().getPreviousUrl());
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_imei=" + Constant.GLOBLE_DEVICE_ID);
			cookieSync.startSync();
			cookieSync.sync();
			String va = cookieManager.getCookie("https://www.yellowpage.example");
			LogUtil.i(TAG, "processLogic CookieSyncManager sync " + (va != null));

			getWebView().loadUrl(pageUrl);
		}

		ensurePopupWindow();

	}

	/**
	 * 用于初始化Web和Cookies的方法
	 */
	private void initWebAndCookies(){
		// Repeats the WebView configuration and cookie setup of onCreate without calling the view
		// hooks first, so getWebView must already return a configured view.
		WebView webView = getWebView();
		if (webView == null) {
			Log.e(TAG, overrideWebViewMessage);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setOnLongClickListener(new LongClickBlocker(this));
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ Constant.APP_H5_CACHE_DIRNAME;
		LogUtil.i(TAG, "cacheDirPath=" + cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setWebViewClient(new PageClient(this));
		webView.setWebChromeClient(new PageChromeClient(this));

		webView.addJavascriptInterface(new JavascriptInterfaceProxy(this),
				"VelrotoPage");

		authApi = VelrotoApiFactory.createAuthenticationApi(getApplicationContext());
		pageUrl = getIntent().getStringExtra("link");

		Constant.TELNUM = authApi.findRegisterUid();
		LogUtil.e(TAG, "checkAuthId RegisterUid:"
				+ Constant.TELNUM);
		CookieSyncManager cookieSync = CookieSyncManager
				.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		String authToken = authApi.findAuthTokenByUid(Constant.TELNUM);

		if (authToken != null && authToken.length() > 0) { // 有注册有验证

				if (pageUrl != null && pageUrl.startsWith("http://")) { // 如果是http请求，则去掉secure，不创建https类型的cookie
					authToken = authToken.replace("secure", "");
				}
				Log.i(TAG, "token length=" + authToken.length());
				cookieManager.setCookie("https://www.yellowpage.example",
						authToken);
				cookieSync.startSync();
				cookieSync.sync();
				String va = cookieManager.getCookie("https://www.yellowpage.example");
				LogUtil.i(TAG, "processLogic CookieSyncManager sync " + (va != null));

		}

		// loading url
		if (pageUrl != null) {
			Log.i(TAG, "checkAuthId url=" + pageUrl);
			// statistics
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_viewts=" + NetUtil.getViewts(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_vc=" + NetUtil.getVc(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_idts=" + NetUtil.getIdts(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example", "stat_carrier="
					+ NetUtil.getCarrier(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_devt=" + android.os.Build.MODEL);
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_mfc=" + android.os.Build.MANUFACTURER);
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_osver=" + android.os.Build.VERSION.RELEASE);
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_nw=" + NetUtil.getNetWorkType(getApplicationContext()));
			cookieManager
					.setCookie(
							"https://www.yellowpage.example",
							"stat_reso="
									+ NetUtil.getScreenResolution(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example", "stat_ref="
					+ ApplicationMap.getInstance().getPreviousUrl());
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_imei=" + Constant.GLOBLE_DEVICE_ID);
			cookieSync.startSync();
			cookieSync.sync();
			String va = cookieManager.getCookie("https://www.yellowpage.example");
			LogUtil.i(TAG, "processLogic CookieSyncManager sync " + (va != null));

			getWebView().loadUrl(pageUrl);
		}

		ensurePopupWindow();

		}

	/**
	 * 添加cookies并加载页面的方法
	 */
	private void syncCookies(){
		// Rewrites the authentication and stat_ cookies and reloads the "link" extra. It reads
		// authApi without creating it, so it needs onCreate to have run first.
		pageUrl = getIntent().getStringExtra("link");

		Constant.TELNUM = authApi.findRegisterUid();
		LogUtil.e(TAG, "checkAuthId RegisterUid:"
				+ Constant.TELNUM);
		CookieSyncManager cookieSync = CookieSyncManager
				.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		String authToken = authApi.findAuthTokenByUid(Constant.TELNUM);

		if (authToken != null && authToken.length() > 0) { // 有注册有验证

				if (pageUrl != null && pageUrl.startsWith("http://")) { // 如果是http请求，则去掉secure，不创建https类型的cookie
					authToken = authToken.replace("secure", "");
				}
				Log.i(TAG, "token length=" + authToken.length());
				cookieManager.setCookie("https://www.yellowpage.example",
						authToken);
				cookieSync.startSync();
				cookieSync.sync();
				String va = cookieManager.getCookie("https://www.yellowpage.example");
				LogUtil.i(TAG, "processLogic CookieSyncManager sync " + (va != null));

		}

		// loading url
		if (pageUrl != null) {
			Log.i(TAG, "checkAuthId url=" + pageUrl);
			// statistics
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_viewts=" + NetUtil.getViewts(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_vc=" + NetUtil.getVc(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_idts=" + NetUtil.getIdts(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example", "stat_carrier="
					+ NetUtil.getCarrier(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_devt=" + android.os.Build.MODEL);
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_mfc=" + android.os.Build.MANUFACTURER);
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_osver=" + android.os.Build.VERSION.RELEASE);
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_nw=" + NetUtil.getNetWorkType(getApplicationContext()));
			cookieManager
					.setCookie(
							"https://www.yellowpage.example",
							"stat_reso="
									+ NetUtil.getScreenResolution(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example", "stat_ref="
					+ ApplicationMap.getInstance().getPreviousUrl());
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_imei=" + Constant.GLOBLE_DEVICE_ID);
			cookieSync.startSync();
			cookieSync.sync();
			String va = cookieManager.getCookie("https://www.yellowpage.example");
			LogUtil.i(TAG, "processLogic CookieSyncManager sync " + (va != null));

			getWebView().loadUrl(pageUrl);
		}
	}

	/**
	 * 封装在onActivityResult()里用到的方法。
	 */
	private void resyncCookies(){
		// Runs after the authentication activity returns (request code 20). Without a token the
		// activity finishes, so an unauthenticated user leaves the page. Otherwise the cookies are
		// rewritten and pageUrl, which by now is the last URL that started loading, is loaded
		// again.
		Constant.TELNUM = authApi.findRegisterUid();
		String authToken = authApi.findAuthTokenByUid(Constant.TELNUM);

		if (authToken==null||authToken.length()<=0) {
			finish();
			return;
		}
		if (pageUrl != null
				&& pageUrl.startsWith("http://")) { // 如果是http请求，则去掉secure，不创建https类型的cookie
			// String.replace removes every occurrence of "secure" anywhere in the token string,
			// not only the cookie attribute.
			authToken = authToken.replace("secure", "");
		}
		Log.i(TAG, "token length=" + authToken.length());
		CookieSyncManager cookieSync = CookieSyncManager
				.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie("https://www.yellowpage.example", authToken);
		cookieSync.startSync();
		cookieSync.sync();
		String va = cookieManager.getCookie("https://www.yellowpage.example");
		LogUtil.i(TAG, "onActivityResult CookieSyncManager sync " + (va != null));
		if (pageUrl != null) {
			Log.i(TAG, "onActivityResult url=" + pageUrl);
			// statistics
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_viewts=" + NetUtil.getViewts(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_vc=" + NetUtil.getVc(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_idts=" + NetUtil.getIdts(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example", "stat_carrier="
					+ NetUtil.getCarrier(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_devt=" + android.os.Build.MODEL);
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_mfc=" + android.os.Build.MANUFACTURER);
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_osver=" + android.os.Build.VERSION.RELEASE);
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_nw=" + NetUtil.getNetWorkType(getApplicationContext()));
			cookieManager
					.setCookie(
							"https://www.yellowpage.example",
							"stat_reso="
									+ NetUtil.getScreenResolution(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example", "stat_ref="
					+ ApplicationMap.getInstance().getPreviousUrl());
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_imei=" + Constant.GLOBLE_DEVICE_ID);
			// The sync runs before loadUrl, so the reload sends the fresh cookies.
			cookieSync.startSync();
			cookieSync.sync();
			getWebView().loadUrl(pageUrl);

		}
	}

	/**
	 * Builds the shared popup only when it is null, filling the whole screen with an empty
	 * BitmapDrawable background. Every show method calls this first, because onStop sets the field
	 * to null.
	 */
	private void ensurePopupWindow() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * Shows the loading view and starts the configured authentication activity, or
	 * AuthenticationActivity when Constant.PKG_NAME or Constant.CLASS_NAME is null. Request code
	 * 20 routes the result to resyncCookies in onActivityResult.
	 */
	protected final void startAuthentication() {
		setLoadingViewVisibility(View.VISIBLE, null);
			if ((Constant.PKG_NAME != null) && Constant.CLASS_NAME != null) {
				Intent intent = new Intent();
				intent.setClassName(Constant.PKG_NAME, Constant.CLASS_NAME);
				// The extra is added only when Constant.intentKey is non-empty. intentKey must not
				// be null, or equals throws here.
				if (!Constant.intentKey.equals("")) {
					intent.putExtra(Constant.intentKey, Constant.intentValue);
				}
				startActivityForResult(intent, 20);
			} else {
				LogUtil.i(TAG, "start default activity");
				startActivityForResult(new Intent(getApplicationContext(),
						AuthenticationActivity.class), 20);
			}
	}

	/**
	 * Starts intent from the activity and turns a missing handler into a toast instead of a crash.
	 * shouldOverrideUrlLoading uses it for every link that leaves the WebView.
	 */
	protected final void startActivitySafely(Intent intent) {
		try {
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(
					getApplicationContext(),
					VelrotoResourceMap
							.getStringId(getApplicationContext(),
									"velroto_superyellowpage_intent_not_found"),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills the confirm layout from an Operation parsed out of bridge JSON. Only buttons whose
	 * trimmed id is "negative" or "positive" are bound, to the cancel and confirm views, and both
	 * go through dialFromButton. A null operation shows nothing.
	 */
	protected final void showOperationPopup(final Operation operation) {
		if (operation != null) {
			View view = View.inflate(
					getApplicationContext(),
					VelrotoResourceMap
							.getLayoutId(getApplicationContext(),
									"velroto_superyellowpage_confirm_popup_menu"),
					null);
			TextView tv_title = (TextView) view.findViewById(VelrotoResourceMap
					.getViewId(getApplicationContext(),
							"velroto_superyellowpage_tv_title"));
			TextView tv_prompt = (TextView) view.findViewById(VelrotoResourceMap
					.getViewId(getApplicationContext(),
							"velroto_superyellowpage_tv_info"));

			if (operation.getPtitle() != null) {
				tv_title.setText(operation.getPtitle());
			}
			if (operation.getContent() != null) {
				tv_prompt.setText(operation.getContent());
			}
			// getButtonEntity must not be null, and every button id must be non-null, because trim
			// is called on it.
			for (final ButtonEntity e : operation.getButtonEntity()) {
				if ("negative".equals(e.getId().trim())) {
					Button bt_cancel = (Button) view
							.findViewById(VelrotoResourceMap
									.getViewId(
											getApplicationContext(),
											"velroto_superyellowpage_bt_cancel"));
					bt_cancel.setText(e.getName());
					bt_cancel.setOnClickListener(new DialButtonListener(this, e));
					bt_cancel.setVisibility(View.VISIBLE);
				} else if ("positive".equals(e.getId().trim())) {
					Button bt_confirm = (Button) view
							.findViewById(VelrotoResourceMap
									.getViewId(
											getApplicationContext(),
											"velroto_superyellowpage_bt_confirm"));
					bt_confirm.setText(e.getName());
					bt_confirm.setOnClickListener(new DialButtonListener(this, e));
					bt_confirm.setVisibility(View.VISIBLE);
				}
			}
			
			ensurePopupWindow();

			popupWindow.setContentView(view);
			// The popup is anchored to the WebView at the bottom with no offset; update applies
			// the new content to a window that is already showing.
			popupWindow.showAtLocation(getWebView(), Gravity.BOTTOM, 0, 0);
			popupWindow.update();
		}
	}

	/**
	 * Shows a list popup built from an OptionEntity parsed from showAllSelectList's JSON. A tap on
	 * a row goes to OptionItemListener, which reports the chosen SelectObj to selectCallback.
	 */
	protected final void showOptionPopup(final OptionEntity option) {
		if (option != null) {
				View view = View.inflate(
						getApplicationContext(),
						VelrotoResourceMap.getLayoutId(getApplicationContext(),
								"velroto_superyellowpage_dial_popup_menu"), null);
				TextView tv_title = (TextView) view.findViewById(VelrotoResourceMap
						.getViewId(getApplicationContext(),
								"velroto_superyellowpage_tv_dial_tiltle"));
				ListView mListView = (ListView) view.findViewById(VelrotoResourceMap
						.getViewId(getApplicationContext(),
								"velroto_superyellowpage_mListView"));
			
				if (option.getTitle() != null) {
					tv_title.setText(option.getTitle());
				}
				LogUtil.i(TAG, "select size=" + option.getObjList().size());

				mListView.setAdapter(new OptionListAdapter(
						getApplicationContext(), option.getObjList()));
				// The listener holds the same OptionEntity the adapter shows, so a row position
				// maps directly to getObjList().get(position).
				mListView.setOnItemClickListener(new OptionItemListener(this, option));

				ensurePopupWindow();

				popupWindow.setContentView(view);
				popupWindow.showAtLocation(getWebView(), Gravity.BOTTOM, 0, 0);
				popupWindow.update();
		}
	}

	/**
	 * Shows the page's confirm() text with two buttons. Confirm resolves the JsResult with confirm
	 * and cancel resolves it with cancel. PageChromeClient records the result in pendingJsResult
	 * right after this call.
	 */
	protected final void showConfirmPopup(String message, final JsResult result) {
		if (getApplicationContext() != null) {
			View view = View.inflate(
					getApplicationContext(),
							VelrotoResourceMap
									.getLayoutId(
											getApplicationContext(),
											"velroto_superyellowpage_confirm_popup_menu"),
							null);
					TextView tv_prompt = (TextView) view
							.findViewById(VelrotoResourceMap
									.getViewId(
											getApplicationContext(),
											"velroto_superyellowpage_tv_info"));
					Button bt_cancel = (Button) view
							.findViewById(VelrotoResourceMap
									.getViewId(
											getApplicationContext(),
											"velroto_superyellowpage_bt_cancel"));
					Button bt_confirm = (Button) view
							.findViewById(VelrotoResourceMap
									.getViewId(
											getApplicationContext(),
											"velroto_superyellowpage_bt_confirm"));
					tv_prompt.setText(message);
					bt_confirm.setOnClickListener(new JsConfirmListener(this, result));
					bt_cancel.setOnClickListener(new JsCancelListener(this, result));

					ensurePopupWindow();

					popupWindow.setContentView(view);
					popupWindow
							.showAtLocation(getWebView(), Gravity.BOTTOM, 0, 0);
					popupWindow.update();
		}
	}

	protected final String getOrderCallback() {
		return orderCallback;
	}

	/**
	 * Shows the page's alert() text with a single button. The button uses JsCancelListener, so the
	 * alert is released through result.cancel and pendingJsResult is cleared.
	 */
	protected final void showAlertPopup(String message, final JsResult result) {
		View view = View.inflate(
				getApplicationContext(),
				VelrotoResourceMap
						.getLayoutId(getApplicationContext(),
								"velroto_superyellowpage_alert_popup_menu"),
				null);
		TextView tv_prompt = (TextView) view.findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_superyellowpage_tv_info"));
		Button bt_confirm = (Button) view.findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_superyellowpage_bt_confirm"));
		tv_prompt.setText(message);
		bt_confirm.setVisibility(View.VISIBLE);
		bt_confirm.setOnClickListener(new JsCancelListener(this, result));

		ensurePopupWindow();

		popupWindow.setContentView(view);
		popupWindow.showAtLocation(getWebView(), Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	/**
	 * Moves forward only when the WebView has forward history; otherwise it does nothing.
	 */
	protected final void goForward3() {
		if (getWebView().canGoForward()) {
			getWebView().goForward();
		}
	}

	/**
	 * Moves back only when history allows. Unlike the back key, it never finishes the activity.
	 */
	protected final void goBack3() {
		if (getWebView().canGoBack()) {
			getWebView().goBack();
		} 
	}

	protected final void reloadPage() {
		getWebView().reload();
	}

	/**
	 * Lets the page handle the top back button when it registered a callback; otherwise the
	 * activity finishes with the back slide animations.
	 */
	protected final void handleTopBack() {
		if (topBackCallback != null) {
			getWebView().loadUrl("javascript:" + topBackCallback + "()");
		} else {
			finish();
			overridePendingTransition(
					VelrotoResourceMap.getAnimId(getApplicationContext(),
							"velroto_superyellowpage_back_left_in"),
					VelrotoResourceMap.getAnimId(getApplicationContext(),
							"velroto_superyellowpage_back_right_out"));
		}
	}

	/**
	 * Subclass hook that binds its views. It is called after setUpContentView and before
	 * getWebView in onCreate.
	 */
	protected abstract void findViewById();

	protected abstract WebView getWebView();

	protected abstract void notifyGoBackBtnStatus(boolean enable);

	protected abstract void notifyGoForwardBtnStatus(boolean enable);

	/**
	 * Dispatches on the request codes this class uses: 1 for the barcode scanner, 20 for
	 * authentication and 15 for the contact picker. Each result is forwarded to the matching
	 * JavaScript callback. The superclass call always runs last.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// getExtras must not be null on RESULT_OK, and a missing "result" key gives a null
				// scanResult.
				scanResult = data.getExtras().getString("result");
				LogUtil.i(TAG, "scan result=" + scanResult);
				if (scanCallback != null) {
					getWebView().loadUrl(
							"javascript:" + scanCallback + "("
									+ JSONObject.quote(scanResult).replace("%", "\\u0025")
									+ ")");
				}
			}
			break;
		case 20:
				// Runs whatever resultCode the authentication activity returned. resyncCookies
				// itself decides by checking whether a token now exists.
				resyncCookies();
			break;

		case 15:
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				// The picked data URI points at a phone row, so Phone.NUMBER and
				// Phone.DISPLAY_NAME read that row directly.
				Cursor cursor = managedQuery(contactData, null, null, null,
						null);
				if (cursor.moveToFirst()) {
					selectedNumber = cursor.getString(cursor
							.getColumnIndex(Phone.NUMBER));
					selectedNumber = Utils.trimTelNum(selectedNumber);
					selectedName = cursor.getString(cursor
							.getColumnIndex(Phone.DISPLAY_NAME));
				}
				if (contactCallback != null) {
					// The values are wrapped in single quotes without escaping. When the cursor is
					// empty, the values from the previous pick are sent.
					getWebView().loadUrl(
							"javascript:" + contactCallback + "('"
									+ selectedNumber + "','" + selectedName
									+ "')");
				}
				if (Build.VERSION.SDK_INT < 14) {
					cursor.close();
				}
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpContentView();
		findViewById();
		getWebView();// if generate a WebView here.
		setListener();

		WebView webView = getWebView();
		if (webView == null) {
			Log.e(TAG, overrideWebViewMessage);
		}
		// getWebView must be non-null here. The log above does not stop execution.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setOnLongClickListener(new LongClickBlocker(this));
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ Constant.APP_H5_CACHE_DIRNAME;
		LogUtil.i(TAG, "cacheDirPath=" + cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setWebViewClient(new PageClient(this));
		webView.setWebChromeClient(new PageChromeClient(this));

		webView.addJavascriptInterface(new JavascriptInterfaceProxy(this),
				"VelrotoPage");

		// authApi is created here and reused by resyncCookies and syncCookies, so those depend on
		// onCreate having run.
		authApi = VelrotoApiFactory.createAuthenticationApi(getApplicationContext());
		pageUrl = getIntent().getStringExtra("link");

		Constant.TELNUM = authApi.findRegisterUid();
		LogUtil.e(TAG, "checkAuthId RegisterUid:"
				+ Constant.TELNUM);
		CookieSyncManager cookieSync = CookieSyncManager
				.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		String authToken = authApi.findAuthTokenByUid(Constant.TELNUM);

		// Both the authentication cookie and the stat_ cookies are written for the https host. For
		// a plain http link, removing "secure" lets the same cookie go out over http.
		if (authToken != null && authToken.length() > 0) { // 有注册有验证

				if (pageUrl != null && pageUrl.startsWith("http://")) { // 如果是http请求，则去掉secure，不创建https类型的cookie
					authToken = authToken.replace("secure", "");
				}
				Log.i(TAG, "token length=" + authToken.length());
				cookieManager.setCookie("https://www.yellowpage.example",
						authToken);
				cookieSync.startSync();
				cookieSync.sync();
				String va = cookieManager.getCookie("https://www.yellowpage.example");
				LogUtil.i(TAG, "processLogic CookieSyncManager sync " + (va != null));

		}

		// loading url
		if (pageUrl != null) {
			// The stat_ cookies are only written when the intent carried a "link" extra; without
			// one, no page loads at all.
			Log.i(TAG, "checkAuthId url=" + pageUrl);
			// statistics
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_viewts=" + NetUtil.getViewts(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_vc=" + NetUtil.getVc(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_idts=" + NetUtil.getIdts(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example", "stat_carrier="
					+ NetUtil.getCarrier(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_devt=" + android.os.Build.MODEL);
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_mfc=" + android.os.Build.MANUFACTURER);
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_osver=" + android.os.Build.VERSION.RELEASE);
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_nw=" + NetUtil.getNetWorkType(getApplicationContext()));
			cookieManager
					.setCookie(
							"https://www.yellowpage.example",
							"stat_reso="
									+ NetUtil.getScreenResolution(getApplicationContext()));
			cookieManager.setCookie("https://www.yellowpage.example", "stat_ref="
					+ ApplicationMap.getInstance().getPreviousUrl());
			// stat_imei sends Constant.GLOBLE_DEVICE_ID, the same value that the bridge's getUid
			// returns to the page.
			cookieManager.setCookie("https://www.yellowpage.example",
					"stat_imei=" + Constant.GLOBLE_DEVICE_ID);
			cookieSync.startSync();
			cookieSync.sync();
			String va = cookieManager.getCookie("https://www.yellowpage.example");
			LogUtil.i(TAG, "processLogic CookieSyncManager sync " + (va != null));

			getWebView().loadUrl(pageUrl);
		}

		ensurePopupWindow();

		// The location API comes last. Location messages 3 and 18 call initLocationParam again
		// before every startLocation.
		locationApi = VelrotoApiFactory.createLocationApi(Constant.locationmode);
		locationApi.initLocationParam(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				if (pendingJsResult != null) {
					pendingJsResult.cancel();
					pendingJsResult = null;
				}
				popupWindow.dismiss();
			} else {
				// Loading is stopped before the page's callback or the history step runs.
				if (getWebView() != null){
					getWebView().stopLoading();
				}
				if (backCallback != null) {
					getWebView().loadUrl("javascript:" + backCallback + "()");
				} else {
					if (getWebView().canGoBack()) {
						LogUtil.i(TAG, "goback");
						getWebView().goBack();
					} else {
						LogUtil.i(TAG, "finish");
						finish();
						setOverridePendingTransition();
					}
				}
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	protected abstract void setBottomBarVisibility(int visibility);

	protected abstract void setErrorViewVisibility(int visibility);

	protected abstract void setListener();

	/**
	 * Called with VISIBLE and a null title when loading starts, and with GONE and the page title
	 * when loading ends.
	 */
	protected abstract void setLoadingViewVisibility(int visibility,
			String pageTitle);

	protected abstract void setOrderBtnVisibility(int visibility);

	protected abstract void setOverridePendingTransition();

	protected abstract void setRefreshBtnVisibility(int visibility);

	protected abstract void setTitleTxtViewContent(String pageTitle);

	protected abstract void setUpContentView();

	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;
	}

	@Override
	protected void onStop() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		stopped = true;
		super.onStop();
	}

	/**
	 * Bridges LocationApi results to the page. A failure sends {"status":1} to locationCallback
	 * and geoCallback. A success sends coordinates to geoCallback and, when an address is wanted,
	 * starts a reverse-geocode query.
	 */
	static final class LocationListener implements LocationApi.LocationCallback {
		final VelrotoPageActivity activity;

		LocationListener(VelrotoPageActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final void locationFailed() {
			try {
				JSONObject message = new JSONObject();
				// For example, the page receives locationCallback('{"status":1}') when no fix can
				// be obtained.
				message.put("status", 1);
				LogUtil.i(activity.TAG, "message = " + message.toString());
				if (activity.locationCallback != null) {
					activity.getWebView().loadUrl(
							"javascript:" + activity.locationCallback + "('"
									+ message.toString() + "')");
				}
				if (activity.geoCallback != null) {
					activity.getWebView().loadUrl(
							"javascript:" + activity.geoCallback + "('"
									+ message.toString() + "')");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public final void locationSuccess(VelrotoLocation latLngEntity) {
			LogUtil.i(activity.TAG, "success isLocation=" + activity.isLocating);

			double lat = latLngEntity.getLatitude(); // 纬度
			double lng = latLngEntity.getLongitude(); // 经度
			LogUtil.i(activity.TAG, "new lat = " + lat + " lng = " + lng);
			// The address query runs when either getLocation or regiseterGeoLocation registered a
			// callback. Only locationCallback receives its result, in message 14.
			if (activity.locationCallback != null || activity.geoRegisterCallback != null) {
				activity.startGeoQuery(lng, lat);
			}
			if (activity.geoCallback != null) {
				JSONObject message = new JSONObject();
				try {
					message.put("status", 0);
					message.put("latitude", lat);
					message.put("longitude", lng);
					// The coord label depends only on the configured mode: "wgs-84" for
					// YULORELOCATION and "gcj-02" for any other mode.
					message.put("coord",
							Constant.locationmode == VelrotoApiFactory.LocationMode.YULORELOCATION ? "wgs-84"
									: "gcj-02");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				activity.getWebView().loadUrl(
						"javascript:" + activity.geoCallback + "('"
								+ message.toString() + "')");
			}
		}
	}

	/**
	 * Resolves an alert or confirm as cancelled, clears pendingJsResult so the back key does not
	 * cancel it again, and closes the popup.
	 */
	static final class JsCancelListener implements View.OnClickListener {
		final VelrotoPageActivity activity;
		private final JsResult result;

		JsCancelListener(VelrotoPageActivity activity,
				JsResult result) {
			super();
			this.activity = activity;
			this.result = result;
		}

		@Override
		public final void onClick(View view) {
			result.cancel();
			activity.pendingJsResult = null;
			if (activity.popupWindow != null) {
				activity.popupWindow.dismiss();
			}
		}
	}

	/**
	 * Forwards a click on an operation popup button to dialFromButton with the ButtonEntity it was
	 * bound to.
	 */
	static final class DialButtonListener implements View.OnClickListener {
		final VelrotoPageActivity activity;
		private final ButtonEntity entity;

		DialButtonListener(VelrotoPageActivity activity,
				ButtonEntity entity) {
			super();
			this.activity = activity;
			this.entity = entity;
		}

		@Override
		public final void onClick(View view) {
			activity.dialFromButton(entity);
		}
	}

	/**
	 * Reports the chosen row as selectCallback('{"id":..,"value":..}', selectLabel, selectExtra)
	 * and closes the popup. With no registered callback, only the popup closes.
	 */
	static final class OptionItemListener implements AdapterView.OnItemClickListener {
		final VelrotoPageActivity activity;
		private final OptionEntity entity;

		OptionItemListener(VelrotoPageActivity activity,
				OptionEntity entity) {
			super();
			this.activity = activity;
			this.entity = entity;
		}

		@Override
		public final void onItemClick(android.widget.AdapterView<?> adapterview,
				View view, int i, long l) {
			// The row index i comes straight from the ListView and indexes the same list the
			// adapter was built from.
			SelectObj obj = entity.getObjList().get(i);
			JSONObject message = new JSONObject();
			try {
				message.put("id", obj.getId());
				message.put("value", obj.getValue());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (activity.selectCallback != null) {
				activity.getWebView().loadUrl(
						"javascript:" + activity.selectCallback + "('"
								+ message.toString() + "','" + activity.selectLabel
								+ "','" + activity.selectExtra + "')");
			}
			if (activity.popupWindow != null) {
				activity.popupWindow.dismiss();
			}
		}
	}

	/**
	 * Runs the blocking reverse-geocode call off the main thread, then posts the VelrotoLocation
	 * (which may be null) to the handler as message 14.
	 */
	static final class LocateThread extends Thread {
		final VelrotoPageActivity activity;
		private final double longitude;
		private final double latitude;

		LocateThread(VelrotoPageActivity activity,
				double longitude, double latitude) {
			this.activity = activity;
			this.longitude = longitude;
			this.latitude = latitude;
		}

		@Override
		public final void run() {
			// Creates the API lazily here, so the first query also pays the creation cost on this
			// background thread.
			if (activity.yellowPageApi == null) {
				activity.yellowPageApi = VelrotoApiFactory
						.createYellowPageApi(activity.getApplicationContext());
			}
			VelrotoLocation velrotoLocation = activity.yellowPageApi
					.queryAddressByGeo(longitude, latitude,
							activity.locationType);
			LogUtil.i(activity.TAG, "address = " + velrotoLocation);
			Message msgAddressResult = Message.obtain();
			msgAddressResult.what = 14;
			msgAddressResult.obj = velrotoLocation;
			// A null result reaches the handler, which treats it as a failure and calls
			// locationFailed.
			activity.handler.sendMessage(msgAddressResult);
		}
	}

	/**
	 * Runs every bridge request on the main thread. While the activity is stopped, every message
	 * is ignored and lost.
	 */
	static final class UiHandler extends Handler {
		final VelrotoPageActivity activity;

		UiHandler(VelrotoPageActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final void handleMessage(Message msg) {
			if (!activity.stopped)
				switch (msg.what) {
				default:
					break;

				// Cancels any pending alert or confirm before finishing, so the WebView is not
				// left waiting for an answer.
				case 1: {// finish
					if (activity.pendingJsResult != null) {
						activity.pendingJsResult.cancel();
						activity.pendingJsResult = null;
					}
					activity.finish();
					break;
				}
				case 2: {// go back
					activity.goBack3();
					break;
				}
				case 3: {// start location
					// initLocationParam runs again before each start, so a location request always
					// uses fresh parameters.
					activity.locationApi.initLocationParam(activity);
					activity.locationApi.startLocation(activity.locationListener);
					break;
				}

				case 4: {// scan
					Intent it = new Intent(activity.getApplicationContext(),
							QRCodeCaptureActivity.class);
					// Request code 1 sends the scan result back through onActivityResult to
					// scanCallback.
					activity.startActivityForResult(it, 1);
					break;
				}

				case 5:// pick a contact
					try {
						// Picks from phone data rows. Request code 15 lets onActivityResult read
						// the number and name of the chosen row.
						Uri uri = Uri
								.parse("content://com.android.contacts/data/phones");
						Intent contact = new Intent(Intent.ACTION_PICK, uri);
						activity.startActivityForResult(contact, 15);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(
								activity.getApplicationContext(),
								VelrotoResourceMap.getStringId(activity
										.getApplicationContext(),
										"velroto_superyellowpage_intent_not_found"),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 6:// set title
					activity.setTitleTxtViewContent(activity.pageTitle);
					break;
				case 7:// show order button
					activity.setOrderBtnVisibility(View.VISIBLE);
					break;
				case 8:// show bottom bar
					activity.setBottomBarVisibility(View.VISIBLE);
					break;
				case 12:// hide order button
					activity.setOrderBtnVisibility(View.GONE);
					break;
				case 13:// hide bottom bar
					activity.setBottomBarVisibility(View.GONE);
					break;
				// A non-null address is sent to locationCallback as its JSON string. A null
				// address is reported as a location failure, which also reaches geoCallback.
				case 14:// address result
					if (msg.obj != null) {
						final VelrotoLocation addr = (VelrotoLocation) msg.obj;
						LogUtil.i(activity.TAG, "ADDR = " + addr);

						if (activity.locationCallback != null) {
							activity.getWebView().loadUrl(
									"javascript:" + activity.locationCallback
									+ "('" + addr.toJson() + "')");
						}
					} else {
						activity.locationListener.locationFailed();
					}

					break;
				case 9:// AliPay result
					if (msg.obj != null) {
						String result = (String) msg.obj;
						// Captures the text between the braces, case-insensitively. For example
						// "resultStatus={X};memo={}" gives code "X", and a string without the
						// pattern gives a null code.
						Pattern p = Pattern.compile("resultStatus=\\{([\\S\\s]*?)\\}", Pattern.CASE_INSENSITIVE);
						Matcher m = p.matcher(result);
						String code = null;
						if (m.find()) {
							code = m.group(1);
						}
						LogUtil.e(activity.TAG, "code="+code);
						if (activity.aliPayCallback != null && activity.aliPayCallback.length() > 0) {
							activity.getWebView().loadUrl(
									"javascript:"+activity.aliPayCallback+"('"+code+"')");
						}
					}
					break;
				case 11: {// AliPay request
					String orderInfo = (String) msg.obj;
					LogUtil.i(activity.TAG, "AliPay request***"
							+ orderInfo);
					// start the pay.
					new PayThread(this, orderInfo).start();
					break;
				}

				case 16:// start authentication
					activity.startAuthentication();
					break;
				case 10:// go forward
					activity.goForward3();
					break;
				case 21:// show refresh button
					activity.setRefreshBtnVisibility(View.VISIBLE);
					break;
				case 22:// hide refresh button
					activity.setRefreshBtnVisibility(View.GONE);
					break;
				case 17: {// 选项框
					// The JSON is converted to an OptionEntity here on the main thread. A null
					// mapping shows nothing.
					String messageJson = (String) msg.obj;
					activity.showOptionPopup(JSONMappingUtil
							.json2OptionEntity(messageJson));
					break;
				}
				case 18: {// 获取经纬度
					// Handles getGeo with the same start as message 3. Which callbacks receive the
					// result depends only on the callback fields that are set.
					activity.locationApi.initLocationParam(activity);
					activity.locationApi.startLocation(activity.locationListener);
					break;
				}
				case 19: {// 弹出框
					if (msg.obj != null) {
						String messageJson = (String) msg.obj;
						LogUtil.i(activity.TAG, "json:"
								+ messageJson);
						activity.showOperationPopup(JSONMappingUtil
								.json2Operation(messageJson));
					}
					break;
				}

				case 23: {// open external browser
					// Opens the URL with ACTION_VIEW from the activity, and shows the
					// intent-not-found toast when nothing can handle it.
					if (msg.obj != null) {
						String url = (String) msg.obj;
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						try {
							activity.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(
									activity.getApplicationContext(),
									VelrotoResourceMap
									.getStringId(
											activity.getApplicationContext(),
											"velroto_superyellowpage_intent_not_found"),
											Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}

				case 24: {// toast
					if (msg.obj != null) {
						String text = (String) msg.obj;
						Toast.makeText(activity.getApplicationContext(), text,
								Toast.LENGTH_LONG).show();
					}
					break;
				}
				case 25: {// load url
					// Used by ContactNameLookup to run its javascript: URL on the main thread.
					if (msg.obj != null && msg.obj instanceof String) {
						activity.getWebView().loadUrl((String) msg.obj);
					}
					break;
				}
				case 26: {// cache mode
					// Switches the WebView to LOAD_NO_CACHE for all later loads. Nothing in this
					// class switches it back to LOAD_DEFAULT.
					activity.getWebView().getSettings()
					.setCacheMode(WebSettings.LOAD_NO_CACHE);
					break;
				}
				}
		}
	}

	/**
	 * Returning true consumes every long press on the WebView.
	 */
	static final class LongClickBlocker implements View.OnLongClickListener {
		final VelrotoPageActivity activity;

		LongClickBlocker(VelrotoPageActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final boolean onLongClick(View v) {
			return true;
		}
	}

	/**
	 * Keeps the loading and error views and the back/forward buttons in step with page loads, and
	 * decides where every clicked link opens.
	 */
	static final class PageClient extends WebViewClient {
		final VelrotoPageActivity activity;

		PageClient(VelrotoPageActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			Log.i(activity.TAG, "onPageFinished url=" + url);
			// A title starting with "http" means the page had no real title and the WebView
			// reported its URL, so a fixed fallback title is shown instead.
			if ((view != null && view.getTitle() != null && view.getTitle()
					.startsWith("http"))) {
				activity.setLoadingViewVisibility(View.GONE, "生活黄页");
			} else {
				activity.setLoadingViewVisibility(View.GONE, view.getTitle());
			}
			// The back and forward button states are refreshed after every finished load.
			if (view.canGoBack()) {
				activity.notifyGoBackBtnStatus(true);
			} else {
				activity.notifyGoBackBtnStatus(false);
			}
			if (view.canGoForward()) {
				activity.notifyGoForwardBtnStatus(true);
			} else {
				activity.notifyGoForwardBtnStatus(false);
			}
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i(activity.TAG, "onPageStarted url=" + url);
			// Every started load overwrites pageUrl, so resyncCookies later reloads the current
			// page rather than the original "link" extra.
			activity.pageUrl = url;
			activity.setLoadingViewVisibility(View.VISIBLE, null);
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.i(activity.TAG, "onReceivedError errorCode=" + errorCode);
			if ((view != null && view.getTitle() != null && view.getTitle()
					.startsWith("http"))) {
				activity.setLoadingViewVisibility(View.GONE, "生活黄页");
			} else {
				activity.setLoadingViewVisibility(View.GONE, view.getTitle());
			}
			// The error view is shown after the loading view is hidden. Nothing in this client
			// hides the error view again.
			activity.setErrorViewVisibility(View.VISIBLE);
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(activity.TAG, "shouldOverrideUrlLoading url=" + url);
			// HOTLINE_DETAIL
			if (url.matches("http://\\w*?\\.yellowpage\\.example/detail/([\\s\\S]*?)")) {
				Log.i(activity.TAG, "HOTLINE_DETAIL");
				// The shop id runs from just after "/detail/" (8 characters) up to the "?" or the
				// end. For example a path "/detail/42?from=list" gives shopId "42".
				int queryStart = url.indexOf("?");
				String shopId = url.substring(url.indexOf("/detail/") + 8,
						queryStart >= 0 ? queryStart : url.length());
				Intent intent = new Intent(activity.getApplicationContext(),
						ShopDetailActivity.class);
				intent.putExtra("shopId", shopId);
				activity.startActivitySafely(intent);
			} else if (url.matches("tel:[\\S]*?")) {
				Log.i(activity.TAG, "call " + url);
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivitySafely(it);
			} else if (url.matches("(?i)https?://([\\w-]+\\.)*yellowpage\\.example([:/?#][\\s\\S]*)?")) {
				view.loadUrl(url);
			} else {
				activity.startActivitySafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return true;
		}
	}

	/**
	 * Replaces the WebView's own alert and confirm dialogs with the shared popup, and records the
	 * pending JsResult so the back key or finish can release it.
	 */
	static final class PageChromeClient extends WebChromeClient {
		final VelrotoPageActivity activity;

		PageChromeClient(VelrotoPageActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Log.i(activity.TAG, "onJsAlert message=" + message);
			activity.showAlertPopup(message, result);
			// Stored after the popup is shown. JsCancelListener clears it again.
			activity.pendingJsResult = result;
			return true;
		}

		@Override
		public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			Log.i(activity.TAG, "onJsConfirm message=" + message);
			activity.showConfirmPopup(message, result);
			activity.pendingJsResult = result;
			return true;
		}

		@Override
		public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, 
				JsPromptResult result) {
			Log.i(activity.TAG, "onJsPrompt message=" + message);
			// Returning true tells the WebView that prompt() is handled, so no default dialog
			// appears.
			return true;
		}

		@Override
		public final void onProgressChanged(WebView view, int newProgress) {
			Log.i(activity.TAG, "onProgressChanged newProgress=" + newProgress);
		}
	}

	/**
	 * Resolves a confirm as accepted and closes the popup.
	 */
	static final class JsConfirmListener implements View.OnClickListener {
		final VelrotoPageActivity activity;
		private final JsResult result;

		JsConfirmListener(VelrotoPageActivity activity,
				JsResult result) {
			super();
			this.activity = activity;
			this.result = result;
		}

		@Override
		public final void onClick(View view) {
			result.confirm();
			if (activity.popupWindow != null) {
				activity.popupWindow.dismiss();
			}
		}
	}

	/**
	 * Registered as window.VelrotoPage. Each method runs on a WebView thread, so methods that
	 * change the UI store their arguments in activity fields and post a message to the handler
	 * rather than touching views. The getter methods answer synchronously.
	 */
	public static class JavascriptInterfaceProxy {
		final VelrotoPageActivity activity;

		public JavascriptInterfaceProxy(VelrotoPageActivity activity) {
			super();
			this.activity = activity;
		}

		@JavascriptInterface
		public void disableOrderButton() {
			// The empty messages map as follows: 12 hides the order button, 22 hides refresh, 7
			// and 21 show them.
			activity.handler.sendEmptyMessage(12);
		}

		@JavascriptInterface
		public void disableRefreshButton() {
			activity.handler.sendEmptyMessage(22);
		}

		@JavascriptInterface
		public void enableOrderButton(String callbackMethod) {
			activity.orderCallback = callbackMethod;
			// The callback is stored before the message is posted, so it is set by the time the
			// button appears.
			activity.handler.sendEmptyMessage(7);
		}

		@JavascriptInterface
		public void enableRefreshButton() {
			activity.handler.sendEmptyMessage(21);
		}

		@JavascriptInterface
		public void getGeo(String callbackMethod) {
			// Message 18 starts location. geoCallback receives either the coordinates or
			// {"status":1}.
			activity.geoCallback = callbackMethod;
			activity.handler.sendEmptyMessage(18);
		}

		@JavascriptInterface
		public void getLocation(String callbackMethod, int type) {
			activity.locationCallback = callbackMethod;
			activity.locationType = type;
			activity.handler.sendEmptyMessage(3);
		}

		@JavascriptInterface
		public String getPhoneNumber() {
			// Returns whatever TelephonyManager reports as the line number, directly to the page.
			TelephonyManager tm = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number;
		}

		@JavascriptInterface
		public String getUid() {
			// The same device id that is sent in the stat_imei cookie.
			return Constant.GLOBLE_DEVICE_ID;
		}

		@JavascriptInterface
		public void goBack() {
			activity.handler.sendEmptyMessage(2);
		}

		@JavascriptInterface
		public void goHome() {
			// Message 1 cancels any pending alert or confirm and finishes the activity.
			activity.handler.sendEmptyMessage(1);
		}

		@JavascriptInterface
		public void initCacheMode() {
			// Message 26 turns off the WebView cache for all later loads.
			activity.handler.sendEmptyMessage(26);
		}

		@JavascriptInterface
		public boolean isWifiDataEnable() {
			ConnectivityManager cm = (ConnectivityManager) activity
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			// Reports whether the Wi-Fi network is connected or connecting.
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return info.isConnectedOrConnecting();
		}

		@JavascriptInterface
		public void queryContactNameByNumber(String number, String callbackMethod) {
			// The callback is stored before the lookup thread starts, and lookupContactName reads
			// it to decide whether to try the SIM.
			activity.contactNameCallback = callbackMethod;

			// query match contactNumber from phone local database
			new Thread(new ContactNameLookup(this, number)).start();
		}

		@JavascriptInterface
		public void regiseterGeoLocation(String callbackMethod) {
			activity.geoRegisterCallback = callbackMethod;
		}

		@JavascriptInterface
		public void registerBackPressed(String callbackMethod) {
			// From now on the back key calls this function instead of going back in history or
			// finishing.
			activity.backCallback = callbackMethod;
		}

		@JavascriptInterface
		public void registerHomePressed(String callbakcMethod) {
		}

		@JavascriptInterface
		public void registerTopBackPressed(String callbackMethod) {
			activity.topBackCallback = callbackMethod;
		}

		@JavascriptInterface
		public void scanBarCode(String callbackMethod) {
			activity.scanCallback = callbackMethod;
			// Message 4 opens QRCodeCaptureActivity, and onActivityResult returns the text to this
			// callback.
			activity.handler.sendEmptyMessage(4);
		}

		@JavascriptInterface
		public void selectContactTelNum(String callbackMethod) {
			activity.contactCallback = callbackMethod;
			// Message 5 opens the contact picker, and onActivityResult calls this callback with
			// number and name.
			activity.handler.sendEmptyMessage(5);
		}

		@JavascriptInterface
		public void setBottomBarVisibility(boolean visibility) {
			// true maps to message 8 (show the bottom bar) and false to message 13 (hide it).
			if (visibility) {
				activity.handler.sendEmptyMessage(8);
			} else {
				activity.handler.sendEmptyMessage(13);
			}
		}

		@JavascriptInterface
		public void setTitle(String title) {
			// The title is stored in a field and applied on the main thread by message 6, so a
			// second call before the message runs shows only the later title.
			activity.pageTitle = title;
			activity.handler.sendEmptyMessage(6);
		}

		@JavascriptInterface
		public void showAllSelectList(String messageHtml, String label,
				String callbackMethod, String extra) {
			activity.selectCallback = callbackMethod;
			activity.selectLabel = label;
			activity.selectExtra = extra;
			Message msg = Message.obtain();
			msg.what = 17;
			msg.obj = messageHtml;
			activity.handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void showOperationConfirm(String content) {
			Message msg = Message.obtain();
			msg.what = 19;
			msg.obj = content;
			activity.handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void startAliMSPay(String args, String callback) {
			Message msg = activity.handler.obtainMessage();
			msg.what = 11;
			activity.aliPayCallback = callback;
			msg.obj = args;
			activity.handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void startAuthentication() {
			activity.handler.sendEmptyMessage(16);
		}

		@JavascriptInterface
		public void startExternalBrowser(String messageHtml) {
			Message msg = Message.obtain();
			msg.what = 23;
			msg.obj = messageHtml;
			activity.handler.sendMessage(msg);
		}

		@JavascriptInterface
		public int support() {
			// Always returns 1, as do supportAliMSPay and supportAuthentication.
			return 1;
		}

		@JavascriptInterface
		public int supportAliMSPay() {
			return 1;
		}

		@JavascriptInterface
		public int supportAuthentication() {
			return 1;
		}

		@JavascriptInterface
		public void toastMessage(String messageHtml) {
			Message msg = Message.obtain();
			msg.what = 24;
			msg.obj = messageHtml;
			activity.handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void unregisterBackPressed() {
			// Clears the page's back handler, so the back key falls back to history and finish.
			activity.backCallback = null;
		}

		public void unregisterTopBackPressed() {
			activity.topBackCallback = null;
		}
	}

	/**
	 * The field named activity holds the UiHandler; the activity itself is reached through
	 * activity.activity.
	 */
	static final class PayThread extends Thread {
		final UiHandler activity;
		private final String orderInfo;

		PayThread(UiHandler handler, String orderInfo) {
			activity = handler;
			this.orderInfo = orderInfo;
		}

		@Override
		public final void run() {

			// AliPay.pay returns its result string directly, so it runs on this thread, and the
			// string is posted as message 9 for parsing on the main thread.
			AliPay alipay = new AliPay(activity.activity,
					activity.activity.handler);
			// 调用pay方法，传递商户信息orderInfo，获取支付结果，
			String result = alipay.pay(orderInfo);

			Message msg = Message.obtain();
			msg.what = 9;
			msg.obj = result;
			activity.activity.handler.sendMessage(msg);
			LogUtil.i(activity.activity.TAG, "result = " + result);
		}
	}

	/**
	 * Looks up a number off the main thread and posts the finished javascript: URL as message 25.
	 * The page callback always gets three arguments: number, name and similar-contacts JSON.
	 */
	static final class ContactNameLookup implements Runnable {
		final JavascriptInterfaceProxy proxy;
		private final String contactNumber;

		ContactNameLookup(
				JavascriptInterfaceProxy proxy, String contactNumber) {
			this.proxy = proxy;
			this.contactNumber = contactNumber;
		}

		@Override
		public final void run() {
			if (contactNumber != null) {
				String contactName = proxy.activity
						.lookupContactName(contactNumber);
				String callbackMo;
				// For a found name, the callback is called as (number, name, '').
				if (contactName != null && contactName.length() > 0) {
					callbackMo = "javascript:" + proxy.activity.contactNameCallback
							+ "('" + contactNumber + "','" + contactName
							+ "','')";
				} else {// nothing match, query match contacts
					// With no name, the callback gets a fixed placeholder name and the near-match
					// array, or an empty string when the array is empty.
					JSONArray similar = proxy.activity.findMatchingContacts(contactNumber);
					if (similar != null && similar.length() > 0) {
						callbackMo = "javascript:"
								+ proxy.activity.contactNameCallback + "('" + contactNumber
								+ "','\u964c\u751f\u53f7\u7801','" + similar.toString() + "')";
						LogUtil.e("===>>js", callbackMo);
					} else {
						callbackMo = "javascript:"
								+ proxy.activity.contactNameCallback + "('" + contactNumber
								+ "','\u964c\u751f\u53f7\u7801','')";
						LogUtil.e("===>>js", callbackMo);
					}
				}
				// The URL is loaded on the main thread, since this runnable must not call the
				// WebView directly.
				Message msg = Message.obtain();
				msg.what = 25;
				msg.obj = callbackMo;
				proxy.activity.handler.sendMessage(msg);
			}
		}
	}
}
