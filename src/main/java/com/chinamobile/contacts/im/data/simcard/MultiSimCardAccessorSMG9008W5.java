package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.feiliao.FeiliaoLogger;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class MultiSimCardAccessorSMG9008W5 extends MultiSimCardAccessor{
	private static final String LOG_TAG = "MultiSimCardAccessorSAMSUNG51";
	private static final String SMS_SIM_TYPE = "sim_slot";
	private static final String MMS_SIM_TYPE = "sim_slot";
	private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
	private boolean mSimSlot1State;
	private boolean mSimSlot2State;
	private Context mContext;
	private final static int SIM_SLOT_2 = 1;
	public static int sim_card1;
	/** Slot index (0 or 1) that the compose screen sends from. */
	public static int phoneSlot;

	private static ConnectivityManager connectivityManager;
	public int netWorkresult=0;
	private Network mNetwork;
	public boolean netWorkResult=false;
	private ConnectivityManager.NetworkCallback mNetworkCallback; 
	public static int defaultPhoneID = -1;
	
	public MultiSimCardAccessorSMG9008W5(Context context) {
		super(context);
		mContext = context;
		
		// 注册sim卡监听的广播
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
		
		mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
				.appendQueryParameter("simple", "true").build();
		
        reloadSimCardFilter();
	}
	
	@Override
	public boolean checkNetWorker(Object simcard) {
		
		try {
			NetworkInfo netInfo=null;
			if(sim_card1==0){
				
				 ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				   netInfo=cm.getNetworkInfo(11);
			}
			if(sim_card1==1){
				 ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				   netInfo=cm.getNetworkInfo(12);
			}
			if (netInfo == null) {
				return false;
			}
			return netInfo.isAvailable();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public boolean isDualModePhone() {
		return true;
	}
	
	@Override
	protected void simCardChangedCallback(Intent intent) {
		super.simCardChangedCallback(intent);
		// Both slots are re-read on every SIM broadcast, so the two flags always reflect the
		// latest state query.
		hascard(0);
		hascard(1);
	}
	private void hascard(int slot) {
		int state = 0;
	    	try {
	    		Class[] parameter = { int.class };
	    		Object[] obj = { slot };
				Object obj1 = ReflectHelper.callStaticMethod(
						TelephonyManager.class, "getDefault",
						new Class[] {}, new Object[] {});
				state = (Integer) ReflectHelper.callDeclaredMethod(obj1,
						"getSimState", parameter, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        // A reflection failure leaves state 0, which is not SIM_STATE_READY, so the slot is
	        // recorded as absent.
	        boolean isReady = state == TelephonyManager.SIM_STATE_READY;
	        if(isReady){
	        	if (slot == 0) {
					mSimSlot1State = true;
				}
				if (slot == 1) {
					mSimSlot2State = true;
				}
	        }else{
	        	if (slot == 0) {
					mSimSlot1State = false;
				}
				if (slot == 1) {
					mSimSlot2State = false;
				}
	        }
		}
	
    @Override
    public String[] builderProject(String[] proj){
    	//定义一容量大二的数组，将原有数组数值COPY进来，最后加入想要的数据
    	String[] projection = new String[proj.length + 2];
		System.arraycopy(proj, 0, projection, 0, proj.length );
		projection[proj.length]=SMS_SIM_TYPE;  
		projection[proj.length + 1]=MMS_SIM_TYPE; 
		return projection;
    }
    
	@Override
	public int getPhoneTypeByDb(Cursor cursor,int type) {
		// A type of 1 reads the SMS column and 2 reads the MMS column. Any other type returns -1.
		// A missing column throws.
		if(type==1){
			return cursor.getInt(cursor
					.getColumnIndexOrThrow(SMS_SIM_TYPE));
			
		}else if(type==2){
			return cursor.getInt(cursor
					.getColumnIndexOrThrow(MMS_SIM_TYPE));
		}
		return -1;
	}
	
	@Override
	public int getSimCardType(Object obj) {
		// Slot 0 maps to 1 and slot 1 maps to 2. Any other value keeps 11. obj must not be null.
		int simCardType = 11;
		if (obj.equals(0)) {
			simCardType = 1;
		} else if (obj.equals(1)) {
			simCardType = 2;
		}
		return simCardType;
	};
	@Override
	public int getPhoneTypeBySlot(int slot) {
		int phoneType = TelephonyManager.PHONE_TYPE_NONE;
		if (slot == 1 || slot == 2) {
		} else {
			Logger2.error(LOG_TAG, "ERROR param");
		}
		// Only slot 2 reports GSM. Slot 1 and invalid slots report PHONE_TYPE_NONE.
		if (slot == 2) {
			phoneType = TelephonyManager.PHONE_TYPE_GSM;
		}
		return phoneType;
	}
	
	
	@Override
	public int getConversationPhoneType(Cursor cursor) {
		// 如果cursor value 为null 则返回为-1；
		try {
			if (cursor.getString(cursor.getColumnIndexOrThrow("transport_type"))
					.equals("sms")) {
				return getPhoneTypeByDb(cursor,1);
			} else {
				return getPhoneTypeByDb(cursor,2);
			}
		} catch (Exception e) {
			return -1;
		}
	}
	
	@Override
	public void placeCallEx(String number, int simCard) {
		if (TextUtils.isEmpty(number)) {
			Logger2.error(LOG_TAG, "ERROR PARAM");
			return;
		}
		// A call is refused only when the requested card is not ready. A simCard value other than
		// 1 or 2 skips this check.
		if(simCard == 1 && !getSimCardOneStatus()){
			Logger2.error(LOG_TAG,"ERROR SIM SLOT TYPE, "+"SIM_CARD_ONE state = "+getSimCardOneStatus());
			return;
		}else if(simCard == 2 && !getSimCardTwoStatus()){
			Logger2.error(LOG_TAG,"ERROR SIM SLOT TYPE, "+"SIM_CARD_TWO state = "+getSimCardTwoStatus());
			return;
		}
		if (Build.BRAND.equalsIgnoreCase("samsung")) {// 三星新版knox模式下
			int uid = android.os.Process.myUid();
			// Only on Samsung devices: a uid of eight or more digits triggers a warning toast. The
			// call is still placed.
			if (("" + uid).length() >= 8) {
				BaseToast.makeText(
						mContext,
						"Knox模式下可能不能正常使用电话功能", Toast.LENGTH_LONG).show();
			}
		}
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
				number, null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The caller passes 1 or 2, and the dialer extra takes a 0-based slot.
		intent.putExtra("simSlot", simCard - 1);
		mContext.startActivity(intent);
	}

	@Override
	public void destroy() {

	}

	@Override
	public int getCurrentSimStatus() {
		boolean sim1 = getSimCardOneStatus();
		boolean sim2 = getSimCardTwoStatus();
		// Result codes: 21 means only card one is ready, 22 only card two, 23 both, and 24
		// neither.
		int result = 24;
		if(sim1&&!sim2){
			result=21;
		}else if(sim2&&!sim1){
			result=22;
		}else if(sim1&&sim2){
			result=23;
		}
		return result;
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public List<?> loadCallLogs(int fromIndex, int indexCount) {
		long startTime=SystemClock.uptimeMillis();
		HashMap<Integer, Integer> interceptList = PhoneInterceptDBManager
				.getInterceptMapWithCallID();
		Cursor logsCursor = null;
		HashMap<String, Integer> weightMap = MultiSimCardAccessor.weightMap;
		// The static map shared through MultiSimCardAccessor is cleared on each load. It therefore
		// reflects only the rows read in this pass.
		weightMap.clear();
		
		int newCount = 0;
		HashMap<String, CallRecord> callMap = new HashMap<String, CallRecord>();
		try {
			logsCursor = ctx.getContentResolver().query(
					Uri.parse("content://logs/call"), null, null, null,
					"date DESC");
			if (logsCursor != null && logsCursor.moveToFirst()) {

				int numberIndex = logsCursor.getColumnIndex("number");
				int dateIndex = logsCursor.getColumnIndex("date");
				int durationIndex = logsCursor.getColumnIndex("duration");
				int logTypeIndex = logsCursor.getColumnIndex("type");
				int numberTypeIndex = logsCursor.getColumnIndex("numbertype");
				int numberLabelIndex = logsCursor.getColumnIndex("numberlabel");

				int contentIndex = logsCursor.getColumnIndex("m_content");
				String content = null;
				String mSubject = null;
				do {
					if (contentIndex != -1) {
						content = logsCursor.getString(contentIndex);// 判断为彩信
						mSubject = logsCursor.getString(logsCursor
								.getColumnIndex("m_subject"));
					}
					// Rows that carry MMS content or a subject are skipped. They still count
					// toward neither newCount nor weights. Once one such row is seen, content and
					// mSubject keep their values until the next row overwrites them.
					if(content!=null||mSubject!=null){
						continue;
					}
					String phoneNumber = logsCursor.getString(numberIndex);
					String numberKey = CallLogQueryUtil
							.getMinMatchNumber(phoneNumber);
					int type = logsCursor.getInt(logTypeIndex);
					// Calls are grouped by normalized number key. Only the newest row, since the
					// cursor is sorted by date DESC, builds the record, and older rows only raise
					// its count.
					if (!callMap.containsKey(numberKey)) {

						ExtendedCallRecord record = new ExtendedCallRecord();
						record.setSystemCallType(type);
						String string = logsCursor
								.getString(numberIndex);
						record.setNumber(string);
						record.setNumberLabel(logsCursor
								.getString(numberLabelIndex));
						record.setNumberType(logsCursor
								.getInt(numberTypeIndex));
						record.setDate(logsCursor.getLong(dateIndex));
						record.setDuration(logsCursor.getLong(durationIndex));

						Integer intercepByCallID = null;
						int subId=	logsCursor.getInt( logsCursor.getColumnIndex("sim_id"));
						FeiliaoLogger.logInfo("loadCallLogs", "subId: "+subId);
						// The provider's sim_id column counts slots from 0. The record state uses
						// 1 and 2, so sim_id 1 becomes state 2 and every other value becomes state
						// 1.
						int	iSubId= subId==1?2:1;
						record.setState(iSubId);
						if (interceptList != null) {
							intercepByCallID = interceptList
									.get(logsCursor
											.getInt(logsCursor
													.getColumnIndex("_id")));
						}
						// If an incoming, missed or rejected call has an intercept entry for its
						// _id, it is shown as type 105. Intercepted outgoing calls keep their
						// system type.
						if (null != intercepByCallID) {
							if (type == CallLog.Calls.INCOMING_TYPE
									|| type == CallLog.Calls.MISSED_TYPE
									|| type == CallLog.Calls.REJECTED_TYPE) {
								// 标记为被拦截的来电
								record.setCallType(105);
							} else {
								// 此时类型为打出或者打出没拨通
								record.setCallType(type);
							}
						} else {
							record.setCallType(type);
						}
						callMap.put(numberKey, record);
						newCount++;
					} else {
						CallRecord record = callMap.get(numberKey);
						record.setCount();
					}
					// weightMap is keyed by the raw number, not the numberKey. An outgoing call
					// adds 2 and any other type adds 1. For example, two incoming calls plus one
					// outgoing call give a weight of 4.
					if(phoneNumber!=null){
						if (!weightMap.containsKey(phoneNumber)) {
							switch (type) {
							case CallLog.Calls.INCOMING_TYPE:
								weightMap.put(phoneNumber, 1);
								break;
							case CallLog.Calls.OUTGOING_TYPE:
								weightMap.put(phoneNumber, 2);
								break;
							case CallLog.Calls.MISSED_TYPE:
								weightMap.put(phoneNumber, 1);
								break;
							default:
								weightMap.put(phoneNumber, 1);
								break;
							}
						} else {
							Integer _weight = 0;
							if (weightMap != null) {
								_weight = weightMap.get(phoneNumber);
								if (null == _weight) {
									_weight = 0;
								}
							}
	
							switch (type) {
							case CallLog.Calls.INCOMING_TYPE:
								_weight++;
								weightMap.put(phoneNumber, _weight);
								break;
							case CallLog.Calls.OUTGOING_TYPE:
								_weight = _weight + 2;
								weightMap.put(phoneNumber, _weight);
								break;
							case CallLog.Calls.MISSED_TYPE:
								_weight++;
								weightMap.put(phoneNumber, _weight);
								break;
							default:
								_weight++;
								weightMap.put(phoneNumber, _weight);
								break;
							}
						}
					
					}
				} while (((indexCount < 0) || (newCount < indexCount))
						&& logsCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (logsCursor != null) {
				logsCursor.close();
				logsCursor = null;
			}
		}
		List<?> callLogList = new ArrayList<Object>(callMap.values());
		callMap.clear();
		// The map's order is arbitrary, so the merged records are ordered by callLogComparator
		// before they are returned.
		Collections.sort((List<CallRecord>) callLogList, callLogComparator);
		long endTime=SystemClock.uptimeMillis();
		long time = endTime-startTime;
		Logger2.error(null, "loadCalls:size="+callLogList.size()+",durationMillis:"+time+"/ms");
		return callLogList;
	}


	@Override
	protected Cursor getSimContactCursor(int simcard) {
		Uri simUri= Uri.parse("content://icc/adn");
		if(2==simcard){
			int subid = 0;
			Class<?> multiSimManager;
			Object obj = null;
			try {
				multiSimManager = Class
						.forName("com.samsung.android.telephony.MultiSimManager");
				Field simSlot = multiSimManager.getField("SIMSLOT2");
				int simslot2 = ((Integer) simSlot.get(multiSimManager))
						.intValue();
				Class<?> subscriptionManager = Class
						.forName("android.telephony.SubscriptionManager");
				Class<?>[] paramClass = { int.class };
				Object[] parameter = { simslot2 };
				obj = ReflectHelper.callStaticMethod(subscriptionManager,
						"getSubId", paramClass, parameter);
				// The reflective getSubId result is an int array, or a long array on Android 5.0. A
				// lookup failure leaves obj null and subid 0, and then the icc2 provider is used
				// instead of the per-subscription URI.
				subid = obj instanceof long[] ? (int) ((long[]) obj)[0] : ((int[]) obj)[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (obj == null) {
				Logger2.error("aaaaaa", "importSimContacts subid == null");
				simUri= Uri.parse("content://icc2/adn");
			} else {
				simUri = Uri.parse("content://icc/adn/subId/" + subid);
			}
		}
		
		
		Cursor simCursor = null;
		if (simcard == 1) {
			simCursor = ctx.getContentResolver().query(simUri,
					null, "index='8'", null, null);
		} else if (simcard == 2) {
			simCursor = ctx.getContentResolver().query(simUri,
					null, "index!='8'", null, null);
		}else{
			simCursor = ctx.getContentResolver().query(simUri,
					null, null, null, null);
		}
		return simCursor;
	}

	@Override
	public List<?> loadCallLogsByNumber(int limit, String number) {
		 long s1 = SystemClock.uptimeMillis();
		List<CallRecord> list = null;
		
		try {
			HashMap<Integer, Integer> interceptList = PhoneInterceptDBManager.getInterceptMapWithCallID();
			String[] columns = new String[] {"numberlabel","suggest_text_1","suggest_text_2","number","type","date","numbertype","name","new","duration","sim_id","_id"};
			ArrayList<ArrayList<Object>> content =
				CallLogQueryUtil.query(mContext.getContentResolver(), Uri.parse("content://logs/call"), null, "number,?)", new String[]{number}, "date DESC", number, "number", columns, new int[]{0,0,0,0,1,2,1,0,5,2,1,1});
			if(content != null && content.size()>0){
				list = new ArrayList<CallRecord>();
				for(ArrayList<Object> _call : content){
					
					ExtendedCallRecord record = new ExtendedCallRecord();
					record.setCallerId((Integer)(_call.get(11)));
					record.setNumber((String)_call.get(3));
					record.setNumberLabel((String)_call.get(0));
					record.setNumberType((Integer)_call.get(6));
					record.setDate((Long)_call.get(5));
					int type =(Integer)_call.get(4);
					record.setSystemCallType(type);
					int simslot=	 (Integer)_call.get(10);
					// This uses the same slot-to-state mapping as loadCallLogs: slot 1 gives state
					// 2, and anything else gives state 1.
					if(simslot==1){
						record.setState(2);
					}else{
						record.setState(1);
					}
					
					Integer intercepByCallID = null;
					if(interceptList != null){
						intercepByCallID = interceptList.get(_call.get(11));
					}
					if (null != intercepByCallID) {
						if (type == CallLog.Calls.INCOMING_TYPE || type == CallLog.Calls.MISSED_TYPE || type == CallLog.Calls.REJECTED_TYPE) {
							// 标记为被拦截的来电
						    record.setCallType(105);
						} else {
							// 此时类型为打出或者打出没拨通
						    record.setCallType(type);
						}
					} else {
						record.setCallType(type);
					}
					record.setDuration((Long)_call.get(9));	
					list.add(record);
				}
				
			}
		} catch (Exception e) {
			Logger2.error(TAG, e.toString());
		}
		return list;
	}
	
	@Override
	public List<?> loadCallLogsAll() {
		return null;
	}
	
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

	@Override
	public ContactList2 loadSimContactList(int simCard) {
		long simID = -1;
		Cursor simCursor = getSimContactCursor(simCard);
		ContactList2 simList = new ContactList2();
		ContactRecord2 record = null;
		try {
			if (simCursor != null) {
				// SIM contacts get negative ids that never overlap real contacts. Card one counts
				// down from -1001, and other cards count down from -1, one step per row.
				if (simCard == 1) {
					simID = -1001;
				} else {
					simID = -1;
				}
				int nameIndex = simCursor.getColumnIndex("name");
				int numberIndex = simCursor.getColumnIndex("number");
				while (simCursor.moveToNext()) {
					String name = simCursor.getString(nameIndex);
					String number = simCursor.getString(numberIndex);
					record = new ContactRecord2();
					record.setContactId(simID);
					record.setRawContactId(simID);
					// An empty name is shown as the placeholder "未命名". Spaces are removed from
					// other names before the pinyin index is built.
					if (TextUtils.isEmpty(name)) {
						record.setDisplayName("未命名");
					} else {
						record.setDisplayName(name.replace(" ", ""));
					}
					record.setIndex(PinyinIndex.build(record.getDisplayName()));
					ActivatableItem activatableItem = new ActivatableItem();
					activatableItem.setValue(number);
					record.setExtra(activatableItem);
					record.setPhoneNumber(number);
					record.setAccountType("ACCOUNT_SIM_CONTACT");
					record.setSimSlot(simCard);
					simList.add(record);
					--simID;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(simCursor);
		}

		return simList;
	}
	
	@Override
	public void setSimCardForMsg(ContentValues values, int simcard,int table) {
		// When only one card is ready, it overrides the requested slot. Status 22 (only card two)
		// forces slot 1, and status 21 (only card one) forces slot 0. The slot values here are
		// 0-based.
		if(getCurrentSimStatus()== 22){
			simcard=1;
		}else if(getCurrentSimStatus() == 21){
			simcard=0;
		}
		String imsi=getsimimsi(simcard);
		if(table==1){
			values.put(SMS_SIM_TYPE, simcard);
			values.put("sim_imsi", imsi);
		}else if(table==2){
			values.put(MMS_SIM_TYPE, simcard);
			values.put("sub_id", getSubId(simcard));
			values.put("sim_imsi", imsi);
		}
		
	}
	@Override
	public void sendMms(SendReq sendReq,int simcard) {
		// The chosen card is remembered only when both are ready. newRequest() later reads
		// sim_card1 to pick the MMS subscription.
		if (getCurrentSimStatus() == 23) {
				sim_card1=simcard;
		}
	}
	/**
	 * 取卡序号：
	 * 1   SIM卡1      
	 * 2   SIM卡2  
	 */
	@Override
	public void importSimContacts(int type) {
		
		Uri simUri= Uri.parse("content://icc/adn");
		if(2==type){
			int subid = 0;
			Class<?> multiSimManager;
			Object obj = null;
			try {
				multiSimManager = Class
						.forName("com.samsung.android.telephony.MultiSimManager");
				Field simSlot = multiSimManager.getField("SIMSLOT2");
				int simslot2 = ((Integer) simSlot.get(multiSimManager))
						.intValue();
				Class<?> subscriptionManager = Class
						.forName("android.telephony.SubscriptionManager");
				Class<?>[] paramClass = { int.class };
				Object[] parameter = { simslot2 };
				obj = ReflectHelper.callStaticMethod(subscriptionManager,
						"getSubId", paramClass, parameter);
				subid = obj instanceof long[] ? (int) ((long[]) obj)[0] : ((int[]) obj)[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (obj == null) {
				Logger2.error("aaaaaa", "importSimContacts subid == null");
			} else {
				simUri = Uri.parse("content://icc/adn/subId/" + subid);
				
			}
		}
		Cursor cursor = ctx.getContentResolver().query(simUri,
				null, null, null, null);
	
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			int columnIndexForName = cursor.getColumnIndex("name");
			int columnIndexForNumber = cursor.getColumnIndex("number");
			do {
				try {
					String name = cursor.getString(columnIndexForName);
					String number = cursor.getString(columnIndexForNumber);
					
					actuallyImportOneSimContact(ctx.getContentResolver(),
							name, number);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} while (cursor.moveToNext());
			closeCursor(cursor);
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
	boolean isCalling() {
		boolean isCalling = false;
		try {
			Class<?> phoneClass = Class
					.forName("com.android.internal.telephony.CallManager");
			Object obje = ReflectHelper.callStaticMethod(phoneClass,
					"getInstance", new Class[] {}, new Object[] {});
			String prop = ReflectHelper.callDeclaredMethod(obje,
					"getState", new Class[] {}, new Object[] {}).toString();
			isCalling = prop.equals("IDLE");
			if (phoneClass == null) {
				isCalling = false;
			} else {
				isCalling = !isCalling;
			}
			return isCalling;
		} catch (Exception e) {
			e.printStackTrace();
			return isCalling;
		}
	}
	
	@Override
	public int getSimidByUri(Uri uri) {
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// If the query returns no rows, the previously cached _simid is returned unchanged.
			_simid = cursor.getInt(cursor.getColumnIndex("sub_id"));
		}
		return _simid;
	}
	
	@Override
	public void updateMmsComplete(Uri uri, int subId) {
		ContentValues values = new ContentValues();
		values.put(MMS_SIM_TYPE, getSlotId(subId));
		values.put("sub_id", subId);
		mContext.getContentResolver().update(uri, values, null, null);
	}
	
	@Override
	public void updateMms(Intent intent, Uri uri) {
		ContentValues values = new ContentValues(2);
		if (intent == null) {
			return;
		}
		try {
			Bundle bouds = intent.getExtras();
			if (bouds == null) {
				return;
			}
			int slot = bouds.getInt("slot", -1);
			// The slot from the intent also becomes sim_card1. A missing "slot" extra stores -1.
			sim_card1 = slot;
			values.put(MMS_SIM_TYPE, slot);
			values.put("sub_id", getSubId(slot));
			mContext.getContentResolver().update(uri, values, null, null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void sendSms(String destinationAddress, ArrayList<String> parts,
			String scAddress, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents,int simcard) {
				// The per-subscription SmsManager is only needed when both cards are present. With
				// a single card or none, the default manager sends.
				if (getCurrentSimStatus() == 23) {
					sendSms51( destinationAddress,  parts,
							 scAddress, sentIntents,
							 deliveryIntents, simcard);
				}else{
					SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents,deliveryIntents);
				}
				
	}
	
	private void sendSms51(String destinationAddress, ArrayList<String> parts,
			String scAddress, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents,int simcard) {
		
		try {
			int subId=(int)getSubId(simcard);
			Class<?> c = Class.forName("android.telephony.SmsManager");  
			Method method=c.getMethod("getSmsManagerForSubscriptionId", int.class);
			method.setAccessible(true);
			SmsManager smsManager =(SmsManager)method.invoke(c, subId);   
			method = c.getMethod("sendMultipartTextMessage", String.class,String.class,ArrayList.class,ArrayList.class,ArrayList.class);
			method.setAccessible(true);
			 method.invoke(smsManager, destinationAddress,
						 scAddress, parts, sentIntents,
						 deliveryIntents); 
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}  
	}
	
	public long getSubId(int simCard) {
		long subId = 0;
		try {
			Class<?> c = Class.forName("android.telephony.SubscriptionManager");  
			Method method=c.getMethod("getSubId", int.class);
			method.setAccessible(true);  
			// Here the same getSubId result is read as an int array. If it is null or empty, or
			// reflection fails, 0 is returned, so callers cannot tell a failure apart from
			// subscription 0.
			int[] subIdarray = (int[])method.invoke(c, simCard);
			if(subIdarray!=null && subIdarray.length > 0){
				subId= subIdarray[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  
		return subId;
	}
	@Override
	public int getSlotId(int simCard) {
		int subId = 0;
		try {
			Class<?> c = Class.forName("android.telephony.SubscriptionManager");  
			Method method=c.getMethod("getSlotId", int.class);
			method.setAccessible(true);  
			// Any reflection failure returns 0, the first slot.
			subId = (Integer)method.invoke(c, simCard);
		} catch (Exception e) {
			e.printStackTrace();
		}  
		return subId;
	}
	
	public static int simslot; 
	@Override
	public void insertPhoneTypeForSms(Intent intent, SmsMessage sms,
			ContentValues values) {
		Bundle bouds = intent.getExtras();
		// The static simslot persists between calls. If the intent has no "slot" extra, the
		// previous message's slot is written again. This method also expects intent extras to be
		// present.
		for (String key : bouds.keySet()) {
			if (key.equals("slot")) {
				simslot = bouds.getInt(key);
				break;
			}
		}
		values.put(SMS_SIM_TYPE, simslot);
	}
	
	@Override
	public Uri getUriMms(PduPersister pdu, Intent intent,GenericPdu iSendReq, Context context) {
		
					Bundle bouds = intent.getExtras();
					int sendState=0;
					// sendState defaults to 0 when the intent has no "slot" extra.
					for (String key : bouds.keySet()) {
						if (key.equals("slot")) {
							sendState = bouds.getInt(key);
							break;
						}
					}
					
		 	Object[] arg =new Object[6];
			arg[0]=iSendReq;
			arg[1]=sendState;
			arg[2]=MmsUris.EmailAddressUtils.InboxUri.CONTENT_URI;
			arg[3]=true;
			arg[4]=false;
			arg[5]=null;
		
			try {
				// The six-argument persist is looked up by reflection. Any lookup or invocation
				// failure makes this method return null.
				Method method = PduPersister.class.getDeclaredMethod("persist",GenericPdu.class,int.class,Uri.class,boolean.class,boolean.class,HashMap.class);
				method.setAccessible(true);
				Uri simID = (Uri)method.invoke(pdu, arg);
				return simID;
			} catch (Exception e) {
				e.printStackTrace();
			}  
		return null;
	}
	private String getsimimsi(int simcard) {
		Class<?> c;
		String deviceId = null;
		try {
			c = Class.forName("com.samsung.android.telephony.MultiSimManager");
			Class<?>[] paramClass = { int.class };
			Object[] parameter = { simcard };
           
			Object obj = ReflectHelper.callStaticMethod(c,
					"getSubscriberId", paramClass, parameter);
			deviceId=String.valueOf(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}
	
	
	
	/**
	 * Synchronized so that concurrent callers share a single NetworkCallback and request instead
	 * of each registering their own.
	 */
	@Override
	public synchronized int newRequest() {
		connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
		// A callback is created and registered only when none is held. Repeated calls while a
		// request is live just wait for mNetwork.
		if(mNetworkCallback == null){
			mNetworkCallback = new ConnectivityManager.NetworkCallback() {  
		          
	            @Override  
	            public void onAvailable( Network network) {
	            	super.onAvailable(network);
	                mNetwork = network;  
	                int i=0;
	                do
	                {
	                	i++;
						// This binds the whole process, not one socket, to the requested network.
						// releaseRequest() undoes it by passing null. The loop makes up to 20
						// attempts and stops at the first success.
						netWorkResult = ConnectivityManager.setProcessDefaultNetwork(mNetwork);
						
						if(netWorkResult){
							break;
						}
						newRequest();
						
					}
					while (i<20);
	            	
	            	// netWorkresult is the value newRequest() returns: 0 means the process was
	            	// bound to the network, and 1 means every attempt failed.
	            	if(netWorkResult){
						netWorkresult=0;
					}else{
						netWorkresult=1;
					}
	            }  
	  
	            @Override  
	            public void onLost(Network network) {  
	                super.onLost(network);  
	  
	                // On loss the callback is unregistered and both fields are cleared. The next
	                // newRequest() therefore builds a fresh callback and request instead of
	                // reusing a dead one.
	                mNetwork = network;  
	                Logger2.warn("su", "onLost--->mNetwork-->" + mNetwork);
	                releaseRequest();
	                resetLocked();
	            }  
	        };  
	        
	  
	        try {
	        	  NetworkRequest.Builder builder = new NetworkRequest.Builder();
	        	    // The request asks for a cellular network with the MMS capability. It is tied
	        	    // to the subscription of sim_card1, so sim_card1 must hold the intended slot
	        	    // before this call; sendMms() and updateMms() set it.
	        	    builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).addCapability(NetworkCapabilities.NET_CAPABILITY_MMS).setNetworkSpecifier(Long.toString(getSubId(sim_card1)));
	        	    NetworkRequest networkRequest = builder.build();
					  Log.d("su", "NetworkCallbackListener.networkRequest========="
								+ networkRequest.toString());
					  connectivityManager.requestNetwork(networkRequest,mNetworkCallback);
	        		
	            }catch (Exception e) {
					e.printStackTrace();
					resetLocked();
					netWorkresult = 1;
					return netWorkresult;
				}
		}
		// Blocks the caller until a network callback has set mNetwork. There is no timeout: if no
		// network ever becomes available, this loop polls every two seconds indefinitely, so it
		// must never run on the main thread.
		while(mNetwork == null){
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}	
		return netWorkresult;
	}

	private void resetLocked() {

		mNetworkCallback = null;
		mNetwork = null;
	}
	
	@Override
	public void releaseRequest() {
		Logger2.error("su", "releaseRequest---->mNetworkCallback-->" + mNetworkCallback);
		// unregisterNetworkCallback is only called for a callback that is still held.
		// resetLocked() nulls the field afterwards, so a second release does not unregister twice.
		if(mNetworkCallback != null){
			connectivityManager.unregisterNetworkCallback(mNetworkCallback);
		}
        ConnectivityManager.setProcessDefaultNetwork(null);
        resetLocked();
	}



	@Override
	public void privacySpaceCallLogRecoveryToSys(
			ArrayList<ExtendedCallRecord> calllogsFromMeaage) {
		Logger2.error(TAG, "insertSystemCalls");
        Uri uri = CallLog.Calls.CONTENT_URI;
        ContentValues values =null;
        try
        {
			 // A failure on one record stops the insertion of all later records.
			 for( int i=0 ;i < calllogsFromMeaage.size() ;i ++){
					 ExtendedCallRecord record=calllogsFromMeaage.get(i);
		        	values = new ContentValues();
					values.put("number", record.getContact().getNumber());
					values.put("date", record.getDate());
					values.put("type", record.getCallType());
					values.put("date", record.getDate());
					values.put("duration",record.getDuration());
					values.put("name", record.getContact().getDisplayName());
					values.put("numberlabel", record.getNumberLabel());
					values.put("numbertype", record.getNumberType());
					// This is the reverse of the mapping in loadCallLogs: state 1 is written as
					// sim_id 0 and any other state as 1.
					int  iSubId=record.getState()==1?0:1;
					
					values.put("sim_id", iSubId);
					ctx.getContentResolver().insert(uri, values);
			}
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
	}

	@Override
	public void insertPrivacySpaceCalllog(
			ArrayList<ExtendedCallRecord> calllogsFromMeaage) {
		if(calllogsFromMeaage==null){
			return;
		}
		ExtendedCallRecord record;
		for(int i =0; i< calllogsFromMeaage.size();i++){
			ContentValues values = new ContentValues();
			record = calllogsFromMeaage.get(i);
			values.put("date", record.getDate());
			values.put("duration", record.getDuration());
			values.put("name", record.getContact().getDisplayName());
			values.put("number", record.getContact().getNumber());
			values.put("numberlabel", record.getNumberLabel());
			values.put("numbertype", record.getNumberType());
			
			values.put("raw_contact_id", record.getContact().getRawContactId());
			values.put("type", record.getCallType());
			values.put("raw_contact_id", record.getContact().getRawContactId());
			// type_five marks the row, and str_five stores the record's SIM state of 1 or 2.
			values.put("type_five", 1);
			values.put("str_five", record.getState());
			
			SQLiteDatabase db = DatabaseHelper.getDatabase();
			if( db instanceof SQLiteDatabase){
				NBSSQLiteInstrumentation.insert(db, "phone_intercept", null, values);
			}else {
			db.insert("phone_intercept", null,
					values);
			}
		}
		
	}



	
	
	
}
