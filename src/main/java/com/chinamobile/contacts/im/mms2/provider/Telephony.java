package com.chinamobile.contacts.im.mms2.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 系统短信/彩信数据库 (content://sms, content://mms, content://mms-sms) 的表、列和 Intent 动作，
 * 取自系统的 android.provider.Telephony。
 */
public final class Telephony {

    public static final String SMS_RECEIVED = android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION;
    public static final String SMS_DELIVER = android.provider.Telephony.Sms.Intents.SMS_DELIVER_ACTION;
    public static final String SECRET_CODE = android.provider.Telephony.Sms.Intents.SECRET_CODE_ACTION;

    private Telephony() {
    }

    public static final class Sms implements BaseColumns, android.provider.Telephony.TextBasedSmsColumns {
        public static final Uri CONTENT_URI = android.provider.Telephony.Sms.CONTENT_URI;

        public static String getDefaultSmsPackage(Context context) {
            return android.provider.Telephony.Sms.getDefaultSmsPackage(context);
        }

        public static final class Conversations {
            public static final Uri CONTENT_URI = android.provider.Telephony.Sms.Conversations.CONTENT_URI;
        }
    }

    public static final class Mms implements android.provider.Telephony.BaseMmsColumns {
        public static final Uri CONTENT_URI = android.provider.Telephony.Mms.CONTENT_URI;

        public static boolean isEmailAddress(String address) {
            return android.provider.Telephony.Mms.isEmailAddress(address);
        }

        public static boolean isPhoneNumber(String number) {
            return android.provider.Telephony.Mms.isPhoneNumber(number);
        }
    }

    public static final class MmsSms {
        public static final Uri CONTENT_CONVERSATIONS_URI = android.provider.Telephony.MmsSms.CONTENT_CONVERSATIONS_URI;
    }

    public static final class Threads {
        public static final Uri CONTENT_URI = android.provider.Telephony.Threads.CONTENT_URI;

        public static long getOrCreateThreadId(Context context, String recipient) {
            return android.provider.Telephony.Threads.getOrCreateThreadId(context, recipient);
        }
    }

    public static final class Carriers {
        public static final Uri CONTENT_URI = android.provider.Telephony.Carriers.CONTENT_URI;
    }
}
