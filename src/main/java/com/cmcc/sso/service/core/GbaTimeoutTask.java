/*
 * Timer task that logs an expired gba response when it fires and calls
 * BusinessThread.handleGbaFailure with the type given at construction. GbaProxyCallback makes the
 * same call on its own failure paths.
 */
package com.cmcc.sso.service.core;

import android.util.Log;

import java.util.TimerTask;

final class GbaTimeoutTask extends TimerTask
{
    private BusinessThread thread;
    private final int type;

    GbaTimeoutTask(BusinessThread businessthread, int i)
    {
        thread = businessthread;
        type = i;
    }

    @Override
    public final void run()
    {
        Log.d("CMCC_SSO", "gba response overdued, starting other ks type... ");
        thread.handleGbaFailure(type);
    }
}
