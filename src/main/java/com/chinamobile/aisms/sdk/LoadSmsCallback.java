/*
 * Callback with a single no-argument method, finishLoadSms, called to signal that SMS loading has
 * ended.
 */
package com.chinamobile.aisms.sdk;

@PublicApi
public interface LoadSmsCallback {
    void finishLoadSms();
}
