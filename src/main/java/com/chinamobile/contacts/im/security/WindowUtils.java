/*
 * Padding and search-bar helpers for activities and views. Every method has an empty body, so
 * calling any of them leaves the window and views unchanged.
 */
package com.chinamobile.contacts.im.security;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class WindowUtils {

    public static void setActivityPadding(Activity activity, int padding) {
    }

    public static void setViewPadding(Activity activity, View v) {
    }

    public static void setGroupPadding(Activity activity, ViewGroup g) {
    }

    public static void applyViewPadding(Context context, View v) {}

    public static void applyStatusPadding(View v) {}

    public static void applyTopPadding(Context context, View v) {}

    /**
     * The search bar that moves up into the action bar's place while searching (and back): with
     * the status bar not drawn over, as the padding methods above, it needs no extra padding.
     */
    public static void hideSearchBar(Activity activity, View searchBar) {}

    /**
     * Counterpart to hideSearchBar, and like it, changes nothing.
     */
    public static void restoreSearchBar(View searchBar) {}
}
