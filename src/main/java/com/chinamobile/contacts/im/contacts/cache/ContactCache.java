/*
 * Keeps an in-memory snapshot of the phone's contacts. reload() reads every contact from
 * ContactAccessor plus optional SIM lists, then builds a full list, a name-merged list, starred
 * shared copies and two number-to-contact maps, and swaps them into the fields under locks.
 * Readers take fresh lists from the getters, and findContact resolves a number exactly first, then
 * in normalized form. The delete methods drop ids from memory first, optionally copy the contacts
 * to a recycle bin, delete them in storage and usually call load(). Change notifications pass
 * through onObserved; between beginSync and endSync they are held and replayed once. The three
 * lists are guarded by the allContacts monitor and both maps by the nameMap monitor.
 */
package com.chinamobile.contacts.im.contacts.cache;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.contacts.cancel.ContactUtils;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.view.ContactListView;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.observer.CallLogObserver;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A single instance exists; only init creates it and registers it with ContactsObserver.
 */
public class ContactCache extends BaseCache {
    
    private static final String TAG = "c";
	/**
	 * Maps each phone number, exactly as stored, to the first contact indexed with it; its monitor
	 * also guards pinyinMap.
	 */
	private HashMap<String, ContactRecord2> nameMap = new HashMap<String, ContactRecord2>();
    /**
     * Keyed by the CallLogQueryUtil.normalizeNumber form of each phone number, so findContact can
     * fall back to it when the exact form misses.
     */
    private HashMap<String, ContactRecord2> pinyinMap = new HashMap<String, ContactRecord2>();
    /**
     * Full list, sorted and indexed at the end of reload(); its monitor guards mergedContacts and
     * starredContacts as well.
     */
    private final ContactList2 allContacts = new ContactList2();
    /**
     * One entry per group of records that mergeContact treats as the same person.
     */
    private final ContactList2 mergedContacts = new ContactList2();
    private final ContactList2 starredContacts = new ContactList2();
    /**
     * Set true at the start of each reload() and false at its end.
     */
    private boolean loading = true;
    
    private static ContactCache instance;
    
	@Override
	public Object getData() {
		// Always returns the full list, whatever the smart-merge setting.
		return copyContacts();
	}
	
	private ContactCache(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the number of phone contacts without an address seen by the last reload().
	 */
	public int doUpdate() {
		return mCount;
	}
	
	/**
	 * With smart merge on, reload() leaves contacts without an address out of the lists, so the
	 * merged size is the answer. With it off they were included, so mCount removes them. For
	 * example, 120 merged entries with 5 addressless contacts gives 115.
	 */
	public int getContactCount() {
		int result = 0;
		if(SettingsPrefs.isSmartMergeOpened(context)) {
			result = ContactCache.getInstance().getMergedContactList().size();
		} else {
			result = ContactCache.getInstance().getMergedContactList().size() - ContactCache.getInstance().doUpdate();
		}
		return result;
	}

    /**
     * Only the first call creates the instance. ContactsObserver must already exist, or this
     * throws NullPointerException.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new ContactCache(context);
            ContactsObserver o = ContactsObserver.getInstance();
            if (o == null) {
                throw new NullPointerException("Are you init Contacts Observer in App ?");
            } else {                
                register(o, instance);
            }
        }
    }
    
    /**
     * Lazily creates the instance with the application context on first use.
     */
    public static ContactCache getInstance() {
        if (instance == null) {
            init(App.getAppContext());
        }
        return instance;
    }
    
	private int mCount = 0;

	/**
	 * First contact wins: a number already present in a map keeps its earlier contact. reload()
	 * passes local maps without a lock, and addContact passes the fields while holding the nameMap
	 * lock.
	 */
	private void indexContact(ContactRecord2 contact,
			HashMap<String, ContactRecord2> nameMap,
			HashMap<String, ContactRecord2> pinyinMap) {
	    for (ActivatableItem item : contact.getPhones()) {
            String number = item.getValue();
            ContactRecord2 oldRecord = nameMap.get(number);
            if (oldRecord == null) {
            	nameMap.put(number, contact);
            }
            number = CallLogQueryUtil.normalizeNumber(item.getValue());
            oldRecord = pinyinMap.get(number);
            if (oldRecord == null) {
            	pinyinMap.put(number, contact);
            }
        }
	}
	
	/**
	 * cache data
	 */
    @Override
    public void reload() {
        LogUtils.info("dev_x", "cacheData");
    	this.loading = true;
        SystemClock.uptimeMillis();
        // Contacts arrive in a Hashtable whose iteration order has no meaning; the order is set
        // later by sortAndIndex and by mergeContact's id rule.
        Hashtable<Integer, ContactRecord2> 
                contactTable = ContactAccessor.getInstance().loadContactList();
        SystemClock.uptimeMillis();
        Iterator<ContactRecord2> contactItor = contactTable.values().iterator();
        boolean displayAll = true;
        // With smart merge on, displayAll is false and only contacts with an address enter the
        // lists and indexes.
        displayAll = !SettingsPrefs.isSmartMergeOpened(context);
        // Everything is built in locals so readers keep seeing the previous data until the swap
        // below.
        final HashMap<String, ContactRecord2> nameMap = new HashMap<String, ContactRecord2>();
        final HashMap<String, ContactRecord2> pinyinMap = new HashMap<String, ContactRecord2>();
        final ContactList2 contactList = new ContactList2();
        final HashMap<String, List<ContactRecord2>> mergedKeyMap = new HashMap<String, List<ContactRecord2>>();
        final ContactList2 mergedContactList = new ContactList2();
        // Counts contacts without an address, including ones left out when displayAll is false,
        // but not the skipped account type.
        mCount = 0;
		while (contactItor.hasNext()) {
			ContactRecord2 contact = contactItor.next();
			// Contacts whose account type this check accepts are neither listed nor counted.
			if (ContactUtils.isHuaweiAccount(contact.getAccountType()))
			    continue;
			boolean hasAddress = contact.hasAddress();
			if (!hasAddress) {
			    mCount++;
			}
			if (displayAll) {
				contactList.add(contact);
				indexContact(contact, nameMap, pinyinMap);
				mergeContact(mergedContactList, contact, mergedKeyMap);
			} else {
				if(!displayAll && hasAddress) {
					contactList.add(contact);
					indexContact(contact, nameMap, pinyinMap);
					mergeContact(mergedContactList, contact, mergedKeyMap);
				}
			}
			// Runs for every loaded phone contact, whether or not it was added.
			resetFlag(contact);
		}        
        SystemClock.uptimeMillis();
        
        // SIM contacts are appended after phone contacts and skip both the address filter and
        // mCount.
        if (ContactsPrefs.isDisplaySim(context)) {
            ContactList2 simContacts 
                    = MultiSimCardAccessor.getInstance().loadSimContactList(1);
            contactList.addAll(simContacts);
            for(ContactRecord2 contact : simContacts) {
                indexContact(contact, nameMap, pinyinMap);
                mergeContact(mergedContactList, contact, mergedKeyMap);
            }
        }
        
        // A failure while loading the second SIM is printed, and the reload continues with what it
        // already has.
        try {
            if (ContactsPrefs.isDisplaySim2(context)) {
                ContactList2 simContacts 
                        = MultiSimCardAccessor.getInstance().loadSimContactList(2);
                contactList.addAll(simContacts);
                for(ContactRecord2 contact : simContacts) {
                    indexContact(contact, nameMap, pinyinMap);
                    mergeContact(mergedContactList, contact, mergedKeyMap);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        SystemClock.uptimeMillis();
        // The swap happens under one lock so a reader copying the lists sees either the old set or
        // the new set. Starred copies are taken after sortAndIndex, so they follow the sorted
        // order.
        synchronized(allContacts) {
            allContacts.clear();
            allContacts.addAll(contactList);
            contactList.clear();
            allContacts.sortAndIndex();
            starredContacts.clear();
            starredContacts.addAll(allContacts.getSharedCopies());
            mergedContacts.clear();
            mergedContacts.addAll(mergedContactList);
            mergedContactList.clear();
            mergedContacts.sortAndIndex();
        }
        // Both maps are replaced under the nameMap lock that findContact and addContact use.
        synchronized(this.nameMap) {
            this.nameMap.clear();
            this.nameMap.putAll(nameMap);
            nameMap.clear();
            this.pinyinMap.clear();
            this.pinyinMap.putAll(pinyinMap);
            pinyinMap.clear();
        }
        SystemClock.uptimeMillis();
        // loadedOnce stops ensureLoaded() from starting another load.
        this.loading = false;
        this.loadedOnce = true;
        ContactAccessor.getInstance().setContactChanged(true);
        
        // On the first run this only records the raw-contact version table as a baseline. Later
        // runs diff against it. When a raw id changed and CallLogObserver.changed is not set, the
        // cached photo for that id is compared with the stored one and evicted if they differ. A
        // set changed flag is consumed instead.
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (rawIdVersions == null) {                
                    rawIdVersions = ContactAccessor.getInstance().loadRawIdVersionTable();
                } else {
                    Hashtable<Integer, Integer> curVersions 
                                = ContactAccessor.getInstance().loadRawIdVersionTable();
                    // -1 means no single changed raw id was found.
                    int changedRawId = diffRawIdVersions(curVersions);
                    // 改动版本不为空
                    if (changedRawId != -1) {
                        if(CallLogObserver.changed) {
                            CallLogObserver.changed = false;
                        } else {
                            
                            try {
                                // 联系人头像
                                // The lists make the photo manager on the UI thread. Before that
                                // nothing is cached, and getInstance throws here (this thread has
                                // no looper), which the catch below takes.
                                ContactPhotoManager photoManager = ContactPhotoManager.getInstance(); 
                                Bitmap oldBitmap = photoManager.getCachedBitmap(changedRawId);
                                Bitmap bitmap = ContactAccessor.getInstance().loadContactPhoto(changedRawId, false, true, true);
                                //如果缓存当中的图片和数据库取出的图片都不为空，那么进行图片的比较
                                if (oldBitmap != null && bitmap != null) {
                                    byte[] imgBytes = ApplicationUtils2.bitmapToJpegBytes(oldBitmap);
                                    byte[] newImgBytes = ApplicationUtils2.bitmapToJpegBytes(bitmap);
                                    //图片相同，图片没有改动过
                                    if (ApplicationUtils2.bytesEqual(imgBytes, newImgBytes)) {
                                        LogUtils.info("dev_y", "bitmap is not modified");  
                                    } else {
                                        LogUtils.info("dev_y", "bitmap is modified");
                                        // 删除缓存图片
                                        photoManager.removeFromCache(changedRawId);
                                    }
                                }
                               
                            } catch(Exception e) {

                            }
                        }
                    }
                }       
            }   
        });
    }
    
    /**
     * Raw contact id to version; null until the first background run, then replaced on each diff.
     */
    private Hashtable<Integer, Integer> rawIdVersions;
    
    /**
     * Returns -1 if either table is null or the current table is larger. Otherwise it walks the
     * old keys: a key missing from the current table is returned at once, and a changed version is
     * recorded while the walk continues. For example, old {1:3, 2:5} and current {1:3, 2:6} gives
     * 2. When both tables exist, the current table always becomes the new baseline.
     */
    private int diffRawIdVersions(Hashtable<Integer, Integer> currentVersions) {
        SystemClock.uptimeMillis();
        int newRawId = -1;
        if (rawIdVersions != null && currentVersions != null) {
            Set<Integer> keyset = rawIdVersions.keySet();

            if (rawIdVersions.size() >= currentVersions.size()) {
                for (int key : keyset) {
                    //olderTable中的key
                    if (!currentVersions.containsKey(key)) { 
                        //删除了该联系人
                        newRawId = key;
                        break;
                    } else {
                        //olderTable中的value与latestTable中的value不同
                        if (!currentVersions.get(key).equals(rawIdVersions.get(key))) {
                            //更新了联系人
                            newRawId = key;
                        }
                    }
                }
            }
        
            rawIdVersions.clear();
            rawIdVersions = null;
            rawIdVersions = currentVersions;
        }
       
        SystemClock.uptimeMillis();
        
        return newRawId;
    }
    
    /**
     * Only a contact with exactly one address has that address's primary flag cleared; null is
     * ignored.
     */
    private void resetFlag(ContactRecord2 contact) {
    	if(contact == null) return;
    	if (contact.getAddressCount() == 1) {
			contact.getAddress(0).setPrimary(false);
		}
    }
    
    /**
     * Fills a fresh ContactList2 through assign while holding the lock, so callers can add to or
     * remove from the result without touching allContacts.
     */
    public ContactList2 getContactList() {
        ContactList2 contactList = new ContactList2();
        synchronized(allContacts) {
             contactList.assign(allContacts);
             LogUtils.info("dev_z", "contactList.size "+allContacts.size());
        }
        return contactList;
    }

    /**
     * Uses the allContacts lock because that monitor also guards mergedContacts.
     */
    public ContactList2 getMergedContactList() {
        ContactList2 contactList = new ContactList2();
        synchronized (allContacts) {
        	contactList.assign(mergedContacts);
            LogUtils.info("dev_z", "getMergedContactList.size "+contactList.size());
        }
        return contactList;
    }

    /**
     * keeps only the contacts that have a number matching the given pattern
     */
    public ContactList2 filterContacts(String number) {
    	// The list searched follows the smart-merge setting, as getContactCount does.
    	ContactList2 list;
    	if(SettingsPrefs.isSmartMergeOpened(App.getAppContext())) {
    		list = getMergedContactList();
    	} else {
    		list = getContactList();
    	}
        // A null pattern returns the whole list unchanged.
        if (number != null) {
            boolean matches = false;
            // The list is walked backwards so that remove(i) never shifts an entry not yet
            // visited.
            for (int i = list.size() - 1; i >= 0; i--) {
                ContactRecord2 contact = list.get(i);
                if (contact != null) {
                    // Contacts without exactly one address are kept if any phone matches. number
                    // is a regular expression that must match the whole value, so "138.*" keeps
                    // numbers starting with 138.
                    if(contact == null || contact.getAddressCount() != 1) {
                        matches = false;

                        for (ActivatableItem item : contact.getPhones()) {
                            if (item.getValue().matches(number)) {
                                matches = true;
                                break;
                            }
                        }
                        if (!matches) {
                            list.remove(i);
                        }
                    } else {
                        // A single-address contact is tested by getNumber(); if that is null, the
                        // contact is kept.
                        if(contact.getNumber() != null && !contact.getNumber().matches(number))
                            list.remove(i);
                    }
                        
                }
            }
            
        }
        return list;
    }
    
    /**
     * Tries the stored form first, then the normalized form; returns null if neither map has the
     * number.
     */
    public ContactRecord2 findContact(String number) {
    	ContactRecord2 record = null;
    	synchronized(nameMap) {
    		record = nameMap.get(number);
    	}
		if (record == null) {
			number = CallLogQueryUtil.normalizeNumber(number);
			synchronized(nameMap) {
				record = pinyinMap.get(number);
			}
		}
		return record;
    }
    
    /**
     * Listeners are disabled only when contacts are already cached. The contact goes into the full
     * list and the number maps but not into mergedContacts.
     */
    public void addContact(ContactRecord2 contact) {
        if (!allContacts.isEmpty())
            setEnabled(false);
        
        synchronized(allContacts) { 
            allContacts.addContact(contact); 

            if (contact.isStarred()) {
                // A starred contact gets one wrapper record of kind 2 carrying it as extra, unless
                // a starred entry with the same id already exists.
                if(starredContacts.getById((int) contact.getId()) == null) {
                    ContactRecord2 starred = new ContactRecord2();
                    starred.setExtra(contact);
                    starred.setKind(2);
                    starredContacts.add(starred);
                }
            }
        }
        synchronized(nameMap) {
        	indexContact(contact, nameMap, pinyinMap);
        }
        super.notifyListeners(true);
    }
    
    /**
     * Changes memory only; storage is left as it is.
     */
    public void removeFromCache(ContentResolver resolver, List<Integer> nameIds) {
        setEnabled(false);
        ContactListView.defaultEnabled = true;
        synchronized(allContacts) {
            allContacts.removeByIds(nameIds);
            starredContacts.removeByIds(nameIds);
            mergedContacts.removeByIds(nameIds);
        }
    }
    
    /**
     * Memory is updated first. The recycle-bin copy, made only when the setting is on and ids is
     * non-empty, runs before deleteContactsByDb while the rows still exist. load() then rebuilds
     * everything.
     */
    public void deleteContacts(ContentResolver resolver, List<Integer> ids) {
        setEnabled(false);
        ContactListView.defaultEnabled = true;
        synchronized (allContacts) {
            allContacts.removeByIds(ids); //内存中更新
            starredContacts.removeByIds(ids);
            mergedContacts.removeByIds(ids);
        }
      //移入回收站
        if (ids.size() > 0 && SettingsPrefs.isContactRecycleBin(context)) {
        	com.chinamobile.contacts.im.contacts.cancel.ContactCache.cacheContactsById(resolver, context, ids);
        }
        ContactAccessor.getInstance().deleteContactsByDb(ids);  //存储中更新
        load(); //内存中更新
    }
    
    /**
     * Like deleteContacts, but the recycle bin also needs the recovery switch, and the storage
     * delete count is returned.
     */
    public int deleteContactsAndGetCount(ContentResolver resolver, List<Integer> ids) {
        setEnabled(false);
        ContactListView.defaultEnabled = true;
        synchronized (allContacts) {
            allContacts.removeByIds(ids); //内存中更新
            starredContacts.removeByIds(ids);
            mergedContacts.removeByIds(ids);
        }

      //移入回收站
        if (ids.size() > 0 && SettingsPrefs.isContactRecycleBin(context) &&
                SideBarPrefs.getContactRecoverySwitch(context)) {
        	com.chinamobile.contacts.im.contacts.cancel.ContactCache.cacheContactsById(resolver, context, ids);
        }
        int count = ContactAccessor.getInstance().deleteContactsByDb(ids);  //存储中更新
        load(); //内存中更新
        
        return count;
    }
    
    /**
     * Same as deleteContactsAndGetCount without load(), so the caller must trigger a reload.
     */
    public int deleteContactsFromDb(ContentResolver resolver, List<Integer> ids) {
        setEnabled(false);
        ContactListView.defaultEnabled = true;
        synchronized (allContacts) {
            allContacts.removeByIds(ids); //内存中更新
            starredContacts.removeByIds(ids);
            mergedContacts.removeByIds(ids);
        }

      //移入回收站
        if (ids.size() > 0 && SettingsPrefs.isContactRecycleBin(context) &&
                SideBarPrefs.getContactRecoverySwitch(context)) {
        	com.chinamobile.contacts.im.contacts.cancel.ContactCache.cacheContactsById(resolver, context, ids);
        }
        int count = ContactAccessor.getInstance().deleteContactsByDb(ids);  //存储中更新
        
        return count;
    }
    
    public ArrayList<?> copyContacts() {
        ContactList2 contactList = new ContactList2();
        synchronized (allContacts) {
        	contactList.assign(allContacts);
        }
        return contactList;
    }
    
    /**
     * Read under the allContacts lock because reload() and addContact change starredContacts while
     * holding it.
     */
    public int getStarredCount() {
    	synchronized (allContacts) {
    		return starredContacts.size();
    	}
    }
    
    /**
     * Starred entries come first, followed by the merged or full list according to the smart-merge
     * setting.
     */
    public ContactList2 getVisibleContacts() {
    	ContactList2 visibles = new ContactList2();
		if (SettingsPrefs.isSmartMergeOpened(App.getAppContext())) {
			synchronized (allContacts) {
				visibles.addAll(starredContacts);
				visibles.addAll(mergedContacts);
			}
		} else {
			synchronized (allContacts) {
				visibles.addAll(starredContacts);
				visibles.addAll(allContacts);
			}
		}
    	return visibles;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * volatile because ensureLoaded, beginSync and endSync may run on other threads than reload().
     */
    private volatile boolean loadedOnce = false;
    private volatile boolean syncing = false;
    private volatile boolean changedWhileSyncing = false;

    /** Starts a load on the executor unless the contacts were loaded already or a load runs. */
    public void ensureLoaded() {
        // updating is inherited from BaseCache.
        if (!loadedOnce && !updating) {
            load();
        }
    }

    /** A sync writes many contacts: provider changes are held back until endSync(). */
    public void beginSync() {
        syncing = true;
        changedWhileSyncing = false;
    }

    /** Ends beginSync(); reloads once if the provider changed meanwhile. */
    public void endSync() {
        // The flag is cleared before the replay so a change arriving during onObserved is not
        // lost.
        syncing = false;
        if (changedWhileSyncing) {
            changedWhileSyncing = false;
            onObserved(0);
        }
    }

    @Override
    public void onObserved(int actionCode) {
        // Any number of notifications during a sync collapse into one replay in endSync().
        if (syncing) {
            changedWhileSyncing = true;
            return;
        }
        super.onObserved(actionCode);
    }
    
    /**
     * Reads through getContactList(), so allContacts is copied under its lock.
     */
    public void refreshStarred() {
        starredContacts.clear();
        starredContacts.addAll(getContactList().getSharedCopies());
    }

	/**
	 * Bypasses the recycle bin. The raw contacts are deleted as a sync adapter, then listeners are
	 * notified and load() runs.
	 */
	public void deleteContactsPermanently(ContentResolver resolver,
			List<Integer> ids) {
		setEnabled(false);
		synchronized (allContacts) {
			allContacts.removeByIds(ids); // 内存中更新
			starredContacts.removeByIds(ids);
			mergedContacts.removeByIds(ids);
		}
		deleteRawContacts(resolver, ids);
		super.notifyListeners(true);
		load();
	}
	
	/**
	 * ids are used as raw contact ids. The sync-adapter flag makes the contacts provider remove
	 * the rows outright instead of only marking them deleted. A batch is applied once it holds
	 * more than 50 operations, so 120 ids run as 51, 51 and 18. A failed batch is printed and
	 * dropped, and the loop goes on.
	 */
	public static void deleteRawContacts(ContentResolver resolver, List<Integer> contactIds) {
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

		for (int i = 0; i < contactIds.size(); i++) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newDelete(toSyncAdapterUri(ContentUris.withAppendedId(
                    		ContactsContract.RawContacts.CONTENT_URI, contactIds.get(i).intValue())));
            // Yield points let the provider split a large batch across transactions.
            operationList.add(builder.withYieldAllowed(true).build());
            if (operationList.size() > 50) {
                try {
                    resolver.applyBatch(ContactsContract.AUTHORITY,
                            operationList);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    operationList.clear();
                }
            }
        }
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY,
                    operationList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            operationList.clear();
        }
	}
	
    private static Uri toSyncAdapterUri(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    /**
     * Records are bucketed by display name, and ContactUtils.isSameContact decides matches within
     * a bucket. For a match, the record with the higher id stays in the merged list with merged
     * set true. With id 7 present, a new id 9 replaces it, while a new id 5 is dropped. A record
     * without a match is added as its own entry.
     */
    private void mergeContact(List<ContactRecord2> contactList, ContactRecord2 newContact, HashMap<String, List<ContactRecord2>> mergedKeyMap) {
        String key = newContact.getName();
        
        if (mergedKeyMap.containsKey(key)) {
            boolean matchName = false;
            ContactRecord2 deletedRecord = null;
            boolean replaceRecord = false;
            List<ContactRecord2> mlist = mergedKeyMap.get(key);
            for (ContactRecord2 record : mlist) {
                if(ContactUtils.isSameContact(newContact, record)) {
                    matchName = true;
                    if(newContact.getId() > record.getId()) {
                        record.setMerged(false);
                        contactList.remove(record);
                        newContact.setMerged(true);
                        contactList.add(newContact);
                        deletedRecord = record;
                        replaceRecord = true;                        
                    } else {
                        record.setMerged(true);
                    }
                    break;
                }
            }
            if(matchName) {
                if (replaceRecord) {
                    mlist.remove(deletedRecord);
                    mlist.add(newContact);
                }
            } else {
                mlist.add(newContact);
                contactList.add(newContact);
            }
        } else {
            List<ContactRecord2> mlist = new LinkedList<ContactRecord2>();
            mlist.add(newContact);
            mergedKeyMap.put(key, mlist);
            contactList.add(newContact);
        }
    }

}
