/*
 * Holds the recent contacts from ContactAccessor.loadRecentContactList, converted to
 * SimpleContacts by ContactsCache.toContactList. init creates the single instance and registers it
 * with the contacts observer. Reloads go through cacheData, and readers get copies from
 * getDataList.
 */
package com.chinamobile.contacts.im.contacts.data;

import android.content.Context;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.observer.ContactsObserver;

import java.util.ArrayList;

/**
 * Recent-contacts cache, refreshed by the same contacts observer as ContactsCache.
 */
public class RecentContactsCache extends CacheLoader<ArrayList<?>>{
    /**
     * If init throws, this stays set, so the observer is never registered on later calls.
     */
    private static RecentContactsCache sCache;
	private final ContactList mRecentContactListCache = new ContactList();

    public static void init(Context context) {
        if (sCache == null) {
            sCache = new RecentContactsCache(context);
            ContactsObserver observer = ContactsObserver.getInstance();
            if (observer != null) {
                registerObserver(observer, sCache);
            } else {
                throw new NullPointerException(
                        "Are you init Contacts Observer in App ?");
            }
        }
      }

    public static RecentContactsCache getInstance() {
        if (sCache == null)
          init(App.getAppContext());
        return sCache;
    }

    private RecentContactsCache(Context context) {
		mContext = context;
	}

	@Override
	public void cacheData() {
		// Clearing and refilling are done under the lock that getDataList takes, so a reader
		// never copies a partly filled list.
		ContactList loaded = ContactsCache.toContactList(ContactAccessor.getInstance().loadRecentContactList());
		synchronized (mRecentContactListCache) {
			clearCache();
			mRecentContactListCache.addAll(loaded);
		}
	}

	@Override
	public ArrayList<?> getDataList() {
		ContactList contactList = new ContactList();
		synchronized (mRecentContactListCache) {
			contactList.CopyFromContactList(mRecentContactListCache);
		}
		return contactList;
	}

	@Override
	public void clearCache() {
		// cacheData calls this while holding the list lock. A direct call takes no lock.
		mRecentContactListCache.clear();
	}
	
	public ContactList getRecentContactList(){
		// The cast holds because getDataList always builds a ContactList. The result is a copy.
		return (ContactList) this.getDataList();
	}
}
