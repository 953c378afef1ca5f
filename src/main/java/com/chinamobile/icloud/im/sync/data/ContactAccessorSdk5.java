/*
 * Reads and writes the device contacts provider for a contact sync engine, and keeps a separate
 * sync-state table that maps each raw contact to a server id and to the raw contact version that
 * was last synced. A sync run first sorts raw contacts against that table into new, changed,
 * unchanged and gone, loading full contact data through a manufacturer-specific
 * ContactDataHandler. Server changes are then applied in batches through BatchOperation and
 * ContactWriter. Finally, updateStates rewrites the state rows and snapshots every group's
 * version. On the next run checkGroupState compares against that snapshot and zeroes the state
 * versions of members of changed groups, so they are reported again. Long loops poll
 * ContactSyncManager for cancellation and report progress through it.
 */
package com.chinamobile.icloud.im.sync.data;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.icloud.im.monitor.mode.MethodLogInfo;
import com.chinamobile.icloud.im.monitor.signing.DeviceInfo;
import com.chinamobile.icloud.im.monitor.signing.TimeUtils;
import com.chinamobile.icloud.im.sync.contact.BatchOperation;
import com.chinamobile.icloud.im.sync.contact.ContactDataHandler;
import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.chinamobile.icloud.im.sync.contact.ContactWriter;
import com.chinamobile.icloud.im.sync.contact.HandlerFactory;
import com.chinamobile.icloud.im.sync.contact.SyncChangeSet;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.SyncAction;
import com.chinamobile.icloud.im.sync.model.SyncChange;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.icloud.im.sync.model.SyncStamp;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.provider.SyncStateContract;
import com.chinamobile.icloud.im.sync.provider.SyncStateContract.GroupStateColumns;
import com.chinamobile.icloud.im.sync.provider.SyncStateContract.SyncStateColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Data access over ContactsContract raw contacts, data rows and groups. Several methods build IN
 * or NOT IN clauses with builderSelection and join them to the filter from getSelectionSIM, whose
 * arguments come from getSimSelectionArgs. The selection text and its argument array must stay in
 * step, because the provider binds the arguments to the ? placeholders in order.
 */
public class ContactAccessorSdk5 extends ContactAccessor {
    /**
     * Recognizes single raw contact uris under the contacts authority. updateContacts uses it to
     * pick the raw contact insert results out of the uris a batch returns.
     */
    private static UriMatcher macher = new UriMatcher(UriMatcher.NO_MATCH);

    HashMap<Long, SyncChange> map;

    static {
        // Match code 0 is the value updateContacts tests for. Any other uri, such as a data row
        // uri from the same batch, yields NO_MATCH, which is -1.
        macher.addURI(ContactsContract.AUTHORITY, "raw_contacts/#", 0);
    }

    @Override
    public List<VCardContact> getDirtyContacts(ContentResolver resolver) {
        List<VCardContact> contacts = new ArrayList<VCardContact>();
        // The columns are read by position below (0 id, 1 source id, 2 dirty, 3 deleted, 4
        // version), so the order of this projection must not change. Only the account type is
        // looked up by name.
        String[] columns = new String[] { RawContacts._ID,
                RawContacts.SOURCE_ID, RawContacts.DIRTY, RawContacts.DELETED,
                RawContacts.VERSION, RawContacts.ACCOUNT_TYPE,
                RawContacts.ACCOUNT_NAME };
        String[] selectionArgs = getSimSelectionArgs();
        Uri rawContactUri = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
                        "true").build();
        Cursor cursor = resolver.query(RawContacts.CONTENT_URI, columns,
                getSelectionSIM(isMeiZu(), getSimSelectionArgs()),
                selectionArgs, null);
        int column_index = 0;
        int count = 0;
        List<VCardContact> delContacts = new ArrayList<VCardContact>();
        if (cursor != null && cursor.moveToFirst()) {
            int columnAccountType = cursor
                    .getColumnIndex(RawContacts.ACCOUNT_TYPE);
            count = cursor.getCount();
            do {
                long id = cursor.getLong(0);
                long sourceId = cursor.getLong(1);
                int dirty = cursor.getInt(2);
                int delete = cursor.getInt(3);
                long version = cursor.getLong(4);
                String accountType = cursor.getString(columnAccountType);
                // A deleted row is not read from its data rows; only its ids and the deleted and
                // dirty flags are set.
                if (delete == 1) {
                    VCardContact vCardContact = new VCardContact();
                    vCardContact.setContactId(id);
                    vCardContact.setServerContactId(sourceId);
                    vCardContact.setDeleted(true);
                    vCardContact.setDirty(true);
                    delContacts.add(vCardContact);
                } else {
                    VCardContact contact = getRawContact(resolver, id);
                    if (contact != null) {
                        contact.setContactId(id);
                        contacts.add(contact);
                        column_index++;
                        // Progress code 16 fires on the 1st, 11th, 21st and so on loaded contact.
                        // For example, with 35 loaded contacts it fires at 1, 11, 21 and 31, each
                        // time against the cursor's total row count.
                        if ((column_index - 1) % 10 == 0) {
                            ContactSyncManager.getInstance().notifyProgress(
                                    16, column_index, count);
                        }
                    }
                }
            } while (cursor.moveToNext() && !ContactSyncManager.isSyncCancelled());
        }
        closeCursor(cursor);
        return contacts;
    }

    /**
     * Runs the same query and filter as getDirtyContacts but returns only the ids, one slot per
     * cursor row in cursor order. Returns null when the query yields no rows. If the sync is
     * cancelled mid-walk, the remaining slots stay 0, just as the slots of deleted rows do, so a
     * caller sees zeros in both cases.
     */
    public long[] getDirtyContactsIds(ContentResolver resolver) {
        long[] ids = null;
        String[] columns = new String[] { RawContacts._ID,
                RawContacts.SOURCE_ID, RawContacts.DIRTY, RawContacts.DELETED,
                RawContacts.VERSION, RawContacts.ACCOUNT_TYPE,
                RawContacts.ACCOUNT_NAME };
        String[] selectionArgs = getSimSelectionArgs();
        Uri rawContactUri = RawContacts.CONTENT_URI
                .buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
                        "true").build();
        Cursor cursor = resolver.query(RawContacts.CONTENT_URI, columns,
                getSelectionSIM(isMeiZu(), getSimSelectionArgs()),
                selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnAccountType = cursor
                    .getColumnIndex(RawContacts.ACCOUNT_TYPE);
            ids = new long[cursor.getCount()];
            int i = 0;
            do {
                long id = cursor.getLong(0);
                long sourceId = cursor.getLong(1);
                int dirty = cursor.getInt(2);
                int delete = cursor.getInt(3);
                long version = cursor.getLong(4);
                String accountType = cursor.getString(columnAccountType);
                // Deleted rows keep their slot with id 0
                if (delete != 1) {
                    ids[i] = id;
                }
                i++;
            } while (cursor.moveToNext() && !ContactSyncManager.isSyncCancelled());
        }

        closeCursor(cursor);
        return ids;
    }

    @Override
    public VCardContact getRawContact(ContentResolver resolver, long id) {
        // Delegates to loadContact, which builds the contact through the manufacturer's handler.
        return loadContact(resolver, id);
    }

    /**
     * Loads full data for a list of raw contacts with one Data query rather than one query per
     * contact. Rows are grouped by raw_contact_id in a Hashtable: each contact is created on its
     * first row, and later rows are fed to the same object. The result lists contacts in the order
     * their first data row appears, followed by empty contacts for requested ids that had no
     * matching rows. An empty id list returns an empty list without any query.
     */
    public List<VCardContact> loadContactsByIds(ContentResolver resolver,
                                                List<Long> ids) {
        List<VCardContact> contacts = new ArrayList<VCardContact>();
        long start = System.currentTimeMillis();
        Uri uri = Data.CONTENT_URI;
        if (ids.size() > 0) {
            String selection = null;
            String[] selectionAgrs = getSimSelectionArgs();
            selection = getSelectionSIMNoDeleted(false, selectionAgrs);
            StringBuffer sb = new StringBuffer();
            sb.setLength(0);
            // Builds a comma list such as "5,8,12"; the trailing comma is cut right after the
            // loop.
            for (int i = 0; i < ids.size(); i++) {
                sb.append(ids.get(i));
                sb.append(",");
            }
            if (sb.toString().endsWith(",")) {
                sb.delete(sb.length() - 1, sb.length());
            }
            sb.delete(sb.length(), sb.length());
            // The ids are written into the SQL text, not bound, for example "... and
            // raw_contact_id in (5,8,12)". Only the filter's own placeholders take selectionAgrs.
            selection = new StringBuilder()
                    .append(selection)
                    .append(" and raw_contact_id in (")
                    .append(sb.toString())
                    .append(")")
                    .toString();
            selectionAgrs = ContactAccessor.getSimSelectionArgs();
            int count = ids.size();
            Log.e("ContactManager",
                    "load contact ids times:" + (System.currentTimeMillis() - start));
            long loadContact = System.currentTimeMillis();
            Hashtable<Long, VCardContact> hashtable = new Hashtable<Long, VCardContact>();
            Cursor cursor = resolver.query(uri, null, selection,
                    selectionAgrs, null);
            // When the query gives no rows, every requested id still ends up in the result as an
            // empty contact through the loop after the cursor.
            if (cursor == null || !cursor.moveToFirst()) {
                Log.e("ContactManager", "cursor is null");
            } else {
                int typeColumn = cursor.getColumnIndex(Data.MIMETYPE);
                int kindColumn = cursor.getColumnIndex(Data.DATA1);
                int bytesColumn = cursor.getColumnIndex(Data.DATA2);
                int idColumn = cursor.getColumnIndex(Data.RAW_CONTACT_ID);
                do {
                    long id = cursor.getLong(idColumn);
                    ContactDataHandler handler = null;
                    VCardContact dto = new VCardContact();
                    if (!hashtable.containsKey(id)) {
                        dto.setContactId(id);
                        hashtable.put(id, dto);
                        contacts.add(dto);
                    } else {
                        dto = hashtable.get(id);
                    }
                    // The handler is looked up for each row from the device manufacturer, and
                    // readRow copies the current cursor row into the contact that owns it.
                    handler = HandlerFactory.forManufacturer(DeviceInfo.getManufacturer());
                    handler.readRow(resolver, cursor, dto);
                } while (cursor.moveToNext() && !ContactSyncManager.isSyncCancelled());
            }
            // On cancellation the partial list is returned at once, before any empty entries for
            // missing ids are added.
            if (ContactSyncManager.isSyncCancelled()) {
                return contacts;
            }
            closeCursor(cursor);
            // Ids without any data rows still get an empty contact
            for (int i = 0; i < ids.size(); i++) {
                if (!hashtable.containsKey(ids.get(i))) {
                    VCardContact dto = new VCardContact();
                    dto.setContactId(ids.get(i));
                    contacts.add(dto);
                }
            }
            hashtable.clear();
            Log.e("ContactManager",
                    "load contact time:" + (System.currentTimeMillis() - loadContact));
        }
        return contacts;
    }

    /**
     * Chooses how to load from the sync mode. Delete sync types sort contacts against the
     * sync-state table through loadContactsByState; any other mode walks all raw contacts through
     * getDirtyContacts. Either way, a MethodLogInfo is appended to the manager's method log list.
     * It records the start and end time, the elapsed milliseconds, behavior "1" and the name of
     * the method that was chosen.
     */
    @Override
    public List<VCardContact> loadContacts(ContentResolver resolver,
                                           int syncMode, SyncInfo syncInfo) throws Exception {
        List<VCardContact> contacts = null;
        MethodLogInfo methodLogInfo = new MethodLogInfo();
        methodLogInfo.setInterfaceStartTime(TimeUtils
                .formatNow("yyyy-MM-dd HH:mm:ss"));
        long startTime = TimeUtils.currentTimeMillis();
        methodLogInfo.setInterfaceBehavior("1");
        if (ContactSyncManager.isDeleteSyncType(syncMode)) {
            contacts = loadContactsByState(resolver, syncInfo);
            methodLogInfo.setInterfaceName("loadContactsByState");
        } else {
            contacts = getDirtyContacts(resolver);
            methodLogInfo.setInterfaceName("getDirtyContacts");
        }
        methodLogInfo.setInterfaceEndTime(TimeUtils
                .formatNow("yyyy-MM-dd HH:mm:ss"));
        methodLogInfo.setInterfaceCost((TimeUtils.currentTimeMillis() - startTime) + "");
        ContactSyncManager.getInstance().getMethodLogs().add(methodLogInfo);
        return contacts;
    }

    /**
     * Bulk-loads full contact data for the given raw ids, or for the ids from getDirtyContactsIds
     * when ids is null. The array is sorted in place, so its first and last entries bound one
     * range query. One id uses an equality test. More ids use raw_contact_id between the smallest
     * and the largest, so data rows of any raw contact inside that range that passes the filter
     * are read as well. For example, ids {9, 3, 7} query 3..9 and can also pick up 4, 5, 6 and 8.
     */
    @Override
    public List<VCardContact> loadInitContactsDatas(ContentResolver ctxt,
                                                    long[] ids) {
        if (ids == null) {
            ids = getDirtyContactsIds(ctxt);
        }
        List<VCardContact> contacts = new ArrayList<VCardContact>();
        // A null or empty result from getDirtyContactsIds leaves the list empty without any query.
        if (ids != null && ids.length != 0) {
            if (ids.length > 1) {
                Arrays.sort(ids);
            }
            long start = System.currentTimeMillis();
            Uri uri = Data.CONTENT_URI;
            String selection = null;
            String[] selectionAgrs = null;
            if (ids.length == 1) {
                String rawContactId = ids[ids.length - 1] + "";
                selection = getSelectionSIMNoDeleted(false,
                        getSimSelectionArgs())
                        + " and raw_contact_id = ?";
                // The filter's own arguments are copied first and the raw id goes last, matching
                // the order of placeholders in the selection.
                selectionAgrs = new String[getSimSelectionArgs().length + 1];
                System.arraycopy(getSimSelectionArgs(), 0, selectionAgrs, 0,
                        getSimSelectionArgs().length);
                selectionAgrs[selectionAgrs.length - 1] = String
                        .valueOf(rawContactId);
            } else if (ids.length > 1) {
                // Sorted ids: query the whole range between first and last
                String rawContactId1 = ids[0] + "";
                String rawContactId2 = ids[ids.length - 1] + "";
                selection = getSelectionSIMNoDeleted(false,
                        getSimSelectionArgs())
                        + " and raw_contact_id >= ?  and raw_contact_id <=?";
                // Two extra slots follow the filter arguments: the lower bound, then the upper
                // bound, in the order of the two ? in the range clause.
                selectionAgrs = new String[getSimSelectionArgs().length + 2];
                System.arraycopy(getSimSelectionArgs(), 0, selectionAgrs, 0,
                        getSimSelectionArgs().length);
                selectionAgrs[selectionAgrs.length - 2] = String
                        .valueOf(rawContactId1);
                selectionAgrs[selectionAgrs.length - 1] = String
                        .valueOf(rawContactId2);
            }
            int count = ids.length;
            Log.e("ContactManager",
                    "load contact ids times:" + (System.currentTimeMillis() - start));
            long loadContact = System.currentTimeMillis();
            int column_index = 0;
            Hashtable<Long, VCardContact> hashtable = new Hashtable<Long, VCardContact>();
            Cursor cursor = ctxt.query(uri, null, selection, selectionAgrs,
                    null);
            // An empty cursor still lets every requested id come back as an empty contact through
            // the loop below.
            if (cursor == null || !cursor.moveToFirst()) {
                Log.e("ContactManager", "cursor is null");
            } else {
                int typeColumn = cursor.getColumnIndex(Data.MIMETYPE);
                int kindColumn = cursor.getColumnIndex(Data.DATA1);
                int bytesColumn = cursor.getColumnIndex(Data.DATA2);
                int bytesColumn3 = cursor.getColumnIndex(Data.DATA3);
                int idColumn = cursor.getColumnIndex(Data.RAW_CONTACT_ID);
                do {
                    long id = cursor.getLong(idColumn);
                    ContactDataHandler handler = null;
                    VCardContact dto = new VCardContact();
                    if (!hashtable.containsKey(id)) {
                        dto.setContactId(id);
                        hashtable.put(id, dto);
                        contacts.add(dto);
                        column_index++;
                        // Progress code 16 fires on every 100th newly seen contact (1, 101, 201
                        // and so on), measured against the number of requested ids rather than the
                        // number of contacts found.
                        if ((column_index - 1) % 100 == 0) {
                            ContactSyncManager
                                    .getInstance()
                                    .notifyProgress(
                                            16,
                                            column_index, count);
                        }
                    } else {
                        dto = hashtable.get(id);
                    }
                    handler = HandlerFactory.forManufacturer(DeviceInfo.getManufacturer());
                    handler.readRow(ctxt, cursor, dto);
                } while (cursor.moveToNext() && !ContactSyncManager.isSyncCancelled());
            }
            if (ContactSyncManager.isSyncCancelled()) {
                return contacts;
            }
            closeCursor(cursor);
            // Requested ids that produced no data rows are appended as empty contacts, after all
            // contacts that did produce rows.
            for (int i = 0; i < ids.length; i++) {
                if (!hashtable.containsKey(ids[i])) {
                    VCardContact dto = new VCardContact();
                    dto.setContactId(ids[i]);
                    contacts.add(dto);
                }
            }
            hashtable.clear();
            Log.e("ContactManager",
                    "load contact time:" + (System.currentTimeMillis() - loadContact));
        }
        return contacts;
    }

    /**
     * Returns the raw ids from contactDataList that have at least one phone data row; ids without
     * a phone are simply absent from the set. Ids are sent in batches of at most 100 per query.
     * With 250 contacts, entries 0–99 are queried when entry 100 is reached, which then starts the
     * next batch. Entries 100–199 are queried at entry 200, and the last 50 after the loop. A
     * failing batch is logged and adds no ids.
     */
    private Set<Long> getEmptyPhoneIdList(ContentResolver resolver,
                                          List<VCardContact> contactDataList) {
        Cursor phoneCursor = null;
        Set<Long> ids = new HashSet<Long>();
        StringBuilder sb = new StringBuilder();
        int num = 0;
        // Query in batches of 100 raw contact ids
        for (int i = 0; i < contactDataList.size(); i++) {
            if (num < 100) {
                if (sb.length() < 1) {
                    sb.append(contactDataList.get(i).getContactId());
                } else {
                    sb.append("," + contactDataList.get(i).getContactId());
                }
                num++;
            } else {
                try {
                    String selection = null;
                    // The mimetype is written as a double-quoted literal and the ids are inlined,
                    // so this query takes no selection arguments.
                    selection = new StringBuilder()
                            .append("raw_contact_id in (")
                            .append(sb.toString())
                            .append(")  ")
                            .append("and mimetype=\"vnd.android.cursor.item/phone_v2\"")
                            .toString();
                    phoneCursor = resolver.query(Data.CONTENT_URI, new String[]{
                                    Data.RAW_CONTACT_ID},
                            selection, null, null);
                    if (phoneCursor != null && phoneCursor.getCount() > 0) {
                        int idCol = phoneCursor
                                .getColumnIndex(Data.RAW_CONTACT_ID);
                        while (phoneCursor.moveToNext()) {
                            long rawContactId = phoneCursor.getLong(idCol);
                            if (!ids.contains(rawContactId)) {
                                ids.add(rawContactId);
                            }
                        }
                    }

                } catch (Exception e1) {
                    ContactSyncManager.getInstance().writeLog(
                            "syncsdk : getEmptyPhoneList e1" + "="
                                    + e1.getMessage(), 0);
                } finally {
                    // Closed in finally, so a failing batch does not leave a cursor open before
                    // the next batch reuses the variable.
                    if (phoneCursor != null) {
                        phoneCursor.close();
                        phoneCursor = null;
                    }
                }
                // The full batch has been sent. The current contact starts a new batch, which is
                // why num is reset to 1, not 0.
                sb.delete(0, sb.length());
                sb.append(contactDataList.get(i).getContactId());
                num = 1;

            }
        }
        // Sends the final, possibly partial batch. An empty input list leaves sb empty, so no
        // query runs and an empty set is returned.
        if (sb.length() > 0) {
            try {
                String selection = null;
                selection = new StringBuilder()
                        .append("raw_contact_id in (")
                        .append(sb.toString())
                        .append(")  ")
                        .append("and mimetype=\"vnd.android.cursor.item/phone_v2\"")
                        .toString();
                phoneCursor = resolver.query(Data.CONTENT_URI, new String[]{
                                Data.RAW_CONTACT_ID},
                        selection, null, null);
                if (phoneCursor != null && phoneCursor.getCount() > 0) {
                    int idCol = phoneCursor.getColumnIndex(Data.RAW_CONTACT_ID);
                    while (phoneCursor.moveToNext()) {
                        long rawContactId = phoneCursor.getLong(idCol);
                        if (!ids.contains(rawContactId)) {
                            ids.add(rawContactId);
                        }
                    }
                }

            } catch (Exception e2) {
                ContactSyncManager.getInstance().writeLog(
                        "syncsdk : getEmptyPhoneList e2" + "="
                                + e2.getMessage(), 0);
            } finally {
                if (phoneCursor != null) {
                    phoneCursor.close();
                    phoneCursor = null;
                }
            }

        }
        return ids;

    }

    /**
     * Uses the same batching of 100 as getEmptyPhoneIdList, but collects the raw ids that have a
     * structured name data row. Sets of this shape and of the phone one are what
     * isEmptyUserOrPhone3 takes: absence from a set counts there as a missing field.
     */
    private Set<Long> getEmptyNameList(ContentResolver resolver,
                                       List<VCardContact> contactDataList) {
        Cursor nameCursor = null;
        Set<Long> ids = new HashSet<Long>();
        StringBuilder sb = new StringBuilder();
        int num = 0;
        for (int i = 0; i < contactDataList.size(); i++) {
            if (num < 100) {
                if (sb.length() < 1) {
                    sb.append(contactDataList.get(i).getContactId());
                } else {
                    sb.append("," + contactDataList.get(i).getContactId());
                }
                num++;
            } else {
                try {
                    String selection = null;
                    selection = new StringBuilder()
                            .append("raw_contact_id in (")
                            .append(sb.toString())
                            .append(")  ")
                            .append("and mimetype=\"vnd.android.cursor.item/name\"")
                            .toString();
                    nameCursor = resolver.query(Data.CONTENT_URI, new String[]{
                                    Data.RAW_CONTACT_ID},
                            selection, null, null);
                    if (nameCursor != null && nameCursor.getCount() > 0) {
                        int idCol = nameCursor
                                .getColumnIndex(Data.RAW_CONTACT_ID);
                        while (nameCursor.moveToNext()) {
                            long rawContactId = nameCursor.getLong(idCol);
                            if (!ids.contains(rawContactId)) {
                                ids.add(rawContactId);
                            }
                        }
                    }

                } catch (Exception e1) {
                    ContactSyncManager.getInstance().writeLog(
                            "syncsdk : getEmptyNameList e1" + "="
                                    + e1.getMessage(), 0);
                } finally {
                    if (nameCursor != null) {
                        nameCursor.close();
                        nameCursor = null;
                    }
                }
                sb.delete(0, sb.length());
                sb.append(contactDataList.get(i).getContactId());
                num = 1;

            }
        }
        // Sends the last partial batch of names; with an empty input list no query runs.
        if (sb.length() > 0) {
            try {
                String selection = null;
                selection = new StringBuilder()
                        .append("raw_contact_id in (")
                        .append(sb.toString())
                        .append(")  ")
                        .append("and mimetype=\"vnd.android.cursor.item/name\"")
                        .toString();
                nameCursor = resolver.query(Data.CONTENT_URI, new String[]{
                                Data.RAW_CONTACT_ID},
                        selection, null, null);
                if (nameCursor != null && nameCursor.getCount() > 0) {
                    int idCol = nameCursor.getColumnIndex(Data.RAW_CONTACT_ID);
                    while (nameCursor.moveToNext()) {
                        long rawContactId = nameCursor.getLong(idCol);
                        if (!ids.contains(rawContactId)) {
                            ids.add(rawContactId);
                        }
                    }
                }

            } catch (Exception e2) {
                ContactSyncManager.getInstance().writeLog(
                        "syncsdk : getEmptyNameList e2" + "="
                                + e2.getMessage(), 0);
            } finally {
                if (nameCursor != null) {
                    nameCursor.close();
                    nameCursor = null;
                }
            }

        }
        return ids;
    }

    /**
     * Counts how many raw contacts a sync would act on. It sorts them with loadContactIdsByState
     * and counts every entry whose state is not EQUAL, that is, the ADD, REP and DEL entries. That
     * call still runs checkGroupState, which can zero state versions as a side effect. The list is
     * cleared afterwards because only the number is returned.
     */
    @Override
    public int loadContactIdsByChangedState(ContentResolver resolver,
                                            SyncInfo syncInfo) throws Exception {
        int result = 0;
        List<VCardContact> vCardContacts = loadContactIdsByState(resolver,
                syncInfo);
        if (vCardContacts != null && vCardContacts.size() > 0) {
            for (int i = 0; i < vCardContacts.size(); i++) {
                if (vCardContacts.get(i).getState() != SyncAction.EQUAL) {
                    result += 1;
                }
            }
            vCardContacts.clear();
        }
        return result;
    }

    /**
     * Returns true when rawcontactid is missing from phonelist; otherwise true when it is missing
     * from namelist; otherwise false. The phone check comes first, so a contact lacking both is
     * logged only as phone-less. A null set throws inside the try, the exception is logged, and
     * the method returns false.
     */
    public boolean isEmptyUserOrPhone3(long rawcontactid, Set<Long> phonelist,
                                       Set<Long> namelist) {
        boolean flag = false;
        try {
            if (!phonelist.contains(rawcontactid)) {
                ContactSyncManager.getInstance().writeLog(
                        "syncsdk : isEmptyUserOrPhone3 rawId=" + rawcontactid
                                + " phone is null", 0);
                flag = true;
            } else if (!namelist.contains(rawcontactid)) {
                ContactSyncManager.getInstance().writeLog(
                        "syncsdk : isEmptyUserOrPhone3 rawId=" + rawcontactid
                                + " name is null", 0);
                flag = true;
            } else {
                ContactSyncManager.getInstance().writeLog(
                        "syncsdk : isEmptyUserOrPhone3 rawId=" + rawcontactid
                                + " name_phone not null", 0);
            }
        } catch (Exception e) {
            ContactSyncManager.getInstance().writeLog(
                    "syncsdk : isEmptyUserOrPhone3 e" + "=" + e.getMessage(),
                    0);
        }
        return flag;
    }

    /**
     * Sorts raw contacts for the current user against the sync-state table without loading their
     * data. Contacts passing the filter but absent from the table become ADD. Those present whose
     * current VERSION differs from the stored one become REP, carrying their server id. Unchanged
     * ones become EQUAL only for a manual sync. State rows whose raw contact neither query
     * returned become DEL. The method is synchronized on this instance, so two classifications on
     * one accessor run one at a time.
     */
    @Override
    public synchronized List<VCardContact> loadContactIdsByState(
            ContentResolver resolver, SyncInfo syncInfo) throws Exception {
        long start = System.currentTimeMillis();
        // Runs first, so that members of groups changed since the last snapshot already have state
        // version 0 when versions are compared below.
        checkGroupState(resolver);
        String[] selectionAgrs = getSimSelectionArgs();
        List<VCardContact> contacts = new ArrayList<VCardContact>();
        StringBuilder baseSelection = new StringBuilder();
        {
            String[] columns = new String[]{"raw_contact_id",
                    "version", "server_id"};
            ArrayList<Long> ids = new ArrayList<Long>();
            Cursor cursor = resolver.query(SyncStateColumns.CONTENT_URI,
                    columns, "userid=?",
                    new String[]{String.valueOf(syncInfo.getAuthToken())},
                    null);
            // SyncChange is used as a plain record here: timestamp holds the raw id, count the
            // stored version and version the server id.
            SuitMap<Long, SyncChange> map = new SuitMap<Long, SyncChange>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    SyncChange change = new SyncChange();
                    change.setTimestamp(id);
                    change.setCount(cursor.getInt(1));
                    change.setVersion(cursor.getLong(2));
                    map.put(id, change);
                    ids.add(id);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            // The suffix is appended straight after the closing parenthesis, giving for example
            // "_id NOT IN(4,9)AND ( ... )".
            String selection = "AND ( "
                    + getSelectionSIM(isMeiZu(), getSimSelectionArgs()) + ")";
            // Raw contacts not yet in the state table are new
            builderSelection(ids, baseSelection, RawContacts._ID, selection,
                    true);

            // These rows pass the filter but have no state row for this user. Afterwards ids is
            // refilled with just these new ids.
            cursor = resolver.query(RawContacts.CONTENT_URI,
                    new String[]{RawContacts._ID}, baseSelection.toString(),
                    selectionAgrs, null);
            ids.clear();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    VCardContact cards = new VCardContact();
                    if (cards != null) {
                        cards.setState(SyncAction.ADD);
                        cards.setContactId(id);
                        contacts.add(cards);
                    }
                    ids.add(id);
                } while (cursor.moveToNext());
            }

            closeCursor(cursor);
            // Now the clause is NOT IN the new ids. Under the same filter, this returns exactly
            // the raw contacts that already have a state row.
            builderSelection(ids, baseSelection, RawContacts._ID, selection,
                    true);
            columns = new String[]{RawContacts._ID, RawContacts.SOURCE_ID,
                    RawContacts.VERSION};
            cursor = resolver.query(RawContacts.CONTENT_URI, columns,
                    baseSelection.toString(), selectionAgrs, null);
            ArrayList<Long> existingIds = new ArrayList<Long>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long rawId = cursor.getLong(0);
                    long sourceId = cursor.getLong(1);
                    int version = cursor.getInt(2);
                    existingIds.add(rawId);
                    SyncChange change = map.get(rawId);
                    Integer integer = change.getCount();
                    // Worked case: a stored version of 3 and a current version of 5 give REP,
                    // while 5 and 5 give EQUAL or nothing. A stored 0 written by checkGroupState
                    // differs from any nonzero current version, so it also yields REP.
                    if (integer != null && integer != version) {
                        VCardContact cards = new VCardContact();
                        if (cards != null) {
                            cards.setState(SyncAction.REP);
                            cards.setContactId(rawId);
                            cards.setServerContactId(change.getVersion());
                            contacts.add(cards);
                        }
                    } else if (!syncInfo.isAutoSync()
                            && (syncInfo.getExtra() == null
                            ||( syncInfo.getExtra()!= null && syncInfo.getExtra().equals("0")))) {
                        // An unchanged contact is listed as EQUAL only when the sync is not
                        // automatic and the extra is null or "0"; otherwise it is left out of the
                        // list.
                        VCardContact cards = new VCardContact();
                        if (cards != null) {
                            cards.setState(SyncAction.EQUAL);
                            cards.setContactId(rawId);
                            cards.setServerContactId(change.getVersion());
                            contacts.add(cards);
                        }

                    }
                } while (cursor.moveToNext());
            }

            closeCursor(cursor);
            // Collects every raw id that still exists under the filter: the new ones plus those
            // that have state rows.
            ArrayList<Long> idsAll = new ArrayList<Long>();
            if (!ids.isEmpty()) {
                idsAll.addAll(ids);
            }
            if (!existingIds.isEmpty()) {
                idsAll.addAll(existingIds);
            }
            // State rows whose raw contact no longer exists are deletions
            builderSelection(idsAll, baseSelection, "raw_contact_id",
                    null, true);
            // State rows for this user whose raw contact is not among these ids are reported as
            // DEL with their stored server id. Such a raw contact was either deleted or no longer
            // passes the filter.
            cursor = resolver.query(SyncStateColumns.CONTENT_URI, new String[]{
                            "raw_contact_id",
                            "server_id"},
                    baseSelection.toString() + " and userid=?",
                    new String[]{String.valueOf(syncInfo.getAuthToken())},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    SyncChange change = map.get(id);
                    VCardContact cards = new VCardContact();
                    cards.setContactId(id);
                    cards.setServerContactId(change.getVersion());
                    cards.setState(SyncAction.DEL);
                    contacts.add(cards);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            if (map != null && (!map.isEmpty())) {
                map.clear();
            }
        }

        return contacts;
    }

    /**
     * Sorts contacts with loadContactIdsByState, then reads full data into every entry except DEL
     * ones. Progress code 16 fires at the zero-based index 0, 10, 20 and so on. Cancellation stops
     * the loop, but every sorted entry is still returned; entries not yet reached have no data
     * beyond id, state and server id.
     */
    public List<VCardContact> loadContactsByState(ContentResolver resolver,
                                                  SyncInfo syncInfo) throws Exception {
        List<VCardContact> contacts = loadContactIdsByState(resolver, syncInfo);
        int count = contacts.size();
        for (int i = 0; i < count
                && !ContactSyncManager.isSyncCancelled(); i++) {
            VCardContact contact = contacts.get(i);
            if (contact.getState() != SyncAction.DEL) {
                loadContact(resolver, contact);
            }
            if (i % 10 == 0)
                ContactSyncManager.getInstance().notifyProgress(
                        16, i, count);
        }
        return contacts;

    }

    /**
     * Finds groups whose version changed since the snapshot that updateStates writes into the
     * group-state table, and forces their members to be synced again. Snapshot rows, each a group
     * id and a version, are matched against current Groups rows; groups missing from the snapshot
     * are ignored. Raw contacts with a group data row pointing at a changed group get version 0 in
     * the sync-state table. With an empty snapshot, no other query runs.
     */
    private void checkGroupState(ContentResolver resolver) {
        String[] columns = new String[]{"_id",
                "version"};
        ArrayList<Long> ids = new ArrayList<Long>();
        HashMap<Long, SyncStamp> map = new HashMap<Long, SyncStamp>();
        Cursor cursor = resolver.query(GroupStateColumns.CONTENT_URI, columns,
                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int c1 = cursor.getColumnIndex("_id");
            int c2 = cursor.getColumnIndex("version");
            do {
                SyncStamp stamp = new SyncStamp();
                long id = cursor.getLong(c1);
                stamp.setTimestamp(id);
                // The group's version is kept in the retries field of SyncStamp and compared as a
                // number below.
                stamp.setRetries(cursor.getInt(c2));
                map.put(id, stamp);
                ids.add(id);
            } while (cursor.moveToNext());
            closeCursor(cursor);
            StringBuilder baseSelection = new StringBuilder();
            builderSelection(ids, baseSelection, Groups._ID, null, false);
            cursor = resolver.query(Groups.CONTENT_URI, new String[]{
                            Groups._ID, Groups.VERSION}, baseSelection.toString(), null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                ids = new ArrayList<Long>();
                int idColumnIndex = cursor.getColumnIndex(Groups._ID);
                int versionColumnIndex = cursor
                        .getColumnIndex(Groups.VERSION);
                do {
                    long id = cursor.getLong(idColumnIndex);
                    long version = cursor.getInt(versionColumnIndex);
                    SyncStamp stamp = map.get(id);
                    if (stamp != null) {
                        if (version != stamp.getRetries()) {
                            ids.add(id);
                        }
                    }

                } while (cursor.moveToNext());
                // Members of changed groups get their state version reset
                baseSelection = new StringBuilder();
                // GROUP_ROW_ID is data1, so this matches data rows of either mimetype whose data1
                // holds a changed group id. The two ? take the two mimetypes in order.
                builderSelection(ids, baseSelection, GroupMembership.GROUP_ROW_ID,
                        " AND (" + Data.MIMETYPE + " = ? OR "
                                + Data.MIMETYPE + " =?)", false);
                cursor = resolver.query(Data.CONTENT_URI, new String[]{
                                Data.RAW_CONTACT_ID}, baseSelection.toString(), new String[]{
                                "vnd.android.cursor.item/group", GroupMembership.CONTENT_ITEM_TYPE},
                        null);
                ids.clear();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        long id = cursor.getLong(0);
                        ids.add(id);
                    } while (cursor.moveToNext());
                }
                closeCursor(cursor);
                baseSelection.setLength(0);
                builderSelection(ids, baseSelection, Data.RAW_CONTACT_ID,
                        null, false);
                ContentValues contentValues = new ContentValues();
                // Version 0 is written to matching rows for every user, because this update has no
                // userid condition. loadContactIdsByState then sees a version mismatch for these
                // rows.
                contentValues.put("version", 0);
                resolver.update(SyncStateColumns.CONTENT_URI, contentValues,
                        baseSelection.toString(), null);
            }
            closeCursor(cursor);

        }
        closeCursor(cursor);
    }

    @Override
    public VCardContact loadContact(ContentResolver resolver,
                                    long contactId) {
        // Creates a contact for the raw id and fills it through the handler-based overload. The
        // returned object carries only the id when no handler exists for this manufacturer.
        VCardContact dto = new VCardContact();
        dto.setContactId(contactId);
        loadContact(resolver, dto);
        return dto;
    }

    /**
     * All reading is delegated to the manufacturer's ContactDataHandler; a null handler leaves dto
     * untouched.
     */
    @Override
    public void loadContact(ContentResolver resolver, VCardContact dto) {
        ContactDataHandler handler = HandlerFactory
                .forManufacturer(DeviceInfo.getManufacturer());
        if (handler != null) {
            handler.readContact(resolver, dto);
        }
    }

    /**
     * Applies server changes to the device in three passes, inserts, then replacements, then
     * deletions, all through one BatchOperation. The batch is flushed whenever it passes a
     * threshold and once more at the end of each pass. Each pass records a method log with
     * behavior "2", "4" or "3" and reports progress with code 17, 18 or 19. Cancellation stops
     * queuing and skips that pass's final flush.
     */
    @Override
    public void updateContacts(Context ctx, SyncChangeSet changeSet) {
        ContentResolver resolver = ctx.getContentResolver();
        BatchOperation batchOperation = new BatchOperation(ctx, resolver);
        List<VCardContact> newUsers = changeSet.getAddedContacts();
        ArrayList<VCardContact> updateContacts = changeSet
                .getReplacedContacts();
        ArrayList<VCardContact> deleteContacts = changeSet
                .getDeletedContacts();
        List<VCardContact> fails = new ArrayList<VCardContact>();
        // The manager is initialized with the context before its logger is used below.
        ContactSyncManager.initialize(ctx);
        if (newUsers != null) {
            ContactSyncManager.getInstance().writeLog(
                    "增加联系人 newUsers：增加数量--》" + newUsers.size(), 0);
        }
        if (updateContacts != null) {
            ContactSyncManager.getInstance().writeLog(
                    "更新联系人  updateContacts：更新数量--》" + updateContacts.size(),
                    0);
        }
        if (deleteContacts != null) {
            ContactSyncManager.getInstance().writeLog(
                    "删除联系人 deleteContacts：删除数量--》" + deleteContacts.size(),
                    0);
        }
        {
            if (newUsers != null && !newUsers.isEmpty()) {
                long startTime = TimeUtils.currentTimeMillis();
                MethodLogInfo methodLogInfo = ContactSyncManager.getInstance()
                        .createMethodLog(
                                "2",
                                "updateContacts");
                // Contacts with more than 50 numbers are not written
                for (int i = 0; i < newUsers.size(); i++) {
                    // More than 50 means 51 or more numbers; a contact with exactly 50 numbers is
                    // still written.
                    if (newUsers.get(i).getPhones().size() > 50) {
                        fails.add(newUsers.get(i));
                    }

                }
                if (fails.size() > 0) {
                    ContactSyncManager.getInstance().writeLog(
                            "过滤联系人同一联系人下号码大于50人,数量：" + fails.size(),
                            0);

                }
                newUsers.removeAll(fails);

                final List<VCardContact> operations = newUsers;
                int size = operations.size();
                if (size > 0) {
                    int itemsUpdate = 0;
                    // Inserted raw contact uris are matched back to the contacts in order
                    Iterator<VCardContact> cards = operations.iterator();
                    // The 800-operation threshold is checked after each writeContact call, so a
                    // batch is cut only between contacts, never in the middle of one contact's
                    // operations.
                    for (itemsUpdate = 0; itemsUpdate < size &&!ContactSyncManager.isSyncCancelled(); itemsUpdate++) {
                        ContactWriter.writeContact(ctx,
                                operations.get(itemsUpdate), batchOperation);
                        if (batchOperation.size() >= 800
                                && !ContactSyncManager.isSyncCancelled()) {
                            ContactSyncManager.getInstance().notifyProgress(
                                    17, itemsUpdate,
                                    size);
                            for (Uri uri : batchOperation.execute()) {
                                // Only raw contact insert uris advance the iterator, so the n-th
                                // such uri across all flushes goes to the n-th contact. This
                                // pairing holds only while each writeContact call queues exactly
                                // one raw contact insert.
                                if (macher.match(uri) == 0
                                        && cards.hasNext()) {
                                    cards.next().setContactId(ContentUris
                                            .parseId(uri));
                                }

                            }

                        }
                    }
                    if (!ContactSyncManager.isSyncCancelled()) {

                        ContactSyncManager.getInstance().notifyProgress(
                                17, size,
                                size);
                        for (Uri uri : batchOperation.execute()) {
                            if (macher.match(uri) == 0 && cards.hasNext()) {
                                cards.next().setContactId(
                                        ContentUris.parseId(uri));
                            }

                        }
                    }
                    // The filtered contacts are put back after the written ones, so the change set
                    // still lists every added contact. The filtered ones received no new contact
                    // id.
                    ArrayList<VCardContact> allContacts = new ArrayList<VCardContact>();
                    allContacts.addAll(operations);
                    allContacts.addAll(fails);
                    changeSet.setAddedContacts(allContacts);

                }
                ContactSyncManager.getInstance().finishMethodLog(methodLogInfo,
                        startTime);
            }
            if (updateContacts != null && !updateContacts.isEmpty()) {
                long startTime = TimeUtils.currentTimeMillis();
                MethodLogInfo methodLogInfo = ContactSyncManager.getInstance()
                        .createMethodLog(
                                "4",
                                "updateContacts");
                final List<VCardContact> operations = updateContacts;
                int size = operations.size();
                for (int i = 0; i < size
                        && !ContactSyncManager.isSyncCancelled(); i++) {
                    ContactWriter.replaceContact(ctx,
                            operations.get(i), batchOperation);
                    // Replacements use the same 800-operation threshold, and their result uris are
                    // not read.
                    if (batchOperation.size() >= 800) {
                        ContactSyncManager.getInstance().notifyProgress(
                                18, i,
                                size);
                        batchOperation.execute();

                    }
                }
                if (!ContactSyncManager.isSyncCancelled()) {

                    ContactSyncManager.getInstance().notifyProgress(
                            18, size,
                            size);
                    batchOperation.execute();
                }
                ContactSyncManager.getInstance().finishMethodLog(methodLogInfo,
                        startTime);
            }
            if (deleteContacts != null && !deleteContacts.isEmpty()) {
                long startTime = TimeUtils.currentTimeMillis();
                MethodLogInfo methodLogInfo = ContactSyncManager.getInstance()
                        .createMethodLog(
                                "3",
                                "updateContacts");
                final List<VCardContact> operations = deleteContacts;
                int size = operations.size();
                // ids collects the raw ids queued for deletion, so a paused manager can be handed
                // their current data.
                List<Long> ids = new ArrayList<Long>();
                for (int i = 0; i < size
                        && !ContactSyncManager.isSyncCancelled(); i++) {
                    VCardContact contact = operations.get(i);
                    ContactWriter.deleteRawContact(ctx, contact.getContactId(),
                            batchOperation);
                    ids.add(contact.getContactId());
                    // Deletions flush at 125 queued operations. When the manager is paused, the
                    // pending contacts are loaded before execute runs, while their rows still
                    // exist, and passed to notifyContactsLoaded. When it is not paused, ids keeps
                    // growing across flushes.
                    if (batchOperation.size() >= 125) {
                        ContactSyncManager.getInstance().notifyProgress(
                                19, i, size);
                        if (ContactSyncManager.getInstance().isPaused()) {
                            List<VCardContact> contacts = loadContactsByIds(
                                    ctx.getContentResolver(), ids);
                            ContactSyncManager.getInstance()
                                    .notifyContactsLoaded(contacts);
                            ids.clear();
                        }

                        batchOperation.execute();
                    }
                }
                if (!ContactSyncManager.isSyncCancelled()) {

                    ContactSyncManager.getInstance().notifyProgress(
                            19, size,
                            size);
                    if (ContactSyncManager.getInstance().isPaused()) {
                        List<VCardContact> contacts = loadContactsByIds(
                                ctx.getContentResolver(), ids);
                        ContactSyncManager.getInstance()
                                .notifyContactsLoaded(contacts);
                        ids.clear();
                    }
                    batchOperation.execute();
                }

                ids.clear();
                ContactSyncManager.getInstance().finishMethodLog(methodLogInfo,
                        startTime);
            }
        }

        // fails is created at the top, so it is never null here. It is non-empty only when the
        // insert pass filtered out contacts, which are then reported as a group.
        if (fails != null && fails.size() > 0) {
            ContactSyncManager.getInstance().notifyContactsUpdated(fails);
        }
    }

    /**
     * Finds groups through getEmptyGroupsId and deletes them in one batch.
     */
    @Override
    public void DeleteEmptyGroups(Context ctx, ContentResolver resolver) {
        List<Long> ids = getEmptyGroupsId(resolver);
        deleteGroupByIds(ctx, resolver, ids);
    }

    /**
     * Queues one delete per group uri, built by ContactWriter.newDeleteBuilder with both flags
     * true, and applies the queue in a single execute at the end unless the sync was cancelled.
     * With a null or empty list, an empty batch is executed.
     */
    @Override
    public void deleteGroupByIds(Context ctx, ContentResolver resolver,
                                 List<Long> ids) {
        BatchOperation batch = new BatchOperation(ctx, resolver);
        if (ids != null && !ids.isEmpty()) {
            int size = ids.size();
            for (int i = 0; i < size
                    && !ContactSyncManager.isSyncCancelled(); i++) {
                // Each group's uri is its row id appended to Groups.CONTENT_URI.
                Builder builder = ContactWriter.newDeleteBuilder(
                        ContentUris.withAppendedId(Groups.CONTENT_URI,
                                ids.get(i)), true, true);
                batch.add(builder.build());
            }
            if (batch.size() >= 250
                    && !ContactSyncManager.isSyncCancelled()) {
                batch.execute();
            }

        }
        if (!ContactSyncManager.isSyncCancelled()) {
            batch.execute();
        }

    }

    /**
     * Rewrites the sync-state table after a sync. Each synced raw contact's row then holds its
     * current provider VERSION, its server id and the user's auth token. Afterwards all group
     * versions are snapshotted for checkGroupState. Local adds, replacements and deletions are
     * applied first, each kind as its own batch. Then the server's acknowledgements in the id
     * mappings follow. The next loadContactIdsByState compares against these versions, so a
     * contact is reported again only after it changes.
     */
    @Override
    public void updateStates(ContentResolver resolver,
                             SyncChangeSet changeSet, SyncInfo syncInfo) throws RemoteException,
            OperationApplicationException {
        String[] selectionArgs = getSimSelectionArgs();
        List<VCardContact> addContacts = changeSet.getAddedContacts();
        ArrayList<VCardContact> updateContacts = changeSet
                .getReplacedContacts();
        ArrayList<VCardContact> deleteContacts = changeSet
                .getDeletedContacts();
        ArrayList<SyncChange> idMaps = changeSet.getIdMappings();
        if (addContacts != null) {
            ContactSyncManager.getInstance().writeLog(
                    "更新映射表updateStates：增加数量--》" + addContacts.size(),
                    0);
        }

        if (updateContacts != null) {
            ContactSyncManager.getInstance().writeLog(
                    "更新映射表updateStates：更新数量" + updateContacts.size(),
                    0);
            // This loop only logs each replaced contact's phone values; nothing is written.
            for (int i = 0; i < updateContacts.size(); i++) {
                VCardContact cardContact = updateContacts.get(i);
                List<ActivatableItem> list = cardContact.getPhones();
                ContactSyncManager.getInstance().writeLog(
                        "更新映射表updateStates：更新内容 contactId: "
                                + cardContact.getContactId(), 0);
                for (ActivatableItem item : list) {

                    String number = item.getValue();
                    String value = item.getExtraValue();
                    String lable = item.getName2();
                    ContactSyncManager
                            .getInstance()
                            .writeLog(
                                    "更新映射表updateStates：更新内容"
                                            + " : number: " + number
                                            + " value: " + value
                                            + " lable:" + lable,
                                    0);
                }
            }
        }

        if (deleteContacts != null) {
            ContactSyncManager.getInstance().writeLog(
                    "更新映射表updateStates：删除数量：" + deleteContacts.size(),
                    0);
        }
        if (idMaps != null) {
            ContactSyncManager.getInstance().writeLog(
                    "更新映射表updateStates：客户端让服务器成功处理的联系人" + idMaps.size(),
                    0);
        }

        Builder builder = null;
        SuitMap<Long, Integer> versionMap = new SuitMap<Long, Integer>();
        ArrayList<Long> ids = new ArrayList<Long>();
        StringBuilder baseSeletion = new StringBuilder();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // ids gathers every raw id that will get a version written: local adds and replacements,
        // plus the server's ADD, REP and EQUAL acknowledgements, whose timestamp carries the raw
        // id.
        if (addContacts != null && !addContacts.isEmpty()) {
            for (VCardContact contact : addContacts) {
                ids.add(contact.getContactId());
            }
        }
        if (updateContacts != null && !updateContacts.isEmpty()) {
            for (VCardContact contact : updateContacts) {
                ids.add(contact.getContactId());
            }
        }
        if (idMaps != null && !idMaps.isEmpty()) {
            for (SyncChange change : idMaps) {
                if (change.getOperation() == SyncAction.SeverADD
                        || change.getOperation() == SyncAction.SeverREP
                        || change.getOperation() == SyncAction.ServerEQUAL) {
                    ids.add(change.getTimestamp());
                }
            }
        }
        // Current raw contact versions for every id that gets a state row
        String selection = "AND ( "
                + getSelectionSIM(isMeiZu(), getSimSelectionArgs()) + ")";
        // Versions are fetched once for all of these ids. A raw id outside the filter gets no
        // entry, so versionMap.get returns null for it, and that null is the value its state row
        // receives.
        builderSelection(ids, baseSeletion, RawContacts._ID, selection, false);
        Cursor rawcursor = resolver.query(RawContacts.CONTENT_URI,
                new String[]{RawContacts._ID, RawContacts.VERSION},
                baseSeletion.toString(), selectionArgs, null);
        if (rawcursor != null && rawcursor.moveToFirst()) {
            do {
                long id = rawcursor.getLong(0);
                int v = rawcursor.getInt(1);
                versionMap.put(id, v);
            } while (rawcursor.moveToNext());
        }
        closeCursor(rawcursor);
        // Each kind is applied in its own applyBatch to the sync-state authority. operations is
        // cleared afterwards so the next kind starts from an empty list.
        if (deleteContacts != null && !deleteContacts.isEmpty()) {
            for (VCardContact contact : deleteContacts) {
                // Deletes are limited to the current user's token, so rows for the same raw
                // contact under other users stay.
                builder = ContentProviderOperation
                        .newDelete(SyncStateContract.SyncStateColumns.CONTENT_URI);
                builder.withSelection(
                        "raw_contact_id=? and userid =?",
                        new String[]{String.valueOf(contact.getContactId()),
                                String.valueOf(syncInfo.getAuthToken())});
                operations.add(builder.build());
            }
            resolver.applyBatch("com.chinamobile.icloud.im.sync", operations);
            operations.clear();

        }
        if (addContacts != null && !addContacts.isEmpty()) {
            for (VCardContact contact : addContacts) {
                builder = ContentProviderOperation
                        .newInsert(SyncStateContract.SyncStateColumns.CONTENT_URI);
                builder.withValue(
                        "raw_contact_id",
                        contact.getContactId());
                builder.withValue("server_id", contact.getServerContactId());
                builder.withValue("userid",
                        syncInfo.getAuthToken());
                // The version comes from the provider rather than from the contact object, so it
                // matches what loadContactIdsByState will read next time.
                builder.withValue("version",
                        versionMap.get(contact.getContactId()));
                operations.add(builder.build());
            }
            resolver.applyBatch("com.chinamobile.icloud.im.sync",
                    operations);
            operations.clear();
        }

        if (updateContacts != null && !updateContacts.isEmpty()) {
            for (VCardContact contact : updateContacts) {

                builder = ContentProviderOperation
                        .newUpdate(SyncStateContract.SyncStateColumns.CONTENT_URI);
                // Replacements keep their stored server id and only refresh the stored version.
                builder.withValue("version",
                        versionMap.get(contact.getContactId()));
                builder.withSelection(
                        "raw_contact_id=? and userid =?",
                        new String[]{String.valueOf(contact.getContactId()),
                                String.valueOf(syncInfo.getAuthToken())});

                operations.add(builder.build());
                ContactSyncManager.getInstance().writeLog(
                        "更新映射表updateStates：更新contactId: " + contact.getContactId(),
                        0);
            }

            resolver.applyBatch("com.chinamobile.icloud.im.sync",
                    operations);
            operations.clear();
        }

        ids.clear();
        baseSeletion.setLength(0);
        resolver.applyBatch("com.chinamobile.icloud.im.sync", operations);
        operations.clear();

        // Handles the server's acknowledgements. ADD inserts a fresh row, REP queues an update of
        // the version, and DEL removes the row. REP and EQUAL ids are also collected into changes
        // and ids so that they can be upserted below. Any other operation queues nothing.
        ArrayList<SyncChange> changes = new ArrayList<SyncChange>();
        if (idMaps != null && !idMaps.isEmpty()) {
            for (SyncChange change : idMaps) {
                if (change.getOperation() == SyncAction.SeverADD) {
                    builder = ContentProviderOperation
                            .newInsert(SyncStateContract.SyncStateColumns.CONTENT_URI);
                    builder.withValue(
                            "raw_contact_id",
                            change.getTimestamp());

                    builder.withValue(
                            "server_id",
                            change.getVersion());

                    builder.withValue("userid",
                            syncInfo.getAuthToken());

                    builder.withValue(
                            "version",
                            versionMap.get(change.getTimestamp()));
                    ContactSyncManager.getInstance().writeLog(
                            "服务端成功处理客户端 要求增加的，contactId: "
                                    + change.getTimestamp(), 0);
                } else if (change.getOperation() == SyncAction.SeverREP) {

                    builder = ContentProviderOperation
                            .newUpdate(SyncStateContract.SyncStateColumns.CONTENT_URI);
                    builder.withValue("version",
                            versionMap.get(change.getTimestamp()));
                    builder.withSelection(
                            "raw_contact_id=? and userid =?",
                            new String[]{String.valueOf(change.getTimestamp()),
                                    String.valueOf(syncInfo.getAuthToken())});
                    changes.add(change);
                    ids.add(change.getTimestamp());
                    ContactSyncManager.getInstance().writeLog(
                            "服务端成功处理客户端 要求修改的，contactId: "
                                    + change.getTimestamp(), 0);
                } else if (change.getOperation() == SyncAction.ServerDEL) {
                    builder = ContentProviderOperation
                            .newDelete(SyncStateColumns.CONTENT_URI);
                    builder.withSelection(
                            "raw_contact_id=? and userid =?",
                            new String[]{String.valueOf(change.getTimestamp()),
                                    String.valueOf(syncInfo.getAuthToken())});
                    ContactSyncManager.getInstance().writeLog(
                            "服务端成功处理客户端 要求删除的，contactId: "
                                    + change.getTimestamp(), 0);
                } else {
                    if (change.getOperation() == SyncAction.ServerEQUAL) {
                        changes.add(change);
                        ids.add(change.getTimestamp());
                    }
                    // EQUAL acknowledgements queue nothing here; their row is written by the
                    // upsert further down.
                    builder = null;
                }
                if (builder != null)
                    operations.add(builder.build());
            }
            // The builder now holds "raw_contact_id IN(...)" over the collected ids.
            builderSelection(ids, baseSeletion, "raw_contact_id",
                    null, false);

            // flags records which collected raw ids already have a row for this user, and decides
            // between update and insert below.
            SuitMap<Long, Long> flags = new SuitMap<Long, Long>();
            if (ids.size() > 0) {
                String userId = syncInfo.getAuthToken();
                // An empty auth token is replaced on syncInfo with a fixed default before the
                // lookup, and every later operation in this method then uses that default.
                if (TextUtils.isEmpty(userId)) {
                    Log.e("ContactManager", "Auth getUserId is null"
                            + syncInfo.getAuthToken() + " set Default 12312313");
                    ContactSyncManager.getInstance().writeLog(
                            "Auth getUserId is null; set Default 12312313 ",
                            0);
                    syncInfo.setAuthToken("12312313");

                }
                // ids is cleared after this lookup, because only flags is needed from here on.
                rawcursor = resolver.query(SyncStateColumns.CONTENT_URI,
                        new String[]{"raw_contact_id"},
                        " " + baseSeletion.toString() + " and userid =?",
                        new String[]{syncInfo.getAuthToken()}, null);
                ids.clear();
                if (rawcursor != null && rawcursor.moveToFirst()) {
                    do {
                        long raw_id = rawcursor.getLong(0);
                        flags.put(raw_id, raw_id);
                    } while (rawcursor.moveToNext());
                }
                closeCursor(rawcursor);
            }

            // This is an upsert: an existing row gets its version and server id updated, and a
            // missing one is inserted. For a REP acknowledgement it follows the plain version
            // update queued above; both run in the same batch, in queue order.
            for (SyncChange change : changes) {
                if (flags.containsKey(change.getTimestamp())) {
                    builder = ContentProviderOperation
                            .newUpdate(SyncStateContract.SyncStateColumns.CONTENT_URI);
                    builder.withValue("version",
                            versionMap.get(change.getTimestamp()));
                    builder.withValue("server_id",
                            change.getVersion());
                    builder.withSelection(
                            "raw_contact_id=? and userid =?",
                            new String[]{String.valueOf(change.getTimestamp()),
                                    String.valueOf(syncInfo.getAuthToken())});
                    ContactSyncManager.getInstance().writeLog(
                            "不在映射表的更新，contactId: "
                                    + change.getTimestamp(), 0);
                } else {
                    builder = ContentProviderOperation
                            .newInsert(SyncStateContract.SyncStateColumns.CONTENT_URI);
                    builder.withValue(
                            "raw_contact_id",
                            change.getTimestamp());
                    builder.withValue(
                            "server_id",
                            change.getVersion());
                    builder.withValue("userid",
                            syncInfo.getAuthToken());
                    builder.withValue("version",
                            versionMap.get(change.getTimestamp()));
                    ContactSyncManager.getInstance().writeLog(
                            "不在映射表的插入增加，contactId: "
                                    + change.getTimestamp(), 0);
                }
                if (builder != null)
                    operations.add(builder.build());
            }
            resolver.applyBatch("com.chinamobile.icloud.im.sync",
                    operations);
            operations.clear();

        }
        // Snapshot the current group versions
        resolver.delete(GroupStateColumns.CONTENT_URI, null, null);
        // The group-state table was emptied just before this query, so the snapshot holds exactly
        // the rows that this Groups query returns now.
        rawcursor = resolver.query(Groups.CONTENT_URI, new String[]{
                        Groups._ID, Groups.VERSION}, null,
                null, null);
        // With no groups the table stays empty, and on the next run checkGroupState then skips its
        // comparison.
        if (rawcursor != null && rawcursor.moveToFirst()) {
            int c1 = rawcursor.getColumnIndex(Groups._ID);
            int c2 = rawcursor.getColumnIndex(Groups.VERSION);
            do {
                builder = ContentProviderOperation
                        .newInsert(GroupStateColumns.CONTENT_URI);
                builder.withValue("_id",
                        rawcursor.getLong(c1));
                builder.withValue("version",
                        rawcursor.getLong(c2));
                operations.add(builder.build());
            } while (rawcursor.moveToNext());
            resolver.applyBatch("com.chinamobile.icloud.im.sync",
                    operations);
            operations.clear();
        }
        closeCursor(rawcursor);
    }

    /**
     * Writes "column IN(ids)" or "column NOT IN(ids)" into the builder, followed by the optional suffix.
     */
    public void builderSelection(ArrayList<Long> ids, StringBuilder builder,
                                 String columnName, String selectionConfigType, boolean isSelected) {
        // The builder is reset first, so callers can reuse one StringBuilder; isSelected true
        // gives NOT IN. Example: ids [4, 9], column _id, suffix " OR deleted=1" and true give "_id
        // NOT IN(4,9) OR deleted=1". The suffix follows the parenthesis with no space added, and
        // the ids are literals. An empty list gives "IN()", which SQLite accepts: IN() matches no
        // row and NOT IN() matches every row.
        builder.setLength(0);
        if (isSelected)
            builder.append((new StringBuilder()).append(columnName)
                    .append(" NOT IN(").toString());
        else
            builder.append((new StringBuilder()).append(columnName)
                    .append(" IN(").toString());
        for (int i = 0, j = ids.size(); i < j; i++) {
            if (i != 0) {
                builder.append(',');
            }
            builder.append(ids.get(i));
        }

        builder.append(')');
        if (selectionConfigType != null)
            builder.append(selectionConfigType);
    }

    @Override
    public long ensureSampleGroupExists(Context ctx, String title) {
        ContentResolver resolver = ctx.getContentResolver();
        long groupId = -1;
        final Cursor groupLookup = resolver.query(Groups.CONTENT_URI,
                new String[]{Groups._ID, Groups.DELETED},
                Groups.TITLE + "=? AND " + Groups.DELETED + "=0",
                new String[]{title}, null);
        try {
            if (groupLookup != null && groupLookup.moveToFirst()) {
                groupId = groupLookup.getLong(0);
            }
        } finally {
            if (groupLookup != null) {
                groupLookup.close();
            }
        }
        if (groupId == -1) {
            ContentValues values = new ContentValues();
            values.put(Groups.TITLE, title);
            values.put(Groups.DELETED, 0);
            values.put(Groups.GROUP_VISIBLE, 1);
            Uri newGroupUri = resolver.insert(Groups.CONTENT_URI, values);
            groupId = ContentUris.parseId(newGroupUri);
        }
        return groupId;
    }

    @Override
    public String getGroupName(ContentResolver resolver, long groupRowId) {
        String groupName = null;
        Cursor groupLookup = resolver.query(Groups.CONTENT_URI, new String[]{
                        Groups.TITLE}, Groups._ID + "=? AND " + Groups.DELETED + "=?",
                new String[]{String.valueOf(groupRowId),
                        String.valueOf(0)}, null);

        try {
            if (groupLookup != null && groupLookup.moveToFirst()) {
                groupName = groupLookup.getString(0);
            }
        } finally {
            if (groupLookup != null) {
                groupLookup.close();
            }
        }
        return groupName;
    }

    /**
     * Returns the groups that no data row references through data1 under the group or membership
     * mimetype, plus every group marked deleted. Example: groups 1, 2 and 3 exist, memberships
     * point at 1 and 3, and group 3 is deleted. The clause "_id NOT IN(1,3) OR deleted=1" then
     * yields 2 and 3.
     */
    public List<Long> getEmptyGroupsId(ContentResolver resolver) {
        String selection = "mimetype=? OR mimetype=?";
        ArrayList<Long> grpIdList = new ArrayList<Long>();

        Cursor idCursor = resolver.query(Data.CONTENT_URI, new String[]{
                        GroupMembership.GROUP_ROW_ID}, selection,
                new String[]{"vnd.android.cursor.item/group",
                        GroupMembership.CONTENT_ITEM_TYPE}, null
        );
        if (idCursor != null && idCursor.moveToFirst()) {
            do {
                Long id = idCursor.getLong(0);
                // Each group id is kept once, so the NOT IN list has no repeats.
                if (!grpIdList.contains(id)) {
                    grpIdList.add(id);
                }
            } while (idCursor.moveToNext());
        }
        closeCursor(idCursor);

        // Groups without members, or marked deleted
        selection = "";
        StringBuilder builder = new StringBuilder(selection);
        builderSelection(grpIdList, builder, Groups._ID, " OR "
                + Groups.DELETED + "=1", true);
        List<Long> emptyIds = new ArrayList<Long>();
        Cursor idnamecursor = resolver.query(Groups.CONTENT_URI, new String[]{
                        Groups._ID, Groups.TITLE}, builder.toString(), null,
                null);
        if (idnamecursor != null && idnamecursor.moveToFirst()) {
            do {
                long id = idnamecursor.getLong(0);
                emptyIds.add(id);
                idnamecursor.getString(1);
            } while (idnamecursor.moveToNext());
        }
        closeCursor(idnamecursor);
        return emptyIds;

    }

    @Override
    public List<Integer> getGroupMembers(ContentResolver resolver, int groupId) {
        // groupId and the mimetype are written into the SQL text, so the query takes no arguments.
        String selection = "data1=" + groupId + " AND mimetype='"
                + GroupMembership.CONTENT_ITEM_TYPE + "'";

        String[] columns = {Data.CONTACT_ID, Data.RAW_CONTACT_ID};
        Cursor cursor = resolver.query(Data.CONTENT_URI, columns, selection,
                null, "display_name COLLATE LOCALIZED ASC");

        List<Integer> memberIds = new ArrayList<Integer>();
        while (cursor != null && cursor.moveToNext()) {
            int contactId = cursor.getInt(cursor
                    .getColumnIndexOrThrow(Data.CONTACT_ID));
            int rawContactId = cursor.getInt(cursor
                    .getColumnIndexOrThrow(Data.RAW_CONTACT_ID));
            memberIds.add(rawContactId);
        }
        closeCursor(cursor);
        return memberIds;
    }

    /**
     * A null-tolerant close used after most queries here, including queries that returned no
     * cursor.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }

}
