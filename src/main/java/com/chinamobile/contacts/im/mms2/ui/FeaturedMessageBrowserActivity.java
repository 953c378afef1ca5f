/*
 * Shows a web page in a WebView, taking the address from the intent's "url" extra or, failing
 * that, its data URI, and keeps the action bar title in step with the intent's "title" extra and
 * later page titles. The page callbacks record every started URL in an ordered history list that
 * the back key walks backwards, falling back to the bundled index asset page and then closing the
 * screen. Below API 17, JavaScript objects are registered with the JsBridge singleton, which is
 * re-injected on most page callbacks and handles JS prompts; from API 17 they go through
 * addJavascriptInterface. The paused and firstPageLoaded flags decide when cookie sync and WebView
 * timers start or stop across the activity lifecycle, and loadState tracks whether the current
 * page is secure.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.setting.BrowserHandle;
import com.chinamobile.contacts.im.setting.JsBridge;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.zentezo.yellowpage.utils.JavaScriptInterface;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.LinkedList;

@SuppressLint("SetJavaScriptEnabled")
public class FeaturedMessageBrowserActivity extends ICloudActivity implements View.OnClickListener{
	private static final String TAG = FeaturedMessageBrowserActivity.class.getSimpleName();
	private WebView webView;
	/**
	 * Set true when a page starts or progress is below 100, and false once progress reaches 100.
	 */
	private boolean loading;
	/**
	 * Flips to true once, on the first onPageStarted, and never resets; resumeSync and pauseSync
	 * branch on it.
	 */
	private boolean firstPageLoaded;
	/**
	 * Starts true so the first onResume passes its check and calls resumeSync before any page has
	 * started.
	 */
	private boolean paused = true;
	/**
	 * Empty until the first page starts; the back key compares it with the bundled asset pages.
	 */
	private String currentUrl = "";
	/**
	 * Holds each URL at most once, oldest first and most recent last; the bundled index page is
	 * never added.
	 */
	private LinkedList<String> urlHistory = new LinkedList<String>();
	/**
	 * 0 means a non-HTTPS page, 1 an HTTPS page, and 2 an HTTPS page that has loaded a resource
	 * that is not HTTPS, data: or about:.
	 */
	private int loadState = 0;
	/**
	 * Holds the loadState from before the latest page start, so a load error can put it back.
	 */
	private int savedLoadState = 0;
	private JsBridge browserManager;
	private ProgressBar progressBar;
	private Context context;
	private IcloudActionBar actionBar;
    private String title;

	private final WebViewClient pageClient = new WebViewClient() {
		@Override
		public void onPageStarted(final WebView view, String url, final Bitmap icon) {
			LogUtils.debug(TAG, "onPageStarted:" + url);
			if (!isApiLevel17OrAbove()) {
				browserManager.injectInto(view);
			}
			currentUrl = url;
			if (!currentUrl.equals("file:///android_asset/Maillist/index.html")) {
				if (urlHistory.contains(url)) {
					urlHistory.remove(url);
				}
				urlHistory.addLast(url);
			}
			onNewPageUrl(url);
			// On a normal launch onResume has already set paused to false, so this call finds both
			// resumeSync conditions false and starts nothing new.
			if (!firstPageLoaded) {
				firstPageLoaded = true;
				resumeSync();
			}
			CookieSyncManager.getInstance().resetSync();
			loading = true;
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			LogUtils.debug(TAG, "onPageFinished:" + url);
			if (!isApiLevel17OrAbove()) {
				browserManager.injectInto(view);
			}
		}

		@Override
		public void onLoadResource(final WebView view, final String url) {
			LogUtils.debug(TAG, "onLoadResource:" + url);
			if (!isApiLevel17OrAbove()) {
				browserManager.injectInto(view);
			}
			if (url != null && url.length() > 0) {
				// Only an HTTPS page (state 1) can drop to 2; the state stays 2 until the next
				// page start resets it.
				if (loadState == 1) {
					if (!URLUtil.isHttpsUrl(url) && !URLUtil.isDataUrl(url)
							&& !URLUtil.isAboutUrl(url)) {
						// a secure page loaded an insecure resource
						loadState = 2;
					}
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(final WebView view, final int errorCode,
				final String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Puts back the loadState saved in onNewPageUrl, undoing the state set for the page
			// that failed.
			handleLoadError();
		}

		@Override
		public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
			if (!isApiLevel17OrAbove()) {
				browserManager.injectInto(view);
			}
			// Compares the first six characters case-insensitively, so "ABOUT:blank" is skipped as
			// well.
			if (!url.regionMatches(true, 0, "about:", 0, 6)) {
				WebIconDatabase.getInstance().retainIconForPageUrl(url);
			}
		}

		@Override
		public boolean shouldOverrideKeyEvent(final WebView view, final KeyEvent event) {
			// When shortcutKeysEnabled is false, returns false and the WebView handles the key
			// itself.
			return shortcutKeysEnabled ? getWindow().isShortcutKey(event.getKeyCode(), event) : false;
		}

	};

	private final WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(final WebView view, final int newProgress) {
			if (!isApiLevel17OrAbove()) {
				browserManager.injectInto(view);
			}
			// Scales WebView progress (0–100) to the window progress range by multiplying by 100,
			// so 50 becomes 5000.
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
			progressBar.setProgress(newProgress);
			// At full progress, pending cookies are flushed and the bar is hidden; any lower value
			// shows it again.
			if (newProgress == 100) {
				CookieSyncManager.getInstance().sync();
				if (loading) {
					loading = false;
				}
				progressBar.setVisibility(View.INVISIBLE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				if (loading == false) {
					loading = true;
				}
			}
		}

		@Override
		public boolean onJsPrompt(final WebView view, final String url, final String message,
				final String defaultValue, final android.webkit.JsPromptResult result) {
			// Below API 17 the JsBridge handles the prompt first; returning true stops the default
			// prompt dialog.
			if (!isApiLevel17OrAbove() && view instanceof WebView) {
				if (browserManager.onJsPrompt(view, url, message, defaultValue, result)) {
					return true;
				}
			}
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onReceivedTitle(final WebView view, final String title) {
			if (!isApiLevel17OrAbove()) {
				browserManager.injectInto(view);
			}
			LogUtils.info("king", "url "+view.getUrl()+" title "+title);
			
		    // The page title replaces the title taken from the intent extra.
		    setActionBarTitle(title);

		}

		@Override
		public void onReceivedIcon(final WebView view, final Bitmap icon) {

		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// These window features must be requested before setContentView, which comes later here.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		requestWindowFeature(Window.FEATURE_RIGHT_ICON);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// Creates the CookieSyncManager before any callback calls getInstance on it.
		CookieSyncManager.createInstance(this);
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		setContentView(R.layout.browser);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setMax(100);
		

		webView = (WebView) findViewById(R.id.webview);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(pageClient);
		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setJavaScriptEnabled(true);
		// webview 滚动条隐藏
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setSavePassword(false);
		BrowserHandle handle = new BrowserHandle(context, webView);
		browserManager = JsBridge.getInstance();
		// Either way, pages see the handler under the JavaScript name "contact".
		if (isApiLevel17OrAbove()) {
			webView.addJavascriptInterface(new JavaScriptInterface(handle.mWebJsHandler), "contact");
		} else {
			browserManager.getJsObjects().put("contact", new JavaScriptInterface(handle.mWebJsHandler));
		}
		configureJsBridges();
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(final String url,
					final String userAgent, final String contentDisposition,
					final String mimetype, final long contentLength) {
				// Downloads are not saved here; the URL is handed to whichever activity views it.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}
		});
		registerForContextMenu(webView);
		
		Intent intent = getIntent();
	    String url =intent.getStringExtra("url");
	    title = intent.getStringExtra("title");
	    LogUtils.error(TAG, url);
	    setupActionBar();
		// If neither the extra nor the data URI gives a URL, the WebView stays blank.
		if (TextUtils.isEmpty(url)) {
			Uri uri = intent.getData();
			if (uri != null) {
				url = uri.toString();
			}
		}
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		} 
		
		
	}
	
	private void setupActionBar(){
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		if(!TextUtils.isEmpty(title)) {
			setActionBarTitle(title);
		}else{
			// A two-space placeholder is used when the intent carries no title.
			setActionBarTitle("  ");
		}

		// The back area reports to onClick, which calls onBackPressed.
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
		
	}
	
	
	
	private void setActionBarTitle(String title){
		actionBar.setDisplayAsUpTitle(title);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setProgress(1);
		if (paused) {
			paused = false;
			resumeSync();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseSync runs while paused still holds its value from onResume, and the flag is updated
		// afterwards.
		pauseSync();
		if (!paused) {
			paused = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		urlHistory.clear();
		WebIconDatabase.getInstance().close();
	}

	private void onNewPageUrl(final String url) {
		// Saves the old state before it is reset, so handleLoadError can restore it.
		saveNavigationState();
		loadState = 0;
		if (URLUtil.isHttpsUrl(url)) {
			loadState = 1;
		}
	}

	void handleLoadError() {
		restoreNavigationState();
	}

	private void saveNavigationState() {
		savedLoadState = loadState;
	}

	private void restoreNavigationState() {
		loadState = savedLoadState;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean b = false;
		// Only the first press counts (repeat count 0); on the search and classify asset pages a
		// page script function runs instead of navigating.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (currentUrl.equals("file:///android_asset/Maillist/search.html")) {
				LogUtils.debug(TAG, "加载	javascript:searchback()");
				webView.loadUrl("javascript:searchback()");
			} else if (currentUrl
					.equals("file:///android_asset/Maillist/classify.html")) {
				LogUtils.debug(TAG, "加载	javascript:classback()");
				webView.loadUrl("javascript:classback()");
			} else {
				goBack();
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * With history [A, B, C] and current C: C is removed, B is taken off the end and loaded, and
	 * onPageStarted adds B back, giving [A, B]. With nothing left, it loads the index page, or
	 * closes the screen if already there.
	 */
	public void goBack() {
		if (!urlHistory.isEmpty()) {
			urlHistory.remove(currentUrl);
			if (!urlHistory.isEmpty()) {
				String url = urlHistory.removeLast();
				webView.loadUrl(url);
				return;
			}
		}
		if (!currentUrl.equals("file:///android_asset/Maillist/index.html")) {
			webView.loadUrl("file:///android_asset/Maillist/index.html");
		} else {
			this.onBackPressed();
		}
	}

    

	

	/**
	 * Resume the cookie sync loop if it has already been paused.
	 */
	private boolean resumeSync() {
		boolean b = false;
		// Starts sync either when resumed before any page has started, or when still paused after
		// the first page. Returns whether it started anything.
		if ((!paused && !firstPageLoaded) || (paused && firstPageLoaded)) {
			CookieSyncManager.getInstance().startSync();
			if (webView != null) {
				webView.resumeTimers();
			}
			b = true;
		}
		return b;
	}

	/**
	 * Stop the cookie sync loop.
	 */
	private boolean pauseSync() {
		boolean b = false;
		// Acts only while paused with no page started yet. Returns whether it stopped anything.
		if (paused && !firstPageLoaded) {
			CookieSyncManager.getInstance().stopSync();
			if (webView != null) {
				webView.pauseTimers();
			}
			b = true;
		}
		return b;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			this.onBackPressed();
			break;	
		}	
	}
	
	
	
	/**
	 * Read by shouldOverrideKeyEvent to decide whether window shortcut keys take priority over the
	 * page.
	 */
	private boolean shortcutKeysEnabled;
	
	
	
    private boolean isApiLevel11OrAbove() {
        return Build.VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB;
    }
	
    /**
     * The API 17 boundary chooses between addJavascriptInterface and JsBridge injection throughout
     * this class.
     */
    private boolean isApiLevel17OrAbove() {
        return Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1;
    }
    
    
    @SuppressLint("NewApi")
	private boolean configureJsBridges()
    {
        boolean success = false;
        // Only on API 11–16: removes "searchBoxJavaBridge_" from both the WebView and the JsBridge
        // objects, clears the injected script and re-injects. Returns true only in that range.
        if (isApiLevel11OrAbove() && !isApiLevel17OrAbove())
        {
        	webView.removeJavascriptInterface("searchBoxJavaBridge_");
        	if (isApiLevel17OrAbove()) {
        		webView.removeJavascriptInterface("searchBoxJavaBridge_");
        	} else {
        		browserManager.getJsObjects().remove("searchBoxJavaBridge_");
        		browserManager.setInjectedScript(null);
        		browserManager.injectInto(webView);
        	}
            success = true;
        }
        return success;
    }
}
