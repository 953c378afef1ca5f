package com.cmic.sso.sdk.util;

import android.content.Context;
import android.os.Bundle;

import com.cmic.sso.sdk.SdkConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's work in order on one thread off the caller's (so init is done before the first
 * request); an exception of a task is kept for the log report.
 */
public class TaskRunner {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(RunnableTask task) {
        executor.execute(task);
    }

    public abstract static class RunnableTask implements Runnable {
        protected Context context;
        protected Bundle bundle;

        public RunnableTask() {
        }

        public RunnableTask(Context context, Bundle bundle) {
            this.context = context;
            this.bundle = bundle;
        }

        @Override
        public final void run() {
            try {
                execute();
            } catch (Throwable t) {
                SdkConfig.exceptions.add(t);
                Logger2.logError("TaskRunner", "task failed: " + t, bundle);
            }
        }

        protected abstract void execute();
    }
}
