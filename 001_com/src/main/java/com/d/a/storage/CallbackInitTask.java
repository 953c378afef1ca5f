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

    /**
     * Must run before InitTask, whose modules read the store set here.
     */
    void initCallbacks() {
        PlugInStore callbacks = TrackingSdk.getInstance().getConfiguration();
        SdkCore.getCurrent().setStore(callbacks);
    }

}
