/*
 * Singleton that maps the share-link calls onto the share API of the McsApi given at first
 * creation. addLink, delLink and listLink go to addShare, delShare and listShare, and directLink
 * goes to directShare. Each call wraps the caller's listener through McloudShareAdapterOper and
 * the returned McsOperation through McloudBaseAdapterOper.operation.
 */
package com.chinamobile.mcloud.api.share;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.share.adapter.McloudShareAdapterEnum;
import com.chinamobile.mcloud.api.share.adapter.McloudShareAdapterOper;
import com.huawei.mcs.api.McsApi;

public class McloudShareSdk implements McloudShareApi {
    private static McloudShareSdk instance = null;
    private McsApi mcsSdk = null;

    /**
     * Later calls return the first instance and ignore their argument, so a different McsApi
     * passed afterwards has no effect.
     */
    public static synchronized McloudShareSdk getInstance(McsApi mcsSdk) {
        McloudShareSdk mcloudShareSdk;
        synchronized (McloudShareSdk.class) {
            if (instance == null) {
                instance = new McloudShareSdk(mcsSdk);
            }
            mcloudShareSdk = instance;
        }
        return mcloudShareSdk;
    }

    private McloudShareSdk(McsApi sdk) {
        this.mcsSdk = sdk;
    }

    public McloudOperation addLink(Object caller, McloudShareListener listener, String[] paths, String pathType) {
        return McloudBaseAdapterOper.operation(this.mcsSdk.mcsShareApi().addShare(caller, McloudShareAdapterOper.shareListener(listener), paths, pathType));
    }

    public McloudOperation delLink(Object caller, McloudShareListener listener, String[] paths) {
        return McloudBaseAdapterOper.operation(this.mcsSdk.mcsShareApi().delShare(caller, McloudShareAdapterOper.shareListener(listener), paths));
    }

    /**
     * The public Order is converted to the Mcs order before the call, while offset and limit pass
     * through unchanged.
     */
    public McloudOperation listLink(Object caller, McloudShareListener listener, int offset, int limit, McloudShareNode.Order order) {
        return McloudBaseAdapterOper.operation(this.mcsSdk.mcsShareApi().listShare(caller, McloudShareAdapterOper.shareListener(listener), offset, limit, McloudShareAdapterEnum.shareOrder(order)));
    }

    /**
     * Unlike the other three calls, this one wraps the listener with shareListenerNotFailed
     * instead of shareListener.
     */
    public McloudOperation directLink(Object caller, McloudShareListener listener, String[] paths) {
        return McloudBaseAdapterOper.operation(this.mcsSdk.mcsShareApi().directShare(caller, McloudShareAdapterOper.shareListenerNotFailed(listener), paths));
    }
}
