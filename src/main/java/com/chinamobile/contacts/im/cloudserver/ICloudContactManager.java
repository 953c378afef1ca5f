/*
 * Keeps a local table of cloud business cards in step with the server and serves cached card data
 * and avatars to the rest of the app. Syncs collect the locally stored card versions, ask
 * JsonRpcInvoker for changed cards, and pass the result to saveCards. saveCards writes card rows
 * and their detail rows in batches, then fetches and stores avatar images. A static map of account
 * numbers to row ids, rebuilt by reloadCachedAccounts, lets avatar lookups skip the provider query
 * for numbers that have no card. autoSyncIfDue chains these steps and finally notifies the static
 * Callback.
 */
package com.chinamobile.contacts.im.cloudserver;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.alumni.util.AlumniManager;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.alumni.util.HttpUtils;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.Org;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.provider.IContacts;
import com.chinamobile.contacts.im.sync.model.SessionInfo;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import android.util.Base64;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.CompositeSyncItem;
import com.chinamobile.icloud.im.sync.model.ContactSyncItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.PostalAddress;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public final class ICloudContactManager {
    /**
     * Set once by init and returned by getInstance; every other member is static, so the instance
     * carries no state of its own.
     */
    private static ICloudContactManager instance;

    /**
     * Maps each stored card's account_name to its local row _id for the logged-in owner.
     * reloadCachedAccounts empties and refills it, and the isCached and hasAny checks read it.
     */
    private static final HashMap<String, Integer> accountContactIds = new HashMap();

    /**
     * Notified only by autoSyncIfDue, after a sync succeeds and the cache and photos have been
     * refreshed.
     */
    private static Callback callback;

    /**
     * Turns true after the first reloadCachedAccounts and never goes back to false. Until then the
     * cache is not trusted to mean "no card", so the avatar lookups always query.
     */
    private static boolean cacheLoaded;

    /**
     * Reads the static field, so every instance returns the same listener.
     */
    public Callback getCallback() {
        return callback;
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    /**
     * Returns false for a null context, when no network is active, or when the lookup throws.
     * Otherwise it returns the availability flag of the active network.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null)
            return false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }catch (Exception e){
            Logger2.info("gyptest","iCloudContactManager isNetworkConnected ");
        }
        return false;
    }

    /**
     * Creates the instance lazily. getInstance returns null until this has run.
     */
    public static void init() {
        if (instance == null)
            instance = new ICloudContactManager();
    }

    public static ICloudContactManager getInstance() {
        return instance;
    }

    /**
     * A contact counts as cached when any one of its phone numbers has a stored card. The loop
     * stops at the first match.
     */
    public static boolean hasCachedContact(ContactRecord2 contact) {
        int len = contact.getPhoneCount();

        for (int i = 0; i < len; i++) {
            if (isCachedAccount(contact.getPhone(i).getNumber())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Empty or null input gives false without a lookup. Otherwise the number is normalized the
     * same way the query builders in this class normalize it before the key check.
     */
    public static boolean isCachedAccount(String s) {
        if (!TextUtils.isEmpty(s))
            return accountContactIds.containsKey(CallLogQueryUtil.normalizeNumber(s, true));

        return false;
    }

    /**
     * A null list gives false. The first number whose normalized form is a key ends the scan with
     * true.
     */
    public static boolean hasAnyCachedAccount(List<String> strings) {
        if (strings != null) {
            for (String s : strings) {
                if (accountContactIds.containsKey(CallLogQueryUtil.normalizeNumber(s, true)))
                    return true;
            }
        }

        return false;
    }

    /**
     * The session's own phone number is used only when the session result is valid. Otherwise null
     * goes to loadAvatarBytes, which then returns null without querying. An empty or missing blob
     * leaves bmp null before the optional circle conversion.
     */
    public static Bitmap loadAvatar(Context context, boolean isCircle) {
        Bitmap bmp = null;
        SessionInfo info = ContactAccessor.getEntity(context);
        String phoneNumber = null ;
        if(info != null && info.isResult()){
            phoneNumber = ApplicationUtils2.getPhoneNumber(context);
        }
        // checkCache is false here, so the owner's avatar is looked up even when the cache has no
        // entry for that number.
        byte[] photoBuffer = loadAvatarBytes(context,phoneNumber, false);
        if (photoBuffer != null && photoBuffer.length > 0) {
            bmp = NBSBitmapFactoryInstrumentation.decodeByteArray(photoBuffer, 0, photoBuffer.length);
        }

        if (isCircle) {
            bmp = ApplicationUtils2.toCircleBitmap(bmp, true);
        }

        return bmp;
    }

    /**
     * Returns the photo blob of the card row whose account_name equals the normalized number and
     * whose data1 is the session owner. Null is returned when the cache check rules the number
     * out, when the number or session is missing, or when no row matches.
     */
    public static byte[] loadAvatarBytes(Context context, String number, boolean checkCache) {
        // This shortcut applies only after the cache has been loaded once; before that an absent
        // key proves nothing.
        if (checkCache && cacheLoaded && !isCachedAccount(number))
            return null;

        byte[] photoBuffer = null;
        SessionInfo info = ContactAccessor.getEntity(context);
        if (number != null && info != null && info.isResult()) {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = resolver.query(IContacts.iContacts.CONTENT_URI, null,
                        "account_name=" + CallLogQueryUtil.normalizeNumber(number, true)
                                + " AND "
                                + "data1='" + info.getNumber() + "'",
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int idIndex = cursor.getColumnIndex("_id");
                    int accountIndex = cursor.getColumnIndex("account_name");
                    int photoIndex = cursor.getColumnIndex("photo");
                    // If several rows match, the loop overwrites photoBuffer each time, so the
                    // last row's blob is the one returned.
                    do {
                        String account = cursor.getString(accountIndex);
                        photoBuffer = cursor.getBlob(photoIndex);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // Query failures are printed and swallowed, so the caller sees a null buffer.
                e.printStackTrace();
            } finally {
                ApplicationUtils2.closeCursor(cursor);
            }
        }

        return photoBuffer;
    }

    /**
     * Fetches the avatars of many accounts in a single query. The result is keyed by the stored
     * account_name, and rows without a photo are left out.
     */
    public static HashMap<String, byte[]> loadAvatarsByAccounts(Context context, List<String> phoneNumber) {
        SessionInfo info = ContactAccessor.getEntity(context);
        // Returns null early only when the session is valid, the cache is loaded and none of the
        // numbers is cached. In every other case the query runs, and the result may be an empty
        // map.
        if (info != null && info.isResult())
            if (cacheLoaded && !hasAnyCachedAccount(phoneNumber))
                return null;

        HashMap<String, byte[]> imgMap = new HashMap<String, byte[]>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        byte[] photoBuffer = null;
        StringBuilder builder = new StringBuilder();
        int length = phoneNumber.size();
        // Builds a comma list of normalized numbers for the IN clause. Empty results are skipped
        // so the list never has blank items; for example "a", "", "b" gives "a,b".
        for (int i = 0; i < length; i++) {
            String number = CallLogQueryUtil.normalizeNumber(phoneNumber.get(i), true);
            if (!TextUtils.isEmpty(number)) {
                if (builder.length() != 0)
                    builder.append(',');

                builder.append(number);
            }
        }

        try {
            cursor = resolver.query(IContacts.iContacts.CONTENT_URI, null,
                    "account_name in(" + builder.toString() + ")"
                            + " AND "
                            + "data1='" + info.getNumber() + "'",
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("_id");
                int accountIndex = cursor.getColumnIndex("account_name");
                int photoIndex = cursor.getColumnIndex("photo");
                do {
                    String account = cursor.getString(accountIndex);
                    photoBuffer = cursor.getBlob(photoIndex);
                    if (photoBuffer != null) {
                        imgMap.put(account, photoBuffer);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApplicationUtils2.closeCursor(cursor);
        }

        return imgMap;
    }

    /**
     * Tag mode: syncs only the given numbers. A null list returns false without any request.
     */
    public static boolean syncAccount(Context context, String mineNumber, List<String> tagList) {
        if (tagList != null)
            return syncCards(context, mineNumber, tagList, false);
        else
            return false;
    }

    /**
     * Full mode: syncs every phone number found in the system contacts.
     */
    public static boolean syncAccountCards(Context context, String mineNumber) {
        return syncCards(context, mineNumber, null, true);
    }

    /**
     * @param sync sync by local contacts
     */
    public static boolean syncCards(Context context, String mineNumber, List<String> tagList, boolean sync) {
        // versions holds the locally stored card version per account, and contactIDs holds its row
        // _id. Both feed the request and the later update-or-insert choice.
        HashMap<String, String> versions = new HashMap<String, String>();
        HashMap<String, Integer> contactIDs = new HashMap<String, Integer>();

        String where = null;
        // In full mode every card row owned by mineNumber is read. In tag mode only the listed
        // accounts are read. When tag mode gets an empty list, where stays null and the query
        // reads every row.
        if (sync) {
            where = "data1='" + mineNumber + "'";
        } else {
            if (tagList != null && tagList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                int length = tagList.size();
                for (int i = 0; i < length; i++) {
                    String name = CallLogQueryUtil.normalizeNumber(tagList.get(i), true);
                    if (!TextUtils.isEmpty(name)) {
                        if (sb.length() != 0)
                            sb.append(',');

                        sb.append(name);
                    }
                }
                where = "account_name in(" + sb.toString() + ")"
                        + " AND "
                        + "data1='"
                        + mineNumber + "'";
            }
        }

        Cursor cursor = context.getContentResolver().query(IContacts.iContacts.CONTENT_URI, null,
                where, null, null);
        String ver = null;
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex("_id");
            int accountIndex = cursor.getColumnIndex("account_name");
            int versionIndex = cursor.getColumnIndex("version");
            do {
                int id = cursor.getInt(idIndex);
                String account = cursor.getString(accountIndex);
                String version = cursor.getString(versionIndex);
                versions.put(account, version);
                contactIDs.put(account, id);
                // The owner's own card version is kept apart, so it is always requested even
                // though the owner's number is excluded from the loops below.
                if (mineNumber.equals(account))
                    ver = version;
            } while (cursor.moveToNext());

        }
        ApplicationUtils2.closeCursor(cursor);

        HashMap<String, String> requestIDs = new HashMap<String, String>();
        // Without a stored own version, the owner's card is left out of the request map.
        if (ver != null)
            requestIDs.put(mineNumber, ver);
        String[] cols = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL};
        String[] selectArgs = new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
        // Full mode walks every phone row in the system contacts. Each number is normalized and
        // mapped to its stored version, or to "" when no card row exists yet. The map key removes
        // duplicate numbers, so a number held by two contacts is requested once.
        if (sync) {
            try {
                cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        cols, "mimetype = ? ", selectArgs, "contact_id ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String numberId = cursor.getString(0);
                        long contactId = cursor.getInt(1);

                        numberId = CallLogQueryUtil.normalizeNumber(numberId, true);
                        // Numbers that normalize to null are skipped. The owner's number is
                        // skipped too, because it was added above with its own version.
                        if (numberId != null && !numberId.equals(mineNumber)) {
                            String temp = versions.get(numberId);
                            if (temp != null) {
                                requestIDs.put(numberId, temp);
                            } else {
                                requestIDs.put(numberId, "");//sync with no version
                            }
                        }

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ApplicationUtils2.closeCursor(cursor);
            }

        } else {
            // Tag mode fills the request the same way from the given list. For example, with
            // stored versions {A:"3"} and tags [A, B], the request becomes {A:"3", B:""}.
            if (tagList != null && tagList.size() > 0) {
                int length = tagList.size();
                for (int i = 0; i < length; i++) {
                    String numberId = CallLogQueryUtil.normalizeNumber(tagList.get(i), true);
                    if (numberId != null && !numberId.equals(mineNumber)) {
                        String temp = versions.get(numberId);
                        if (temp != null) {
                            requestIDs.put(numberId, temp);
                        } else {
                            requestIDs.put(numberId, "");//sync with no version
                        }
                    }
                }

            }
        }

        // The sync flag is passed to the remote call, which returns cards keyed by account. A null
        // result is treated as failure and nothing is saved.
        HashMap<String, AlumniCard> cards = JsonRpcInvoker.getCardsByNumbersVersion(requestIDs, sync);
        if (cards != null) {
            Iterator<Map.Entry<String, AlumniCard>> it = cards.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AlumniCard> entry = it.next();
                String account = entry.getKey();
                AlumniCard card = entry.getValue();
                // Returned cards that already have a local row receive its _id. saveCards then
                // updates or deletes that row; a card without an id is inserted as new.
                Integer contactId = contactIDs.get(account);
                if (contactId != null)
                    card.setContactId(contactId);
            }

            // sync is passed as false here in both modes. A card whose sync_flag is "0" therefore
            // deletes its local row instead of being rewritten.
            saveCards(context, mineNumber, cards, false);
            return true;
        } else
            return false;
    }

    /**
     * Clearing first means an invalid session leaves the cache empty rather than stale.
     * cacheLoaded is still set afterwards, so later avatar lookups will trust the empty cache.
     */
    public static void reloadCachedAccounts(Context context) {
        accountContactIds.clear();
        SessionInfo info = ContactAccessor.getEntity(context);
        if (info != null && info.isResult()) {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = resolver.query(IContacts.iContacts.CONTENT_URI, null,
                        "data1='" + info.getNumber() + "'",
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int idIndex = cursor.getColumnIndex("_id");
                    int accountIndex = cursor.getColumnIndex("account_name");
                    do {
                        int id = cursor.getInt(idIndex);
                        String account = cursor.getString(accountIndex);
                        accountContactIds.put(account, id);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ApplicationUtils2.closeCursor(cursor);
            }
        }

        cacheLoaded = true;
    }

    /**
     * Returns the _id of the first card row for the normalized account owned by the session
     * number. It returns -1 when the session is missing or invalid, the account is null, no row
     * matches, or the query throws. The finally block closes the cursor even on the early return.
     */
    public static int getContactIdByAccount(Context context, String account) {
        SessionInfo info = ContactAccessor.getEntity(context);
        if (info != null) {
            Cursor cursor = null;
            try {
                if (info.isResult()) {
                    ContentResolver resolver = context.getContentResolver();
                    if (account != null) {
                        cursor = resolver.query(IContacts.iContacts.CONTENT_URI, null,
                                "account_name=" + CallLogQueryUtil.normalizeNumber(account, true)
                                        + " AND "
                                        + "data1='" + info.getNumber() + "'",
                                null, null);
                    }
                    if (cursor != null && cursor.moveToFirst()) {
                        int idIndex = cursor.getColumnIndex("_id");
                        int contactId = cursor.getInt(idIndex);
                        return contactId;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ApplicationUtils2.closeCursor(cursor);
            }
        }

        return -1;
    }

    /**
     * Builds an AlumniCard from the owner's card row for this account and adds its organization
     * detail rows. It returns null when the session is missing or invalid, the account is null, or
     * no row matches.
     */
    public static AlumniCard getCardByAccount(Context context, String account) {
        SessionInfo info = ContactAccessor.getEntity(context);
        Cursor cursor = null;
        AlumniCard card = null;
        if (info != null) {
            try {
                if (info.isResult()) {
                    ContentResolver resolver = context.getContentResolver();
                    if (account != null) {
                        cursor = resolver.query(IContacts.iContacts.CONTENT_URI, null,
                                "account_name=" + CallLogQueryUtil.normalizeNumber(account, true)
                                        + " AND "
                                        + "data1='" + info.getNumber() + "'",
                                null, null);
                    }
                    if (cursor != null && cursor.moveToFirst()) {
                        card = new AlumniCard();
                        int contactID = cursor.getInt(cursor.getColumnIndex("_id"));
                        String number = cursor.getString(cursor.getColumnIndex("account_name"));
                        String name = cursor.getString(cursor.getColumnIndex("display_name"));
                        // The "style" column feeds setStyle and the "version" column feeds
                        // setCard_version. These are the same columns buildCardOperations writes
                        // from getStyle and getCard_version.
                        String version = cursor.getString(cursor.getColumnIndex("style"));
                        String ver = cursor.getString(cursor.getColumnIndex("version"));
                        byte[] data = cursor.getBlob(cursor.getColumnIndex("photo"));
                        card.setName(name);
                        card.setContactId(contactID);
                        card.setPhoto(data);
                        card.setNumber(number);
                        card.setStyle(version);
                        card.setCard_version(ver);
                    }
                    // The first cursor is closed before it is reused for the detail query, so both
                    // cursors are released on the normal path.
                    ApplicationUtils2.closeCursor(cursor);

                    if (card != null) {
                        // Detail rows are linked to the card by contact_id, which equals the card
                        // row's _id. buildCardOperations sets it directly or through a
                        // back-reference when it inserts.
                        cursor = resolver.query(IContacts.iData.CONTENT_URI, null, "mimetype=4"
                                + " AND "
                                + "contact_id=" + card.getContactId(), null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
                            int orgIdx = cursor.getColumnIndex(ContactsContract.Data.DATA1);
                            int typeIdx = cursor.getColumnIndex(ContactsContract.Data.DATA2);
                            int depIdx = cursor.getColumnIndex(ContactsContract.Data.DATA3);
                            // Company is read from DATA1, department from DATA3, and position from
                            // DATA4. In the Contacts contract, DATA4 is the same column as
                            // Organization.TITLE, which is what buildCardOperations writes the
                            // position into.
                            int titleIdx = cursor.getColumnIndex(ContactsContract.Data.DATA4);

                            do {
                                int type = cursor.getInt(mimeTypeIdx);
                                // mimetype 4 is an organization row
                                if (type == 4) {
                                    Org org = new Org();
                                    org.company = cursor.getString(orgIdx);
                                    org.department = cursor.getString(depIdx);
                                    org.position = cursor.getString(titleIdx);
                                    card.getOrg().add(org);
                                }
                            } while (cursor.moveToNext());
                        }
                        ApplicationUtils2.closeCursor(cursor);
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return card;
    }

    /**
     * Merges stored card data into a VCardContact. Organizations, notes, phones, emails, postal
     * cities and IM entries are added only when they are not already present, and each added item
     * is marked selected. A null argument starts from an empty contact. An invalid session returns
     * the contact unchanged.
     */
    public static VCardContact fillCardFromContacts(Context context, VCardContact vCardContact) {
        VCardContact mainCv = vCardContact;
        if (vCardContact == null)
            mainCv = new VCardContact();

        SessionInfo info = ContactAccessor.getEntity(context);
        if (info != null && info.isResult()) {
            ContentResolver resolver = context.getContentResolver();

            // The card rows are found through the contact's own phone numbers, normalized and
            // comma-joined as in loadAvatarsByAccounts.
            StringBuilder builder = new StringBuilder();
            int length = mainCv.getPhones().size();
            for (int i = 0; i < length; i++) {
                String number = CallLogQueryUtil.normalizeNumber(mainCv.getPhones().get(i).getValue(), true);
                if (!TextUtils.isEmpty(number)) {
                    if (builder.length() != 0)
                        builder.append(',');

                    builder.append(number);
                }
            }

            Cursor cursor = null;
            try {
                cursor = resolver.query(IContacts.iContacts.CONTENT_URI, null,
                        "account_name in(" + builder.toString() + ")"
                                + " AND "
                                + "data1='" + info.getNumber() + "'",
                        null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reads every detail row at once instead of running one query per card. The loop below
            // advances through it alongside the card cursor.
            Cursor subCursor = resolver.query(IContacts.iData.CONTENT_URI, null,
                    null,
                    null, null);
            if (cursor != null && cursor.moveToFirst() && subCursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("_id");
                // Despite its name, accountIndex points at display_name. The value read through it
                // is not used in the merge below.
                int accountIndex = cursor.getColumnIndex("display_name");
                int versionIndex = cursor.getColumnIndex("style");

                int conIDIdx = subCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                int mimeTypeIdx = subCursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
                int orgIdx = subCursor.getColumnIndex(ContactsContract.Data.DATA1);
                int labelIdx = subCursor.getColumnIndex(ContactsContract.Data.DATA2);
                int depIdx = subCursor.getColumnIndex(ContactsContract.Data.DATA3);
                do {
                    int id = cursor.getInt(idIndex);
                    String account = cursor.getString(accountIndex);
                    // The "style" column is read as an int. -1 means no theme. Any other value is
                    // added as a coming-call-show entry named by that number, unless an entry with
                    // that name already exists.
                    int theme = cursor.getInt(versionIndex);
                    if (theme != -1) {
                        List<ContactSyncItem> comingCallShows = mainCv.getComingCallShow();
                        final List<ContactSyncItem> comingCallShow = mainCv.getComingCallShow();
                        List<String> temp = new ArrayList<String>();
                        // Collects the names already present so the same theme is not added twice.
                        // An entry whose name cannot be read is skipped.
                        for(int i = 0; i < comingCallShows.size(); i++){
                            ContactSyncItem s = comingCallShows.get(i);
                            try{
                                temp.add(s.getName());
                            }catch (Exception e){

                            }
                        }
                        if (!temp.contains(String.valueOf(theme))){
                            ContactSyncItem comingCallShow1 = new ContactSyncItem();
                            comingCallShow1.setSelected(true);
                            comingCallShow1.setName(String.valueOf(theme));
                            comingCallShow.add(comingCallShow1);
                        }
                    }
                    // both cursors are walked in contact id order
                    while (!subCursor.isAfterLast() && subCursor.getLong(conIDIdx) < id) subCursor.moveToNext();
                    while (!subCursor.isAfterLast() && subCursor.getLong(conIDIdx) == id) {
                        int type = subCursor.getInt(mimeTypeIdx);
                        // Mimetype codes read here match those written by buildCardOperations: 4
                        // organization, 6 note, 5 phone or fax, 1 email, 3 IM. Code 2 is read as a
                        // postal city, and website rows (7) are not merged.
                        if (type == 4) {
                            List<OrganizationInfo> organizations = mainCv.getOrganizations();
                            OrganizationInfo org = new OrganizationInfo();
                            String data1 = subCursor.getString(orgIdx);
                            int data2 = subCursor.getInt(labelIdx);

                            org.setCompany(data1);
                            org.setDepartment(subCursor.getString(depIdx));
                            // Duplicate detection relies on the equals method of the model class,
                            // so the result depends on which fields that method compares.
                            if (!organizations.contains(org)) {
                                org.setSelected(true);
                                organizations.add(org);
                            }
                        } else if (type == 6) {
                            List<SimpleSyncItem> notes = mainCv.getNotes();
                            SimpleSyncItem si = new SimpleSyncItem();
                            String data1 = subCursor.getString(orgIdx);
                            int data2 = subCursor.getInt(labelIdx);
                            si.setName(data1);
                            si.setCode(data2);
                            if (!notes.contains(si)) {
                                si.setSelected(true);
                                notes.add(si);
                            }
                        } else if (type == 5) {
                            List<ActivatableItem> phones = mainCv.getPhones();
                            ActivatableItem si = new ActivatableItem();
                            String data1 = subCursor.getString(orgIdx);
                            int data2 = subCursor.getInt(labelIdx);
                            si.setValue(data1);
                            si.setCode(data2);
                            boolean has = false;
                            int len = phones.size();
                            for (int i = 0; i < len; i++) {
                                // Phones are compared with numberMatches rather than equals, so
                                // differently formatted forms of the same number count as present
                                // and are not added again.
                                if (CallLogQueryUtil.numberMatches(phones.get(i).getValue(), si.getValue())) {
                                    has = true;
                                    break;
                                }
                            }

                            if (!has) {
                                si.setSelected(true);
                                phones.add(si);
                            }
                        } else if (type == 1) {
                            List<NamedSyncItem> emails = mainCv.getEmails();
                            NamedSyncItem si = new NamedSyncItem();
                            String data1 = subCursor.getString(orgIdx);
                            int data2 = subCursor.getInt(labelIdx);
                            si.setLabel(data1);
                            si.setCode(data2);
                            if (!emails.contains(si)) {
                                si.setSelected(true);
                                emails.add(si);
                            }
                            // Runs after every email row, so duplicates that were already in the
                            // contact are also pruned, and earlier entries with code 0 are
                            // recoded.
                            removeDuplicateEmails(emails);
                        } else if (type == 2) {
                            List<PostalAddress> postals = mainCv.getStructuredPostals();
                            PostalAddress si = new PostalAddress();
                            String data1 = subCursor.getString(orgIdx);
                            int data2 = subCursor.getInt(labelIdx);
                            si.setCity(data1);
                            if (!postals.contains(si)) {
                                si.setSelected(true);
                                postals.add(si);
                            }
                        } else if (type == 3) {
                            List<CompositeSyncItem> ims = mainCv.getIms();
                            CompositeSyncItem si = new CompositeSyncItem();
                            String data1 = subCursor.getString(orgIdx);
                            int data2 = subCursor.getInt(labelIdx);
                            si.setName(data1);
                            // IM entries store code 0, and the row's data2 value goes into minor.
                            si.setCode(0);
                            si.setMinor(data2);
                            if (!ims.contains(si)) {
                                si.setSelected(true);
                                ims.add(si);
                            }
                        }
                        // Each consumed row advances the detail cursor. The skip loop above then
                        // starts from the first row of the next contact id.
                        subCursor.moveToNext();
                    }
                } while (cursor.moveToNext());
            }

            ApplicationUtils2.closeCursor(cursor);
            ApplicationUtils2.closeCursor(subCursor);
        }

        return mainCv;
    }

    /**
     * Walks from the last entry backwards and removes an entry when an earlier one has the same
     * label, so the first occurrence survives. Any earlier entry visited with code 0 is changed to
     * code 2. For example, labels [a, b, a] are scanned with i=2: j=1 (b) does not match, j=0 (a)
     * matches, index 2 is removed, and [a, b] remains. Removing at i leaves the lower indices
     * still to be scanned unchanged.
     */
    public static void removeDuplicateEmails(List<NamedSyncItem> email) {
        int size = email.size();
        // The loop stops at i=1, so a list with fewer than two entries is left untouched.
        for (int i = size - 1; i > 0; i--) {
            String string = email.get(i).getLabel();
            for (int j = i - 1; j >= 0; j--) {
                String string2 = email.get(j).getLabel();

                if (email.get(j).getCode() == 0) {
                    email.get(j).setCode(2);
                }

                // The label of entry j must not be null, since equals is called on it.
                if (string2.equals(string)) {
                    email.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Writes cards in two passes. First the card rows and detail rows are written in batches. Then
     * the avatars of cards that carry an avatar_id are downloaded and stored on the matching rows.
     * A null map does nothing, and failed batches are printed and skipped.
     */
    public static void saveCards(Context context, String mineNumber, HashMap<String, AlumniCard> cards,
                                 boolean sync) {
        if (cards != null) {
            HashMap<String, String> photoMap = new HashMap<String, String>();
            HashMap<String, String> cloneMap = new HashMap<String, String>();
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = null;
            Iterator<Map.Entry<String, AlumniCard>> it = cards.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AlumniCard> entry = it.next();
                String account = entry.getKey();
                AlumniCard card = entry.getValue();
                // An avatar is fetched for a card that has an avatar id, unless the card is being
                // deleted (sync_flag "0" outside full sync).
                if (card.getAvatar_id() != null) {
                    if (!"0".equals(card.getSync_flag()) || sync)
                        photoMap.put(account, card.getAvatar_id());
                }

                // -1 tells buildCardOperations to insert a new card row; any other value updates
                // or deletes that row.
                int contactId = -1;//insert or update
                if (card.getContactId() != null) {
                    contactId = card.getContactId();
                }

                buildCardOperations(operations, account, mineNumber, card, contactId, sync);

                // The batch is flushed only between cards, never in the middle of one. A new
                // card's detail inserts refer back to its card insert by index, so splitting a
                // card across two batches would break that reference. A batch can therefore exceed
                // 50 operations.
                if (operations.size() >= 50) {
                    try {
                        resolver.applyBatch("com.chinamobile.icontacts.im.rms", operations);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        operations.clear();
                    }
                }
            }

            // Sends what is left of the list. The finally block empties it so the same list can be
            // reused for photo updates.
            try {
                resolver.applyBatch("com.chinamobile.icontacts.im.rms", operations);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                operations.clear();
            }

            List<String> ids = new ArrayList<String>();
            StringBuilder sb = new StringBuilder();
            Iterator<Map.Entry<String, String>> itPhoto = null;
            itPhoto = photoMap.entrySet().iterator();
            while (itPhoto.hasNext()) {
                Map.Entry<String, String> photoEntry = itPhoto.next();
                ids.add(photoEntry.getValue());
                if (sb.length() != 0)
                    sb.append(',');
                // Account values are quoted with appendEscapedSQLString before they go into the IN
                // list.
                DatabaseUtils.appendEscapedSQLString(sb, photoEntry.getKey());
            }

            if (sb.length() != 0) {
                cursor = resolver.query(IContacts.iContacts.CONTENT_URI, null,
                        "account_name in(" + sb.toString() + ")",
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int contactIdIndex = cursor.getColumnIndex("_id");
                    int phoneNumberIndex = cursor.getColumnIndex("account_name");
                    do {
                        String phoneNumber = cursor.getString(phoneNumberIndex);
                        String contactId = cursor.getString(contactIdIndex);
                        // Maps each avatar id to the _id of the first row found with that account.
                        // If two accounts share an avatar id, only one row receives the photo
                        // here.
                        if (!cloneMap.containsKey(photoMap.get(phoneNumber))) {
                            cloneMap.put(photoMap.get(phoneNumber), contactId);
                        }
                    } while (cursor.moveToNext());
                }
                ApplicationUtils2.closeCursor(cursor);

                // Only avatar ids collected in photoMap are requested. A null result skips the
                // photo updates.
                Map<String, String> avatars = downloadAvatars(ids);

                if (avatars != null) {
                    Iterator<Map.Entry<String, String>> iter = avatars.entrySet().iterator();
                    byte[] data = null;
                    while (iter.hasNext()) {
                        Map.Entry<String, String> entry = iter.next();
                        String photoId = entry.getKey();
                        String value = entry.getValue();

                        ContentProviderOperation.Builder builder2 = ContentProviderOperation.newUpdate(IContacts.iContacts.CONTENT_URI);
                        builder2.withValue("photo_id", photoId);

                        // The downloaded value is a Base64 string. It is decoded into bytes and
                        // stored in the photo column next to its photo_id.
                        data = Base64.decode(value, 2);
                        builder2.withValue("photo", data);
                        // Targets the row chosen in cloneMap for this avatar id.
                        builder2.withSelection("_id=?", new String[]{cloneMap.get(photoId)});
                        operations.add(builder2.build());

                        if (operations.size() >= 50) {
                            try {
                                resolver.applyBatch("com.chinamobile.icontacts.im.rms", operations);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                operations.clear();
                            }
                        }
                    }

                    try {
                        resolver.applyBatch("com.chinamobile.icontacts.im.rms", operations);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        operations.clear();
                    }
                }
            }
        }
    }

    /**
     * Appends provider operations that bring one card's local rows in line with the card. Existing
     * cards are deleted, or updated with their detail rows replaced. New cards are inserted
     * together with their detail rows. rawContactIdx records the list position where this card's
     * first operation goes, which becomes the insert's index for back-references.
     */
    public static void buildCardOperations(ArrayList<ContentProviderOperation> operations,
                                           String key, String mineNumber, AlumniCard card, int contactId, boolean sync) {
        int rawContactIdx = operations.size();
        ContentProviderOperation.Builder builder = null;
        ContentValues values = new ContentValues();
        // A sync_flag of "0" outside full sync means removal. Only a known row can be deleted; an
        // unknown card adds no operation at all.
        if ("0".equals(card.getSync_flag()) && !sync) {
            if (contactId != -1) {//delete
                builder = ContentProviderOperation.newDelete(IContacts.iContacts.CONTENT_URI);
                builder.withSelection("_id=?", new String[]{String.valueOf(contactId)});
                operations.add(builder.build());
            }
        } else {
            // For an existing card, all its detail rows are deleted first and then re-inserted
            // from the card below. This way, details dropped from the card disappear locally.
            if (contactId != -1) {
                //delete element cursors
                builder = ContentProviderOperation.newDelete(IContacts.iData.CONTENT_URI);
                builder.withSelection("contact_id=?", new String[]{String.valueOf(contactId)});
                operations.add(builder.build());

                values.clear();
                values.put("account_name", key);
                values.put("data1", mineNumber);
                values.put("display_name", card.getName());
                values.put("account_id", card.getCard_id());
                values.put("version", card.getCard_version());
                values.put("sync_flag", card.getSync_flag());
                values.put("style", card.getStyle());// update theme
                // photo_id is written only when the card has one, so an update without an avatar
                // id keeps the photo_id already stored.
                if (!TextUtils.isEmpty(card.getAvatar_id())) {
                    values.put("photo_id", card.getAvatar_id());
                }
                // Only the first birthday is stored. An empty list writes null, which clears any
                // older value on update.
                if(card.getBirthday().size() > 0 ){
                    values.put("birthday", card.getBirthday().get(0));
                }else{
                    values.put("birthday", (String)null);
                }
                if(card.getGender() != null ){
                    values.put("gender", card.getGender());
                }else{
                    values.put("gender", (String)null);
                }

                builder = ContentProviderOperation.newUpdate(IContacts.iContacts.CONTENT_URI);
                builder.withSelection("_id=?", new String[]{String.valueOf(contactId)});
                builder.withValues(values);
                operations.add(builder.build());
            } else {
                // For a new card, the insert is the operation at rawContactIdx. Detail inserts
                // below read its result id through withValueBackReference.
                builder = ContentProviderOperation.newInsert(IContacts.iContacts.CONTENT_URI);
                values.clear();
                values.put("account_name", key);
                values.put("data1", mineNumber);
                values.put("display_name", card.getName());
                values.put("account_id", card.getCard_id());
                values.put("version", card.getCard_version());
                values.put("sync_flag", card.getSync_flag());
                values.put("style", card.getStyle());// update theme
                if (!TextUtils.isEmpty(card.getAvatar_id())) {
                    values.put("photo_id", card.getAvatar_id());
                }
                if(card.getBirthday().size() > 0 ){
                    values.put("birthday", card.getBirthday().get(0));
                }else{
                    values.put("birthday", (String)null);
                }
                if(card.getGender() != null ){
                    values.put("gender", card.getGender());
                }else{
                    values.put("gender", (String)null);
                }
                builder.withValues(values);
                operations.add(builder.build());
            }

            // Each list is walked from its last element to its first, so the rows are inserted in
            // reverse list order. For a new card, every detail row gets its contact_id from the
            // back-reference. For example, with 3 operations already queued, the card insert sits
            // at index 3 and each email insert references index 3.
            for (int i = card.getEmail().size() - 1; i >= 0; i--) {
                values.clear();
                if (contactId != -1) {
                    values.put("contact_id", contactId);
                }

                values.put("mimetype", 1);
                values.put("data2", 1);
                values.put("data1", card.getEmail().get(i));
                builder = ContentProviderOperation.newInsert(IContacts.iData.CONTENT_URI);
                builder.withValues(values);
                if (contactId == -1) {
                    builder.withValueBackReference("contact_id", rawContactIdx);
                }

                operations.add(builder.build());
            }

            for (int i = card.getWebsite().size() - 1; i >= 0; i--) {
                values.clear();
                if (contactId != -1) {
                    values.put("contact_id", contactId);
                }

                // Websites and weibo entries share mimetype 7 and are told apart by data2: 1 for
                // websites, 2 for weibo.
                values.put("mimetype", 7);
                values.put("data2", 1);
                values.put("data1", card.getWebsite().get(i));
                builder = ContentProviderOperation.newInsert(IContacts.iData.CONTENT_URI);
                builder.withValues(values);
                if (contactId == -1) {
                    builder.withValueBackReference("contact_id", rawContactIdx);
                }

                operations.add(builder.build());
            }

            for (int i = card.getWeibo().size() - 1; i >= 0; i--) {
                values.clear();
                if (contactId != -1) {
                    values.put("contact_id", contactId);
                }

                values.put("mimetype", 7);
                values.put("data2", 2);
                values.put("data1", card.getWeibo().get(i));
                builder = ContentProviderOperation.newInsert(IContacts.iData.CONTENT_URI);
                builder.withValues(values);
                if (contactId == -1) {
                    builder.withValueBackReference("contact_id", rawContactIdx);
                }

                operations.add(builder.build());
            }

            for (int i = card.getOrg().size() - 1; i >= 0; i--) {
                values.clear();
                if (contactId != -1) {
                    values.put("contact_id", contactId);
                }

                // Organization rows use mimetype 4 with type 3. Company goes to DATA, department
                // to DATA3 and position to TITLE, which matches the columns getCardByAccount and
                // fillCardFromContacts read back.
                values.put(ContactsContract.Data.MIMETYPE, 4);
                values.put(ContactsContract.CommonDataKinds.Organization.TYPE, 3);
                values.put(ContactsContract.CommonDataKinds.Organization.DATA, card.getOrg().get(i).company);
                values.put(ContactsContract.CommonDataKinds.Organization.DATA3, card.getOrg().get(i).department);
                values.put(ContactsContract.CommonDataKinds.Organization.TITLE, card.getOrg().get(i).position);
                builder = ContentProviderOperation.newInsert(IContacts.iData.CONTENT_URI);
                builder.withValues(values);
                if (contactId == -1) {
                    builder.withValueBackReference("contact_id", rawContactIdx);
                }

                operations.add(builder.build());
            }


            for (int i = card.getFax().size() - 1; i >= 0; i--) {
                values.clear();
                if (contactId != -1) {
                    values.put("contact_id", contactId);
                }

                // Fax and tel rows share mimetype 5 and differ in data2: 4 for fax, 2 for tel.
                values.put("mimetype", 5);// fax
                values.put("data2", 4);
                values.put("data1", card.getFax().get(i));
                builder = ContentProviderOperation.newInsert(IContacts.iData.CONTENT_URI);
                builder.withValues(values);
                if (contactId == -1) {
                    builder.withValueBackReference("contact_id", rawContactIdx);
                }

                operations.add(builder.build());
            }

            for (int i = card.getTel().size() - 1; i >= 0; i--) {
                values.clear();
                if (contactId != -1) {
                    values.put("contact_id", contactId);
                }

                values.put("mimetype", 5);
                values.put("data2", 2);
                values.put("data1", card.getTel().get(i));
                builder = ContentProviderOperation.newInsert(IContacts.iData.CONTENT_URI);
                builder.withValues(values);
                if (contactId == -1) {
                    builder.withValueBackReference("contact_id", rawContactIdx);
                }

                operations.add(builder.build());
            }

            for (int i = card.getQq().size() - 1; i >= 0; i--) {
                values.clear();
                if (contactId != -1) {
                    values.put("contact_id", contactId);
                }

                // QQ numbers are stored as mimetype 3 with data2 4, which fillCardFromContacts
                // reads back as IM entries with minor 4.
                values.put("mimetype", 3);
                values.put("data2", 4);
                values.put("data1", card.getQq().get(i));
                builder = ContentProviderOperation.newInsert(IContacts.iData.CONTENT_URI);
                builder.withValues(values);
                if (contactId == -1) {
                    builder.withValueBackReference("contact_id", rawContactIdx);
                }

                operations.add(builder.build());
            }

            //note
            if (card.getRemark() != null && card.getRemark().length() != 0) {
                values.clear();
                if (contactId != -1) {
                    values.put("contact_id", contactId);
                }

                values.put("mimetype", 6);
                values.put("data1", card.getRemark());
                builder = ContentProviderOperation.newInsert(IContacts.iData.CONTENT_URI);
                builder.withValues(values);
                if (contactId == -1) {
                    builder.withValueBackReference("contact_id", rawContactIdx);
                }

                operations.add(builder.build());
            }
        }
    }

    /**
     * Posts an authenticated request listing the avatar ids and returns a map from avatar id to
     * Base64 image data. It returns null when the list is null or empty, when every attempt
     * returns null, or when building the request throws.
     */
    public static Map<String, String> downloadAvatars(List<String> avatarIds) {
        JSONObject object = null;
        Map<String, String> avatars = null;
        try {
            object = AlumniManager.createAuthJSONObject();
            // A timestamp serves as the request id.
            object.put("id", Long.toString(System.currentTimeMillis()));
            object.put("avatar_ids", new JSONArray(avatarIds));
            String content = null;
            if(object !=null){
                if(!(object instanceof JSONObject)){
                    content = object.toString();
                }else{
                    JSONObject jsonObject = object;
                    // The object is serialized with the instrumentation's toString.
                    content = NBSJSONObjectInstrumentation.toString(jsonObject);
                }

            }
            String url = ServerUrls.storeUrl + "avatar/download";
            int counter = 0;
            // Makes up to three attempts and stops at the first non-null response. A null or empty
            // id list skips the loop, so no request is sent.
            while (avatars == null && counter < 3 && avatarIds != null && !avatarIds.isEmpty()) {
                avatars = HttpUtils.doRequestGzip(url, content);
                counter++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return avatars;
    }

    /**
     * Runs a full card sync when the session is valid and either more than a day has passed since
     * the last success or the account has changed. The user must also be logged in and the network
     * available. After a successful sync it rebuilds the account cache, retries missing avatar
     * images, clears the contact photo cache, records the time and notifies the callback.
     */
    public static void autoSyncIfDue(Context context, boolean changeAccount) {
        long now = System.currentTimeMillis();
        SessionInfo info = ContactAccessor.getEntity(context);
        // For example, a last sync 25 hours ago gives 90,000,000 ms, which exceeds 86,400,000, so
        // the sync runs.
        long spentSinceLast = now - DialerPrefs.getLastSyncCardTime(context);
        // at most once a day unless the account changed
        if(info != null && info.isResult() && (spentSinceLast > 86400000L || changeAccount)) {
            if (LoginPrefs.isLoggedIn(context)) {
                if (ApplicationUtils2.isNetworkAvailable(context)) {
                    boolean result = syncAccountCards(context, info.getNumber());

                    // The timestamp is stored only on success, so a failed sync is tried again on
                    // the next call instead of waiting a day.
                    if (result) {
                        // The cache is rebuilt before the callback fires, so listeners see the new
                        // card set in the isCached checks.
                        reloadCachedAccounts(context);
                        checkAndDownloadIcons(context);
                        ContactPhotoManager.getInstance().clearCache();

                        DialerPrefs.setLastSyncCardTime(context, now);
                        if (callback != null) {
                            callback.invoke();
                        }
                    }
                }
            }
        }
    }

    /**
     * Syncs the cards for one contact's phone numbers on the shared executor. The work only starts
     * when the session is valid and the contact has a phone list.
     */
    public static void syncPhonesInBackground(final Context context, final VCardContact contact) {
        SessionInfo info = ContactAccessor.getEntity(context);
        if (info != null && info.isResult()) {
            if (contact != null && contact.getPhones() != null) {
                Main.executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Waits three seconds before syncing. An interruption is printed, and
                            // the sync still runs.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        boolean result = false;
                        List<String> l = new ArrayList<String>();
                        for (ActivatableItem s : contact.getPhones()) {
                            l.add(s.getValue());
                        }

                        // Uses tag mode with this contact's numbers. The owner's number is
                        // excluded inside syncCards.
                        result = syncAccount(context, info.getNumber(), l);

                        if (result) {
                            reloadCachedAccounts(context);
                            // Evicts only this contact's cached photo, so the next view loads the
                            // fresh avatar.
                            ContactPhotoManager.getInstance().removeFromCache(contact.getContactId());
                        }
                    }
                });
            }
        }
    }

    /**
     * Retries avatars that have a photo_id but no image bytes, such as those whose download failed
     * during saveCards. The images found are written back in batches of 50.
     */
    private static void checkAndDownloadIcons(Context context) {
        Logger2.info("cloudcard", "checkAndDownloadIcon");
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(IContacts.iContacts.CONTENT_URI,
                    new String[]{"photo_id"},
                    "photo_id is not null and photo is null",
                    null, null);

            // Empty photo ids are skipped. If none remain, downloadAvatars returns null and
            // nothing is written.
            List<String> ids = new ArrayList<String>();
            if (cursor != null && cursor.moveToFirst()) {
                int pidIndex = cursor.getColumnIndex("photo_id");
                do {
                    String photoId = cursor.getString(pidIndex);
                    if (!TextUtils.isEmpty(photoId))
                        ids.add(photoId);
                    Logger2.info("cloudcard", "retry photoid: " + photoId);
                } while (cursor.moveToNext());
            }

            Map<String, String> avatars = downloadAvatars(ids);

            if (avatars != null) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                Iterator<Map.Entry<String, String>> iter = avatars.entrySet().iterator();
                byte[] data = null;
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String photoId = entry.getKey();
                    String value = entry.getValue();

                    ContentProviderOperation.Builder builder2 = ContentProviderOperation.newUpdate(IContacts.iContacts.CONTENT_URI);
                    builder2.withValue("photo_id", photoId);

                    data = Base64.decode(value, 2);
                    builder2.withValue("photo", data);
                    // Selecting by photo_id instead of _id fills every row that shares the same
                    // avatar in a single operation.
                    builder2.withSelection("photo_id=?", new String[]{photoId});//photo id as selection param
                    operations.add(builder2.build());

                    if (operations.size() >= 50) {
                        try {
                            resolver.applyBatch("com.chinamobile.icontacts.im.rms", operations);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            operations.clear();
                        }
                    }
                }

                try {
                    resolver.applyBatch("com.chinamobile.icontacts.im.rms", operations);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    operations.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApplicationUtils2.closeCursor(cursor);
        }
    }

    /**
     * Implemented by the listener set through setCallback. invoke runs on the thread that called
     * autoSyncIfDue.
     */
    interface Callback {
        void invoke();
    }
}
