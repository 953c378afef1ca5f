package com.chinamobile.contacts.im.contacts.manager;

/**
 * Name under which some screens import the cache listener of ContactManager and GroupManager.
 */
public final class BaseCacheManager {

    private BaseCacheManager() {
    }

    public interface CacheListener<X> extends CacheListenerHub.CacheListener<X> {
    }
}
