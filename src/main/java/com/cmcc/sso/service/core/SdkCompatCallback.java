/*
 * On code 102000, passes the sdkCompat value from ConfigStore (null if never stored) to the
 * thread's compareSdkVersion; any other code is forwarded through callbackResult with no data.
 */
package com.cmcc.sso.service.core;

import android.os.Bundle;

import com.cmcc.sso.auth.ResultCallback;
import com.cmcc.sso.utils.ConfigStore;

final class SdkCompatCallback
    implements ResultCallback
{
    private BusinessThread thread;

    SdkCompatCallback(BusinessThread businessthread)
    {
        thread = businessthread;
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        int i = bundle.getInt("resultCode");
        if (102000 != i)
            thread.callbackResult(i, null, 0);
        else
            thread.compareSdkVersion(ConfigStore.getString2(thread.context, "sdkCompat", null));
    }
}
