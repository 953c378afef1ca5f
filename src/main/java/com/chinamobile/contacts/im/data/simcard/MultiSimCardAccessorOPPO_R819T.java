/*
 * Adapts the inherited multi-SIM accessor to a dual-slot handset whose SIM phonebooks, per-slot
 * call placement, SMS sending and network checks go through the icc provider, call intents and
 * reflected vendor telephony classes. SIM presence is kept in two flags that the SIM-state
 * broadcast path refreshes, and the call, status and type methods read those flags. Call-log
 * loaders query the system call log, map each row's simid column to slot 1 or 2 by matching it
 * against ids fetched per slot, and mark intercepted calls. The card value given to sendMms is
 * stored in sim_card1, and checkNetWorker later reads it, so checkNetWorker depends on sendMms
 * having been called first.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.SendReq;
import com.mediatek.telephony.TelephonyManagerEx;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class MultiSimCardAccessorOPPO_R819T extends MultiSimCardAccessor {
  private static final String LOG_TAG = "MultiSimCardAccessorZTEQ301T";
  /**
   * Presence flag for slot 1; hascard sets it to true on a ready state and false on an absent
   * state, and it stays false until a ready state is first recorded.
   */
  private boolean mSimSlot1State;
  /**
   * Presence flag for slot 2, kept the same way as mSimSlot1State but from zero-based slot 1.
   */
  private boolean mSimSlot2State;
  private Context mContext;
  /**
   * Extended SIM-state broadcast action; the constructor adds it to the inherited filter alongside
   * the standard action.
   */
  private static final String ACTION_OPPO_R819T_SIM_STATE_EX = "com.zte.intent.action.SIM_STATE_CHANGED_EXT";
  private static final String ACTION_OPPO_R819T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
  private static final String SMS_SIM_TYPE = "sim_id";
  private static final String MMS_SIM_TYPE = "sim_id";
  public static int result = 0;
  /**
   * Zero-based slot derived by sendMms from the card value: 0 for the first card, 1 otherwise.
   */
  public static int sim_card2 = 0;
  /**
   * Read once at construction; the value "2014011" switches sendMms, getSimCardType and
   * checkNetWorker to a second card-number scheme (7 and 4 instead of 4 and 5).
   */
  String model = getModel();
  /**
   * Last card value passed to sendMms; checkNetWorker picks its network type from this field.
   */
  private int sim_card1;

  /**
   * Adds both SIM-state actions to the inherited filter and sets the conversation URI with
   * simple=true before reloadSimCardFilter is called.
   */
  public MultiSimCardAccessorOPPO_R819T(Context ctx) {
    super(ctx);
    this.mContext = ctx;
    filter.addAction(ACTION_OPPO_R819T_SIM_STATE);
    filter.addAction(ACTION_OPPO_R819T_SIM_STATE_EX);

    mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
    reloadSimCardFilter();
  }

  @Override
  protected Cursor getSimContactCursor(int cardIndex) {
	    Uri uri;
	    switch (cardIndex) {
	    case 1:
	    	uri = Uri.parse("content://icc/adn" + cardIndex);
	      break;
	    case 2:
	    	uri = Uri.parse("content://icc/adn" + cardIndex);
	      break;
	    default:
	    	uri = Uri.parse("content://icc/adn");
	      break;
	    }
	    return ctx.getContentResolver().query(uri, null, null, null, null);
  }

  /**
   * Uses the same card-to-URI mapping as getSimContactCursor and imports every row's name and
   * number one at a time.
   */
  @Override
  public void importSimContacts(int cardIndex) {
	Uri uri ;
    switch (cardIndex) {
    case 1:
    	uri = Uri.parse("content://icc/adn1");
      break;
    case 2:
    	uri = Uri.parse("content://icc/adn2");
      break;
    default:
    	uri = Uri.parse("content://icc/adn");
      break;
    }

    Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
    ArrayList<ContentProviderResult> results = new ArrayList<ContentProviderResult>();
    ContentResolver resolver = ctx.getContentResolver();
    if ((cursor != null) && (cursor.moveToFirst())) {
        int idIndex = cursor.getColumnIndex("_id");
        int nameIndex = cursor.getColumnIndex("name");
        int numIndex = cursor.getColumnIndex("number");
        do {
          // Each row has its own try, so a failing row is printed and the loop goes on with the
          // next row.
          try{
        	  String sim_id = cursor.getString(idIndex); 
        	  String name = cursor.getString(nameIndex);
        	  String number = cursor.getString(numIndex);
        	  actuallyImportOneSimContact(resolver, name, number);
          }catch(Exception e){
        	  e.printStackTrace();
          }
        }
        while (cursor.moveToNext());

        closeCursor(cursor);
      }
  }

  @Override
  public boolean isDualModePhone() {
    TelephonyManager tm = (TelephonyManager) mContext.getSystemService("phone");
    return true;
  }

  /**
   * Returns without calling when the number is empty or when slot 1 or 2 is asked for while its
   * presence flag is false; other slot values are not checked.
   */
  @Override
  public void placeCallEx(String number, int sim_id_namingInInterface) {
    if (TextUtils.isEmpty(number)) {
      LogUtils.error("MultiSimCardAccessorZTEQ301T", "ERROR PARAM");
      return;
    }

    if ((sim_id_namingInInterface == 1) && (!getSimCardOneStatus())) {
      LogUtils.error("MultiSimCardAccessorZTEQ301T", "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
      return;
    }
    if ((sim_id_namingInInterface == 2) && (!getSimCardTwoStatus())) {
      LogUtils.error("MultiSimCardAccessorZTEQ301T", "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
      return;
    }

    Uri uri = Uri.fromParts("tel", number, null);
    Intent intent = new Intent("android.intent.action.CALL", uri);
    // The new-task flag is needed because mContext may not be an activity, and Android requires it
    // when starting an activity from such a context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The slot extra is zero-based: interface slot 1 becomes 0 and slot 2 becomes 1.
    intent.putExtra("com.android.phone.extra.slot", sim_id_namingInInterface - 1);
    this.mContext.startActivity(intent);
  }

  /**
   * Reads the whole call log in default sort order and merges rows by normalized number: the first
   * row for a key becomes the record, and later rows only increment its count. The shared
   * weightMap is cleared first and rebuilt from the same rows. A negative limit reads every row.
   */
  @Override
  public List<?> loadCallLogs(int start, int limit) {
    long mill = SystemClock.uptimeMillis();
    HashMap<Integer,Integer> hm = PhoneInterceptDBManager.getInterceptMapWithCallID();
    MultiSimCardAccessorOPPO_R819T.weightMap.clear();
    ExtendedCallRecord record = null;
    Map<String,CallRecord> map = new HashMap<String,CallRecord>();
    // Per-slot ids from getIdBySlot; a row's simid is compared with these to set state 1 or 2, and
    // a row matching neither keeps the record's default state.
    int simid1 = getIdBySlot(0);
    int simid2 = getIdBySlot(1);
    Cursor c = null;
    int i = 0;
    try {
      c = ctx.getContentResolver().query(
              CallLog.Calls.CONTENT_URI,
              null,
              null,
              null,
              CallLog.Calls.DEFAULT_SORT_ORDER);      
      if ((null != c) && (c.moveToFirst())) {
        String[] n = c.getColumnNames();
        int idIndex = c.getColumnIndex(CallLog.Calls._ID);
        int numberIndex = c.getColumnIndex("number");
        int dateIndex = c.getColumnIndex("date");
        int durationIndex = c.getColumnIndex("duration");
        int typeIndex = c.getColumnIndex("type");
        int nameIndex = c.getColumnIndex("name");
        int numberTypeIndex = c.getColumnIndex("numbertype");
        int numberlabelIndex = c.getColumnIndex("numberlabel");
       
        int stateIndex = c.getInt(5);
        int logid = c.getInt(10);
        int contentIndex = c.getColumnIndex("m_content");
        String msgCon = null;
        String msgSub = null;
        
        // Rows with message content or a subject are skipped; in a do-while, continue jumps to the
        // loop test, so the cursor still advances.
        do {
          if(contentIndex != -1){
           msgCon = c.getString(contentIndex);
           msgSub = c.getString(c.getColumnIndex("m_subject"));
          }
          
          // rows carrying message content are not call records
          if(msgCon != null || msgSub != null){
            continue;
          }
          String phoneNum = c.getString(numberIndex);
          String callLog_key = CallLogQueryUtil.normalizeNumber(phoneNum);
          String logNumber = phoneNum;
          int type = c.getInt(typeIndex);
          // i counts only distinct keys, so the limit caps the number of merged records, not the
          // number of rows read.
          if ((!map.containsKey(callLog_key))) {
            record = new ExtendedCallRecord();
            record.setSystemCallType(type);
            record.setNumber(phoneNum);
            record.setNumberLabel(c.getString(numberlabelIndex));
            record.setNumberType(c.getInt(numberTypeIndex));
            record.setDate(c.getLong(dateIndex));
            record.setDuration(c.getLong(durationIndex));
            int tempsimid = c.getInt(c.getColumnIndex("simid"));
            if(tempsimid == simid1){
              record.setState(1);
            }
            if(tempsimid == simid2){
              record.setState(2);
            }
            // A call whose _id is in the intercept map and whose type is 1, 3, 5 or 10 is marked
            // with call type 105; every other row keeps its system type.
            if((hm != null ? hm.get(c.getInt(c.getColumnIndex("_id"))) : null) != null 
                    && !(type != 1 
                         && type != 3
                         && type != 5
                         && type != 10)){
                record.setCallType(105);
            }else{
              record.setCallType(type);
            }
            map.put(callLog_key, record);
            i++;
          } else {
            map.get(callLog_key).setCount();
          }
          // weightMap is keyed by the raw number, not the normalized key. Types 1 and 3 add 1,
          // type 2 adds 2, and any other type adds 1; for example, an outgoing then a missed call
          // gives 2 and then 3.
          if (null != logNumber) {
            if (!MultiSimCardAccessorOPPO_R819T.weightMap.containsKey(logNumber)) {
              switch (type) {
              case 1:
              case 3:
                MultiSimCardAccessorOPPO_R819T.weightMap.put(logNumber, Integer.valueOf(1));
                break;
              case 2:
                MultiSimCardAccessorOPPO_R819T.weightMap.put(logNumber, Integer.valueOf(2));
                break;
              default:
                MultiSimCardAccessorOPPO_R819T.weightMap.put(logNumber, Integer.valueOf(1));
                break;
              }
            } else {
              int weight;
              switch (type) {
              case 1:
              case 3:
                Integer inWeight = weightMap.get(logNumber);
                if (inWeight != null) {
                  weight = inWeight.intValue();
                }
                else{
                  weight = 0;
                }
                MultiSimCardAccessorOPPO_R819T.weightMap.put(logNumber, Integer.valueOf(weight + 1));
                break;
              case 2:
                Integer outWeight = weightMap.get(logNumber);
                if (outWeight != null) {
                  weight =outWeight.intValue();
                }else{
                  weight = 0;
                }

                MultiSimCardAccessorOPPO_R819T.weightMap.put(logNumber, Integer.valueOf(weight + 2));
                break;
              default:
                Integer missWeight = weightMap.get(logNumber);
                if (missWeight != null) {
                  weight =missWeight.intValue();
                }else{
                  weight = 0;
                }
                MultiSimCardAccessorOPPO_R819T.weightMap.put(logNumber, Integer.valueOf(weight + 1));
              }
            }
          }
        }
        while (!(limit >= 0 && i >= limit) && (c.moveToNext()));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != c) {
        c.close();
      }
    }

    // The merged records are sorted by callLogComparator, and the elapsed uptime is logged with
    // the result size.
    List<CallRecord> list = new ArrayList<CallRecord>(map.values());
    map.clear();
    Collections.sort(list, callLogComparator);
    long time = SystemClock.uptimeMillis() - mill;
    LogUtils.error(null, "loadCalls:size=" + list.size() + ",durationMillis:" + time + "/ms");
    return list;
  }

  @Override
  public void sendSms(String to, ArrayList<String> messageParts, String subject,
      ArrayList<PendingIntent> sentIntent, ArrayList<PendingIntent> deliveryIntent,
      int sim_id_namingInInterface) {
    // Card value 4 selects SIM index 0, and any other value selects 1.
    int simId = 0;
    if (sim_id_namingInInterface == 4) {
	  simId = 0;
    } else {
	  simId = 1;
    }
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    // The validity period is read per SIM index, for example key "0_pref_key_sms_validity_period",
    // and defaults to -1 when unset.
    int validityPeriod = prefs.getInt(Long.toString(simId) + "_pref_key_sms_validity_period",
    -1);
    Bundle sendExtra = new Bundle();
    sendExtra.putInt("validity_period", validityPeriod);
    try{
    	// The vendor SMS manager is reached by reflection: its static getDefault, then a
    	// seven-argument multipart send whose parameter types must match the Class array exactly.
    	// Only ClassNotFoundException is caught here.
    	Class<?> clazz = Class.forName("com.mediatek.telephony.SmsManagerEx");
    	Object getDefault1 = ReflectHelper.callStaticMethod(clazz, "getDefault", new Class[0], new Object[0]);
    	
    	   
    	Class[] param1 = new Class[7];  
    	param1[0] = String.class;  
    	param1[1] = String.class;  
    	param1[2] = ArrayList.class;  
    	param1[3] = Bundle.class;  
    	param1[4] = ArrayList.class;  
    	param1[5] = ArrayList.class;  
    	param1[6] = Integer.TYPE;
    	
    	Object[] params1 = new Object[7];  
    	params1[0] = to;  
    	params1[1] = subject;  
    	params1[2] = messageParts;  
    	params1[3] = sendExtra;  
    	params1[4] = sentIntent;  
    	params1[5] = deliveryIntent;  
    	params1[6] = simId; 
    	ReflectHelper.callDeclaredMethod(getDefault1,"sendMultipartTextMessageWithExtraParams", param1,params1);
    }catch (ClassNotFoundException e) {
    	e.printStackTrace();
    }
  }
  
  /**
   * Records the card value in sim_card1 for checkNetWorker and sets static sim_card2 to 0 for the
   * first card (7 on model "2014011", 4 elsewhere) or to 1 for any other value.
   */
  @Override
  public void sendMms(SendReq req, int sim_id_namingInInterface) {
	sim_card1 = sim_id_namingInInterface;
	if(model.equals("2014011")){
	  if(sim_card1 == 7){
		sim_card2 = 0;
	  }else{
		sim_card2 = 1;
	  }
	}else{
      if(sim_card1 == 4){
		sim_card2 = 0;
      }else{
    	sim_card2 = 1;
      }
	}
  }

  @Override
  public boolean getSimCardOneStatus() {
    return this.mSimSlot1State;
  }

  @Override
  public boolean getSimCardTwoStatus() {
    return this.mSimSlot2State;
  }

  /**
   * Calls the static Telephony$SIMInfo.getIdBySlot through reflection with a zero-based slot and
   * parses the result's string form; returns -1 when that class cannot be loaded.
   */
  private int getIdBySlot(int simId){
	Integer result = -1;  
	try{
	  Class<?> clazz = Class.forName("android.provider.Telephony$SIMInfo");
	  Object sim_id =  ReflectHelper.callStaticMethod(clazz, "getIdBySlot", new Class[]{Context.class,int.class},new Object[]{mContext,simId});
	  result = Integer.parseInt(sim_id.toString());
	  return result;
	}catch(ClassNotFoundException e){
	  e.printStackTrace();
	}
	return -1;
  } 
  
  /**
   * Returns one record per matching call-log row without merging, or null when nothing matches or
   * the query throws. The indexes read below line up with the column array passed here: 0
   * numberlabel, 3 number, 4 type, 5 date, 6 numbertype, 9 duration, 10 simId, 11 _id. The state
   * and intercept rules are the same as in loadCallLogs.
   */
  @Override
  public List<?> loadCallLogsByNumber(int limit, String number) {
	long startTime = SystemClock.uptimeMillis();
	int simid1 = getIdBySlot(0);
	int simid2 = getIdBySlot(1);
    List<ExtendedCallRecord> list = null;
    try {
      HashMap<Integer,Integer> hm = PhoneInterceptDBManager.getInterceptMapWithCallID();

      ArrayList<ArrayList<Object>> callLogResults = CallLogQueryUtil.query(mContext.getContentResolver(), CallLog.Calls.CONTENT_URI, null, "number,?)", new String[] {number}, "date DESC", number, "number", new String[] {"numberlabel", "suggest_text_1", "suggest_text_2", "number", "type", "date", "numbertype", "name", "new", "duration", "simId", "_id"}, new int[] {0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1});

      if ((null != callLogResults) && (callLogResults.size() > 0)) {
        list = new ArrayList<ExtendedCallRecord>();
        for (ArrayList<Object> callLogResult : callLogResults) {
          ExtendedCallRecord record = new ExtendedCallRecord();
          record.setCallerId((Integer) callLogResult.get(11));
          record.setNumber((String) callLogResult.get(3));
          record.setNumberLabel((String) callLogResult.get(0));
          record.setNumberType((Integer) callLogResult.get(6));
          record.setDate((Long) callLogResult.get(5));
          int type = (Integer) callLogResult.get(4);
          record.setSystemCallType(type);
          int tempsimid = (Integer) callLogResult.get(10);
          if(tempsimid == simid1){
            record.setState(1);
          }
          if(tempsimid == simid2){
            record.setState(2);
          }
          if((hm != null ? hm.get(callLogResult.get(11)) : null) != null 
                  && !(type != 1 
                       && type != 3
                       && type != 5
                       && type != 10)){
              record.setCallType(105);
          }else{
            record.setCallType(type);
          }
          record.setDuration((Long) callLogResult.get(9));
          list.add(record);
        }
      }
    } catch (Exception e) {
      LogUtils.error(TAG, e.toString());
    }

    return list;
  }
  
  /**
   * After the base handling, both zero-based slots are polled so the presence flags follow the
   * latest SIM state.
   */
  @Override
  protected void simCardChangedCallback(Intent intent) {
	super.simCardChangedCallback(intent);
	hascard(0);
	hascard(1);
  }
  
  
  /**
   * Absent sets the slot's flag to false and ready sets it to true; other states, such as
   * PIN-locked or unknown, leave the flag unchanged, and slot values other than 0 and 1 have no
   * effect.
   */
  private void hascard(int i){
    TelephonyManagerEx sTelephonyManager = TelephonyManagerEx.getDefault();
    int simState = sTelephonyManager.getSimState(i);
	if(simState == TelephonyManager.SIM_STATE_ABSENT){
      if(i==0){
        mSimSlot1State = false;
      }
      if(i==1){
        mSimSlot2State = false;
      }
	}else if(simState == TelephonyManager.SIM_STATE_READY){
      if(i==0){
        mSimSlot1State = true;       
      }
      if(i==1){
        mSimSlot2State = true;       
      }
    }
  }
  
  /**
   * Slot 2 maps to 5 and every other value maps to 4; an out-of-range slot is logged but still
   * returns 4.
   */
  @Override
  public int getPhoneTypeBySlot(int simId) {
//SimId start 1
    if(simId != 1 && simId != 2){
	  LogUtils.error("MultiSimCardAccessorZTEQ301T", "ERROR param");
	}
    return simId == 2 ? 5 : 4;
  }
  
  /**
   * Inverse of the card numbering: on model "2014011", 7 gives 1 and 4 gives 2; elsewhere, 4 gives
   * 1 and 5 gives 2; any other value gives 11. Only boxed Integer values can match, and object
   * must be non-null.
   */
  @Override
  public int getSimCardType(Object object){
    if(model.equals("2014011")){
	  if(object.equals(7)){
        return 1;
      }else if(object.equals(4)){
        return 2;
      }
    }else{
	  if(object.equals(4)){
	    return 1;
	  }else if(object.equals(5)){
	    return 2;
	  }
    }
    return 11;
  }
  
  /**
   * Builds an in-memory list from the SIM phonebook cursor. Each contact gets a synthetic id that
   * counts down from -1, so the first row is -1 and the second is -2. An exception stops the loop
   * but keeps the contacts already added.
   */
  @Override
  public ContactList2 loadSimContactList(int cardType) {
	    Cursor cursor = getSimContactCursor(cardType);
	    ContactList2 cl = new ContactList2();
	       
	    if (null != cursor) {
	      try {
	        int nameIndex = cursor.getColumnIndex("name");
	        int numberIndex = cursor.getColumnIndex("number");
	           
	        String name = "";
	        String number = "";
	        int id = -1;
	        while (cursor.moveToNext()) {
	          name = cursor.getString(nameIndex);
	          number = cursor.getString(numberIndex);
	    
	          ContactRecord2 contn = new ContactRecord2();
	          contn.setContactId(id);
	          contn.setRawContactId(id);
	          // An empty name gets a fixed placeholder; other names lose every space, so "A B"
	          // becomes "AB" before the pinyin index is built from it.
	          if (TextUtils.isEmpty(name)) {
	            contn.setDisplayName("未命名");
	          } else {
	            name = name.replace(" ", "");
	            contn.setDisplayName(name);
	          }
	          contn.setIndex(PinyinIndex.build(contn.getDisplayName()));

	          ActivatableItem p = new ActivatableItem();
	          p.setValue(number);
	          contn.setExtra(p);
	          contn.setPhoneNumber(number);
	           
	          contn.setAccountType("ACCOUNT_SIM_CONTACT");
	          contn.setSimSlot(cardType);
	          cl.add(contn);
	             
	          id--;
	        }
	      } catch (Exception e) {
	        e.printStackTrace();  
	      } finally {
	        closeCursor(cursor);
	      }
	    }
	    closeCursor(cursor);
	    return cl;
	  }
  
  /**
   * Always returns null, so callers must handle a null list.
   */
  @Override
  public List<?> loadCallLogsAll() {
	return null;
  }

  /**
   * Does nothing when c is null, and prints any exception thrown by close instead of passing it
   * on.
   */
  @Override
  public void closeCursor(Cursor c){
	    try {
	      if (null != c) {
	        c.close();
	        c = null;
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
  }
  
  /**
   * Returns 21 when only slot 1 is present, 22 when only slot 2 is present, 23 when both are
   * present and 24 when neither is.
   */
  @Override
  public int getCurrentSimStatus(){
	  boolean s1=getSimCardOneStatus();
	  boolean s2=getSimCardTwoStatus();
	  return s1 && !s2?21:(s2 && !s1?22:(s1 && s2?23:24));
  }
  
  /**
   * An "sms" transport reads sim_id as type 1 and any other transport as type 2; a missing column
   * or a null transport throws inside the try and yields -1.
   */
  @Override
  public int getConversationPhoneType(Cursor cursor){
    try{
      String transport=cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
      if(transport.equals("sms")){
        return getPhoneTypeByDb(cursor,1);
      }else{
        return getPhoneTypeByDb(cursor,2);
      }
    }catch(Exception e){
      return -1;
    }
  }
  
  /**
   * SMS (1) and MMS (2) both store the card under sim_id; any other kind leaves values unchanged.
   */
  @Override
  public void setSimCardForMsg(ContentValues values, int card, int SMS_OR_MMS) {
	if (SMS_OR_MMS == 1) {
	  values.put("sim_id", Integer.valueOf(card));
	} else if (SMS_OR_MMS == 2) {
      values.put("sim_id", Integer.valueOf(card));
	}
  }
  
  /**
   * Types 1 and 2 read the same sim_id column, and getColumnIndexOrThrow throws
   * IllegalArgumentException when the cursor lacks it; other types return -1.
   */
  @Override
  public int getPhoneTypeByDb(Cursor cursor, int type) {
    if(type == 1){
      return cursor.getInt(cursor.getColumnIndexOrThrow("sim_id"));
    }else if(type == 2){
      return cursor.getInt(cursor.getColumnIndexOrThrow("sim_id"));
    }
    return -1;
  }
  
  /**
   * Copies the projection and appends sim_id twice, so ["_id","date"] becomes
   * ["_id","date","sim_id","sim_id"].
   */
  @Override
  public String[] builderProject(String[] columnsVal){
    String[] smsMmsColumnsVal = new String[columnsVal.length + 2];
    System.arraycopy(columnsVal, 0, smsMmsColumnsVal, 0, columnsVal.length);
    smsMmsColumnsVal[columnsVal.length + 0] = "sim_id";
    smsMmsColumnsVal[columnsVal.length + 1] = "sim_id";
    return smsMmsColumnsVal;
  }
  
  /**
   * An IllegalArgumentException from the connectivity lookup is printed and reported as false.
   */
  @Override
  public boolean checkNetWorker(Object sim_id){
	ConnectivityManager cm;
	NetworkInfo netWorkInfo = null;
	try{
      cm = (ConnectivityManager)this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
      // The network is chosen from sim_card1 as last set by sendMms, not from the argument. Card 4
      // (7 on model "2014011") maps to network type 11 and card 5 (4 on that model) to type 12.
      // Any other value returns false.
      if(sim_card1 == (model.equals("2014011") ? 7 : 4)){
        netWorkInfo = cm.getNetworkInfo(11);
      }
      if(sim_card1 == (model.equals("2014011") ? 4 : 5)){
        netWorkInfo = cm.getNetworkInfo(12);
      }
      if(netWorkInfo == null)
        return false;
      return netWorkInfo.isAvailable();
    }catch(IllegalArgumentException e){
      e.printStackTrace();
    }	
	return false;
  } 
  
 /**
  * Writes each record back into the system call log. Record state 1 stores slot 0's id in simid,
  * and any other state stores slot 1's id. One try covers the whole loop, so an exception stops
  * all remaining inserts.
  */
 @Override
  public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> recoveryList){
    LogUtils.error(TAG, "insertSystemCalls");
    Uri uri = CallLog.Calls.CONTENT_URI;
    try {
      for(int i = 0; i < recoveryList.size(); i++) {
        ExtendedCallRecord dcl = recoveryList.get(i);
        ContentValues cv = new ContentValues();
        cv.put(CallLog.Calls.NUMBER, dcl.getContact().getNumber());
        cv.put(CallLog.Calls.DATE, Long.valueOf(dcl.getDate()));
        cv.put(CallLog.Calls.TYPE, Integer.valueOf(dcl.getCallType()));
        cv.put(CallLog.Calls.DATE, Long.valueOf(dcl.getDate()));
        cv.put(CallLog.Calls.DURATION, Long.valueOf(dcl.getDuration()));
        cv.put(CallLog.Calls.CACHED_NAME, dcl.getContact().getDisplayName());
        cv.put(CallLog.Calls.CACHED_NUMBER_LABEL, dcl.getNumberLabel());
        cv.put(CallLog.Calls.CACHED_NUMBER_TYPE, Integer.valueOf(dcl.getNumberType()));

        int state =0;
        if(dcl.getState() == 1){
          state = getIdBySlot(0);
        }else{
          state = getIdBySlot(1);
        }
        cv.put("simid", state);
        ctx.getContentResolver().insert(uri,cv);
      }
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  
  /**
   * A null list is ignored. Each record becomes a row in the app's phone_intercept table, with
   * type_five set to 1 and the record's state stored in str_five.
   */
  @Override
  public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> callrecords) {
    if (callrecords == null) {
      return;
    }
    for (int i = 0; i < callrecords.size(); i++) {
      ExtendedCallRecord c = callrecords.get(i);
      ContentValues cv = new ContentValues();
      cv.put(CallLog.Calls.DATE, Long.valueOf(c.getDate()));
      cv.put(CallLog.Calls.DURATION, Long.valueOf(c.getDuration()));
      cv.put(CallLog.Calls.CACHED_NAME, c.getContact().getDisplayName());
      cv.put(CallLog.Calls.NUMBER, c.getContact().getNumber());
      cv.put(CallLog.Calls.CACHED_NUMBER_LABEL, c.getNumberLabel());
      cv.put(CallLog.Calls.CACHED_NUMBER_TYPE, Integer.valueOf(c.getNumberType()));
      cv.put("raw_contact_id", Long.valueOf(c.getContact().getRawContactId()));
      cv.put(CallLog.Calls.TYPE, Integer.valueOf(c.getCallType()));
      cv.put("raw_contact_id", Long.valueOf(c.getContact().getRawContactId()));
      cv.put("type_five", Integer.valueOf(1));
      cv.put("str_five", Integer.valueOf(c.getState()));

      // The database is fetched for each record; when it is a SQLiteDatabase, the insert goes
      // through the instrumentation wrapper.
      SQLiteDatabase db = DatabaseHelper.getDatabase();
      if (!(db instanceof SQLiteDatabase)) {
        db.insert("phone_intercept", null, cv);
      } else {
        NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "phone_intercept", null, cv);
      }
    }
  }
  
  /**
   * Holds no resources of its own, so there is nothing to release.
   */
  @Override
  public void destroy() 
  {
  }
}
