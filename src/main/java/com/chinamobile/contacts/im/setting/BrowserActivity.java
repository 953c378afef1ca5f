package com.chinamobile.contacts.im.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.chinamobile.contacts.im.AgreementForFirst;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.setting.utils.UrlUtils2;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.zentezo.yellowpage.utils.JavaScriptInterface;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

/**
 * The app's in-app browser: shows the page of the "url" extra (or the intent's data) under the
 * "title" extra, with the page's JS bridge ("contact") handled by BrowserHandle. "type" 1 is a page
 * opened from the splash screen, which has already closed: leaving the page goes on into the app.
 * "add_user_info" false keeps the url as given; otherwise a page of the app's own servers gets
 * the session token when the user is logged in and the url has none.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BrowserActivity extends ICloudActivity implements View.OnClickListener {

	public static final int TYPE_FROM_SPLASH = 1;

	private WebView webView;
	private ProgressBar progressBar;
	private IcloudActionBar actionBar;
	private BrowserHandle handle;
	private int type;
	private boolean bridgeAttached;

	private void setBridgeFor(String url) {
		bridgeAttached = UrlUtils2.needsToken(url);
		if (bridgeAttached) {
			webView.addJavascriptInterface(new JavaScriptInterface(handle.mWebJsHandler), "contact");
		} else {
			webView.removeJavascriptInterface("contact");
		}
	}

	public static Intent createIntent(Context context, String url, String title) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		return intent;
	}

	public static Intent createIntent(Context context, String url, String title, int type) {
		Intent intent = createIntent(context, url, title);
		intent.putExtra("type", type);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setMax(100);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSavePassword(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (url != null && bridgeAttached != UrlUtils2.needsToken(url)) {
					setBridgeFor(url);
					view.loadUrl(url);
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
					actionBar.setDisplayAsUpTitle(title);
				}
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		handle = new BrowserHandle(this, webView);

		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		String title = intent.getStringExtra("title");
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitle(TextUtils.isEmpty(title) ? "  " : title);

		String url = intent.getStringExtra("url");
		if (TextUtils.isEmpty(url) && intent.getData() != null) {
			url = intent.getData().toString();
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (intent.getBooleanExtra("add_user_info", true) && LoginPrefs.isLoggedIn(this)
				&& !url.contains("token=") && UrlUtils2.needsToken(url)) {
			url += (url.contains("?") ? "&" : "?") + "token=" + ContactAccessor.getAuth(this).getToken();
		}
		setBridgeFor(url);
		webView.loadUrl(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 19:
			handle.onActivityResultAddRecipient(resultCode == RESULT_OK ? data : null, webView);
			break;
		case BrowserHandle.JS_ACTION_LOGIN:
			BrowserHandle.onActivityResultLoginRequest(webView, this);
			break;
		case BrowserHandle.JS_ACTION_PRE_CALL_AFTER_CONTACT_CHOOSE:
			BrowserHandle.onActivityPreCallAfterContactChoose(webView,
					data == null ? "" : data.getStringExtra("name"));
			break;
		case BrowserHandle.JS_ACTION_ADD_CONTACT:
			BrowserHandle.onActivityAddContact(webView);
			break;
		case BrowserHandle.JS_ACTION_EDIT_CONTACT:
			BrowserHandle.onActivityEditContact(webView);
			break;
		case BrowserHandle.JS_ACTION_SEND_MESSAGE:
			BrowserHandle.onActivitySendSms(webView);
			break;
		case BrowserHandle.JS_ACTION_MSG_CLEAR:
		case BrowserHandle.JS_ACTION_CONTACT_BACKUP:
		case BrowserHandle.JS_ACTION_POINTS_MARK_NUMBER_RECORD:
			BrowserHandle.onActivityCallbackStatus(webView, requestCode, resultCode == RESULT_OK ? 1 : 0);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		if (type == TYPE_FROM_SPLASH) {
			startActivity(new Intent(this, AppPrefs2.hasAgreed(this) ? Main.class : AgreementForFirst.class));
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iab_back_area) {
			onBackPressed();
		}
	}
}
