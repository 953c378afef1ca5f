package com.draderex.openability.aqxf.smsfilter;

import android.content.Context;
import android.util.Log;

/** Entry of the local SMS spam filter for the app: is this message from this number spam? */
public class SmsFilterUtil {
    private static final String TAG = "SmsFilterUtil";

    private final Context context;

    private SmsFilterUtil(Context context) {
        this.context = context;
    }

    public static SmsFilterUtil create(Context context) {
        return new SmsFilterUtil(context);
    }

    /**
     * true when the rule files say the message should be intercepted. Without rule files nothing is
     * intercepted; when the rules can't be decrypted (native RuleCryption library missing) the
     * message is let through as well, rather than failing the SMS receiver.
     */
    public boolean smsFilter(String phone, String msg) {
        try {
            return SmsFilter.smsFilter(phone, msg, context);
        } catch (LinkageError e) {
            Log.w(TAG, "rule decryption unavailable: " + e);
            return false;
        }
    }
}
