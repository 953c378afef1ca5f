package com.chinamobile.contacts.im.contacts.manager;

import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a changed contact list on to the screens that registered for it (RepeatMissActivity): a
 * screen that edits contacts calls sync(all contacts) after the cache reports a change, and each
 * listener hears onCacheUpdated(list, true).
 */
public class SyncManager {

    private static SyncManager instance;

    private final List<BaseCache.CacheListener> listeners = new ArrayList<BaseCache.CacheListener>();

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    private SyncManager() {
    }

    public synchronized void addListener(BaseCache.CacheListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(BaseCache.CacheListener listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public void sync(ContactList2 contacts) {
        List<BaseCache.CacheListener> copy;
        synchronized (this) {
            copy = new ArrayList<BaseCache.CacheListener>(listeners);
        }
        for (BaseCache.CacheListener listener : copy) {
            listener.onCacheUpdated(contacts, true);
        }
    }
}
