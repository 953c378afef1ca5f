/*
 * Bridges OAuth events from the Mcs layer to a McloudOAuthListener. oAuthListener creates an
 * anonymous McsOAuthListener and stores it in McloudBaseAdapterOper.listenerMap as the key for the
 * caller's listener. On each event the wrapper looks itself up, converts the event and parameters,
 * forwards them, and then calls McloudBaseAdapterOper.recycle.
 */
package com.chinamobile.mcloud.api.oauth.adapter;

import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseOperation;
import com.chinamobile.mcloud.api.oauth.McloudOAuthListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.oauth.McsOAuthListener;

public class McloudOAuthAdapterOper {
    public static McsOAuthListener oAuthListener(McloudOAuthListener listener) {
        McsOAuthListener mcsListener = new McsOAuthListener() {
            @Override
            public int onMcsOAuthEvent(Object caller, McsOperation mcsOperation, McsEvent mcsEvent, McsParam mcsParam) {
                // The wrapped listener is looked up through this wrapper
                McloudOAuthListener oAuthListener = (McloudOAuthListener) McloudBaseAdapterOper.listenerMap.get(this);
                // The wrapper is looked up from operationMap and may be null if no entry exists
                // for mcsOperation; it is passed on as is.
                McloudBaseOperation operation = McloudBaseAdapterOper.operationMap.get(mcsOperation);
                // A missing listener yields -1 and skips forwarding, so recycle is not called in
                // that case.
                if (oAuthListener == null) {
                    return -1;
                }
                int result = oAuthListener.onMcloudOAuthEvent(caller, operation, McloudBaseAdapterEnum.event(mcsEvent), new McloudParam(mcsParam));
                McloudBaseAdapterOper.recycle(this, mcsOperation);
                return result;
            }
        };
        // The entry must exist before the wrapper is returned and handed to the Mcs call,
        // otherwise an event would find no listener and return -1.
        McloudBaseAdapterOper.listenerMap.put(mcsListener, listener);
        return mcsListener;
    }
}
