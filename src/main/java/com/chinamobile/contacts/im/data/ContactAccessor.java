/*
 * Reads and writes the device's contacts, groups, call log and SMS/MMS through Android content
 * providers, plus a few login and preference helpers. One instance is created by reflection in
 * init, or lazily by getInstance, from the subclass named there, and most methods go through the
 * static mContext saved at that time, so init must have run with a usable context before any
 * query. Nearly every reader follows one pattern: query a provider URI, walk the cursor into app
 * model objects such as ContactGroupInfo, CallRecord, SmsMessage or MmsMessage, close the cursor,
 * and in many cases turn a provider failure into an empty, null or sentinel result rather than an
 * exception. Loading the call log also rebuilds the shared static weightMap and callerInfoQueries,
 * which the recent-contact methods then read. Many branches switch column names or values on
 * Build.MODEL or brand, because those devices keep the SIM slot, group order or address fields in
 * non-standard columns.
 */
package com.chinamobile.contacts.im.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.cloudserver.PlugInManager;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.cancel.GroupUtils;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.model.CapacityContact;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.ContactSummary;
import com.chinamobile.contacts.im.contacts.model.DetailContact;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessorSMG9008W;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessorSMG9008W5;
import com.chinamobile.contacts.im.data.simcard.ReflectHelper;
import com.chinamobile.contacts.im.mms2.data.MessageList;
import com.chinamobile.contacts.im.mms2.data.UsuallyContact;
import com.chinamobile.contacts.im.mms2.model.Message;
import com.chinamobile.contacts.im.mms2.model.MmsMessage;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.transaction.SmsReceiver;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.config.FeiliaoSP;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.service.PushService;
import com.chinamobile.contacts.im.setting.manager.SettingManager;
import com.chinamobile.contacts.im.sync.manager.MessageSyncManager;
import com.chinamobile.contacts.im.sync.model.SessionInfo;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.icloud.im.monitor.signing.DeviceInfo;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.CompositeSyncItem;
import com.chinamobile.icloud.im.sync.model.ContactSyncItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.PostalAddress;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.SingleValue;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.icloud.im.sync.model.SyncItem;
import com.chinamobile.icloud.im.sync.model.TaggedSyncItem;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduPersister;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base access to the contacts, groups, call logs and messages of the device.
 * The concrete implementation is ContactAccessorSdk5.
 */
@NBSInstrumented
public abstract class ContactAccessor {
    private static final String TAG = "ContactAccessor";
    /**
     * Prefix constants; the regex in getPersonIdIngorePrefix spells the +86 and 17951 prefixes
     * inline rather than reading these fields.
     */
    public static final String PHONE_PREFIX1 = "+86";
    public static final String PHONE_PREFIX2 = "12593";
    public static final String PHONE_PREFIX3 = "17951";
    private static final boolean DEBUG = false;

    /**
     * Indices 0, 1 and 2 follow the order of CALLER_ID_PROJECTION (contact_id, raw_contact_id,
     * display_name). Both getContactInfoForPhoneNumber overloads read their result rows by these
     * positions, so the projection and these constants must change together.
     */
    public static final int CONTACT_ID_COLUMN = 0; // phone_lookup 表的person id，就是呼叫记录的contactid
    /**
     * Set by init when the creating call sees a matching manufacturer string. The call-log loaders
     * then add row ids to each CallRecord through addCallogID.
     */
    public static boolean isSony = false;
    public static final int RAW_CONTACT_ID_COLUMN = 1;
    public static final int CONTACT_NAME_COLUMN = 2;
    /**
     * Process-wide singleton filled once by init; later init calls only replace mContext and keep
     * this instance.
     */
    private static ContactAccessor sInstance;

    public final HashMap<Long, Integer> mUnreadCountMap = new HashMap<Long, Integer>();

    /**
     * Static context shared by every instance. init overwrites it on each call, even when the
     * singleton already exists, and nearly every provider query below goes through it.
     */
    protected static Context mContext;

    protected Uri contactUri;

    /**
     * Stores the context on every call, but flags the manufacturer and creates the instance only
     * on the first. Any reflection failure (class missing, no accessible no-arg constructor, or a
     * class that does not extend ContactAccessor) becomes an IllegalStateException, so sInstance
     * is either set or the call throws.
     */
    public static void init(Context context) {
        mContext = context;
        if (sInstance == null) {
            // The manufacturer is compared ignoring case and checked only while the instance is
            // being created, so the flag is decided once per process.
            if (ApplicationUtils2.getManufacturer().equalsIgnoreCase("sony")) {
                isSony = true;
            }

            // asSubclass verifies at run time that the named class extends ContactAccessor before
            // newInstance calls its no-arg constructor, so a wrong class fails here instead of at
            // a later cast.
            String accessClass = "com.chinamobile.contacts.im.data.ContactAccessorSdk5";
            try {
                sInstance = Class.forName(accessClass)
                        .asSubclass(ContactAccessor.class).newInstance();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    /**
     * Falls back to the application context when nobody has called init yet. It never returns
     * null, because init either sets sInstance or throws.
     */
    public static ContactAccessor getInstance() {
        if (sInstance == null) {
            init(App.getAppContext());
        }
        return sInstance;
    }

    /**
     * Builds a jagged dial-pad table with one row per key string: row 0 is {'0'}, row 2 is
     * {'2','a','b','c'}, row 7 is {'7','p','q','r','s'}, and the last rows hold '*', '#', '+',
     * space and '_'. Position [row][0] is the key's own digit or symbol, which nameToNumber emits
     * for any character found in that row.
     */
    public static char[][] initT9Map() {
        String sDefDialString[] = {"0", "1", "2abc", "3def", "4ghi", "5jkl",
                "6mno", "7pqrs", "8tuv", "9wxyz", "*", "#", "+", " ", "_"};
        char mT9Array[][] = null;
        mT9Array = new char[sDefDialString.length][];
        int jj = 0;
        for (String item : sDefDialString) {
            // Each row is sized to its string, so rows run from 1 to 5 characters and callers must
            // not assume a fixed width.
            mT9Array[jj] = new char[item.length()];
            int kk = 0;
            for (char chItem : item.toCharArray()) {
                mT9Array[jj][kk++] = chItem;
            }
            jj++;
        }
        return mT9Array;
    }

    public abstract int createNewGroup(String groupName);

    /**
     * Writes the starred flag on the raw_contacts row whose _id matches and returns the provider's
     * changed-row count. The result is 0 both when no row matches and when the update throws,
     * since the exception is only printed.
     */
    public int updateContactStarred(int rawContactId, int isStarred) {
        String[] args = new String[1];
        args[0] = String.valueOf(rawContactId);
        int rows = 0;
        ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.STARRED, isStarred);
        try {
            rows = mContext.getContentResolver().update(
                    ContactsContract.RawContacts.CONTENT_URI, values,
                    ContactsContract.RawContacts._ID + "=?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Writes each group's order index back to its group row and sums the per-row update counts.
     * The column depends on isHasGroupOrderColumn: group_order when the groups table has it,
     * otherwise the sync4 column, which getGroupFromCursor reads back the same way.
     */
    public int updateGroupsOrder(ContactGroupList list) {
        int rows = 0;
        for (int i = 0; i < list.size(); i++) {
            ContactGroupInfo group = list.get(i);
            // Id -1 is the placeholder built by getNoGroup and has no provider row, so it is
            // skipped instead of sending an update for groups/-1.
            if (group.getId() != -1L) {
                Uri uri = ContentUris.withAppendedId(
                        ContactsContract.Groups.CONTENT_URI, group.getId());
                ContentValues values = new ContentValues();
                if (isHasGroupOrderColumn()) {
                    values.put("group_order", group.getOrder());
                } else {
                    values.put("sync4", group.getOrder());
                }
                // Logs the cached Boolean field, which the isHasGroupOrderColumn() call just above
                // has already filled.
                Logger2.info(TAG, "isHasGroupOrderColumn:" + isHasGroupOrderColumn);
                // Unlike updateContactStarred, this update is not wrapped in a try, so a provider
                // exception reaches the caller and the groups already updated stay changed.
                rows += mContext.getContentResolver().update(uri, values, null,
                        null);
            }
        }
        Logger2.info(TAG, "updateGroupsOrder rows:" + rows);
        return rows;
    }

    /**
     * Three states: null until the first probe, then that probe's answer for the rest of the
     * process.
     */
    private static Boolean isHasGroupOrderColumn;

    /**
     * Reads any non-deleted group with all columns and checks whether a group_order column is
     * present. With no such group, or a null cursor, it caches false, so a device that has the
     * column but no groups yet is treated as lacking it for the whole process. If the query
     * throws, the finally still closes, the exception reaches the caller and the cache stays null,
     * so the next call probes again.
     */
    private static boolean isHasGroupOrderColumn() {
        if (isHasGroupOrderColumn != null) {
            return isHasGroupOrderColumn;
        }

        Cursor cursor = null;
        String[] mSelectionArgs = {"0"};
        try {
            cursor = mContext.getContentResolver().query(
                    ContactsContract.Groups.CONTENT_URI, null,
                    ContactsContract.Groups.DELETED + "=?", mSelectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getColumnIndex("group_order") != -1) {
                    isHasGroupOrderColumn = true;
                } else {
                    isHasGroupOrderColumn = false;
                }
            } else {
                isHasGroupOrderColumn = false;
            }
        } finally {
            ApplicationUtils2.closeCursor(cursor);
        }
        return isHasGroupOrderColumn;
    }

    /**
     * Maps each character to a dial-pad key by lower-casing it and scanning the table rows in
     * order; the first row holding the character supplies its [row][0]. Any character in no row
     * becomes mT9Array[0][0]. With initT9Map's table, "Bob-1" gives "26201": 'b' and 'o' map to 2
     * and 6, '-' is in no row and becomes '0', and '1' maps to itself. A null name throws; an
     * empty one gives "".
     */
    public static String nameToNumber(String ePerson, char[][] mT9Array) {
        boolean ismatch = false;
        StringBuilder sb = new StringBuilder();
        int len = ePerson.length();
        for (int i = 0; i < len; i++) {
            ismatch = false;
            char temp1 = ePerson.charAt(i);
            temp1 = Character.toLowerCase(temp1);
            for (char[] item : mT9Array) {
                for (char jj : item) {
                    // The key's digit or symbol sits at position 0 of its own row and is found
                    // before any later row, so digits, '*', '#', '+', space and '_' all map to
                    // themselves.
                    if (temp1 == jj) {
                        sb.append(item[0]);
                        ismatch = true;
                        break;
                    }
                }
                if (ismatch)
                    break;
            }
            // An unmatched character still produces one output character, so the result always has
            // the same length as the input.
            if (!ismatch) {
                sb.append(mT9Array[0][0]);
            }
        }
        String rs = sb.toString();
        return rs;
    }

    public static boolean isMeiZu() {
        return (Build.MODEL.equals("M9") || (Build.MODEL.equals("MEIZU MX")));
    }

    /**
     * Looks the number up through PhoneLookup's filter URI, which matches by phone-number
     * comparison rather than exact text, and returns the first row's contact _id. It returns -1
     * when nothing matches or the cursor is null and -2 when the query throws, so callers can tell
     * "no contact" from "lookup failed". Uri.encode keeps characters such as '+' and '#' from
     * being read as URI syntax.
     */
    public long getPersonId(String number) {
        Cursor c = null;
        int id = -1;
        try {
            final Uri tmpuri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            c = mContext.getContentResolver().query(tmpuri,
                    new String[]{ContactsContract.PhoneLookup._ID}, null, null,
                    null);
            // The second moveToFirst repeats the check just made and always succeeds here, so the
            // first row's id is read.
            if (c != null && c.moveToFirst()) {
                if (c.moveToFirst()) {
                    id = c.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            id = -2;
        } finally {
            ApplicationUtils2.closeCursor(c);
        }
        return id;
    }

    /**
     * Removes a leading "+86" or "86", every whitespace character and hyphen, and a leading
     * "17951", then delegates to getPersonId. For example, "+86 138-0000-1111" becomes
     * "13800001111". A null number is passed on unchanged.
     */
    public long getPersonIdIngorePrefix(String number) {
        String tnumber = null;
        if (number != null) {
            // The ^ anchors apply to the original string, so only one leading prefix goes:
            // "17951+8613800001111" loses "17951" but keeps "+86". Any number that starts with 86
            // loses those two digits.
            tnumber = number.replaceAll("(^(\\+)?86)|\\s|-|^(17951)", "");
        } else {
            tnumber = number;
        }
        return getPersonId(tnumber);
    }

    /**
     * Reads only the newest call-log row whose type is 1, 3, 5 or 10; the LIMIT rides on the
     * sort-order string. It returns that row's _id only when its number equals the given number
     * exactly as text, so "+8613800001111" and "13800001111" do not match. It returns -1
     * otherwise, and also when the query fails.
     */
    public static long getLastIncomingTypeCallId(Context context, String number) {
        Cursor cursor = null;
        long id = -1;
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER},
                    "type = 1 OR type = 5 OR type = 3 OR type = 10", null,
                    CallLog.Calls._ID + " DESC LIMIT 1");
            if (cursor != null && cursor.moveToFirst()) {
                String lastNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                Logger2.debug(TAG, "getLastIncomingTypeCallId: query number is " +
                        lastNumber + ", incoming number is " + number);
                if (!TextUtils.isEmpty(lastNumber) && lastNumber.equals(number)) {
                    id = cursor.getLong(0);
                } else {
                    id = -1;
                }
                Logger2.debug(TAG, "return id " + id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return id;
    }

    public abstract List<NamedSyncItem> getContactEmails(int contactId);

    /**
     * Provided by the subclass. loadCloudCardPhoto calls it for a contact's numbers while the
     * in-memory contact cache is still loading.
     */
    public abstract List<ActivatableItem> getContactPhones(long contactId);

    public abstract ContactRecord2 getSimpleContact(int contactId);

    /**
     * Provided by the subclass. getGroup and getGroupInfo append the raw contact ids it returns to
     * the group they build.
     */
    public abstract List<Integer> getGroupMembers(int groupId);

    public abstract int deleteContactsFromGroup(int groupId, List<Integer> rawContactIds);

    public abstract Map<Integer, Boolean> isExistContactsInGroup(int groupId, List<Integer> rawContactIds);

    public abstract int deleteContactsByDb(List<Integer> rawContactIds);

    public abstract List<Integer> getRawContactIds();

    public abstract ContactGroupList getContactInGroups(int rawContactId);

    public abstract String getContactBrithday(int rawContactId);

    public abstract Intent getEditContactIntent(int contactId);

    public abstract long queryGroupId(ContentResolver resolver, String title);

    public void closeCursor(Cursor cursor) {
        ApplicationUtils2.closeCursor(cursor);
    }

    /**
     * Local photo only: no cloud fallback and no circular cropping.
     */
    public Bitmap loadContactPhoto(long contactId) {
        return loadContactPhoto(contactId, false, false, false);
    }

    /**
     * Reads the photo through the legacy Contacts.People API using the contact id. Any exception
     * anywhere, including in the cloud lookup or the cropping, turns into a null result.
     */
    public Bitmap loadContactPhoto(long contactId, boolean needMask,
                                   boolean needScale, boolean isLoadCloud) {
        try {
            Bitmap bitmap = null;
            bitmap = Contacts.People
                    .loadContactPhoto(
                            mContext,
                            ContentUris.withAppendedId(
                                    Contacts.People.CONTENT_URI, contactId),
                            0, null);

            // The cloud lookup runs only when no local photo exists and the caller asked for it.
            if (bitmap == null && isLoadCloud) {
                bitmap = loadCloudCardPhoto(contactId);
            }
            // needScale hands the bitmap, which may still be null, to
            // ApplicationUtils2.toCircleBitmap along with needMask.
            if (needScale) {
                bitmap = ApplicationUtils2.toCircleBitmap(bitmap, needMask);
            }
            return bitmap;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true only when a photo data row exists for the raw contact and its data15 blob is
     * non-null, so a photo row with an empty data15 column counts as no photo. The raw contact id
     * is joined into the selection text as an int.
     */
    public boolean isHasContactPhoto(int rawContactId) {
        boolean isHas = false;

        String selection = ContactsContract.Data.MIMETYPE + " ='vnd.android.cursor.item/photo'"
                + " and " + "raw_contact_id = " + rawContactId;

        Cursor cursor = mContext.getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI, null,
                        selection, null, "data2");
        // Only the first photo row, in data2 order, is inspected.
        if (cursor != null && cursor.moveToFirst()) {
            byte[] paths = cursor.getBlob(cursor.getColumnIndex(ContactsContract.Data.DATA15));
            closeCursor(cursor);
            if (paths != null) {
                isHas = true;
            }
        }
        return isHas;
    }

    /**
     * Gathers the contact's phone numbers, then asks ICloudContactManager for avatars keyed by
     * number. Numbers are tried in order and the first avatar that decodes to a bitmap is
     * returned. The result is null when there are no numbers, no avatar map, or nothing decodes.
     */
    protected Bitmap loadCloudCardPhoto(long contactId) {
        List<String> accountNames = new ArrayList<String>();
        // Prefers the in-memory ContactCache when it has finished loading, and otherwise falls
        // back to the subclass query getContactPhones.
        if (!ContactCache.getInstance().isLoading()) {
            ArrayList<Integer> ids = new ArrayList<Integer>();
            // The long id is cast to int for the cache lookup, so the id must fit in an int to be
            // found.
            ids.add((int) contactId);
            ContactList2 list =
                    ContactCache.getInstance().getContactList().getByIds(ids);
            if (!list.isEmpty()) {
                ContactRecord2 contact = list.get(0);
                for (int j = 0; j < contact.getPhoneCount(); j++) {
                    accountNames.add(contact.getPhone(j).getValue());
                }
            }
        } else {
            List<ActivatableItem> contactNumbers = getContactPhones(contactId);
            if ((contactNumbers != null) && (!contactNumbers.isEmpty())) {
                for (ActivatableItem activatableItem : contactNumbers) {
                    accountNames.add(activatableItem.getValue());
                }
            }
        }
        if (!accountNames.isEmpty()) {
            Bitmap bitmap = null;
            // One batched lookup covers all numbers; a null map means no avatars at all.
            Map<String, byte[]> cloudAvatars = ICloudContactManager
                    .loadAvatarsByAccounts(mContext, accountNames);
            if (cloudAvatars == null) {
                return null;
            }
            for (int j = 0; j < accountNames.size(); j++) {
                // Map keys are expected in the form CallLogQueryUtil.normalizeNumber(number, true)
                // produces, so each stored number is normalised the same way before the lookup.
                byte[] avatar = cloudAvatars.get(
                        CallLogQueryUtil.normalizeNumber(accountNames.get(j), true));
                if (avatar != null && avatar.length > 0) {
                    bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(avatar, 0,
                            avatar.length);
                    if (bitmap != null) {
                        return bitmap;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Scans the items in list order with String.equals on each item's value and stops at the first
     * hit. A null str never matches, but an item whose value is null throws.
     */
    protected boolean isContainValue(String str, List<? extends SyncItem> infos) {
        boolean isContain = false;
        for (int j = 0; j < infos.size(); j++) {
            if (infos.get(j).getValue().equals(str)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Reads custom_ringtone from the raw_contacts row. A query exception is absorbed by treating
     * the cursor as null; a missing row or a null column gives null. Otherwise the stored text is
     * parsed as-is into a Uri.
     */
    public Uri getRingtoneUri(int rawContactId) {
        Cursor cursor = null;
        String ringtone = null;
        try {
            cursor = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts._ID,
                            ContactsContract.RawContacts.CUSTOM_RINGTONE},
                    ContactsContract.RawContacts._ID + "=?",
                    new String[]{String.valueOf(rawContactId)}, null);

        } catch (Exception e) {
            cursor = null;
        }

        // getColumnIndexOrThrow is used here because the column is in the projection, so only a
        // provider that drops it would throw.
        if (cursor != null && cursor.moveToFirst()) {
            ringtone = cursor.getString(
                    cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.CUSTOM_RINGTONE));
        }
        if (cursor != null)
            cursor.close();

        if (ringtone != null) {
            return Uri.parse(ringtone);
        }
        return null;
    }

    /**
     * Resolves the aggregate contact id first and then writes both tables through the
     * three-argument overload; an id of 0 from that lookup makes the overload look it up again.
     */
    public int saveRingtone(int rawContactId, String value) {
        return saveRingtone(rawContactId, getContactIdFromRawContactId(rawContactId), value);
    }

    /**
     * Writes the ringtone to the raw contact first and then to its aggregate contact, and returns
     * only the raw-contact update count. Neither update is in a try, so an exception in the second
     * leaves only the raw contact changed.
     */
    public int saveRingtone(int rawContactId, int contactId, String value) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.CUSTOM_RINGTONE, value);
        int result = mContext.getContentResolver().update(
                ContactsContract.RawContacts.CONTENT_URI, values,
                ContactsContract.RawContacts._ID + " = " + rawContactId, null);
        values.clear();

        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, value);
        // a contact id of 0 means it has to be looked up from the raw contact
        int contactIdU = contactId;
        if (contactId == 0) {
            contactIdU = getContactIdFromRawContactId(rawContactId);
        }
        // The aggregate row is selected by _id text; an id of 0, left when both lookups fail,
        // selects no row.
        mContext.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI,
                values, ContactsContract.Contacts._ID + " = " + contactIdU, null);
        return result;
    }

    /**
     * On a fixed list of device models (exact names, plus any model containing "a320t") it only
     * shows a toast saying the phone cannot set a group ringtone. Elsewhere it writes
     * custom_ringtone on the groups row whose _id equals the argument, and shows the same toast if
     * the provider rejects the write. The contactId parameter is used as a group id.
     */
    public void saveRingtonebygroup(int contactId, String value) {
        boolean flag = false;
        flag = (Build.MODEL.equals("HL-6360T")
                || Build.MODEL.equals("HUAWEI G7-TL00")
                || Build.MODEL.equals("HTC D820mt")
                || Build.MODEL.equals("HTC D820t")
                || Build.MODEL.equals("Coolpad K1-NT")
                || Build.MODEL.contains("a320t"));
        // Toast length 1 is passed straight to BaseToast.makeText.
        if (flag) {
            BaseToast.makeText(mContext, "此款手机不支持设置群组铃声!", 1)
                    .show();
        } else {
            try {
                ContentValues values = new ContentValues();
                values.put("custom_ringtone", value);
                mContext.getContentResolver().update(
                        ContactsContract.Groups.CONTENT_URI, values,
                        ContactsContract.Groups._ID + " = " + contactId, null);
            } catch (Exception e) {
                BaseToast.makeText(mContext, "此款手机不支持设置群组铃声!", 1)
                        .show();
            }
        }
    }

    /**
     * Builds an IN list of aggregate contact ids and collects every non-null custom_ringtone. The
     * list holds the given contactId once per raw id, or each raw id's own contact id when
     * contactId is 0. For example, raw ids [11, 12] with contactId 0, both resolving to 5, give
     * "_id in (5,5)". An empty raw-id list makes substring(0, -1) throw, and the catch returns the
     * empty list.
     */
    public List<String> getRingtoneUriByContactId(ArrayList<Integer> rawContactId, int contactId) {
        List<String> list = new ArrayList<String>();
        try {
            StringBuffer rawContactIds = new StringBuffer();
            for (int mRawId : rawContactId) {
                int id = contactId;
                // The lookup runs once per raw id, so n raw ids with contactId 0 cost n queries
                // before the main one.
                if (contactId == 0) {
                    id = getContactIdFromRawContactId(mRawId);
                }
                rawContactIds.append(id + ",");
            }
            // Dropping the last character removes the trailing comma left by the loop.
            String selection = ContactsContract.Contacts._ID + " in ("
                    + rawContactIds.toString().substring(0, rawContactIds.length() - 1) + ")";
            Cursor cs = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE},
                    selection, null, null);
            while (cs.moveToNext()) {
                String uri = cs.getString(cs.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
                if (uri != null)
                    list.add(uri);
            }
            closeCursor(cs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Inserts one contact as a three-step batch: an empty raw_contacts row, then a structured-name
     * row and a mobile phone row. Both data rows take raw_contact_id from step 0's result through
     * a back reference. Failures are only printed, so the caller cannot tell whether the contact
     * was created.
     */
    private void actuallyImportOneSimContact(ContentResolver resolver, String name, String number) {
        ContentValues values = new ContentValues();
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(ContactsContract.RawContacts.CONTENT_URI);
        // No account columns are set on the new raw contact.
        builder.withValues(values);
        operationList.add(builder.build());

        builder = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI);
        // Back reference 0 is the position of the raw-contact insert in operationList, so that
        // insert must stay first.
        builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
        builder.withValue(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        operationList.add(builder.build());

        builder = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI);
        builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
        builder.withValue(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        builder.withValue(ContactsContract.Data.IS_PRIMARY, 1);
        operationList.add(builder.build());

        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds sync credentials from the login preferences. When logged in, the user id serves as
     * both auth token and user id, session and username are copied, logging is enabled only when
     * the current sync status is 0, and the email field carries the token from
     * ApplicationUtils2.getAoiToken. Device id and channel are filled whether or not the user is
     * logged in.
     */
    public static SyncInfo getAuth(Context context) {
        SyncInfo info = new SyncInfo();
        if (LoginPrefs.isLoggedIn(context)) {
            String userId = LoginPrefs.getUserId(context);
            info.setAuthToken(userId);
            info.setUserId(userId);
            info.setSession(LoginPrefs.getSession(context));
            info.setUsername(LoginPrefs.getUsername(context));
            info.setEnableLog(SyncPreferences
                    .getCurrentSyncStatusExt(context) == 0);
            String aoiToken = ApplicationUtils2.getAoiToken(context);
            info.setEmail(aoiToken);
            // pageSize is set to 1 only on the logged-in branch; loginOut reads that as its marker
            // for a logged-in session.
            info.setPageSize(1);
        }
        info.setDeviceId(ApplicationUtils2.getSavedDeviceId(context));
        info.setFrom(ApplicationUtils2.getMobileChannel(context));
        return info;
    }

    /**
     * loads the contact groups together with their members
     *
     * @param needDefaultGroup
     * @return
     */
    public ContactGroupList getGroupList(boolean needDefaultGroup) {
        // Runs one groups query and one group-membership query, then joins them in memory through
        // the mGroups id map.
        Map<Integer, ContactGroupInfo> mGroups = new HashMap<Integer, ContactGroupInfo>();
        final ContactGroupList contactGroupList = new ContactGroupList();
        Uri uri = ContactsContract.Groups.CONTENT_URI;
        String[] mSelectionArgs = {"0"};
        String mSelection = ContactsContract.Groups.DELETED + "=?";
        // For models whose name contains "TCL", groups of the USIM account type are excluded. AND
        // binds tighter than OR, so this keeps non-deleted groups whose account_type differs from
        // "USIM Account" or equals the literal string "null", not SQL NULL.
        if (Build.MODEL.contains("TCL")) {
            String[] selectionArgs = {"0", "USIM Account", "0", "null"};
            mSelectionArgs = selectionArgs;
            mSelection = "deleted=? and account_type!= ? or deleted=? and account_type== ?";

        }
        Cursor cursor = null;
        // The synthetic entries go in first so they lead the list; the -1 entry gets the ungrouped
        // contacts at the end.
        if (needDefaultGroup) {
            contactGroupList.add(getDefaultGroup());
            contactGroupList.add(getNoGroup());
        }
        List<Integer> allGroupContacts = new ArrayList<Integer>();
        try {
            // A failed query is swallowed and leaves cursor null. The list then holds only the
            // synthetic entries, if any, and the membership steps below still run.
            try {
                cursor = mContext
                        .getContentResolver()
                        .query(uri,
                                null,
                                mSelection,
                                mSelectionArgs, null);
            } catch (Exception e) {

            }
            try {
                while (cursor != null && cursor.moveToNext()) {
                    String title = cursor.getString(cursor
                            .getColumnIndexOrThrow(ContactsContract.Groups.TITLE));
                    // Groups whose title GroupUtils.hasDisplayName rejects stay out of both the
                    // list and mGroups, so their memberships are ignored below.
                    if (GroupUtils.hasDisplayName(title)) {
                        ContactGroupInfo contactGroupInfo = getGroupFromCursor(cursor);
                        contactGroupList.add(contactGroupInfo);
                        mGroups.put((int) contactGroupInfo.getId(), contactGroupInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } finally {
            closeCursor(cursor);
        }

        // All memberships come from one query over the data table and are attached through the id
        // map. Rows for groups not in the map are dropped.
        List<Member> result = getAllGroupMembers();
        for (int i = 0; i < result.size(); i++) {
            Member member = result.get(i);
            ContactGroupInfo groupInfo = mGroups.get(member.groupId);
            if (groupInfo != null) {
                // A contact already attached to a group is not added again, so duplicate
                // membership rows produce one entry.
                if (!groupInfo.getMembers().contains(member.rawId)) {
                    groupInfo.getMembers().add(member.rawId);
                }
            }
        }

        // Every member of every listed group is pooled, duplicates allowed, as input for
        // GroupUtils.getGroupContactsExcluding.
        for (int i = 0; i < contactGroupList.size(); i++) {
            ContactGroupInfo groupInfo = contactGroupList.get(i);
            List<Integer> gts = groupInfo.getMembers();
            if (gts != null) {
                allGroupContacts.addAll(gts);
            }

        }

        // The result is added to the "no group" entry, which is present only when needDefaultGroup
        // was true; otherwise findById(-1) finds nothing and the result is discarded.
        ArrayList<Integer> result1 = GroupUtils.getGroupContactsExcluding(allGroupContacts);
        ContactGroupInfo groupInfo1 = contactGroupList.findById(-1);
        if (groupInfo1 != null) {
            groupInfo1.getMembers().addAll(result1);
        }
        return contactGroupList;
    }

    /**
     * load the group list, without the contacts within the groups
     *
     * @return
     */
    public ContactGroupList getSimpleGroupList() {
        // Lighter than getGroupList: it projects only _id and title, filters titles with
        // GroupUtils.hasDisplayName, and keeps the raw title without passing it through
        // GroupUtils.getGroupDisplayName. It reads no members, order or read-only flag. A failed
        // query gives an empty list.
        Uri uri = ContactsContract.Groups.CONTENT_URI;
        String[] projection = new String[]{ContactsContract.Groups._ID,
                ContactsContract.Groups.TITLE};
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, projection,
                    ContactsContract.Groups.DELETED + "=?", new String[]{"0"}, null);
        } catch (Exception e) {

        }
        final ContactGroupList contactGroupList = new ContactGroupList();
        ContactGroupInfo contactGroupInfo;
        while (cursor != null && cursor.moveToNext()) {
            final String title = cursor.getString(cursor
                    .getColumnIndexOrThrow(ContactsContract.Groups.TITLE));
            if (GroupUtils.hasDisplayName(title)) {
                // The title already read is passed in, so getGroupInfoFromCursor does not read it
                // a second time.
                contactGroupInfo = getGroupInfoFromCursor(cursor, title);
                contactGroupList.add(contactGroupInfo);
            }
        }
        closeCursor(cursor);
        return contactGroupList;
    }

    /**
     * load the group list of one account, without the contacts within the groups
     *
     * @return
     */
    public ContactGroupList getGroupListByAccountName(String accountName) {
        // Same as getSimpleGroupList, but limited to groups whose account_name equals accountName.
        Uri uri = ContactsContract.Groups.CONTENT_URI;
        String[] projection = new String[]{ContactsContract.Groups._ID,
                ContactsContract.Groups.TITLE,
                ContactsContract.Groups.ACCOUNT_NAME};
        Cursor cursor = null;
        try {
            // The parentheses are only string concatenation; the SQL is "deleted=? and
            // account_name=?".
            cursor = mContext.getContentResolver().query(uri, projection,
                    ContactsContract.Groups.DELETED + "=?"
                            + (" and " +
                            ContactsContract.Groups.ACCOUNT_NAME + "=?"),
                    new String[]{"0", accountName}, null);
        } catch (Exception e) {

        }
        final ContactGroupList contactGroupList = new ContactGroupList();
        ContactGroupInfo contactGroupInfo;
        while (cursor != null && cursor.moveToNext()) {
            final String title = cursor.getString(cursor
                    .getColumnIndexOrThrow(ContactsContract.Groups.TITLE));
            if (GroupUtils.hasDisplayName(title)) {
                contactGroupInfo = getGroupInfoFromCursor(cursor, title);
                contactGroupList.add(contactGroupInfo);
            }
        }
        closeCursor(cursor);
        return contactGroupList;
    }

    /**
     * Fetches one group by _id and attaches its members from the subclass getGroupMembers. It
     * returns null when the query fails or no row matches.
     */
    public ContactGroupInfo getGroup(int groupId) {
        Uri uri = ContactsContract.Groups.CONTENT_URI;
        boolean hasGroupOrderColumn = isHasGroupOrderColumn();
        ContactGroupInfo contactGroupInfo = null;
        // With group_order present, the projection is narrowed to the five columns
        // getGroupFromCursor reads; otherwise all columns are requested so the sync4 fallback
        // column can be found.
        String[] projection = hasGroupOrderColumn
                ? new String[]{"_id", "title", "group_is_read_only", "sync4", "group_order"}
                : null;
        String[] selectionArgs = new String[]{String.valueOf(groupId)};
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, projection,
                    ContactsContract.Groups._ID + "=?", selectionArgs, null);
        } catch (Exception e) {
        }
        if (cursor != null && cursor.moveToFirst()) {
            contactGroupInfo = getGroupFromCursor(cursor);
            if (contactGroupInfo != null) {
                List<Integer> rawContactIds = getGroupMembers(groupId);
                contactGroupInfo.getMembers().addAll(rawContactIds);
            }
            closeCursor(cursor);
        }
        return contactGroupInfo;
    }

    /**
     * Same lookup as getGroup, but always with all columns and with a query failure printed; null
     * when no row matches.
     */
    public ContactGroupInfo getGroupInfo(int groupId) {
        ContactGroupInfo contactGroupInfo = null;
        Uri uri = ContactsContract.Groups.CONTENT_URI;
        String[] selectionArgs = new String[]{String.valueOf(groupId)};
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, null,
                    ContactsContract.Groups._ID + "=?", selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null && cursor.moveToFirst()) {
            contactGroupInfo = getGroupFromCursor(cursor);
            if (contactGroupInfo != null) {
                List<Integer> rawContactIds = getGroupMembers(groupId);
                contactGroupInfo.getMembers().addAll(rawContactIds);
            }
            closeCursor(cursor);
        }
        return contactGroupInfo;
    }

    /**
     * Synthetic entry not read from the provider, with id 0 and a title meaning "All";
     * getGroupList puts it first when asked.
     */
    protected ContactGroupInfo getDefaultGroup() {
        ContactGroupInfo defaultGroup = new ContactGroupInfo();
        defaultGroup.setSelected(false);
        defaultGroup.setId(0L);
        defaultGroup.setTitle("全部");
        return defaultGroup;
    }

    /**
     * Synthetic entry with id -1 and a title meaning "Ungrouped". updateGroupsOrder skips this id,
     * and getGroupList fills it with the ids from GroupUtils.getGroupContactsExcluding.
     */
    protected ContactGroupInfo getNoGroup() {
        ContactGroupInfo nogroup = new ContactGroupInfo();
        nogroup.setSelected(false);
        nogroup.setId(-1L);
        nogroup.setTitle("未分组");
        return nogroup;
    }

    /**
     * Maps the current groups row into a new ContactGroupInfo. Any column error is printed, and
     * the partly filled object is still returned, so this method never returns null.
     */
    protected ContactGroupInfo getGroupFromCursor(Cursor cursor) {
        ContactGroupInfo groupInfo = new ContactGroupInfo();
        try {
            groupInfo.setId((long) cursor.getInt(cursor
                    .getColumnIndexOrThrow(ContactsContract.Groups._ID)));
            // The read-only column is optional: a cursor without it leaves the flag at its
            // default, and a value of exactly 1 means read-only.
            if (cursor.getColumnIndex(ContactsContract.Groups.GROUP_IS_READ_ONLY) != -1) {
                groupInfo.setReadOnly(cursor
                        .getInt(cursor
                                .getColumnIndex(ContactsContract.Groups.GROUP_IS_READ_ONLY)) == 1);
            }
            // The title shown is GroupUtils.getGroupDisplayName of the stored title, unlike
            // getGroupInfoFromCursor, which keeps the stored text.
            groupInfo.setTitle(GroupUtils.getGroupDisplayName(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow(ContactsContract.Groups.TITLE))));
            int orderIdx = -1;

            // group_order is looked up only when the one-time probe found that column, so cursors
            // from devices without it go straight to sync4.
            if (isHasGroupOrderColumn()) {
                orderIdx = cursor
                        .getColumnIndex("group_order");
            }
            if (orderIdx == -1) {
                groupInfo.setOrder(cursor
                        .getInt(cursor
                                .getColumnIndex("sync4")));
            } else {
                groupInfo.setOrder(cursor.getInt(orderIdx));
            }

            if (orderIdx == -1) {
                int colIndex = cursor
                        .getColumnIndex("sync4");
                if (colIndex >= 0) {
                    groupInfo.setOrder(cursor.getInt(colIndex));
                }
            } else {
                groupInfo.setOrder(cursor.getInt(orderIdx));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return groupInfo;
    }

    /**
     * Fills only id and title. A null title makes it read TITLE from the cursor; callers in this
     * class pass the title they already read.
     */
    protected ContactGroupInfo getGroupInfoFromCursor(Cursor cursor, String title) {
        ContactGroupInfo groupInfo = new ContactGroupInfo();
        groupInfo.setId((long) cursor.getInt(cursor
                .getColumnIndexOrThrow(ContactsContract.Groups._ID)));
        if (title == null) {
            groupInfo.setTitle(cursor.getString(cursor
                    .getColumnIndexOrThrow(ContactsContract.Groups.TITLE)));
        } else {
            groupInfo.setTitle(title);
        }
        return groupInfo;
    }

    /**
     * One group-membership row as a pair: the group's row id and the raw contact in it. It is an
     * inner class, so each instance holds a reference to the accessor that created it.
     */
    public class Member {

        public int groupId;

        public int rawId;

    }

    /**
     * Turns every group-membership row in the data table into a Member pair. A failed query leaves
     * the cursor null and gives an empty list; a row that fails midway ends the walk, and the
     * pairs read so far are returned.
     */
    public List<Member> getAllGroupMembers() {
        List<Member> memberList = new ArrayList<Member>();
        String[] projection = new String[]{ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID};
        Cursor cursor = null;
        try {
            // CONTACT_DEFAULT_SORT orders by display_name with the LOCALIZED collation, so pairs
            // come out in the device locale's name order. contact_id is projected but not read.
            cursor = mContext.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI, projection,
                    ContactsContract.Data.MIMETYPE + "='"
                            + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                            + "'", null, CONTACT_DEFAULT_SORT);
        } catch (Exception e) {

        }
        try {
            while (cursor != null && cursor.moveToNext()) {
                int rawContactId = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
                int groupRowId = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));
                Member member = new Member();
                member.groupId = groupRowId;
                member.rawId = rawContactId;
                memberList.add(member);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return memberList;
    }

    /**
     * Deletes one group row and returns the deleted-row count, or 0 when building the URI or the
     * delete fails.
     */
    public int deleteGroup(int groupId) {
        int rows = 0;
        Uri deleteUri;
        try {
            deleteUri = ContentUris.withAppendedId(
                    ContactsContract.Groups.CONTENT_URI, groupId);
            // With caller_is_syncadapter=true the contacts provider removes the row outright
            // rather than only marking it deleted for a later sync.
            deleteUri = deleteUri
                    .buildUpon()
                    .appendQueryParameter(
                            ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return rows;
        }
        try {
            rows = mContext.getContentResolver().delete(deleteUri, null, null);
        } catch (Exception ex) {

        }
        return rows;
    }

    /**
     * Renames one group in place by its URI. Exceptions are swallowed and reported as 0 rows.
     */
    public int editGroupName(int groupId, String editedValue) {
        int rows = 0;
        Uri uri = ContentUris.withAppendedId(
                ContactsContract.Groups.CONTENT_URI, groupId);
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.TITLE, editedValue);
        try {
            rows = mContext.getContentResolver().update(uri, values, null,
                    null);
        } catch (Exception ex) {

        }
        return rows;
    }

    /**
     * Sets group_visible on every group row at once, since there is no selection, and returns the
     * updated-row count or 0 on failure.
     */
    public int updateGroupVisibility(boolean flag) {
        ContentValues values = new ContentValues();
        // The model named here stores the flag inverted, so for it true writes 0 and false writes
        // 1.
        if ("Lenovo A320t".equals(MultiSimCardAccessor.getModel())) {
            values.put(ContactsContract.Groups.GROUP_VISIBLE, flag ? 0 : 1);
        } else {
            values.put(ContactsContract.Groups.GROUP_VISIBLE, flag ? 1 : 0);
        }
        int rows = 0;
        try {
            rows = mContext.getContentResolver().update(
                    ContactsContract.Groups.CONTENT_URI, values, null,
                    null);
        } catch (Exception ex) {

        }
        return rows;
    }

    /**
     * adds the raw contacts to the group, applied in batches of about 400
     *
     * @param groupId
     * @param rawIds
     * @return
     */
    public int addContactsIntoGroup(int groupId, List<Integer> rawIds) {
        // Builds one membership-insert operation per raw id and applies them in batches. i counts
        // from 0 to 400 before a flush, so each full batch holds 401 operations, and the remainder
        // is flushed when the list runs out. For example, 1000 ids are applied as 401, 401 and
        // 198. A failed batch is silently dropped, and the next batch still runs.
        int j = 0;
        // The copy is consumed from its end, so the caller's list is left untouched and inserts
        // run in reverse order.
        List<Integer> list = new ArrayList<Integer>(rawIds);
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        try {
            int i = 0;
            // An empty rawIds list skips the loop, applies nothing and returns 0.
            while (list.size() != 0) {
                int contactId = list.remove(list.size() - 1);
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI);
                ContentValues values = new ContentValues();
                values.put(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);

                values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
                values.put(ContactsContract.CommonDataKinds.GroupMembership.DATA1,
                        groupId);
                builder.withValues(values);
                operationList.add(builder.build());
                // After a full flush, i restarts at 0. If the list is also empty at that moment,
                // nothing is left to flush, so the else-if below is never needed for the same
                // operations.
                if (i == 400) {
                    try {
                        mContext.getContentResolver().applyBatch(
                                ContactsContract.AUTHORITY, operationList);
                    } catch (Exception ex) {

                    }
                    operationList.clear();
                    i = 0;
                } else if (list.size() == 0) {
                    try {
                        mContext.getContentResolver().applyBatch(
                                ContactsContract.AUTHORITY, operationList);
                    } catch (Exception ex) {

                    }
                } else {
                    i++;
                }
                // j counts operations built, not rows inserted, so it also counts ids whose batch
                // failed.
                j++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            operationList.clear();
        }
        return j;
    }

    /**
     * Returns the raw contact's aggregate contact_id, or 0 when the query fails or no row matches.
     * saveRingtone and getRingtoneUriByContactId read 0 as "lookup again" or use it as is.
     */
    public int getContactIdFromRawContactId(int rawContactId) {
        Cursor cursor = null;
        int result = 0;
        try {
            cursor = mContext.getContentResolver().query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts.CONTACT_ID},
                    ContactsContract.RawContacts._ID + "=?",
                    new String[]{String.valueOf(rawContactId)}, null);
        } catch (Exception e) {
        }
        // The id is read as an int, so it is narrowed from the provider's long value.
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getInt(cursor
                    .getColumnIndexOrThrow(ContactsContract.RawContacts.CONTACT_ID));
        }
        closeCursor(cursor);
        return result;
    }

    /**
     * Like getRingtoneUri, but returns the stored text unparsed, or null when the row or value is
     * absent.
     */
    public String getRingToneFromRawContactId(int rawContactId) {
        Cursor cursor = null;
        String result = null;
        try {
            cursor = mContext
                    .getContentResolver()
                    .query(ContactsContract.RawContacts.CONTENT_URI,
                            new String[]{ContactsContract.RawContacts._ID,
                                    ContactsContract.RawContacts.CUSTOM_RINGTONE},
                            ContactsContract.RawContacts._ID + "=?",
                            new String[]{String.valueOf(rawContactId)}, null);
        } catch (Exception e) {
        }
        if (cursor != null && cursor.moveToFirst()) {

            result = cursor.getString(cursor
                    .getColumnIndexOrThrow(ContactsContract.RawContacts.CUSTOM_RINGTONE));
        }
        closeCursor(cursor);
        Logger2.verbose("aaaaaa",
                "rawContactId: " + rawContactId + "  ringTone: "
                        + result);
        return result;
    }

    /**
     * Returns the first raw contact of an aggregate contact in provider order. An aggregate made
     * of several raw contacts yields only one of them, and 0 means none was found or the query
     * failed.
     */
    public int getRawContactIdFromContactId(int contactId) {
        Cursor cursor = null;
        int result = 0;
        try {
            cursor = mContext.getContentResolver().query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts._ID},
                    ContactsContract.RawContacts.CONTACT_ID + "=?",
                    new String[]{String.valueOf(contactId)}, null);
        } catch (Exception e) {
        }
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getInt(cursor
                    .getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
        }
        closeCursor(cursor);
        return result;
    }

    public Uri getGroupUri() {
        return ContactsContract.Groups.CONTENT_URI;
    }

    /**
     * Looks for a non-deleted group whose title equals the trimmed name and returns the first
     * match's id, or -1. A null groupName throws in trim, and the outer catch turns that into -1.
     */
    public long isExistGroup(String groupName) {
        String[] projection = null;
        Cursor cursor = null;
        long groupId = -1L;
        try {
            projection = new String[]{ContactsContract.Groups._ID};
            // Only the argument is trimmed; stored titles are compared as they are.
            String[] args = new String[]{"0", groupName.trim()};
            try {
                cursor = mContext.getContentResolver().query(
                        ContactsContract.Groups.CONTENT_URI, projection,
                        ContactsContract.Groups.DELETED + "=?" + " AND "
                                + ContactsContract.Groups.TITLE + "=?", args, null);
            } catch (Exception e) {

            }
            if (cursor != null && cursor.moveToFirst()) {
                groupId = cursor
                        .getInt(cursor
                                .getColumnIndex(ContactsContract.Groups._ID));
            }
            closeCursor(cursor);
        } catch (Exception ex) {

        }
        return groupId;
    }

    /**
     * Uses the legacy Contacts.People table to collect every id whose display name equals name
     * exactly. It returns null, not an empty list, when name is null or nothing matches, so
     * callers must check for null. Query exceptions are not caught.
     */
    public static List<Long> queryForContactsId1(ContentResolver resolver, String name) {
        if (name != null) {
            Cursor cursor = resolver.query(Contacts.People.CONTENT_URI,
                    new String[]{Contacts.People._ID},
                    Contacts.People.DISPLAY_NAME + "=?", new String[]{name},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                List<Long> list = new ArrayList<Long>();
                int idColumn = cursor
                        .getColumnIndex(Contacts.People._ID);
                do {
                    list.add(cursor.getLong(idColumn));
                } while (cursor.moveToNext());
                cursor.close();
                return list;
            }
        }
        return null;
    }

    /**
     * Returns the first raw contact id of the given aggregate contact, or -1 when none exists.
     * Unlike getRawContactIdFromContactId, it uses -1 rather than 0 for "not found" and lets query
     * exceptions reach the caller; the finally still closes the cursor.
     */
    public static long queryForRawContactId(ContentResolver cr, long contactIdOfLookup) {
        Cursor rawContactIdCursor = null;
        try {
            rawContactIdCursor = cr.query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts._ID},
                    ContactsContract.RawContacts.CONTACT_ID + "=" + contactIdOfLookup, null, null);
            if (rawContactIdCursor != null && rawContactIdCursor.moveToFirst()) {
                long rawContactId = rawContactIdCursor.getLong(0);
                return rawContactId;
            }
            return -1;
        } finally {
            if (rawContactIdCursor != null) {
                rawContactIdCursor.close();
            }
        }
    }

    /**
     * Reads every data row of one raw contact into a CapacityContact, switching on the MIME type:
     * name, phone numbers, emails, group-membership ids as text, and the photo blob. It returns
     * null when the raw contact has no data rows, and each set is attached only when it is
     * non-empty. Query exceptions are not caught.
     */
    public CapacityContact getRawContact(ContentResolver resolver, long rawContactId) {
        CapacityContact info = null;
        HashSet<String> phones = null;
        HashSet<String> emails = null;
        HashSet<String> groups = null;
        Cursor cursor = resolver
                .query(ContactsContract.Data.CONTENT_URI,
                        new String[]{"_id", "sourceid", "mimetype", "data1", "data2",
                                "data3", "data15", "data_sync1"},
                        "raw_contact_id=?",
                        new String[]{String.valueOf(rawContactId)}, null);
        // The sets and the result object exist only when at least one row came back, which is why
        // the null checks below guard the attaching step.
        if (cursor != null && cursor.moveToFirst()) {
            phones = new HashSet<String>();
            emails = new HashSet<String>();
            groups = new HashSet<String>();
            info = new CapacityContact();
            info.setRawContactId(rawContactId);
            int mType = cursor.getColumnIndex("mimetype");
            int mName = cursor.getColumnIndex("data1");
            do {
                String type = cursor.getString(mType);
                if (type.equals("vnd.android.cursor.item/name")) {
                    info.setName(cursor.getString(mName));
                } else if (type.equals("vnd.android.cursor.item/phone_v2")) {
                    String number = cursor.getString(mName);
                    if (number != null) {
                        // Only dashes are removed before the set insert, so "138-0000-1111" and
                        // "13800001111" collapse into one entry while a spaced form stays
                        // separate.
                        number = number.replace("-", "");
                        phones.add(number);
                    }
                } else if (type.equals("vnd.android.cursor.item/email_v2")) {
                    String email = cursor.getString(mName);
                    emails.add(email);
                } else if (type.equals("vnd.android.cursor.item/group_membership")) {
                    // data1 of a membership row is the group row id, kept as text, so a repeated
                    // membership collapses in the set.
                    String group = cursor.getString(mName);
                    groups.add(group);
                } else if (type.equals("vnd.android.cursor.item/photo")) {
                    // A photo row marks hasPhoto even when its data15 blob is null.
                    info.setHasPhoto(1);
                    info.setData(cursor.getBlob(cursor
                            .getColumnIndex("data15")));

                }
            } while (cursor.moveToNext());
            cursor.close();
        }
        if (info != null) {
            if (phones != null && !phones.isEmpty()) {
                info.setMobile(phones);
            }
            if (emails != null && !emails.isEmpty()) {
                info.setEmail(emails);
            }
            if (groups != null && !groups.isEmpty()) {
                info.setGroups(groups);
            }
        }
        return info;
    }

    /**
     * Every insert built here carries caller_is_syncadapter=true, so the provider treats the write
     * as coming from a sync adapter, plus the caller's yield flag.
     */
    public static ContentProviderOperation.Builder newInsert(Uri uri, boolean yieldAllowed) {
        return ContentProviderOperation.newInsert(
                addCallerIsSyncAdapterParameter(uri)).withYieldAllowed(yieldAllowed);
    }

    private static Uri addCallerIsSyncAdapterParameter(Uri uri) {
        return uri.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .build();
    }

    /**
     * Passing -1 as the raw contact id means the data row's raw_contact_id comes only from the
     * operation at backReferencePosition in the same batch.
     */
    public static void newInsertWithBackReference(ArrayList<ContentProviderOperation> operationList,
                                                  ContentProviderOperation.Builder builder,
                                                  ContentValues values, int backReferencePosition) {

        newInsert(operationList, builder, values, -1, backReferencePosition);
    }

    /**
     * Appends one data-table insert built from values. The builder argument is not used; a fresh
     * builder replaces it.
     */
    public static void newInsert(ArrayList<ContentProviderOperation> operationList,
                                 ContentProviderOperation.Builder builder,
                                 ContentValues values, long rawContactId, int backReferencePosition) {
        // A real id is written into the caller's ContentValues object itself, so the same values
        // reused for another call still carry it.
        if (rawContactId != -1) {
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        }
        builder = newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI),
                false);
        builder.withValues(values);

        // When both an id and a back reference are given, the back reference is resolved when the
        // batch runs and overrides the explicit raw_contact_id.
        if (backReferencePosition != -1) {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                    backReferencePosition);
        }
        operationList.add(builder.build());
    }

    /**
     * Counts raw_contacts rows that match the selection and arguments built by the sync package's
     * ContactAccessor, reading only the cursor's count. It returns 0 when the query fails or
     * yields null.
     */
    public int getLocalContactsCount() {
        String[] selectionArgs = com.chinamobile.icloud.im.sync.data.ContactAccessor.getSimSelectionArgs();
        String selection = com.chinamobile.icloud.im.sync.data.ContactAccessor.getSelectionSIM(
                false, selectionArgs);
        Cursor cursor = null;
        int result = 0;
        try {
            cursor = mContext.getContentResolver().query(
                    ContactsContract.RawContacts.CONTENT_URI, null, selection,
                    selectionArgs, null);
        } catch (Exception e) {
            cursor = null;
        }
        if (cursor != null) {
            result = cursor.getCount();
        }
        ApplicationUtils2.closeCursor(cursor);
        return result;
    }

    public int getSimContactCount() {
        Uri uri = Uri.parse("content://icc/adn");
        Cursor cursor = null;
        int result = 0;
        try {
            cursor = mContext.getContentResolver().query(uri, null, null,
                    null, null);
            if (cursor != null) {
                result = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Builds once a selection requiring a non-empty display_name_primary plus the filter from
     * getAccountType, and caches the text in ContactsPrefs. Later calls return the cached text
     * without rechecking. The built string is "display_name_primary is not null and
     * display_name_primary != '' and ext_account_Type not like '%sim%'".
     */
    public String getSimSelection() {
        String selection = ContactsPrefs.getSimAccountType(mContext);
        // Once a value is stored in ContactsPrefs, this branch never runs again, so changing the
        // filters below has no effect on devices that already cached a selection.
        if (selection == null) {
            String simType = getAccountType();

            if (!TextUtils.isEmpty(simType))
                selection = ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY
                        + " is not null" + " and "
                        + ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY
                        + " != ''" + " and " + simType;
            else
                selection = ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY
                        + " is not null" + " and "
                        + ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY
                        + " != '' ";

            // The trailing-space variant is stored too, so both forms may appear in the cache
            // depending on the device.
            ContactsPrefs.setSimAccountType(mContext, selection);
        }
        return selection;
    }

    /**
     * SQL suffix excluding any value that contains "sim". LIKE in SQLite ignores ASCII case by
     * default, so "SIM" and "Sim" are excluded as well.
     */
    public static String NOT_SIM = "not like '%sim%'";

    public static String HTC_SIM = "ext_account_Type " + NOT_SIM;

    public static String SUM_SIM = "link_type1 " + NOT_SIM;

    /**
     * Keeps rows with no account type as well as non-SIM types. It contains an OR without
     * parentheses, so it must be wrapped before being ANDed with other terms.
     */
    public static String DEFAULT_SIM = "account_type is null or account_type "
            + NOT_SIM;

    /**
     * The probe query's result and errors are ignored, and its cursor is closed at once. The
     * method therefore returns the first list entry, the ext_account_Type filter.
     */
    private String getAccountType() {
        List<String> simTypes = new ArrayList<String>();
        simTypes.add(HTC_SIM);
        simTypes.add(SUM_SIM);
        simTypes.add(DEFAULT_SIM);
        String accountType = "";
        Cursor cursor = null;
        if (simTypes.size() > 0) {
            try {
                cursor = mContext.getContentResolver().query(
                        ContactsContract.Contacts.CONTENT_URI, null,
                        simTypes.get(0), null, null);
            } catch (Exception e) {
                cursor = null;
            }
            ApplicationUtils2.closeCursor(cursor);
            // simTypes always holds three entries here, so the size check is always true.
            accountType = simTypes.get(0);
        }
        return accountType;
    }

    /**
     * it will query the number summary
     *
     * @param number the number to query
     * @return it will return a number summary within the number, contact name,
     * contact id
     */
    public ContactSummary getContactInfoForPhoneNumber(String number) {
        // A null number returns null. Otherwise the summary always comes back carrying the
        // stripped number, and name and ids are filled only when a match is found.
        if (number == null) {
            return null;
        }
        // stripSeparators removes formatting characters such as spaces, dashes and parentheses, so
        // "138 0000-1111" is looked up as "13800001111".
        String strippedNumber = PhoneNumberUtils.stripSeparators(number);
        ContactSummary contactInfo = new ContactSummary();
        contactInfo.setNumber(strippedNumber);
        try {
            ArrayList<ArrayList<Object>> result = CallLogQueryUtil.query(
                    mContext.getContentResolver(), PHONES_WITH_PRESENCE_URI,
                    CALLER_ID_PROJECTION, CALLER_ID_SELECTION,
                    new String[]{strippedNumber}, null, strippedNumber, "data1",
                    CALLER_ID_PROJECTION,
                    new int[]{1, 1, 0, 0});
            // Only the first matching phone row is used, even if several contacts share the
            // number.
            if (result != null && result.size() > 0) {
                ArrayList<Object> r = result.get(0);
                contactInfo.setName((String) r.get(CONTACT_NAME_COLUMN));
                // The casts assume contact_id and raw_contact_id come back as Integer; any other
                // type throws, the catch logs it, and the summary keeps only the number.
                contactInfo.setContactId(((Integer) r.get(CONTACT_ID_COLUMN)).intValue());
                int rawContactId = (Integer) r.get(RAW_CONTACT_ID_COLUMN);
                contactInfo.setRawContactId(rawContactId);
            }
        } catch (Exception e) {
            Logger2.info(TAG, e.toString());
        }
        return contactInfo;
    }

    public static final String CONTACT_DEFAULT_SORT = "display_name COLLATE LOCALIZED ASC";

    /**
     * query the number's CallRecord count
     *
     * @param number the number to query
     * @return the CallRecord count
     */
    public int getCallRecordCount(String number) {
        // Passes the number both as the bind argument and as the value CallLogQueryUtil.count
        // compares against the number column, and returns its count unchanged.
        int result = 0;
        result = CallLogQueryUtil.count(mContext.getContentResolver(),
                CallLog.Calls.CONTENT_URI, new String[]{"_id", "number"},
                "number,?)", new String[]{number}, null, number, "number");
        return result;
    }

    /**
     * query the sessionInfo
     *
     * @param context the context
     * @return the local Info
     */
    public static SessionInfo getEntity(Context context) {
        // Copies the stored login fields into a SessionInfo only when logged in. The logged-in
        // check reads the static mContext while the fields come from the context argument, so init
        // must have run before this static method is used.
        SessionInfo entity = new SessionInfo();
        if (LoginPrefs.isLoggedIn(mContext)) {
            entity.setUsername(LoginPrefs.getUsername(context));
            entity.setLoggedIn(true);
            entity.setMobile(LoginPrefs.getMobile(context));
            String userId = LoginPrefs.getUserId(context);
            entity.setUserId(userId);
            String sessionId = LoginPrefs.getSession(context);
            entity.setSession(sessionId);
            String password = LoginPrefs.getPassword(context);
            entity.setPassword(password);
        } else {
            entity.setLoggedIn(false);
        }
        return entity;
    }

    /**
     * get the call records after the given time
     *
     * @param context
     * @param date    the start time in milliseconds
     * @return
     */
    public List<ContactRecord2> getCallRecord(
            Context context, long date) {
        // Turns every call-log row newer than date into a one-number ContactRecord2 whose count is
        // a weight by call type: 4 for type 1, 8 for type 2, 1 for types 3, 4 and 5, and left
        // unset for others. getContactInfoListCount later sums these per number, so two type-2
        // calls and one type-1 call score 8+8+4 = 20. Query exceptions are not caught.
        List<ContactRecord2> list = new ArrayList<ContactRecord2>();
        String[] args = {String.valueOf(date)};
        Cursor cursor = context.getContentResolver().query(
                CallLog.Calls.CONTENT_URI, null, CallLog.Calls.DATE + ">?",
                args, CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String mmsContent = null;
                String mmsSubject = null;
                // The m_content and m_subject columns exist only in some call-log tables, so their
                // index is checked before reading.
                int mmsContentColumn = cursor.getColumnIndex("m_content");
                if (mmsContentColumn != -1) {
                    mmsContent = cursor.getString(mmsContentColumn);
                    mmsSubject = cursor.getString(cursor.getColumnIndex("m_subject"));
                }
                // A row with either MMS field set is not a plain call and is left out.
                if (!(mmsContent != null || mmsSubject != null)) {

                    ContactRecord2 info = new ContactRecord2();
                    ActivatableItem item = new ActivatableItem();
                    String number = cursor.getString(cursor
                            .getColumnIndex(CallLog.Calls.NUMBER));
                    item.setValue(number);
                    info.addPhone(item);
                    int type = cursor.getInt(cursor
                            .getColumnIndex(CallLog.Calls.TYPE));
                    // The weights make a type-2 call count twice as much as a type-1 call, which
                    // drives the sort in getComContacts.
                    if (type == 1) {
                        info.setCount(4);
                    } else if (type == 2) {
                        info.setCount(8);
                    } else if (type == 3) {
                        info.setCount(1);
                    } else if (type == 4 || type == 5) {
                        info.setCount(1);
                    }
                    list.add(info);
                }
            } while (cursor.moveToNext());
            cursor.close();
        }
        return list;
    }

    /**
     * Builds one CallRecord per plain call newer than date, newest first, without merging by
     * number. setSystemCallType keeps the provider's type, while setCallType may become 105 for
     * intercepted rows.
     */
    public ArrayList<CallRecord> getCallRecordbyTime(Context context, long date) {
        Logger2.verbose("whj", "getCallRecordbyTime:" + date);
        int co = 0;
        String SELECTION_CALL_TIME1 = "date>?";
        String[] SELECTION_CALL_TIME2 = {String.valueOf(date)};
        ArrayList<CallRecord> list = new ArrayList<CallRecord>();
        // Maps a call-log _id to an interception entry from PhoneInterceptDBManager. It may be
        // null, in which case no row is treated as intercepted.
        HashMap<Integer, Integer> map = PhoneInterceptDBManager.getInterceptMapWithCallID();
        HashMap<Integer, String> msgMap = new HashMap<Integer, String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null, SELECTION_CALL_TIME1,
                    SELECTION_CALL_TIME2, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null && cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex(CallLog.Calls._ID);
                int numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                int dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);
                int durationColumn = cursor.getColumnIndex(CallLog.Calls.DURATION);
                int typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
                int nameColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                int numberTypeColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                int numberLabelColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
                String mmsNumber = null;
                int mmsContentColumn = cursor.getColumnIndex("m_content");
                String mmsContent = null;
                String mmsSubject = null;
                do {
                    co++;
                    // mmsContent and mmsSubject live outside the loop; when the columns are absent
                    // they stay null for every row.
                    if (mmsContentColumn != -1) {
                        mmsContent = cursor.getString(mmsContentColumn);
                        mmsSubject = cursor.getString(cursor.getColumnIndex("m_subject"));
                    }
                    if (!(mmsContent != null || mmsSubject != null)) {
                        String mmsNumberTemp = cursor.getString(numberColumn);
                        // The key with the order digit is computed the same way as in
                        // loadCallLogs, but this method does not merge on it.
                        int mmsOrderType = OneCardUtils.parseOrderDigit(mmsNumberTemp);
                        if (mmsOrderType != 0) {
                            mmsNumber = CallLogQueryUtil.normalizeNumber(mmsNumberTemp) + mmsOrderType;
                        } else {
                            mmsNumber = CallLogQueryUtil.normalizeNumber(mmsNumberTemp);
                        }
                        int callType = cursor.getInt(typeColumn);
                        try {
                            // On the brand checked, a rejecttype of 2 replaces the provider type
                            // with 5. A device of that brand without the column throws inside the
                            // try, which prints the error and keeps the type.
                            if (Build.BRAND.toUpperCase().equals("MEIZU")
                                    && cursor.getInt(cursor.getColumnIndexOrThrow("rejecttype")) == 2) {
                                callType = 5;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CallRecord callRecord = new CallRecord();
                        callRecord.setSystemCallType(callType);
                        callRecord.setNumber(mmsNumberTemp);
                        callRecord.setNumberLabel(cursor.getString(numberLabelColumn));
                        callRecord.setNumberType(cursor.getInt(numberTypeColumn));
                        callRecord.setDate(cursor.getLong(dateColumn));
                        callRecord.setDuration(cursor.getLong(durationColumn));
                        callRecord.setCallerId(cursor.getInt(idColumn));
                        // With the manufacturer flag set, each record also collects its own id
                        // through addCallogID.
                        if (isSony) {
                            callRecord.addCallogID(callRecord.getCallerId());
                        }
                        Integer interceptID = null;
                        if (map != null) {
                            interceptID = map.get(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)));
                        }
                        // Only rows of type 1, 3, 5 or 10 that appear in the intercept map are
                        // typed 105; other intercepted rows keep their provider type.
                        if (interceptID != null && (callType == 1 || callType == 3 || callType == 5 || callType == 10)) {
                            callRecord.setCallType(105);
                        } else {
                            callRecord.setCallType(callType);
                        }

                        list.add(callRecord);
                    }

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) ApplicationUtils2.closeCursor(cursor);
        }
        Logger2.info("xiaolong", co + "次");

        return list;
    }

    /**
     * Counts plain calls per number strictly between startDate and endDate, with both bounds
     * exclusive, and returns the number-to-count map. Keys are the stored number text, so
     * "13800001111" and "+8613800001111" are counted separately, and a null number is counted
     * under a null key.
     */
    public Map<String, Integer> getCallRecordbyTimeOrderByNum(Context context, long startDate, long endDate) {
        //每一个number所对应的Count，即次数
        Map<String, Integer> mapNum = new HashMap<String, Integer>();

        List<Integer> index = new ArrayList<Integer>();
        List<CallRecord> list = new ArrayList<CallRecord>();
        HashMap<Integer, Integer> map = PhoneInterceptDBManager.getInterceptMapWithCallID();
        HashMap<Integer, String> msgMap = new HashMap<Integer, String>();
        int co = 0;
        Cursor cursor = null;
        try {
            // The date bounds are bound as text arguments; the call-log provider compares them
            // against the date column.
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null, CallLog.Calls.DATE
                            + ">? and " + CallLog.Calls.DATE + "<?",
                    new String[]{String.valueOf(startDate),
                            String.valueOf(endDate)},
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String mmsNumber = null;
                    int idColumn = cursor.getColumnIndex(CallLog.Calls._ID);
                    int numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                    int dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);
                    int durationColumn = cursor
                            .getColumnIndex(CallLog.Calls.DURATION);
                    int typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
                    int nameColumn = cursor
                            .getColumnIndex(CallLog.Calls.CACHED_NAME);
                    int numberTypeColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                    int numberLabelColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
                    int mmsContentColumn = cursor.getColumnIndex("m_content");
                    String mmsContent = null;
                    String mmsSubject = null;
                    do {
                        co++;
                        if (mmsContentColumn != -1) {
                            mmsContent = cursor.getString(mmsContentColumn);
                            mmsSubject = cursor.getString(cursor.getColumnIndex("m_subject"));
                        }
                        if (!(mmsContent != null || mmsSubject != null)) {
                            String mmsNumberTemp = cursor.getString(numberColumn);
                            int mmsOrderType = OneCardUtils.parseOrderDigit(mmsNumberTemp);
                            if (mmsOrderType != 0) {
                                mmsNumber = CallLogQueryUtil.normalizeNumber(mmsNumberTemp) + mmsOrderType;
                            } else {
                                mmsNumber = CallLogQueryUtil.normalizeNumber(mmsNumberTemp);
                            }
                            //在map中看有没有该号码，若有则出现次数加一
                            if (mapNum.containsKey(mmsNumberTemp)) {
                                mapNum.put(mmsNumberTemp, mapNum.get(mmsNumberTemp) + 1);
                            } else {
                                mapNum.put(mmsNumberTemp, 1);
                            }

                            int callType = cursor.getInt(typeColumn);
                            CallRecord callRecord = new CallRecord();
                            callRecord.setSystemCallType(callType);
                            callRecord.setNumber(mmsNumberTemp);
                            callRecord.setNumberLabel(cursor.getString(numberLabelColumn));
                            callRecord.setNumberType(cursor.getInt(numberTypeColumn));
                            callRecord.setDate(cursor.getLong(dateColumn));
                            callRecord.setDuration(cursor.getLong(durationColumn));
                            callRecord.setCallerId(cursor.getInt(idColumn));
                            if (isSony) {
                                callRecord.addCallogID(callRecord.getCallerId());
                            }
                            Integer interceptID = null;
                            if (map != null) {
                                interceptID = map.get(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)));
                            }
                            if (interceptID != null && (callType == 1 || callType == 3 || callType == 5 || callType == 10)) {
                                callRecord.setCallType(105);
                            } else {
                                callRecord.setCallType(callType);
                            }

                            list.add(callRecord);
                        }

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                ApplicationUtils2.closeCursor(cursor);
            }
        }
        Logger2.info("xiaolong", co + "次");
        return mapNum;
    }

    /**
     * count the call records of a number between the start time and the end time
     *
     * @param context
     * @param number    the query number
     * @param startDate from
     * @param endDate   to
     * @return
     */
    public int getCallRecordbyTimeAndNum(Context context, String number, long startDate, long endDate) {
        // Counts by stepping the cursor rather than calling getCount. The number must match the
        // stored text exactly, and both time bounds are exclusive. Errors are printed and the
        // count reached so far is returned.
        HashMap<Integer, String> msgMap = new HashMap<Integer, String>();
        int co = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null,
                    CallLog.Calls.NUMBER + "=? and " + CallLog.Calls.DATE
                            + ">? and " + CallLog.Calls.DATE + "<?",
                    new String[]{number,
                            String.valueOf(startDate),
                            String.valueOf(endDate)},
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // co starts at 0, so an empty cursor returns 0.
                    do {
                        co++;
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                ApplicationUtils2.closeCursor(cursor);
            }
        }
        return co;
    }

    /**
     * merges the records by their first number, summing the counts
     *
     * @param list
     * @return
     */
    public ContactList2 getContactInfoListCount(
            List<ContactRecord2> list) {
        // The first record seen for each number is kept, and later duplicates add their count to
        // it. The duplicates are also removed from the caller's list, so the input is modified.
        // Records without a phone stay in the list but are left out of the result. For example,
        // records (138, 4), (139, 8), (138, 8) give 138 with count 12 and 139 with count 8.
        Map<String, ContactRecord2> mapRecord = new HashMap<String, ContactRecord2>();
        ContactList2 listRecord = new ContactList2();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).hasPhone()) {
                    // Numbers are compared as exact text, so formatted and plain forms of one
                    // number are kept apart.
                    if (!mapRecord.containsKey(list.get(i).getPhone(0).getValue())) {
                        mapRecord.put(list.get(i).getPhone(0).getValue(), list.get(i));
                    } else {
                        mapRecord.get(list.get(i).getPhone(0).getValue())
                                .setCount(
                                        mapRecord.get(list.get(i).getPhone(0).getValue())
                                                .getCount()
                                                + list.get(i).getCount());
                        // Removing at i shifts the next element into i, so i is stepped back to
                        // visit it.
                        list.remove(i);
                        i--;
                    }
                }
            }
        }
        // The result follows HashMap order, not input order, which is why getComContacts sorts it
        // afterwards.
        listRecord.addAll(mapRecord.values());
        return listRecord;
    }

    /**
     * loads the ids of all contacts
     *
     * @param context
     * @return
     */
    public List<ContactRecord2> getUserInfo(
            Context context) {
        // Wraps each aggregate contact _id in a ContactRecord2 that holds only that id, parsed
        // from its text form. Query exceptions are not caught, and an empty result gives an empty
        // list.
        List<ContactRecord2> list = new ArrayList<ContactRecord2>();
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Data._ID}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ContactRecord2 info = new ContactRecord2();
                info.setContactId((long) Integer.valueOf(cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Data._ID))).intValue());
                list.add(info);
            } while (cursor.moveToNext());
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Static variant that returns a ContactRecord2 instead. It returns null for null input, for no
     * match and on error, rather than a summary that holds only the number.
     */
    public static ContactRecord2 getContactInfoForPhoneNumber(String number, Context context) {
        ContactRecord2 contactInfo = null;
        if (number == null) {
            return null;
        }
        String strippedNumber = PhoneNumberUtils.stripSeparators(number);
        try {
            ArrayList<ArrayList<Object>> result = CallLogQueryUtil.query(
                    context.getContentResolver(), PHONES_WITH_PRESENCE_URI,
                    CALLER_ID_PROJECTION, CALLER_ID_SELECTION,
                    new String[]{strippedNumber}, null, strippedNumber, "data1",
                    CALLER_ID_PROJECTION,
                    new int[]{1, 1, 0, 0});
            if (result != null && result.size() > 0) {
                ArrayList<Object> r = result.get(0);
                contactInfo = new ContactRecord2();
                contactInfo.setDisplayName((String) r.get(CONTACT_NAME_COLUMN));
                contactInfo.setContactId((long) ((Integer) r.get(CONTACT_ID_COLUMN)).intValue());
                contactInfo.setRawContactId((long) ((Integer) r.get(RAW_CONTACT_ID_COLUMN)).intValue());
            }
        } catch (Exception e) {
            Logger2.info(TAG, e.toString());
        }
        return contactInfo;
    }

    /**
     * Phone rows are read from the generic data table.
     */
    public static final Uri PHONES_WITH_PRESENCE_URI = ContactsContract.Data.CONTENT_URI;

    /**
     * The text begins mid-expression ("data1,?)") and adds the phone MIME filter. It is passed to
     * CallLogQueryUtil.query together with the column name and number, and is not a complete
     * condition by itself.
     */
    public static final String CALLER_ID_SELECTION = "data1,?) AND mimetype='vnd.android.cursor.item/phone_v2'";

    /**
     * Order matters: the *_COLUMN constants near the top index into this array, and data1 comes
     * fourth.
     */
    public static final String[] CALLER_ID_PROJECTION = new String[]{
            "contact_id", "raw_contact_id", "display_name", "data1"};

    /**
     * it will return up to 5 frequently called contacts of the recent days
     *
     * @return the contact list
     */
    public ContactList2 getComContacts() {
        // Scores numbers called since getDate() with getCallRecord and getContactInfoListCount,
        // sorts by score, highest first, then resolves each number to a contact. It keeps up to
        // five contacts that have a display name, each filled with its name, ids, a contact type
        // of 1 and a pinyin index.
        long day = getDate();
        ContactList2 listRecord = new ContactList2();
        List<ContactRecord2> list = getCallRecord(mContext, day);
        ContactList2 listRecordCost = getContactInfoListCount(list);

        if (!listRecordCost.isEmpty()) {
            // Ties keep their HashMap order, because the sort is stable.
            Collections.sort(listRecordCost, new SortByCount());
            for (int i = 0; i < listRecordCost.size(); i++) {
                ContactRecord2 entityS = getContactInfoForPhoneNumber(
                        listRecordCost.get(i).getPhone(0).getValue(),
                        mContext);
                // Once five contacts are kept, the remaining numbers are still looked up but
                // rejected here.
                if (entityS != null && !TextUtils.isEmpty(entityS.getDisplayName()) && listRecord.size() < 5) {
                    boolean isSameComm = false;
                    // A candidate is skipped when any scored record already carries the same raw
                    // contact id. A contact reached through a second number is filtered out this
                    // way once its first number has been accepted.
                    for (int k = 0; k < listRecordCost.size(); k++) {
                        if (listRecordCost.get(k).getRawContactId() == entityS
                                .getRawContactId()) {
                            isSameComm = true;
                            break;
                        }
                    }
                    // The accepted record is the scored one itself, so its phone and summed count
                    // are kept and only the contact fields are overwritten.
                    if (!isSameComm) {
                        listRecordCost.get(i).setName(entityS.getDisplayName());
                        listRecordCost.get(i).setContactId(entityS.getContactId());
                        listRecordCost.get(i).setRawContactId(entityS.getRawContactId());
                        listRecordCost.get(i).setContactType(1);
                        listRecordCost.get(i).setIndex(
                                PinyinIndex.build(entityS.getDisplayName()));
                        listRecord.add(listRecordCost.get(i));
                    }
                }
            }
        }
        return listRecord;
    }

    /**
     * Raw Comparator that sorts by count, highest first: counts 20, 4 and 12 sort to 20, 12, 4.
     */
    class SortByCount implements Comparator {
        public int compare(Object arg0, Object arg1) {

            return ((ContactRecord2) arg1).getCount()
                    - ((ContactRecord2) arg0).getCount();
        }
    }

    /**
     * Returns a timestamp for six days before now. It is rebuilt from a formatted string and
     * parsed back in the default time zone, and it returns 0 if parsing fails.
     */
    public static long getDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add on DATE moves across month and year boundaries, so six days before the 3rd
        // of a month lands in the previous month.
        calendar.add(Calendar.DATE, -6);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String s = year + "-" + month + "-" + day + " " + hour + ":"
                + minute
                + ":" + second;
        SimpleDateFormat formatter;
        // The text round trip drops the milliseconds of the current time.
        formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        long d = 0;
        try {
            d = formatter.parse(s).getTime();
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return d;
    }

    /**
     * Deletes the number's call-log rows through CallLogQueryUtil.delete, with the same partial
     * "number,?)" fragment used by getCallRecordCount. Errors are printed, and the caller gets no
     * count.
     */
    public static void deleteByNumber(Context context, String number) {
        try {
            CallLogQueryUtil.delete(context.getContentResolver(),
                    CallLog.Calls.CONTENT_URI, "number,?)",
                    new String[]{number}, "number", number);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one SMS into the system SMS table and returns its new row id as an int, or 0 on any
     * failure. Body, box type, read flag, status -1, date in milliseconds and locked flag are
     * copied from the message.
     */
    @SuppressWarnings("deprecation")
    public int insertSmsMessage(SmsMessage message, boolean isReadTemp) {
        int msID = 0;
        String model = Build.MODEL;
        try {
            // The thread lookup always uses getFrom(), whatever the box type.
            long threadId = MmsUris.ThreadIdUris.get(mContext,
                    message.getFrom().trim());
            Uri uri = MmsUris.SmsUri.uri;
            ContentValues values = new ContentValues();
            values.put("body", message.getBody());
            values.put("type", message.getBoxType());
            // In the SMS provider, box type 1 is the inbox and 2 and above are outgoing boxes, so
            // those store the recipient as the address.
            if (message.getBoxType() >= 2) {
                values.put("address", message.getTo().trim());
            } else {
                values.put("address", message.getFrom().trim());
            }
            // isReadTemp overrides the message's own read state.
            if (isReadTemp) {
                values.put("read", 1);
            } else {
                values.put("read", 0);
            }
            values.put("status", -1);
            values.put("date", message.getDate().getTime());

            values.put("locked", message.getLocked());
            // Dual-SIM tagging: each model group below writes message.getPhoneType() under its
            // device's column (sim_slot, sim_id, sub_id or phone_id), sometimes translated through
            // the reflective helpers into that device's SIM id. Some models appear in more than
            // one group, and a later put with the same key overwrites an earlier one.
            if (Build.MODEL.equals("SM-G9008W")
                    || Build.MODEL.equals("SM-G5308W")
                    || Build.MODEL.equals("SM-N9108W")
                    || Build.MODEL.equals("SM-G7508W")) {
                int phoneType = message.getPhoneType();
                values.put("sim_slot", phoneType);
                values.put("sim_imsi", getsimimsi(phoneType));
            }
            if (model.equals("HTC D820mt") || model.equals("HTC D820ts")) {
                values.put("sim_slot", message.getPhoneType());
            }
            if (model.equals("vivo Y28L")) {
                values.put("sim_id", getIdBySlot(message.getPhoneType()));
            }
            if (model.equals("m1 note") || model.equals("HOSIN V708T")) {
                values.put("sim_id", getIdBySlotK52v2(message
                        .getPhoneType()));
            }
            if (model.equals("K-Touch K1") || model.equals("unknown M100-TL00") ||
                    Build.MODEL.equals("HBO-TL00") || Build.MODEL.equals("HUAWEI ROCK-TL00")
                    || Build.MODEL.equals("HUAWEI MT7-TL00") || Build.MODEL.equals("Lenovo A5860")
                    || Build.MODEL.equals("T-smart L828")) {
                values.put("sub_id", message.getPhoneType());
            }

            if (model.equals("HL-6380T") || model.equals("HL-6370T") ||
                    model.equals("Lenovo A3900") || "Coolpad7295".equals(model) ||
                    Build.MODEL.equals("1207") || Build.MODEL.equals("A31t")) {
                values.put("sim_id", getIdBySlotOPPO(message
                        .getPhoneType()));
            }

            if (Build.MODEL.equals("R7t") ||
                    Build.MODEL.equals("HTC D626t") ||
                    Build.MODEL.equals("W900")) {
                values.put("sim_id", getIdBySlotK52v2(message
                        .getPhoneType()));
            }
            if (Build.MODEL.equals("k2v1_64_op01") ||
                    (Build.MODEL.equals("Lenovo Z2") || Build.MODEL.equals("Lenovo K920")) && Build.VERSION.SDK_INT >= 21 ||
                    Build.MODEL.equals("CHE-TL00") || Build.MODEL.equals("HUAWEI ROCK-TL00")) {
                values.put("sub_id", message.getPhoneType());
            }
            if (Build.MODEL.equals("HL-6380T") ||
                    Build.MODEL.equals("HL-6370T") ||
                    Build.MODEL.equals("TCL P335M") ||
                    Build.MODEL.equals("vivo Y13i") ||
                    Build.MODEL.equals("Coolpad 8106")) {
                values.put("sim_id", message.getPhoneType());
            }
            if (Build.MODEL.equals("D557") ||
                    Build.MODEL.equals("Hisense M10-M") ||
                    Build.MODEL.equals("Hisense M20-M") ||
                    Build.MODEL.equals("HL-6385T") ||
                    Build.MODEL.equals("CP8712")) {
                values.put("phone_id", message.getPhoneType());
            }
            if (Build.MODEL.equals("LG-D858")) {
                int subId = message.getPhoneType();
                int slotId = getSlotId(subId);
                values.put("sub_id", subId);
                values.put("sms_imsi_data", getIccDataValue(slotId, subId));
            }
            if (Build.MODEL.equals("vivo X5Pro L")) {
                values.put("sub_id", message.getPhoneType());
            }
            // thread_id is set only when the lookup gave an id other than 0 or -1, and never for
            // the one excluded model; otherwise the provider is left to choose a thread.
            if ((!Build.MODEL.equals("HTC 802t") && (threadId != 0 && threadId != -1))) {
                values.put("thread_id", threadId);
            }
            // insert returns the new row's URI and parseId reads its trailing id. A null URI
            // throws into the catch, giving 0.
            msID = Long
                    .valueOf(
                            ContentUris.parseId(mContext.getContentResolver()
                                    .insert(uri, values))).intValue();
        } catch (Exception e) {
            msID = 0;
        }
        return msID;
    }

    /**
     * Obtains a per-slot TelephonyManager by reflection from a device-specific
     * MultiSimTelephonyManager class and reads its subscriber id. It returns null when the class
     * or method is missing or the call fails.
     */
    private String getsimimsi(int slot) {
        String values = null;
        try {
            Class<?> MultiSimTelephonyManager = Class
                    .forName("android.telephony.MultiSimTelephonyManager");
            Method getDefault = MultiSimTelephonyManager.getMethod("getDefault", int.class);
            getDefault.setAccessible(true);
            values = ((TelephonyManager) getDefault.invoke(slot, slot)).getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;


    }

    /**
     * Calls a SIMInfo.getIdBySlot(Context, int) method through ReflectHelper and parses its result
     * as an int. It returns -1 only when the class is missing; any other failure, such as a null
     * result making toString throw, reaches insertSmsMessage's catch.
     */
    private int getIdBySlot(int slot) {
        int result = -1;
        try {
            Class simInfo = Class.forName("android.provider.Telephony$SIMInfo");
            Object re = ReflectHelper.callStaticMethod(simInfo, "getIdBySlot",
                    new Class[]{Context.class, int.class}, new Object[]{mContext, slot});
            result = Integer.parseInt(re.toString());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Asks a device-specific telephony manager class for a per-slot value through reflection and
     * returns it as an Integer. It returns 0 when the class is missing or the call throws
     * IllegalArgumentException; a null result fails the unboxing and reaches the caller's catch.
     */
    private int getIdBySlotOPPO(int slot) {
        try {
            Class mTelephonyManager = Class.forName("android.telephony.ColorOSTelephonyManager");
            Object tm = ReflectHelper.callStaticMethod(mTelephonyManager, "getDefault", new Class[]{Context.class}, new Object[]{mContext});
            return (Integer) ReflectHelper.callDeclaredMethod(tm, "colorGetInterfaceReserve3", new Class[]{int.class}, new Object[]{slot});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the private mSimInfoId field of the SIM info object that a device-specific
     * SimInfoManager returns for the slot. It returns -1 when no object comes back or any
     * reflection step fails.
     */
    private int getIdBySlotK52v2(int slot) {
        int result = -1;
        try {
            Class sim = Class.forName("com.mediatek.telephony.SimInfoManager");
            Object object = ReflectHelper.callStaticMethod(sim, "getSimInfoBySlot", new Class[]{Context.class, int.class}, new Object[]{mContext, slot});
            if (object != null) {
                // getDeclaredField looks only at the object's own class, so the field must be
                // declared there rather than inherited.
                Field field = object.getClass().getDeclaredField("mSimInfoId");
                field.setAccessible(true);
                Object re = field.get(object);
                result = Integer.parseInt(re.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps a subscription id to a slot index through SubscriptionManager.getSlotId(long) by
     * reflection. It returns 0 when that method is missing or fails, so an unresolved subscription
     * is treated as slot 0.
     */
    private int getSlotId(long subId) {
        int slotId = 0;
        try {
            Class simInfo = Class.forName("android.telephony.SubscriptionManager");
            Method makeMethod = simInfo.getMethod("getSlotId", long.class);
            makeMethod.setAccessible(true);
            slotId = (Integer) makeMethod.invoke(simInfo, subId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return slotId;
    }

    /**
     * Joins the SIM serial number and the subscriber id as text. A missing piece appears as the
     * word "null", so a missing serial gives "null" followed by the subscriber id.
     */
    private String getIccDataValue(int sLoid, int subId) {
        String iccDataValue = getSimSerialNumber(sLoid, subId) + getSubscriberId(sLoid, subId);
        return iccDataValue;
    }

    /**
     * Calls a getSimSerialNumber(long) overload on the default TelephonyManager by reflection,
     * with the int subId widened to long. It returns null when that overload is missing or the
     * call fails.
     */
    private String getSimSerialNumber(int sLoid, int subId) {
        String serialNumber = null;
        try {
            Class tmClass = Class.forName("android.telephony.TelephonyManager");
            Class<?>[] paramTypes = new Class<?>[1];
            paramTypes[0] = int.class;
            Object tm = ReflectHelper.callStaticMethod(tmClass, "getDefault", new Class[]{}, new Object[]{});
            Method makeMethod = tmClass.getMethod("getSimSerialNumber", long.class);
            makeMethod.setAccessible(true);
            serialNumber = (String) makeMethod.invoke(tm, subId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serialNumber;

    }

    /**
     * Same reflective pattern as getSimSerialNumber, for a getSubscriberId(long) overload; null on
     * any failure.
     */
    private String getSubscriberId(int sLoid, int subId) {
        String subscriberId = null;
        try {
            Class tmClass = Class.forName("android.telephony.TelephonyManager");
            Class<?>[] paramTypes = new Class<?>[1];
            paramTypes[0] = int.class;
            Object tm = ReflectHelper.callStaticMethod(tmClass, "getDefault", new Class[]{}, new Object[]{});
            Method makeMethod = tmClass.getMethod("getSubscriberId", long.class);
            makeMethod.setAccessible(true);
            subscriberId = (String) makeMethod.invoke(tm, subId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subscriberId;
    }

    /**
     * Sends content through the default SmsManager, with senderNumber used as the destination
     * address. Every part gets the same broadcast PendingIntent for the given action, with request
     * code 0, so the caller receives one sent broadcast per part without a way to tell them apart.
     */
    public void sendSms(String content, String senderNumber, String SENT_SMS_ACTION) {
        SmsManager smsManager = SmsManager.getDefault();
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        PendingIntent sentPI = PendingIntent.getBroadcast(App.getInstance()
                .getApplicationContext(), 0, sentIntent, 0);
        int count = content.length();
        // Texts longer than 70 characters are split with divideMessage and each part is sent on
        // its own; shorter ones go as a single message.
        if (count > 70) {
            ArrayList<String> contents = smsManager.divideMessage(content);
            for (String sms : contents) {
                smsManager.sendTextMessage(senderNumber, null, sms, sentPI, null);
            }
        } else {
            smsManager.sendTextMessage(senderNumber, null, content, sentPI, null);
        }
    }

    /**
     * Reports whether contacts changed since LoadPeopleUsuallySend last rebuilt its list, which
     * clears the flag.
     */
    public boolean getContactChanged() {
        synchronized (bContactChanged) {
            return bContactChanged;
        }
    }

    private Boolean bContactChanged = false;

    /**
     * Set by code outside this class to mark that the recent-contact list needs rebuilding.
     */
    public void setContactChanged(boolean value) {

        synchronized (bContactChanged) {
            bContactChanged = value;
        }
    }

    /**
     * Orders map entries by their UsuallyContact date, newest first; LoadPeopleUsuallySend sorts
     * with it.
     */
    private Comparator<Map.Entry<String, UsuallyContact>> mComparator = new Comparator<Map.Entry<String, UsuallyContact>>() {
        @Override
        public int compare(Map.Entry<String, UsuallyContact> o1,
                           Map.Entry<String, UsuallyContact> o2) {
            if (o1.getValue().getDate() > o2.getValue().getDate()) {
                return -1;
            } else if (o1.getValue().getDate() < o2.getValue().getDate()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Same newest-first order on UsuallyContact values directly; loadRecentContactList sorts with
     * it.
     */
    private Comparator<UsuallyContact> mComparator2 = new Comparator<UsuallyContact>() {
        @Override
        public int compare(UsuallyContact o1,
                           UsuallyContact o2) {
            if (o1.getDate() > o2.getDate()) {
                return -1;
            } else if (o1.getDate() < o2.getDate()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Orders messages by date, newest first; getLatestUnReadMessage relies on it to put the newest
     * unread SMS or MMS at index 0.
     */
    private Comparator<Message> comparator = new Comparator<Message>() {
        @Override
        public int compare(Message o1, Message o2) {
            if (o1.getDate().getTime() < o2.getDate().getTime()) {
                return 1;
            } else if (o1.getDate().getTime() == o2.getDate().getTime()) {
                return 0;
            } else {
                return -1;
            }
        }
    };

    /**
     * One shared result list: LoadPeopleUsuallySend clears and refills it and returns this same
     * object, so a list held from an earlier call changes too.
     */
    public ArrayList<UsuallyContact> usuallyContacts = new ArrayList<UsuallyContact>();

    /**
     * loads up to 8 recently called contacts, newest first
     *
     * @return the recently called contacts
     */
    public List<UsuallyContact> LoadPeopleUsuallySend() {
        // Takes up to 8 distinct named contacts from the call log through LoadPeopleUsuallyCall,
        // sorts them by newest call first and copies them into usuallyContacts.
        HashMap<String, UsuallyContact> threadContacts = new HashMap<String, UsuallyContact>();
        threadContacts.clear();
        synchronized (threadContacts) {
            threadContacts.putAll(LoadPeopleUsuallyCall(8));
        }
        ArrayList<Map.Entry<String, UsuallyContact>> threadlist = new ArrayList<Map.Entry<String, UsuallyContact>>(
                threadContacts.entrySet());
        Collections.sort(threadlist, mComparator);
        usuallyContacts.clear();
        for (int i = 0; i < threadlist.size(); i++) {
            Map.Entry<String, UsuallyContact> thread = (Map.Entry<String, UsuallyContact>) threadlist
                    .get(i);
            usuallyContacts.add(thread.getValue());
        }

        // The flag is cleared only after the list is rebuilt, so getContactChanged reads false
        // once this data is current.
        setContactChanged(false);
        return usuallyContacts;
    }

    /**
     * Walks the whole call log, newest first, and merges rows into one CallRecord per normalised
     * number, keeping the newest row's data and counting the older ones. It then sorts the merged
     * records by date, newest first. maxNums caps how many distinct records are created, and a
     * negative value reads the whole log.
     */
    public ArrayList<CallRecord> loadCallLogs(Context context, int maxNums) {
        long t1 = SystemClock.uptimeMillis();
        HashMap<Integer, Integer> map = PhoneInterceptDBManager.getInterceptMapWithCallID();
        // weightMap is rebuilt from scratch on each run: each raw number gets 2 per type-2 call
        // and 1 per call of any other type, so two type-2 calls and one type-1 call give 5.
        weightMap.clear();
        HashMap<String, CallRecord> loadCallLogs = new HashMap<String, CallRecord>();
        Cursor cursor = null;
        String mmsNumber;
        try {
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null, null, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);

            if (cursor != null && cursor.moveToFirst()) {
                int i = 0;

                int idColumn = cursor.getColumnIndex(CallLog.Calls._ID);
                int numberColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                int dateColumn = cursor.getColumnIndex(CallLog.Calls.DATE);
                int durationColumn = cursor
                        .getColumnIndex(CallLog.Calls.DURATION);
                int typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
                int nameColumn = cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NAME);
                int numberTypeColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
                int numberLabelColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
                int mmsContentColumn = cursor.getColumnIndex("m_content");
                String mmsContent = null;
                String mmsSubject = null;
                Integer interceptID = null;

                String mmsNumberTemp;
                do {
                    if (mmsContentColumn != -1) {
                        mmsContent = cursor.getString(mmsContentColumn);
                        mmsSubject = cursor.getString(cursor.getColumnIndex("m_subject"));
                    }
                    if (mmsContent == null && mmsSubject == null) {
                        mmsNumberTemp = cursor.getString(numberColumn);
                        // When OneCardUtils.parseOrderDigit returns a non-zero digit, it is
                        // appended to the normalised key, so the same number with different digits
                        // yields separate records. For example, a normalised "13800001111" with
                        // digit 2 becomes the key "138000011112".
                        int mmsOrderType = OneCardUtils.parseOrderDigit(mmsNumberTemp);
                        if (mmsOrderType != 0) {
                            mmsNumber = CallLogQueryUtil.normalizeNumber(mmsNumberTemp) + mmsOrderType;
                        } else {
                            mmsNumber = CallLogQueryUtil.normalizeNumber(mmsNumberTemp);
                        }
                        int callType = cursor.getInt(typeColumn);
                        try {
                            if (Build.BRAND.toUpperCase().equals("MEIZU")) {
                                int rejectType = cursor.getInt(cursor.getColumnIndexOrThrow("rejecttype"));
                                if (rejectType == 2) {
                                    callType = 5;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The first, newest, row for a key creates the record; i counts created
                        // records for the maxNums check.
                        if (!loadCallLogs.containsKey(mmsNumber)) {
                            CallRecord callRecord = new CallRecord();
                            callRecord.setSystemCallType(callType);
                            callRecord.setNumber(mmsNumberTemp);
                            callRecord.setNumberLabel(cursor
                                    .getString(numberLabelColumn));
                            callRecord.setNumberType(cursor
                                    .getInt(numberTypeColumn));
                            callRecord.setDate(cursor.getLong(dateColumn));
                            callRecord.setDuration(cursor
                                    .getLong(durationColumn));
                            callRecord.setCallerId(cursor.getInt(idColumn));
                            if (isSony) {
                                callRecord.addCallogID(callRecord
                                        .getCallerId());
                            }
                            if (map != null) {
                                cursor.getInt(cursor
                                        .getColumnIndex(CallLog.Calls._ID));
                                interceptID = map.get(cursor
                                        .getInt(cursor
                                                .getColumnIndex(CallLog.Calls._ID)));
                            }
                            if (interceptID != null
                                    && (callType == 1
                                    || callType == 3
                                    || callType == 5 || callType == 10)) {
                                callRecord.setCallType(105);
                            } else {
                                callRecord.setCallType(callType);
                            }
                            callRecord.setOrder(mmsOrderType);
                            loadCallLogs.put(mmsNumber, callRecord);
                            i++;
                        } else {
                            CallRecord cL = loadCallLogs.get(mmsNumber);
                            cL.setCount();
                            if (isSony) {
                                // With the manufacturer flag set, each merged row's _id is also
                                // collected, except the id the record was created from.
                                int ID = cursor.getInt(idColumn);
                                if (ID != cL.getCallerId()) {
                                    cL.addCallogID(ID);
                                }

                            }
                            if (cL.getCallType() == 3) {
                                if (cursor.getInt(typeColumn) == 3) {
                                    cL.setLastMissedCount();
                                } else {
                                    cL.setLastMissedMark(false);
                                }
                            }
                            // map is non-null here, because type 105 is only assigned after an
                            // intercept id was found in a non-null map.
                            if (cL.getCallType() == 105) {
                                if (map.get(cursor
                                        .getInt(cursor
                                                .getColumnIndex(CallLog.Calls._ID))) != null) {
                                    cL.setLastMissedCount();
                                } else {
                                    cL.setLastMissedMark(false);
                                }
                            }
                        }

                        // weightMap is keyed by the raw number text, not by the merged key, so
                        // formatted variants of one number get separate weights.
                        if (mmsNumberTemp != null) {
                            if (!weightMap.containsKey(mmsNumberTemp)) {
                                switch (callType) {
                                    case 2:
                                        weightMap.put(mmsNumberTemp, 2);
                                        break;
                                    case 1:
                                        weightMap.put(mmsNumberTemp, 1);
                                        break;
                                    case 3:
                                        weightMap.put(mmsNumberTemp, 1);
                                        break;
                                    default:
                                        weightMap.put(mmsNumberTemp, 1);
                                        break;
                                }
                            } else {
                                Integer weightInteger = 0;
                                if (weightMap != null) {
                                    weightInteger = weightMap
                                            .get(mmsNumberTemp);
                                    if (weightInteger == null) {
                                        weightInteger = 0;
                                    }
                                }
                                switch (callType) {
                                    case 2:
                                        weightMap.put(mmsNumberTemp,
                                                weightInteger + 2);
                                        break;
                                    case 1:
                                        weightMap.put(mmsNumberTemp,
                                                weightInteger + 1);

                                        break;
                                    case 3:
                                        weightMap.put(mmsNumberTemp,
                                                weightInteger + 1);
                                        break;
                                    default:
                                        weightMap.put(mmsNumberTemp,
                                                weightInteger + 1);
                                        break;
                                }
                            }
                        }
                    }
                    // The cap is checked after every row, including skipped MMS rows. Reading
                    // stops once maxNums records exist, so the weights cover only the rows read up
                    // to then.
                    if (maxNums >= 0 && i >= maxNums) {
                        break;
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApplicationUtils2.closeCursor(cursor);
        }
        // HashMap values come out unordered, so this sort sets the final newest-first order.
        ArrayList<CallRecord> rs = new ArrayList<CallRecord>(loadCallLogs.values());
        loadCallLogs.clear();
        Collections.sort(rs, callLogComparator);
        long t2 = SystemClock.uptimeMillis() - t1;
        Logger2.info(null, "loadCalls:size="
                + rs.size() + ",durationMillis:" + t2 + "/ms");
        return rs;
    }

    /**
     * Delegates to the SIM-card accessor's message count for the number.
     */
    public int getMessageCountByNumber(String number) {
        return MultiSimCardAccessor.getInstance().loadMessageCount(
                mContext, number);
    }

    /**
     * Loads every plain call for one number through CallLogQueryUtil.query, which returns each row
     * as a list of Objects in projectionBrand order. The result is newest first, and it is null,
     * not an empty list, when nothing matched or on error.
     */
    public ArrayList<CallRecord> loadCallLogs(Context context, String number) {
        long t1 = SystemClock.uptimeMillis();
        ArrayList<CallRecord> loadCallLogs = null;
        try {
            HashMap<Integer, Integer> map = PhoneInterceptDBManager.getInterceptMapWithCallID();
            String projectionBrand[];
            int projectionBrandInt[];
            // On the brand checked, an extra rejecttype column is requested, so its rows have 11
            // values and index 10 exists only there.
            if (Build.BRAND.toUpperCase().equals("MEIZU")) {
                projectionBrand = new String[]{"_id", "number", "date", "duration", "type", "name",
                        "numbertype", "numberlabel", "m_content", "m_subject", "rejecttype"};
                projectionBrandInt = new int[]{1, 0, 2, 2, 1, 0, 1, 0, 0, 0, 1};
            } else {
                projectionBrand = new String[]{"_id", "number", "date", "duration", "type", "name",
                        "numbertype", "numberlabel", "m_content", "m_subject"};
                projectionBrandInt = new int[]{1, 0, 2, 2, 1, 0, 1, 0, 0, 0};
            }
            ArrayList<ArrayList<Object>> result = CallLogQueryUtil.query(
                    context.getContentResolver(), CallLog.Calls.CONTENT_URI,
                    null, "number,?)", new String[]{number}, CallLog.Calls.DEFAULT_SORT_ORDER,
                    number, "number", projectionBrand, projectionBrandInt);
            // The casts below follow projectionBrandInt, so changing a column's code there
            // requires changing its cast here.
            if (result != null && result.size() > 0) {

                loadCallLogs = new ArrayList<CallRecord>();
                for (ArrayList<Object> r : result) {
                    String mmsContent = (String) r.get(8);
                    String mmsSubject = (String) r.get(9);
                    // Index 8 and 9 are m_content and m_subject; a row with either set is an MMS
                    // entry and is skipped.
                    if (mmsContent != null || mmsSubject != null) {
                        continue;
                    }
                    CallRecord callRecord = new CallRecord();
                    callRecord.setCallerId((Integer) r.get(0));
                    callRecord.setNumber((String) r.get(1));
                    callRecord.setNumberLabel((String) r.get(7));
                    callRecord.setNumberType((Integer) r.get(6));
                    callRecord.setDate((Long) r.get(2));
                    int callType = (Integer) r.get(4);
                    // A rejecttype of 2 on that brand is stored as type 5 before the interception
                    // check.
                    if (Build.BRAND.toUpperCase().equals("MEIZU")) {
                        int j = (Integer) r.get(10);
                        if (j == 2) {
                            callType = 5;
                        }
                    }
                    callRecord.setSystemCallType(callType);
                    Integer interceptID = null;
                    // r.get(0) is the boxed Integer _id, which matches the map's Integer keys.
                    if (map != null) {
                        interceptID = map.get(r.get(0));
                    }
                    if (interceptID != null
                            && (callType == 1
                            || callType == 3
                            || callType == 5 || callType == 10)) {
                        callRecord.setCallType(105);
                    } else {
                        callRecord.setCallType(callType);
                    }
                    callRecord.setDuration((Long) r.get(3));
                    loadCallLogs.add(callRecord);
                }
            }
        } catch (Exception e) {
            Logger2.info(TAG, e.toString());
        }
        return loadCallLogs;
    }

    /**
     * this will load call log by call log content ids
     */
    public ArrayList<CallRecord> loadCallLogs(Context mContext2,
                                              ArrayList<Integer> callerIds) {
        // Fetches specific call-log rows by _id, newest first. Each column is looked up by name
        // and read only when present, so a device without a column leaves that field unset. It
        // returns null when the id list is empty (substring throws and is caught), when nothing
        // matched, or on error.
        ArrayList<CallRecord> loadCallLogs = null;
        try {
            StringBuffer callerIdsB = new StringBuffer();
            for (Integer id : callerIds) {
                callerIdsB.append(id + ",");
            }
            // The ids are joined as literal integers: [7, 9] gives "_id in (7,9)".
            String callerIdStr = "_id in ("
                    + callerIdsB.toString().substring(0,
                    callerIdsB.length() - 1) + ")";
            Cursor cs = mContext2.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, callerIdStr, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            HashMap<Integer, Integer> map = (HashMap<Integer, Integer>) PhoneInterceptDBManager
                    .getInterceptMapWithCallID();
            // The array only supplies column names to look up; the query itself requests all
            // columns.
            String projectionBrand[] = {"_id", "number", "date", "duration", "type", "name",
                    "numbertype", "numberlabel", "m_content", "m_subject"};
            if (cs != null && cs.moveToFirst()) {
                loadCallLogs = new ArrayList<CallRecord>();
                do {
                    int mmsContentColumn = cs.getColumnIndex(projectionBrand[8]);
                    String mmsContent = null;
                    if (mmsContentColumn >= 0) {
                        mmsContent = cs.getString(mmsContentColumn);
                    }
                    int mmsSubjectColumn = cs.getColumnIndex(projectionBrand[9]);
                    String mmsSubject = null;
                    if (mmsSubjectColumn >= 0) {
                        mmsSubject = cs.getString(mmsSubjectColumn);
                    }
                    if (mmsContent != null || mmsSubject != null) {
                        // continue in a do-while jumps to the moveToNext condition, so skipped MMS
                        // rows still move the cursor forward.
                        continue;
                    }
                    CallRecord callRecord = new CallRecord();
                    int columnIndex = cs.getColumnIndex(projectionBrand[0]);
                    int callerId = -1;
                    if (columnIndex >= 0) {
                        callerId = cs.getInt(columnIndex);
                        callRecord.setCallerId(callerId);
                    }
                    columnIndex = cs.getColumnIndex(projectionBrand[1]);
                    if (columnIndex >= 0) {
                        callRecord.setNumber(cs.getString(columnIndex));
                    }

                    columnIndex = cs.getColumnIndex(projectionBrand[7]);
                    if (columnIndex >= 0) {
                        callRecord.setNumberLabel(cs.getString(columnIndex));
                    }
                    columnIndex = cs.getColumnIndex(projectionBrand[6]);
                    if (columnIndex >= 0) {
                        callRecord.setNumberType(cs.getInt(columnIndex));
                    }

                    columnIndex = cs.getColumnIndex(projectionBrand[2]);
                    if (columnIndex >= 0) {
                        callRecord.setDate(Long.valueOf(cs.getLong(columnIndex)));
                    }

                    columnIndex = cs.getColumnIndex(projectionBrand[4]);
                    int callType = 0;
                    if (columnIndex >= 0) {
                        callType = cs.getInt(columnIndex);
                    }
                    callRecord.setSystemCallType(callType);
                    Integer interceptID = null;
                    if (map != null) {
                        interceptID = map.get(callerId);
                    }
                    if (interceptID != null
                            && (callType == 1
                            || callType == 3
                            || callType == 5 || callType == 10)) {
                        callRecord.setCallType(105);
                    } else {
                        callRecord.setCallType(callType);
                    }
                    columnIndex = cs.getColumnIndex(projectionBrand[3]);
                    if (columnIndex >= 0) {
                        callRecord.setDuration(cs.getLong(columnIndex));
                    }
                    loadCallLogs.add(callRecord);
                } while (cs.moveToNext());
            }
            closeCursor(cs);
        } catch (Exception e) {
            Logger2.info(TAG, e.toString());
        }
        return loadCallLogs;
    }

    public ArrayList<CallRecord> loadCallLogsByNumbers(Context mContext2,
                                                       String[] numbers) {
        // Same row mapping as the id variant, but selects rows whose number equals one of the
        // given numbers after removing '-'. Matching is exact text, so a stored "+86…" form does
        // not match a plain number. A null element throws, and the catch returns null.
        ArrayList<CallRecord> loadCallLogs = null;
        try {
            StringBuffer callerNumbers = new StringBuffer();
            int length = numbers.length;
            String[] selectionArgs = new String[length];
            for (int i = 0; i < length; i++) {
                // One placeholder per number: ["138-0000", "139"] gives "number in (?,?)" with the
                // arguments "1380000" and "139".
                callerNumbers.append("?,");
                selectionArgs[i] = numbers[i].replaceAll("-", "");
            }
            String callerNumStr = "number in ("
                    + callerNumbers.toString().substring(0,
                    callerNumbers.length() - 1) + ")";
            Cursor cs = mContext2.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, callerNumStr,
                    selectionArgs, CallLog.Calls.DEFAULT_SORT_ORDER);
            HashMap<Integer, Integer> map = (HashMap<Integer, Integer>) PhoneInterceptDBManager
                    .getInterceptMapWithCallID();
            String projectionBrand[] = {"_id", "number", "date", "duration", "type", "name",
                    "numbertype", "numberlabel", "m_content", "m_subject"};
            if (cs != null && cs.moveToFirst()) {
                loadCallLogs = new ArrayList<CallRecord>();
                do {
                    int mmsContentColumn = cs.getColumnIndex(projectionBrand[8]);
                    String mmsContent = null;
                    if (mmsContentColumn >= 0) {
                        mmsContent = cs.getString(mmsContentColumn);
                    }
                    int mmsSubjectColumn = cs.getColumnIndex(projectionBrand[9]);
                    String mmsSubject = null;
                    if (mmsSubjectColumn >= 0) {
                        mmsSubject = cs.getString(mmsSubjectColumn);
                    }
                    if (mmsContent != null || mmsSubject != null) {
                        continue;
                    }
                    CallRecord callRecord = new CallRecord();
                    int columnIndex = cs.getColumnIndex(projectionBrand[0]);
                    int callerId = -1;
                    if (columnIndex >= 0) {
                        callerId = cs.getInt(columnIndex);
                        callRecord.setCallerId(callerId);
                    }
                    columnIndex = cs.getColumnIndex(projectionBrand[1]);
                    if (columnIndex >= 0) {
                        callRecord.setNumber(cs.getString(columnIndex));
                    }

                    columnIndex = cs.getColumnIndex(projectionBrand[7]);
                    if (columnIndex >= 0) {
                        callRecord.setNumberLabel(cs.getString(columnIndex));
                    }
                    columnIndex = cs.getColumnIndex(projectionBrand[6]);
                    if (columnIndex >= 0) {
                        callRecord.setNumberType(cs.getInt(columnIndex));
                    }

                    columnIndex = cs.getColumnIndex(projectionBrand[2]);
                    if (columnIndex >= 0) {
                        callRecord.setDate(Long.valueOf(cs.getLong(columnIndex)));
                    }

                    columnIndex = cs.getColumnIndex(projectionBrand[4]);
                    int callType = 0;
                    if (columnIndex >= 0) {
                        callType = cs.getInt(columnIndex);
                    }
                    callRecord.setSystemCallType(callType);
                    Integer interceptID = null;
                    if (map != null) {
                        interceptID = map.get(callerId);
                    }
                    if (interceptID != null
                            && (callType == 1
                            || callType == 3
                            || callType == 5 || callType == 10)) {
                        callRecord.setCallType(105);
                    } else {
                        callRecord.setCallType(callType);
                    }
                    columnIndex = cs.getColumnIndex(projectionBrand[3]);
                    if (columnIndex >= 0) {
                        callRecord.setDuration(cs.getLong(columnIndex));
                    }
                    loadCallLogs.add(callRecord);
                } while (cs.moveToNext());
            }
            closeCursor(cs);
        } catch (Exception e) {
            Logger2.info(TAG, e.toString());
        }
        return loadCallLogs;
    }

    /**
     * load the recent contact list
     *
     * @return the recent contact result, 15 most
     */
    public ContactList2 loadRecentContactList() {
        // Takes up to 15 distinct named contacts from the call log and orders them by newest call
        // first. It keeps only those whose cached contact info is a ContactRecord2, so fewer than
        // 15 may come back.
        int threadCount = 15;
        HashMap<String, UsuallyContact> threadContacts = LoadPeopleUsuallyCall(threadCount);
        ArrayList<UsuallyContact> threadlist = new ArrayList<UsuallyContact>(
                threadContacts.values());
        Collections.sort(threadlist, mComparator2);
        ContactList2 list = new ContactList2();
        for (int i = 0; i < threadlist.size(); i++) {
            UsuallyContact usuallyContact = threadlist.get(i);
            // A contact whose cached info is null, or of another summary type, is dropped here.
            ContactSummary sum = usuallyContact.getContact().getInfo();
            if (sum != null) {
                if (sum instanceof ContactRecord2) {
                    ContactRecord2 accountInfo = (ContactRecord2) sum;
                    list.add(accountInfo);
                }
            }
        }
        return list;
    }

    /**
     * Orders by date, newest first. Equal dates compare as 0, and Collections.sort keeps their
     * relative order.
     */
    protected Comparator<CallRecord> callLogComparator = new Comparator<CallRecord>() {
        public int compare(CallRecord o1, CallRecord o2) {
            if (o1.getDate() < o2.getDate()) {
                return 1;
            } else if (o1.getDate() == o2.getDate()) {
                return 0;
            } else {
                return -1;
            }
        }
    };

    /**
     * Static and shared across instances: raw number text mapped to a weight, cleared and rebuilt
     * by each run of loadCallLogs(Context, int).
     */
    public static final HashMap<String, Integer> weightMap = new HashMap<String, Integer>();

    /**
     * Keeps up to size entries whose record has both a number and a display name and whose
     * CachedContact for that name has a contact id. Entries are keyed by the name with spaces
     * removed and passed through normalizeNumber, so two records with one name collapse to the
     * first, newest, one, which also supplies the stored date.
     */
    private HashMap<String, UsuallyContact> LoadPeopleUsuallyCall(int size) {
        HashMap<String, UsuallyContact> vList = new HashMap<String, UsuallyContact>();
        HashSet<String> vSet = new HashSet<String>();
        // A full reload with no cap replaces the static callerInfoQueries and rebuilds weightMap
        // as a side effect.
        callerInfoQueries = loadCallLogs(mContext, -1);
        int count = 0;
        String number = null;
        String name = null;
        for (int i = 0; i < callerInfoQueries.size(); i++) {
            if (count == size) {
                break;
            }
            CallRecord entity = callerInfoQueries.get(i);
            name = entity.getContact().getDisplayName();
            number = entity.getContact().getNumber();
            if (TextUtils.isEmpty(number) || TextUtils.isEmpty(name)) {
                continue;
            }
            // The cached contact is found by display name, not by number.
            CachedContact nn = CachedContact.getContact(name);
            if (nn.hasContactId()) {
                Logger2.debug(TAG, "nn:" + name);
                // Records that fail the name check do not count toward size, so the walk may read
                // far into the log to find size contacts.
                String key = CallLogQueryUtil.normalizeNumber(name.replaceAll(" ", ""));
                if (vSet.add(key)) {
                    UsuallyContact au = new UsuallyContact();
                    au.setContact(nn);
                    au.setDate(entity.getDate());
                    vList.put(key, au);
                    ++count;
                }
            }
        }
        return vList;
    }

    /**
     * Static snapshot of the last full call-log load made by LoadPeopleUsuallyCall; each load
     * replaces it rather than updating it.
     */
    public static List<CallRecord> callerInfoQueries = new ArrayList<CallRecord>();

    /**
     * Turns the stored subject back into bytes one char per byte with ISO-8859-1, so raw octets
     * kept as Latin-1 text come back unchanged for EncodedStringValue. Every Java platform must
     * support that charset, so the empty-array fallback does not occur in practice.
     */
    private byte[] getBytes(String s) {
        try {
            return s.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            Logger2.errorWithCause(TAG,
                    "ISO_8859_1 must be supported!", e);
            return new byte[0];
        }
    }

    /*
     * get the phone number of the mms message
     */
    public String getNumberByMmsId(int id) {
        Uri uri = Uri.parse("content://mms/" + id + "/addr");
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri,
                    new String[]{"address"},
                    "msg_id=" + id, null, null);
        } catch (Exception e) {
        }
        try {

            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow("address");
                String dataString = cursor.getString(columnIndex);
                return dataString;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;

    }

    /**
     * Counts unread rows (read=0) in the MMS table behind MmsUris.EmailAddressUtils.uri. Being
     * synchronized on the accessor, it never runs at the same time as getAllUnReadSmsCount.
     */
    public synchronized int getAllUnReadMmsCount() {
        int unReadCount = 0;
        Cursor cursor = null;
        try {
            Uri uri = MmsUris.EmailAddressUtils.uri;
            cursor = mContext.getContentResolver()
                    .query(uri, new String[]{"read"}, "read=0",
                            null, null);
            if (cursor != null) {
                unReadCount = cursor.getCount();
            }

        } catch (Exception ex) {
            Logger2.info(TAG, ex.toString());
        } finally {
            closeCursor(cursor);
        }
        return unReadCount;
    }

    /**
     * SMS counterpart of getAllUnReadMmsCount, counting read=0 rows in the SMS table under the
     * same lock.
     */
    public synchronized int getAllUnReadSmsCount() {
        int unReadCount = 0;
        Cursor cursor = null;
        try {
            Uri uri = MmsUris.SmsUri.uri;
            cursor = mContext.getContentResolver()
                    .query(uri, new String[]{"read"}, "read=0",
                            null, null);
            if (cursor != null) {
                unReadCount = cursor.getCount();
            }

        } catch (Exception ex) {
            Logger2.info(TAG, ex.toString());
        } finally {
            closeCursor(cursor);
        }
        return unReadCount;

    }

    /**
     * Returns the address column of the first row under the thread URI for threadId, or null when
     * there is none. Query exceptions are not caught.
     */
    public String getMessageFirst(long threadId) {
        String fristCount = null;
        Uri uri = ContentUris.withAppendedId(MmsUris.ThreadIdUris.uri, threadId);
        Cursor cursor = mContext.getContentResolver().query(uri,
                new String[]{"address"}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            fristCount = cursor.getString(cursor.getColumnIndex("address"));
        }
        ApplicationUtils2.closeCursor(cursor);
        return fristCount;
    }

    /**
     * Counts SMS rows whose type is not 5. A row whose type is NULL is not counted either, since
     * NULL != 5 is not true in SQL.
     */
    public int getAllSmsCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            Uri uri = MmsUris.SmsUri.uri;
            String[] selectionArgs = {Integer
                    .toString(5)};
            cursor = mContext.getContentResolver()
                    .query(uri, null, "type !=?",
                            selectionArgs, null);
            if (cursor != null) {
                count = cursor.getCount();
            }

        } catch (Exception ex) {
            Logger2.info(TAG,
                    ex.toString());
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * Counts MMS rows whose msg_box is not 4, with the same NULL caveat as the SMS count.
     */
    public int getAllMmsCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            Uri uri = MmsUris.EmailAddressUtils.uri;
            String[] selectionArgs = {Integer
                    .toString(4)};
            cursor = mContext.getContentResolver()
                    .query(uri, null, "msg_box !=?",
                            selectionArgs, null);
            if (cursor != null) {
                count = cursor.getCount();
            }

        } catch (Exception ex) {
            Logger2.info(TAG,
                    ex.toString());
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    // fills the detail contact with the data rows of its raw contact
    public void fillDetailContact(DetailContact detail) {
        // Queries data rows with raw_contact_id equal to detail.getContactId(), so that value is
        // treated as a raw contact id. It appends email, IM, note, organization, postal, website,
        // incoming-call-style and event items to the detail's lists; other MIME types are ignored.
        // Any exception silently ends the fill, keeping whatever was added.
        String addrTypeColumn = "data10";
        // The same model is special-cased in updateContactMainPhone, which shifts data10 to data11
        // the same way.
        if ("Lenovo A858t".equals(Build.MODEL)) {
            addrTypeColumn = "data11";
        }
        Uri singleUri = ContactsContract.Data.CONTENT_URI;
        try {
            // The cursor is closed only after a successful walk; an exception inside the loop goes
            // to the empty catch.
            Cursor detailCursor = mContext.getContentResolver().query(singleUri,
                    null, ContactsContract.Data.RAW_CONTACT_ID + "=?",
                    new String[]{String.valueOf(detail.getContactId())}, null);
            if (detailCursor != null && detailCursor.moveToFirst()) {
                final int mType = detailCursor.getColumnIndex("mimetype");
                final int emDataCol = detailCursor.getColumnIndex("data1");
                final int emTypeCol = detailCursor.getColumnIndex("data2");
                final int eventStartDateTimeCol = detailCursor.getColumnIndex("data14");
                final int threeCol = detailCursor.getColumnIndex("data15");
                do {
                    final String type1 = detailCursor.getString(mType);
                    if (type1.equals("vnd.android.cursor.item/email_v2")) {
                        final int typ = detailCursor.getInt(emTypeCol);
                        final String emailData = detailCursor.getString(emDataCol);
                        NamedSyncItem info = new NamedSyncItem();
                        info.setValue(emailData);
                        info.setType(typ);
                        detail.getEmails().add(info);
                    } else if (type1.equals("vnd.android.cursor.item/im")) {
                        CompositeSyncItem info = new CompositeSyncItem();
                        final int imTyp = detailCursor.getInt(emTypeCol);
                        info.setData(detailCursor.getString(emDataCol));
                        info.setType(imTyp);
                        info.setProtocol(detailCursor.getInt(detailCursor.getColumnIndex("data5")));
                        detail.getIms().add(info);
                    } else if (type1.equals("vnd.android.cursor.item/note")) {
                        SimpleSyncItem info = new SimpleSyncItem();
                        info.setValue(detailCursor.getString(emDataCol));
                        detail.getNotes().add(info);
                    } else if (type1.equals("vnd.android.cursor.item/organization")) {
                        OrganizationInfo info = new OrganizationInfo();
                        final int imTyp = detailCursor.getInt(emTypeCol);
                        info.setValue(detailCursor.getString(emDataCol));
                        info.setType(imTyp);
                        info.setTitle(detailCursor.getString(detailCursor.getColumnIndex("data4")));
                        info.setDepartment(detailCursor.getString(detailCursor.getColumnIndex("data5")));
                        info.setJobDescription(detailCursor.getString(detailCursor.getColumnIndex("data6")));
                        info.setSymbol(detailCursor.getString(detailCursor.getColumnIndex("data7")));
                        info.setPhoneticName(detailCursor.getString(detailCursor.getColumnIndex("data8")));
                        info.setOfficeLocation(detailCursor.getString(detailCursor.getColumnIndex("data9")));
                        detail.getOrganizations().add(info);

                    } else if (type1.equals("vnd.android.cursor.item/postal-address_v2")) {
                        PostalAddress info = new PostalAddress();
                        final int type5 = detailCursor.getInt(emTypeCol);
                        info.setValue(detailCursor.getString(emDataCol));
                        info.setType(type5);
                        info.setStreet(detailCursor.getString(detailCursor.getColumnIndex("data4")));
                        info.setPobox(detailCursor.getString(detailCursor.getColumnIndex("data5")));
                        info.setNeighborhood(detailCursor.getString(detailCursor.getColumnIndex("data6")));
                        info.setCity(detailCursor.getString(detailCursor.getColumnIndex("data7")));
                        info.setRegion(detailCursor.getString(detailCursor.getColumnIndex("data8")));
                        info.setPostcode(detailCursor.getString(detailCursor.getColumnIndex("data9")));
                        info.setCountry(detailCursor.getString(detailCursor.getColumnIndex(addrTypeColumn)));
                        detail.getStructuredPostals().add(info);

                    } else if (type1.equals("vnd.android.cursor.item/website")) {
                        SingleValue info = new SingleValue();
                        int type = detailCursor.getInt(emTypeCol);
                        final String url = detailCursor.getString(emDataCol);
                        info.setValue(url);
                        info.setType(type);
                        detail.getWebsites().add(info);
                    } else if (type1.equals("vnd.android.cursor.item/nickname")) {
                        // A nickname fills the name only when the structured name is still empty.
                        // Rows come in provider order, so a later name row would not replace it
                        // here.
                        final String value = detailCursor.getString(emDataCol);
                        if (TextUtils.isEmpty(detail
                                .getStructuredName().getName())
                                && !TextUtils.isEmpty(value)) {
                            detail.getStructuredName().setName(value);
                        }

                    } else if (type1.equals("vnd.android.cursor.item/comingcall.style")) {
                        ContactSyncItem cs = new ContactSyncItem();
                        final String value = detailCursor.getString(emDataCol);
                        cs.setData(value);
                        detail.getComingCallShow().add(cs);
                    } else if (type1.equals("vnd.android.cursor.item/contact_event")) {
                        String startdate = null;
                        TaggedSyncItem item = new TaggedSyncItem();
                        final int type5 = detailCursor.getInt(emTypeCol);
                        final int daoleichaoliu = detailCursor.getInt(threeCol);
                        if ("SAMSUNG".equalsIgnoreCase(DeviceInfo.getManufacturer())) {
                            if (daoleichaoliu == 1) {
                                startdate = detailCursor.getString(eventStartDateTimeCol);
                                if (TextUtils.isEmpty(startdate)) {
                                    startdate = detailCursor.getString(emDataCol);
                                }
                            } else {
                                startdate = detailCursor.getString(emDataCol);
                                if (TextUtils.isEmpty(startdate)) {
                                    startdate = detailCursor.getString(eventStartDateTimeCol);
                                }
                            }
                            if (TextUtils.isEmpty(startdate)) {
                                // An event with neither date is skipped. continue in the do-while
                                // still advances to the next row.
                                continue;
                            } else {
                                // A dotted date with exactly three parts is rewritten with dashes,
                                // so YYYY.MM.DD becomes YYYY-MM-DD; other dotted forms are kept.
                                if (startdate.contains(".")) {
                                    String[] newdate = startdate.split("\\.");
                                    if (newdate.length == 3) {
                                        startdate = newdate[0] + "-" + newdate[1] + "-" + newdate[2];
                                    }
                                }
                            }

                        } else {
                            startdate = detailCursor.getString(emDataCol);
                        }
                        item.setData(startdate);
                        item.setType(type5);
                        detail.getEvents().add(item);
                    }
                } while (detailCursor.moveToNext());
            }
            closeCursor(detailCursor);

        } catch (Exception e) {
        }
    }

    /**
     * Collects the type of every account AccountManager knows, plus the app's local phone-contact
     * type when addcontact is set. A Set is used, so repeated types appear once.
     */
    public static Set<String> getContactAccountTypes(Context context, boolean addcontact) {
        Account[] accounts = AccountManager.get(context).getAccounts();
        Set<String> accoutTypes = new HashSet<String>();
        for (int i = 0; i < accounts.length; i++) {
            accoutTypes.add(accounts[i].type);
        }
        if (addcontact) {
            accoutTypes.add(getDefaultAccount(context).type);
        }
        return accoutTypes;
    }

    /**
     * Local account whose name means "phone", with the type ACCOUNT_MOBILE_CONTACT.
     */
    private static Account getDefaultAccount(Context context) {
        return new Account("手机", "ACCOUNT_MOBILE_CONTACT");
    }

    /**
     * Returns account when it is among the given types, and otherwise falls back to the local
     * type. With the types from getContactAccountTypes(context, true), an account type not on the
     * device maps to ACCOUNT_MOBILE_CONTACT.
     */
    public static String getMeansureAccount(Context context, String account, Set<String> types) {
        if (types.contains(account)) {
            return account;
        } else {
            return "ACCOUNT_MOBILE_CONTACT";
        }
    }

    /**
     * Fetches the newest inbox SMS. On the listed models, a first query also projects the SIM
     * column named in the branch above, so the mapper can read the slot; if that query throws, the
     * plain query runs instead. The last projection entry carries its own table, filter, order and
     * a one-row limit and ends with a comment marker, so the provider's clauses after it are
     * ignored.
     */
    public SmsMessage getLastSmsInboxMessage() {
        String simColumn;
        if (Build.MODEL.equals("SM-G9008W") || Build.MODEL.equals("SM-G5308W")
                || Build.MODEL.equals("SM-N9108W") || Build.MODEL.equals("SM-N9200")
                || Build.MODEL.equals("SM-G7508W")) {
            simColumn = "sim_slot";
        } else if (Build.MODEL.equals("k2v1_64_op01")
                || (Build.MODEL.equals("Lenovo Z2") || Build.MODEL.equals("Lenovo K920"))
                && Build.VERSION.SDK_INT >= 21
                || Build.MODEL.equals("LG-D858") || Build.MODEL.equals("CHE-TL00")
                || Build.MODEL.equals("HUAWEI ROCK-TL00") || Build.MODEL.equals("HUAWEI MT7-TL00")
                || Build.MODEL.equals("Lenovo A5860") || Build.MODEL.equals("T-smart L828")
                || Build.MODEL.equals("HUAWEI NXT-TL00")) {
            simColumn = "sub_id";
        } else if (Build.MODEL.equals("D557") || Build.MODEL.equals("Hisense M10-M")
                || Build.MODEL.equals("Hisense M20-M") || Build.MODEL.equals("HL-6385T")
                || Build.MODEL.equals("CP8712")) {
            simColumn = "phone_id";
        } else if (Build.MODEL.equals("TCL P335M") || Build.MODEL.equals("vivo Y13i")) {
            simColumn = "sim_id";
        } else {
            simColumn = null;
        }
        Message message = null;
        boolean queryWithoutSimColumn;
        Cursor cursor = null;
        // Devices that need no SIM column take the plain query only.
        if (!Build.MODEL.equals("SM-G9008W") && !Build.MODEL.equals("SM-G5308W") && !Build.MODEL.equals("SM-N9108W")
                && !Build.MODEL.equals("SM-G7508W") && !Build.MODEL.equals("k2v1_64_op01")
                && (!Build.MODEL.equals("Lenovo Z2") && !Build.MODEL.equals("Lenovo K920")
                || Build.VERSION.SDK_INT < 21) && !Build.MODEL.equals("D557")
                && !Build.MODEL.equals("Hisense M10-M") && !Build.MODEL.equals("Hisense M20-M")
                && !Build.MODEL.equals("LG-D858") && !Build.MODEL.equals("CHE-TL00")
                && !Build.MODEL.equals("HUAWEI ROCK-TL00") && !Build.MODEL.equals("HL-6385T")
                && !Build.MODEL.equals("HUAWEI ROCK-TL00") && !Build.MODEL.equals("CP8712")
                && !Build.MODEL.equals("TCL P335M") && !Build.MODEL.equals("vivo Y13i")
                && !Build.MODEL.equals("HUAWEI MT7-TL00") && !Build.MODEL.equals("Lenovo A5860")
                && !Build.MODEL.equals("T-smart L828") && !Build.MODEL.equals("HUAWEI GRA-UL10")
                && !Build.MODEL.equals("HUAWEI NXT-TL00")) {
            queryWithoutSimColumn = true;
        } else {
            // Throwable is caught so that any failure of the column-specific query falls back to
            // the plain query.
            try {
                cursor = mContext.getContentResolver()
                        .query(MmsUris.SmsUri.Inbox.uri,
                                new String[]{"_id", "thread_id", "address", "date", "type", "body", "status",
                                        "read", "subject", simColumn,
                                        "service_center from sms where type=1 order by _id desc limit 1 --"},
                                null, null, null);
                queryWithoutSimColumn = false;
            } catch (Throwable e) {
                Logger2.debug(TAG, e.toString());
                queryWithoutSimColumn = true;
                cursor = null;
            }
            // mappingSmsMessage closes the cursor itself, and the finally closes it again.
            try {
                MessageList list = mappingSmsMessage(cursor);
                message = !list.isEmpty() ? (Message) list.get(0) : null;
            } catch (Exception e) {
                Logger2.debug(TAG, e.getMessage() + " ");
                message = null;
            } finally {
                closeCursor(cursor);
            }
        }
        // Reached when the model needs no SIM column or the first query failed; in both cases
        // cursor is null here, so the plain query runs.
        if (queryWithoutSimColumn) {
            try {
                if (cursor == null) {
                    try {
                        cursor = mContext.getContentResolver()
                                .query(MmsUris.SmsUri.Inbox.uri,
                                        new String[]{"_id", "thread_id", "address", "date", "type", "body",
                                                "status", "read", "subject",
                                                "service_center from sms where type=1 order by _id desc limit 1 --"},
                                        null, null, null);
                    } catch (Throwable e) {
                        Logger2.debug(TAG, e.toString());
                    }
                }
                MessageList list = mappingSmsMessage(cursor);
                if (!list.isEmpty()) {
                    message = list.get(0);
                }
            } catch (Exception e) {
                Logger2.debug(TAG, e.getMessage() + " ");
            } finally {
                closeCursor(cursor);
            }
        }
        // The cast holds because mappingSmsMessage only creates SmsMessage objects; null passes
        // through.
        return (SmsMessage) message;
    }

    /**
     * Fetches the newest outgoing SMS, type 2 or above. It first filters on deleted=0 and, if that
     * query throws, repeats without the deleted filter. Mapping errors are logged and give null.
     */
    public SmsMessage getLastSmsOutboxMessage() {
        Message message = null;
        Cursor cursor = null;
        try {
            try {
                cursor = mContext.getContentResolver()
                        .query(MmsUris.SmsUri.Sent.uri,
                                new String[]{"_id", "thread_id", "address", "date", "type", "body",
                                        "status", "read", "subject",
                                        "service_center from sms where type>=2 and deleted=0 order by _id desc limit 1 --"},
                                null, null, null);
            } catch (Throwable e) {
                Logger2.debug(TAG, e.toString());
                cursor = null;
            }
            // A null cursor, from a throw or from the provider, triggers the query without the
            // deleted filter.
            if (cursor == null) {
                try {
                    cursor = mContext.getContentResolver()
                            .query(MmsUris.SmsUri.Sent.uri,
                                    new String[]{"_id", "thread_id", "address", "date", "type", "body",
                                            "status", "read", "subject",
                                            "service_center from sms where type>=2 order by _id desc limit 1 --"},
                                    null, null, null);
                } catch (Throwable e) {
                    Logger2.debug(TAG, e.toString());
                }
            }
            MessageList list = mappingSmsMessage(cursor);
            if (!list.isEmpty()) {
                message = list.get(0);
            }
        } catch (Exception e) {
            Logger2.debug(TAG, e.getMessage() + " ");
        } finally {
            closeCursor(cursor);
        }
        return (SmsMessage) message;
    }

    /**
     * Id of the newest inbox MMS, or 0 when there is none or the read failed.
     */
    public int getLastInboxMmsId() {
        Message lastMmsInboxMessage = getLastMmsInboxMessage();
        if (lastMmsInboxMessage != null) {
            return lastMmsInboxMessage.getId();
        }
        return 0;
    }

    /**
     * Maps the newest inbox MMS by _id without loading its PDU; the LIMIT rides on the sort-order
     * string.
     */
    public MmsMessage getLastMmsInboxMessage() {
        Message message = null;
        Cursor cursor = null;
        try {
            Uri uri = MmsUris.EmailAddressUtils.Inbox.uri;
            cursor = mContext.getContentResolver()
                    .query(uri, new String[]{"_id", "thread_id", "sub", "date", "m_type", "msg_box", "read"},
                            null, null, "_id desc limit 1");
            MessageList list = mappingMmsMessage(cursor, false);
            if (!list.isEmpty() && list.size() > 0) {
                message = list.get(0);
            }
        } catch (Exception e) {
            Logger2.debug(TAG, "" + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return (MmsMessage) message;
    }

    /**
     * Shortcut that stores the PDU, if loaded, rather than reading the sender from it.
     */
    private MessageList mappingMmsMessage(Cursor cursor, boolean loadPdu) {
        return mappingMmsMessage(cursor, loadPdu, false);
    }

    /**
     * Id of the newest inbox SMS, or 0 when there is none.
     */
    public int getLastInboxSmsId() {
        Message lastSmsInboxMessage = getLastSmsInboxMessage();
        if (lastSmsInboxMessage != null) {
            return lastSmsInboxMessage.getId();
        }
        return 0;
    }

    /**
     * Maps every remaining row of an SMS cursor into SmsMessage objects and closes the cursor, so
     * callers must not reuse it. Each row needs the ten base columns; a row missing one is logged
     * and skipped. On the listed models the phone type comes from that model's SIM column, and
     * elsewhere it stays unset.
     */
    public MessageList mappingSmsMessage(Cursor cursor) {
        MessageList list = new MessageList();
        // Iteration starts with moveToNext, so a fresh cursor is read from its first row and a
        // cursor already moved loses the rows before its position.
        while (cursor != null && cursor.moveToNext()) {
            try {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                int threadId = cursor.getInt(cursor.getColumnIndexOrThrow("thread_id"));
                String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                Long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                int boxType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                int read = cursor.getInt(cursor.getColumnIndexOrThrow("read"));
                String subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
                String serviceCenter = cursor.getString(cursor.getColumnIndexOrThrow("service_center"));
                SmsMessage message = new SmsMessage();
                message.setBody(body);
                message.setStatus(status);
                message.setBoxType(boxType);
                message.setSubject(subject);
                message.setSCenter(serviceCenter);
                message.setId(id);
                message.setThreadId(threadId);
                message.setDate(new Date(date.longValue()));
                if (Build.MODEL.equals("SM-G9008W") || Build.MODEL.equals("SM-G5308W")
                        || Build.MODEL.equals("SM-N9108W") || Build.MODEL.equals("SM-N9200")
                        || Build.MODEL.equals("SM-G7508W")) {
                    // The first model group is split: two models read the slot from one accessor's
                    // static simslot field, and the rest from the other's.
                    if (!Build.MODEL.equals("SM-G9008W") && !Build.MODEL.equals("SM-N9200")) {
                        message.setPhoneType(MultiSimCardAccessorSMG9008W.simslot);
                    } else {
                        message.setPhoneType(MultiSimCardAccessorSMG9008W5.simslot);
                    }
                    // SmsReceiver.simSlotFlag is reset to false once a message of these models has
                    // been mapped.
                    if (SmsReceiver.simSlotFlag) {
                        SmsReceiver.simSlotFlag = false;
                    }
                } else if (Build.MODEL.equals("k2v1_64_op01")
                        || (Build.MODEL.equals("Lenovo Z2") || Build.MODEL.equals("Lenovo K920"))
                        && Build.VERSION.SDK_INT >= 21
                        || Build.MODEL.equals("LG-D858") || Build.MODEL.equals("CHE-TL00")
                        || Build.MODEL.equals("HUAWEI ROCK-TL00") || Build.MODEL.equals("HUAWEI MT7-TL00")
                        || Build.MODEL.equals("Lenovo A5860") || Build.MODEL.equals("T-smart L828")) {
                    try {
                        message.setPhoneType(cursor.getInt(cursor.getColumnIndexOrThrow("sub_id")));
                    } catch (Exception e) {
                    }
                } else if (Build.MODEL.equals("D557") || Build.MODEL.equals("Hisense M10-M")
                        || Build.MODEL.equals("Hisense M20-M") || Build.MODEL.equals("HL-6385T")
                        || Build.MODEL.equals("CP8712")) {
                    try {
                        message.setPhoneType(cursor.getInt(cursor.getColumnIndexOrThrow("phone_id")));
                    } catch (Exception e) {
                    }
                } else if (Build.MODEL.equals("HUAWEI ROCK-TL00")) {
                    try {
                        message.setPhoneType(cursor.getInt(cursor.getColumnIndexOrThrow("sub_id")));
                    } catch (Exception e) {
                    }
                } else if (Build.MODEL.equals("TCL P335M") || Build.MODEL.equals("vivo Y13i")) {
                    try {
                        message.setPhoneType(cursor.getInt(cursor.getColumnIndexOrThrow("sim_id")));
                    } catch (Exception e) {
                    }
                }
                // Box types 2 and above are outgoing, so the address is the recipient; lower types
                // record it as the sender.
                if (message.getBoxType() >= 2) {
                    message.setTo(address.trim());
                } else {
                    message.setFrom(address.trim());
                }
                message.setRead(read);
                list.add(message);
            } catch (Exception e) {
                Logger2.debug(TAG, e.getMessage());
            }
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * Variant for cursors that include the locked column: it reads no subject or service center,
     * marks the message as security when asked, and takes the phone type from MultiSimCardAccessor
     * for every device. The Boolean is unboxed inside the per-row try, so passing null makes every
     * row log and skip.
     */
    public MessageList mappingSmsMessage(Cursor cursor, Boolean security) {
        MessageList list = new MessageList();
        while (cursor != null && cursor.moveToNext()) {
            try {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                int threadId = cursor.getInt(cursor.getColumnIndexOrThrow("thread_id"));
                String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                Long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                int boxType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                int read = cursor.getInt(cursor.getColumnIndexOrThrow("read"));
                int locked = cursor.getInt(cursor.getColumnIndexOrThrow("locked"));
                SmsMessage message = new SmsMessage();
                message.setBody(body);
                message.setStatus(status);
                message.setBoxType(boxType);
                message.setId(id);
                message.setThreadId(threadId);
                message.setDate(new Date(date.longValue()));
                message.setLocked(locked);
                if (message.getBoxType() >= 2) {
                    message.setTo(address.trim());
                } else {
                    message.setFrom(address.trim());
                }
                // Only true sets the security mark; false leaves the message's default.
                if (security) {
                    message.setSecurity(1);
                }
                message.setRead(read);
                // The phone type comes from the accessor's own column logic for this cursor, not
                // from the per-model lists in the other overload.
                message.setPhoneType(MultiSimCardAccessor.getInstance().getPhoneTypeByDb(cursor, 1));
                list.add(message);
            } catch (Exception e) {
                Logger2.debug(TAG, e.getMessage());
            }
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * Finds the single newest unread message across SMS and MMS. The newest unread SMS is queried
     * with a deleted=0 filter first and then without it, and every unread inbox MMS is loaded with
     * its PDU so the sender can be read. The result is a list of one message, empty when nothing
     * is unread, or null on failure.
     */
    public List<Message> getLatestUnReadMessage() {
        List<Message> list = new ArrayList<Message>();
        try {
            Cursor cursor;
            try {
                cursor = mContext.getContentResolver()
                        .query(MmsUris.SmsUri.Inbox.uri,
                                new String[]{"_id", "thread_id", "address", "date", "type", "body", "status",
                                        "read", "subject",
                                        "service_center from sms where type=1 and read=0 and deleted=0 order by _id desc limit 1 --"},
                                null, null, null);
            } catch (Throwable e) {
                Logger2.debug(TAG, e.toString());
                cursor = null;
            }
            if (cursor == null) {
                try {
                    cursor = mContext.getContentResolver()
                            .query(MmsUris.SmsUri.Inbox.uri,
                                    new String[]{"_id", "thread_id", "address", "date", "type", "body",
                                            "status", "read", "subject",
                                            "service_center from sms where type=1 and read=0 order by _id desc limit 1 --"},
                                    null, null, null);
                } catch (Throwable e) {
                    Logger2.debug(TAG, e.toString());
                }
            }
            MessageList smsList = mappingSmsMessage(cursor);
            Uri uri = MmsUris.EmailAddressUtils.Inbox.uri;
            // MMS dates are scaled to milliseconds in mappingMmsMessage, so they compare correctly
            // against SMS dates in the sort.
            list.addAll(mappingMmsMessage(mContext.getContentResolver()
                    .query(uri, new String[]{"_id", "thread_id", "sub", "date", "m_type", "msg_box", "read"},
                            "read=0", null, "_id desc"), true, true));
            list.addAll(smsList);
            // Arrays.sort sorts the array that toArray filled, not the list, which is why the list
            // is cleared and refilled from that array.
            Message[] messages = new Message[list.size()];
            Arrays.sort(list.toArray(messages), comparator);
            list.clear();
            if (messages.length > 0) {
                list.add(messages[0]);
            }
            return list;
        } catch (Exception e) {
            Logger2.info(TAG, e.getMessage() + "  ");
            return null;
        }
    }

    /**
     * Maps MMS rows into MmsMessage objects. Any exception ends the walk, keeping the messages
     * mapped so far, and the finally always closes the cursor.
     */
    private MessageList mappingMmsMessage(Cursor cursor, boolean loadPdu, boolean fromPdu) {
        MessageList list = new MessageList();
        try {
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                int threadId = cursor.getInt(cursor.getColumnIndexOrThrow("thread_id"));
                String rawSubject = cursor.getString(cursor.getColumnIndexOrThrow("sub"));
                GenericPdu pdu = null;
                String subject;
                if (rawSubject != null) {
                    // The subject text is turned back into its bytes and decoded with charset code
                    // 106; an empty result is replaced by the no-subject placeholder.
                    subject = new EncodedStringValue(106, getBytes(rawSubject)).getString();
                } else {
                    subject = null;
                }
                if (TextUtils.isEmpty(subject)) {
                    subject = "[无主题]";
                }
                // The stored MMS date is in seconds and is multiplied by 1000 for java.util.Date.
                Date date = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("date")) * 1000L);
                int messageType = cursor.getInt(cursor.getColumnIndexOrThrow("m_type"));
                int boxType = cursor.getInt(cursor.getColumnIndexOrThrow("msg_box"));
                int read = cursor.getInt(cursor.getColumnIndexOrThrow("read"));
                // The full PDU is loaded only on request, since each load reads the whole message
                // through PduPersister.
                if (loadPdu) {
                    Uri uri = ContentUris.withAppendedId(MmsUris.EmailAddressUtils.uri, id);
                    pdu = PduPersister.getPduPersister(mContext).load(uri);
                }
                MmsMessage message = new MmsMessage();
                message.setId(id);
                message.setThreadId(threadId);
                message.setDate(date);
                message.setBoxType(boxType);
                message.setMessageType(messageType);
                message.setRead(read);
                message.setSubject(subject);
                // fromPdu reads the sender from the loaded PDU, so it needs loadPdu too; without
                // it the null PDU throws and the walk ends.
                if (fromPdu) {
                    message.setFrom(pdu.getFrom().getString());
                } else {
                    message.setGenericPdu(pdu);
                }
                list.add(message);
            }
        } catch (Exception e) {
            Logger2.debug(TAG, e.getMessage() + " ");
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Signs the user out locally: it broadcasts the sync switch-off, clears WebView cookies, stops
     * message sync and push, and wipes login, token, account, flag, settings, plug-in, enterprise
     * and side-bar preferences.
     */
    public void loginOut() {
        // getAuth must run before the login preferences are wiped, because the broadcast's user id
        // and username come from the stored login state.
        SyncInfo auth = getAuth(mContext);
        Intent intent = new Intent("sync_switch_state_for_third");
        intent.putExtra("switch_status", false);
        if (auth != null && auth.getPageSize() == 1) {
            intent.putExtra("userid", auth.getUserId());
            intent.putExtra("username", auth.getUsername());
        }
        mContext.sendBroadcast(intent);
        // CookieSyncManager.createInstance is called before CookieManager is used, which older
        // WebView versions require.
        CookieSyncManager.createInstance(mContext);
        CookieManager.getInstance().removeAllCookie();
        FeiliaoSP.setOn(mContext, com.chinamobile.contacts.im.utils.ApplicationUtils.getSubscriberId(mContext), 0);
        if (MessageSyncManager.getInstance() != null) {
            MessageSyncManager.getInstance().stopSync();
        }
        SyncPreferences.setCurrentSyncStatus(mContext, 3);
        LoginPrefs.saveLoginInfo(mContext, LoginPrefs.getLoginName(mContext), "", "", false, false,
                "", "", "", "", false);
        LoginPrefs.setToken(mContext, "");
        // The per-user counter is written only when it is positive.
        if (SettingsPrefs.getCount(mContext, ApplicationUtils2.getUserKey(mContext)) > 0) {
            SettingsPrefs.setCount(mContext, ApplicationUtils2.getUserKey(mContext), 0);
        }
        SettingsPrefs.setAccountName(mContext, "");
        SettingsPrefs.setAccountTag(mContext, "");
        PushService.stopPush(mContext);
        String[] values = {"0", "0", "0"};
        String[] keys = {"fnet_flag", "ims_flag", "vnet_flag"};
        Class[] types = {Integer.class, Integer.class, Integer.class};
        LoginPrefs.saveFlags(mContext, keys, types, values);
        SettingManager.getInstance().clear();
        PlugInManager.getInstance().clearCache();
        EnterprisePrefs.setEnterpriseInfo(mContext, "");
        SideBarPrefs.setMenuData(mContext, "");
        SideBarPrefs.setMenuEnabled(mContext, false);
        SideBarPrefs.setMenuVersion(mContext, "");
        SideBarPrefs.setMenuUrl(mContext, "");
    }

    /**
     * Returns account_name, the first projected column, of one raw contact; null when the row is
     * missing or on error.
     */
    public String getContactStoreAccount(int rawContactId) {
        String[] projection = {"account_name", "account_type"};
        String accountName = null;
        try {
            Cursor cursor = mContext.getContentResolver()
                    .query(ContactsContract.RawContacts.CONTENT_URI, projection, "_id=?",
                            new String[]{String.valueOf(rawContactId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                accountName = cursor.getString(0);
            }
            ApplicationUtils2.closeCursor(cursor);
        } catch (Exception e) {
        }
        return accountName;
    }

    /**
     * Returns true only when the raw contact's starred column equals 1; false when the row is
     * missing or on error.
     */
    public boolean getContactStarred(int rawContactId) {
        String[] projection = {"starred"};
        boolean starred = false;
        try {
            String[] args = {String.valueOf(rawContactId)};
            Cursor cursor = mContext.getContentResolver()
                    .query(ContactsContract.RawContacts.CONTENT_URI, projection, "_id=?", args,
                            "contact_id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                starred = cursor.getInt(cursor.getColumnIndex("starred")) == 1;
            }
            ApplicationUtils2.closeCursor(cursor);
        } catch (Exception e) {
        }
        return starred;
    }

    /**
     * For each phone, sets the primary flag on the raw contact's matching data row: 1 for the
     * primary item, 0 otherwise. Provider exceptions are not caught.
     */
    public void updateContactMainPhone(int rawContactId, List<ActivatableItem> phones) {
        // The model named here keeps this flag in data11 instead of data10, the same shift
        // fillDetailContact makes for postal addresses.
        String mainColumn = "data10";
        if ("Lenovo A858t".equals(Build.MODEL)) {
            mainColumn = "data11";
        }
        for (int i = 0; i < phones.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(mainColumn, phones.get(i).isPrimary() ? 1 : 0);
            String[] args = {String.valueOf(rawContactId), phones.get(i).getNumber()};
            // PHONE_NUMBERS_EQUAL compares numbers loosely, so "138-0000-1111" and "13800001111"
            // select the same row.
            int rows = mContext.getContentResolver()
                    .update(ContactsContract.Data.CONTENT_URI, values,
                            "raw_contact_id=? and PHONE_NUMBERS_EQUAL(data1,?)", args);
            Logger2.info(TAG, "updateContactMainPhone->rows:" + rows);
        }
    }

    /**
     * Date of the newest call with the number, taken from index 0 of the newest-first list; 0 when
     * there is none.
     */
    public long getCallLogLastTime(String number) {
        ArrayList<CallRecord> list = loadCallLogs(mContext, number);
        if (list != null && !list.isEmpty()) {
            return list.get(0).getDate();
        }
        return 0L;
    }

    /**
     * Number of plain calls for the number, counted by loading all of them; 0 when there are none
     * or on error.
     */
    public int getCallLogCount(String number) {
        ArrayList<CallRecord> list = loadCallLogs(mContext, number);
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Reads calls to either number, dashes removed and matched as exact text, sorted by date with
     * the oldest first, and looks only at the oldest row. It returns 1 when that row's number
     * equals the first number, -1 when it is the other, and 0 when there are no rows, the oldest
     * is an MMS row, or on error.
     */
    public int compareCallLogsByNumbers(Context context, String number1, String number2) {
        Cursor cs = null;
        try {
            StringBuffer callerNumbers = new StringBuffer();
            String first = number1.replaceAll("-", "");
            String second = number2.replaceAll("-", "");
            callerNumbers.append("?,");
            callerNumbers.append("?,");
            String callerNumStr = "number in ("
                    + callerNumbers.toString().substring(0, callerNumbers.length() - 1) + ")";
            cs = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, callerNumStr,
                    new String[]{first, second}, "date");
            PhoneInterceptDBManager.getInterceptMapWithCallID();
            String projectionBrand[] = {"_id", "number", "date", "duration", "type", "name",
                    "numbertype", "numberlabel", "m_content", "m_subject"};
            if (cs != null && cs.moveToFirst()) {
                int mmsContentColumn = cs.getColumnIndex(projectionBrand[8]);
                String mmsContent = mmsContentColumn >= 0 ? cs.getString(mmsContentColumn) : null;
                int mmsSubjectColumn = cs.getColumnIndex(projectionBrand[9]);
                String mmsSubject = mmsSubjectColumn >= 0 ? cs.getString(mmsSubjectColumn) : null;
                if (mmsContent == null && mmsSubject == null) {
                    CallRecord callRecord = new CallRecord();
                    int columnIndex = cs.getColumnIndex(projectionBrand[0]);
                    if (columnIndex >= 0) {
                        callRecord.setCallerId(cs.getInt(columnIndex));
                    }
                    columnIndex = cs.getColumnIndex(projectionBrand[1]);
                    if (columnIndex >= 0) {
                        callRecord.setNumber(cs.getString(columnIndex));
                        Logger2.info("xiaolong", "第三次" + cs.getString(columnIndex));
                        // The stored number must equal the dash-free first argument exactly.
                        if (first.equals(cs.getString(columnIndex))) {
                            return 1;
                        }
                        return -1;
                    }
                    columnIndex = cs.getColumnIndex(projectionBrand[2]);
                    if (columnIndex >= 0) {
                        callRecord.setDate(Long.valueOf(cs.getLong(columnIndex)));
                        Logger2.info("xiaolong", "第三次" + Long.valueOf(cs.getLong(columnIndex)));
                    }
                }
            }
        } catch (Exception e) {
            Logger2.info(TAG, e.toString());
        } finally {
            closeCursor(cs);
        }
        return 0;
    }

    /**
     * Returns -1 without touching the call log.
     */
    public static int updateLastIncomingTypeCallType(Context context) {
        return -1;
    }

    protected Comparator<ContactRecord2> contactComparator =
            new Comparator<ContactRecord2>() {
                public int compare(ContactRecord2 o1, ContactRecord2 o2) {
                    return o1.getDisplayName().compareTo(o2.getName());
                }
            };

    /**
     * Returns null, so callers must check for null.
     */
    public Hashtable<Integer, ContactRecord2> loadContactList() {
        return null;
    }

    /**
     * Returns null, so callers must check for null.
     */
    public Hashtable<Integer, Integer> loadRawIdVersionTable() {
        return null;
    }

    /** The ids of the SMS in thread threadId, for the message backup. */
    public Cursor getSmsMessageListCursor(int threadId) {
        // The caller owns the returned cursor and must close it; it may be null.
        return mContext.getContentResolver().query(Uri.parse("content://sms"), new String[]{"_id"},
                "thread_id=?", new String[]{String.valueOf(threadId)}, null);
    }

    /** The ids of the MMS in thread threadId, for the message backup. */
    public Cursor getMmsMessageListCursor(int threadId) {
        // The caller owns the returned cursor and must close it; it may be null.
        return mContext.getContentResolver().query(Uri.parse("content://mms"), new String[]{"_id"},
                "thread_id=?", new String[]{String.valueOf(threadId)}, null);
    }

    /** The SMS whose text contains keyword, newest first. */
    public com.chinamobile.contacts.im.mms.data.MessageList getSearchResultSet(String keyword) {
        // Searches with LIKE, so % and _ typed by the user act as wildcards; for example "a_c"
        // also matches "abc". Errors are logged and the hits read so far are returned.
        com.chinamobile.contacts.im.mms.data.MessageList list = new com.chinamobile.contacts.im.mms.data.MessageList();
        Cursor cursor = null;
        try {
            // The keyword is passed as a bound argument wrapped in %…%, so no escaping is done on
            // it here.
            cursor = mContext.getContentResolver().query(Uri.parse("content://sms"),
                    new String[]{"_id", "thread_id", "address", "body", "date", "type", "read"},
                    "body LIKE ?", new String[]{"%" + keyword + "%"}, "date DESC");
            while (cursor != null && cursor.moveToNext()) {
                com.chinamobile.contacts.im.mms.model.SmsMessage message = new com.chinamobile.contacts.im.mms.model.SmsMessage();
                message.setId(cursor.getInt(0));
                message.setThreadId(cursor.getInt(1));
                message.setFrom(cursor.getString(2));
                // Both from and to get the same address, whatever the box type.
                message.setTo(cursor.getString(2));
                message.setBody(cursor.getString(3));
                message.setDate(new Date(cursor.getLong(4)));
                message.setBoxType(cursor.getInt(5));
                message.setRead(cursor.getInt(6));
                list.add(message);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getSearchResultSet: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** The phone numbers of raw contact rawContactId. */
    public List<ActivatableItem> getContactAddress(int rawContactId) {
        // Reads data1 of the raw contact's phone rows unformatted, leaving the other
        // ActivatableItem fields at their defaults. It returns an empty list when there are none
        // or on error.
        List<ActivatableItem> phones = new ArrayList<ActivatableItem>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                    null);
            while (cursor != null && cursor.moveToNext()) {
                ActivatableItem phone = new ActivatableItem();
                phone.setValue(cursor.getString(0));
                phones.add(phone);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getContactAddress: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return phones;
    }

    /** The IP call prefixes: the two of China Mobile, then the user's own one if saved. */
    public LinkedList<String> queryVoipList() {
        // Builds a fresh list on each call, so callers may change it. The saved prefix is appended
        // last without checking against the two fixed ones, so saving one of them lists it twice.
        LinkedList<String> prefixes = new LinkedList<String>(Arrays.asList(IP_CALL_PREFIXES));
        String own = CallPrefs.getValue(mContext, IP_CALL_PREFIX_KEY);
        if (!TextUtils.isEmpty(own)) {
            prefixes.add(own);
        }
        return prefixes;
    }

    /** Saves the user's own IP call prefix. */
    public void updateVoip(String prefix) {
        // An empty string clears the user's entry as far as queryVoipList is concerned, since it
        // skips empty values.
        CallPrefs.setValue(mContext, IP_CALL_PREFIX_KEY, prefix);
    }

    /**
     * Same values as PHONE_PREFIX3 and PHONE_PREFIX2, in that order.
     */
    private static final String[] IP_CALL_PREFIXES = {"17951", "12593"};
    private static final String IP_CALL_PREFIX_KEY = "ip_call_prefix";

    public abstract DetailContact getDetailContact(int contactId);
}
