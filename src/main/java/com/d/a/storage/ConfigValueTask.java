/*
 * Runs as a debug task that reads one configuration setting: compute hands off to fetchValue, and
 * getType labels the result as a GET_CONFIG_VALUE event.
 */
package com.d.a.storage;

/**
 * Returns the setting as text; String.valueOf turns a missing (null) setting into "null".
 */
class ConfigValueTask extends DebugTask {

    private final WebtrendsSdk config;
    private String settingKey;

    @Override
    protected Object compute() throws Exception {
        return fetchValue();
    }

    protected ConfigValueTask(WebtrendsSdk config, String settingKey) {
        this.config = config;
        this.settingKey = settingKey;
    }

    protected String fetchValue() throws Exception {
        // The configuration is read when the task runs, not when it is built, so a value changed
        // in between is the one returned.
        return String.valueOf(
                config.getConfiguration().getValue(settingKey)
        );
    }

    @Override
    protected EventNotifier.EventType getType() {
        return EventNotifier.EventType.GET_CONFIG_VALUE;
    }
}
