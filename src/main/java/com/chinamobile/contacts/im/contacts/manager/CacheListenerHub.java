package com.chinamobile.contacts.im.contacts.manager;

import com.chinamobile.contacts.im.contacts.cache.BaseCache;

/**
 * The listener type that screens register with ContactManager and GroupManager.
 */
public final class CacheListenerHub {

    private CacheListenerHub() {
    }

    public interface CacheListener<X> extends BaseCache.CacheListener<X> {
    }
}
