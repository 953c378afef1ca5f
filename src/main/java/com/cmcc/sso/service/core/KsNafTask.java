/*
 * Runs the gba HTTP login off the main thread, using the btid and ks_naf from a GbaProxyCallback
 * payload and the appid from the thread's request bundle. Without params, the result goes to a
 * LoginResultCallback in gba mode. With params, it goes to a LoginValidateCallback carrying
 * sourceId, isSipApp, username and loginChannel.
 */
package com.cmcc.sso.service.core;

import android.os.AsyncTask;

import com.cmcc.sso.auth.GbaHttp;

// Referenced classes of package com.cmcc.sso.service.core:
//            BusinessThread, GbaProxyCallback, LoginResultCallback, LoginValidateCallback

final class KsNafTask extends AsyncTask
{

    private GbaProxyCallback owner;
    /**
     * Index 0 holds ks_naf and index 1 holds btid; GbaHttp receives them in the order btid,
     * ks_naf.
     */
    private final String ksAndBtid[];

    KsNafTask(GbaProxyCallback gbaproxycallback, String as[])
    {
        owner = gbaproxycallback;
        ksAndBtid = as;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        if (owner.params == null)
        {
            (new GbaHttp(owner.thread.context, ksAndBtid[1], ksAndBtid[0], owner.thread.requestBundle.getString("appid"))).execute(new LoginResultCallback(owner.thread, "gba"));
        } else
        {
            String s0 = owner.params.getString("sourceId");
            String s = owner.params.getString("isSipApp");
            String s1 = owner.params.getString("username");
            String s2 = owner.params.getString("loginChannel");
            (new GbaHttp(owner.thread.context, ksAndBtid[1], ksAndBtid[0], owner.thread.requestBundle.getString("appid"))).execute(new LoginValidateCallback(owner.thread, s0, s, s1, s2));
        }
        // The task yields no result; outcomes arrive only through the callbacks passed to GbaHttp.
        return null;
    }
}
