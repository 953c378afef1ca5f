/*
 * Builds the SDK's modules on the current core in a fixed sequence: a poller over the core's
 * store, the app config cache, an HTTP requester and a scheduler over the queue and upload
 * conditions, then expires old cached tests.
 */
package com.d.a.storage;

class InitTask extends DebugTask {

    protected boolean initialized;
    boolean runInBackground;

    @Override
    protected Object compute() throws Exception {
        return runTask();
    }

    protected Void runTask() throws Exception
    {
        initModules();
        return null;
    }

    void initModules() {
        SdkCore sdkCore = SdkCore.getCurrent();

        // getStore must already return the store here; CallbackInitTask is where it is set.
        OptimizePoller tracker = new OptimizePoller(sdkCore.getStore());
        sdkCore.setTracker(tracker);

        AppConfigCache appConfigCache = new AppConfigCache(SdkCore.getAppContext());
        sdkCore.setProjects(appConfigCache);

        HttpRequester dispatcher = new HttpRequester();
        sdkCore.setListener(dispatcher);

        UploadConditions connectivity = new UploadConditions(SdkCore.getAppContext());
        RcsScheduler rcsScheduler = new RcsScheduler(sdkCore.getQueue(), connectivity);
        sdkCore.setWebCallback(rcsScheduler);

        // This task does not create the session, so getSession must already return one.
        SdkCore.getCurrent().getSession().clearCache();
    }

}
