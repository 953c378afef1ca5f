package com.evledex.scanlib.module.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evledex.scanlib.util.Logger2;

/**
 * Addresses a scan web page opens that are no web pages (tel:, sms:, mailto:, app schemes): they
 * go to the app that handles them instead of the WebView.
 */
class UrlOverrideHandler {
    private final Activity activity;

    UrlOverrideHandler(Activity activity) {
        this.activity = activity;
    }

    /** true when the address was handed to another app (or can't be opened), false for web pages. */
    boolean handleUrl(WebView view, String url) {
        if (url == null) {
            return true;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = lower.startsWith("intent:")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.warn("UrlOverrideHandler", "no app for " + url);
        } catch (Exception e) {
            Logger2.warn("UrlOverrideHandler", "bad address " + url);
        }
        return true;
    }
}
