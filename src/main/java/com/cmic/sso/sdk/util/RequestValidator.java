package com.cmic.sso.sdk.util;

import android.content.Context;
import android.os.Bundle;

/**
 * Checks the environment before a login request: 1 when a hook framework is found (the request
 * is refused), 0 otherwise.
 */
public class RequestValidator {
    public static int validate(Context context, Bundle cfg) {
        return HookDetector.detectHook(context, cfg) ? 1 : 0;
    }
}
