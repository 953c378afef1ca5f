/*
 * Reads the configuration through the application context, stores it on WebtrendsSdk and returns
 * its values map; a failure logs a hint about the XML resource, shuts down the executor and
 * rethrows.
 */
package com.d.a.storage;

import java.util.Map;

class LoadConfigTask
        extends DebugTask {
    final WebtrendsSdk sdk;

    @Override
    protected Object compute() throws Exception {
        return loadConfig();
    }

    protected LoadConfigTask(WebtrendsSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * Runs synchronously from the WebtrendsSdk constructor, so the configuration is set before any
     * queued task reads it.
     */
    protected Map<String, Object> loadConfig() throws Exception {
        try {
            CallbackRegistry config = new CallbackRegistry(sdk.getAppContext());
            config.load();
            sdk.setConfiguration(config);
            return config.getValues();
        } catch (Exception e) {
            Logger2.error("Unable to load: \"/res/values/webtrends.xml\" You may have a misconfigured or missing \"webtrends.xml\"");
            // This lets submitTask refuse every later task, so nothing runs without a
            // configuration.
            sdk.shutdownExecutor();
            throw e;
        }
    }

    @Override
    protected EventNotifier.EventType getType() {
        return EventNotifier.EventType.LOAD_CONFIG;
    }
}
