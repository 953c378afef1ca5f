/*
 * Adapts configuration callbacks from the Mcs layer to a McloudConfListener by registering an
 * anonymous McsConfListener in McloudBaseAdapterOper.listenerMap against the caller's listener. On
 * each event the wrapper finds its listener and operation, converts the event and the node, and
 * returns the listener's result.
 */
package com.chinamobile.mcloud.api.setting.adapter;

import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseOperation;
import com.chinamobile.mcloud.api.setting.McloudConfListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.setting.McsConfListener;
import com.huawei.mcs.api.setting.McsConfNode;

public class McloudConfAdapterOper {
    public static McsConfListener confListener(McloudConfListener listener) {
        McsConfListener mcsListener = new McsConfListener() {
            @Override
            public int onMcsConfEvent(Object caller, McsOperation mcsOperation, McsEvent mcsEvent, McsConfNode mcsNode) {
                // The wrapped listener is looked up through this wrapper
                McloudConfListener confListener = (McloudConfListener) McloudBaseAdapterOper.listenerMap.get(this);
                McloudBaseOperation operation = McloudBaseAdapterOper.operationMap.get(mcsOperation);
                // Without a registered listener it returns -1. Unlike the OAuth adapter, this
                // wrapper does not call McloudBaseAdapterOper.recycle after forwarding.
                if (confListener == null) {
                    return -1;
                }
                return confListener.onMcsConfEvent(caller, operation, McloudBaseAdapterEnum.event(mcsEvent), McloudConfAdapterData.confNode(mcsNode));
            }
        };
        // Registered before returning, so the first event can find the listener.
        McloudBaseAdapterOper.listenerMap.put(mcsListener, listener);
        return mcsListener;
    }
}
