/*
 * Shows a web page for correcting or adding a shop listing inside a WebView, and closes itself
 * when the page reports success through an alert. initEvent reads the intent extras shopId,
 * telnum, type and ref, picks a page path by type and appends URL-encoded query parameters. done
 * then sets statistics cookies and loads that page. PageClient keeps all navigation in the same
 * WebView and switches between the loading and reload overlays, while PageChromeClient turns
 * JavaScript alerts into toasts. The reload view and content view share one click handler that
 * tells them apart by integer tags, and the back key walks web history before closing.
 */
package com.velroto.superyellowpage.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.LogUtil;
import android.graphics.Bitmap;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

public class ShopCorrectionActivity extends BaseActivity implements
		View.OnClickListener {
	static final String TAG = ShopCorrectionActivity.class
			.getSimpleName();
	private static final String CORRECTION_URL_PATTERN = "http://\\w*?\\.shopdirectory\\.example/correction([\\s\\S]*?)";

	/**
	 * Page address built by initEvent; it is kept so the reload view can request the same page
	 * again after an error.
	 */
	private String url;
	private String shopId;
	private String telnum;
	/**
	 * Selects which page initEvent builds; it is read from the intent with 0 as default, and 0
	 * matches no case, so no address is built.
	 */
	private int type;
	private String ref;
	private RelativeLayout contentView;
	private WebView webView;
	/**
	 * Loading, reload and title views are package-visible so the nested static clients can change
	 * them through their activity reference.
	 */
	RelativeLayout loadingView;
	RelativeLayout reloadView;
	TextView titleView;

	/**
	 * Enables JavaScript, DOM storage and the database and app caches, points both caches at a
	 * folder under the app files directory, blocks long presses, and installs the page and chrome
	 * clients.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		this.webView.getSettings().setJavaScriptEnabled(true); // 支持js，默认是关闭的。
		this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置加载页面时WebView的加载优先级，优先级高可以优先加载
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 如果本地存在缓存，则缓存；如果无缓存或缓存失效，则从网络下载
		this.webView.setOnLongClickListener(new LongClickBlocker(this));
		this.webView.getSettings().setDomStorageEnabled(true); // 开启本地DOM存储
		this.webView.getSettings().setDatabaseEnabled(true); // 开启数据库缓存
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ Constant.APP_H5_CACHE_DIRNAME;

		LogUtil.i(TAG, "cacheDirPath=" + cacheDirPath);
		this.webView.getSettings().setDatabasePath(cacheDirPath);
		this.webView.getSettings().setAppCachePath(cacheDirPath);
		this.webView.getSettings().setAppCacheEnabled(true);
		this.webView.setWebViewClient(new PageClient(this));
		this.webView.setWebChromeClient(new PageChromeClient(this));
	}

	@Override
	protected final void initView() {
		// Layouts, views, strings and animations throughout are resolved by resource name through
		// VelrotoResourceMap rather than by compile-time ids.
		this.setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_superyellowpage_activity_correction"));
	}

	@Override
	protected final void initData() {
		this.contentView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_content"));
		this.loadingView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_view_loading"));
		this.webView = (WebView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_mWebView"));
		this.titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_topbar_title"));
		this.reloadView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_reload"));
	}

	@Override
	protected final void initListener() {
		// onClick switches on tags 1 and 2, so they must be set before any click arrives; changing
		// a tag means changing the matching case.
		this.reloadView.setOnClickListener(this);
		this.contentView.setOnClickListener(this);
		this.reloadView.setTag(1);
		this.contentView.setTag(2);
	}

	@Override
	protected final void initEvent() {

		// An extra missing from the intent leaves its string null, and encodeParam then puts the
		// literal text null into the query.
		shopId = getIntent().getStringExtra("shopId");
		telnum = getIntent().getStringExtra("telnum");
		type = getIntent().getIntExtra("type", 0);
		ref = getIntent().getStringExtra("ref");

		this.webView.getSettings().setJavaScriptEnabled(true); // 支持js，默认是关闭的。
		this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置加载页面时WebView的加载优先级，优先级高可以优先加载
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 如果本地存在缓存，则缓存；如果无缓存或缓存失效，则从网络下载
		this.webView.setOnLongClickListener(new LongClickBlocker(this));
		this.webView.getSettings().setDomStorageEnabled(true); // 开启本地DOM存储
		this.webView.getSettings().setDatabaseEnabled(true); // 开启数据库缓存
		// The database path and the app cache path both point at this one directory under the
		// private files folder.
		String cacheDirPath = getFilesDir().getAbsolutePath()
				+ Constant.APP_H5_CACHE_DIRNAME;

		LogUtil.i(TAG, "cacheDirPath=" + cacheDirPath);
		this.webView.getSettings().setDatabasePath(cacheDirPath);
		this.webView.getSettings().setAppCachePath(cacheDirPath);
		this.webView.getSettings().setAppCacheEnabled(true);
		this.webView.setWebViewClient(new PageClient(this));
		this.webView.setWebChromeClient(new PageChromeClient(this));
		// Each case appends a query string and joins it to a page path. Example: type 2 with
		// shopId 12 and telnum 555 1 gives
		// correction-others?shopid=12&apikey=..&app=..&t=555+1&uid=..; types 1, 4, 5 and 6 leave
		// out t.
		StringBuffer buffer = new StringBuffer();
		switch (type) {
		case 1:// 纠错店名
			buffer.append("?shopid=").append(encodeParam(this.shopId));
			buffer.append("&apikey=").append(Constant.API_KEY);
			buffer.append("&app=").append(Constant.APP_NAME);
			buffer.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			this.url = "http://m.shopdirectory.example/correction-name" + buffer.toString();
			break;
		case 2:// 纠错其他
			buffer.append("?shopid=").append(encodeParam(this.shopId));
			buffer.append("&apikey=").append(Constant.API_KEY);
			buffer.append("&app=").append(Constant.APP_NAME);
			buffer.append("&t=").append(encodeParam(telnum));
			buffer.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			this.url = "http://m.shopdirectory.example/correction-others" + buffer.toString();
			break;
		case 3:// 纠错私有
			buffer.append("?shopid=").append(encodeParam(this.shopId));
			buffer.append("&apikey=").append(Constant.API_KEY);
			buffer.append("&app=").append(Constant.APP_NAME);
			buffer.append("&t=").append(encodeParam(telnum));
			buffer.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			this.url = "http://m.shopdirectory.example/correction-private" + buffer.toString();
			break;
		// Uses the same page as case 2 but sends no phone number.
		case 4:
			buffer.append("?shopid=").append(encodeParam(this.shopId));
			buffer.append("&apikey=").append(Constant.API_KEY);
			buffer.append("&app=").append(Constant.APP_NAME);
			buffer.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			this.url = "http://m.shopdirectory.example/correction-others" + buffer.toString();
			break;
		case 5:// 纠错更多号码
			buffer.append("?shopid=").append(encodeParam(this.shopId));
			buffer.append("&apikey=").append(Constant.API_KEY);
			buffer.append("&app=").append(Constant.APP_NAME);
			buffer.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			this.url = "http://m.shopdirectory.example/correction-tels" + buffer.toString();
			break;
		case 6:// 用户反馈
			buffer.append("?shopid=").append(encodeParam(this.shopId));
			buffer.append("&apikey=").append(Constant.API_KEY);
			buffer.append("&app=").append(Constant.APP_NAME);
			buffer.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			this.url = "http://m.shopdirectory.example/correction-feedback" + buffer.toString();
			break;
		case 9:// 添加商铺
			// Clears the title bar text; onPageFinished later fills it with the page title.
			titleView
					.setText("");
			buffer.append("?apikey=").append(Constant.API_KEY);
			buffer.append("&app=").append(Constant.APP_NAME);
			buffer.append("&ref=").append(encodeParam(ref));
			buffer.append("&uid=").append(Constant.GLOBLE_DEVICE_ID);
			buffer.append("&t=").append(encodeParam(telnum));
			this.url = "http://m.shopdirectory.example/correction-add" + buffer.toString();
			LogUtil.i(TAG, "H5_ADD_SHOP_API:" + this.url);
			break;
		// Only the API key is sent here, with no shop, phone, app or device parameters.
		case 10:
			buffer.append("?apikey=").append(Constant.API_KEY);
			this.url = "http://m.shopdirectory.example/contact" + buffer.toString();
			break;
		default:
			break;
		}
		done(url);
	}

	/**
	 * URLEncoder uses form encoding, so a space becomes + and & becomes %26; for example, a b&c
	 * gives a+b%26c. String.valueOf first turns null into the text null. If UTF-8 were rejected,
	 * the raw text would be returned unencoded.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	// Sets the statistics cookies for the H5 pages, then loads the given url
	private void done(String url) {
		LogUtil.i(TAG, "onCreate load:" + url);
		// createInstance must run before the CookieSyncManager.getInstance calls below, which
		// throw if no instance exists yet.
		CookieSyncManager.createInstance(this.getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Every stat cookie is set on one host before loadUrl, so each is already in the store
		// when the page is requested. The values come from NetUtil, Build and the previously
		// visited url held by ApplicationMap.
		cookieManager.setCookie("https://www.shopdirectory.example",
				"stat_viewts=" + NetUtil.getViewts(this.getApplicationContext()));
		cookieManager.setCookie("https://www.shopdirectory.example",
				"stat_vc=" + NetUtil.getVc(this.getApplicationContext()));
		cookieManager.setCookie("https://www.shopdirectory.example",
				"stat_idts=" + NetUtil.getIdts(this.getApplicationContext()));
		cookieManager.setCookie("https://www.shopdirectory.example",
				"stat_carrier=" + NetUtil.getCarrier(this.getApplicationContext()));
		cookieManager.setCookie("https://www.shopdirectory.example",
				"stat_devt=" + Build.MODEL);
		cookieManager.setCookie("https://www.shopdirectory.example",
				"stat_mfc=" + Build.MANUFACTURER);
		cookieManager.setCookie("https://www.shopdirectory.example",
				"stat_osver=" + Build.VERSION.RELEASE);
		cookieManager.setCookie("https://www.shopdirectory.example",
				"stat_nw=" + NetUtil.getNetWorkType(this.getApplicationContext()));
		cookieManager.setCookie("https://www.shopdirectory.example", "stat_reso="
				+ NetUtil.getScreenResolution(getApplicationContext()));
		cookieManager.setCookie(
				"https://www.shopdirectory.example",
				"stat_ref="
						+ ApplicationMap.getInstance()
								.getPreviousUrl());
		// startSync and sync flush the cookie store; the cookie string read back below is only
		// logged.
		CookieSyncManager.getInstance().startSync();
		CookieSyncManager.getInstance().sync();
		String cookie = cookieManager.getCookie("https://www.shopdirectory.example");
		LogUtil.i(TAG, "processLogic CookieSyncManager sync " + cookie);
		this.webView.loadUrl(url);
	}
	
	@Override
	public void onClick(View v) {
		// The view tag is cast to Integer, so only views tagged in initListener should use this
		// listener.
		switch ((Integer) v.getTag()) {
		case 1:
			// Tag 1 is the reload view. It shows the loading overlay, then reloads url if a
			// network is available; otherwise it shows a toast and restores the reload view.
			reloadView.setVisibility(RelativeLayout.GONE);
			loadingView.setVisibility(RelativeLayout.VISIBLE);
			if (NetUtil.hasNetwork(this.getApplicationContext())) {
				if (url != null) {
					webView.loadUrl(url);
				}
			} else {
				Toast.makeText(
						this.getApplicationContext(),
						this.getString(VelrotoResourceMap
								.getStringId(getApplicationContext(), "velroto_superyellowpage_detail_network_not_available")),
						Toast.LENGTH_SHORT).show();
				loadingView.setVisibility(RelativeLayout.GONE);
				reloadView.setVisibility(RelativeLayout.VISIBLE);
			}
			break;
		case 2:
			// Tag 2, the content view, closes the screen with the same back animation used by the
			// back key.
			this.finish();
			overridePendingTransition(
					VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
					VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Starts as true so the back key is consumed here and never reaches the superclass.
		boolean retval = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first steps through the WebView history; only when there is none left is
			// loading stopped and the activity finished.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				if (webView != null) {
					webView.stopLoading();
				}
				finish();
				overridePendingTransition(
						VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
						VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
			}
			break;
		default:
			retval = super.onKeyDown(keyCode, keyEvent);
			break;
		}

		return retval;
	}

	/**
	 * Consumes every long press by returning true, so the WebView's own long-press handling never
	 * runs.
	 */
	static final class LongClickBlocker implements View.OnLongClickListener {

		final ShopCorrectionActivity activity;

		LongClickBlocker(ShopCorrectionActivity context) {
			activity = context;
		}

		@Override
		public final boolean onLongClick(View v) {

			return true;
		}
	}

	/**
	 * Keeps navigation inside the WebView and drives the loading and reload overlays of the
	 * activity it holds.
	 */
	static final class PageClient extends WebViewClient {

		final ShopCorrectionActivity activity;


		PageClient(ShopCorrectionActivity context) {
			activity = context;
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {

			LogUtil.e(ShopCorrectionActivity.TAG, "intercept url:" + url);

			// A match against correction pages only adds a log line. Every url, matching or not,
			// is loaded in this WebView, and true is returned so no other app handles the link.
			if (url.matches("http://\\w*?\\.shopdirectory\\.example/correction([\\s\\S]*?)")) {

				LogUtil.i(ShopCorrectionActivity.TAG, "CORRECTION_DETAIL");
			}
			view.loadUrl(url);
			return true;
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each page start hides the reload view and shows the loading overlay; onPageFinished
			// or onReceivedError hides the loading overlay again.
			activity.loadingView.setVisibility(RelativeLayout.VISIBLE);
			activity.reloadView.setVisibility(RelativeLayout.GONE);

		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			// The title bar shows the document title of whichever page finished, including pages
			// reached through links.
			String title = view.getTitle();
			activity.titleView.setText(title);
			activity.titleView.setVisibility(TextView.VISIBLE);
			activity.loadingView.setVisibility(RelativeLayout.GONE);
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			LogUtil.e(ShopCorrectionActivity.TAG, "onReceivedError");
			activity.loadingView.setVisibility(RelativeLayout.GONE);
			// Shows the reload view; tapping it reloads the activity's stored url, not failingUrl.
			activity.reloadView.setVisibility(RelativeLayout.VISIBLE);
		}

	}

	/**
	 * Shows JavaScript alerts as toasts, and lets confirm and prompt dialogs use the default
	 * handling after logging them.
	 */
	static final class PageChromeClient extends WebChromeClient {

		final ShopCorrectionActivity activity;


		PageChromeClient(ShopCorrectionActivity context) {
			activity = context;
		}

		@Override
		public final boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			LogUtil.e(ShopCorrectionActivity.TAG, "onJsAlert " + message);
			// An alert whose message contains this fixed text closes the activity with the back
			// animation and then shows the message as a toast. Any other non-null message is only
			// shown as a toast.
			if (message != null && message.contains("成功")) {
				activity.finish();
				activity.overridePendingTransition(VelrotoResourceMap.getAnimId(
								activity.getApplicationContext(),
								"velroto_superyellowpage_back_left_in"),
						VelrotoResourceMap.getAnimId(
								activity.getApplicationContext(),
								"velroto_superyellowpage_back_right_out"));
				Toast.makeText(activity.getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
			} else if (message != null) {
				Toast.makeText(activity.getApplicationContext(),
						message, Toast.LENGTH_SHORT).show();
			}
			// Cancelling the result releases the page's waiting alert call, and returning true
			// stops WebView from showing its own dialog.
			result.cancel();
			return true;
		}

		@SuppressWarnings("deprecation")
		@Override
		public final boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			LogUtil.e(ShopCorrectionActivity.TAG, "onJsConfirm " + message);
			// Logs the message, then defers to the WebChromeClient default for confirm dialogs.
			return super.onJsConfirm(view, url, message, result);
		}

		@SuppressWarnings("deprecation")
		@Override
		public final boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			// Logs the page url rather than the message, then defers to the WebChromeClient
			// default for prompt dialogs.
			LogUtil.e(ShopCorrectionActivity.TAG, "onJsPrompt " + url);
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

	}
}
