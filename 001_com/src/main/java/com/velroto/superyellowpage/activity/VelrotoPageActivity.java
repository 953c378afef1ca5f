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
import com.velroto.superyellowpage.LocationApi$LocationCallback;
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

public abstract class VelrotoPageActivity extends Activity {
	protected static final String TAG = VelrotoPageActivity.class
			.getSimpleName();
	private static final String detailUrlPattern = "http://\\w*?\\.yellowpage\\.example/detail/([\\s\\S]*?)";
	private static final String telUriPattern = "tel:[\\S]*?";
	private static final String overrideWebViewMessage = "please override getWebView method and return your WebView obj";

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

	private String selectedNumber = "";
	private String selectedName;

	String pageTitle = "";
	String pageUrl;

	private String scanResult = "";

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
	String aliPayCallback;
	String selectExtra;

	PopupWindow popupWindow;
	LocationApi locationApi;
	YellowPageApi yellowPageApi;
	private AuthenticationApi authApi;

	boolean isLocating;
	JsResult pendingJsResult;
	boolean stopped;

	int locationType = 0;

	LocationApi$LocationCallback locationListener = new VelrotoPageActivity$1(this);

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

	@SuppressLint({ "HandlerLeak", "NewApi" })
	Handler handler = new VelrotoPageActivity$5(this);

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

	private static JSONObject buildSimilarNumberJson(String num, String ncmp,
			String name) {
		JSONObject ret = null;
		if (ncmp == null || ncmp.length() != 11) {
			return ret;
		}
		// count the positions that differ, at most two are allowed
		int misMach = 0;
		StringBuilder unlikePosSb = new StringBuilder();
		for (int index = 10; index >= 0; index--) {
			if (num.charAt(index) != ncmp.charAt(index)) {
				misMach += 1;
				unlikePosSb.append(index).append(";");
			}
			if (misMach > 2) {
				return ret;
			}
			if (index == 0) {
				ret = new JSONObject();
				try {
					ret.put("number", ncmp);
					ret.put("name", name);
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

	void startGeoQuery(final double longitude, final double latitude) {
		new VelrotoPageActivity$4(this, longitude, latitude).start();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(WebView webView) {
		if (webView == null) {
			Log.e(TAG, overrideWebViewMessage);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setOnLongClickListener(new VelrotoPageActivity$6(this));
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ Constant.APP_H5_CACHE_DIRNAME;
		LogUtil.i(TAG, "cacheDirPath=" + cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setWebViewClient(new VelrotoPageActivity$7(this));
		webView.setWebChromeClient(new VelrotoPageActivity$8(this));

		webView.addJavascriptInterface(new VelrotoPageActivity$JavascriptInterfaceProxy(this), "VelrotoPage");
	}

	void dialFromButton(ButtonEntity e){
		if ("1".equals(e.getType())) {
		} else if ("2".equals(e.getType())) {
		} else if ("3".equals(e.getType())) {
			String numberValue = e.getData();
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + numberValue));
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
	final String lookupContactName(final String contactNumber) {
		String result = null;
		if (contactNumber != null && !"".equals(contactNumber)) {
			Cursor cursor = null;
			try {
				String[] selectionArgs = null;
				String selection = null;
				String[] projection = { PhoneLookup.DISPLAY_NAME };
				Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(contactNumber));
				cursor = getApplicationContext().getContentResolver().query(
						uri, projection, selection, selectionArgs, null);
				cursor.moveToFirst();
				if (cursor != null) {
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
		webView.setOnLongClickListener(new VelrotoPageActivity$6(this));
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ Constant.APP_H5_CACHE_DIRNAME;
		LogUtil.i(TAG, "cacheDirPath=" + cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setWebViewClient(new VelrotoPageActivity$7(this));
		webView.setWebChromeClient(new VelrotoPageActivity$8(this));

		webView.addJavascriptInterface(new VelrotoPageActivity$JavascriptInterfaceProxy(this),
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
	 * 用于初始化Web和Cookies的方法
	 */
	private void initWebAndCookies(){
		WebView webView = getWebView();
		if (webView == null) {
			Log.e(TAG, overrideWebViewMessage);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setOnLongClickListener(new VelrotoPageActivity$6(this));
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ Constant.APP_H5_CACHE_DIRNAME;
		LogUtil.i(TAG, "cacheDirPath=" + cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setWebViewClient(new VelrotoPageActivity$7(this));
		webView.setWebChromeClient(new VelrotoPageActivity$8(this));

		webView.addJavascriptInterface(new VelrotoPageActivity$JavascriptInterfaceProxy(this),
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
		Constant.TELNUM = authApi.findRegisterUid();
		String authToken = authApi.findAuthTokenByUid(Constant.TELNUM);

		if (authToken==null||authToken.length()<=0) {
			finish();
			return;
		}
		if (pageUrl != null
				&& pageUrl.startsWith("http://")) { // 如果是http请求，则去掉secure，不创建https类型的cookie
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
			cookieSync.startSync();
			cookieSync.sync();
			getWebView().loadUrl(pageUrl);

		}
	}

	private void ensurePopupWindow() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	protected final void startAuthentication() {
		setLoadingViewVisibility(View.VISIBLE, null);
			if ((Constant.PKG_NAME != null) && Constant.CLASS_NAME != null) {
				Intent intent = new Intent();
				intent.setClassName(Constant.PKG_NAME, Constant.CLASS_NAME);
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
			for (final ButtonEntity e : operation.getButtonEntity()) {
				if ("negative".equals(e.getId().trim())) {
					Button bt_cancel = (Button) view
							.findViewById(VelrotoResourceMap
									.getViewId(
											getApplicationContext(),
											"velroto_superyellowpage_bt_cancel"));
					bt_cancel.setText(e.getName());
					bt_cancel.setOnClickListener(new VelrotoPageActivity$12(this, e));
					bt_cancel.setVisibility(View.VISIBLE);
				} else if ("positive".equals(e.getId().trim())) {
					Button bt_confirm = (Button) view
							.findViewById(VelrotoResourceMap
									.getViewId(
											getApplicationContext(),
											"velroto_superyellowpage_bt_confirm"));
					bt_confirm.setText(e.getName());
					bt_confirm.setOnClickListener(new VelrotoPageActivity$2(this, e));
					bt_confirm.setVisibility(View.VISIBLE);
				}
			}
			
			ensurePopupWindow();

			popupWindow.setContentView(view);
			popupWindow.showAtLocation(getWebView(), Gravity.BOTTOM, 0, 0);
			popupWindow.update();
		}
	}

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
				mListView.setOnItemClickListener(new VelrotoPageActivity$3(this, option));

				ensurePopupWindow();

				popupWindow.setContentView(view);
				popupWindow.showAtLocation(getWebView(), Gravity.BOTTOM, 0, 0);
				popupWindow.update();
		}
	}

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
					bt_confirm.setOnClickListener(new VelrotoPageActivity$9(this, result));
					bt_cancel.setOnClickListener(new VelrotoPageActivity$10(this, result));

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
		bt_confirm.setOnClickListener(new VelrotoPageActivity$11(this, result));

		ensurePopupWindow();

		popupWindow.setContentView(view);
		popupWindow.showAtLocation(getWebView(), Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	protected final void goForward3() {
		if (getWebView().canGoForward()) {
			getWebView().goForward();
		}
	}

	protected final void goBack3() {
		if (getWebView().canGoBack()) {
			getWebView().goBack();
		} 
	}

	protected final void reloadPage() {
		getWebView().reload();
	}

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

	protected abstract void findViewById();

	protected abstract WebView getWebView();

	protected abstract void notifyGoBackBtnStatus(boolean enable);

	protected abstract void notifyGoForwardBtnStatus(boolean enable);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				scanResult = data.getExtras().getString("result");
				LogUtil.i(TAG, "scan result=" + scanResult);
				if (scanCallback != null) {
					getWebView().loadUrl(
							"javascript:" + scanCallback + "('" + scanResult
									+ "')");
				}
			}
			break;
		case 20:
				resyncCookies();
			break;

		case 15:
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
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
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setOnLongClickListener(new VelrotoPageActivity$6(this));
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ Constant.APP_H5_CACHE_DIRNAME;
		LogUtil.i(TAG, "cacheDirPath=" + cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setWebViewClient(new VelrotoPageActivity$7(this));
		webView.setWebChromeClient(new VelrotoPageActivity$8(this));

		webView.addJavascriptInterface(new VelrotoPageActivity$JavascriptInterfaceProxy(this),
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
}
