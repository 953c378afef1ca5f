/*
 * Creates the SDK's session tracker, event store, HTTP requester and two schedulers on the
 * executor thread, and hands each to the shared WebtrendsSdk through its setters. Any failure is
 * logged, stops the executor and is rethrown.
 */
package com.d.a.storage;

import android.content.Context;

class InitializeTask
        extends DebugTask {
    private final WebtrendsSdk sdk;

    @Override
    protected Object compute() throws Exception {
        return initializeSdk();
    }

    protected InitializeTask(WebtrendsSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * Builds the components in dependency order: it reads the configuration and context set
     * earlier by LoadConfigTask, and both schedulers share one UploadConditions instance.
     */
    protected Void initializeSdk() throws Exception {
        try {
            CallbackRegistry config = sdk.getConfiguration();
            Context context = sdk.getAppContext();
            DeviceInfo.initUserAgent(context);
            // ProcessEventTask later reads getSessionTracker and getSystemInfo; the single worker
            // thread runs it only after this task finishes.
            SessionTracker sessionTracker = new SessionTracker(context, config);
            sdk.setSessionTracker(sessionTracker);
            EventQueue systemInfo = new EventQueue(context, config);
            sdk.setSystemInfo(systemInfo);
            UploadConditions conditions = new UploadConditions(context);
            sdk.setAppTracker(new HttpRequester());
            sdk.setEventProcessor(new EventSendScheduler(sdk, conditions));
            sdk.setRetryScheduler(new RcsScheduler(sdk, conditions));
            return null;
        } catch (Exception e) {
            Logger2.errorWithThrowable("Error initializing SDK", e);
            // After shutdown, every later submitTask call sees isShutdown and drops its task.
            sdk.shutdownExecutor();
            throw e;
        }
    }

    @Override
    protected EventNotifier.EventType getType() {
        return EventNotifier.EventType.INITIALIZE;
    }
}
