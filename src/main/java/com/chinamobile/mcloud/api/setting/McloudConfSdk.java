/*
 * Singleton that forwards getServerConfig to the configuration API of the McsApi passed at first
 * creation. The caller's listener is wrapped through McloudConfAdapterOper, and the returned
 * McsOperation through McloudBaseAdapterOper.operation.
 */
package com.chinamobile.mcloud.api.setting;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.setting.adapter.McloudConfAdapterOper;
import com.huawei.mcs.api.McsApi;

public class McloudConfSdk implements McloudConfApi {
    private static McloudConfSdk instance = null;
    private McsApi mcsSdk = null;

    /**
     * Later calls return the existing instance and ignore their argument.
     */
    public static synchronized McloudConfSdk getInstance(McsApi mcsSdk) {
        McloudConfSdk mcloudConfSdk;
        synchronized (McloudConfSdk.class) {
            if (instance == null) {
                instance = new McloudConfSdk(mcsSdk);
            }
            mcloudConfSdk = instance;
        }
        return mcloudConfSdk;
    }

    private McloudConfSdk(McsApi sdk) {
        this.mcsSdk = sdk;
    }

    public McloudOperation getServerConfig(Object caller, McloudConfListener listener, boolean visible) {
        return McloudBaseAdapterOper.operation(this.mcsSdk.mcsConfApi().getServerConfig(caller, McloudConfAdapterOper.confListener(listener), visible));
    }
}
