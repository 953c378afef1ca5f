/*
 * Applies one configuration setting when run. If the setting is accepted, it publishes the key and
 * its resulting value as a SET_CONFIG_SETTING event; if rejected, the task cancels itself so no
 * event is sent.
 */
package com.d.a.storage;

import android.util.Pair;

class SetConfigTask extends DebugTask<Object> {

    final String key;
    final String value;
    final WebtrendsSdk config;
    final boolean overwrite;

    protected SetConfigTask(String key, String value, boolean overwrite, WebtrendsSdk config) {
        this.config = config;
        this.key = key;
        this.value = value;
        this.overwrite = overwrite;
    }

    @Override
    protected Object compute() throws Exception {
        Pair updated = null;
        if (config.getConfiguration().setSetting(key, value, overwrite)) {
            // The pair carries the value read back from the configuration after the update, not
            // the input string.
            updated = new Pair<>(key, config.getConfiguration().getValue(key));
        } else {
            cancel();
        }
        return updated;
    }

    @Override
    protected EventNotifier.EventType getType() {
        return EventNotifier.EventType.SET_CONFIG_SETTING;
    }
}
