package com.d.a.storage;

import android.content.Context;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The class is responsible for controlling the RCS polling process. Each instance
 * has its own ScheduledExecutorService.
 */
class RcsScheduler {
    private final WebtrendsSdk config;
    private final CallbackRegistry settings;
    private final Context context;
    private final UploadConditions conditions;
    private final PrefsStore prefs;
    /**
     * A single thread means the immediate poll and the recurring polls never overlap each other.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture refreshTask;

    /**
     * Constructor.
     *
     * @param config the master config object
     * @param conditions the conditions required to check the network and battery
     */
    protected RcsScheduler(WebtrendsSdk config, UploadConditions conditions) {
        this.config = config;
        this.settings = config.getConfiguration();
        this.context = config.getAppContext();
        this.conditions = conditions;
        this.prefs = new PrefsStore("WTRcs", this.context);

        // Runs before the observer is added, so a setting change during construction does not
        // trigger a second schedule.
        schedule();

        //schedule a new refresh task if the poll interval or rcs enabled settings change
        this.settings.addObserver(new Observer() {
            public void update(Observable observable, Object data) {
                ConfigKey key = (ConfigKey) data;
                if (key == ConfigKey.RCS_POLL_INTERVAL_MILLIS
                        || key == ConfigKey.RCS_ENABLED) {
                    schedule();
                }
            }
        });
    }

    //run an immediate task and then schedule recurring tasks per the poll interval setting
    private void schedule() {
        // cancel(false) lets a poll already in flight finish; only later runs are dropped.
        if (this.refreshTask != null)
            this.refreshTask.cancel(false);

        // When disabled, the old task is cancelled above and nothing new is scheduled, so toggling
        // off stops polling.
        if ((Boolean) ConfigKey.RCS_ENABLED.getValue()) {
            this.executor.submit((Callable) new RcsPollTask(this.config, this.context, this.settings, this.conditions, this.prefs));

            // The first recurring run waits one full interval because the immediate submit above
            // already covers time zero; a zero or negative rate makes scheduleAtFixedRate throw.
            int rate = (Integer) ConfigKey.RCS_POLL_INTERVAL_MILLIS.getValue();
            this.refreshTask = this.executor.scheduleAtFixedRate(new RcsPollTask(this.config, this.context, this.settings, this.conditions, this.prefs), rate, rate, TimeUnit.MILLISECONDS);
        }
    }
}
