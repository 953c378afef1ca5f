package com.draderex.openability.aqxf.smsfilter;

import android.content.Context;

/** Entry of the local SMS spam filter for the app: is this message from this number spam? */
public class SmsFilterUtil {
    private final Context context;

    private SmsFilterUtil(Context context) {
        this.context = context;
    }

    public static SmsFilterUtil create(Context context) {
        return new SmsFilterUtil(context);
    }

    /** true when the rule files say the message should be intercepted. */
    public boolean smsFilter(String phone, String msg) {
        return SmsFilter.smsFilter(phone, msg, context);
    }
}
