/*
 * Receives the SSO service's IPC reply and passes it to handleCallback only when its reqestNumber
 * equals the number sendRequest stored; stale replies, and all replies after resetRequestNumber
 * sets -1, are logged and dropped.
 */
package com.cmcc.sso.sdk.auth;

import android.os.Bundle;
import android.util.Log;

import com.cmcc.sso.service.IPCCallback;

final class IpcCallbackAdapter extends IPCCallback.Stub {
    private AuthnHelperCore core;

    IpcCallbackAdapter(AuthnHelperCore core) {
        this.core = core;
    }

    @Override
    public final void callback(Bundle bundle) {

        // 判断请求编号，相同才处理这个结果
        long num = bundle.getLong("reqestNumber");

        if (num != core.requestNumber) {
            Log.w("CMCC_SSO", "SDK CALLBACK: invalid request number[" + num
                                + "], ignored ");
            return;
        }

        // 处理结果
        core.handleCallback(bundle);

    }
}
