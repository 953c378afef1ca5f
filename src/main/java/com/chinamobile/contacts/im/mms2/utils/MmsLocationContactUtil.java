/*
 * Keeps a singleton map from thread id to contact for threads whose contact is local, and tells
 * one callback when a thread is added to or removed from that map. Both public addLocationContact
 * overloads decide locality from the contact and pass it to the private method.
 * refreshLocationContact re-applies every entry from a snapshot of RecipientIdCache.mCache.
 */
package com.chinamobile.contacts.im.mms2.utils;

import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.mms2.interfaces.ContactLocationCallback;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;

import java.util.HashMap;
import java.util.Map;

public class MmsLocationContactUtil {
	private static MmsLocationContactUtil instance = null;
	private final HashMap<Long, Object> locationContacts = new HashMap<Long, Object>();
	private ContactLocationCallback locationCallback;
	public synchronized static MmsLocationContactUtil getInstance(){
		if(instance == null)
			instance = new MmsLocationContactUtil();
		return instance;
	}
	/**
	 * put returns null only for a new thread id, and remove returns non-null only if the id was
	 * present, so the callback fires only on a real change. For example, adding thread 7 as local
	 * fires; adding it as local again replaces the value silently; adding it as non-local then
	 * removes it and fires.
	 */
	private void addLocationContact(long threadId, Object contact, boolean local, boolean isAdd) {
        final boolean updated;
        if (local) {
        	updated = locationContacts.put(threadId, contact) == null;
        } else {
        	updated = locationContacts.remove(threadId) != null;
        }
        if(locationCallback !=null&&isAdd && updated)
        	locationCallback.locationContactUpdate();
    }
	public void addLocationContact(long threadId, CachedContact contact) {
		addLocationContact(threadId, contact, contact.hasContactId(), true);
	}

	/** Same for the contacts.model.Contact of the conversation list (local = has a contact row). */
	public void addLocationContact(long threadId, Contact contact) {
		addLocationContact(threadId, contact, contact.isLocalContact(), true);
	}
	
	public void setLocationCallback(ContactLocationCallback callback){
		this.locationCallback = callback;
	}
	
	/**
	 * Returns a copy, so callers can iterate over or change it without touching the live map.
	 */
	public HashMap<Long, Object> getLocationContact(){
		HashMap<Long, Object> map = new HashMap<Long, Object>();
		map.putAll(locationContacts);
		return map; 
	}
	
	public void refreshLocationContact(){
		HashMap<Long, String> cacheMap =new HashMap<Long, String>();
		// Copies the cache under its own lock, so the contact lookups below run without holding
		// that lock.
		synchronized (RecipientIdCache.getInstance().mCache) {
			cacheMap.putAll(RecipientIdCache.getInstance().mCache);
		}
        for (Map.Entry<Long,String> entry : cacheMap.entrySet()) {
        	CachedContact contact = CachedContact.getContact(entry.getValue());              
            addLocationContact(entry.getKey(), contact);
        }
	}
}
