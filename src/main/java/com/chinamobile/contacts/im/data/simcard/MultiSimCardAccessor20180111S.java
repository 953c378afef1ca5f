/*
 * Adapts the base multi-SIM accessor to a phone whose two SIM slots are addressed through
 * subscription ids. It tracks whether each slot is ready from SIM state broadcasts and maps each
 * slot to its subscription id. It uses that mapping to place calls, send SMS, tag and read SMS and
 * MMS rows, read SIM phonebooks, rebuild call-log lists and bind the process to a mobile data
 * network for MMS. hascard sets the two readiness flags; getCurrentSimStatus folds them into one
 * code, which makes getSubIdBySlot force the only ready slot. sim_card1 holds the zero-based slot
 * chosen for MMS; sendMms or updateMms set it, and newRequest and checkNetWorker read it.
 * newRequest blocks its caller until the network callback reports a network or a loss, and
 * releaseRequest undoes the binding so the next newRequest registers afresh.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telecom.PhoneAccountHandle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Only sim_card2, mms_card, defaultDataSlot and connectivityManager are static;
 * connectivityManager is therefore shared by every instance and holds whatever the most recent
 * newRequest stored.
 */
@NBSInstrumented
public class MultiSimCardAccessor20180111S
  extends MultiSimCardAccessor
{
  private static final String LOG_TAG = "MultiSimCardAccessor20180111S";
  private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
  private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
  private static final int SIM_SLOT_1 = 0;
  private static final int SIM_SLOT_2 = 1;
  /**
   * Readiness of slot 0 and slot 1. Both start false and are written only by hascard in this
   * class.
   */
  private boolean mSimSlot1State;
  private boolean mSimSlot2State;
  public static long sim_card2;
  public static int mms_card;
  /**
   * Zero-based slot used for MMS data. sendMms and updateMms set it; newRequest uses it to pick
   * the subscription for the network request, and checkNetWorker compares it against the SMS card
   * markers.
   */
  private int sim_card1;
  /**
   * Column holding the subscription id in SMS rows and in MMS rows. Both names are the same column
   * here, so builderProject appends it twice and setSimCardForMsg writes one column for either
   * message type.
   */
  private String SMS_SIM_TYPE = "sub_id";
  private String MMS_SIM_TYPE = "sub_id";
  /**
   * Candidate column names filled in the constructor. getPhoneTypeByDb uses only the size of this
   * list, as a bound on its read attempts.
   */
  private ArrayList<String> SMS_SIM_TYPES = new ArrayList();
  private static int defaultDataSlot;
  /**
   * netWorkresult is what newRequest returns: 0 once the process is bound to the requested
   * network, 1 when binding failed or the network was lost. netWorkResult keeps the last
   * setProcessDefaultNetwork outcome.
   */
  public int netWorkresult = 0;
  public boolean netWorkResult = false;
  private static ConnectivityManager connectivityManager;
  /**
   * Volatile because the network callback writes these on a framework thread while newRequest
   * polls them on the caller's thread.
   */
  private volatile Network mNetwork;
  private volatile boolean mNetworkLost;
  private ConnectivityManager.NetworkCallback mNetworkCallback;
  private ConnectivityManager mConnectivityManager;
  /**
   * Markers compared with sim_card1 in checkNetWorker. They are -1 until hascard first runs, then
   * always 1 and 2.
   */
  private int sms_card1 = -1;
  private int sms_card2 = -1;
  private Context mContext;
  
  public MultiSimCardAccessor20180111S(Context context)
  {
    super(context);
    this.mContext = context;
    this.SMS_SIM_TYPES.add("sim_id");
    this.SMS_SIM_TYPES.add("sub_id");
    this.SMS_SIM_TYPES.add("sim_slot");
    this.SMS_SIM_TYPES.add("network_type");
    this.SMS_SIM_TYPES.add("phone_type");
    this.SMS_SIM_TYPES.add("phone_id");
    // Both the standard action and a vendor extended action are added, so simCardChangedCallback
    // runs on either broadcast.
    this.filter.addAction("android.intent.action.SIM_STATE_CHANGED");
    this.filter.addAction("com.lenovo.intent.action.SIM_STATE_CHANGED_EXT");
    this.mAllthreadConversation = MmsUris.Threads.CONVERSATIONS_URI.buildUpon().appendQueryParameter("simple", "true").build();
    reloadSimCardFilter();
  }
  
  /**
   * Reports a dual-SIM phone unconditionally.
   */
  @Override
  public boolean isDualModePhone()
  {
    TelephonyManager telephonyManager = (TelephonyManager)this.mContext.getSystemService("phone");
    return true;
  }
  
  /**
   * simType is 1-based. An empty number, or a request for a slot that is not ready, is logged and
   * dropped without dialing. A simType other than 1 or 2 skips the readiness checks and dials
   * through slot index 1.
   */
  @Override
  public void placeCallEx(String number, int simType)
  {
    if (TextUtils.isEmpty(number))
    {
      Logger2.error("MultiSimCardAccessor20180111S", "ERROR PARAM");
      return;
    }
    if ((simType == 1) && (!getSimCardOneStatus()))
    {
      Logger2.error("MultiSimCardAccessor20180111S", "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
      return;
    }
    if ((simType == 2) && (!getSimCardTwoStatus()))
    {
      Logger2.error("MultiSimCardAccessor20180111S", "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
      return;
    }
    try
    {
      // Converts the 1-based simType to a zero-based slot; for example, simType 2 gives slot 1.
      int slot = simType == 1 ? 0 : 1;
      ComponentName componentName = new ComponentName("com.android.services.telephony", "com.android.services.telephony.TelephonyConnectionService");
      PhoneAccountHandle phoneAccountHandle = getPhoneAccountHandle(slot);
      Intent intent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", number, null));
      // The phone account handle tells the telecom framework which SIM to dial on, instead of
      // leaving the choice to the default account.
      intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", phoneAccountHandle);
      intent.setFlags(268435456);
      this.mContext.startActivity(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * When only one SIM is ready, the requested slot is replaced by that SIM's slot. For example,
   * status 22 (slot two only) turns a request for slot 0 into slot 1. Returns -1 when the resolved
   * slot has no active subscription.
   */
  @Override
  public int getSubIdBySlot(int slot)
  {
    int simStatus = getCurrentSimStatus();
    if (simStatus == 21) {
      slot = 0;
    } else if (simStatus == 22) {
      slot = 1;
    }
    SubscriptionInfo subscriptionInfo = SubscriptionManager.from(this.mContext).getActiveSubscriptionInfoForSimSlotIndex(slot);
    if (subscriptionInfo != null) {
      return subscriptionInfo.getSubscriptionId();
    }
    return -1;
  }
  
  /**
   * Reads the whole system call log newest first and collapses it into one ExtendedCallRecord per
   * normalized number; later rows for the same number only bump that record's count. In the same
   * pass, weightMap builds a per-raw-number score: 2 for call type 2 and 1 for any other type.
   * Returns the records sorted by the base comparator.
   */
  @Override
  public List<?> loadCallLogs(int mode, int limit)
  {
    long startTime = SystemClock.uptimeMillis();
    // Maps call-log _id values to intercept entries; a row whose _id is found is recorded with
    // call type 105 instead of its own type.
    HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
    // Cleared on every load, so the weights reflect only this pass over the log.
    weightMap.clear();
    getModel();
    HashMap recordMap = new HashMap();
    Cursor cursor = null;
    try
    {
      cursor = this.ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
      cursor.moveToFirst();
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        cursor.getColumnNames();
        cursor.getColumnIndex("_id");
        int numberIndex = cursor.getColumnIndex("number");
        int dateIndex = cursor.getColumnIndex("date");
        int durationIndex = cursor.getColumnIndex("duration");
        int typeIndex = cursor.getColumnIndex("type");
        cursor.getColumnIndex("name");
        int numberTypeIndex = cursor.getColumnIndex("numbertype");
        int numberLabelIndex = cursor.getColumnIndex("numberlabel");
        cursor.getInt(5);
        cursor.getInt(10);
        int contentIndex = cursor.getColumnIndex("m_content");
        int count = 0;
        String content = null;
        String subject = null;
        do
        {
          // Only providers that expose m_content carry the message columns. Elsewhere content and
          // subject stay null, so every row is treated as a call.
          if (contentIndex != -1)
          {
            content = cursor.getString(contentIndex);
            subject = cursor.getString(cursor.getColumnIndex("m_subject"));
          }
          // Rows carrying message content or subject are not plain calls
          if ((content == null) && (subject == null))
          {
            String number = cursor.getString(numberIndex);
            String key = CallLogQueryUtil.normalizeNumber(number);
            int callType = cursor.getInt(typeIndex);
            if (!recordMap.containsKey(key))
            {
              ExtendedCallRecord record = new ExtendedCallRecord();
              record.setNumber(number);
              record.setNumberLabel(cursor.getString(numberLabelIndex));
              record.setNumberType(cursor.getInt(numberTypeIndex));
              record.setDate(cursor.getLong(dateIndex));
              record.setDuration(cursor.getLong(durationIndex));
              // getSlotId yields a zero-based slot. Slot 1 becomes state 2; anything else,
              // including an unresolved slot, becomes state 1.
              record.setState(getSlotId("subscription_id", cursor) == 1 ? 2 : 1);
              Integer intercepted = null;
              if (interceptMap != null) {
                intercepted = interceptMap.get(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
              }
              if (intercepted != null) {
                record.setCallType(105);
              } else {
                record.setCallType(callType);
              }
              recordMap.put(key, record);
              count++;
            }
            else
            {
              ((CallRecord)recordMap.get(key)).setCount();
            }
            // Example: two calls of type 2 and one of type 1 to the same number give a weight of 2
            // + 2 + 1 = 5.
            if (number != null) {
              if (!weightMap.containsKey(number)) {
                switch (callType)
                {
                case 1: 
                case 3: 
                default: 
                  weightMap.put(number, Integer.valueOf(1));
                  break;
                case 2: 
                  weightMap.put(number, Integer.valueOf(2));
                }
              } else {
                int weight = 0;
                if ((weightMap != null) && (weightMap.get(number) != null)) {
                  weight = weightMap.get(number).intValue();
                }
                switch (callType)
                {
                case 1: 
                case 3: 
                default: 
                  weightMap.put(number, Integer.valueOf(weight + 1));
                  break;
                case 2: 
                  weightMap.put(number, Integer.valueOf(weight + 2));
                }
              }
            }
          }
          // limit counts distinct numbers, not rows. The loop stops on the row that adds the
          // limit-th record. A negative limit reads the whole log.
          if ((limit >= 0) && (count >= limit)) {
            break;
          }
        } while (cursor.moveToNext());
      }
    }
    catch (Exception e)
    {
      // A failure mid-scan keeps the records collected so far, and they are still sorted and
      // returned.
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    ArrayList list = new ArrayList(recordMap.values());
    recordMap.clear();
    // Sorting is needed because the HashMap loses the cursor's date order.
    Collections.sort(list, callLogComparator);
    long duration = SystemClock.uptimeMillis() - startTime;
    Logger2.error(null, "loadCalls:size=" + list.size() + ",durationMillis:" + duration + "/ms");
    return list;
  }
  
  // The column may hold an ICC id string or a numeric subscription id
  private int getSlotId(String column, Cursor cursor)
  {
    int slot;
    try
    {
      String value = cursor.getString(cursor.getColumnIndex(column));
      // A value longer than two characters is treated as an ICC id and resolved through the stored
      // mapping. An empty or short value is read as an integer subscription id. If the lookup
      // throws, the integer path is tried again.
      if ((!TextUtils.isEmpty(value)) && (value.length() > 2)) {
        slot = getSlotIdInDBBySubscriptonId(value);
      } else {
        slot = getSlotId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(column))).intValue());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      slot = getSlotId(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(column))).intValue());
    }
    return slot;
  }
  
  /**
   * transport_type chooses between the SMS and the MMS subscription column. Any error, such as a
   * missing column or a null transport_type, yields -1.
   */
  @Override
  public int getConversationPhoneType(Cursor cursor)
  {
    try
    {
      if (cursor.getString(cursor.getColumnIndexOrThrow("transport_type")).equals("sms")) {
        return getPhoneTypeByDb(cursor, 1);
      }
      return getPhoneTypeByDb(cursor, 2);
    }
    catch (Exception e) {}
    return -1;
  }
  
  /**
   * slot is zero-based and passes through getSubIdBySlot, so with only one SIM ready the message
   * goes out on that SIM whatever slot was asked for.
   */
  @Override
  public void sendSms(String destination, ArrayList<String> parts, String serviceCenter, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int slot)
  {
    Logger2.error("LOG_TAG", "sendSms----51->>" + slot);
    SmsManager.getSmsManagerForSubscriptionId(getSubIdBySlot(slot)).sendMultipartTextMessage(destination, serviceCenter, parts, sentIntents, deliveryIntents);
  }
  
  /**
   * Records only the slot for the later MMS data connection, which newRequest reads from
   * sim_card1. With exactly one SIM ready, that SIM's slot replaces simCard.
   */
  @Override
  public void sendMms(SendReq sendReq, int simCard)
  {
    int simStatus = getCurrentSimStatus();
    if (simStatus == 21) {
      this.sim_card1 = 0;
    } else if (simStatus == 22) {
      this.sim_card1 = 1;
    } else {
      this.sim_card1 = simCard;
    }
  }
  
  @Override
  public boolean getSimCardOneStatus()
  {
    return this.mSimSlot1State;
  }
  
  @Override
  public boolean getSimCardTwoStatus()
  {
    return this.mSimSlot2State;
  }
  
  /**
   * Unlike loadCallLogs, returns one record per matching row with no merging, newest first.
   * Returns null when nothing matches.
   */
  @Override
  public List<?> loadCallLogsByNumber(int mode, String number)
  {
    ArrayList list = null;
    try
    {
      HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
      ContentResolver contentResolver = this.mContext.getContentResolver();
      Uri uri = CallLog.Calls.CONTENT_URI;
      String[] selectionArgs = { number };
      String[] columns = { "numberlabel", "suggest_text_1", "suggest_text_2", "number", "type", "date", "numbertype", "name", "new", "duration", "subscription_id", "_id" };
      // The int array gives CallLogQueryUtil.query a type code for each entry of columns. Rows are
      // then read by position: for example, index 11 is _id, 10 is subscription_id, 5 is date and
      // 9 is duration.
      ArrayList<ArrayList<Object>> rows = CallLogQueryUtil.query(contentResolver, uri, null, "number,?)", selectionArgs, "date DESC", number, "number", columns, new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 0, 1 });
      if ((rows == null) || (rows.size() <= 0)) {
        return list;
      }
      list = new ArrayList();
      for (ArrayList<Object> row : rows)
      {
        ExtendedCallRecord record = new ExtendedCallRecord();
        record.setCallerId((Integer)row.get(11));
        record.setNumber((String)row.get(3));
        record.setNumberLabel((String)row.get(0));
        record.setNumberType((Integer)row.get(6));
        record.setDate((Long)row.get(5));
        int callType = ((Integer)row.get(4)).intValue();
        // subscription_id is read as a string and resolved through the stored ICC id mapping; slot
        // 1 becomes state 2, and anything else becomes state 1.
        record.setState(getSlotIdInDBBySubscriptonId((String)row.get(10)) == 1 ? 2 : 1);
        Integer intercepted = null;
        if (interceptMap != null) {
          intercepted = interceptMap.get(row.get(11));
        }
        if (intercepted != null) {
          record.setCallType(105);
        } else {
          record.setCallType(callType);
        }
        record.setDuration((Long)row.get(9));
        list.add(record);
      }
      return list;
    }
    catch (Exception e)
    {
      // After logging, the same query runs again below outside any try, so a second failure
      // propagates to the caller.
      Logger2.error(TAG, e.toString());
    }
    // Retry once without catching
    HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
    ArrayList<ArrayList<Object>> rows = CallLogQueryUtil.query(this.mContext.getContentResolver(), CallLog.Calls.CONTENT_URI, null, "number,?)", new String[] { number }, "date DESC", number, "number", new String[] { "numberlabel", "suggest_text_1", "suggest_text_2", "number", "type", "date", "numbertype", "name", "new", "duration", "subscription_id", "_id" }, new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 0, 1 });
    if ((rows != null) && (rows.size() > 0))
    {
      list = new ArrayList();
      for (ArrayList<Object> row : rows)
      {
        ExtendedCallRecord record = new ExtendedCallRecord();
        record.setCallerId((Integer)row.get(11));
        record.setNumber((String)row.get(3));
        record.setNumberLabel((String)row.get(0));
        record.setNumberType((Integer)row.get(6));
        record.setDate((Long)row.get(5));
        int callType = ((Integer)row.get(4)).intValue();
        record.setState(getSlotIdInDBBySubscriptonId((String)row.get(10)) == 1 ? 2 : 1);
        Integer intercepted = null;
        if (interceptMap != null) {
          intercepted = interceptMap.get(row.get(11));
        }
        if (intercepted != null) {
          record.setCallType(105);
        } else {
          record.setCallType(callType);
        }
        record.setDuration((Long)row.get(9));
        list.add(record);
      }
    }
    return list;
  }
  
  /**
   * Refreshes both slot flags after the base class has handled the broadcast, so
   * getCurrentSimStatus reflects the new SIM state.
   */
  @Override
  protected void simCardChangedCallback(Intent intent)
  {
    super.simCardChangedCallback(intent);
    hascard(0);
    hascard(1);
  }
  
  /**
   * Reads one zero-based slot's SIM state by reflection. State 0 or 1 clears that slot's flag and
   * 5 sets it; any other state leaves the flag as it was. A missing class is treated as state 0.
   */
  private void hascard(int slot)
  {
    // Both markers are reset on every call, so from the first SIM change on, checkNetWorker
    // compares sim_card1 against 1 and 2.
    this.sms_card1 = 1;
    this.sms_card2 = 2;
    int simState;
    try
    {
      Class telephonyClass = Class.forName("android.telephony.TelephonyManager");
      Object telephonyManager = ReflectHelper.callStaticMethod(telephonyClass, "getDefault", new Class[0], new Object[0]);
      simState = ((Integer)ReflectHelper.callDeclaredMethod(telephonyManager, "getSimState", new Class[] { int.class }, new Object[] { Integer.valueOf(slot) })).intValue();
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
      simState = 0;
    }
    if ((simState == 1) || (simState == 0)) {
      if (slot == 0) {
        this.mSimSlot1State = false;
      } else if (slot == 1) {
        this.mSimSlot2State = false;
      }
    } else if (simState == 5) {
      if (slot == 0) {
        this.mSimSlot1State = true;
      } else if (slot == 1) {
        this.mSimSlot2State = true;
      }
    }
  }
  
  /**
   * Maps a 1-based simType to a zero-based slot. Invalid values are logged and fall back to 0.
   */
  @Override
  public int getPhoneTypeBySlot(int simType)
  {
    if ((simType != 1) && (simType != 2)) {
      Logger2.error("MultiSimCardAccessor20180111S", "ERROR param");
    }
    return simType == 1 ? 0 : simType == 2 ? 1 : 0;
  }
  
  /**
   * Maps slot 0 and 1 to 1 and 2, the reverse of getPhoneTypeBySlot. Anything else gives 11,
   * including a Long 0, because equals compares against Integer. A null simId throws.
   */
  @Override
  public int getSimCardType(Object simId)
  {
    return simId.equals(Integer.valueOf(0)) ? 1 : simId.equals(Integer.valueOf(1)) ? 2 : 11;
  }
  
  /**
   * Queries the SIM phonebook by the slot's subscription id; any simType other than 2 reads slot
   * 0. Returns null when the slot has no subscription, or when the query throws and the brand
   * fallback does not apply.
   */
  @Override
  @SuppressLint({"NewApi"})
  public Cursor getSimContactCursor(int simType)
  {
    Cursor cursor = null;
    try
    {
      long subId;
      Uri uri;
      switch (simType)
      {
      case 1: 
        subId = getSubIdBySlot(0);
        uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(subId));
        break;
      case 2: 
        subId = getSubIdBySlot(1);
        uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(subId));
        break;
      default: 
        subId = getSubIdBySlot(0);
        uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(subId));
      }
      // getSubIdBySlot returns -1 for a slot without an active subscription, so no query is made
      // and null is returned.
      if (subId > -1L) {
        cursor = this.ctx.getContentResolver().query(uri, null, null, null, null);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Xiaomi devices address the SIM slot by query parameter
      if (Build.BRAND.equalsIgnoreCase("Xiaomi"))
      {
        // Reached only after the subscription-based query threw. This path addresses the phonebook
        // by slot index instead of subscription id, and any other simType reads the plain
        // phonebook.
        Uri uri;
        switch (simType)
        {
        case 1: 
          uri = Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id", String.valueOf(0)).build();
          break;
        case 2: 
          uri = Uri.parse("content://icc/adn").buildUpon().appendQueryParameter("slot_id", String.valueOf(1)).build();
          break;
        default: 
          uri = Uri.parse("content://icc/adn");
        }
        cursor = this.ctx.getContentResolver().query(uri, null, null, null, null);
      }
    }
    return cursor;
  }
  
  /**
   * Copies each SIM contact's name and number into the system contacts one at a time through the
   * base helper. loadSimContactList never returns null, so an empty or unreadable SIM imports
   * nothing.
   */
  @Override
  public void importSimContacts(int simType)
  {
    for (ContactRecord2 contact : loadSimContactList(simType)) {
      actuallyImportOneSimContact(this.ctx.getContentResolver(), contact.getDisplayName(), contact.getPhoneNumber());
    }
  }
  
  /**
   * Always closes the cursor, even on failure, and returns whatever contacts were read before an
   * error.
   */
  @Override
  public ContactList2 loadSimContactList(int simType)
  {
    Cursor cursor = getSimContactCursor(simType);
    ContactList2 contactList = new ContactList2();
    try
    {
      if (cursor != null) {
        try
        {
          // SIM contacts get negative ids, counting down per card
          int id;
          // Slot one ids count down from -1001, and every other slot counts down from -1. For
          // example, the third contact on slot one gets -1003. The two ranges stay apart while
          // slot two holds fewer than 1000 entries.
          if (simType == 1) {
            id = -1001;
          } else {
            id = -1;
          }
          int nameIndex = cursor.getColumnIndex("name");
          int numberIndex = cursor.getColumnIndex("number");
          while (cursor.moveToNext())
          {
            String name = cursor.getString(nameIndex);
            String number = cursor.getString(numberIndex);
            ContactRecord2 contact = new ContactRecord2();
            long contactId = id;
            contact.setContactId(contactId);
            contact.setRawContactId(contactId);
            if (TextUtils.isEmpty(name)) {
              // Unnamed entries get a fixed placeholder name. Spaces are stripped from real names
              // before the pinyin index is built from the display name.
              contact.setDisplayName("未命名");
            } else {
              contact.setDisplayName(name.replace(" ", ""));
            }
            contact.setIndex(PinyinIndex.build(contact.getDisplayName()));
            ActivatableItem phone = new ActivatableItem();
            phone.setValue(number);
            contact.addPhone(phone);
            contact.setPhoneNumber(number);
            contact.setAccountType("ACCOUNT_SIM_CONTACT");
            // simType is stored as given, so contacts keep the 1-based slot number.
            contact.setSimSlot(simType);
            contactList.add(contact);
            id--;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    finally
    {
      closeCursor(cursor);
    }
    return contactList;
  }
  
  /**
   * Null-tolerant close that prints and swallows any error raised by close.
   */
  @Override
  public void closeCursor(Cursor cursor)
  {
    if (cursor == null) {
      return;
    }
    try
    {
      cursor.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Encodes the two readiness flags as one code: 21 slot one only, 22 slot two only, 23 both, 24
   * neither.
   */
  @Override
  public int getCurrentSimStatus()
  {
    boolean simOne = getSimCardOneStatus();
    boolean simTwo = getSimCardTwoStatus();
    int status = 24;
    if ((simOne) && (!simTwo)) {
      status = 21;
    } else if ((simTwo) && (!simOne)) {
      status = 22;
    } else if ((simOne) && (simTwo)) {
      status = 23;
    }
    return status;
  }
  
  /**
   * messageType 1 is SMS and 2 is MMS. Both write the slot's subscription id, after single-SIM
   * forcing, into the same column; any other type leaves values untouched.
   */
  @Override
  public void setSimCardForMsg(ContentValues values, int slot, int messageType)
  {
    Logger2.debug("LOG_TAG", "setSimCardForMsg---->>" + slot);
    if (messageType == 1) {
      values.put(this.SMS_SIM_TYPE, Integer.valueOf(getSubIdBySlot(slot)));
    } else if (messageType == 2) {
      values.put(this.MMS_SIM_TYPE, Integer.valueOf(getSubIdBySlot(slot)));
    }
  }
  
  /**
   * Returns the zero-based slot for a message row. For SMS it reads the subscription column at
   * most as many times as there are candidate names and stops at the first value other than -1; a
   * missing column leaves -1. For MMS a missing column throws to the caller. Any other type gives
   * -1.
   */
  @Override
  public int getPhoneTypeByDb(Cursor cursor, int messageType)
  {
    int slot = -1;
    if (messageType == 1)
    {
      int subId = -1;
      for (int k = 0; k < this.SMS_SIM_TYPES.size(); k++)
      {
        try
        {
          subId = cursor.getInt(cursor.getColumnIndexOrThrow(this.SMS_SIM_TYPE));
        }
        catch (Exception e) {}
        if (subId != -1) {
          break;
        }
      }
      return getSlotId(subId);
    }
    if (messageType == 2) {
      slot = getSlotId(cursor.getInt(cursor.getColumnIndexOrThrow(this.MMS_SIM_TYPE)));
    }
    return slot;
  }
  
  /**
   * Returns a copy of the projection with two trailing entries. For example, {_id, body} becomes
   * {_id, body, sub_id, sub_id}.
   */
  @Override
  public String[] builderProject(String[] projection)
  {
    String[] result = new String[projection.length + 2];
    System.arraycopy(projection, 0, result, 0, projection.length);
    result[projection.length] = this.SMS_SIM_TYPE;
    result[projection.length + 1] = this.MMS_SIM_TYPE;
    return result;
  }
  
  /**
   * Picks one network type when sim_card1 equals sms_card1 and another when it equals sms_card2.
   * If neither matches or no info is returned, it reports true. Otherwise the result is the info's
   * availability. An IllegalArgumentException also leaves the info null and reports true.
   */
  @Override
  public boolean checkNetWorker(Object object)
  {
    NetworkInfo networkInfo = null;
    try
    {
      ConnectivityManager manager = (ConnectivityManager)this.mContext.getSystemService("connectivity");
      if (this.sim_card1 == this.sms_card1) {
        networkInfo = manager.getNetworkInfo(11);
      }
      if (this.sim_card1 == this.sms_card2) {
        networkInfo = manager.getNetworkInfo(12);
      }
      if (networkInfo == null) {
        return true;
      }
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
    }
    return (networkInfo == null) || (networkInfo.isAvailable());
  }
  
  /**
   * Writes privacy-space records back into the system call log. The 1-based record state is turned
   * into a slot, so state 2 becomes slot 1.
   */
  @Override
  public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> records)
  {
    Uri uri = CallLog.Calls.CONTENT_URI;
    try
    {
      for (int k = 0; k < records.size(); k++)
      {
        ExtendedCallRecord record = records.get(k);
        ContentValues values = new ContentValues();
        values.put("number", record.getContact().getNumber());
        values.put("date", Long.valueOf(record.getDate()));
        values.put("type", Integer.valueOf(record.getCallType()));
        values.put("date", Long.valueOf(record.getDate()));
        values.put("duration", Long.valueOf(record.getDuration()));
        values.put("name", record.getContact().getDisplayName());
        values.put("numberlabel", record.getNumberLabel());
        values.put("numbertype", Integer.valueOf(record.getNumberType()));
        int slot = record.getState() - 1;
        // An ICC id longer than two characters is stored as subscription_id; otherwise the numeric
        // subscription id is stored. A null ICC id throws inside the inner try and takes the
        // numeric path.
        String iccId = getIccIdInDBBySlotId(slot);
        try
        {
          if (iccId.length() > 2) {
            values.put("subscription_id", iccId);
          } else {
            values.put("subscription_id", Integer.valueOf(getSubIdBySlot(slot)));
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          values.put("subscription_id", Integer.valueOf(getSubIdBySlot(slot)));
        }
        // Every insert sits inside one outer try, so a record that fails, for example one without
        // a contact, stops the remaining records.
        this.ctx.getContentResolver().insert(uri, values);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Stores each record in the app's own phone_intercept table. The 1-based state goes into
   * str_five and type_five is set to 1. A null list is ignored.
   */
  @Override
  public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> records)
  {
    if (records == null) {
      return;
    }
    for (int i = 0; i < records.size(); i++)
    {
      ExtendedCallRecord record = records.get(i);
      ContentValues values = new ContentValues();
      values.put("date", Long.valueOf(record.getDate()));
      values.put("duration", Long.valueOf(record.getDuration()));
      values.put("name", record.getContact().getDisplayName());
      values.put("number", record.getContact().getNumber());
      values.put("numberlabel", record.getNumberLabel());
      values.put("numbertype", Integer.valueOf(record.getNumberType()));
      values.put("raw_contact_id", Long.valueOf(record.getContact().getRawContactId()));
      values.put("type", Integer.valueOf(record.getCallType()));
      values.put("raw_contact_id", Long.valueOf(record.getContact().getRawContactId()));
      values.put("type_five", Integer.valueOf(1));
      values.put("str_five", Integer.valueOf(record.getState()));
      SQLiteDatabase database = DatabaseHelper.getDatabase();
      // A SQLiteDatabase is inserted through the instrumentation wrapper; any other object takes
      // the direct insert call.
      if (!(database instanceof SQLiteDatabase)) {
        database.insert("phone_intercept", null, values);
      } else {
        NBSSQLiteInstrumentation.insert((SQLiteDatabase)database, "phone_intercept", null, values);
      }
    }
  }
  
  /**
   * Copies the sub_id extra of the received SMS broadcast into the subscription column, or -1 when
   * that key is absent.
   */
  @Override
  public void insertPhoneTypeForSms(Intent intent, SmsMessage message, ContentValues values)
  {
    Bundle extras = intent.getExtras();
    Iterator<String> iterator = extras.keySet().iterator();
    int subId = -1;
    while (iterator.hasNext())
    {
      String key = iterator.next();
      if (key.equals("sub_id"))
      {
        subId = extras.getInt(key);
        break;
      }
    }
    values.put(this.SMS_SIM_TYPE, Integer.valueOf(subId));
  }
  
  /**
   * Reads the subscription column of the first row into the inherited _simid. If the query returns
   * no rows, the previous _simid is returned unchanged.
   */
  @Override
  public int getSimidByUri(Uri uri)
  {
    Cursor cursor = this.mContext.getContentResolver().query(uri, new String[] { this.MMS_SIM_TYPE }, null, null, null);
    if ((cursor != null) && (cursor.getCount() > 0))
    {
      cursor.moveToFirst();
      this._simid = cursor.getInt(cursor.getColumnIndex(this.MMS_SIM_TYPE));
    }
    if (cursor != null) {
      cursor.close();
    }
    return this._simid;
  }
  
  /**
   * Writes the subscription id onto the MMS row. No selection is given, so every row matched by
   * uri is updated.
   */
  @Override
  public void updateMmsComplete(Uri uri, int subId)
  {
    ContentValues values = new ContentValues(1);
    values.put(this.MMS_SIM_TYPE, Integer.valueOf(subId));
    this.mContext.getContentResolver().update(uri, values, null, null);
  }
  
  /**
   * Takes the subscription extra from the MMS intent, stores it on the row, and sets sim_card1 to
   * that subscription's slot for later network requests. A null intent or null extras return
   * before sim_card1 is touched. A missing extra stores -1.
   */
  @Override
  public void updateMms(Intent intent, Uri uri)
  {
    ContentValues values = new ContentValues(1);
    if (intent == null) {
      return;
    }
    int subId = -1;
    try
    {
      Bundle extras = intent.getExtras();
      if (extras == null) {
        return;
      }
      for (String key : extras.keySet()) {
        if (key.equals("subscription"))
        {
          subId = ((Integer)extras.get(key)).intValue();
          break;
        }
      }
      values.put(this.MMS_SIM_TYPE, Integer.valueOf(subId));
      this.mContext.getContentResolver().update(uri, values, null, null);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    this.sim_card1 = getSlotId(subId);
  }
  
  /**
   * Fetches the connectivity service on first use and caches it in the instance field.
   */
  private ConnectivityManager getConnectivityManager()
  {
    if (this.mConnectivityManager == null) {
      this.mConnectivityManager = (ConnectivityManager)this.mContext.getSystemService("connectivity");
    }
    return this.mConnectivityManager;
  }
  
  /**
   * Synchronized, so concurrent callers run one at a time. Only a call that finds no callback
   * registers one; other calls just wait. Returns 1 when building or registering the request
   * throws; otherwise returns netWorkresult once a network is stored or the loss flag is set.
   */
  @Override
  public synchronized int newRequest()
  {
    // Writes the static field that releaseRequest uses to unregister the callback, so
    // releaseRequest depends on a prior newRequest.
    connectivityManager = (ConnectivityManager)this.mContext.getSystemService("connectivity");
    if (this.mNetworkCallback == null)
    {
      this.mNetworkLost = false;
      this.mNetworkCallback = new ConnectivityManager.NetworkCallback()
      {
        @Override
        public void onAvailable(Network network)
        {
          super.onAvailable(network);
          MultiSimCardAccessor20180111S.this.mNetwork = network;
          // Try up to 20 times to bind the process to the requested network
          for (int attempt = 0; attempt < 20; attempt++)
          {
            MultiSimCardAccessor20180111S.this.netWorkResult = ConnectivityManager.setProcessDefaultNetwork(MultiSimCardAccessor20180111S.this.mNetwork);
            if (MultiSimCardAccessor20180111S.this.netWorkResult) {
              break;
            }
            MultiSimCardAccessor20180111S.this.newRequest();
          }
          // Publishes the binding outcome as the value newRequest hands back to its caller.
          if (MultiSimCardAccessor20180111S.this.netWorkResult) {
            MultiSimCardAccessor20180111S.this.netWorkresult = 0;
          } else {
            MultiSimCardAccessor20180111S.this.netWorkresult = 1;
          }
        }
        
        @Override
        public void onLost(Network network)
        {
          super.onLost(network);
          MultiSimCardAccessor20180111S.this.netWorkresult = 1;
          // Setting the lost flag ends newRequest's wait. releaseRequest unregisters and unbinds,
          // and resetLocked clears the callback so a later newRequest registers again.
          MultiSimCardAccessor20180111S.this.mNetworkLost = true;
          MultiSimCardAccessor20180111S.this.releaseRequest();
          MultiSimCardAccessor20180111S.this.resetLocked();
        }
      };
      try
      {
        // The network specifier is the subscription id as text, for example "3" for subscription
        // 3, so the request targets the SIM chosen for MMS through sim_card1.
        NetworkRequest networkRequest = new NetworkRequest.Builder().addTransportType(0).addCapability(0).setNetworkSpecifier(Long.toString(getSubIdBySlot(this.sim_card1))).build();
        Log.d("LOG_TAG", "NetworkCallbackListener.networkRequest=========" + networkRequest.toString());
        connectivityManager.requestNetwork(networkRequest, this.mNetworkCallback);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Clearing the callback lets the next newRequest attempt registration again instead of
        // only waiting.
        resetLocked();
        return 1;
      }
    }
    // The caller blocks here, waking every two seconds, until onAvailable stores a network or onLost
    // ends the request.
    while (this.mNetwork == null && !this.mNetworkLost) {
      try
      {
        Thread.sleep(2000L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    return this.netWorkresult;
  }
  
  /**
   * Unregisters the callback if there is one, removes the process network binding, and forgets the
   * callback and network. mNetworkLost stays as it is until the next registration in newRequest
   * resets it.
   */
  @Override
  public void releaseRequest()
  {
    if (this.mNetworkCallback != null) {
      connectivityManager.unregisterNetworkCallback(this.mNetworkCallback);
    }
    ConnectivityManager.setProcessDefaultNetwork(null);
    resetLocked();
  }
  
  /**
   * Clears only the callback and the network. newRequest resets the lost flag itself when it
   * registers again.
   */
  private void resetLocked()
  {
    this.mNetworkCallback = null;
    this.mNetwork = null;
  }
  
  /**
   * Builds the framework PDU parser by reflection, passing the carrier's content-disposition
   * setting for the subscription (true when unset). Returns the parsed PDU, or null on any
   * failure.
   */
  @Override
  public Object createParser(byte[] data, int subId)
  {
    Object result;
    try
    {
      boolean supportContentDisposition = SmsManager.getSmsManagerForSubscriptionId(subId).getCarrierConfigValues().getBoolean("supportMmsContentDisposition", true);
      Object parser = ReflectHelper.newInstance(Class.forName("com.google.android.mms.pdu.PduParser"), new Class[] { byte[].class, boolean.class }, new Object[] { data, Boolean.valueOf(supportContentDisposition) });
      result = ReflectHelper.callMethod(parser, "parse", null, null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      result = null;
    }
    return result;
  }
  
  /**
   * Holds no cleanup; an active network request ends only through releaseRequest or a loss
   * reported by the callback.
   */
  @Override
  public void destroy() {}
  
  /**
   * Returns null instead of a list, so callers must handle null.
   */
  @Override
  public List<?> loadCallLogsAll()
  {
    return null;
  }
}
