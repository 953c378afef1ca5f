/*
 * Runs as a DebugTask that fetches the SDK instance's configuration registry and installs it as
 * the current core's store; compute returns null.
 */
package com.d.a.storage;

class CallbackInitTask extends DebugTask{

    @Override
    protected Object compute() throws Exception {
        return runTask();
    }

    protected Void runTask() throws Exception
    {
        initCallbacks();
        return null;
    }

    void initCallbacks() {
        CallbackRegistry callbacks = WebtrendsSdk.getInstance().getConfiguration();
        SdkCore.getCurrent().setStore(callbacks);
    }

}
