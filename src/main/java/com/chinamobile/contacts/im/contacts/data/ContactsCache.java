/*
 * Keeps one shared, in-memory copy of the device's contacts for list screens and for finding a
 * contact by phone number. cacheData rebuilds it in local collections. It loads records through
 * ContactAccessor, converts them to SimpleContact, filters them by the empty-number preference and
 * appends SIM contacts when enabled. It then swaps the results into the sorted list, the starred
 * list and the two number maps. addSimpleContact and the delete methods patch the live cache in
 * place, call nextRefresh(false) first and then notify listeners. Locking mContactListCache guards
 * both lists, and locking mContactsHash guards both maps.
 */
package com.chinamobile.contacts.im.contacts.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.GroupKind;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ContactsCache extends CacheLoader<ArrayList<?>> {
	private static final String TAG = ContactsCache.class.getSimpleName();
	private static final boolean DEBUG = true;
	
	/**
	 * Created once by init; getInstance creates it on demand with the application context.
	 */
	private static ContactsCache mContactsCache;
	
    /**
     * Maps a full number to the first contact indexed with it; mContactsHashMinMatch does the same
     * keyed by CallLogQueryUtil.getMinMatchNumber of the number, and both are read and written
     * only while holding the mContactsHash lock.
     */
    private HashMap<String, SimpleContact> mContactsHash = new HashMap<String, SimpleContact>();
    private HashMap<String, SimpleContact> mContactsHashMinMatch = new HashMap<String, SimpleContact>();
    
    /**
     * Sorted list of every shown contact; its lock also guards mStarredContactListCache.
     */
    private final ContactList mContactListCache = new ContactList();
    private final ContactList mStarredContactListCache = new ContactList();
    
    /**
     * Starts true and is set true again at the start of each cacheData, so callers can tell that
     * no load has finished yet.
     */
    private boolean isUnLoaded=true;
    
    /**
     * Registers the new instance with ContactsObserver so contact changes reach this cache; if no
     * observer instance exists yet, it throws NullPointerException instead.
     */
    public static void init(Context context){
    	if(mContactsCache==null){
    		mContactsCache = new ContactsCache(context);
    		ContactsObserver observer = ContactsObserver.getInstance();
    		if(observer!=null){
    			registerObserver(observer, mContactsCache);
    		}else
    			throw new NullPointerException("Are you init Contacts Observer in App ?");
    	}
    }
    
    public static ContactsCache getInstance(){
    	if(mContactsCache==null)
    		init(App.getAppContext());
    	return mContactsCache;
    }
    
    private ContactsCache(Context context) {
    	 mContext = context;
	}

    /** The accessor loads ContactRecord2 records; this cache lists them as SimpleContacts. */
    public static SimpleContact toSimpleContact(ContactRecord2 record) {
        SimpleContact contact = new SimpleContact();
        contact.setId(record.getId());
        contact.setRawId(record.getRawId());
        contact.setName(record.getName());
        contact.setNumber(record.getNumber());
        contact.setPinyin(record.getIndex());
        contact.setAccountType(record.getAccountType());
        // Maps the boolean starred flag to 1 or 0, the form addSimpleContact later tests with
        // getStarred() == 1.
        contact.setStarred(record.isStarred() ? 1 : 0);
        contact.setSimSlot(record.getSimSlot());
        // The record's phones become the address list that addSimpleContactToHashMap indexes.
        contact.setAddressList(record.getPhones());
        return contact;
    }

    /**
     * Builds a new table with the same keys; the input table is only read.
     */
    public static Hashtable<Integer, SimpleContact> toSimpleContacts(Hashtable<Integer, ContactRecord2> records) {
        Hashtable<Integer, SimpleContact> contacts = new Hashtable<Integer, SimpleContact>();
        for (java.util.Map.Entry<Integer, ContactRecord2> e : records.entrySet()) {
            contacts.put(e.getKey(), toSimpleContact(e.getValue()));
        }
        return contacts;
    }

    /**
     * Converts the records in iteration order into a new list.
     */
    public static ContactList toContactList(ContactList2 records) {
        ContactList contacts = new ContactList();
        for (ContactRecord2 record : records) {
            contacts.add(toSimpleContact(record));
        }
        return contacts;
    }

    /** The contact list view shows the contact cache's records: found by raw id, in this order. */
    public static ContactList2 toContactList2(ContactList contacts) {
        ContactList2 all = ContactCache.getInstance().getContactList();
        ContactList2 records = new ContactList2();
        for (SimpleContact contact : contacts) {
            // Narrows the raw id to int for the lookup; contacts whose raw id is not in the
            // contact cache are dropped, so the result can be shorter than the input.
            ContactRecord2 record = all.findByRawId((int) contact.getRawId());
            if (record != null) {
                records.add(record);
            }
        }
        return records;
    }

    /*每个号码及其最小匹配号码只保留第一个对应的联系人*/
    private void addSimpleContactToHashMap(SimpleContact simpleContact, 
    		HashMap<String, SimpleContact> contactsHash,
    		HashMap<String, SimpleContact> contactsHashMinMatch){
    	// Each number is indexed twice, by its full form and by its min-match form, and each key
    	// is claimed independently. So a later contact loses a full number that is already taken
    	// but still gets a min-match key that is new.
    	List<ActivatableItem> address = simpleContact.getAddressList();
    	for(ActivatableItem phone : address){
    		String number = phone.getNumber();
    		SimpleContact simpleContactFind = contactsHash.get(number);
    		if(simpleContactFind==null){
    			contactsHash.put(number, simpleContact);
    		}
    		String minMatchNumber = CallLogQueryUtil.getMinMatchNumber(phone.getNumber());
    		simpleContactFind = contactsHashMinMatch.get(minMatchNumber);
    		if(simpleContactFind==null){
    			contactsHashMinMatch.put(minMatchNumber, simpleContact);
    		}
    	}
    }
    
    @Override
    public void cacheData() {
    	if(DEBUG) LogUtils.e(TAG, "start refresh contacts cache data!");
    	isUnLoaded = true;
    	long start = 0;
    	if(DEBUG) start = SystemClock.uptimeMillis();
    	// Keeps the load start time for the total-time log, since start is reset for each later
    	// phase.
    	long begin = start;
    	// Hashtable iteration order is not defined; the final order comes from sortAndCreateCache.
    	Hashtable<Integer, SimpleContact> contactsHash = toSimpleContacts(ContactAccessor.getInstance().loadContactList());
    	
    	if(DEBUG) start = SystemClock.uptimeMillis();
    	Iterator<SimpleContact> iterator = contactsHash.values().iterator();
    	boolean isDisplayEmptyNumber = ContactsPrefs.isDisplayEmptyNumber(mContext);
    	ContactList contactList = new ContactList();
		HashMap<String, SimpleContact> contactsHashLocal = new HashMap<String, SimpleContact>();
		HashMap<String, SimpleContact> contactsHashMinMatchLocal = new HashMap<String, SimpleContact>();
    	while(iterator.hasNext()){
    		SimpleContact simpleContact = iterator.next();
    		boolean isValid = simpleContact.isHasAddress();
    		// With empty-number display on, every loaded contact is listed and indexed; with it
    		// off, only contacts that have an address are.
    		if(isDisplayEmptyNumber){
    			contactList.add(simpleContact);
    			addSimpleContactToHashMap(simpleContact, contactsHashLocal, contactsHashMinMatchLocal);
    		}else if(!isDisplayEmptyNumber && isValid){
    			contactList.add(simpleContact);
    			addSimpleContactToHashMap(simpleContact, contactsHashLocal, contactsHashMinMatchLocal);
    		}
    		// This runs for every loaded contact, including ones skipped above, and mutates the
    		// shared ActivatableItem objects.
    		filterMainPhone(simpleContact);
    	}
    	if(DEBUG) {
			long end = SystemClock.uptimeMillis();
			LogUtils.e(TAG, "contacts account filter time: " + (end - start) + " ms");
		}
    	
    	// SIM contacts are added after all phone contacts, so a phone contact keeps any number it
    	// shares with a SIM contact in both maps. SIM contacts skip the empty-number filter and
    	// filterMainPhone.
    	if(ContactsPrefs.isDisplaySim(mContext)){
    		ContactList simList = toContactList(MultiSimCardAccessor.getInstance().loadSimContactList(1));
    		contactList.addAll(simList);
    		for(SimpleContact simContact : simList){
    			addSimpleContactToHashMap(simContact, contactsHashLocal, contactsHashMinMatchLocal);
    		}
    	}
    	
    	if(ContactsPrefs.isDisplaySim2(mContext)){
    		ContactList sim2List = toContactList(MultiSimCardAccessor.getInstance().loadSimContactList(2));
    		contactList.addAll(sim2List);
    		for(SimpleContact simContact : sim2List){
    			addSimpleContactToHashMap(simContact, contactsHashLocal, contactsHashMinMatchLocal);
    		}
    	}
    	
    	if(DEBUG) start = SystemClock.uptimeMillis();
    	// The clear, refill, sort and starred rebuild run under one lock, so getContactList and
    	// getDataList always copy a sorted, complete list; the starred list is taken from the
    	// sorted list.
    	synchronized (mContactListCache) {
    		mContactListCache.clear();
    		mContactListCache.addAll(contactList);
    		contactList.clear();
    		mContactListCache.sortAndCreateCache();
    		mStarredContactListCache.clear();
    		mStarredContactListCache.addAll(mContactListCache.getStarredContactList());
    	}
    	// Replaces the maps under their own lock after the list lock is released, so between the
    	// two blocks a reader can see the new list with the previous maps.
    	synchronized (mContactsHash) {
    		mContactsHash.clear();
			mContactsHash.putAll(contactsHashLocal);
			contactsHashLocal.clear();
			mContactsHashMinMatch.clear();
			mContactsHashMinMatch.putAll(contactsHashMinMatchLocal);
			contactsHashMinMatchLocal.clear();
		}
    	
    	if(DEBUG) {
			long end = SystemClock.uptimeMillis();
			LogUtils.e(TAG, "contact list sort time: " + (end - start) + " ms");
		}
    	
    	if(DEBUG) {
			// The logged size counts phone contacts before filtering and excludes SIM contacts.
			LogUtils.e(TAG, "contacts cache size:" + contactsHash.size());
			long end = SystemClock.uptimeMillis();
			LogUtils.e(TAG, "load contact list all time: " + (end - begin) + " ms");
		}
    	// Set back to false only when the load returns normally; an exception above leaves it
    	// true.
    	isUnLoaded = false;
    	ContactAccessor.getInstance().setContactChanged(true);
    }
    
    /*只有一个号码时取消其主号码标记*/
    private void filterMainPhone(SimpleContact simpleContact){
    	if(simpleContact!=null){
    		int phoneCount = simpleContact.getAddressCount();
        	if(phoneCount==1){
        		ActivatableItem phone = simpleContact.getAddress(0);
        		phone.setMajor(false);
        	}
    	}
    }
    
    /**
     * Fills a new list under the lock, so callers can walk the result without holding it.
     */
    public ContactList getContactList(){
    	ContactList contactList = new ContactList();
    	synchronized (mContactListCache) {
			contactList.CopyFromContactList(mContactListCache);
		}
    	return contactList;
    }
    
    /** The group's members that this cache lists; members whose contact is not listed don't count. */
    public int getGroupContactCount(GroupKind group) {
        // Copies the whole contact list on each call before matching the raw ids.
        return getContactList().searchContactByRawId(group.getContactRawIdList()).size();
    }

    /**
     * Tries the exact number first and then its min-match form, returning null when neither
     * matches; each map read takes the lock on its own.
     */
    public SimpleContact searchContactByNumber(String phoneNum) {
    	SimpleContact simpleContact = null;
    	synchronized (mContactsHash) {
    		simpleContact = mContactsHash.get(phoneNum);
    	}
    	if (simpleContact == null) {
    		String minMatchNum = CallLogQueryUtil.getMinMatchNumber(phoneNum);
    		synchronized (mContactsHash) {
        		simpleContact = mContactsHashMinMatch.get(minMatchNum);
    		}
		}
		return simpleContact;
    }
    
    /**
     * Adds to the live cache without a reload; nextRefresh(false) runs only when the cache already
     * holds contacts.
     */
    public void addSimpleContact(SimpleContact simpleContact){
		if (DEBUG) LogUtils.d(TAG, "add contact into cache : " + simpleContact.getNumber() + "," + simpleContact.getName());
		if (!mContactListCache.isEmpty()) nextRefresh(false);
		synchronized (mContactListCache) {
			mContactListCache.addContact(simpleContact);
			// A starred copy with contact type 2 is added only if no starred entry has this raw
			// id, so adding the same contact again makes no duplicate.
			if (simpleContact.getStarred() == 1 && mStarredContactListCache.getByRawId((int) simpleContact.getRawId()) == null) {
				SimpleContact starredContact = new SimpleContact();
				starredContact.fill(simpleContact);
				starredContact.setContactType(2);
				mStarredContactListCache.add(starredContact);
			}
		}
		synchronized (mContactsHash) {
			// Existing owners of this contact's numbers keep their map entries.
			addSimpleContactToHashMap(simpleContact, mContactsHash, mContactsHashMinMatch);
		}
		notifyListener(true);
    }
    
    /**
     * Removes the ids from both lists before deleting through ContactCache, so listeners notified
     * next no longer see them; the number maps are not edited here.
     */
    public void deleteContacts(final List<Integer> ids){
    	nextRefresh(false);
    	synchronized (mContactListCache) {
    		mContactListCache.deleteContacts(ids);
    		mStarredContactListCache.deleteContacts(ids);
    	}
    	com.chinamobile.contacts.im.contacts.cache.ContactCache.deleteRawContacts(mContext.getContentResolver(), ids);
    	notifyListener(true);
    	forceRefresh();
    }
    
    @Override
    public ArrayList<?> getDataList() {
    	ContactList contactList = new ContactList();
    	synchronized (mContactListCache) {
			contactList.CopyFromContactList(mContactListCache);
		}
        return  contactList; 
    }

    @Override
    public void clearCache() {
    	synchronized (mContactListCache) {
    		mContactListCache.clear();
    		mStarredContactListCache.clear();
		}
    }
    
    public int getStarredContactListSize() {
    	// Takes the list lock because cacheData and addSimpleContact change the starred list while
    	// holding it.
    	synchronized (mContactListCache) {
    		return mStarredContactListCache.size();
		}
	}
    
    public ContactList getGoodContactList() {
    	ContactList goodContactList = new ContactList();
    	synchronized (mContactListCache) {
    		// Starred entries come first, then the whole contact list.
    		goodContactList.addAll(mStarredContactListCache);
    		goodContactList.addAll(mContactListCache);
		}
    	return goodContactList;
    }
    
    public boolean isUnLoaded(){
    	return isUnLoaded;
    }
    
    /*从缓存中获取星标联系人列表并更新*/
    public void updateStarredContactList() {
    	mStarredContactListCache.clear();
    	// Rebuilds from a fresh copy of the main list; the list lock is held only while that copy
    	// is made.
    	mStarredContactListCache.addAll(getContactList().getStarredContactList());
	}
    
    
	/**
	 * 删除重复的联系人
	 */
	public void deleteContactsByRepeat(final ContentResolver resolver,final List<Integer> list){
    	// Same steps as deleteContacts, but the provider delete goes through reContact with the
    	// given resolver.
    	nextRefresh(false);
    	/**清除缓存中数据源*/
    	synchronized (mContactListCache) {
    		mContactListCache.deleteContacts(list);
    		mStarredContactListCache.deleteContacts(list);
    	}
    	reContact(resolver, list);
    	notifyListener(true);
    	forceRefresh();
	}
	
	/**
	 * 调用系统接口删除重复的 rowId
	 */
	public static void reContact(ContentResolver resolver,List<Integer> list) {
		// Sends deletes in batches: once more than 50 are pending, they are applied and cleared.
		// For 120 ids the batches are 51, 51 and a final 18. A failed batch is logged and dropped
		// while the loop carries on, and an empty list still makes one applyBatch call with no
		// operations.
		ArrayList<ContentProviderOperation> operations=new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < list.size(); i++) {
			int rowId = list.get(i);
			// Setting the sync-adapter flag on a raw contact delete makes the contacts provider
			// remove the row outright rather than only mark it deleted; withYieldAllowed lets the
			// provider yield between operations in a long batch.
			operations.add(ContentProviderOperation.newDelete(
					addCallerIsSyncAdapterParameter(ContentUris.withAppendedId(
							ContactsContract.RawContacts.CONTENT_URI, rowId))).withYieldAllowed(true).build());
			if (operations.size() > 50) {
				try {
					resolver.applyBatch(ContactsContract.AUTHORITY, operations);
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					operations.clear();
				}
			}
		}
		try {
			resolver.applyBatch(ContactsContract.AUTHORITY, operations);	
		} catch (Exception e) {
			e.printStackTrace();	
		}finally {
			operations.clear();
		}
	}
	
	/**
	 * Appends the CALLER_IS_SYNCADAPTER parameter to the given URI and returns the resulting URI.
	 */
	private static Uri addCallerIsSyncAdapterParameter(Uri uri) {
	    return uri.buildUpon().appendQueryParameter(
	        ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
	}
}
