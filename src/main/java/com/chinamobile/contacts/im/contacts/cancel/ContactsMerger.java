/*
 * Finds contacts that look like duplicates and reports them to a ResultCallback in two passes,
 * keeping the results in shared static maps that callers read after the callback fires.
 * processDuplicateContacts gets raw contacts from the contacts provider through loadContactsByName
 * and groups them by display name, treating spaced and space-free spellings as one. It then splits
 * each group into records that share a mobile number or email with another record (rcsContactMap,
 * rcsIdMap) and the remaining name duplicates (duplicateNameMap). collectDuplicatePhones instead
 * walks the ContactCache list, groups contacts by mobile number into duplicatePhoneMap and fills
 * incompleteContactIds. The three methods that rebuild these maps are synchronized on the class,
 * and mergeDuplicateContacts runs the name pass before the phone pass.
 */
package com.chinamobile.contacts.im.contacts.cancel;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.callback.ResultCallback;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.model.ContactRecord;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsMerger {
    /**
     * Stripped mobile number to between two and ten records; each contact id appears under at most
     * one number, and the map is replaced at the end of a collectDuplicatePhones run that finishes
     * without exception.
     */
    public static HashMap<String, List<ContactRecord>> duplicatePhoneMap = new HashMap<String, List<ContactRecord>>();
    /**
     * Display name to records of that name that share no mobile number or email with another
     * same-name record; only names with at least two such records that are not in the skip-names
     * list stay.
     */
    public static HashMap<String, List<ContactRecord>> duplicateNameMap = new HashMap<String, List<ContactRecord>>();
    /**
     * Key of the form name + "-rcs-" + raw contact id, mapped to a record that shares a mobile
     * number or email with another record of the same name.
     */
    public static HashMap<String, ContactRecord> rcsContactMap = new HashMap<String, ContactRecord>();
    /**
     * Display name to the raw contact ids of its matching records, minus the id of the record
     * holding the group's photo.
     */
    public static HashMap<String, List<Long>> rcsIdMap = new HashMap<String, List<Long>>();
    /**
     * Ids, cast to int, of cached non-SIM contacts that have no phone, or that have a phone but no
     * structured-name row.
     */
    public static List<Integer> incompleteContactIds = new ArrayList<Integer>();
    public static HashMap<String, Integer> nameCountMap = new HashMap<String, Integer>();

    /**
     * Splits the skip-names preference on ":" into a list; processDuplicateContacts leaves any
     * display name found in it out of duplicateNameMap.
     */
    public static List<String> getSimAccountNames(Context context) {
        List<String> names = new ArrayList<String>();
        String skipName = SettingsPrefs.getSkipNames(context);
        String[] skips = skipName.split(":");
        for (int i = 0; i < skips.length; i++) {
            names.add(skips[i]);
        }
        return names;
    }

    /**
     * Splits the skip-numbers preference on ":" the same way; collectDuplicatePhones ignores any
     * prefix-stripped mobile number that appears in this list.
     */
    public static List<String> getLocalAccountNames(Context context) {
        List<String> names = new ArrayList<String>();
        String skipNums = SettingsPrefs.getSkipNums(context);
        String[] skips = skipNums.split(":");
        for (String skip : skips) {
            names.add(skip);
        }
        return names;
    }

    /**
     * The callback receives two onResult calls: first with the name, rcs and rcs-id maps, then
     * with duplicatePhoneMap. Both called methods take the class monitor this method already
     * holds, which is allowed because Java monitors are reentrant.
     */
    public static synchronized void mergeDuplicateContacts(Context context,
            ContentResolver cr, ResultCallback callback) {
        processDuplicateContacts(context, cr, callback);
        collectDuplicatePhones(callback);
    }

    public static synchronized void processDuplicateContacts(Context context,
            ContentResolver cr, ResultCallback callback) {
        final long startTime = System.currentTimeMillis();
        // Only the name-pass maps are cleared; duplicatePhoneMap and incompleteContactIds are left
        // to collectDuplicatePhones.
        duplicateNameMap.clear();
        rcsContactMap.clear();
        rcsIdMap.clear();
        nameCountMap.clear();

        HashMap<String, List<ContactRecord>> sameNameMap = loadContactsByName(context);
        HashMap<ContactRecord, Long> idMap = null;
        HashMap<Long, ContactRecord> percordMap = null;
        HashSet<String> numberSet = null;
        List<ContactRecord> singleList = null;
        List<Long> rcsIdList = null;
        List<String> simName = getSimAccountNames(context);
        for (String name : sameNameMap.keySet()) {
            idMap = new HashMap<ContactRecord, Long>();
            percordMap = new HashMap<Long, ContactRecord>();
            numberSet = new HashSet<String>();
            singleList = new ArrayList<ContactRecord>();
            rcsIdList = new ArrayList<Long>();
            List<ContactRecord> sameList = sameNameMap.get(name);
            // A name with a single record cannot be a duplicate.
            if (sameList.size() < 2) {
                continue;
            }
            // ContactComparator puts disabled records before enabled ones and, on a tie, invisible
            // before visible. Collections.sort is stable, so records that compare equal keep the
            // loadContactsByName order, where the record already spelled like the group name is at
            // the front.
            Collections.sort(sameList, new ContactComparator());
            ContactRecord dataPercord = null;
            ContactRecord rcsPercord = null;
            // Example: for name "Li" with records 5, 7 and 9, where 5 and 7 share a mobile number,
            // both 5 and 7 match and give rcsIdList [5, 7], while 9 alone goes to singleList; the
            // size filter below then drops "Li" from duplicateNameMap.
            for (int i = 0, size = sameList.size(); i < size; i++) {
                ContactRecord percord = sameList.get(i);
                // dataPercord ends as the last record in sorted order that carries photo bytes,
                // whether or not it matched.
                if (percord.getData() != null) {
                    dataPercord = percord;
                }
                // A record sharing a mobile number or email with any other same-name record is
                // diverted here and is never counted as a plain name duplicate.
                if (hasMatchingContact(name, sameList, percord)) {
                    rcsContactMap.put(name + "-rcs-" + percord.getId(), percord);
                    Logger2.info("-devuser-MergerContactsUtils", name + "-rcs-"
                            + percord.getId());
                    rcsIdList.add(percord.getId());
                    rcsPercord = percord;
                    continue;
                }
                idMap.put(percord, percord.getId());
                percordMap.put(percord.getId(), percord);
                singleList.add(percord);
            }
            // rcsPercord is the last rcs match, and rcs matches are never put into idMap, so
            // idMap.get returns null here and nothing is added to the list; then the photo holder's
            // id is removed if present.
            if (dataPercord != null && rcsIdList.size() > 0) {
                Long rcsId = idMap.get(rcsPercord);
                if (rcsId != null) {
                    rcsIdList.add(rcsId);
                }
                // The boxed Long selects List.remove(Object), so the id is removed by value, not
                // by index; in the example, if record 5 held the photo, rcsIdMap gets [7].
                rcsIdList.remove(Long.valueOf(dataPercord.getId()));
            }
            // singleList may still hold a single record here; such names are pruned after the
            // loop.
            if (!singleList.isEmpty() && !simName.contains(name)) {
                duplicateNameMap.put(name, singleList);
            }

            if (!rcsIdList.isEmpty()) {
                rcsIdMap.put(name, rcsIdList);
            }
        }

        // Keys are collected first and removed afterwards, because removing from duplicateNameMap
        // while iterating its entry set throws ConcurrentModificationException.
        List<Object> removeNameList = new ArrayList<Object>();
        Set<Map.Entry<String, List<ContactRecord>>> entrySet = duplicateNameMap
                .entrySet();
        for (Iterator<Map.Entry<String, List<ContactRecord>>> iterator = entrySet
                .iterator(); iterator.hasNext();) {
            Map.Entry<String, List<ContactRecord>> entry = iterator.next();
            List<ContactRecord> value = entry.getValue();
            if (value.size() <= 1) {
                removeNameList.add(entry.getKey());
            }
        }
        for (int i = 0; i < removeNameList.size(); i++) {
            duplicateNameMap.remove(removeNameList.get(i));
        }

        Logger2.error("devuser", "processDuplicateContacts over");
        if (null != callback) {
            // The callback gets the static maps themselves, which the next call of this method
            // clears and refills.
            callback.onResult(duplicateNameMap, rcsContactMap, rcsIdMap);
        }
    }

    /**
     * Compares contactRecord by identity with each other record of the same name: first its phone
     * numbers (kept in the names set by loadContactsByName) that ContactUtils.isMobileNumber
     * accepts, then its email addresses (kept in the phones set) that ContactUtils.isEmailAddress
     * accepts. The first value also held by the other record stores that other record under its
     * name-rcs-id key and returns true; empty sets or no overlap with any record give false.
     */
    private static boolean hasMatchingContact(String name,
            List<ContactRecord> sameList, ContactRecord contactRecord) {
        HashSet<String> namesSet = contactRecord.getNames();
        HashSet<String> phonesSet = contactRecord.getPhones();
        for (ContactRecord i : sameList) {
            if (contactRecord == i) {
                continue;
            }
            HashSet<String> nSet = i.getNames();
            for (String n : namesSet) {
                if (TextUtils.isEmpty(n) || !ContactUtils.isMobileNumber(n)) {
                    continue;
                }
                if (!nSet.contains(n)) {
                    continue;
                }
                addRcsEntry(name, i);
                return true;
            }

            HashSet<String> pSet = i.getPhones();
            for (String p : phonesSet) {
                if (contactRecord == i) {
                    continue;
                }
                if (TextUtils.isEmpty(p) || !ContactUtils.isEmailAddress(p)) {
                    continue;
                }
                if (!pSet.contains(p)) {
                    continue;
                } else {
                    addRcsEntry(name, i);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps the first record stored under a key, while processDuplicateContacts uses put and
     * overwrites; both build the same key format, so they fill the same entries.
     */
    private static void addRcsEntry(String name, ContactRecord i) {
        String numKey = name + "-rcs-" + i.getId();

        if (!rcsContactMap.containsKey(numKey)) {
            rcsContactMap.put(numKey, i);
        }
    }

    /**
     * Returns display name to raw-contact records. In each ContactRecord, names holds phone
     * numbers, phones holds email addresses, emails holds group-membership values, label and title
     * hold the structured name, and data holds photo bytes. Any exception during reading is
     * swallowed, so the result covers only the rows read before it.
     */
    private static HashMap<String, List<ContactRecord>> loadContactsByName(
            Context context) {
        long t1 = System.currentTimeMillis();
        String selection = null;
        HashMap<Long, ContactRecord> percordMap = new HashMap<Long, ContactRecord>();
        HashMap<HashSet<String>, List<ContactRecord>> commNumbersContactsMap = new HashMap<HashSet<String>, List<ContactRecord>>();
        HashMap<String, List<ContactRecord>> nContactsMap = new HashMap<String, List<ContactRecord>>();
        ContentResolver cr = context.getContentResolver();
        Uri uri = android.provider.ContactsContract.Data.CONTENT_URI;
        String sortOrder1 = null;
        String[] projection = {
                android.provider.ContactsContract.Data._ID,
                android.provider.ContactsContract.Data.RAW_CONTACT_ID,
                android.provider.ContactsContract.Data.MIMETYPE,
                android.provider.ContactsContract.Data.DATA1,
                android.provider.ContactsContract.Data.DATA2,
                android.provider.ContactsContract.Data.DATA3,
                android.provider.ContactsContract.Data.DATA15,
                android.provider.ContactsContract.Data.SYNC1
        };
        String[] selectionArgs1 = ContactAccessor.getSimSelectionArgs();
        // ContactAccessor's SIM clause filters raw contacts; the IN subquery lists every distinct
        // display name, and since a null never satisfies IN in SQL, raw contacts without a display
        // name are left out.
        selection = "raw_contact_id in(SELECT _id  FROM raw_contacts WHERE ("
                + ContactAccessor.getSelectionSIM(false, selectionArgs1)
                + " AND display_name in (SELECT display_name from  raw_contacts GROUP BY display_name)))";
        Cursor cur = null;
        Set<Long> rIds = null;
        StringBuilder idSb = null;
        HashMap<String, String> spaceMap = new HashMap<String, String>();

        try {
            // API 20 and below read Data rows in one query with a raw_contacts subselect; newer
            // releases first fetch matching ids from RawContacts, then read Data rows for those
            // ids.
            if (Build.VERSION.SDK_INT <= 20) {
                cur = cr.query(uri, projection, selection, selectionArgs1,
                        sortOrder1);
            } else {

                selection = ContactAccessor.getSelectionSIM(false,
                        selectionArgs1)
                        + " AND display_name in (SELECT display_name from  raw_contacts GROUP BY display_name)";

                Logger2.error("MergerContactsManager", "SELECTION:" + selection);
                uri = ContactsContract.RawContacts.CONTENT_URI;
                String[] projections = { ContactsContract.RawContacts._ID };
                cur = cr.query(uri, projections, selection, selectionArgs1,
                        null);

                if (cur != null && cur.moveToFirst()) {
                    // 判断是否为VIVO
                    if (ApplicationUtils2.isVivoDevice()) {
                        // When isVivoDevice() returns true, the ids are collected into rIds and
                        // the whole Data table is queried with no selection; the row loop below
                        // then skips every row whose raw contact is not in rIds.
                        do {
                            long rid = cur.getLong(0);
                            if (rIds == null) {
                                rIds = new HashSet<Long>();
                            }
                            rIds.add(rid);
                        } while (cur.moveToNext());

                        cur.close();
                        cur = null;
                        uri = android.provider.ContactsContract.Data.CONTENT_URI;
                        cur = cr.query(uri, projection, null, null, null);

                    } else {
                        // Otherwise the ids become a comma list for an IN selection, e.g. 3, 8, 12
                        // give "3,8,12," and the substring cuts the trailing comma.
                        do {
                            long rid = cur.getLong(0);
                            if (idSb == null) {
                                idSb = new StringBuilder();
                            }
                            idSb.append(rid + ",");
                        } while (cur.moveToNext());

                        String sb = null;
                        if (idSb != null)
                            sb = idSb.substring(0, idSb.length() - 1);

                        cur.close();
                        cur = null;
                        if (!TextUtils.isEmpty(sb)) {
                            uri = android.provider.ContactsContract.Data.CONTENT_URI;
                            String strSB = " raw_contact_id in (" + sb + " )";
                            cur = cr.query(uri, projection, strSB, null, null);
                        }
                    }

                }
            }

            // Data has several rows per raw contact, so percordMap keeps one ContactRecord per raw
            // contact id, and each later row adds to the record made by the first.
            if (cur != null && cur.moveToFirst()) {
                do {
                    long rid = cur
                            .getLong(cur
                                    .getColumnIndex(android.provider.ContactsContract.Data.RAW_CONTACT_ID));
                    if (rIds != null && !rIds.contains(rid)) {
                        continue;
                    }
                    ContactRecord percord = null;

                    if (percordMap.containsKey(rid)) {
                        percord = percordMap.get(rid);
                    } else {
                        percord = new ContactRecord();
                        HashSet<String> names = new HashSet<String>();
                        HashSet<String> phones = new HashSet<String>();
                        HashSet<String> emails = new HashSet<String>();
                        percord.setNames(names);
                        percord.setPhones(phones);
                        percord.setEmails(emails);
                        percordMap.put(rid, percord);
                    }
                    percord.setId(rid);

                    int data1_index = cur
                            .getColumnIndex(android.provider.ContactsContract.Data.DATA1);
                    String mimeType = cur
                            .getString(cur
                                    .getColumnIndex(android.provider.ContactsContract.Data.MIMETYPE));
                    if (mimeType
                            .equals(android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                        if (cur.getString(data1_index) != null) {
                            // spaceMap maps a name with its spaces removed to the spelling its
                            // group will use: a space-free spelling always takes the entry, a
                            // spaced spelling only fills an empty key. Example: "Li Ming" then
                            // "LiMing" leaves {"LiMing" to "LiMing"}; "Li Ming" alone leaves
                            // {"LiMing" to "Li Ming"}.
                            if (!cur.getString(data1_index).contains(" ")
                                    && (spaceMap.get(cur.getString(data1_index)) == null || !spaceMap
                                            .get(cur.getString(data1_index))
                                            .equals(cur.getString(data1_index)))) {

                                spaceMap.put(cur.getString(data1_index),
                                        cur.getString(data1_index));

                            } else if (cur.getString(data1_index).contains(" ")
                                    && spaceMap.get(cur.getString(data1_index)
                                            .replace(" ", "")) == null) {

                                spaceMap.put(cur.getString(data1_index)
                                        .replace(" ", ""),
                                        cur.getString(data1_index));
                            }
                            // label is set only for a non-null name but title always, so a later
                            // name row with a null DATA1 clears the title and leaves the label.
                            percord.setLabel(cur.getString(data1_index));
                        }
                        percord.setTitle(cur.getString(data1_index));
                    } else if (mimeType
                            .equals(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {

                        if (cur.getString(data1_index) != null) {
                            // Dashes and spaces are removed and the leading part whose length
                            // PhoneNumbers.getPrefixLength reports is cut off before the number
                            // goes into the names set.
                            String phone = cur.getString(data1_index)
                                    .replace("-", "").replace(" ", "");
                            int prefixLength = PhoneNumbers
                                    .getPrefixLength(phone);
                            percord.getNames().add(
                                    phone.substring(prefixLength, phone.length()));
                        }

                    } else if (mimeType
                            .equals(android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                        if (cur.getString(data1_index) != null) {
                            // Email addresses go into the phones set; hasMatchingContact reads
                            // them from there.
                            percord.getPhones().add(cur.getString(data1_index));
                        }

                    } else if (mimeType
                            .equals(android.provider.ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)) {
                        if (cur.getString(data1_index) != null) {
                            percord.getEmails().add(cur.getString(data1_index));
                        }

                    } else if (mimeType
                            .equals(android.provider.ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                        // processDuplicateContacts treats any record whose data is non-null as the
                        // photo holder of its name group.
                        percord.setType(1);
                        percord.setData(cur
                                .getBlob(cur
                                        .getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Photo.PHOTO)));
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            // Runs on success and failure alike, so the cursor is always handed to closeCursor.
            ApplicationUtils2.closeCursor(cur);
            if (rIds != null) {
                rIds.clear();
            }
            if (idSb != null) {
                idSb.setLength(0);
            }

        }

        // Groups records by their whole set of phone numbers; HashSet equality compares contents,
        // so records with identical numbers share one list.
        for (Long id : percordMap.keySet()) {
            ContactRecord c = percordMap.get(id);
            HashSet<String> names = c.getNames();
            if (names != null && names.size() > 0) {
                List<ContactRecord> list = commNumbersContactsMap.get(names);
                if (list == null) {
                    list = new ArrayList<ContactRecord>();
                    list.add(c);
                    commNumbersContactsMap.put(c.getNames(), list);
                } else {
                    list.add(c);
                }
            }
        }
        for (Long id : percordMap.keySet()) {
            boolean isEpticPercord = false;
            ContactRecord contactRecord = percordMap.get(id);
            String name = contactRecord.getLabel();
            // Records with no structured name never reach the result map, because this branch
            // always ends with continue.
            if (TextUtils.isEmpty(name)) {
                HashSet<String> names = contactRecord.getNames();
                if (names != null && names.size() > 0) {
                    List<ContactRecord> list = commNumbersContactsMap
                            .get(names);
                    if (list != null && list.size() > 1) {
                        for (ContactRecord complate : list) {
                            String label = complate.getLabel();
                            if (TextUtils.isEmpty(label)) {
                                continue;
                            } else {
                                label = complate.getLabel();
                                break;
                            }
                        }
                    }
                }
                continue;
            }
            // The record is relabelled with its group spelling from spaceMap, and a record already
            // spelled that way is flagged so it goes to the front of the list. Example: "Li Ming"
            // (id 3) and "LiMing" (id 4) both end under "LiMing" as [4, 3].
            if (spaceMap.get(name.replace(" ", "")) != null) {

                String nameWithoutSpace = spaceMap.get(name.replace(" ", ""));

                if (name.equals(spaceMap.get(name.replace(" ", "")))) {
                    isEpticPercord = true;
                } else {
                    name = nameWithoutSpace;
                }

                contactRecord.setLabel(name);
                contactRecord.setTitle(name);
            }
            if (nContactsMap.containsKey(name)) {
                List<ContactRecord> list = nContactsMap.get(name);
                if (isEpticPercord) {

                    list.add(0, contactRecord);
                } else {
                    list.add(contactRecord);
                }
            } else {
                List<ContactRecord> list = new ArrayList<ContactRecord>();
                list.add(contactRecord);
                nContactsMap.put(name, list);
            }
        }
        long t2 = System.currentTimeMillis();
        return nContactsMap;
    }

    /**
     * Returns the ids of non-SIM contacts in the cached list for which Data holds a StructuredName
     * row, using each id as raw_contact_id; collectDuplicatePhones marks contacts with phones but
     * absent from this set as incomplete.
     */
    private static Set<Long> getEmptyNameContactIds(
            ContactList2 totalContactsList) {
        Set<Long> tmpList = new HashSet<Long>();

        ContentResolver cr = App.getAppContext().getContentResolver();
        Cursor cursor = null;
        String uriString;
        List<Long> idList = new ArrayList<Long>();
        StringBuilder currentIds = new StringBuilder();
        for (int i = 0; i < totalContactsList.size(); i++) {
            ContactRecord2 contactRecord2 = totalContactsList.get(i);
            if (contactRecord2 != null
                    && !"ACCOUNT_SIM_CONTACT".equals(contactRecord2.getAccountType())
                    && !idList.contains(contactRecord2.getId())) {
                idList.add(contactRecord2.getId());
            }
        }

        // query the name rows in batches of 100 raw contact ids
        int num = 0;
        for (int i = 0; i < idList.size(); i++) {
            // Once a batch holds 100 ids, the next id triggers the query for those 100 and starts
            // a new batch with itself; with 250 ids this loop queries 100 and 100, and the block
            // after the loop queries the last 50.
            if (num < 100) {
                if (currentIds.length() < 1) {
                    currentIds.append(idList.get(i));
                } else {
                    currentIds.append("," + idList.get(i));
                }
                num++;
            } else {
                try {
                    uriString = "raw_contact_id in ("
                            + currentIds.toString()
                            + ")  and mimetype=\""
                            + android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                            + "\"";
                    cursor = cr.query(
                            android.provider.ContactsContract.Data.CONTENT_URI,
                            new String[] { "raw_contact_id" }, uriString,
                            null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            long rawId = cursor
                                    .getLong(cursor
                                            .getColumnIndex(android.provider.ContactsContract.Data.RAW_CONTACT_ID));
                            if (!tmpList.contains(rawId)) {
                                tmpList.add(rawId);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.info("devtest",
                            "client getEmptyNameList e=" + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
                currentIds.delete(0, currentIds.length());
                currentIds.append(idList.get(i));
                num = 1;
            }

        }

        // Queries the last, possibly partial batch, which the loop above never sends.
        if (currentIds.length() > 0) {
            try {
                uriString = "raw_contact_id in (" + currentIds.toString()
                        + ")  and mimetype=\""
                        + android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                        + "\"";
                cursor = cr.query(
                        android.provider.ContactsContract.Data.CONTENT_URI,
                        new String[] { "raw_contact_id" }, uriString, null,
                        null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        long rawId = cursor
                                .getLong(cursor
                                        .getColumnIndex(android.provider.ContactsContract.Data.RAW_CONTACT_ID));
                        if (!tmpList.contains(rawId)) {
                            tmpList.add(rawId);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.info("devtest",
                        "client getEmptyNameList e2=" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }

        }

        return tmpList;
    }

    /**
     * Ascending order: disabled records before enabled ones, then invisible before visible; every
     * other pair compares equal and keeps its order under the stable Collections.sort.
     */
    public static class ContactComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareContacts((ContactRecord) o1, (ContactRecord) o2);
        }

        public int compareContacts(ContactRecord c1, ContactRecord c2) {
            int result = 0;

            if (c1.isEnabled() && !c2.isEnabled()) {
                result = 1;
            } else if (!c1.isEnabled() && c2.isEnabled()) {
                result = -1;
            }

            if (result == 0) {
                if (c1.isVisible() && !c2.isVisible()) {
                    result = 1;
                } else if (!c1.isVisible() && c2.isVisible()) {
                    result = -1;
                }
            }

            return result;
        }
    }

    /**
     * Works from the in-memory ContactCache list rather than the provider, fills
     * incompleteContactIds and publishes into duplicatePhoneMap before calling back.
     */
    public static synchronized void collectDuplicatePhones(ResultCallback callback) {
        Logger2.error("devuser", "start" + callback);

        HashMap<String, List<ContactRecord>> duplicatedPhoneMap = new HashMap<String, List<ContactRecord>>();
        Context context = App.getAppContext();
        List<String> localAccountNames = getLocalAccountNames(context);

        incompleteContactIds.clear();
        try {

            ContactList2 totalContactsList = ContactCache.getInstance()
                    .getContactList();

            // Holds the ids that do have a structured-name row.
            Set<Long> emptyNameSet = getEmptyNameContactIds(totalContactsList);
            if (totalContactsList != null) {
                for (ContactRecord2 contactRecord : totalContactsList) {
                    if ("ACCOUNT_SIM_CONTACT".equals(contactRecord
                            .getAccountType())) {
                        continue;
                    }
                    List<ActivatableItem> activatableItems = contactRecord
                            .getPhones();
                    // A contact with no phones is incomplete; the loop below then adds nothing for
                    // it.
                    if (activatableItems.size() == 0) {
                        int contactId = (int) contactRecord.getId();
                        incompleteContactIds.add(Integer.valueOf(contactId));
                    }

                    for (ActivatableItem activatableItem : activatableItems) {
                        String key = activatableItem.getValue();
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }

                        String value = activatableItem.getValue();

                        String phone = value;
                        int prefixLength = PhoneNumbers
                                .getPrefixLength(phone);
                        // The map key is the prefix-stripped number, while the mobile test below
                        // uses the unstripped value.
                        phone = phone.substring(prefixLength, phone.length());

                        int contactId = (int) contactRecord.getId();
                        // A contact with a non-empty phone but no name row is added once; the int
                        // is boxed to Integer, matching the list's type, so contains finds earlier
                        // entries.
                        if (emptyNameSet.contains(contactRecord.getId())
                                || incompleteContactIds.contains(contactId)) {
                        } else {
                            incompleteContactIds.add(Integer.valueOf(contactId));
                        }
                        // Example: two cached contacts holding the same mobile number give one key
                        // whose list has two new records built by toContactInfo.
                        if (ContactUtils.isMobileNumber(key)
                                && !localAccountNames.contains(phone)) {
                            List<ContactRecord> list = null;
                            if (duplicatedPhoneMap.containsKey(phone))
                                list = duplicatedPhoneMap.get(phone);
                            else {
                                list = new ArrayList<ContactRecord>();
                                duplicatedPhoneMap.put(phone, list);
                            }
                            ContactRecord pu = toContactInfo(contactRecord);
                            list.add(pu);
                        }

                    }
                }
            }
            // This id set is shared across all keys, so an id seen under an earlier key is removed
            // from later lists and each contact stays in at most one kept group; which group keeps
            // it follows HashMap iteration order.
            HashSet<Long> set = new HashSet<Long>();
            // Iterates over a copy of the keys so entries can be removed from duplicatedPhoneMap
            // inside the loop.
            for (String key : new ArrayList<String>(duplicatedPhoneMap.keySet())) {

                List<ContactRecord> cl = duplicatedPhoneMap.get(key);
                // Single-record groups and groups larger than ten are dropped, and their ids are
                // not added to the shared set.
                if (cl.size() > 10 || cl.size() <= 1) {
                    duplicatedPhoneMap.remove(key);
                } else {
                    for (int i = 0; i < cl.size(); i = i + 1) {
                        if (!set.add(cl.get(i).getId())) {
                            cl.remove(i);
                            // Stepping back revisits the index that now holds the next element
                            // after the removal.
                            i--;
                        }
                    }
                    // Removing repeated ids can shrink a group to one, so the size is checked
                    // again.
                    if (cl.size() <= 1) {
                        duplicatedPhoneMap.remove(key);
                    } else {
                        Collections.sort(duplicatedPhoneMap.get(key),
                                new ContactItemComparator());
                    }
                }
            }
            // Replaced only after the loop completes; if anything above throws, duplicatePhoneMap
            // keeps the previous run's content and the callback below still receives it.
            duplicatePhoneMap.clear();

            duplicatePhoneMap.putAll(duplicatedPhoneMap);

            if (null != emptyNameSet) {
                emptyNameSet.clear();
                emptyNameSet = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("============", "mid" + e);
        }

        Logger2.error("============", "end");

        Logger2.error("devuser", "duplicatedPhoneMap.size()"
                + duplicatedPhoneMap.size());
        Logger2.error("devuser", "资料不全" + incompleteContactIds.size());

        if (null != callback) {
            callback.onResult(duplicatePhoneMap);
        }

    }

    /**
     * Builds a new ContactRecord from a cached ContactRecord2, using the display name as label and
     * title and the id as is. members gets one Contact.getTmp entry per phone value.
     */
    public static ContactRecord toContactInfo(ContactRecord2 contactInfo2) {
        ContactRecord contactInfo = new ContactRecord();
        contactInfo.setLabel(contactInfo2.getDisplayName());
        contactInfo.setId(contactInfo2.getId());
        contactInfo.setTitle(contactInfo2.getDisplayName());
        contactInfo.setLabel(contactInfo2.getDisplayName());
        List<ActivatableItem> activatableItems = contactInfo2
                .getPhones();
        HashSet<Contact> members = new HashSet<Contact>();
        for (ActivatableItem activatableItem : activatableItems) {
            Contact c = Contact.getTmp(activatableItem.getValue());
            members.add(c);
        }
        contactInfo.setMembers(members);
        return contactInfo;
    }

}
