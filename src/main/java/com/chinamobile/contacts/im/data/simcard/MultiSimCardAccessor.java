package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dual-SIM access for the whole app: SIM presence, calls, call log, SIM phonebook and SMS/MMS per
 * card. {@link #init(Context)} picks one subclass for this phone (a vendor accessor by model, the
 * SubscriptionManager accessor on other dual-SIM phones, else the single-SIM default) and
 * {@link #getInstance()} hands it out. Slots passed as "simSlot" are 1 or 2 (10 means both);
 * "phone types" and slot indexes are 0-based.
 */
public abstract class MultiSimCardAccessor {
    public static final String TAG = "MultiSimCardAccessor";
    /** Sent to the app's screens after the SIM cards changed. */
    public static final String ACTION_SIM_CHANGED = "com.chinamobile.contacts.im.ACTION_SIM_CHANGED";

    public static final int SIM_CARD_ONE = 1;
    public static final int SIM_CARD_TWO = 2;
    /** Values of getCurrentSimStatus. */
    public static final int SIM_ONE_OK = 21;
    public static final int SIM_TWO_OK = 22;
    public static final int SIM_DOUBLE_OK = 23;
    public static final int SIM_NULL = 24;
    protected static String SIM_CARD_ONE_ACCOUNT_TYPE = "com.android.contact.sim";
    protected static String SIM_CARD_TWO_ACCOUNT_TYPE = "com.android.contact.sim2";

    public static String model = Build.MODEL;
    /** Call weights by number, filled by loadCallLogs; the same map the contact search reads. */
    public static final HashMap<String, Integer> weightMap = ContactAccessor.weightMap;
    /** SIM state actions; subclasses add their vendor actions, then call reloadSimCardFilter. */
    protected static IntentFilter filter = new IntentFilter();
    /** Newest call first. */
    public static final Comparator<CallRecord> callLogComparator = new Comparator<CallRecord>() {
        public int compare(CallRecord o1, CallRecord o2) {
            return o1.getDate() < o2.getDate() ? 1 : (o1.getDate() == o2.getDate() ? 0 : -1);
        }
    };

    /** Vendor accessors and the models they serve. */
    private static final String[][] VENDOR_MODELS = {
            {"2014011", "2013022", "2014011", "HM NOTE 1TD"},
            {"Xiaomi1S", "HM NOTE 1S", "MI NOTE LTE", "gucci"},
            {"XiaomiNote2", "2016130"},
            {"MIUI9", "MIX"},
            {"SMG9008W5", "SM-G9008W", "SM-N9200"},
            {"SMG9008W", "SM-G5308W", "SM-N9108W", "SM-G7508W"},
            {"HuaWei5", "ALE-TL00", "CHE-TL00", "HUAWEI MT7-TL00"},
            {"HUAWEI_G616_T00", "HUAWEI G616-T00", "HUAWEI G700-T00", "HUAWEI G750-T00", "Lenovo P770", "Lenovo S820"},
            {"Htc802t", "HTC 802t", "HTC 606w", "HTC D820mt", "HTC T328w", "HTC T329w", "HTC T528w"},
            {"LenovoA278t", "Lenovo A238t", "Lenovo A398t", "K-Touch C666t"},
            {"Lenovo_A750", "Lenovo A750", "ZTE U808"},
            {"LenovoK920", "Lenovo K920", "Lenovo A768t", "Lenovo A858t", "Lenovo Z2"},
            {"ZTEQ301T", "ZTE V889S"},
            {"ZTE_A530", "ZTE A530"},
            {"ZTE5", "CHM-TL00", "Hisense E51-M"},
            {"COOLPAD8701", "G621-TL00", "JXD-T3"},
            {"COOLPAD8729D", "Coolpad 8021D", "Coolpad Y90"},
            {"OPPO5", "OPPO 6607"},
            {"OPPOQCOM1107", "3007", "R8207", "1207", "A31t", "A11t", "N5207"},
            {"MTK5", "vivo X5Pro L", "HTC E9pt", "ZTE Q806T"},
            {"MTK51", "M5 Note", "vivo Y66S L"},
            {"MTKForNetworkType", "DOOV V11", "OTOT Q1", "VOTO F7"},
            {"Qualcomm", "HUAWEI G7-TL00", "K-Touch L820c"},
            {"KOPO", "KOPO K1", "TCL P308M", "Hisense M10-M", "Hisense M20-M"},
            {"HISENSE_I630M", "HS-I630M"},
            {"Haier_6380T", "HL-6380T", "HL-6370T", "Coolpad 8106", "Lenovo A3900"},
            {"TCL", "KONKA D530"},
            {"MoyeA6", "L1813", "Lenovo S868t"},
            {"DUA_TL00", "M654", "OWWO L901"},
    };

    private static MultiSimCardAccessor instance;

    protected Context ctx;
    /** The conversation list URI; subclasses replace it for their message provider. */
    protected Uri mAllthreadConversation;
    protected int _simid;
    protected int simslot;
    protected boolean isLoadedCallType;
    protected boolean isLoadedSmsType;
    private final BroadcastReceiver simCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            simCardChangedCallback(intent);
        }
    };

    protected MultiSimCardAccessor(Context context) {
        ctx = context;
        mAllthreadConversation = Uri.parse("content://mms-sms/conversations").buildUpon()
                .appendQueryParameter("simple", "true").build();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = create(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
    }

    public static MultiSimCardAccessor getInstance() {
        return instance;
    }

    public static String getModel() {
        if (model == null) {
            model = Build.MODEL;
        }
        return model;
    }

    private static MultiSimCardAccessor create(Context context) {
        for (String[] vendor : VENDOR_MODELS) {
            for (int i = 1; i < vendor.length; i++) {
                if (vendor[i].equals(getModel())) {
                    try {
                        return (MultiSimCardAccessor) Class.forName(MultiSimCardAccessor.class.getName() + vendor[0])
                                .getConstructor(Context.class).newInstance(context);
                    } catch (Throwable e) {
                        Logger2.error(TAG, "vendor accessor " + vendor[0] + ": " + e);
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 23) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getPhoneCount() > 1) {
                return new MultiSimCardAccessorCommon51(context);
            }
        }
        return new MultiSimCardAccessorDefault(context);
    }

    /** (Re)registers the SIM state receiver with the actions in {@link #filter}, then reads the state. */
    protected void reloadSimCardFilter() {
        try {
            ctx.unregisterReceiver(simCardReceiver);
        } catch (Exception e) {
            // not registered yet
        }
        Intent sticky = ctx.registerReceiver(simCardReceiver, filter);
        simCardChangedCallback(sticky != null ? sticky : new Intent(Intent.ACTION_SIM_STATE_CHANGED));
    }

    /** Subclasses re-read their SIM state here; the screens are told through ACTION_SIM_CHANGED. */
    protected void simCardChangedCallback(Intent intent) {
        ctx.sendBroadcast(new Intent(ACTION_SIM_CHANGED).setPackage(ctx.getPackageName()));
    }

    public void destroy() {
        try {
            ctx.unregisterReceiver(simCardReceiver);
        } catch (Exception e) {
            // not registered
        }
    }

    // ---- SIM presence ----

    public abstract boolean getSimCardOneStatus();

    public abstract boolean getSimCardTwoStatus();

    public int getCurrentSimStatus() {
        boolean one = getSimCardOneStatus();
        boolean two = getSimCardTwoStatus();
        return one && two ? SIM_DOUBLE_OK : one ? SIM_ONE_OK : two ? SIM_TWO_OK : SIM_NULL;
    }

    public abstract boolean isDualModePhone();

    /** The name shown for card simSlot (1 or 2): the card's display name, else "卡1"/"卡2". */
    public String getAliasName(int simSlot) {
        try {
            SubscriptionInfo info = SubscriptionManager.from(ctx)
                    .getActiveSubscriptionInfoForSimSlotIndex(simSlot - 1);
            if (info != null && !TextUtils.isEmpty(info.getDisplayName())) {
                return info.getDisplayName().toString();
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getAliasName: " + e);
        }
        return ctx.getString(R.string.sim_card_alias, simSlot);
    }

    /** Card 1 or 2 for a stored phone type (0-based slot), 11 when unknown. */
    public int getSimCardType(Object phoneType) {
        if (Integer.valueOf(0).equals(phoneType)) {
            return 1;
        } else if (Integer.valueOf(1).equals(phoneType)) {
            return 2;
        }
        return 11;
    }

    /** The phone type (0-based slot) stored for messages sent from card simSlot. */
    public int getPhoneTypeBySlot(int simSlot) {
        return simSlot == SIM_CARD_TWO ? 1 : 0;
    }

    public int getSimContactCounts(int simSlot) {
        Cursor cursor = null;
        try {
            cursor = getSimContactCursor(simSlot);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            Logger2.error(TAG, "getSimContactCounts: " + e);
            return 0;
        } finally {
            closeCursor(cursor);
        }
    }

    // ---- subscriptions (0-based slot indexes) ----

    public int getSubIdBySlot(int slotIndex) {
        try {
            SubscriptionInfo info = SubscriptionManager.from(ctx)
                    .getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
            if (info != null) {
                return info.getSubscriptionId();
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getSubIdBySlot: " + e);
        }
        return -1;
    }

    public long getSubIdBySlotForLong(int slotIndex) {
        return getSubIdBySlot(slotIndex);
    }

    public long getSubIdUsingSlotId(int slotIndex) {
        return getSubIdBySlot(slotIndex);
    }

    /** The slot index of subscription subId, -1 when no active card has it. */
    public int getSlotId(int subId) {
        try {
            SubscriptionInfo info = SubscriptionManager.from(ctx).getActiveSubscriptionInfo(subId);
            if (info != null) {
                return info.getSimSlotIndex();
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getSlotId: " + e);
        }
        return -1;
    }

    /** The active card whose ICCID or subscription id is stored as id, or null. */
    private SubscriptionInfo findSubscription(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        try {
            List<SubscriptionInfo> list = SubscriptionManager.from(ctx).getActiveSubscriptionInfoList();
            if (list != null) {
                for (SubscriptionInfo info : list) {
                    if (id.equals(info.getIccId()) || id.equals(String.valueOf(info.getSubscriptionId()))) {
                        return info;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "findSubscription: " + e);
        }
        return null;
    }

    /** Slot index for an ICCID or subscription id from a provider column, -1 when unknown. */
    public int getSlotIdInDBBySubscriptonId(String id) {
        SubscriptionInfo info = findSubscription(id);
        return info == null ? -1 : info.getSimSlotIndex();
    }

    /** Subscription id for an ICCID or subscription id from a provider column, -1 when unknown. */
    public int getSubIdInDBBySubscriptonId(String id) {
        SubscriptionInfo info = findSubscription(id);
        return info == null ? -1 : info.getSubscriptionId();
    }

    /** The ICCID of the card in slotIndex, "" when none. */
    public String getIccIdInDBBySlotId(int slotIndex) {
        try {
            SubscriptionInfo info = SubscriptionManager.from(ctx)
                    .getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
            if (info != null && info.getIccId() != null) {
                return info.getIccId();
            }
        } catch (Exception e) {
            Logger2.error(TAG, "getIccIdInDBBySlotId: " + e);
        }
        return "";
    }

    public List<PhoneAccountHandle> getPhoneAccountsFromTelecom(Context context) {
        try {
            TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            return telecom == null ? null : telecom.getCallCapablePhoneAccounts();
        } catch (Exception e) {
            Logger2.error(TAG, "getPhoneAccountsFromTelecom: " + e);
            return null;
        }
    }

    /** The telecom account of the card in slotIndex, or null. */
    public PhoneAccountHandle getPhoneAccountHandle(int slotIndex) {
        List<PhoneAccountHandle> handles = getPhoneAccountsFromTelecom(ctx);
        if (handles == null || handles.isEmpty()) {
            return null;
        }
        String subId = String.valueOf(getSubIdBySlot(slotIndex));
        String iccId = getIccIdInDBBySlotId(slotIndex);
        for (PhoneAccountHandle handle : handles) {
            if (subId.equals(handle.getId()) || iccId.equals(handle.getId())) {
                return handle;
            }
        }
        return slotIndex >= 0 && slotIndex < handles.size() ? handles.get(slotIndex) : null;
    }

    /** The call log column that holds the card of a call on this phone. */
    public String getCallField() {
        return findColumn(CallLog.Calls.CONTENT_URI, CallLog.Calls.PHONE_ACCOUNT_ID);
    }

    /** The SMS column that holds the card of a message on this phone. */
    public String getSmsField() {
        return findColumn(Telephony.Sms.CONTENT_URI, "sub_id");
    }

    private String findColumn(Uri uri, String fallback) {
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(uri, null, "0", null, null);
            if (cursor != null) {
                for (String column : new String[] {"simid", "sim_id", "subscription_id", "sub_id", "subscription"}) {
                    if (cursor.getColumnIndex(column) >= 0) {
                        return column;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "findColumn " + uri + ": " + e);
        } finally {
            closeCursor(cursor);
        }
        return fallback;
    }

    /** The data card's slot index, -1 when unknown. */
    public int getDefaultDataSubscription() {
        return -1;
    }

    public boolean setPreferedDataSubscription(int slotIndex) {
        return false;
    }

    public int checkDefaultData() {
        return getDefaultDataSubscription();
    }

    /** Moves mobile data from card fromSlot to card toSlot for a manual MMS download. */
    public void changeData(int fromSlot, int toSlot, boolean enable) {
        if (enable && fromSlot != toSlot) {
            setPreferedDataSubscription(toSlot);
        }
    }

    // ---- calls ----

    public abstract void placeCallEx(String number, int simSlot);

    public abstract List<?> loadCallLogs(int start, int limit);

    public abstract List<?> loadCallLogsAll();

    public abstract List<?> loadCallLogsByNumber(int start, String number);

    public abstract int getPhoneTypeByDb(Cursor cursor, int type);

    public abstract void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> records);

    public abstract void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> records);

    // ---- SIM phonebook ----

    /** The SIM phonebook of card simSlot (1 or 2). */
    protected Cursor getSimContactCursor(int simSlot) {
        Uri uri = Uri.parse("content://icc/adn");
        if (simSlot == SIM_CARD_TWO) {
            int subId = getSubIdBySlot(1);
            if (subId < 0) {
                return null;
            }
            uri = Uri.parse("content://icc/adn/subId/" + subId);
        } else {
            int subId = getSubIdBySlot(0);
            if (subId >= 0) {
                uri = Uri.parse("content://icc/adn/subId/" + subId);
            }
        }
        try {
            return ctx.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            Logger2.error(TAG, "getSimContactCursor: " + e);
            return null;
        }
    }

    /** The contacts on card simSlot; SIM contacts get negative ids. */
    public ContactList2 loadSimContactList(int simSlot) {
        ContactList2 list = new ContactList2();
        Cursor cursor = getSimContactCursor(simSlot);
        long id = simSlot == SIM_CARD_ONE ? -1001 : -1;
        try {
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex("name");
                int numberIndex = cursor.getColumnIndex("number");
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameIndex);
                    String number = cursor.getString(numberIndex);
                    ContactRecord2 record = new ContactRecord2();
                    record.setContactId(id);
                    record.setRawContactId(id);
                    record.setDisplayName(TextUtils.isEmpty(name) ? "\u672a\u547d\u540d" : name.replace(" ", ""));
                    record.setIndex(PinyinIndex.build(record.getDisplayName()));
                    ActivatableItem phone = new ActivatableItem();
                    phone.setValue(number);
                    record.addPhone(phone);
                    record.setPhoneNumber(number);
                    record.setAccountType("ACCOUNT_SIM_CONTACT");
                    record.setSimSlot(simSlot);
                    list.add(record);
                    id--;
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "loadSimContactList: " + e);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /** Copies the contacts of card simSlot into the phone's contacts. */
    public void importSimContacts(int simSlot) {
        ContentResolver resolver = ctx.getContentResolver();
        for (ContactRecord2 contact : loadSimContactList(simSlot)) {
            actuallyImportOneSimContact(resolver, contact.getDisplayName(), contact.getPhoneNumber());
        }
    }

    /** Inserts one phone contact (no account) with a name and a mobile number. */
    protected void actuallyImportOneSimContact(ContentResolver resolver, String displayName, String phoneNumber) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber)
                .withValue(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY, 1).build());
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            Logger2.error(TAG, "actuallyImportOneSimContact: " + e);
        }
    }

    public void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger2.error(TAG, "closeCursor: " + e);
        }
    }

    // ---- messages ----

    public abstract void sendSms(String destinationAddress, ArrayList<String> texts, String scAddress,
            ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int phoneType);

    public abstract void sendMms(SendReq sendReq, int phoneType);

    /** A send that failed before it reached the radio: each sent intent reports a generic failure. */
    protected void notifySendFailed(ArrayList<PendingIntent> sentIntents) {
        if (sentIntents == null) {
            return;
        }
        for (PendingIntent pi : sentIntents) {
            if (pi != null) {
                try {
                    pi.send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public abstract void setSimCardForMsg(ContentValues values, int phoneType, int messageType);

    public abstract boolean checkNetWorker(Object obj);

    /** The phone type of a conversation row, -1 when the provider does not store it. */
    public int getConversationPhoneType(Cursor cursor) {
        return -1;
    }

    public String[] builderProject(String[] projection) {
        return projection;
    }

    public String[] builderConversationProject(String[] projection) {
        return projection;
    }

    /** Stores the card of a received SMS (from the broadcast) with its values. */
    public void insertPhoneTypeForSms(Intent intent, SmsMessage sms, ContentValues values) {
    }

    public void setPhoneTypeForSms(Intent intent, SmsMessage sms) {
    }

    public void setPhoneTypeForPdu(Intent intent, GenericPdu pdu) {
    }

    /** The stored card value of the message at uri, 0 when it has none. */
    public int getSimidByUri(Uri uri) {
        return _simid;
    }

    public void updateMms(Intent intent, Uri uri) {
    }

    public void updateMmsComplete(Uri uri, int phoneType) {
    }

    public Cursor getPendingMessages(Context context, int phoneType) {
        return PduPersister.getPduPersister(context).getPendingMessages(Long.MAX_VALUE);
    }

    /** Stores a received MMS in the inbox. */
    public Uri getUriMms(PduPersister persister, Intent intent, GenericPdu pdu, Context context) {
        try {
            return persister.persist(pdu, Telephony.Mms.Inbox.CONTENT_URI, true, true, null);
        } catch (Exception e) {
            Logger2.error(TAG, "getUriMms: " + e);
            return null;
        }
    }

    public Object createParser(byte[] pdu, int phoneType) {
        return new PduParser(pdu, true).parse();
    }

    public int getCoolpadIteminfoId(Uri uri, int phoneType) {
        return -1;
    }

    public long getOrCreateThreadId(Context context, Set<String> recipients, int phoneType) {
        return Telephony.Threads.getOrCreateThreadId(context, recipients);
    }

    public void loadUnRead(Context context, HashMap<Long, Integer> unReadCounts) {
    }

    /** The number of SMS exchanged with address. */
    public int loadMessageCount(Context context, String address) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[] {"_id"},
                    "address=?", new String[] {address}, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            Logger2.error(TAG, "loadMessageCount: " + e);
            return 0;
        } finally {
            closeCursor(cursor);
        }
    }

    // ---- threads: the provider's ids unless a subclass maps them ----

    public Uri getAllThreadUri() {
        return mAllthreadConversation;
    }

    public Uri getThreadUri() {
        return mAllthreadConversation;
    }

    public Uri getThreadContentUri() {
        return Telephony.Threads.CONTENT_URI;
    }

    public Uri getUri(long threadId) {
        return ContentUris.withAppendedId(getThreadContentUri(), threadId);
    }

    public long getRealThreadID(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("_id"));
    }

    public long getRealThreadID(long threadId) {
        return threadId;
    }

    public long getCommonThreadID(long threadId) {
        return threadId;
    }

    public String getInParaFromID(long threadId) {
        return String.valueOf(threadId);
    }

    public String getInParaFromID(String threadId) {
        return threadId;
    }

    public void clearUnUsedThreadsMap(HashSet<Long> usedThreadIds) {
    }

    protected int converIcloudType(int systemPhoneType) {
        return systemPhoneType;
    }

    protected int converSystemType(int iCloudType) {
        return iCloudType;
    }

    // ---- MMS data connection ----

    public int startUsingNetworkFeature(ConnectivityManager connectivityManager) {
        return ConnectivityManagerStartUsingNetworkFeature(connectivityManager, 0, "enableMMS");
    }

    public void stopUsingNetworkFeature(ConnectivityManager connectivityManager) {
        ConnectivityManagerStopUsingNetworkFeature(connectivityManager, 0, "enableMMS");
    }

    public int ConnectivityManagerStartUsingNetworkFeature(ConnectivityManager connectivityManager,
            int networkType, String feature) {
        Object result = ReflectHelper.callDeclaredMethod(connectivityManager, "startUsingNetworkFeature",
                new Class[] {int.class, String.class}, new Object[] {networkType, feature});
        return result instanceof Integer ? (Integer) result : -1;
    }

    public int ConnectivityManagerStopUsingNetworkFeature(ConnectivityManager connectivityManager,
            int networkType, String feature) {
        Object result = ReflectHelper.callDeclaredMethod(connectivityManager, "stopUsingNetworkFeature",
                new Class[] {int.class, String.class}, new Object[] {networkType, feature});
        return result instanceof Integer ? (Integer) result : -1;
    }

    public boolean requestRouteToHost(ConnectivityManager connectivityManager, int networkType, int hostAddress) {
        Object result = ReflectHelper.callDeclaredMethod(connectivityManager, "requestRouteToHost",
                new Class[] {int.class, int.class}, new Object[] {networkType, hostAddress});
        return Boolean.TRUE.equals(result);
    }

    public void ensureRouteToHost(ConnectivityManager connectivityManager, int hostAddress) throws java.io.IOException {
        if (!requestRouteToHost(connectivityManager, ConnectivityManager.TYPE_MOBILE_MMS, hostAddress)) {
            throw new java.io.IOException("Cannot establish route to proxy " + hostAddress);
        }
    }

    public boolean isNeedUseOldMMSProcess() {
        return false;
    }

    /** Requests the MMS network of the sending card; 0 when it is ready. */
    public int newRequest() {
        return 0;
    }

    public void releaseRequest() {
    }
}
