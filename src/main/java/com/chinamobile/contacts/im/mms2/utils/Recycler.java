package com.chinamobile.contacts.im.mms2.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.Telephony.Sms;

/**
 * 旧信息自动清理：打开“自动删除旧信息”后，每个会话只留最近的若干条短信（加锁的不删）。
 * 收到或发出一条短信后按会话调用。
 */
public abstract class Recycler {

    public static final String AUTO_DELETE = "pref_key_auto_delete";
    public static final String SMS_LIMIT = "pref_key_sms_delete_limit";
    public static final int DEFAULT_SMS_LIMIT = 500;

    private static SmsRecycler smsRecycler;

    public static synchronized SmsRecycler getSmsRecycler() {
        if (smsRecycler == null) {
            smsRecycler = new SmsRecycler();
        }
        return smsRecycler;
    }

    protected static boolean isAutoDeleteEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AUTO_DELETE, false);
    }

    public static class SmsRecycler extends Recycler {

        public int getMessageLimit(Context context) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getInt(SMS_LIMIT, DEFAULT_SMS_LIMIT);
        }

        /** 会话里超过上限的最旧的未加锁短信删掉。 */
        public void deleteOldMessagesByThreadId(Context context, long threadId) {
            if (threadId <= 0 || !isAutoDeleteEnabled(context)) {
                return;
            }
            String where = Sms.THREAD_ID + " = ? AND " + Sms.LOCKED + " = 0";
            String[] args = { String.valueOf(threadId) };
            Cursor c = context.getContentResolver().query(Sms.CONTENT_URI, new String[] { Sms.DATE }, where, args,
                    Sms.DATE + " DESC");
            if (c == null) {
                return;
            }
            try {
                int limit = getMessageLimit(context);
                if (c.getCount() > limit && c.moveToPosition(limit)) {
                    long oldest = c.getLong(0);
                    context.getContentResolver().delete(Sms.CONTENT_URI, where + " AND " + Sms.DATE + " <= ?",
                            new String[] { args[0], String.valueOf(oldest) });
                }
            } finally {
                c.close();
            }
        }
    }
}
