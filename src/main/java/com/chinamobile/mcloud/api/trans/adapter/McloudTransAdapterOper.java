/*
 * Wraps a McloudTransListener in an anonymous McsTransListener so that Mcs transfer events reach
 * the Mcloud listener. The wrapper is stored in the shared listenerMap. Each callback looks the
 * wrapper up there, converts the operation, event, param and nodes into Mcloud types, and then
 * recycles the wrapper and operation pair.
 */
package com.chinamobile.mcloud.api.trans.adapter;

import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseOperation;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;

public class McloudTransAdapterOper
{
   public static McsTransListener transListener(McloudTransListener listener)
   {
      McsTransListener mcsListener = new McsTransListener()
      {
         @Override
         public int onMcsTransEvent(Object source, McsOperation operation, McsEvent event, McsParam param, McsTransNode[] nodes)
         {
            McloudTransListener listener = (McloudTransListener) McloudBaseAdapterOper.listenerMap.get(this);
            McloudBaseOperation mcloudOperation = McloudBaseAdapterOper.operationMap.get(operation);
            // If no listener is registered for this wrapper, the event is dropped and -1 is
            // returned without recycling.
            if (listener == null)
            {
               return -1;
            }
            int statusCode = listener.onMcloudTransEvent(source, mcloudOperation, McloudBaseAdapterEnum.event(event), new McloudParam(param), McloudTransAdapterData.transNodes(nodes));
            // This runs only after the Mcloud listener has returned its status, and that status is
            // then passed back to the Mcs side.
            McloudBaseAdapterOper.recycle(this,operation);
            return statusCode;
         }
      };

      // This registration must happen before the wrapper is handed out, because the callback can
      // find the Mcloud listener only through this map.
      McloudBaseAdapterOper.listenerMap.put(mcsListener, listener);

      return mcsListener;
   }
}
