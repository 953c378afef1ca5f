/*
 * Completes a password step for BusinessThread. A reply code other than 103000 is forwarded
 * unchanged. On 103000, it stores the sqn and last username for the user fixed at construction,
 * then calls back with the reply's password plus the passid and validate key it was given.
 */
package com.cmcc.sso.service.core;

import android.os.Bundle;

import com.cmcc.sso.auth.AccountStore;
import com.cmcc.sso.auth.ResultCallback;

// Referenced classes of package com.cmcc.sso.service.core:
//            BusinessThread

final class PasswordSaveCallback
    implements ResultCallback
{

    private BusinessThread thread;
    private final String username;
    private final long sqn;
    private final String passid;
    /**
     * Passed as the last callbackToken argument, the same position LoginValidateCallback fills
     * with a session token.
     */
    private final String validateKey;

    PasswordSaveCallback(BusinessThread businessthread, String s, long l, String s1, String s2)
    {
        thread = businessthread;
        username = s;
        sqn = l;
        passid = s1;
        validateKey = s2;
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        int i = bundle.getInt("resultCode");
        if (103000 != i)
        {
            thread.callbackResult(i, null, 0);
            return;
        } else
        {
            AccountStore.saveBtidSqn(thread.context, username, sqn);
            AccountStore.setLastUsername(thread.context, username);
            thread.callbackToken(username, bundle.getString("password"), passid, validateKey);
            return;
        }
    }
}
