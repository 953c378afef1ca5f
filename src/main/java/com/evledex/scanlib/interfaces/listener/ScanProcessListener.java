package com.evledex.scanlib.interfaces.listener;

/** What the host app hears from a scan: it may take over a result, open its login, or learn of an error. */
public interface ScanProcessListener {
    /** The scan needs the user logged in to the host app. */
    void onJumpLoginActivity();

    void onScanError(String message);

    /** @return true when the host app handled the result itself, so the SDK goes no further */
    boolean onInterceptScanResult(String result);
}
