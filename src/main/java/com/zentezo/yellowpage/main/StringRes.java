package com.zentezo.yellowpage.main;

import com.chinamobile.contacts.im.R;

/**
 * Strings of the yellow-page screens, taken from the host app's resources (the SDK ships no R of its own).
 */
public final class StringRes {
    public static final int asp_app_name = R.string.asp_app_name;

    private StringRes() {
    }
}
