package com.chinamobile.contacts.im.mms2.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base of the loaders that work on a background pool and answer on the UI thread: keeps the uris
 * being loaded and the callbacks waiting for each uri (ThumbNailLoaderManager).
 */
public abstract class BackgroundLoaderManager {

    /** Uris whose load is queued or running. */
    protected final Set<Uri> mPendingTaskUris = new HashSet<Uri>();

    /** The callbacks that wait for each uri; cleared when its load ends. */
    protected final HashMap<Uri, Set<ItemLoadedCallback>> mCallbacks =
            new HashMap<Uri, Set<ItemLoadedCallback>>();

    protected final ExecutorService mExecutor;

    /** Posts the results onto the UI thread. */
    protected final Handler mCallbackHandler = new Handler(Looper.getMainLooper());

    protected BackgroundLoaderManager(Context context) {
        // Two threads at most; idle ones stop after a second.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    /** Registers a callback for the uri; the same callback is kept once. */
    public boolean addCallback(Uri uri, ItemLoadedCallback callback) {
        if (callback == null) {
            return false;
        }
        Set<ItemLoadedCallback> callbacks = mCallbacks.get(uri);
        if (callbacks == null) {
            callbacks = new HashSet<ItemLoadedCallback>();
            mCallbacks.put(uri, callbacks);
        }
        return callbacks.add(callback);
    }

    /** Drops the callback from every uri it waits for. */
    public void cancelCallback(ItemLoadedCallback callback) {
        for (Set<ItemLoadedCallback> callbacks : mCallbacks.values()) {
            callbacks.remove(callback);
        }
    }

    /** A copy to iterate over while callbacks may add or remove others. */
    protected static <T> ArrayList<T> asList(Set<T> source) {
        return new ArrayList<T>(source);
    }

    public abstract String getTag();
}
