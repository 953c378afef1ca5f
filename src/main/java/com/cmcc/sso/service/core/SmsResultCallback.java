/*
 * Maps a reply code for the thread: 103000 is reported as 102000, and every other code passes
 * through unchanged, always through callbackResult with no data.
 */
package com.cmcc.sso.service.core;

import android.os.Bundle;

import com.cmcc.sso.auth.ResultCallback;

final class SmsResultCallback
    implements ResultCallback
{
    private BusinessThread thread;

    SmsResultCallback(BusinessThread businessthread)
    {
        thread = businessthread;
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        int i = bundle.getInt("resultCode");
        int j = i;
        if (103000 == i)
        {
            i = 102000;
            j = i;
        }
        thread.callbackResult(j, null, 0);
    }
}
