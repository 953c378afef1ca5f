/*
 * A sortable list of ContactRecord2 with two lookup maps: contact id to position, and upper-cased
 * name to the first position of its section. The maps hold only after sortAndIndex or
 * rebuildIndex. addContact and removeByIds rebuild them, while the inherited ArrayList add and
 * remove do not. Query methods return new lists that hold the same record objects, except
 * getSharedCopies, which copies starred records. Phone numbers are compared with
 * CallLogQueryUtil.numberMatches.
 */
package com.chinamobile.contacts.im.contacts.cache;

import android.os.SystemClock;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.cancel.ContactUtils;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ContactList2 extends ArrayList<ContactRecord2>{
    
    private static String TAG = "ContactList";
    private static final long serialVersionUID = 1L;
    private final boolean readOnly;
    /**
     * Keyed by upper-cased name and filled only for kind 0 records that start a section, so each
     * entry points at that section's first row.
     */
    private final ConcurrentHashMap<String, Integer> nameIndex = new ConcurrentHashMap<String, Integer>();
    /**
     * Maps the contact id, narrowed to int, to its position; a later record with the same id
     * overwrites the earlier position.
     */
    private final ConcurrentHashMap<Integer, Integer> idIndex = new ConcurrentHashMap<Integer, Integer>();
    private ContactUtils.ContactComparator comparator;
    private ContactAccessor accessor;
    
    public ContactList2(){
        super();
        this.readOnly = false;
        comparator = new ContactUtils.ContactComparator();
        accessor = ContactAccessor.getInstance();
    }
    
    /**
     * Copies the items and both maps from newData, so lookups follow newData's order without
     * sorting again; the record objects themselves are shared.
     */
    public void assign(ContactList2 newData) {
        clear();
        addAll(newData);
        nameIndex.clear();
        nameIndex.putAll(newData.nameIndex);
        idIndex.clear();
        idIndex.putAll(newData.idIndex);
    }
    
    public void rebuildIndex() {
        // Flags are cleared first because the kind 2 to kind 0 path in isNewSection does not write
        // a flag. Null rows are skipped and get no index entry.
        clearFlags();
        idIndex.clear();
        nameIndex.clear();
        ContactRecord2 previous = null;
        for (int i = 0; i < this.size(); i++) {
            if (get(i) == null) {
                continue;
            }
            if (isNewSection(get(i), previous)) {
                if (get(i).getKind() == 0 && get(i).getName() != null) {
                    nameIndex.put(
                            get(i).getName().toUpperCase(),
                            Integer.valueOf(i));
                }
            }
            previous = get(i);
            // Every non-null row is indexed by id, so idIndex.size() equals size() only when there
            // are no null rows and no repeated ids; getById depends on this.
            idIndex.put(Integer.valueOf((int) get(i).getId()), Integer.valueOf(i));
        }
    }
    
    /**
     * Decides whether cr starts a new section and records it on cr. The first row always starts
     * one, and so does a kind 0 row after a kind 2 row, though its flag is left cleared. Otherwise
     * a case-insensitive name change starts a section, so names "A", "a", "B" give true, false,
     * true. Without a name on either side the result is false.
     */
    private boolean isNewSection(ContactRecord2 cr, ContactRecord2 previous) {

        if (previous == null) {
            cr.setSectionStart(true);
            return true;
        }

        if (previous.getKind() == 2
                && cr.getKind() == 0) {

            return true;
        }

        if (cr != null && cr.getName() != null && cr.getName() != null
                && previous.getName() != null && previous.getName() != null) {
            if (!cr.getName().equalsIgnoreCase(previous.getName())) {
                cr.setSectionStart(true);
                return true;
            }
        }
        cr.setSectionStart(false);
        return false;
    }
    
    /**
     * Collects records that have at least one matching address, each added once thanks to the
     * break. An empty key or an exception returns what was gathered so far, unsorted and
     * unindexed.
     */
    public ContactList2 filterByNumber(String key) {

        ContactList2 list = new ContactList2();
        try {
            if (!TextUtils.isEmpty(key)) {
                for (int i = 0; i < size(); i++) {
                    ContactRecord2 cr = get(i);
                    if (cr == null) {
                        continue;
                    }
                    for (int j = 0; j < cr.getAddressCount(); j++) {
                        if (CallLogQueryUtil.numberMatches(cr
                                .getAddress(j).getValue(), key)) {
                            list.add(cr);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
    
    /**
     * The break leaves only the inner loop, so the scan goes on and returns the position of the
     * last matching record, or -1 when none matches or the number is empty.
     */
    public int indexOfNumber(String number) {
        int index = -1;
        try {
            if (!TextUtils.isEmpty(number)) {
                for (int i = 0; i < size(); i++) {
                    ContactRecord2 cr = get(i);
                    if (cr == null) {
                        continue;
                    }
                    for (int j = 0; j < cr.getAddressCount(); j++) {
                        if (CallLogQueryUtil.numberMatches(cr
                                .getAddress(j).getValue(), number)) {
                            index = i;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.info("gyptest", "searchContactIndexByNumber:" + number + "," + index);

        return index;
    }
    
    /**
     * Reads through idIndex only, so this list must already be indexed. Unknown ids are skipped,
     * and the result is sorted and indexed again, so the input order is not kept.
     */
    public ContactList2 getByIds(List<Integer> contactIds) {
        SystemClock.uptimeMillis();
        ContactList2 newList = new ContactList2();
        if (contactIds != null) {
            for (int i = 0; i < contactIds.size(); i++) {
                ContactRecord2 cr = getCached(contactIds.get(i));
                if (cr != null) {
                    newList.add(cr);
                }
            }
            newList.sortAndIndex();
        }
        SystemClock.uptimeMillis();

        return newList;
    }
    
    public void clearFlags() {

        for (int i = 0; i < size(); i++) {
            if (get(i) == null) {
                continue;
            }
            get(i).setSectionStart(false);
        }
    }
    
    public void sortAndIndex() {
        long timeA = SystemClock.uptimeMillis();
        sort();
        rebuildIndex();
        long timeB = SystemClock.uptimeMillis();
    }
    
    public void sort(){
        Collections.sort(this, comparator);
    }
    
    /**
     * The name must be upper-cased to match the keys. Returns null when nothing is found or the
     * map is empty.
     */
    public Integer indexOfName(String name) {
        if (!nameIndex.isEmpty()) {
            return this.nameIndex.get(name);
        }
        return null;
    }
    
    /**
     * A record with the same id is updated in place; otherwise the contact is appended. Either way
     * the whole list is sorted and indexed again, a full sort on every call.
     */
    public void addContact(ContactRecord2 contact) {
        if (contact == null) {
            return;
        }
        ContactUtils.normalizeSectionIndex(contact);
        ContactRecord2 existing = getById((int) contact.getId());
        if (existing == null) {
            this.add(contact);
        } else {
            existing.copyFrom(contact);
        }
        sortAndIndex();
    }
    
    /**
     * Removal shifts positions, so the maps are rebuilt; no sort is needed because removal keeps
     * the order.
     */
    protected void removeByIds(List<Integer> ids) {
        for (int i = 0; i < ids.size(); i++) {
            ContactRecord2 cr = getById(ids.get(i));
            if (cr != null) {
                remove(cr);
            }
        }
        rebuildIndex();
    }
    
    public ContactRecord2 findByRawId(int id) {
        for (ContactRecord2 r : this) {
            // Linear scan, since raw ids have no index.
            if (r.getRawId() == id) {
                return r;
            }
        }
        return null;
    }
    
    public ContactRecord2 getById(int id) {
        // The map is used only when it covers every row. For example, after a plain add() it is
        // smaller than size(), so the linear scan runs instead.
        if (idIndex != null && !idIndex.isEmpty() && idIndex.size() == this.size()) { 
            return getCached(id);
        }
        for (ContactRecord2 r : this) {
            if (r.getId() == id) {
                return r;
            }
        }
        
        return null;
    }
    
    private ContactRecord2 getCached(int id) {
        try {
            Integer index = this.idIndex.get(id);
            // The bound check stops positions left stale by unindexed changes from throwing.
            if (index != null && index < this.size()){
                ContactRecord2 record = get(index);
                return record;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public ArrayList<Integer> getIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (ContactRecord2 r : this) {
            ids.add((int) r.getId());
        }
        return ids;
    }
    
    /**
     * Makes a kind 2 copy of each starred record, one per id, and leaves the originals untouched.
     * The result is neither sorted nor indexed, so newList.getById falls back to a scan.
     */
    public ContactList2 getSharedCopies() {
        ContactList2 newList = new ContactList2();
        for (int i = 0; i < size(); i++) {
            ContactRecord2 org = get(i);
            if (org == null) {
                continue;
            }
            if(org.isStarred()){
                if (newList.getById((int) org.getId()) == null) {
                    ContactRecord2 cr = new ContactRecord2();
                    cr.copyFrom(org);
                    cr.setKind(2);
                    newList.add(cr);
                    
                }
            }
            
        }
        return newList;
    }
    
    /**
     * Keeps only kind 0 records, which drops the kind 2 starred copies; the result is not indexed.
     */
    public ContactList2 getActiveContacts(){
        ContactList2 contacts = new ContactList2();
        try {
            for(int i = 0; i < size() ; i++){
                ContactRecord2 cr = get(i);
                if(cr == null){
                    continue;
                }
                if(cr.getKind() == 0){
                    contacts.add(cr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contacts;
    }

    public ContactList2 getContactsByIds(List<Integer> contactIds) {
        return getByIds(contactIds);
    }

    public ContactList2 filterByIds(List<Integer> contactIds) {
        return getByIds(contactIds);
    }

    public ContactRecord2 findById(int id) {
        return getById(id);
    }

    /**
     * Each raw id is found by a linear scan; the result is then sorted and indexed.
     */
    public ContactList2 getContactsByRawIds(List<Integer> rawIds) {
        ContactList2 newList = new ContactList2();
        if (rawIds != null) {
            for (Integer rawId : rawIds) {
                ContactRecord2 cr = findByRawId(rawId);
                if (cr != null) {
                    newList.add(cr);
                }
            }
            newList.sortAndIndex();
        }
        return newList;
    }
}
