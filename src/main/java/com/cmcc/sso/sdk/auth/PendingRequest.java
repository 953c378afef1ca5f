package com.cmcc.sso.sdk.auth;

import android.os.Bundle;

/**
 * A request waiting in AuthnHelperCore's queue: its parameters and the listener of its result.
 */
final class PendingRequest {
    private final Bundle bundle;
    private final TokenListener listener;

    PendingRequest(Bundle bundle, TokenListener listener) {
        this.bundle = bundle;
        this.listener = listener;
    }

    Bundle getBundle() {
        return bundle;
    }

    TokenListener getListener() {
        return listener;
    }
}
