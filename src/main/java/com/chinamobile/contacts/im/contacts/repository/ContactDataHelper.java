package com.chinamobile.contacts.im.contacts.repository;

import android.content.Context;

import com.chinamobile.contacts.im.contacts.cancel.CancelPhoneHelper;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

/**
 * Contact-data state that screens outside the contact list check: whether the cancelled-number
 * screen must first ask for a backup, and whether contacts and groups were loaded for the current
 * account (cleared at each login).
 */
public class ContactDataHelper {

    private static final String PREFS = "contact_data";

    /** True while the contacts were never backed up to the cloud. */
    public static boolean needsBackup(Context context) {
        return SettingsPrefs.getLastSyncTime(context) == 0L;
    }

    /** Opened from the cancelled-number notice: its numbers count as seen. */
    public static void handleSourceLaunch(Context context) {
        CancelPhoneHelper.clearCancelNumbers(context);
    }

    public static void setContactsLoaded(Context context, boolean loaded) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("contacts_loaded", loaded).apply();
    }

    public static void setGroupsLoaded(Context context, boolean loaded) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("groups_loaded", loaded).apply();
    }
}
