/*
 * Finishes a response check for one username and always reports exactly one result. A null bundle
 * reports 102000. A code whose decimal text begins with 102 is reported as it is. Any other code
 * reports 102000, after the user is removed unless the code was 103000.
 */
package com.cmcc.sso.service.core;

import android.os.Bundle;

import com.cmcc.sso.auth.AccountStore;
import com.cmcc.sso.auth.ResultCallback;

// Referenced classes of package com.cmcc.sso.service.core:
//            BusinessThread

final class ResponseCheckCallback
    implements ResultCallback
{

    private BusinessThread thread;
    private final String username;

    ResponseCheckCallback(BusinessThread businessthread, String s)
    {
        thread = businessthread;
        username = s;
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        if (bundle != null)
        {
            int i = bundle.getInt("resultCode");
            // 102xxx codes are reported as they are
            if ((new StringBuilder()).append(i).toString().startsWith("102"))
            {
                thread.callbackResult(i, null, 0);
                return;
            }
            // For example, 103000 keeps the user, while 103128 removes it; both then report
            // 102000.
            if (i != 103000)
                AccountStore.removeUser(thread.context, username);
        }
        thread.callbackResult(102000, null, 0);
    }
}
