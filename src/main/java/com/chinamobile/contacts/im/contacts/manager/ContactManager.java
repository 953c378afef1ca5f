package com.chinamobile.contacts.im.contacts.manager;

import android.content.ContentResolver;

import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;

import java.util.List;

/**
 * The screens' way into the phone's contacts: hands each call on to the ContactCache singleton
 * (loading, lookups by number, deletes with the recycle-bin copy, change listeners).
 */
public class ContactManager {

    private static ContactManager instance;

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    private ContactManager() {
    }

    private ContactCache cache() {
        return ContactCache.getInstance();
    }

    @SuppressWarnings("unchecked")
    public void addListener(BaseCache.CacheListener listener) {
        cache().addListener(listener);
    }

    @SuppressWarnings("unchecked")
    public void removeListener(BaseCache.CacheListener listener) {
        cache().removeListener(listener);
    }

    /**
     * A screen that registers while the contacts are loaded (ContactsCheckActivity starts its
     * check from this) hears about them as after a load, on the cache's thread.
     */
    public void addCacheListener(BaseCache.CacheListener listener) {
        addListener(listener);
        if (isCacheLoaded()) {
            load();
        }
    }

    public void removeCacheListener(BaseCache.CacheListener listener) {
        removeListener(listener);
    }

    /** Starts the cache: loads now and reloads when the contacts provider changes. */
    public void startLoading() {
        cache().start();
    }

    /** Reloads the contacts in the background; listeners hear when it is done. */
    public void load() {
        cache().load();
    }

    public void loadContacts() {
        load();
    }

    public void reload() {
        load();
    }

    public void reloadContacts() {
        load();
    }

    public void refresh() {
        load();
    }

    public void forceRefresh() {
        load();
    }

    /** Contacts with a number matching the pattern (all contacts for null). */
    public ContactList2 load(String numberPattern) {
        return cache().filterContacts(numberPattern);
    }

    public ContactList2 queryContacts(String numberPattern) {
        return load(numberPattern);
    }

    public boolean isLoading() {
        return cache().isLoading();
    }

    public boolean isUnLoaded() {
        return isLoading();
    }

    public boolean isCacheLoaded() {
        return !isLoading();
    }

    /** A copy of all contacts. */
    public ContactList2 getContactList() {
        return cache().getContactList();
    }

    public ContactList2 getContacts() {
        return getContactList();
    }

    public ContactList2 getAllContacts() {
        return getContactList();
    }

    public ContactList2 getContactCache() {
        return getContactList();
    }

    public ContactList2 getRepository() {
        return getContactList();
    }

    public ContactList2 getMergedContacts() {
        return cache().getMergedContactList();
    }

    /** Contacts left out of the merged list for having no number. */
    public int getDuplicateCount() {
        return cache().doUpdate();
    }

    public ContactItem2 getContactByNumber(String number) {
        return cache().findContact(number);
    }

    public ContactItem2 findContactByNumber(String number) {
        return getContactByNumber(number);
    }

    public ContactItem2 findByNumber(String number) {
        return getContactByNumber(number);
    }

    /** Adds a saved contact to the cache at once, before the provider reload. */
    public void put(ContactItem2 item) {
        ContactRecord2 record;
        if (item instanceof ContactRecord2) {
            record = (ContactRecord2) item;
        } else {
            record = new ContactRecord2();
            record.setContactId(item.getContactId());
            record.setRawContactId(item.getRawContactId());
            record.setName(item.getName());
            record.setNumber(item.getNumber());
            record.setPhones(item.getPhones());
            record.setStarred(item.isStarred());
            record.setAccountType(item.getAccountType());
            record.setIdentity(item.getIdentity());
        }
        cache().addContact(record);
    }

    /** Stops the next provider change from reloading the cache (false) or lets it (true). */
    public void setAutoRefresh(boolean autoRefresh) {
        cache().setEnabled(autoRefresh);
    }

    /** Deletes the contacts (copied to the recycle bin first) and returns how many rows went. */
    public int deleteContacts(ContentResolver resolver, List<Integer> ids) {
        return cache().deleteContactsAndGetCount(resolver, ids);
    }

    public void deleteByIds(ContentResolver resolver, List<Integer> ids) {
        cache().deleteContacts(resolver, ids);
    }

    /** Deletes the raw contacts for good, with no recycle-bin copy. */
    public void deleteContactsLg(ContentResolver resolver, List<Integer> ids) {
        cache().deleteContactsPermanently(resolver, ids);
    }
}
