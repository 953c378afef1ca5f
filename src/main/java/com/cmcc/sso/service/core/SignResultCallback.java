/*
 * Hands the result of a sign request back to BusinessThread in a single callbackResult call,
 * always with null and 0 after the code.
 */
package com.cmcc.sso.service.core;

import android.os.Bundle;

import com.cmcc.sso.auth.ResultCallback;

final class SignResultCallback
    implements ResultCallback
{
    private BusinessThread thread;

    SignResultCallback(BusinessThread businessthread)
    {
        thread = businessthread;
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        // If the bundle has no resultCode, getInt returns 0 and the report is 0.
        int i = bundle.getInt("resultCode");
        int j = i;
        // 103000 is reported as 102000. Every other code is passed on unchanged.
        if (103000 == i)
            j = 102000;
        thread.callbackResult(j, null, 0);
    }
}
