package com.chinaMobile;

import android.content.Context;

/** Fetches and caches the online parameters off the main thread. */
final class ConfigFetchTask implements Runnable {

    private final Context context;

    ConfigFetchTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        MobileAgent.fetchAppParameters(context);
    }
}
