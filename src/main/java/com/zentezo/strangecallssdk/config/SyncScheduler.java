package com.zentezo.strangecallssdk.config;

import android.content.Context;

import com.zentezo.strangecallssdk.request.CacheVersionRequest;
import com.zentezo.strangecallssdk.request.LogUploader;
import com.zentezo.strangecallssdk.util.LogCache;
import com.zentezo.strangecallssdk.util.NetworkUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background sync, on when SdkConfig.syncEnabled: once a day while online, checks for a new
 * offline mark cache (downloaded by CacheVersionRequest) and uploads the query logs kept in LogCache.
 */
public class SyncScheduler {
    private static final long PERIOD_HOURS = 24;
    private static SyncScheduler instance;

    private final Context context;
    private ScheduledExecutorService timer;

    private SyncScheduler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SyncScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new SyncScheduler(context);
        }
        return instance;
    }

    public synchronized void startSync() {
        if (timer != null) {
            return;
        }
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                sync();
            }
        }, 0, PERIOD_HOURS, TimeUnit.HOURS);
    }

    void sync() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        new CacheVersionRequest(context).checkUpdate(context);
        String logs = LogCache.take(context, LogCache.TYPE_CACHE_QUERY);
        if (logs.length() > 0 && !new LogUploader(context).uploadAll(logs)) {
            LogCache.save(context, logs, LogCache.TYPE_CACHE_QUERY);
        }
    }
}
