/*
 * Base loader that pushes results to registered DataListeners and decides when to reload.
 * ChangeObserver feeds content changes into onContentChanged. That reloads through onForceLoad
 * while the loader is started and not paused; otherwise it records a pending update that
 * resumeLoading replays. Subclasses supply onStartLoading, onForceLoad and onStopLoading.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import java.util.ArrayList;

public class ObservableLoader<D> {
    protected ArrayList<DataListener<D>> listeners = new ArrayList<DataListener<D>>();
    Context context;
    boolean started = false;
    boolean cancelled = false;
    boolean ready = true;
    boolean pendingUpdate = false;
    boolean paused = false;

    public ObservableLoader(Context context) {
        // Keeps the application context so the loader does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public interface DataListener<D> {
        void onLoadFinished(ObservableLoader<D> obj, D data, boolean refresh);
    }

    public void deliverResult(D data, boolean isRefresh) {
        if (listeners != null) {
            // Listeners are called in registration order on the caller's thread. They must not add
            // or remove listeners inside onLoadFinished, since that would change the list during
            // this iteration.
            for (DataListener<D> listener : listeners) {
                listener.onLoadFinished(this, data, isRefresh);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public void addListener(DataListener<D> listener) {
        // Duplicates, judged by equals, are ignored.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DataListener<D> listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Resets ready and cancelled before the subclass hook runs, so each start begins from the same
     * flags.
     */
    public final void startLoading() {
        started = true;
        ready = false;
        cancelled = false;
        onStartLoading();
    }

    public void forceLoad() {
        onForceLoad();
    }

    public void stopLoading() {
        // From here on, content changes are only recorded as pending.
        started = false;
        onStopLoading();
    }

    protected void onStopLoading() {
    }

    protected void onStartLoading() {
    }

    protected void onForceLoad() {
    }

    public boolean consumePendingUpdate() {
        boolean bl = pendingUpdate;
        pendingUpdate = false;
        return bl;
    }

    public void pauseLoading() {
        paused = true;
    }

    public void resumeLoading() {
        paused = false;
        // A change that arrived while paused triggers one reload here. If the loader is stopped,
        // the flag stays set.
        if (started && consumePendingUpdate()) {
            forceLoad();
        }
    }

    public void onContentChanged() {
        if (started && !paused) {
            forceLoad();
        } else {
            pendingUpdate = true;
        }
    }

    public boolean hasPendingUpdate() {
        return pendingUpdate;
    }

    public final class ChangeObserver extends ContentObserver {

        public ChangeObserver() {
            // The Handler binds to the constructing thread's Looper, so onChange runs on that
            // thread.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning true makes changes flagged as self-changes reload as well.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }
}
