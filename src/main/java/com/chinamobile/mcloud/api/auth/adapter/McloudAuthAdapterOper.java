/*
 * Wraps a McloudAuthListener in an McsAuthListener so auth events raised on the Mcs side reach the
 * Mcloud listener. The wrapper keeps no reference to its target. It finds the target through the
 * shared static McloudBaseAdapterOper.listenerMap, keyed by the wrapper itself. It also finds the
 * Mcloud operation through operationMap. After each event it calls recycle, which drops both
 * entries once the operation has finished.
 */
package com.chinamobile.mcloud.api.auth.adapter;

import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseOperation;
import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;

public class McloudAuthAdapterOper {
    public static McsAuthListener authListener(McloudAuthListener listener){
        McsAuthListener mcsAuthListener = new McsAuthListener() {
            @Override
            public int  onMcsAuthEvent(Object sender, McsOperation operation, McsEvent event, McsParam param, McsAuthNode node) {
                // Finds the target by this wrapper instance. Once recycle has removed the entry,
                // any later event on this wrapper gets null here and returns -1.
                McloudAuthListener  cloudAuthListener= (McloudAuthListener) McloudBaseAdapterOper.listenerMap.get(this);
                // Null when the operation was never registered through
                // McloudBaseAdapterOper.operation, or was already recycled. The listener then
                // receives a null operation.
                McloudBaseOperation mcloudBaseOperation = McloudBaseAdapterOper.operationMap.get(operation);
                if (cloudAuthListener == null)
                    return -1;
                // Converts every argument before dispatch: event through
                // McloudBaseAdapterEnum.event, param and node into new Mcloud wrappers. The
                // listener's return value is passed back unchanged.
                int ret = cloudAuthListener.onMcloudAuthEvent(sender, mcloudBaseOperation, McloudBaseAdapterEnum.event(event), new McloudParam(param), new McloudAuthNode(node));
                // Runs after the callback, so the listener can still read its operation while
                // handling the final event.
                McloudBaseAdapterOper.recycle(this, operation);
                return ret;
            }
        };
        // Registration happens before the wrapper is returned, so the lookup above succeeds from
        // the first event on.
        McloudBaseAdapterOper.listenerMap.put(mcsAuthListener, listener);
        return mcsAuthListener;
    }
}
