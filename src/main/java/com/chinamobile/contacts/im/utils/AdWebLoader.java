/*
 * Loads a server-side ad page into a caller's WebView, but only when the global switch, the user's
 * ad preference and the network checks all allow it. loadAd runs these gates in order. On mobile
 * data it loads at once. On Wi-Fi it first runs a host check on the shared Main.executor and, only
 * if that succeeds, posts back through a Handler to load. loadAdUrl builds the query from the show
 * type, auth token, user agent and device fields, then installs a client before loading.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.enterpriseContact.utils.HttpUtils2;

public class AdWebLoader {

    /**
     * Process-wide switch read on every call; setting it false makes loadAd return before any
     * preference or network check.
     */
    public static boolean adEnabled = true;

    public static void loadAd(WebView webView, final String showType, final Context context) {
        if (!adEnabled) {
            return;
        }
        if (!SideBarPrefs.getAdCheck(context)) {
            return;
        }
        if (!HttpUtils2.isNetworkAvailable(context)) {
            return;
        }
        // Networked but not on Wi-Fi means the ad loads immediately on the calling thread, with no
        // host check.
        if (!HttpUtils2.isWifiConnected(context)) {
            LogUtils.info("devtest", "LoadWebView isWife=4g");
            loadAdUrl(webView, showType, context);
            return;
        }

        // Built with no Looper argument, so it binds to the calling thread's Looper and the load
        // runs back on that thread, which WebView needs to be the thread that owns it.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LogUtils.info("devtest", "LoadWebView isWife=wifi " + showType);
                loadAdUrl(webView, showType, context);
            }
        };
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                // If the check fails, no message is sent and no ad loads; there is no retry.
                if (HttpUtils2.pingHost(context, "")) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    private static void loadAdUrl(WebView webView, String showType, Context context) {
        try {
            LogUtils.info("devtest", "LoadWebView showType2=" + showType);
            String ua = webView.getSettings().getUserAgentString();
            String url = "https://ads.example/wap/adbrush.php?showType=" + showType;
            String carryPara = "&token=" + ContactAccessor.getAuth(context).getToken() + "&ua=" + ua
                    + "&model=" + ApplicationUtils2.getModel()
                    + "&operationsystem=" + ApplicationUtils2.getManufacturer()
                    + "&brand=" + ApplicationUtils2.getBrand()
                    + "&imei=" + ApplicationUtils2.getDeviceIdOnly(context);
            url = url + carryPara;
            setAdWebViewClient(webView);
            webView.loadUrl(url);
        } catch (Exception e) {
            LogUtils.info("devtest", "AdShow e=" + e.getMessage());
            e.printStackTrace();
        }
    }

    private static void setAdWebViewClient(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.info("devtest", "AdShow shouldOverrideUrl =" + url);
                // Every link is reloaded in this same view and true is returned, so taps stay
                // inside the WebView instead of going to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

}
