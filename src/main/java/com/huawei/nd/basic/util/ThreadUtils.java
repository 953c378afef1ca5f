package com.huawei.nd.basic.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's worker threads: requests and transfers run on a shared pool, progress timers on a
 * scheduler.
 */
public final class ThreadUtils {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(2);

    private ThreadUtils() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long initialDelay, long period,
            TimeUnit unit) {
        return SCHEDULER.scheduleAtFixedRate(task, initialDelay, period, unit);
    }
}
