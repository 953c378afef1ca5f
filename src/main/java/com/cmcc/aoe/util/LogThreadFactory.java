package com.cmcc.aoe.util;

import java.util.concurrent.ThreadFactory;

final class LogThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(final Runnable task) {
        // Creates the named daemon thread for Log's executor, so a pending log write does not keep
        // the JVM from exiting.
        Thread thread = new Thread(task, "AOE Demo log Processor");
        thread.setDaemon(true);
        return thread;
    }
}
