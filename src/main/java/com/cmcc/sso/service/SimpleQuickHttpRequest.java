package com.cmcc.sso.service;

import android.content.Context;
import android.os.Bundle;

import com.cmcc.sso.service.core.BusinessThread;

/**
 * Runs a request in this process when no SSO service can be bound: the login engine
 * (BusinessThread) handles it over HTTP and answers on the callback.
 */
public class SimpleQuickHttpRequest {
    private static BusinessThread engine;

    public interface Callback {
        void callback(Bundle bundle);
    }

    public void excute(Context context, Bundle bundle, Callback callback) {
        BusinessThread thread;
        synchronized (SimpleQuickHttpRequest.class) {
            if (engine == null || !engine.isAlive()) {
                engine = new BusinessThread();
                engine.start(context.getApplicationContext());
            }
            thread = engine;
        }
        thread.addSimplePacket(bundle, callback);
    }
}
