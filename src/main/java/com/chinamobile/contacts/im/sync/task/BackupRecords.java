package com.chinamobile.contacts.im.sync.task;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The time of each account's last contact backup, keyed by the account's number, as the
 * contacts helper's backup card shows it.
 */
public class BackupRecords {

    private static final String PREFS_NAME = "backup_records";

    public static void saveLastBackupTime(Context context, String userNumber, String time) {
        getPrefs(context).edit().putString(String.valueOf(userNumber), time).commit();
    }

    public static String getLastBackupTime(Context context, String userNumber) {
        return getPrefs(context).getString(String.valueOf(userNumber), null);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
