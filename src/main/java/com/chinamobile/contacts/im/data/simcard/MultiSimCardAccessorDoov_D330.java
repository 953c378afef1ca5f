/*
 * Adapts the app's dual-SIM features (calling, call-log reading, SIM contacts, SMS/MMS card
 * selection and MMS data setup) to one family of phones, choosing per-device SIM identifiers,
 * provider columns and reflective vendor calls by comparing the string from getModel with fixed
 * model lists. SIM presence is kept in two flags that simCardChangedCallback refreshes through
 * hascard, which also recomputes the smssimid pair; getCurrentSimStatus, sendSms, getSimCardType
 * and checkNetWorker all read that state. sendMms only records the chosen card in sim_card1 and
 * the static sim_card2, so it must run before checkNetWorker and start/stopUsingNetworkFeature,
 * which read those fields. Call-log readers map the provider's SIM column onto record states 1 and
 * 2, and the privacy-space writers map those states back.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.SmsManager;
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
import com.mediatek.telephony.TelephonyManagerEx;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class MultiSimCardAccessorDoov_D330 extends MultiSimCardAccessor {

	private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";
	private Context mContext;
	/**
	 * Presence flags for the two slots: true only after a READY state and false after ABSENT, as
	 * set by hascard; both start false.
	 */
	private boolean mSimSlot1State;
	private boolean mSimSlot2State;
	/**
	 * Per-device SIM identifiers for the two cards, recomputed in hascard; SMS card selection,
	 * getPhoneTypeBySlot, getSimCardType and checkNetWorker compare against them.
	 */
	private int smssimid1;
	private int smssimid2;
	private final static String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	private final static String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
	/**
	 * Zero-based card index set by sendMms and passed to the reflective network-feature calls;
	 * static, so it is shared by every instance.
	 */
	public static int sim_card2;
	private String model;
	private static final String SMS_SIM_TYPE = "sim_id";
	private static final String MMS_SIM_TYPE = "sim_id";
	/**
	 * Last value returned by startUsingNetworkFeature, kept in a static field.
	 */
	public static Integer result;
	private int sim_card1;
	/**
	 * Values written to the call-log SIM column by privacySpaceCallLogRecoveryToSys in its default
	 * branch; the constructor swaps them for the models it lists.
	 */
	private int sim_slot_2;
	private int sim_slot_1; 
	
	/**
	 * Registers the two SIM state broadcasts on the inherited filter before reloadSimCardFilter
	 * runs, and reads the model string that every later per-device branch compares against.
	 */
	public MultiSimCardAccessorDoov_D330(Context context) {
		super(context);
		mContext = context;
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
		mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
				.appendQueryParameter("simple", "true").build();
		reloadSimCardFilter();
		model = getModel();	
		// For the listed models, slot 1 maps to value 2 and slot 2 to value 1; every other model
		// gets the direct mapping 1 and 2.
		if(model.equals("Lenovo A358t")||model.equals("Lenovo A338t")||model.equals("WP G9")||model.equals("K-Touch H1c")||model.equals("HUAWEI G750-T01M")||model.equals("GN128")||model.equals("k95v1_2_dsda")||model.equals("mt6582tdv1_phone")){
			sim_slot_2=1;
			sim_slot_1=2;
		}else{
			sim_slot_2=2;
			sim_slot_1=1; 
		}
	}

	@Override
	public void destroy() {
	}

	/**
	 * Reports dual-SIM support unconditionally.
	 */
	@Override
	public boolean isDualModePhone() {

		@SuppressWarnings("unused")
		TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		return true;
	}
	
	/**
	 * Places a call on card 1 or 2 through ACTION_CALL. An empty number, or a slot whose presence
	 * flag is false, is logged and dropped without starting an activity.
	 */
	@Override
	public void placeCallEx(String phoneNumber, int simIndex) {
		if (TextUtils.isEmpty(phoneNumber)) {
			Logger2.error(LOG_TAG, "ERROR PARAM");
			return;
		}

		// Only indices 1 and 2 are checked; any other value goes straight through to the intent.
		if (simIndex == 1 && getSimCardOneStatus() == false) {
			Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = "
					+ getSimCardOneStatus());
			return;
		} else if (simIndex == 2
				&& getSimCardTwoStatus() == false) {
			Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = "
					+ getSimCardTwoStatus());
			return;
		}

		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts(
				"tel", phoneNumber, null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The slot extra is zero-based, so simIndex 2 is sent as 1 (and an unchecked 3 would be
		// sent as 2).
		intent.putExtra("com.android.phone.extra.slot", simIndex - 1);
		mContext.startActivity(intent);
	}

	/**
	 * Builds one record per normalized number from the system call log, newest first, and counts
	 * further calls to that number on the first record. It also rebuilds the inherited weightMap
	 * and then sorts the records with the inherited callLogComparator. A negative reqNumbers reads
	 * every row; otherwise reading stops once reqNumbers distinct numbers are collected.
	 */
	@Override
	public List<?> loadCallLogs(int startIndex, int reqNumbers) {

		long t1 = SystemClock.uptimeMillis();
		HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
		// weightMap is rebuilt from scratch on each load, so scores never carry over between
		// calls.
		weightMap.clear();
		int simId1;
		int simId2;
		String simid = "simid";
		// Chooses the SIM column and the two identifiers it is matched against: one model stores
		// plain 0/1 in "subscription", some read identifiers through getSimInfoById, and the rest
		// use getIdBySlot; a failed lookup yields -1.
		if (model.equals("TCL Y910T") || model.equals("S39h") || model.equals("GN708W")) {
			simId1 = getIdBySlot(0);
			simId2 = getIdBySlot(1);
		}else if(model.equals("HUAWEI G750-T01M")) {
			
			simId1 = 0;
			simId2 = 1;
			simid = "subscription";
		}
		else
		{
				  if(model.equals("Lenovo A358t")||model.equals("M5")||model.equals("M7")||model.equals("k95v1_2_dsda") || model.equals("mt6582tdv1_phone")){
				    	simId1=getSimInfoById(0);
				    	simId2=getSimInfoById(1);
				    	
				    }else{
				    	simId1=getIdBySlot(0);
				    	simId2=getIdBySlot(1);
				    }
		}

		HashMap<String, CallRecord> callLogMap = new HashMap<String, CallRecord>();

		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String columnNames[] = cursor.getColumnNames();
				int colId = cursor.getColumnIndex(CallLog.Calls._ID);
				int colPhoneNumber = cursor
						.getColumnIndex(CallLog.Calls.NUMBER);
				int colCallDate = cursor.getColumnIndex(CallLog.Calls.DATE);
				int colCallDuration = cursor
						.getColumnIndex(CallLog.Calls.DURATION);
				int colCallType = cursor.getColumnIndex(CallLog.Calls.TYPE);
				int colName = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
				int colNumberType = cursor
						.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE);
				int colLabel = cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL);
				int colSimType = cursor.getInt(5);
				int colValue_5 = cursor.getInt(10);
				int colId_mms = cursor.getColumnIndex("m_content");
				String cont2 = null;
				String subject = null;
				int count = 0;
				do {
					// Only cursors that expose an m_content column are checked for message rows;
					// otherwise cont2 and subject stay null and every row is treated as a call.
					if (colId_mms != -1) {
						cont2 = cursor.getString(colId_mms);
						subject = cursor.getString(cursor
								.getColumnIndex("m_subject"));
					}
					// Rows carrying message content or a subject are skipped and do not count
					// toward reqNumbers.
					if (cont2 != null || subject != null) {

					} else {

						String phoneNumber = cursor.getString(colPhoneNumber);
						String unifiedNumber = CallLogQueryUtil.normalizeNumber(phoneNumber);
						int callType = cursor.getInt(colCallType);

						// The first and newest row for a number creates the record and increments
						// count; older rows for the same normalized number only bump that record's
						// counter.
						if (!callLogMap.containsKey(unifiedNumber)) {
							ExtendedCallRecord tmpCall = new ExtendedCallRecord();
							tmpCall.setSystemCallType(callType);
							tmpCall.setNumber(phoneNumber);
							tmpCall.setNumberLabel(cursor.getString(colLabel));
							tmpCall.setNumberType(cursor.getInt(colNumberType));
							tmpCall.setDate(cursor.getLong(colCallDate));
							tmpCall.setDuration(cursor.getLong(colCallDuration));

							// If both identifiers are equal (for example both -1 after failed
							// lookups), the second check wins and the state ends up 2; a value
							// matching neither leaves the state unset.
							int simType = cursor.getInt(cursor.getColumnIndex(simid));
							if (simType == simId1) {
								tmpCall.setState(1);
							}
							if (simType == simId2) {
								tmpCall.setState(2);
							}
							Integer in = null;
							if(interceptMap!=null)
								in = interceptMap.get(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)));
							
							// incoming, missed or VoIP-incoming calls that were intercepted
							if(in!=null 
									&& (callType == 1 || callType == 3 || callType == 5))
								tmpCall.setCallType(105);
							else
								tmpCall.setCallType(callType);
							callLogMap.put(unifiedNumber, tmpCall);
							count++;
						} else {
							callLogMap.get(unifiedNumber).setCount();
						}

						// Weight per raw number: incoming and missed calls add 1, outgoing calls
						// add 2, any other type adds 1. For example one outgoing and two incoming
						// calls give 2+1+1 = 4.
						if (phoneNumber != null) {
							if (!weightMap.containsKey(phoneNumber)) {
								switch (callType) {
								case 1:
								case 3:
									weightMap.put(phoneNumber, 1);
									break;
								case 2:
									weightMap.put(phoneNumber, 2);
									break;
								default:
									weightMap.put(phoneNumber, 1);
									break;
								}
							} else {
								Integer tmpCount = 0;
								if (weightMap != null) {
									tmpCount = weightMap.get(phoneNumber);
									if (tmpCount == null) {
										tmpCount = 0;
									}
								}
								switch (callType) {
								case 1:
								case 3:
									weightMap.put(phoneNumber, ++tmpCount);
									break;
								case 2:
									weightMap.put(phoneNumber, tmpCount += 2);
									break;
								default:
									weightMap.put(phoneNumber, ++tmpCount);
									break;
								}
							}
						}
					}
					// Stops when the cursor runs out. With reqNumbers 0 the first row is still
					// processed, so one record can come back.
					if ((reqNumbers < 0 || count < reqNumbers)
							&& !cursor.moveToNext()) {
						break;
					}

				} while ((reqNumbers < 0 || count < reqNumbers));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			if (cursor != null)
				cursor.close();
		}

		// Records come from the map, so order is set only by the sort that follows.
		List<CallRecord> records = new ArrayList<CallRecord>(callLogMap.values());
		callLogMap.clear();
		Collections.sort(records, callLogComparator);
		long t2 = SystemClock.uptimeMillis();
		long t = t2 - t1;
		Logger2.error(null, "loadCalls:size=" + records.size()
				+ ",durationMillis:" + t + "/ms");
		return records;
	}

	/**
	 * Loads the vendor SIM info class by reflection, calls its static getSimInfoBySlot(Context,
	 * int) and reads the private mSimInfoId field as an int. Returns -1 when the class, the field
	 * or access is missing, or when no info object comes back.
	 */
	private int getSimInfoById(int slot)
	{
		Class<?> cls;
		try {
			String cname = "com.mediatek.telephony.SimInfoManager";
			cls = Class.forName(cname);
			Object obj = ReflectHelper.callStaticMethod(cls, "getSimInfoBySlot",
					new Class[] { Context.class, int.class },
					new Object[] { mContext,slot});
			if(obj!=null)
			{
				try{
				     // The field is private on the returned object, so setAccessible is needed
				     // before reading it; the value is parsed from its string form, and a
				     // non-numeric value throws NumberFormatException out of this method.
				     Field f=obj.getClass().getDeclaredField("mSimInfoId");
				     f.setAccessible(true);
				     String sc= f.get(obj).toString();
				     if(sc!=null) return Integer.parseInt(sc);
				    }catch(NoSuchFieldException e)
				    {
				     e.printStackTrace(); 
				    }catch(IllegalAccessException e)
				    {
				     e.printStackTrace(); 
				    }catch(IllegalArgumentException e)
				    {
				     e.printStackTrace();
				    }
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Callers get null here, not an empty list.
	 */
	@Override
	public List<?> loadCallLogsAll() {
		return null;
	}

	/**
	 * Returns the SIM identifier for a zero-based slot from a static getIdBySlot(Context, int) on
	 * a vendor class chosen by model, parsing the result's string form; -1 only when the class
	 * cannot be loaded.
	 */
	private int getIdBySlot(int slot) {

		int simid = -1;
		Class<?> cls;
		try {
			 // Three models expose the method on the nested Telephony$SIMInfo class; every other
			 // model uses the SimInfoManager class.
			 if(model.equals("S39h") || model.equals("TCL Y910T") || model.equals("GN708W")){
				cls = Class.forName("android.provider.Telephony$SIMInfo");
			}else{
				cls = Class.forName("com.mediatek.telephony.SimInfoManager");
			}
			
			simid = Integer.parseInt(ReflectHelper.callStaticMethod(
					cls,
					"getIdBySlot",
					new Class[] { Context.class, int.class },
					new Object[] { mContext, slot}).toString());
					
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return simid;
	}

	@Override
	protected Cursor getSimContactCursor(int simSlot) {
		Uri k95Uri;										
		Cursor k95cus = null;
			switch (simSlot) {
			case 1:
				k95Uri = Uri.parse("content://icc/adn");
				break;

			case 2:
				k95Uri = Uri.parse("content://icc/adn2");
				break;
			default:
				k95Uri = Uri.parse("content://icc/adn");	
			}
			k95cus = ctx.getContentResolver().query(k95Uri, null, null, null, null);						
		
		return k95cus;
	}

	/**
	 * Copies every entry of a SIM phonebook into the contacts provider, one row at a time, through
	 * the inherited actuallyImportOneSimContact.
	 */
	@Override
	public void importSimContacts(int simSlot) {
		Cursor cursor=null;
		
		Uri k95uri = Uri.parse("content://icc/adn");										
		
			// Unlike getSimContactCursor, every value other than 1 reads the slot-2 provider here.
			if(simSlot == 1){
				k95uri = Uri.parse("content://icc/adn");
			}else{
				k95uri = Uri.parse("content://icc/adn2");
			}
			
		cursor = ctx.getContentResolver().query(k95uri, null, null, null, null);			
		
		final List<Integer> ids = new ArrayList<Integer>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int idIdx = cursor.getColumnIndex("_id");
				int nameIdx = cursor.getColumnIndex("name");
				int phoneIdx = cursor.getColumnIndex("number");

				String sim_name = "";
				String phone_number = "";
				String sim_id = "";
				do {
					// Each row is wrapped separately so that a failing entry is logged and the
					// rest are still imported.
					try {
						sim_id = cursor.getString(idIdx);
						sim_name = cursor.getString(nameIdx);
						phone_number = cursor.getString(phoneIdx);
						actuallyImportOneSimContact(
								ctx.getContentResolver(), sim_name,
								phone_number);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} while (cursor.moveToNext());

				closeCursor(cursor);
			}
		}
	}

	/**
	 * With both cards present, sends through the vendor SmsManagerEx on a zero-based card index
	 * plus a per-card validity period; in every other SIM state it falls back to the default
	 * SmsManager with no card choice.
	 */
	@Override
	public void sendSms(String phoneNumber, ArrayList<String> parts,
			String scAddress, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int sim_card) {
		
		if (getCurrentSimStatus() == 23) {
			int simCardType = 0;
			int simCard = 0;
			simCard = sim_card;
			// Card index: for these models 1 when sim_card equals smssimid2, else 0; for the rest
			// 0 when sim_card is 4, else 1. For example sim_card 2 with smssimid2 2 gives index 1.
			if (model.equals("HUAWEI G750-T01M")|| model.equals("M5")|| model.equals("M7")|| model.equals("GN128")|| model.equals("S39h") || model.equals("GN708W")) {
				
				simCardType = simCard == smssimid2 ? 1 : 0;
			}
			else
			{
			    simCardType=simCard==4 ? 0 : 1;
			}
			
			// The preference key is prefixed by the card index, so index 1 reads
			// "1_pref_key_sms_validity_period"; -1 is used when nothing is stored.
			int period = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(
					(Long.toString(simCardType)) + "_pref_key_sms_validity_period", -1);
			Bundle extras = new Bundle();
			extras.putInt("validity_period", period);
			
			Class<?>[] params = new Class<?>[] { String.class, String.class,  ArrayList.class,
					Bundle.class, ArrayList.class,  ArrayList.class, int.class};
			Object[] values = new Object[] { phoneNumber, scAddress, parts,
					extras, sentIntents, deliveryIntents , simCardType};
			try {
				// Reflection failures other than a missing class are not caught here; a missing
				// class only logs, and the message is not sent.
				Class cls = Class.forName("com.mediatek.telephony.SmsManagerEx");
				Object obj = ReflectHelper.callStaticMethod(cls, "getDefault", new Class[] {}, new Object[] {});
				ReflectHelper.callDeclaredMethod(obj, "sendMultipartTextMessageWithExtraParams", params, values);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
		} else {

			SmsManager manager = SmsManager.getDefault();
			manager.sendMultipartTextMessage(phoneNumber, scAddress, parts,
					sentIntents, deliveryIntents);
		}
		
	}

	/**
	 * Sends nothing itself: it stores the requested card in sim_card1 and a zero-based index in
	 * sim_card2, which checkNetWorker and the network-feature calls read later. Models in neither
	 * list leave both fields unchanged.
	 */
	@Override
	public void sendMms(SendReq sendReq, int sim_card) {
			// Here the card value 4 means index 0 and any other value means index 1.
			if(model.equals("AOLE T506") || model.equals("K-Touch H1c")){
				this.sim_card1 = sim_card;
		    	if(this.sim_card1 == 4){
		    		sim_card2 = 0;
		    	}else{
		    		sim_card2 = 1;
		    	}
			}
			// For these models the index is 1 only when the card equals smssimid2, so it depends
			// on hascard having filled that field.
			if(model.equals("HUAWEI G750-T01M") || model.equals("M5") || model.equals("M7") || model.equals("GN128")||model.equals("k95v1_2_dsda")||model.equals("S39h") || model.equals("TCL Y910T") || model.equals("GN708W") || model.equals("mt6582tdv1_phone")){
				this.sim_card1 = sim_card;
				if(this.sim_card1 == smssimid2){
					sim_card2 = 1;
				}else{
					sim_card2 = 0;
				}
			}
	}

	@Override
	public boolean getSimCardOneStatus() {
		return mSimSlot1State;
	}

	@Override
	public boolean getSimCardTwoStatus() {
		return mSimSlot2State;
	}
	
	/**
	 * Returns the call history of one number, one record per call without grouping, marking each
	 * with its SIM state and the intercept call type. Returns null when nothing matches or the
	 * query throws.
	 */
	@Override
	public List<?> loadCallLogsByNumber(int reqNumbers, String number) {
		long t1 = SystemClock.uptimeMillis();
		int simId1;
		int simId2;
		String simid = "simid";
		if (model.equals("TCL Y910T") || model.equals("GN708W")) {
			simId1 = getIdBySlot(0);
			simId2 = getIdBySlot(1);
		}else if(model.equals("HUAWEI G750-T01M")) {
			
			simId1 = 0;
			simId2 = 1;
			simid = "subscription";
		}else
		{
				  if(model.equals("Lenovo A358t")||model.equals("M5")||model.equals("M7")||model.equals("k95v1_2_dsda") || model.equals("mt6582tdv1_phone")){
				    	simId1=getSimInfoById(0);
				    	simId2=getSimInfoById(1);
				    	
				    }else{
				    	simId1=getIdBySlot(0);
				    	simId2=getIdBySlot(1);
				    }
		}
		List<CallRecord> records = null;

		try {
			HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();

			// The names list fixes each value's position in the rows returned, and the casts below
			// rely on that order: 0 label, 3 number, 4 type, 5 date, 6 number type, 9 duration, 10
			// the chosen SIM column, 11 _id.
			ArrayList<ArrayList<Object>> callDetails = CallLogQueryUtil
					.query(mContext.getContentResolver(),
							CallLog.Calls.CONTENT_URI, null,
							"number,?)", new String[] { number },
							"date DESC", number, "number", new String[] {
									CallLog.Calls.CACHED_NUMBER_LABEL,
									"suggest_text_1",
									"suggest_text_2",
									CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
									CallLog.Calls.DATE,
									CallLog.Calls.CACHED_NUMBER_TYPE,
									CallLog.Calls.CACHED_NAME,
									CallLog.Calls.NEW, CallLog.Calls.DURATION,
									simid,CallLog.Calls._ID }, new int[] { 0, 0, 0, 0,
									1, 2, 1, 0, 5, 2, 1,1 });

			// The list is only created when rows exist, so an empty result stays null instead of
			// an empty list.
			if (callDetails != null && callDetails.size() > 0) {
				records = new ArrayList<CallRecord>();
				for (ArrayList<Object> details : callDetails) {
					ExtendedCallRecord tmpCall = new ExtendedCallRecord();

					// The call-log _id is reused as caller id and as the intercept map key.
					tmpCall.setCallerId((Integer) details.get(11));
					tmpCall.setNumber((String) details.get(3));
					tmpCall.setNumberLabel((String) details.get(0));
					tmpCall.setNumberType((Integer) details.get(6));
					tmpCall.setDate((Long) details.get(5));
					int callType = (Integer) details.get(4);
					tmpCall.setSystemCallType(callType);
					
					int simType = (Integer) details.get(10);
					Log.e("simTypeAll", simType + "-------------");
					if (simType == simId1) {
						tmpCall.setState(1);
					}
					if (simType == simId2) {
						tmpCall.setState(2);
					}
					Integer in = null;
					if(interceptMap!=null)
						in = interceptMap.get((Integer) details.get(11));
					
					if(in!=null 
							&& (callType == 1 || callType == 3 || callType == 5))
						tmpCall.setCallType(105);
					else
						tmpCall.setCallType(callType);
					
					tmpCall.setDuration((Long) details.get(9));
					records.add(tmpCall);
				}
			}
		} catch (Exception e) {
			Logger2.error(TAG, e.toString());
		}
		return records;
	}

	/**
	 * Refreshes both slots after the inherited handling. The order matters: the smssimid choice in
	 * hascard reads getCurrentSimStatus, so only the second call sees both slots updated.
	 */
	@Override
	protected void simCardChangedCallback(Intent intent) {
		super.simCardChangedCallback(intent);
		hascard(0);
		hascard(1);
	}

	/**
	 * Updates one zero-based slot's presence flag from the extended telephony manager and then
	 * recomputes smssimid1 and smssimid2. States other than ABSENT and READY, such as a locked
	 * card, leave the previous flag untouched.
	 */
	private void hascard(int simSlot) {
		int simState = TelephonyManagerEx.getDefault().getSimState(simSlot);

		if (simState == TelephonyManager.SIM_STATE_ABSENT) {
			if (simSlot == 0) {
				mSimSlot1State = false;
			}
			if (simSlot == 1) {
				mSimSlot2State = false;
			}
		} else if (simState == TelephonyManager.SIM_STATE_READY) {
			if (simSlot == 0) {
				mSimSlot1State = true;
			}
			if (simSlot == 1) {
				mSimSlot2State = true;
			}
		}
		// The status is read after this slot's flag changed, but before the other slot is
		// refreshed.
		int currentStaus = getCurrentSimStatus();
		if(model.equals("HUAWEI G750-T01M") || model.equals("S39h") || model.equals("GN708W")){
			smssimid1 = getIdBySlot(0);
		    smssimid2 = getIdBySlot(1);
		}else  if(model.equals("M5")||model.equals("M7")||model.equals("GN128")){
			smssimid1=getSimInfoById(0);
			smssimid2=getSimInfoById(1);
	    }else {
	    	// Only one model switches to 1 and 2, and only while both cards are not both present;
	    	// every other model in this branch uses 4 and 2.
	    	if(model.equals("AOLE T506")&&currentStaus!=23){
	    		smssimid1 = 1;
	    		smssimid2 = 2;
	    	}else{
	    		smssimid1 = 4;
	    		smssimid2 = 2; 
	    	}
	    }
	}

	/**
	 * Slot 2 maps to smssimid2 and anything else, including out-of-range slots that are only
	 * logged, maps to smssimid1.
	 */
	@Override
	public int getPhoneTypeBySlot(int slot) {
		if (slot != 1 && slot != 2) {
			Logger2.error(LOG_TAG, "ERROR param");
		}

		return slot == 2 ? smssimid2 : smssimid1;
	}

	/**
	 * Reads the SIM identifier of a conversation row: "sms" rows use the SMS column and all other
	 * transports the MMS column. A missing column or null transport ends in the catch and returns
	 * -1.
	 */
	@Override
	public int getConversationPhoneType(Cursor cursor) {
		try {
			int typeColumn = cursor.getColumnIndexOrThrow("transport_type");
			String transportType = cursor.getString(typeColumn);
			if (transportType.equals("sms")) {
				return getPhoneTypeByDb(cursor, 1);
			} else {
				return getPhoneTypeByDb(cursor, 2);
			}
		} catch (Exception e) {

		}
		return -1;
	}

	/**
	 * obj.equals compares against an autoboxed Integer, so only an Integer of the same value
	 * matches; a Long 2 returns 11 even when smssimid2 is 2. A null obj throws.
	 */
	@Override
	public int getSimCardType(Object obj) {
		if(obj.equals(smssimid1)){
    		return 1;
    	}else if(obj.equals(smssimid2)){
    		return 2; 
    	}else{
    		return 11;
    	} 
	}

	/**
	 * Builds an in-memory contact list from one SIM phonebook without touching the contacts
	 * provider; the cursor is closed here in every case.
	 */
	@Override
	public ContactList2 loadSimContactList(int simSlot) {
		Cursor mCursor = getSimContactCursor(simSlot);
		ContactList2 simClist;
		simClist = new ContactList2();
		
		if (mCursor != null) {
			try {
				// Synthetic negative ids keep SIM entries apart from real contacts: slot 1 counts
				// down from -1001 (-1001, -1002, …) and other slots from -1 (-1, -2, …).
				int initSimContactId = -1;
				if (simSlot == 1) {
					initSimContactId = -1001;
				} else {
					initSimContactId = -1;
				}
				int colName = mCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
				int colNumber = mCursor.getColumnIndex(CallLog.Calls.NUMBER);
				String name = "";
				String number = "";
				while (mCursor.moveToNext()) {
					name = mCursor.getString(colName);
					number = mCursor.getString(colNumber);
					ContactRecord2 contactRecord = new ContactRecord2();
					contactRecord.setContactId(initSimContactId);
					contactRecord.setRawContactId(initSimContactId);
					// A missing name gets a fixed placeholder, and spaces are stripped from real
					// names before the pinyin index is built from the displayed name.
					if (TextUtils.isEmpty(name)) {
						contactRecord.setDisplayName("\u672a\u547d\u540d");
					} else {
						contactRecord.setDisplayName(name.replace(" ", ""));
					}
					contactRecord.setIndex(PinyinIndex.build(contactRecord.getDisplayName()));
					ActivatableItem item = new ActivatableItem();
					item.setValue(number);
					contactRecord.addPhone(item);
					contactRecord.setPhoneNumber(number);

					contactRecord.setAccountType("ACCOUNT_SIM_CONTACT");
					contactRecord.setSimSlot(simSlot);
					simClist.add(contactRecord);
					initSimContactId--;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		closeCursor(mCursor);

		return simClist;
	}

	/**
	 * Null-safe; errors from close are only logged.
	 */
	@Override
	public void closeCursor(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Encodes the two presence flags: 21 only card one, 22 only card two, 23 both, 24 neither.
	 */
	@Override
	public int getCurrentSimStatus() {
		int currentSimState=24;
		boolean sim1State=getSimCardOneStatus(); 
		boolean sim2State=getSimCardTwoStatus();
		if(sim1State&&!sim2State) currentSimState=21;
		if(sim2State&&!sim1State) currentSimState=22;
		if(sim1State&&sim2State) currentSimState=23;
		return currentSimState;
	}

	/**
	 * Both constants are "sim_id", so slot 1 and slot 2 write the same column; any other slot
	 * writes nothing.
	 */
	@Override
	public void setSimCardForMsg(ContentValues contentValues, int simid, int simSlot) {
		if (simSlot == 1) {
			contentValues.put(SMS_SIM_TYPE, simid);
		} else if (simSlot == 2) {
			contentValues.put(MMS_SIM_TYPE, simid);
		}
	}

	/**
	 * getColumnIndexOrThrow raises IllegalArgumentException when the sim_id column is absent; a
	 * type other than 1 or 2 returns -1.
	 */
	@Override
	public int getPhoneTypeByDb(Cursor cursor, int ConuptType) {
		if (ConuptType == 1) {
			return cursor.getInt(cursor
					.getColumnIndexOrThrow(SMS_SIM_TYPE));
		} else if (ConuptType == 2) {
			return cursor.getInt(cursor
					.getColumnIndexOrThrow(MMS_SIM_TYPE));
		} else {
			return -1;
		}
	}

	/**
	 * Appends the two SIM column names, both "sim_id", so ["_id","body"] becomes
	 * ["_id","body","sim_id","sim_id"]. A null projection throws.
	 */
	@Override
	public String[] builderProject(String[] projection) {
		String[] temp = new String[projection.length + 2];
        System.arraycopy(projection, 0, temp, 0, projection.length);
        temp[projection.length] = SMS_SIM_TYPE;
        temp[projection.length + 1] = MMS_SIM_TYPE;
        return temp;
	}

	/**
	 * Checks whether the mobile data network of the card last chosen by sendMms is available.
	 * Identifier pair by model: 0/1 for one list, smssimid1/2 for another, and 4/2 otherwise.
	 */
	@Override
	public boolean checkNetWorker(Object obj) {
		NetworkInfo info = null;
	    ConnectivityManager connectivityManager;
		String normalLenovo[] = { "Lenovo A358t", "Lenovo A338t", "WP G9" };
		int normalLenovoSimId1 = 0;
		int normalLenovoSimId2 = 1;
		int normalSimId1 = 4;
		int normalSimId2 = 2;
		try {
			connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (Arrays.asList(normalLenovo).contains(model)||model.equals("VEION P3")||model.equals("AOLE T309")) {
				normalSimId1 = normalLenovoSimId1;
				normalSimId2 = normalLenovoSimId2;
			}
			else if (model.equals("HUAWEI G750-T01M") || model.equals("M5")|| model.equals("k95v1_2_dsda") || model.equals("AOLE T506")||model.equals("M7")
					||model.equals("GN128")||model.equals("S39h") || model.equals("GN708W") || model.equals("mt6582tdv1_phone")) {
				normalSimId1 = smssimid1;
				normalSimId2 = smssimid2;
			}
			// sim_card1 comes from sendMms; if it matches neither identifier no network is queried
			// and the result is false. When both identifiers are equal, the second check wins.
			Log.e("--------",sim_card1 + "-------------");
			// 11 and 12 are the per-SIM mobile network types
			if (sim_card1 == normalSimId1) {
				info = connectivityManager.getNetworkInfo(11);
			}
			if (sim_card1 == normalSimId2) {
				info = connectivityManager.getNetworkInfo(12);
			}
			if (info == null) {
				return false;
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// An IllegalArgumentException from getNetworkInfo leaves info null, so the result is
		// false.
		return info != null && info.isAvailable();

	}
	
	/**
	 * Turns on the MMS mobile feature for the card index in sim_card2 through a reflective
	 * per-card ConnectivityManager call, or through the inherited standard helper; the result is
	 * also kept in the static result field.
	 */
	@Override
	public int startUsingNetworkFeature(
		ConnectivityManager connectivityManager) {
		
		// By operator precedence the both-cards test (23) applies only to the first three models;
		// the other listed models always take the reflective path.
		if ((getCurrentSimStatus()==23&&(model.equals("AOLE T506")||model.equals( "K-Touch H1c") ||model.equals("S39h")))||model.equals("HUAWEI G750-T01M") || model.equals("M5") || model.equals("M7") || model.equals("GN128")  || model.equals("k95v1_2_dsda") || model.equals("mt6582tdv1_phone")||model.equals("TCL Y910T")||model.equals("GN708W")) {
			ConnectivityManager extracted = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			Log.e("err",sim_card2+"");
			result = (Integer) ReflectHelper.callDeclaredMethod(extracted, "startUsingNetworkFeatureGemini",
					new Class[] { int.class, String.class, int.class },
					new Object[] { ConnectivityManager.TYPE_MOBILE, "enableMMS", sim_card2 });
		} else {
			result = -1;
			if (connectivityManager != null) {
				result = ConnectivityManagerStartUsingNetworkFeature(connectivityManager, ConnectivityManager.TYPE_MOBILE, "enableMMS");
			}
		}
		return result;
	}
		
	/**
	 * Always uses the reflective per-card call on the system ConnectivityManager with the card
	 * index in sim_card2; the passed-in manager is not used.
	 */
	@Override
    public void stopUsingNetworkFeature(
			ConnectivityManager connectivityManager) {
		ConnectivityManager extracted = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			ReflectHelper.callDeclaredMethod(extracted, "stopUsingNetworkFeatureGemini",
					new Class[] { int.class, String.class, int.class },
					new Object[] { ConnectivityManager.TYPE_MOBILE, "enableMMS", sim_card2 });
    }
		
    /**
     * Writes privacy-space records back into the system call log, converting each record's state
     * into the device's SIM column. The try wraps the whole loop, so one failing insert stops all
     * later records.
     */
    @Override
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> callRecords){
        Logger2.error(TAG, "insertSystemCalls");
        Uri CALLS_URI= CallLog.Calls.CONTENT_URI;        
        try {
            
            for (int i = 0; i < callRecords.size(); i++) {
                
                ExtendedCallRecord tmpRecord = callRecords.get(i);                
                ContentValues contentValues = new ContentValues();
                contentValues.put(CallLog.Calls.NUMBER, tmpRecord.getContact().getNumber());
                contentValues.put(CallLog.Calls.DATE, tmpRecord.getDate());
                contentValues.put(CallLog.Calls.TYPE, tmpRecord.getCallType());
                contentValues.put(CallLog.Calls.DATE, tmpRecord.getDate());
                contentValues.put(CallLog.Calls.DURATION, tmpRecord.getDuration());
                contentValues.put(CallLog.Calls.CACHED_NAME, tmpRecord.getContact().getDisplayName());
                contentValues.put(CallLog.Calls.CACHED_NUMBER_LABEL, tmpRecord.getNumberLabel());
                contentValues.put(CallLog.Calls.CACHED_NUMBER_TYPE, tmpRecord.getNumberType());
                
                // State 1 means the first card; any other state, including an unset one, is
                // treated as the second.
                int simSlotId ; 
                if(model.equals("k95v1_2_dsda") || model.equals("mt6582tdv1_phone")){	
                	if(tmpRecord.getState() == 1){
                		simSlotId=getSimInfoById(0);
                	}else{
                		simSlotId=getSimInfoById(1);
                	}
                }
				else if(model.equals("TCL Y910T") || model.equals("S39h") || model.equals("GN708W"))
				{                			
					if(tmpRecord.getState() == 1){
						simSlotId=getIdBySlot(0);
					}else{
						simSlotId=getIdBySlot(1);
					}
				}				
                else{
                	if(tmpRecord.getState() == 1){
                		simSlotId=sim_slot_1;
                	}else{
                		simSlotId=sim_slot_2;
                	}
                }
				Log.e("err",simSlotId+"");
				// "simid" is the default column for every model; only one model switches to
				// "subscription" and stores plain 0 or 1 instead of the identifier computed above.
				String simColumnName="simid"; 
				if(model.equals("M5") || model.equals("M7") || model.equals("GN128")  || model.equals( "k95v1_2_dsda") || model.equals("S39h") || model.equals("TCL Y910T")|| model.equals("GN708W")|| model.equals("mt6582tdv1_phone")) {
					simColumnName="simid";
				} else if(model.equals("HUAWEI G750-T01M")) {
					simColumnName="subscription";
					simSlotId = tmpRecord.getState() == 1 ? 0 : 1;
				}
                contentValues.put(simColumnName, simSlotId);
                
                ctx.getContentResolver().insert(CALLS_URI, contentValues);                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each record into the app's own phone_intercept table, keeping the SIM state in
     * str_five. A null list is ignored; an exception propagates and leaves earlier rows inserted.
     */
    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> callRecords){
        if (callRecords == null) {
            return;
        }
        for (int i = 0; i < callRecords.size(); i++) {
            ExtendedCallRecord tmpExtendedRecord = callRecords.get(i);
            ContentValues sysValues = new ContentValues();
            sysValues.put("date",
                    tmpExtendedRecord.getDate());
            sysValues.put("duration",
                    tmpExtendedRecord.getDuration());
            sysValues.put("name",
                    tmpExtendedRecord.getContact().getDisplayName());
            sysValues.put("number",
                    tmpExtendedRecord.getContact().getNumber());
            sysValues.put("numberlabel",
                    tmpExtendedRecord.getNumberLabel());
            sysValues.put("numbertype",
                    tmpExtendedRecord.getNumberType());
            sysValues.put("raw_contact_id",
                    tmpExtendedRecord.getContact().getRawContactId());
            sysValues.put("type",
                    tmpExtendedRecord.getCallType());
            sysValues.put("raw_contact_id",
                    tmpExtendedRecord.getContact().getRawContactId());
            // type_five marks the record as carrying a SIM card in str_five
            sysValues.put("type_five",
                    1);
            sysValues.put("str_five",
            		tmpExtendedRecord.getState());

            // The database handle is fetched again for each record and each insert stands alone,
            // with no surrounding transaction.
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            db.insert("phone_intercept", null, sysValues);
        }

    }
}
