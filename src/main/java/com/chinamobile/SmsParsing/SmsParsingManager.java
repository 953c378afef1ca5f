package com.chinamobile.SmsParsing;

import android.content.Context;

/**
 * The smart-SMS SDK's session: the time its records carry.
 */
public class SmsParsingManager {

    private static SmsParsingManager sInstance;

    public static synchronized SmsParsingManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SmsParsingManager();
        }
        return sInstance;
    }

    public long UsingCurrentTime() {
        return System.currentTimeMillis();
    }
}
