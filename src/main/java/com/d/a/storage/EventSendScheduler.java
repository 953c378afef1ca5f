/*
 * Drives uploads of queued events on a single background thread. Uploads start on a fixed-rate
 * timer and also when the queue grows past a threshold. Each run is an EventSendTask built around
 * this scheduler, which hands it the queue and the upload conditions. Configuration changes
 * recompute the threshold and interval and restart the timer. Each queue addition compares the
 * pending count with the threshold and submits an extra run.
 */
package com.d.a.storage;

import android.content.Context;

import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class EventSendScheduler {

    // For Batching Events
    private int sendThreshold;

    // For Scheduling Batches
    private int sendIntervalMillis;
    /**
     * With a single thread, timer runs and triggered runs never overlap and execute in submission
     * order.
     */
    private final ScheduledExecutorService executor;

    // For Batch Queuing
    private boolean sending;

    // For getting System info
    private final EventQueue eventQueue;
    private final UploadConditions connection;

    // For getting Configuration info
    private final CallbackRegistry settings;
    private final Context context;
    /**
     * Handle to the current fixed-rate schedule, replaced whenever the configuration changes.
     */
    private ScheduledFuture scheduledSend;

    private WebtrendsSdk sdkContext;

    protected EventSendScheduler(WebtrendsSdk sdkContext, UploadConditions connection) {

        this.executor = Executors.newSingleThreadScheduledExecutor();

        this.sdkContext = sdkContext;
        this.settings = sdkContext.getConfiguration();
        this.context = sdkContext.getAppContext();
        this.eventQueue = sdkContext.getSystemInfo();
        this.connection = connection;

        // Must run before the schedule at the end of the constructor, which reads
        // sendIntervalMillis.
        updateConfig();

        settings.addObserver(new java.util.Observer() {
            @Override
            public void update(Observable observable, Object data) {

                // Only the three keys below restart the schedule; any other key is ignored.
                ConfigKey key = (ConfigKey) data;
                if (key == ConfigKey.MAX_PERSISTED_EVENTS || key == ConfigKey.AUTO_SEND_THRESHOLD_PERCENT || key == ConfigKey.SEND_INTERVAL_MILLIS) {
                    updateConfig();

                    // cancel(false) lets a run already in progress finish instead of interrupting
                    // it.
                    if (scheduledSend != null) {
                        // Cancel the running send schedule so that we can restart it with the new send interval
                        scheduledSend.cancel(false);
                    }
                    // The new schedule has zero initial delay, so a send also starts right away.
                    scheduledSend = executor.scheduleAtFixedRate(new EventSendTask(false, sdkContext, EventSendScheduler.this),
                                                                 0L, sendIntervalMillis, TimeUnit.MILLISECONDS);
                }
            }
        });

        eventQueue.addObserver(new java.util.Observer() {

            @Override
            public void update(Observable observable, Object data) {
                // Runs on the thread that called addEvent while it holds the queue's lock; the
                // send itself only gets submitted to the executor.
                if (eventQueue.getEventCount() >= sendThreshold) {
                    triggerSend(false);
                }
            }
        });

        scheduledSend = executor.scheduleAtFixedRate(new EventSendTask(false, this.sdkContext, this), 0L, sendIntervalMillis, TimeUnit.MILLISECONDS);
    }

    protected boolean isSending() {
        return this.sending;
    }

    private void updateConfig() {
        // The threshold is a fraction of the persisted-event cap, truncated toward zero: a cap of
        // 1000 and 0.75 give 750.
        this.sendThreshold = (int)((int)ConfigKey.MAX_PERSISTED_EVENTS.getValue() * (double)ConfigKey.AUTO_SEND_THRESHOLD_PERCENT.getValue());
        this.sendIntervalMillis = (int)ConfigKey.SEND_INTERVAL_MILLIS.getValue();
    }


    protected void triggerSend(boolean useApi) {
        // Queued behind any run in progress on the single executor thread.
        executor.submit((Callable) new EventSendTask(useApi, this.sdkContext, this));
    }

    protected UploadConditions getConnection() {
        return connection;
    }

    protected EventQueue getEventQueue() {
        return eventQueue;
    }
}
