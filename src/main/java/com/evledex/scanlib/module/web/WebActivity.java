/*
 * Hosts a WebView page whose URL comes from the launching Intent and connects it to a toolbar, a
 * themed progress bar and a JavaScript bridge. initWebView sets up the navigation buttons and the
 * progress bar first, then looks up the WebView and hands it to WebViewConfigurator;
 * loadUrlFromIntent runs only after that setup. Page progress and title changes arrive through the
 * WebPageClient.Callback methods. Through the bridge methods, a page can close the screen, pass a
 * scanned string to WebInteractHandler or reopen CaptureActivity. Back presses walk the WebView
 * history before leaving the activity.
 */
package com.evledex.scanlib.module.web;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evledex.scanlib.R;
import com.evledex.scanlib.activity.BaseActivity;
import com.evledex.scanlib.interfaces.web.WebViewListener;
import com.evledex.scanlib.util.ViewUtil;
import com.evledex.scanlib.util.Logger2;
import com.evledex.scanlib.util.StringUtil2;
import com.evledex.scanlib.zxing.activity.CaptureActivity;

/**
 * @ClassName WebActivity
 * @Description WebView的Activity
 */
public class WebActivity extends BaseActivity implements WebViewListener, WebPageClient.Callback {

    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout closeLayout;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_web);

        initWebView();
        loadUrlFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is detached from its parent before destroy(), because the platform
            // expects a destroyed WebView to be out of the view tree; the cast relies on the
            // layout giving it a ViewGroup parent.
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar = null;
        }
    }

    public void initWebView() {
        initNavigationButtons();
        initProgressBar();

        webView = (WebView) findViewById(R.id.web_view);
        // Exposes this activity to page scripts as window.newWindowInterface, so the
        // @JavascriptInterface methods below can be called from JavaScript.
        webView.addJavascriptInterface(this, "newWindowInterface");
        // Drops interfaces that the system WebView may register under these names, so page scripts
        // cannot reach them through these names.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // 初始化WebView
        WebViewConfigurator configurer = new WebViewConfigurator();
        configurer.configure(this, webView);
    }

    /**
     * 加载URL
     */
    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        webView.loadUrl(url);
    }

    /**
     * 处理JS传回的数据
     * @param qrCode JS传回的数据
     */
    private void handleInteractData(String qrCode) {
        WebInteractHandler interactHandler = new WebInteractHandler(this);
        interactHandler.handleInteractData(qrCode);
    }

    /**
     * 初始化进度条
     */
    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
        TypedValue colorValue = new TypedValue();
        TypedValue bgValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.sc_web_progress_color, colorValue, true);
        getTheme().resolveAttribute(R.attr.sc_theme_bg_color, bgValue, true);

        GradientDrawable progressDrawable = new GradientDrawable();
        int cornerRadius = (int) ViewUtil.dpToPx(this, 10f);
        progressDrawable.setCornerRadius(cornerRadius);
        progressDrawable.setColor(colorValue.data);
        // ClipDrawable shows only the left fraction of the rounded bar that matches its level.
        // With the default max of 100, progress 40 becomes level 4000 of 10000 and reveals 40% of
        // the width.
        ClipDrawable clipProgressDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);

        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius((int) ViewUtil.dpToPx(this, 10f));
        backgroundDrawable.setColor(bgValue.data);

        // The background is the bottom layer and the clipped fill is drawn over it; both use the
        // same 10dp corner radius so the fill lines up with the track's rounded ends.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                backgroundDrawable,
                clipProgressDrawable
        });
        progressBar.setProgressDrawable(layerDrawable);
    }

    /**
     * 初始化导航按钮
     */
    private void initNavigationButtons() {
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.lly_back);
        closeLayout = (LinearLayout) findViewById(R.id.lly_close);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.sc_scan_result_title);

        // 返回按钮
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through page history first and closes the screen only when there is
                // no earlier page. The null check covers clicks that arrive after onDestroy has
                // cleared webView.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        // 关闭按钮
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onProgressChanged(int progress) {
        progressBar.setProgress(progress);

        // Only 0 and 100 change visibility; values in between just move the bar and keep whatever
        // visibility was last set.
        if (progress == 0) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageTitleChanged(String title) {
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
        // The close button appears only once the WebView has history, because on the first page
        // the back button already finishes the activity.
        closeLayout.setVisibility(webView != null && webView.canGoBack() ? View.VISIBLE : View.GONE);
    }

    /**
     * JS调用返回Android
     */
    @Override
    @JavascriptInterface
    public void backToHostApp() {
        Logger2.info("WebActivity", "backToHostApp is called");
        // The WebView calls bridge methods off the main thread, so finishing is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * JS传递数据回来
     */
    @Override
    @JavascriptInterface
    public void interactData(final String qrCode) {
        Logger2.info("WebActivity", "interactData is called, data:" + qrCode);
        // Empty data is ignored without posting anything to the UI thread.
        if (StringUtil2.isEmpty(qrCode)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleInteractData(qrCode);
            }
        });
    }

    /**
     * JS调用再次扫描
     */
    @Override
    @JavascriptInterface
    public void rescanQRCode() {
        Logger2.info("WebActivity", "rescanQRCode is called");
        Intent rescanIntent = new Intent(this, CaptureActivity.class);
        // CLEAR_TOP brings an existing CaptureActivity in the task to the front and removes the
        // activities above it; this page is also finished.
        rescanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(rescanIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }
}
