/*
 * Applies the scan module's WebView settings and wires its clients for an activity that must
 * implement WebScanBridge. configure first checks that contract and keeps the bridge. It then sets
 * layout, user agent, file access, storage, cache, cookie and zoom options. Last it installs
 * ScanWebChromeClient with the bridge, ScanWebViewClient (with the activity as title listener when
 * it implements PageTitleListener) and FileDownloadListener2.
 */
package com.evledex.scanlib.module.web;

import android.app.Activity;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evledex.scanlib.interfaces.webbridge.WebScanBridge;
import com.evledex.scanlib.util.Logger2;

/**
 * used to config WebView
 */
 public class WebViewConfigurator {

    private static final String TAG = "f";

    private WebScanBridge webSettingCallback;


    /**
     * 为5.0以上的系统设置 WebView 的混合内容模式允许从 https 访问 http
     *
     * @param webSettings    WebView设置项
     * @param allowHttpLoad 是否允许加载http资源
     */
    private void applyMixedContentPolicy(WebSettings webSettings, boolean allowHttpLoad) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // 支持https加载http
            webSettings.setMixedContentMode(allowHttpLoad ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * 配置解析WebView
     *
     * @param context
     * @param webView
     */
    public void configure(Activity context, WebView webView) {
        // The activity doubles as the bridge the chrome client talks to, so any other activity is
        // rejected before any setting is changed.
        if(!(context instanceof WebScanBridge)){
            throw new IllegalArgumentException("activity is not implements IWebSettingCallback");
        }
        webSettingCallback = (WebScanBridge) context;
        String appCachePath = context.getFilesDir().getPath();
        // The database path is a sibling of the files directory, e.g. "/data/data/app/files" is
        // cut at the last "/" and becomes "/data/data/app/databases".
        String databasePath = appCachePath.substring(0, appCachePath.lastIndexOf("/")) + "/databases";

        WebSettings webSetting = webView.getSettings();

        // 可用缩放页面来适应WebView大小
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        String userAgent =  webSetting.getUserAgentString();
        Logger2.info(TAG, "userAgent: " + userAgent);
        // The marker is appended straight onto the WebView's default agent string, so pages see
        // the default agent followed by "ScanSDKAndroidVer".
        webSetting.setUserAgentString(userAgent + "ScanSDKAndroidVer");
        Logger2.info(TAG, "userAgent-final: " + webSetting.getUserAgentString());

        //禁掉file域便捷访问、关联访问 // Disable the WebKit access to the file interface, the JavaScript is not affected.
        webSetting.setAllowFileAccess(false);
        // The per-file-URL access switches only exist from API 16, so older devices only get the
        // general file access switch above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        webSetting.setBuiltInZoomControls(false);
        webSetting.setJavaScriptEnabled(true);//支持js
        webSetting.setDomStorageEnabled(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 排版适应屏幕
        webSetting.setUseWideViewPort(true);// 可任意比例缩放
        // Render priority is only set below API 18.
        if (Build.VERSION.SDK_INT < 18) {
            webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        }
        webSetting.setDatabaseEnabled(true);// 开启本地DB
        // An explicit database path is only applied below API 19.
        if (Build.VERSION.SDK_INT < 19) {
            webSetting.setDatabasePath(databasePath);
        }


        // Passing false blocks http resources inside https pages on API 21+; earlier versions skip
        // the call entirely.
        applyMixedContentPolicy(webSetting, false);// 混合模式

        //cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are a per-WebView setting from API 21, so earlier versions keep
            // the platform default.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webSetting.setDomStorageEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);// support auto load images
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // scrollbar
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setHorizontalScrollBarEnabled(false);
        webSetting.setSupportZoom(true);// 支持缩放
        webSetting.setSupportMultipleWindows(false);
        webSetting.setSavePassword(false);


        ScanWebViewClient webViewClient = new ScanWebViewClient(webView, context);
        // The title listener is optional, unlike the bridge, so an activity that does not
        // implement it simply gets no title callbacks.
        if (context instanceof ScanWebViewClient.PageTitleListener) {
            webViewClient.setTitleListener((ScanWebViewClient.PageTitleListener) context);
        }

        // The chrome client, view client and download listener are all bound to the same activity,
        // which therefore must outlive the WebView's use.
        webView.setWebChromeClient(new ScanWebChromeClient(webView, context, webSettingCallback));
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new FileDownloadListener2(context));
    }


}
