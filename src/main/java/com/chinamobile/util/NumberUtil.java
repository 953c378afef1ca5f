package com.chinamobile.util;

import android.text.TextUtils;

/**
 * Number and link helpers of the smart-SMS SDK.
 */
public class NumberUtil {

    private static final NumberUtil INSTANCE = new NumberUtil();

    public static NumberUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A menu link that a browser can open: a link without a scheme is taken as http; null for an
     * empty link.
     */
    public String convertUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = url.trim();
        return url.contains("://") ? url : "http://" + url;
    }
}
