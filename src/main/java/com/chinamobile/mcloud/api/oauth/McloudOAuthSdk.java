/*
 * Exposes the OAuth calls as a process-wide singleton that forwards each one to the OAuth API of
 * the McsApi given at first creation. The string and state methods return that API's result
 * unchanged. Login and refresh first wrap the caller's listener with McloudOAuthAdapterOper so
 * events arrive in this package's types. They then wrap the returned McsOperation with
 * McloudBaseAdapterOper.operation.
 */
package com.chinamobile.mcloud.api.oauth;

import android.content.Context;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.oauth.adapter.McloudOAuthAdapterOper;
import com.huawei.mcs.api.McsApi;

public class McloudOAuthSdk implements McloudOAuthApi {
    private static McloudOAuthSdk instance = null;
    private McsApi mcsSdk = null;

    /**
     * Only the first call's mcsSdk is kept, and later arguments are ignored, so the instance stays
     * bound to whichever McsApi came first. That first argument must be non-null, since every
     * method dereferences it.
     */
    public static synchronized McloudOAuthSdk getInstance(McsApi mcsSdk) {
        McloudOAuthSdk mcloudOAuthSdk;
        synchronized (McloudOAuthSdk.class) {
            if (instance == null) {
                instance = new McloudOAuthSdk(mcsSdk);
            }
            mcloudOAuthSdk = instance;
        }
        return mcloudOAuthSdk;
    }

    private McloudOAuthSdk(McsApi sdk) {
        this.mcsSdk = sdk;
    }

    public String oAuthGenUrl(String uuid, String pageTitle, String cancelPageTitle) {
        return this.mcsSdk.mcsOAuthApi().oAuthGenUrl(uuid, pageTitle, cancelPageTitle);
    }

    public String oAuthGetCode(String cancelPageTitle) {
        return this.mcsSdk.mcsOAuthApi().oAuthGetCode(cancelPageTitle);
    }

    public int oAuthState() {
        return this.mcsSdk.mcsOAuthApi().oAuthState();
    }

    public void oAuthClean() {
        this.mcsSdk.mcsOAuthApi().oAuthClean();
    }

    /**
     * The adapter listener is registered before the Mcs call starts, so events raised during the
     * call can already reach the caller's listener.
     */
    public McloudOperation oAuthLogin(Object caller, McloudOAuthListener listener, Context act, String account, String uuid, String code, String state) {
        return McloudBaseAdapterOper.operation(this.mcsSdk.mcsOAuthApi().oAuthLogin(caller, McloudOAuthAdapterOper.oAuthListener(listener), act, account, uuid, code, state));
    }

    public McloudOperation oAuthRefresh(Object caller, McloudOAuthListener listener, Boolean notify) {
        return McloudBaseAdapterOper.operation(this.mcsSdk.mcsOAuthApi().oAuthRefresh(caller, McloudOAuthAdapterOper.oAuthListener(listener), notify));
    }
}
