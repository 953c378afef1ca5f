/*
 * Reports a reply through callbackResult with no data, turning 103000 into 102000 and leaving
 * every other code as received.
 */
package com.cmcc.sso.service.core;

import android.os.Bundle;

import com.cmcc.sso.auth.ResultCallback;

final class TokenResultCallback
    implements ResultCallback
{

    private BusinessThread thread;

    TokenResultCallback(BusinessThread businessthread)
    {
        thread = businessthread;
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        int i = bundle.getInt("resultCode");
        if (103000 == i)
            i = 102000;
        thread.callbackResult(i, null, 0);
    }
}
