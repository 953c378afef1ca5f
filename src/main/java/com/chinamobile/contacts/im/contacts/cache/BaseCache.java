/*
 * Base for data caches that rebuild their data on a shared executor and push the result to
 * registered CacheListeners. Content observers call onObserved, which leads through requestUpdate
 * to a background reload, or, while the cache is disabled, only marks it for later. Subclasses
 * supply reload to rebuild the data and getData to hand it out. The started, upToDate and updating
 * flags coordinate these paths, and the listener set is guarded by its own lock.
 */
package com.chinamobile.contacts.im.contacts.cache;

import android.content.Context;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.observer.BaseContentObserver;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;

public abstract class BaseCache<X> implements BaseContentObserver.ChangeListener{
     
    /**
     * A null observer is ignored, so the listener then never receives changes.
     */
    public static void register(BaseContentObserver baseContentObserver,
            BaseContentObserver.ChangeListener changeListener) {

        if (baseContentObserver != null) {
            baseContentObserver.addListener(changeListener);
        }
    }
    
    protected boolean started = false;
    /**
     * True means the next requestUpdate should reload. A reload sets it to false, so later
     * requests only send the current data again with hasChanged false, until an observed change
     * sets it back.
     */
    protected boolean upToDate = true; 
    /**
     * Keeps doUpdate from starting while a reload is marked as running; loadTask polls it.
     */
    protected boolean updating = false;
    protected Context context;
    private final HashSet<CacheListener<X>> listeners = new HashSet<CacheListener<X>>();

    public void addListener(CacheListener<X> listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(CacheListener<X> listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Refreshes run only while started, but load runs either way.
     */
    public void start() {
        this.started = true;
        requestUpdate();
    }

    public void stop() {
        this.started = false;
    }
    
    public void load(){
        getExecutor().execute(loadTask);
    }

    public void requestUpdate() {
        if (!upToDate) {
            notifyListeners(false);
            return;
        }
        if (started) {
            getExecutor().execute(refreshTask);
        }
    }

    private Runnable loadTask = new Runnable() {
        
        @Override
        public void run() {
            // wait up to 120 seconds for a running update to finish
            int i = 0;
            // Polls once a second, at most 120 times, then calls doUpdate anyway; doUpdate still
            // does nothing if updating is set.
            while(updating && i < 120){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                i++;
            }
            doUpdate();

            
        }
    };
    
    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            doUpdate();
        }
    };
    
    private void doUpdate() {
        // Runs reload, clears upToDate and updating, then notifies with hasChanged true.
        if (!updating) {
            updating = true;
            reload();
            upToDate = false;
            updating = false;
            notifyListeners(true);
        }
    }

    public void notifyListeners(boolean hasChanged) {

        // The data is fetched once, outside the lock, and the same object goes to every listener
        // on the calling thread, which is the executor after a reload.
        final X data = getData();
        synchronized (listeners) {
            for (CacheListener<X> listener : listeners) {
                listener.onCacheUpdated(data, hasChanged);  
            }
        }
    }

    @Override
    public void onObserved(int actionCode) {
        // When enabled, a change forces a reload. When disabled, the change is only recorded by
        // clearing upToDate and the cache enables itself again, so setEnabled(false) skips exactly
        // one observed change.
        if (enabled) {
            upToDate = true;
            requestUpdate();
        } else {
            upToDate = false;
            enabled = true;
        }
    }

    protected boolean enabled = true;

    public void setEnabled(boolean b) {
        enabled = b;

    }

    public ExecutorService getExecutor() {
        // Every cache shares the app-wide executor held by Main.
        return Main.executor;
    }
    
    public abstract void reload();
    
    public abstract X getData();
    
    public interface CacheListener<X>{
        
        public void onCacheUpdated(X x, boolean hasChanged);
    }
}
