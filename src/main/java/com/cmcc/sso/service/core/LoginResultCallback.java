/*
 * Handles the result of a login attempt for BusinessThread in a given mode. Code 103000 with a
 * username saves the user, passid and incremented sqn through AccountStore, then calls
 * onLoginSuccess. Otherwise, gba mode retries gba or moves to wap, and every other mode calls
 * onLoginFailed.
 */
package com.cmcc.sso.service.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.sso.auth.AccountStore;
import com.cmcc.sso.auth.ResultCallback;

// Referenced classes of package com.cmcc.sso.service.core:
//            BusinessThread

final class LoginResultCallback
    implements ResultCallback
{

    private BusinessThread thread;
    private String mode;

    public LoginResultCallback(BusinessThread businessthread, String s)
    {
        thread = businessthread;
        mode = s;
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        int i = bundle.getInt("resultCode");
        String s = bundle.getString("username");
        if (103000 != i || TextUtils.isEmpty(s))
        {
            if ("gba".equals(mode))
            {
                // ready flips on each gba failure. If it becomes false and the code is 103128, gba
                // is tried again; otherwise wap is tried and ready is set back to true. For
                // example, ready true and code 103128 make it false and retry gba, and a second
                // 103128 moves to wap.
                thread.ready = !thread.ready;
                if (thread.ready || 103128 != i)
                {
                    thread.loginByChannel("wap");
                    thread.ready = true;
                    return;
                } else
                {
                    thread.loginByChannel("gba");
                    return;
                }
            } else
            {
                BusinessThread.onLoginFailed();
                return;
            }
        }
        String s1 = bundle.getString("passid");
        // The stored sqn is one more than the received value, so 41 becomes 42, and an absent sqn
        // gives 1.
        long l = 1L + bundle.getLong("sqn");
        AccountStore.saveUserInfo(thread.context, s, s1, AccountStore.isNotManual(mode));
        AccountStore.setLastUsername(thread.context, s);
        AccountStore.saveBtidSqn(thread.context, s, l);
        thread.onLoginSuccess();
    }
}
