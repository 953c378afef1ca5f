/*
 * A list of contacts that keeps two lookup caches over its positions: the uppercase first pinyin
 * letter of each letter group mapped to where that group starts, and raw contact id mapped to
 * position. sortAndCreateCache sorts with ContactComparator and rebuilds both. Any change to the
 * list contents leaves the caches on old positions until createCache runs again, and getByRawId
 * falls back to scanning when the cache size differs from the list size. Search and filter methods
 * return new ContactLists that share the same SimpleContact objects, except the starred list,
 * which holds copies.
 */
package com.chinamobile.contacts.im.contacts.data;

import android.os.SystemClock;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.contacts.utils.ContactUtils;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactList extends ArrayList<SimpleContact> {

	private static final long serialVersionUID = 1L;
	private static String TAG = "ContactList";

	private final boolean DEBUG = false;

	/**
	 * Example: sorted first letters A, A, B give {A=0, B=2}.
	 */
	private final Map<String, Integer> mIndexCache = new HashMap<String, Integer>();
	/**
	 * Duplicate raw ids collapse to their last position, which makes the cache smaller than the
	 * list and sends getByRawId to the linear scan.
	 */
	private final Map<Integer, Integer> mRawIdPositionCache = new HashMap<Integer, Integer>();
	private ContactUtils.ContactComparator mComparator = new ContactUtils.ContactComparator();
	private ContactAccessor mAccessor = ContactAccessor.getInstance();

	public ContactList() {
	}

	public void CopyFromContactList(ContactList list) {
		this.clear();
		this.addAll(list);
		mIndexCache.clear(); 
		// Copying the caches with the elements keeps the positions valid, since the order is the
		// same.
		mIndexCache.putAll(list.mIndexCache);
		mRawIdPositionCache.clear();
		mRawIdPositionCache.putAll(list.mRawIdPositionCache);
	}

	public void createCache() {
		SimpleContact pre = null; 
		clearContactIndexKey();
		mRawIdPositionCache.clear();
		mIndexCache.clear();
		for (int i = 0; i < this.size(); i++) {
			// Only type 0 contacts get index entries; because pre still advances, a letter whose
			// group begins with another type is left out of the index.
			if (isShowIndexKey(this.get(i), pre) && this.get(i).getContactType() == 0) // 为了保证列表元素和mIndexCache索引一一对应，后面添加的SimpleContact必须为普通Contact类型
				mIndexCache.put(this
						.get(i).getPinyin().getFirstLetter().toUpperCase(), i);
			pre = this.get(i);
			mRawIdPositionCache.put((int) this.get(i).getRawId(), i);
		}
	}

	// 把列表的联系人索引显示在索引条上
	private boolean isShowIndexKey(SimpleContact contact, SimpleContact pre) {
		boolean isShowIndexKey = true;
		// The first contact always starts a group; each later one starts a group when its first
		// letter differs, ignoring case, from the one before.
		if (pre == null) {
			contact.setShowIndexKey(true);
		} else {
			if (!contact.getPinyin().getFirstLetter()
					.equalsIgnoreCase(pre.getPinyin().getFirstLetter())) {
				contact.setShowIndexKey(true);
			} else {
				isShowIndexKey = false;
				contact.setShowIndexKey(false);
			}
		}
		return isShowIndexKey;
	}

	/**
	 * 查找号码与指定号码匹配的联系人
	 */
	public ContactList searchContactByNumber(String num) {
		ContactList result = new ContactList();
		try {
			if (!TextUtils.isEmpty(num)) {
				for (int i = 0; i < this.size(); i++) {
					SimpleContact contact = this.get(i);
					if (contact != null) {
						for (int j = 0; j < contact.getAddressCount(); j++) {
							String phoneNo = contact.getAddress(j).getValue();
							// A contact is added once, at its first matching address; an empty num
							// gives an empty result.
							if (CallLogQueryUtil.numberMatches(phoneNo, num)) {
								result.add(contact);
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 *  查找指定的联系人id
	 */
	public ContactList searchContactByRawId(List<Integer> rawIds) {
		long t1 = SystemClock.uptimeMillis();
		ContactList result = new ContactList();
		
		if (rawIds != null) {
			for (int i = 0; i < rawIds.size(); i++) {
				int rawId = rawIds.get(i);
				// The fast path trusts the cached positions, so this list must have been cached
				// before searching; ids that are not found are skipped.
				SimpleContact contact = getByRawIdFast(rawId);
				if (contact != null) {
					result.add(contact);
				}
			}
			// The result is sorted and gets its own caches, so the order of rawIds does not
			// matter.
			result.sortAndCreateCache();
		} 
		
		long elapsed = SystemClock.uptimeMillis() - t1;
		return result;
	}

	public void clearContactIndexKey() {
		for (int i = 0; i < this.size(); i++) {
			this.get(i).setShowIndexKey(false);
		}
	}

	public void sortAndCreateCache() {
		long t1 = SystemClock.uptimeMillis();
		sort();
		createCache();
		long elapsed = SystemClock.uptimeMillis() - t1;
	}
	
	public void sort() {
		Collections.sort(this, mComparator);
	}

	public Integer getIndexPosition(String key) {
		if (!mIndexCache.isEmpty()) {
			// Null for an unknown letter or an empty cache; callers must handle null.
			return mIndexCache.get(key);
		} else {
			return null;
		}
	}

	public void addContact(SimpleContact contact) {
		if (contact != null) { 
			ContactUtils.updateIndexKey(contact);
			SimpleContact oldContact = this.getByRawId((int) contact.getRawId());
			if (oldContact == null) {
				this.add(contact);
			} else {
				// A contact with the same raw id is updated in place instead of duplicated; either
				// way the whole list is sorted and cached again.
				oldContact.fill(contact);
			}
			sortAndCreateCache();
		}
	}

	protected void deleteContacts(List<Integer> rawIds) {
		for (int i = 0; i < rawIds.size(); i++) {
			// After the first removal the list is shorter than the cache, so the later lookups
			// here scan instead of using shifted positions.
			SimpleContact entity = this.getByRawId(rawIds.get(i));
			if (entity != null) {
				this.remove(entity);
			}
		}
		createCache();
	}

	public SimpleContact getById(int id) {
		for (SimpleContact c : this) {
			if (c.getId() == id) {
				return c;
			}
		}
		return null;
	}

	public SimpleContact getByRawId(int rawId) {
		// A size mismatch signals positions from before an add or remove, so the list is scanned
		// directly.
		if (mRawIdPositionCache == null || mRawIdPositionCache.isEmpty()
				|| (mRawIdPositionCache.size() != size())) {
			for (SimpleContact c : this) {
				if (c.getRawId() == rawId) {
					return c;
				}
			}
		} else {
			return getByRawIdFast(rawId);
		}
		return null;
	}

	private SimpleContact getByRawIdFast(int rawId) {
		Integer position = mRawIdPositionCache.get(rawId);
		// The bound check skips cached positions beyond the end of a list that has since shrunk.
		if (position != null && position < size()) {
			try {
				return this.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public ContactList getByAccountTypes(Set<String> accountTypes) {
		ContactList list = new ContactList();
		if (accountTypes == null) {
			throw new NullPointerException("accountTypes is null !");
		}
		for (int i = 0; i < this.size(); i++) {
			SimpleContact contact = this.get(i);
			for(String accountType : accountTypes){
				// Empty account types never match, and contacts without an account type are
				// skipped.
				if(!TextUtils.isEmpty(accountType) 
						&& contact != null 
						&& contact.getAccountType() != null 
						&& contact.getAccountType().equals(accountType)){
					list.add(contact);
				}
			}
		}
		return list;
	}

	public ArrayList<Integer> getAllRawId() {
		ArrayList<Integer> rawIds = new ArrayList<Integer>();
		for (SimpleContact contact : this) {
			rawIds.add((int) contact.getRawId());
		}
		return rawIds;
	}


	public ContactList getStarredContactList() {
		ContactList starredList = new ContactList();
		for (int i = 0; i < this.size(); i++) {
			SimpleContact contact = this.get(i);
			// starredList has no cache, so getByRawId scans it, skipping duplicate raw ids; copies
			// are tagged type 2 so the originals keep their type.
			if (contact.getStarred() == 1 && starredList.getByRawId((int) contact.getRawId()) == null) {
				SimpleContact starredContact = new SimpleContact();
				starredContact.fill(contact);
				starredContact.setContactType(2); // 收藏联系人的类型
				starredList.add(starredContact);
			}
		}
		return starredList; 
	}
	
	public ContactList getNormalList() {
		ContactList normalList = new ContactList();
		for (int i = 0; i < this.size(); i++) {
			SimpleContact scontact = this.get(i);
			// Only type 0 contacts are kept, as shared references rather than copies.
			if(scontact.getContactType() == 0)// 普通联系人
				normalList.add(scontact);
		}
		return normalList;
	}
}
