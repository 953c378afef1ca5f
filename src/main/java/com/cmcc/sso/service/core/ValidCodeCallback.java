/*
 * On 103000, copies validcode from the reply into the thread's requestBundle and reports 102000;
 * other codes are reported unchanged with no data. Code running later on the same thread can then
 * read validcode from the bundle.
 */
package com.cmcc.sso.service.core;

import android.os.Bundle;

import com.cmcc.sso.auth.ResultCallback;

final class ValidCodeCallback
    implements ResultCallback
{
    private BusinessThread thread;

    ValidCodeCallback(BusinessThread businessthread)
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
            j = 102000;
            thread.requestBundle.putString("validcode", bundle.getString("validcode"));
        }
        thread.callbackResult(j, null, 0);
    }
}
