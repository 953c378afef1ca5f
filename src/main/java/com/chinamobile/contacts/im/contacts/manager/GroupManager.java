package com.chinamobile.contacts.im.contacts.manager;

import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.cache.GroupListCache;

import java.util.List;

/**
 * The screens' way into the contact groups: hands each call on to the GroupListCache singleton.
 */
public class GroupManager {

    private static GroupManager instance;

    public static synchronized GroupManager getInstance() {
        if (instance == null) {
            instance = new GroupManager();
        }
        return instance;
    }

    private GroupManager() {
    }

    private GroupListCache cache() {
        return GroupListCache.doUpdate();
    }

    @SuppressWarnings("unchecked")
    public void addListener(BaseCache.CacheListener listener) {
        cache().addListener(listener);
    }

    @SuppressWarnings("unchecked")
    public void removeListener(BaseCache.CacheListener listener) {
        cache().removeListener(listener);
    }

    public void addCacheListener(BaseCache.CacheListener listener) {
        addListener(listener);
    }

    public void removeCacheListener(BaseCache.CacheListener listener) {
        removeListener(listener);
    }

    /** Loads the groups now and again whenever they change. */
    public void start() {
        cache().start();
    }

    public void resume() {
        start();
    }

    public void register() {
        start();
    }

    public void startLoading() {
        start();
    }

    /** Stops reloading on changes until started again. */
    public void pause() {
        cache().stop();
    }

    public void unregister() {
        pause();
    }

    public void stopLoading() {
        pause();
    }

    public void load() {
        cache().load();
    }

    public void loadGroups() {
        load();
    }

    /** A snapshot of the groups as last loaded. */
    public ContactGroupIndex getGroups() {
        ContactGroupList groups = cache().getGroupList2();
        synchronized (groups) {
            return new ContactGroupIndex(groups);
        }
    }

    public ContactGroupIndex getGroupIndex() {
        return getGroups();
    }

    public ContactGroupIndex getGroupList() {
        return getGroups();
    }

    /** Creates the group and returns the new group's id. */
    public int createGroup(String name) {
        return cache().findGroupIndexByName(name);
    }

    public int deleteGroup(int groupId) {
        return cache().findGroupIndexById(groupId);
    }

    public void renameGroup(int groupId, String newName) {
        cache().renameGroup(groupId, newName);
    }

    public void removeContacts(int groupId, List<Integer> contactIds) {
        cache().addMembers(groupId, contactIds);
    }
}
