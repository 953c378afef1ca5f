/*
 * Pairs an MP name with a logo URL and an optional Drawable icon, which the constructor leaves
 * null.
 */
package com.chinamobile.aisms.sdk;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

@PublicApi
public class MpNameLogo {

    public MpNameLogo(String name, String logoUrl) {
        this.name = name;
        this.logoUrl = logoUrl;
    }

    public String name;

    public String logoUrl;

    public Drawable icon;

    /**
     * TextUtils.isEmpty treats both a null URL and an empty string as empty.
     */
    public boolean isLogoUrlEmpty() {
        return TextUtils.isEmpty(logoUrl);
    }
}
