/*
 * Enriches one tracking event's params with device data, session tags and, for conversions, the
 * install referrer, then adds the event to the event store; it runs on the SDK executor. A failure
 * while enriching or storing is only logged, and the params are still returned, so the map may be
 * partly filled.
 */
package com.d.a.storage;

import java.util.Map;

class ProcessEventTask
        extends DebugTask {
    private final boolean automatic;
    private final QueryParams params;
    private final WebtrendsSdk sdk;
    /**
     * Used only to prefix the error log line with the runtime class name.
     */
    final String className = getClass().getSimpleName();

    @Override
    protected Object compute() throws Exception {
        return processEvent();
    }

    protected ProcessEventTask(QueryParams params, WebtrendsSdk sdk) {
        // The two-argument form marks the event as manual, so the automatics setting never cancels
        // it.
        this(params, sdk, false);
    }

    protected ProcessEventTask(QueryParams params, WebtrendsSdk sdk, boolean automatic) {
        this.params = params;
        this.sdk = sdk;
        this.automatic = automatic;
    }

    /**
     * Automatic events are cancelled when "wt_dc_activity_automatics_enabled" is false; manual
     * events always go through.
     */
    protected Map<String, Object> processEvent() {
        boolean booleanValue = (Boolean) sdk.getConfiguration().getValue("wt_dc_activity_automatics_enabled");
        if (this.automatic && (!this.automatic || !booleanValue)) {
            cancel();
            return null;
        }
        try {
            // In mode 3 the event is stored without device params, session tagging or referrer.
            if (3 != WebtrendsSdk.getInstance().getConfiguration().getApiVersion()) {
                params.putAll(DeviceInfo.buildParams(sdk.getAppContext()));
                sdk.getSessionTracker().tagEvent(params);
                addReferrer(params);
            }
            // The event is stored in every API mode; only the enrichment above depends on the
            // mode.
            sdk.getSystemInfo().addEvent(params);
        } catch (Exception e) {
            Logger2.errorWithThrowable(className + ".runTask() Error processing event: " + params.toString(), e);
        }
        return params;
    }

    /**
     * Only conversion events ("WT.conv") get the stored install referrer, parsed into params and
     * also kept whole as "WT.fr".
     */
    protected void addReferrer(QueryParams params) {
        if (params.containsKey("WT.conv")) {
            // Reads the value saved under "referrer" in the "WTReferrerStore" preferences; nothing
            // is added when it is null or empty.
            String referrer = new PrefsStore("WTReferrerStore", sdk.getAppContext()).getString("referrer");
            if (!StringUtils.isNullOrEmpty(referrer)) {
                params.parseQuery(referrer);
                params.putParam("WT.fr", referrer);
            }
        }
    }

    @Override
    protected boolean isDebugOnly() {
        return true;
    }

    @Override
    protected EventNotifier.EventType getType() {
        return EventNotifier.EventType.PROCESS_EVENT;
    }
}
