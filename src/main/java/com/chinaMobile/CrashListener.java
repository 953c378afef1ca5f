package com.chinaMobile;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception as an error log (MobileAgent.reportError, sent with the next
 * upload), then hands it on to the handler that was there before.
 */
final class CrashListener implements Thread.UncaughtExceptionHandler {

    private static final CrashListener INSTANCE = new CrashListener();
    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    static CrashListener getInstance() {
        return INSTANCE;
    }

    synchronized void register(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        MobileAgent.reportError(context, trace.toString());
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
