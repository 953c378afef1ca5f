package com.zentezo.yellowpage.main;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The yellow page's shared background executor and the application context its screens and
 * helpers use; a screen of the yellow page sets the context (init) when it opens.
 */
public class AppTasks {
    public static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static AppTasks instance;

    private final Context applicationContext;

    private AppTasks(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        app = app != null ? app : context;
        if (instance == null || instance.applicationContext != app) {
            instance = new AppTasks(app);
        }
    }

    public static AppTasks getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public static Context getContext() {
        return instance == null ? null : instance.applicationContext;
    }
}
