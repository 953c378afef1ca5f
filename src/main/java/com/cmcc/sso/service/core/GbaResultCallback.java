/*
 * Forwards the result code carried in the bundle to the owning BusinessThread, which receives it
 * through callbackResult together with null and 0.
 */
package com.cmcc.sso.service.core;

import android.os.Bundle;

import com.cmcc.sso.auth.ResultCallback;

final class GbaResultCallback
    implements ResultCallback
{
    private BusinessThread thread;

    GbaResultCallback(BusinessThread businessthread)
    {
        thread = businessthread;
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        // Without a resultCode entry getInt yields 0, which is not 103000 and is passed on as 0.
        int i = bundle.getInt("resultCode");
        int j;
        // Maps 103000 to 102000 and hands any other result code on untouched.
        if (103000 == i)
            j = 102000;
        else
            j = i;
        thread.callbackResult(j, null, 0);
    }
}
