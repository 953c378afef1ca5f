/*
 * Forwards replies from SimpleQuickHttpRequest straight to handleCallback, without the
 * request-number check that the IPC path applies.
 */
package com.cmcc.sso.sdk.auth;

import android.os.Bundle;

import com.cmcc.sso.service.SimpleQuickHttpRequest;

final class HttpCallbackAdapter implements SimpleQuickHttpRequest.Callback {
    private AuthnHelperCore core;

    HttpCallbackAdapter(AuthnHelperCore core) {
        this.core = core;
    }

    @Override
    public final void callback(Bundle bundle) {
        core.handleCallback(bundle);
    }
}
