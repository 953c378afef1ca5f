package com.d.a.storage;

import android.content.Context;

/**
 * Waits for a stored referrer, reports it once per change, and returns the current one; runs only
 * when ENABLED is true.
 */
class ReferrerTask extends DebugTask {

    private final WebtrendsSdk config;
    private final Context context;

    @Override
    protected Object compute() throws Exception {
        return readReferrer();
    }

    protected ReferrerTask(WebtrendsSdk config) {
        this.config = config;
        this.context = config.getAppContext();
    }

    protected String readReferrer() {
        PrefsStore refStore = new PrefsStore("WTReferrerStore", context);

        // wait for referrer
        waitForReferrer(refStore);

        // referrer may have not been set, set it to the default value (i.e. 'unknown')
        if (!refStore.contains("referrer")) {
            refStore.putString("referrer", "unknown");
        } else {
            String referrer = refStore.getString("referrer");
            String lastReferrer = refStore.getString("lastReferrerSent");
            // If referrer has changed since last time this was run...
            if (!referrer.equals("unknown") &&
                    !referrer.equals(lastReferrer)){
                // Post referrer event
                sendReferrer(referrer);
                // Save 'last referrer' so we only post it next time it changes
                refStore.putString("lastReferrerSent", referrer);
            }
        }

        // Return the most recent referrer
        return refStore.getString("referrer");
    }

    private void waitForReferrer(PrefsStore refStore) {
        int timeout = (int) ConfigKey.REFERRER_CHECK_TIMEOUT_MILLIS.getValue();

        int period = 10; // time to sleep between runs
        // With a 10 ms step, e.g. a 500 ms timeout gives 51 and the loop sleeps up to 52 times,
        // about 520 ms.
        int loop = (timeout / period) + 1;
        while (true) {
            if (!refStore.contains("referrer")) {
                if (loop-- < 0) {
                    break;
                }
                try {
                    Thread.sleep(period);
                } catch (Exception e) {
                    Logger2.errorWithThrowable("Error when Thread sleep in waitForReferrer", e);
                }
            } else {
                return; // referrer found, so return
            }
        }
    }

    private void sendReferrer(String referrer) {
        // Create referrer query params
        QueryParams params = new QueryParams();
        // The referrer is parsed as a query string and the fixed tracking params are then put on
        // top.
        params.parseQuery(referrer);
        params.putParam("WT.dl", "61");
        params.putParam("WT.sys", "referrer");
        params.putParam("dcsref", referrer);
        params.putParam("WT.fr", referrer);

        // Send event
        config.trackEventWithObjects("/CampaignReferrer", "Campaign Referrer", params);
    }

    @Override
    protected EventNotifier.EventType getType() {
        return EventNotifier.EventType.REFERRER_CHECK;
    }

    @Override
    protected boolean isDebugOnly() {
        return true;
    }
}
