/*
 * Builds SDK share listeners that pass each share event on to an app-level McloudShareListener,
 * after converting the operation, event, parameters and node array into Mcloud types. Each wrapper
 * is stored as a key in McloudBaseAdapterOper.listenerMap, and the callback finds its target by
 * looking itself up there rather than through the captured variable. The two factories differ only
 * in when McloudBaseAdapterOper.recycle is called after an event.
 */
package com.chinamobile.mcloud.api.share.adapter;

import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.McloudStatus;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseOperation;
import com.chinamobile.mcloud.api.share.McloudShareListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;

public class McloudShareAdapterOper
{
    public static McsShareListener shareListener(final McloudShareListener mcloudShareListener)
    {
        McsShareListener mcsShareListener = new McsShareListener()
        {
            @Override
            public int onMcsShareEvent(Object tag, McsOperation oper,
                    McsEvent event, McsParam param, McsShareNode[] nodes)
            {
                // The Mcloud listener is read from the shared map, so if this wrapper has no entry
                // the event is dropped and -1 is returned.
                McloudShareListener listener = (McloudShareListener)McloudBaseAdapterOper.listenerMap.get(this);
                McloudBaseOperation operation = McloudBaseAdapterOper.operationMap.get(oper);
                if (listener == null)
                {
                    return -1;
                }
                else
                {
                    int fz = listener.onMcloudShareEvent(tag, operation, McloudBaseAdapterEnum.event(event),
                            new McloudParam(param), McloudShareAdapterData.shareNodes(nodes));
                    // Called after every delivered event, whatever the operation status.
                    McloudBaseAdapterOper.recycle(this, oper);
                    return fz;
                }
            }
        };
        
        // Registration must happen before the wrapper is returned and passed to the SDK, since the
        // callback relies on this entry to reach the app listener.
        McloudBaseAdapterOper.listenerMap.put(mcsShareListener, mcloudShareListener);
        
        return mcsShareListener;
    }
    
    public static McsShareListener shareListenerNotFailed(final McloudShareListener mcloudShareListener)
    {
        McsShareListener mcsShareListener = new McsShareListener()
        {
            @Override
            public int onMcsShareEvent(Object tag, McsOperation oper,
                    McsEvent event, McsParam param, McsShareNode[] nodes)
            {
                McloudShareListener listener = (McloudShareListener)McloudBaseAdapterOper.listenerMap.get(this);
                McloudBaseOperation operation = McloudBaseAdapterOper.operationMap.get(oper);
                if (listener == null)
                {
                    return -1;
                }
                else
                {
                    int fz = listener.onMcloudShareEvent(tag, operation, McloudBaseAdapterEnum.event(event),
                            new McloudParam(param), McloudShareAdapterData.shareNodes(nodes));
                    
                    // A failed operation, or an SDK operation with no entry in operationMap, is
                    // left unrecycled; only a known operation with a non-failed status reaches
                    // recycle.
                    if (operation != null && McloudStatus.failed != operation.status())
                    {
                        McloudBaseAdapterOper.recycle(this, oper);
                    }
                    
                    return fz;
                }
            }
        };
        
        McloudBaseAdapterOper.listenerMap.put(mcsShareListener, mcloudShareListener);
        
        return mcsShareListener;
    }
}
