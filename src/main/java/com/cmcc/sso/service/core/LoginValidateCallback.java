/*
 * Handles the result of a login request made through one channel, keeping that attempt's sourceId,
 * isSipApp, username and channel. On 103000 with a username, it saves the account and returns a
 * session token, shows the account list, or reports a username mismatch. On other codes, it counts
 * failures for command ids 5 and 6 and moves on through tryNextLoginMode. Channels are chosen with
 * the thread's chooseLoginChannel, where "disabled" means skip, and a chosen channel is started
 * with handleShake.
 */
package com.cmcc.sso.service.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.sso.auth.AccountStore;
import com.cmcc.sso.auth.KeyHandlerNative;
import com.cmcc.sso.auth.ResultCallback;
import com.cmcc.sso.utils.ConfigStore;

final class LoginValidateCallback
    implements ResultCallback
{
    private BusinessThread thread;
    private String sourceId;
    private String isSipApp;
    private String username;
    /**
     * Channel of the attempt this callback answers; on failure it selects the fallback branch.
     */
    private String loginChannel;

    public LoginValidateCallback(BusinessThread businessthread, String s, String s1, String s2, String s3)
    {
        thread = businessthread;
        sourceId = s;
        isSipApp = s1;
        username = s2;
        loginChannel = s3;
    }

    // falls back gba -> wap -> datasms -> mannal, skipping disabled channels
    private void tryNextLoginMode(String s, int i)
    {
        Object obj;
        if ("gba".equals(s))
        {
            // This is the same ready toggle as in LoginResultCallback: a first 103128 tries gba
            // again, while other codes or a second 103128 try wap. If that choice is disabled,
            // mannal is tried next.
            thread.ready = !thread.ready;
            if (!thread.ready && 103128 == i)
                obj = thread.chooseLoginChannel("gba");
            else
            {
                obj = thread.chooseLoginChannel("wap");
                thread.ready = true;
            }
            if (!"disabled".equals(obj))
            {
                thread.handleShake(sourceId, isSipApp, username, ((String) (obj)));
                return;
            }
            obj = thread.chooseLoginChannel("mannal");
            if (!"disabled".equals(obj))
            {
                thread.handleShake(sourceId, isSipApp, username, ((String) (obj)));
                return;
            }
        } else
        if ("wap".equals(s))
        {
            obj = thread.chooseLoginChannel("datasms");
            if (!"disabled".equals(obj))
            {
                thread.handleShake(sourceId, isSipApp, username, ((String) (obj)));
                return;
            }
            obj = thread.chooseLoginChannel("mannal");
            if (!"disabled".equals(obj))
            {
                thread.handleShake(sourceId, isSipApp, username, ((String) (obj)));
                return;
            }
        } else
        if ("datasms".equals(s))
        {
            s = thread.chooseLoginChannel("mannal");
            if (!"disabled".equals(s))
            {
                thread.handleShake(sourceId, isSipApp, username, s);
                return;
            }
        } else
        if ("mannal".equals(s))
        {
            // A mannal failure shows the login page again with the error (showErrorView).
            BusinessThread.showErrorView(thread, i);
            return;
        }
        // Reached when every candidate channel in the branch is disabled, or when s names none of
        // the handled channels; the error code is then reported unchanged.
        thread.callbackResult(i, null, 0);
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        int i = bundle.getInt("resultCode");
        // An issipapp of "2" returns the reply's password and shows the account list without
        // stored users.
        String s = thread.requestBundle.getString("issipapp");
        if (103000 == i)
        {
            String s1 = bundle.getString("username");
            if (TextUtils.isEmpty(s1))
            {
                // A 103000 reply without a username is treated as failure code 102223 and falls
                // back like any other error.
                tryNextLoginMode(loginChannel, 102223);
                return;
            } else
            {
                // For a reply username that differs from the requested one, a logintype containing
                // mannal shows the account list: empty for issipapp 2, otherwise the stored users.
                // Other login types report 102210.
                if (!TextUtils.isEmpty(username) && !s1.equals(username))
                {
                    if (thread.requestBundle.getString("logintype").indexOf("mannal") != -1)
                    {
                        if ("2".equals(s))
                            thread.showAccountList(null);
                        else
                            thread.showAccountList(AccountStore.getUserInfoList(thread.context));
                        return;
                    } else
                    {
                        i = 102210;
                    }
                } else
                {
                    // The password stays empty unless issipapp is "2".
                    String s2 = "";
                    if ("2".equals(s))
                        s2 = bundle.getString("password");
                    String s3 = bundle.getString("passid");
                    // The stored sqn is the received sqn plus one, and the same value is passed to
                    // getSessionToken.
                    long l = 1L + bundle.getLong("sqn");
                    boolean flag = AccountStore.isNotManual(loginChannel);
                    AccountStore.saveUserInfo(thread.context, s1, s3, flag);
                    AccountStore.setLastUsername(thread.context, s1);
                    AccountStore.saveBtidSqn(thread.context, s1, l);
                    // onLoginSuccess runs only when AccountStore.isNotManual accepts the channel,
                    // but the session token is produced either way.
                    if (flag)
                        thread.onLoginSuccess();
                    String s4 = KeyHandlerNative.getSessionToken(thread.context, s1, sourceId, l);
                    // An empty token is reported as 102299 instead of calling back with
                    // credentials.
                    if (TextUtils.isEmpty(s4))
                    {
                        thread.callbackResult(102299, null, 0);
                        return;
                    } else
                    {
                        thread.callbackToken(s1, s2, s3, s4);
                        // A delivered token resets the stored validate counter to 0.
                        ConfigStore.putLong(thread.context, "validate", 0L);
                        return;
                    }
                }
            }
        } else
        {
            int j = thread.requestBundle.getInt("commandid");
            // For command ids 5 and 6, each failure adds one to the stored validate counter, so 2
            // becomes 3.
            if (5 == j || 6 == j)
            {
                long l1 = ConfigStore.getLong2(thread.context, "validate", 0L);
                ConfigStore.putLong(thread.context, "validate", 1L + l1);
            }
            // Code 102101 skips the channel fallback and is reported directly; every other code
            // goes to tryNextLoginMode.
            if (102101 == i)
                i = 102101;
            else
            {
                tryNextLoginMode(loginChannel, i);
                return;
            }
        }
        thread.callbackResult(i, null, 0);
    }
}
