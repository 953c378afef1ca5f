package com.chinamobile.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks a link of a menu or an ad before it is opened: only a web link (http or https with a
 * host) is passed on.
 */
public class UrlChecker {

    public interface CheckCallback {
        void onChecked(String url);

        void onRejected(String url);
    }

    public static void check(Context context, String url, CheckCallback callback) {
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url.trim());
        if (uri != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                && !TextUtils.isEmpty(uri.getHost())) {
            callback.onChecked(url.trim());
        } else {
            callback.onRejected(url);
        }
    }
}
