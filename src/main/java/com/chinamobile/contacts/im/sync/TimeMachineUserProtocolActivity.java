/*
 * Shows one of two documents chosen by the "mode" intent extra. "user_protocol" shows the bundled
 * agreement in a ScrollView. "user_intro" hides that and loads a help page in a WebView with
 * JavaScript on. The action bar title matches the mode chosen. Any other mode, or none, leaves
 * both views at their layout defaults and the title empty. The back area in the action bar calls
 * onBackPressed through onClick.
 */
package com.chinamobile.contacts.im.sync;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class TimeMachineUserProtocolActivity extends ICloudActivity implements
		View.OnClickListener {

	private IcloudActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_machine_protocol);
		String title = "";

		WebView web = (WebView) findViewById(R.id.user_intro);
		// Removes three JavaScript bridge names that some WebView versions register by default,
		// before any page is loaded, so page script cannot reach them.
		web.removeJavascriptInterface("searchBoxJavaBridge_");
		web.removeJavascriptInterface("accessibility");
		web.removeJavascriptInterface("accessibilityTraversal");
		ScrollView protocolLayout = (ScrollView) findViewById(R.id.user_protocol);
		String mode = getIntent().getStringExtra("mode");
		if (TextUtils.equals("user_protocol", mode)) {
			protocolLayout.setVisibility(View.VISIBLE);
			web.setVisibility(View.GONE);
			title = "用户协议";
		} else if (TextUtils.equals("user_intro", mode)) {
			protocolLayout.setVisibility(View.GONE);
			web.setVisibility(View.VISIBLE);
			WebSettings wSet = web.getSettings();
			wSet.setJavaScriptCanOpenWindowsAutomatically(true);
			wSet.setBuiltInZoomControls(true);
			wSet.setLoadWithOverviewMode(true);
			wSet.setUseWideViewPort(false);
			wSet.setJavaScriptEnabled(true);
			// A plain WebViewClient keeps link navigation inside this WebView instead of handing
			// it to another app.
			web.setWebViewClient(new WebViewClient());
			// The help page is a fixed address and is loaded only in "user_intro" mode.
			String url = "https://help.example/wap/waphelp.php?a=show&os=android&helpid=360";
			web.loadUrl(url);
			title = "使用说明";
		}

		setupActionBar(title);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	private void setupActionBar(String title) {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle(title);
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
