/*
 * Static registries that link the Mcs objects to their Mcloud wrappers. Listener adapters look up
 * their targets here. operation() adds the operation entry, and recycle removes entries once a
 * task has finished.
 */
package com.chinamobile.mcloud.api.base.adapter;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsStatus;

import java.util.HashMap;
import java.util.Map;

public class McloudBaseAdapterOper {


    /**
     * Maps each McsAuthListener wrapper to the McloudAuthListener it forwards to.
     */
    public static Map<Object, Object> listenerMap = new HashMap<Object, Object>();
    public static Map<McsOperation, McloudBaseOperation> operationMap = new HashMap<McsOperation, McloudBaseOperation>();

    /**
     * Removes entries only when the operation's status is succeed, canceled or failed. A progress
     * event while the status is running leaves both maps as they are. Once a success event arrives
     * with status succeed, both entries are removed. A null operation removes nothing.
     */
    public static void recycle(Object listener, McsOperation mcsOperation) {
        if(mcsOperation!=null&&(McsStatus.succeed == mcsOperation.status()||McsStatus.canceled == mcsOperation.status()||McsStatus.failed == mcsOperation.status())) {
            listenerMap.remove(listener);
            operationMap.remove(mcsOperation);
        }
    }

    /**
     * Must be called for an McsOperation before its events arrive, or listener adapters will pass
     * a null operation. Calling it again for the same McsOperation replaces the earlier wrapper in
     * the map.
     */
    public static com.chinamobile.mcloud.api.base.McloudOperation operation(McsOperation operation) {
        McloudBaseOperation sdkOperation = new McloudBaseOperation(operation);
        operationMap.put(operation, sdkOperation);
        return sdkOperation;
    }


}
