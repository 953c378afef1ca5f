/*
 * Handles the reply to an online app-signature check for a BusinessThread. A reply code other than
 * 103000, or a failed local signature comparison, ends the request through callbackResult.
 * Otherwise it stores app info once per key, then either re-queues the request under its next
 * command id or reports 102000. It reads and changes the thread's shared requestBundle, so that
 * bundle must already hold the current request.
 */
package com.cmcc.sso.service.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.sso.auth.ResultCallback;
import com.cmcc.sso.utils.ConfigStore;
import com.cmcc.sso.utils.SsoLog;

// Referenced classes of package com.cmcc.sso.service.core:
//            BusinessThread

final class AppSignCheckCallback
    implements ResultCallback
{

    private BusinessThread thread;
    /**
     * Config key under which the comma-joined app info is saved; it is given by whoever creates
     * this callback.
     */
    private final String appInfoKey;

    AppSignCheckCallback(BusinessThread businessthread, String s)
    {
        thread = businessthread;
        appInfoKey = s;
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        int i = bundle.getInt("resultCode");
        // Any reply code other than 103000 is forwarded unchanged, with no data.
        if (103000 != i)
        {
            thread.callbackResult(i, null, 0);
            return;
        }
        String s = bundle.getString("epackage");
        String s1 = bundle.getString("esign");
        // The package and signature echoed in the reply must pass the thread's own check; a
        // mismatch is reported as 102202.
        if (!thread.checkAppSign(s, s1))
        {
            thread.callbackResult(102202, null, 0);
            return;
        }
        Context context = thread.context;
        String s2 = appInfoKey;
        String s3 = bundle.getString("sourceid");
        String s4 = bundle.getString("issipapp");
        // app info is stored only once per key
        if (ConfigStore.getString2(context, s2, null) == null)
        {
            // The saved value is sourceid,issipapp,epackage,esign in that order; a null part is
            // appended as the text null, so a missing issipapp gives src,null,pkg,sig.
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(s3);
            stringbuffer.append(",");
            stringbuffer.append(s4);
            stringbuffer.append(",");
            stringbuffer.append(s);
            stringbuffer.append(",");
            stringbuffer.append(s1);
            SsoLog.info((new StringBuilder("appinfo save, ")).append(stringbuffer.toString()).toString());
            ConfigStore.putString(context, s2, stringbuffer.toString());
        }
        String s5 = thread.requestBundle.getString("sdkVersion");
        SsoLog.info((new StringBuilder("SSO online sign check success, sdkVersion: ")).append(s5).toString());
        // A non-empty sdkVersion in the request selects the chained flow, where the same bundle is
        // queued again. The full callback is used when one is set, otherwise the simple one. An
        // empty or absent sdkVersion ends the request here with 102000.
        if (!TextUtils.isEmpty(s5))
        {
            SsoLog.info("++++++++App Sign Check NEW VERSION starting next process");
            Bundle bundle1 = thread.requestBundle;
            // Bundle.getInt returns 0 for an absent key, so a missing nextcommandid makes
            // commandid 0.
            bundle1.putInt("commandid", bundle1.getInt("nextcommandid"));
            if (thread.callback != null)
            {
                thread.addPacket(thread.requestBundle, thread.callback);
                return;
            } else
            {
                thread.addSimplePacket(thread.requestBundle, thread.simpleCallback);
                return;
            }
        } else
        {
            SsoLog.info("++++++++App Sign Check OLD VERSION starting callback");
            thread.callbackResult(102000, null, 0);
            return;
        }
    }
}
