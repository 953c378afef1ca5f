/*
 * Reports the outcome of a finished request: the code read from the bundle is mapped once and
 * handed to callbackResult on the shared BusinessThread.
 */
package com.cmcc.sso.service.core;

import android.os.Bundle;

import com.cmcc.sso.auth.ResultCallback;

final class MobileResultCallback
    implements ResultCallback
{
    private BusinessThread thread;

    MobileResultCallback(BusinessThread businessthread)
    {
        thread = businessthread;
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        // A missing resultCode reads as 0 from getInt and so reaches callbackResult as 0.
        int i = bundle.getInt("resultCode");
        int j = i;
        // Turns 103000 into 102000. Any other result code is reported exactly as received.
        if (103000 == i)
            j = 102000;
        thread.callbackResult(j, null, 0);
    }
}
