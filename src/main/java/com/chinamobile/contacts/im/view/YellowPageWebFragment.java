/*
 * Hosts a WebView that shows a directory web page. The page address is a base address plus a query
 * string carrying the login token, app version, channel, device id and stored coordinates.
 * onCreateView builds that address into the static currentUrl, configures the WebView and
 * registers a JavaScript object named "contact". onResume calls updateIndex, which reloads the
 * page when the base-address switch or the login token has changed. mWebViewClient routes every
 * navigation itself: phone, SMS and intent links go to other apps, and web links reload with a
 * Referer header. Below API 17, JsBridge re-injects JavaScript objects on page events and receives
 * calls through onJsPrompt.
 */
package com.chinamobile.contacts.im.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.blueware.agent.android.util.performance.OneapmWebViewClientApi;
import com.blueware.agent.android.util.performance.OneapmWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.chinamobile.contacts.im.AgreementForFirst;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.common.PrivacyPrefs;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.service.PushService;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.setting.BrowserHandle;
import com.chinamobile.contacts.im.setting.JsBridge;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.ui.ICloudMainFragment;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.zentezo.yellowpage.utils.JavaScriptInterface;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.web.LocationPrefs;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.cmcc.aoe.AoeService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment shown inside an ICloudActivity. It is its own click listener, for the no-network retry
 * button.
 */
public class YellowPageWebFragment extends ICloudMainFragment implements View.OnClickListener{

	private WebView mWebView;
	private ProgressBar progressbar;
	private IcloudActionBar actionBar;
	private RelativeLayout noNetLayout;
	private Button mFind;
	private Button freshButton;
	/**
	 * yellowPageUrl picks one of these two bases by AppConfig.useOneUrl. updateIndex compares
	 * currentUrl's prefix against the base not in use to detect a switch.
	 */
	public static final String YELLOWPAGE_URL = "https://www.yellowpage.example/helpers/index.php";
	public static final String YELLOWPAGE_ONE_URL = "https://alt.yellowpage.example/helpers/index.php";
	/**
	 * Static, so every instance shares it. It holds the last index address built or the last URL
	 * intercepted in shouldOverrideUrlLoading, and the retry button reloads it.
	 */
	private static String currentUrl;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initActionBar();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Returns early when the fragment has no activity or is detached. The title icon uses the red
	 * variant while MessagePrefs' main-red flag is set, and tapping it toggles the sliding menu
	 * and clears that flag.
	 */
	public void initActionBar(){
		if (getActivity() == null || isDetached()){
			return;
		}
		// The host activity must be an ICloudActivity, or this cast throws ClassCastException.
		actionBar = ((ICloudActivity)getActivity()).getIcloudActionBar();
		actionBar.setNavigationMode(3);
		if (MessagePrefs.getMainRed(mContext)){
			actionBar.setTitleNode(
					getString(R.string.slidingmenu_title),
					R.drawable.sliding_menu_red);
			}else{
				actionBar.setTitleNode(
						getString(R.string.slidingmenu_title),
						R.drawable.sliding_menu);
				}
		
		actionBar.setTitleActionbtn(
				0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleSlidingMenu();
						upsetTitleIconState();
					}
				});
		actionBar.setDisplayAsUpBack(0, null);
		actionBar.setVisibility(0, false);
	}

	private Context mContext;
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onActivityCreated runs after this, so mContext is already set when initActionBar reads
		// it.
		mContext = getActivity();
		setHasOptionsMenu(false);
		rootView = inflater.inflate(R.layout.fragment_yellowpage_web, null);
		
		// Storing the current token as the last token means the updateIndex call from the
		// following onResume sees no change and does not reload a second time.
		String userName = ContactAccessor.getAuth(mContext).getToken();
		if (!TextUtils.isEmpty(userName)) {
			LocationPrefs.getInstance(App.getInstance()).setLastToken(userName);
		}
		// Example: a logged-in user yields base +
		// "?token=T&version_htxl=V&from_htxl=C&client_id=4&device_id=D&lat=LAT&lon=LON".
		currentUrl = yellowPageUrl()+token();
		
		mWebView = (WebView) rootView.findViewById(R.id.webview);
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setBuiltInZoomControls(true);
		mWebView.loadUrl(currentUrl);
		// The setWebViewClient call further down replaces this client, so mWebViewClient is the
		// one that receives navigation callbacks.
		mWebView.setWebViewClient(new webViewClient());
		progressbar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		progressbar.setMax(100);
		noNetLayout = (RelativeLayout) rootView.findViewById(R.id.layout_no_network);
		//webview
		mWebView = (WebView) rootView.findViewById(R.id.webview);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.getSettings().setSupportMultipleWindows(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		// 8388608 bytes is 8 × 1024 × 1024, an 8 MiB application cache.
		mWebView.getSettings().setAppCacheMaxSize(8388608L);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setGeolocationEnabled(true);
		
		freshButton = (Button) rootView.findViewById(R.id.bt_no_network);
		freshButton.setOnClickListener(this);
		
		// setMixedContentMode exists from API 21. The Throwable catch also covers API 20, which
		// passes this check.
		if (Build.VERSION.SDK_INT > 19) {
			try {
				this.mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
		// 在 UA 后追加客户端版本号
		String ua = mWebView.getSettings().getUserAgentString();
		// Appends, for example, ";YPCLIENT/2.1" when the version name is 2.1, so the page can
		// identify the client.
		mWebView.getSettings().setUserAgentString(ua+";YPCLIENT/" + ApplicationUtils.getVersionName(mContext));
		jsBridge = new BrowserHandle(mContext, mWebView);
		webViewInject = JsBridge.getInstance();
		// On API 17 and above, the object is exposed directly. Below that, it is stored in
		// JsBridge's map and injected on page events, with calls arriving through onJsPrompt.
		if (hasJellyBeanMR1()) {
			mWebView.addJavascriptInterface(new JavaScriptInterface(jsBridge.mWebJsHandler), "contact");
		} else {
			webViewInject.getJsObjects().put("contact", new JavaScriptInterface(jsBridge.mWebJsHandler));
		}
		removeSearchBoxImpl();
		
		// Downloads are not handled in the WebView. The URL is handed to whichever app handles
		// ACTION_VIEW.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				mContext.startActivity(intent);
			}
		});
		return rootView;
	}
	
	public void hiddenSlidingMenu(){
		ignoredView(rootView);
		ignoredView(mIgnoredView);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			ignoredView(rootView);
			ignoredView(mIgnoredView);
		}else{
			removeIgnoredView(rootView);
			removeIgnoredView(mIgnoredView);
		}
	}
	
	/**
	 * Builds a strip just above the bottom bar. Example: on a 1920 px tall screen with
	 * actionBarHeight 168 px and bottombarHeight 240 px, the top is 1920 − 240 − 168 = 1512 and
	 * the bottom is 1920 − 168 = 1752.
	 */
	private View createIgnoredView(){
		View ignoredView = new View(getActivity());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int actionBarHeight = ApplicationUtils.dip2px(getActivity(), 56.0F);
		int bottombarHeight = ApplicationUtils.dip2px(getActivity(), 80.0F);
		int realHeight = height - bottombarHeight - actionBarHeight;
		ignoredView.setTop(realHeight);
		ignoredView.setLeft(0);
		ignoredView.setBottom(height-actionBarHeight);
		ignoredView.setRight(width);
		return ignoredView;
	}
	
	private String yellowPageUrl(){
		if (AppConfig.useOneUrl) {
			return YELLOWPAGE_ONE_URL;
		} else {
			return YELLOWPAGE_URL;
		}
	}
	
	/**
	 * The token value is empty when the user is not logged in, and client_id is always 4. The
	 * coordinate doubles are appended by string concatenation, so 39.9 becomes "39.9".
	 */
	private String token(){
		String version = ApplicationUtils.getVersionName(mContext);
		String channel = ApplicationUtils.getChannel(mContext);
		String deviceId = ApplicationUtils.getUUID(mContext);
		double geoLatitude=LocationPrefs.getInstance(App.getInstance()).getLatitude();
		double geoLongitude=LocationPrefs.getInstance(App.getInstance()).getLongitude();
		String token = "?token=";
		String version_htxl = "&version_htxl=";
		String from_htxl = "&from_htxl=";
		String client_id = "&client_id=4";
		String device_id = "&device_id=";
		String lat = "&lat=";
		String lon = "&lon=";
		return 		token +(LoginInfoSP.isLogin(mContext) ?  ContactAccessor.getAuth(mContext).getToken() : "") + version_htxl + version + from_htxl + channel
				+ client_id + device_id + deviceId +lat + geoLatitude+lon+geoLongitude;
	}
	
	/**
	 * Reloads the index in three cases. The first is when the base-address switch changed since
	 * currentUrl was built. The second is when a logged-in user's token differs from the stored
	 * last token, or none was stored. The third is when a logged-out user still has a stored
	 * token, which is then cleared. Example: logging out after token "abc" was stored clears it
	 * and reloads with an empty token.
	 */
	public void updateIndex(){
		// If currentUrl still starts with the base that is no longer selected, the switch was
		// flipped, so the address is rebuilt on the new base.
		if (currentUrl != null) {
			if (AppConfig.useOneUrl) {
				if (currentUrl.startsWith(YELLOWPAGE_URL)) {
					currentUrl = yellowPageUrl()+token();
					if (mWebView != null) {
						mWebView.loadUrl(currentUrl);
					}
				}
				
			} else {
				if (currentUrl.startsWith(YELLOWPAGE_ONE_URL)) {
					currentUrl = yellowPageUrl()+token();
					if (mWebView != null) {
						mWebView.loadUrl(currentUrl);
					}
				}
			}
		}
		if(LoginInfoSP.isLogin(mContext)){
			String strNowName =  ContactAccessor.getAuth(mContext).getToken();
			String strOldName = LocationPrefs.getInstance(App.getInstance()).getLastToken();
			if (!TextUtils.isEmpty(strNowName)) {
				// The stored last token is updated before the comparison below, while strOldName
				// keeps the previous value.
				LocationPrefs.getInstance(App.getInstance()).setLastToken(strNowName);
			}
			if (TextUtils.isEmpty(strOldName)) {
				currentUrl = yellowPageUrl()+token();
				if (mWebView != null) {
					mWebView.loadUrl(currentUrl);
				}
			} else if (!strNowName.equals(strOldName)) {
				currentUrl = yellowPageUrl()+token();
				if (mWebView != null) {
					mWebView.loadUrl(currentUrl);
				}
			}
		}else{
			if (!TextUtils.isEmpty(LocationPrefs.getInstance(App.getInstance()).getLastToken())) {
				LocationPrefs.getInstance(App.getInstance()).setLastToken("");
				currentUrl = yellowPageUrl()+token();
				if (mWebView != null) {
					mWebView.loadUrl(currentUrl);
				}
			}
		}
		LogUtils.d("YellowPageWeb", "currentUrl："+currentUrl);
	}
	
	/**
	 * Handles every navigation itself. The api object is created on the first callback that needs
	 * it and then reused.
	 */
	private final WebViewClient mWebViewClient = new WebViewClient() {

		private OneapmWebViewClientApi api;

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String str) {
			boolean r;

			if (api == null) {
				api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(webView));
			}
			// If the api call reports the URL as handled, nothing else is done.
			r = api.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(webView), str);

			if (r) {
				return true;
			}

			if (TextUtils.isEmpty(str)) {
				return true;
			}
			// Every non-empty URL is recorded, including tel: and sms: links, and the retry button
			// reloads whatever was recorded last.
			currentUrl = str;
			LogUtils.d("YellowPageWeb", "输出："+str);
			if (str.startsWith("wtai://")) {
				String phoneNumber = str.substring(13);
				ApplicationUtils.placeCall(mContext, phoneNumber);
			} else if (str.startsWith("http://") || str.startsWith("https://") || str.startsWith("www.")) {
				Map<String, String> extraHeaders = new HashMap<String, String>();
		        extraHeaders.put("Referer", webView.getUrl());
				webView.loadUrl(str, extraHeaders);
			} else {
				Uri uri = Uri.parse(str);
				String scheme = uri.getScheme();
				if ("tel".equals(scheme)) {
					Intent intent = null;
					String model = ApplicationUtils.getMobileModel();
					// Models whose name starts with this prefix get the dialer prefilled, while
					// other models get ACTION_CALL, which dials immediately.
					if (model != null && model.startsWith("vivo")) {
						intent = new Intent();
						intent.setAction("android.intent.action.DIAL");
						intent.setData(uri);
					} else {
						intent = new Intent("android.intent.action.CALL", uri);
					}
					mContext.startActivity(intent);
				} else if ("sms".equals(scheme)) {
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					mContext.startActivity(it);
				} else {
					// Other schemes are parsed as intent: URIs and relaunched from their action
					// and data with the BROWSABLE category. action and targetPkg are only set
					// after parseUri succeeds, so the store fallback runs only when launching
					// fails after a successful parse.
					String targetPkg = null;
					String action = null;
					try {
						Intent intent = Intent.parseUri(str, Intent.URI_INTENT_SCHEME);
						if (intent != null) {
							targetPkg = intent.getPackage();
							Uri data = intent.getData();
							action = intent.getAction();
							if (!TextUtils.isEmpty(action) && data != null && !"".equals(data)) {
								Intent urlIntent = new Intent(action, data);
								urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);
								mContext.startActivity(urlIntent);
							}
						}
					} catch (Exception e) {
						if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(targetPkg)) {
							try {
								Intent intent = new Intent(action, Uri.parse("market://details?id=" + targetPkg));
								mContext.startActivity(intent);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}
			}
			// Always true, so the WebView never follows a link on its own.
			return true;
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			if (api == null) {
				api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(webView));
			}
			api.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(webView), url);

			if (LoginInfoSP.isLogin(mContext)) {
				if (url.indexOf(ContactAccessor.getAuth(mContext).getToken()) == -1) {
					try {
						if (TextUtils.isEmpty(yellowPageUrl())) {
							if (url.startsWith("http://alt.yellowpage.example/helpers/index.html")) {
								currentUrl = "http://alt.yellowpage.example/helpers/index.html"+token();
								if (mWebView != null) {
									mWebView.loadUrl(currentUrl);
								}
							}
						}else {
							if (url.startsWith(yellowPageUrl())) {
								currentUrl = yellowPageUrl()+token();
								if (mWebView != null) {
									mWebView.loadUrl(currentUrl);
								}
							}
						}
							
					} catch (Exception e) {
					}
				}

			}
			// Below API 17, objects are re-injected after each page, since injected objects do not
			// survive a navigation.
			if (!hasJellyBeanMR1()) {
				webViewInject.injectInto(webView);
			}
			{
				WebHistoryItem currentItem = webView.copyBackForwardList().getCurrentItem();
				if (currentItem != null && !TextUtils.isEmpty(currentItem.getTitle())) {
				}
			}
		}
		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {
			LogUtils.i("YellowPageLoad", "onPageStarted = " + System.currentTimeMillis());
			if(!hasJellyBeanMR1()){
				webViewInject.injectInto(webView);
			}
			CookieSyncManager.getInstance().resetSync();
		}
		
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			try {
				if (!getActivity().isFinishing()) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage("此网页为无效证书校验网页，继续访问？");
							builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									handler.proceed();
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									handler.cancel();
								}
							});
							AlertDialog alertDialog = builder.create();
							alertDialog.show();
						}
					});
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onLoadResource(WebView webView, String url) {
			if (!hasJellyBeanMR1()) {
				webViewInject.injectInto(webView);
			}
		}
		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl){
			super.onReceivedError(webView, errorCode, description, failingUrl);
			// 网络加载错误
			if (!ApplicationUtils.isNetworkAvailable(mContext)) {
				mWebView.setVisibility(View.INVISIBLE);
				noNetLayout.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
			if (!hasJellyBeanMR1()) {
				webViewInject.injectInto(webView);
			}
			// 保留非 about: 页面的图标
			if (!url.regionMatches(true, 0, "about:", 0, 6)) {
				WebIconDatabase.getInstance().retainIconForPageUrl(url);
			}
		}

	};
	/**
	 * Asks the user per request. invoke's third argument, false, means the answer is not retained,
	 * so the next request prompts again.
	 */
	private final WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("是否允许 " + origin + " 获取您的位置信息？");
			builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, true, false);
				}
			});
			builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			});
			builder.create().show();
			super.onGeolocationPermissionsShowPrompt(origin,callback);
		}
		@Override
		public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, final JsPromptResult result) {
			// 4.2 以下通过 prompt 处理注入的 JS 接口调用
			if (!hasJellyBeanMR1()) {
				if (webView instanceof WebView) {
					if (webViewInject.onJsPrompt(webView, url, message, defaultValue, result)) {
						return true;
					}
				}
			}
			return super.onJsPrompt(webView, url, message, defaultValue, result);
		}
		@Override
		public void onReceivedTitle(WebView webView, String title) {
			if (!hasJellyBeanMR1()) {
				webViewInject.injectInto(webView);
			}
			webView.getUrl();
		}
	    // These three overloads are not annotated as overrides and serve older WebViews. Each one
	    // ignores acceptType and capture and always requests images.
	    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
	        openFileChooserImpl(uploadMsg);
	    }

	    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
	    	openFileChooserImpl(uploadMsg);
	    }

	    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	    	openFileChooserImpl(uploadMsg);
	    }
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
			openFileChooserImplForAndroid5(filePathCallback);
			return true;
		}
	};
	private BrowserHandle jsBridge;
	
	
	/**
	 * Loads every URL in place after the api check. onCreateView installs it first and then
	 * replaces it with mWebViewClient.
	 */
	private class webViewClient extends WebViewClient {
		private OneapmWebViewClientApi api;
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			if (api == null) {
				api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(webView));
			}
			boolean r = api.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(webView), url);
			if (r) {
				return true;
			}

			webView.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			if (api == null) {
				api = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(webView));
			}
			api.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(webView), url);

			super.onPageFinished(webView, url);
		}

	}
	
	private View mIgnoredView;
	
	/**
	 * Returns true when a history step was consumed, or false so the caller can handle the back
	 * press itself.
	 */
	public boolean onKeyDownBack() {
		if (mWebView != null) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}
		return false;
	}
	
	public void upsetTitleIcon(){
		if(actionBar != null){
			if (MessagePrefs.getMainRed(getActivity())) {
				actionBar.setTitleDrawable(R.drawable.sliding_menu_red);
			}else {
				actionBar.setTitleDrawable(R.drawable.sliding_menu);
			}
		}
	}
	/**
	 * Clears the persisted red-dot flag as well as the icon, so upsetTitleIcon and initActionBar
	 * show the plain icon afterwards.
	 */
	public void upsetTitleIconState(){
		MessagePrefs.setMainRed(mContext, false);
		if(actionBar != null){
			actionBar.setTitleDrawable(R.drawable.sliding_menu);
		}
	}
	@Override
	public void onTabChange() {
		super.onTabChange();
	}
	@Override
	public void onTabChangeBack() {
		super.onTabChangeBack();
	}
	@Override
	public void reAllocateFloatPop() {
		if(actionBar != null){
			setPopLocation(actionBar);
		}
	}
	
	/**
	 * Handles only the first back event, since repeats are ignored. On a login page, the members
	 * page and the TV management page, it steps back past several history entries at once; on the
	 * TV page, with three or more entries it reloads the index instead. It returns true for every
	 * first back press, even with no history, so the host does not close.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 LogUtils.d("YellowPageWeb", "event.getRepeatCount()"+event.getRepeatCount());
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			LogUtils.d("YellowPageWeb", "重写返回键");
			if (mWebView.getUrl() != null && mWebView.getUrl().startsWith("https://xui.ptlogin2.qq.com")) {
				if (mWebView.canGoBackOrForward(-2)) {
					try {
						mWebView.goBackOrForward(-2);
					} catch (Exception e) {
					}
				} else if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}else if (mWebView.getUrl() != null && mWebView.getUrl().startsWith("https://www.yellowpage.example/wap/plugs/members.php")) {
				if (mWebView.canGoBackOrForward(-3)) {
					try {
						mWebView.goBackOrForward(-3);
					} catch (Exception e) {
					}
				}else if (mWebView.canGoBackOrForward(-2)) {
					try {
						mWebView.goBackOrForward(-2);
					} catch (Exception e) {
					}
				} else if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}else if (mWebView.getUrl() != null && mWebView.getUrl().startsWith("http://tv.operator.example/yuntvwap/yuntv/mng.jsp")) {
				if (mWebView.canGoBackOrForward(-4)) {
					try {
						currentUrl = yellowPageUrl()+token();
						if (mWebView != null) {
							mWebView.loadUrl(currentUrl);
						}
					} catch (Exception e) {
					}
				}else if (mWebView.canGoBackOrForward(-3)) {
					try {
						currentUrl = yellowPageUrl()+token();
						if (mWebView != null) {
							mWebView.loadUrl(currentUrl);
						}
					} catch (Exception e) {
					}
				}else if (mWebView.canGoBackOrForward(-2)) {
					try {
						mWebView.goBackOrForward(-2);
					} catch (Exception e) {
					}
				} else if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			} else if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Request codes passed to startActivityForResult by the two file-chooser paths. RESULT_OK
	 * matches Activity.RESULT_OK (-1).
	 */
	public static final int FILECHOOSER_RESULTCODE = 100;
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 101;
	public static final int RESULT_OK = -1;
	protected ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	private void changeActionBarTitle(String title) {
		actionBar.setDisplayAsUpTitle(title);
	}
	
	/**
	 * Builds an intent for BrowserActivity with "url" and "title" extras. The overload below adds
	 * an int "type".
	 */
	public static Intent createIntent(Context context, String url,
			String title) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		return intent;
	}
	
	public static Intent createIntent(Context context, String url,
			String title, int type) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		return intent;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_no_network:
			// When the retry button is tapped while still offline, nothing changes.
			if (SyncNetwork.isNetworkAvailable(mContext)) {
				mWebView.setVisibility(View.VISIBLE);
				noNetLayout.setVisibility(View.INVISIBLE);
				progressbar.setVisibility(View.VISIBLE);
				mWebView.loadUrl(currentUrl);
			}
			break;

		default:
			break;
		}
		
	}
	
	@SuppressWarnings("unused")
	private Intent createBackIntent(Intent intent) {
		Intent backIntent = null;
		Context context = mContext;
		if (!AppConfig.skipAgreement) {
			if (PrivacyPrefs.isPrivacyAccepted(context)) {
				if (AppPrefs2.hasAgreed(context)) {
					backIntent = new Intent(context, Main.class);
				}
			} else {
				Intent pushservice = new Intent(context, PushService.class);
				context.stopService(pushservice);
				Intent aoeservice = new Intent(context, AoeService.class);
				context.stopService(aoeservice);
				AppPrefs2.setAgreed(context, false);
				backIntent = new Intent(context, AgreementForFirst.class);
			}
		} else {
			if (AppPrefs2.hasAgreed(context) ||  AppConfig.skipAgreement) {
				backIntent = new Intent(context, Main.class);
			}
		}
		Bundle myExtra = intent.getExtras();
		if (myExtra != null && backIntent != null) {
			backIntent.putExtras(myExtra);
		}
		if (intent.getAction() != null && backIntent != null) {
			backIntent.setAction(intent.getAction());
		}
		if (intent.getData() != null && backIntent != null) {
			backIntent.setData(intent.getData());
		}
		if (backIntent != null) {
			backIntent.setFlags(intent.getFlags());
		}
		if (backIntent == null) {
			backIntent = new Intent(context, AgreementForFirst.class);
		}
		return backIntent;
	}
	
	/**
	 * Opens BrowserActivity titled "发现" at AppConfig.FIND_URL followed by the token and device id
	 * parameters.
	 */
	public void jumpFindView(){
		String authKey =  ContactAccessor.getAuth(mContext).getToken();
		String deviceId = ApplicationUtils.getUUID(mContext);
		String url = AppConfig.FIND_URL+"token="+authKey+"&endpointId="+deviceId;
			{
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "发现");
				mContext.startActivity(intent);
			}
		}
	
	
	private JsBridge webViewInject;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private ImageButton mADRefresh;
	private RelativeLayout mBottombar;

	/**
	 * Calls onPageFinished by hand after stopping, so the token reload check and the pre-API-17
	 * injection still run on the partly loaded page.
	 */
	private void stopLoading() {
		mWebView.stopLoading();
		mWebViewClient.onPageFinished(mWebView, mWebView.getUrl());
	}
	
	@Override
	public void onResume() {
		// Runs before super.onResume so that a changed login or base address triggers a reload
		// each time the fragment returns.
		updateIndex();
		super.onResume();
		if(resumeWebView()){
			return;
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(pauseWebView()){
			return;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the icon database. Online, the page is replaced with about:blank; offline, the
		// no-network layout is shown instead.
		WebIconDatabase.getInstance().close();
		if (mWebView != null) {
			if (ApplicationUtils.isNetworkAvailable(mContext)) {
				mWebView.loadUrl("about:blank");
			}else {
				mWebView.setVisibility(View.INVISIBLE);
				noNetLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Replays the WebView's current progress to the chrome client.
	 */
	private void resetTitleIconAndProgress() {
		if(mWebView != null){
			int progress = mWebView.getProgress();
			mWebChromeClient.onProgressChanged(mWebView, progress);
		}
	}
	
	private String buildUrlTitle(String url, String title) {
		String retval = "";
		if (url != null) {
			String titleUrl = buildTitleUrl(url);

			if (title == null || title.length() <= 0) {
				if (titleUrl != null) {
					retval = titleUrl;
				}
			} else {
				if (titleUrl != null && titleUrl.length() > 0) {
					retval = titleUrl + ": " + title;
				} else {
					retval = title;
				}
			}
		}

		return retval;
	}

	/**
	 * Returns the host, prefixed with the scheme only for https. It returns "" when there is no
	 * host, as with a file: URL, and null for a malformed URL.
	 */
	private String buildTitleUrl(String urlString) {
		String retval = null;

		if (urlString != null) {
			try {
				URL url = new URL(urlString);
				if (url != null) {
					String protocol = url.getProtocol();
					retval = url.getHost();
					if (retval != null && retval.length() > 0) {
						if (protocol != null && protocol.equalsIgnoreCase("https")) {
							retval = protocol + "://" + retval;
						}
					} else {
						retval = "";
					}
				}
			} catch (MalformedURLException e) {
				// 非法 URL 时返回 null
				retval = null;
			}
		}

		return retval;
	}

    private boolean resumeWebView(){
        return false;
    }

    private  boolean pauseWebView(){
    	return false;
    }

    WebChromeClient getWebChromeClient(){
        return mWebChromeClient;
    }


    /**
     * Keeps the callback in mUploadMessage for the result and opens a chooser limited to openable
     * images under request code 100.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
    	mUploadMessage = uploadMsg;
    	Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    	i.addCategory(Intent.CATEGORY_OPENABLE);
    	i.setType("image/*");
    	startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);
    }
    /**
     * Same as the older path but for the API 21 callback, using request code 101 and an explicit
     * ACTION_CHOOSER wrapper.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
    	mUploadMessageForAndroid5 = uploadMsg;
    	Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
	    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
	    contentSelectionIntent.setType("image/*");
	    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
	    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "文件选择");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    public interface YellowPageFragmentListener {
    	public void ignoreView(View childView);
    }
    
    private boolean hasHoneycomb() {
        // Can use static final constants like HONEYCOMB, declared in later versions
        // of the OS since they are inlined at compile time. This is guaranteed behavior.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
    private boolean hasJellyBeanMR1() {
        // Can use static final constants like JELLY_BEAN, declared in later versions
        // of the OS since they are inlined at compile time. This is guaranteed behavior.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
    
    @SuppressLint("NewApi")
	private void removeSearchBoxImpl() {
        if (hasHoneycomb()) {
            // 移除系统默认注入的 JS 接口
            try{
            	if (!hasJellyBeanMR1()) {
            		mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                }
            }catch (Exception e) {
    		}
		}
        try{
        	mWebView.removeJavascriptInterface("accessibility");
        	mWebView.removeJavascriptInterface("accessibilityTraversal");
        }catch (Exception e) {
		}
    }
}
