/*
 * Caches the recent-contact list loaded from ContactAccessor and hands out copies of it. init
 * creates the single instance and registers it with the ContactsObserver, and throws if that
 * observer is absent. doUpdate runs init with the application context on first use. The
 * constructor does not call requestUpdate, so the list stays empty until reload runs.
 */
package com.chinamobile.contacts.im.contacts.cache;

import android.content.Context;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.observer.ContactsObserver;

import java.util.ArrayList;

public class RecentContactCache extends BaseCache {
	private static RecentContactCache instance;
	private final ContactList2 recentContacts;

	@Override
	public Object getData() {
		return getRecentContacts();
	}

	private RecentContactCache(Context context) {
		this.recentContacts = new ContactList2();
		this.context = context;
	}

	public static void init(Context context) {
		if (RecentContactCache.instance == null) {
			RecentContactCache.instance = new RecentContactCache(context);

			ContactsObserver observer = ContactsObserver.getInstance();
			if(null == observer){
				throw new NullPointerException("Are you init Contacts Observer in App ?");
			}
			BaseCache.register(observer, RecentContactCache.instance);
		}
	}

	public static RecentContactCache doUpdate() {
		if (instance == null) {
			Context context = App.getAppContext();
			RecentContactCache.init(context);
		}
		return RecentContactCache.instance;
	}

	@Override
	public void reload() {
		// The list is cleared and refilled under the lock that getRecentContacts takes.
		synchronized (recentContacts) {
			clearContacts();
			this.recentContacts.addAll(ContactAccessor.getInstance()
					.loadRecentContactList());
		}
	}

	public ArrayList<?> getRecentContacts() {
		// Readers get a fresh list, filled while the lock is held, so iterating it cannot clash
		// with a concurrent reload.
		ContactList2 contacts = new ContactList2();
		synchronized (recentContacts) {
			contacts.assign(recentContacts);
			return contacts;
		}
	}

	public void clearContacts() {
		this.recentContacts.clear();
	}

	public ContactList2 getRecentContactList() {
		return (ContactList2) getRecentContacts();
	}

}
