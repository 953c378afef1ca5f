/*
 * Gives the retry delay for an attempt by looking it up in a five-entry table of milliseconds,
 * after clamping the attempt into the table's index range.
 */
package com.chinamobile.contacts.im.mms2.transaction;

import android.content.Context;

import com.chinamobile.contacts.im.feiliao.FeiliaoLogger;

/**
 * Takes the delay from a fixed table indexed by the attempt number.
 */
public class DefaultRetryScheme extends RetryScheme {

    private static final int[] BACKOFF_MS = {
            0, 60000, 300000,
            600000, 1800000};

    /**
     * Clamps the attempt so getNextDelay never indexes outside the table: -3 becomes 0 (no delay),
     * and 9 becomes 4 (1800000 ms).
     */
    public DefaultRetryScheme(Context context, int attempt) {
        super(attempt);

        if (this.attempt < 0) {
            this.attempt = 0;
        }
        if (this.attempt >= BACKOFF_MS.length) {
            this.attempt = BACKOFF_MS.length - 1;
        }
    }

    public int getMaxAttempts() {
        return BACKOFF_MS.length;
    }

    public long getNextDelay() {
        FeiliaoLogger.logVerbose("DefaultRetryScheme", "Next int: " + BACKOFF_MS[attempt]);
        return BACKOFF_MS[attempt];
    }
}
