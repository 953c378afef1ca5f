/*
 * Periodically queues test requests for each configured project location from a Timer thread. The
 * constructor observes the config registry, so a change to the poll interval or locations restarts
 * an active timer with the new values. On each tick, pollTests may stop polling based on SdkCore
 * state. Otherwise, if an account guid is set and polling is still on, it submits one
 * OptimizeTestRequest per location to the current core's queue. The polling flag is read and
 * written by both the observer and the timer thread.
 */
package com.d.a.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

class OptimizePoller {
    private CallbackRegistry configuration;
    private boolean polling;
    private Timer pollTimer;
    private List<String> testLocations;

    protected OptimizePoller(CallbackRegistry config) {
        configuration = config;
        configuration.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // The cast assumes that every notification carries the changed ConfigKey.
                ConfigKey key = (ConfigKey) arg;
                if (key == ConfigKey.OPTIMIZE_POLL_INTERVAL_MILLISECONDS || key == ConfigKey.OPTIMIZE_PROJECT_LOCATIONS) {
                    // A restart happens only when polling is already active, so a config change
                    // never starts polling by itself.
                    if (polling) {
                        stopPolling();
                        startPolling();
                    }
                }
            }
        });
        testLocations = new ArrayList<String>();
    }

    // stops polling until startPolling is called.
    private void stopPolling() {
        pollTimer.cancel();
        // Cancelled tasks are purged and the timer is discarded; a Timer cannot be reused once
        // cancelled, so startPolling builds a new one.
        pollTimer.purge();
        pollTimer = null;
        polling = false;
    }

    // starts polling on a separate thread.
    private void startPolling() {
        pollTimer = new Timer();
        // A delay of 0 runs the first poll at once. The period is parsed from the raw string
        // setting: a non-numeric value throws NumberFormatException, and a non-positive one makes
        // schedule throw IllegalArgumentException.
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollTests();
            }
        }, 0, Long.valueOf((String) configuration.getRawValue("wt_opt_poll_interval_millis")));
        polling = true;
        Logger2.info("Polling for tests resumed");
    }

    // queues a test request for every configured project location.
    private void pollTests() {
        SdkCore.applyPendingInstance();
        // When no instance is pending and the session's loadTemp returns true, polling ends and no
        // request is sent.
        if (SdkCore.hasNoPending() && SdkCore.getCurrent().getSession().loadTemp()) {
            stopPolling();
            return;
        } else {
            SdkCore.applyPendingInstance();
        }

        // make sure we still have an account guid.
        String accountGuid = WebtrendsSdk.getInstance().getConfigValue("wt_opt_account_guid");
        if ((accountGuid == null) || accountGuid.length() == 0) return;

        // stop if polling was cancelled meanwhile.
        if (!polling) return;

        // loop over all test locations and create requests for them.
        String locationsString = (String) configuration.getRawValue("wt_opt_project_locations");
        // The string splits on any run of commas or whitespace, so "a, b c" gives a, b and c. A
        // leading separator, as in " a", gives an empty first element, and that element still gets
        // a request.
        String[] locations = locationsString.split("[,\\s]+");
        for (String l : locations) {
            OptimizeTestRequest request = new OptimizeTestRequest(SdkCore.getCurrent());
            request.url = l;
            request.scope = "temp";
            SdkCore.getCurrent().getSession().resetTemp();
            SdkCore.getCurrent().getQueue().submit(request);
        }
    }
}
