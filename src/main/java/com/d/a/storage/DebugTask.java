/*
 * Base for background work that can be submitted either as a Runnable or as a Callable. Both entry
 * points go through execute(), which runs the subclass's compute() and passes the result to the
 * EventNotifier under the subclass's event type.
 */
package com.d.a.storage;

import java.util.concurrent.Callable;

abstract class DebugTask<T> implements Runnable, Callable<T> {

    private boolean cancelled = false;

    @Override
    public void run() {
        execute();
    }

    @Override
    public T call() {
        return execute();
    }

    // Runs compute() and notifies listeners of the result
    public T execute() {
        T result = null;
        try {
            // Debug-only tasks are skipped while the ENABLED setting is false, so they return null
            // and notify no one.
            if (!(Boolean) ConfigKey.ENABLED.getValue() && isDebugOnly()) {
                // Do nothing -- Debug task
            } else {
                result = compute();

                // A null type (the default), or a cancel() call made at any point before this
                // check, stops the notification, but the result is still returned.
                if (getType() != null && !cancelled) {
                    EventNotifier.getInstance()
                            .notifyEvent(getType(), result);
                }
            }
        } catch (Throwable t) { // stop the worker thread from failing
            // Any failure, including one from the notifier, is logged and swallowed, so the caller
            // gets null instead of an exception.
            Logger2.errorWithThrowable("Unable to run debug task", t);
        }

        return result;
    }

    protected void cancel() {
        cancelled = true;
    }

    protected boolean isDebugOnly() {
        return false;
    }

    protected abstract T compute() throws Exception;

    protected EventNotifier.EventType getType() {
        return null;
    }
}
