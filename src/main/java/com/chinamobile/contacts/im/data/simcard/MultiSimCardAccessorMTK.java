/*
 * Implements the dual-SIM accessor for one phone platform. It reads and writes per-card data
 * through content providers, and reaches hidden telephony APIs by reflection where the public API
 * has no card choice. SIM change broadcasts reach simCardChangedCallback, which refreshes the two
 * slot-ready flags and the static slot-to-card-id cache Simidbyslod1 and Simidbyslod2. Most other
 * methods use that cache and string checks on the device model to translate between slot indexes,
 * card ids and the sim column stored in call log, SMS and MMS rows. The MMS path shares state
 * across calls: sendMms, getSimidByUri or updateMms store a card in Simid or simCard, and
 * startUsingNetworkFeature and stopUsingNetworkFeature later read it.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.SendReq;
import com.mediatek.telephony.TelephonyManagerEx;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 
 * MTK双卡双系统访问接口
 */
@NBSInstrumented
public class MultiSimCardAccessorMTK extends MultiSimCardAccessor {
    private static final String LOG_TAG = "MultiSimCardAccessorMTK";
    private static final String MMS_SIM_TYPE = "sim_id";
    /**
     * Both SIM state actions are added to the inherited filter in the constructor, so a change
     * reported under either action name is covered by the same filter.
     */
    private static final String SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String SIM_STATE_EX = "com.zte.intent.action.SIM_STATE_CHANGED_EXT";
    private static final String SMS_SIM_TYPE = "sim_id";
    /**
     * Static and shared by every instance. It holds the last value computed by
     * startUsingNetworkFeature, and that method returns it as is on a path that assigns nothing,
     * such as a single-card status with a null ConnectivityManager.
     */
    public static int result;
    
    /**
     * Context kept by this class for provider queries, reflection calls and starting activities.
     * Some methods use the inherited ctx instead.
     */
    private Context mContext;
    
    /**
     * Slot-ready flags for slot index 0 and slot index 1. Only hascard writes them in this class,
     * and they start false, so getCurrentSimStatus reports 24 until the first SIM change has been
     * handled.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;

    /**
     * Written by setPhoneTypeForSms. Depending on the model it holds either the raw slot index
     * from the intent or the card id looked up for that slot.
     */
    public static int simslot1; // 接收短信时的卡槽信息
    /**
     * Filled by hascard from getIdBySlot(0) and compared with the card column of call log rows. It
     * is static, so every instance sees the value written by the last refresh.
     */
    public static int Simidbyslod1; // 槽口为1的卡id

    /**
     * Filled by hascard from getIdBySlot(1). It is -1 when that lookup failed or found no card
     * info.
     */
    public static int Simidbyslod2; // 槽口为2的卡id

    /**
     * 发彩信时确定用哪个卡发送
     */
    public static int simCard;
	/**
	 * Evaluated once per instance, after the superclass constructor returns. Most model checks
	 * compare with this cached string, although a few read Build.MODEL or call getModel() again.
	 */
	String model = getModel();

    public MultiSimCardAccessorMTK(Context ctx) {
        super(ctx);
        
        // Stored separately from the inherited ctx, because the reflection helpers and activity
        // starts below all read mContext.
        mContext = ctx;
        
        // Both actions are added before reloadSimCardFilter runs below, so the filter it reloads
        // already holds them.
        filter.addAction(SIM_STATE);
        filter.addAction(SIM_STATE_EX);
        
        // Thread listing URI with the query parameter simple=true appended. It is built once here
        // and reused through the inherited field.
        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
                .appendQueryParameter("simple", "true").build();
        
        reloadSimCardFilter();
    }

    /**
     * Picks the SIM phonebook URI by slot: 1 gives the adn1 provider, 2 gives adn2, and any other
     * value, such as 0, falls back to the plain adn URI.
     */
    @Override
    protected Cursor getSimContactCursor(int simType) {
        Uri firstSimUri = null;
        switch (simType) {
            case 1:
                firstSimUri = Uri.parse("content://icc/adn" + 1);
                break;

            case 2:
                firstSimUri = Uri.parse("content://icc/adn" + 2);
                break;
            default:
                firstSimUri = Uri.parse("content://icc/adn");
                break;

        }

        // The cursor is returned open. loadSimContactList closes it through closeCursor, and any
        // other caller must close it too.
        Cursor cursor = ctx.getContentResolver().query(firstSimUri, null,
                null, null, null);
        return cursor;
    }

    /**
     * Imports every contact of the chosen card, one row at a time, by passing the name and number
     * of each row to actuallyImportOneSimContact. The slot-to-URI mapping is the same as in
     * getSimContactCursor.
     */
    @Override
    public void importSimContacts(int simType) {
        Uri firstSimUri = null;
        switch (simType) {
            case 1:
                firstSimUri = Uri.parse("content://icc/adn1");
                break;

            case 2:
                firstSimUri = Uri.parse("content://icc/adn2");
                break;
            default:
                firstSimUri = Uri.parse("content://icc/adn");
                break;

        }
        Cursor cursor = ctx.getContentResolver().query(firstSimUri, null,
                null, null, null);
        List<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // A null cursor or an empty phonebook imports nothing. The cursor is closed only inside
        // this branch.
        if (cursor != null && cursor.moveToFirst()) {

            int idIndex = cursor.getColumnIndex("_id");
            int simContactNameIndex = cursor.getColumnIndex("name");
            int simContactNumberIndex = cursor.getColumnIndex("number");
            do {
                // Each row has its own try block, so a row that fails to read or import is logged,
                // and the loop still moves on to the next row.
                try {
                    String id = cursor.getString(idIndex);
                    String simContactName = cursor.getString(simContactNameIndex);
                    String simContactNumber = cursor.getString(simContactNumberIndex);
                    ContentResolver resolver = ctx.getContentResolver();
                    // Each contact is written on its own. The operations list declared above
                    // receives no entries.
                    actuallyImportOneSimContact(resolver, simContactName, simContactNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
            closeCursor(cursor);
        }
    }

    /**
     * Starts a call on a chosen card. An empty number, or a slot whose ready flag is false, is
     * logged and no call is placed.
     */
    @Override
    public void placeCallEx(String phoneNumber, int simType) {
        if (TextUtils.isEmpty(phoneNumber)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }
        
        // Only slots 1 and 2 are checked. Any other simType passes both checks and reaches the
        // intent with simType - 1 as its slot extra; for example 0 gives -1.
        if(simType == 1 && !getSimCardOneStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
            return;
        }
        
        if(simType == 2 && !getSimCardTwoStatus()) {
            Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
            return;
        }
        
		// ACTION_CALL places the call directly instead of opening the dialer, so the number must
		// be complete when it is passed in.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.fromParts(
						"tel",
						phoneNumber,
						null));
		// FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called from a
		// Context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The 1-based slot number is turned into a 0-based index under a model-specific extra key.
		// For example simType 2 is sent as 1 under simId on one model, and as 1 under the slot
		// extra on all others.
		if ("R7t".equals(model)) {
			intent.putExtra("simId", simType - 1);
		} else {
			intent.putExtra("com.android.phone.extra.slot", simType - 1);
		}
		mContext.startActivity(intent);

    }

    /**
     * Builds one record per distinct normalized number from the system call log, and rebuilds
     * weightMap as a per-number call weight. The record's card slot is read from whichever column
     * the model stores it in. filtertype is not read here.
     */
    @Override
    public List<?> loadCallLogs(int filtertype ,int limit) {
		long startTimeMillis = SystemClock.uptimeMillis();
        // Maps call log row ids to intercept entries. It is fetched once per load and may be null,
        // which turns off intercept marking.
        HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
        // Clearing first makes the weights reflect only this pass. Repeated loads would otherwise
        // add up.
        weightMap.clear();
    	HashMap<String,CallRecord> map  = new HashMap<String, CallRecord>();
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            // A null or empty cursor leaves the map empty, and an empty sorted list is returned.
            if (cursor != null && cursor.moveToFirst()) {
                String[] columnNames = cursor.getColumnNames();
    			// The _id of each row is looked up in interceptMap below to decide whether the
    			// call was intercepted.
    			int firstTempColumnIndex = cursor.getColumnIndex("_id");
                // 索引
                int numberIndex = cursor.getColumnIndex(Calls.NUMBER);
                int dataIndex = cursor.getColumnIndex(Calls.DATE);
                int durationIndex = cursor.getColumnIndex(Calls.DURATION);
                int typeIndex = cursor.getColumnIndex(Calls.TYPE);
                int nameIndex = cursor.getColumnIndex(Calls.CACHED_NAME);
                int numbertype = cursor.getColumnIndex(Calls.CACHED_NUMBER_TYPE);
                int numberlabel = cursor.getColumnIndex(Calls.CACHED_NUMBER_LABEL);
                // Reads the first row's columns 5 and 10 by fixed position, so a provider with
                // fewer than 11 columns throws here and no call log entries are returned.
                int gmlaction = cursor.getInt(5);
                int isNewCall = cursor.getInt(10);
                int textIndex = -1;
                String textInfo = null;
                textIndex = cursor.getColumnIndex("m_content");
                String textInfoSubject = null;
                int count = 0;
                do {
                    // textInfo and textInfoSubject are declared outside the loop. They only change
                    // when the m_content column exists, so without it they stay null and every row
                    // is counted.
                    if (textIndex != -1) {
                        textInfo = cursor.getString(textIndex);
                		String textInfo1 = cursor.getString(cursor.getColumnIndex("m_subject"));
                		textInfoSubject = textInfo1;
                    }
                    // 带彩信内容或主题的记录不计入通话记录
                    if (textInfo == null && textInfoSubject == null) {
                    // 根据索引获取相应的值
                    String number = cursor.getString(numberIndex);
                    // Records are keyed by this normalized form, so different formattings share
                    // one record whenever normalizeNumber maps them to the same string.
                    String numberNoFormat = CallLogQueryUtil.normalizeNumber(number);
                    int type = cursor.getInt(typeIndex);
                    // Rows arrive in the default sort order, so the first row seen for a
                    // normalized number becomes its record. Later rows for the same number only
                    // raise its count.
                    if (!map.containsKey(numberNoFormat)) {// 该号码尚未出现过
						ExtendedCallRecord callRecord = new ExtendedCallRecord();
						callRecord.setSystemCallType(type);
                        callRecord.setNumber(number);
                        callRecord.setNumberLabel(cursor.getString(numberlabel));
                        callRecord.setNumberType(cursor.getInt(numbertype));
                        callRecord.setDate(cursor.getLong(dataIndex));
                        callRecord.setDuration(cursor.getLong(durationIndex));
    					// simtypeindex is the position of the column that holds the card:
    					// moduletype on one model, simid on all others. It is -1 when the provider
    					// has no such column.
    					int simtypeindex = -1;
						if(model.equals("Coolpad 8690_T00")){
						         simtypeindex = cursor.getColumnIndex("moduletype");
						}else{
					    	    simtypeindex = cursor.getColumnIndex("simid");
						}
						// Each model branch sets state 1 or 2 only for the values it recognises.
						// Any other value leaves the record's state at its default.
						if(model.equals("vivo S7")){
                                         int isSim1 =cursor.getInt(simtypeindex);
                                         if(isSim1 == 6){
							            		callRecord.setState(1);
							            	}
                                         if(isSim1 == 5){
	            		                         callRecord.setState(2);
	            	            	}  
		                        } else if(model.equals("Coolpad 8675-HD")||model.equals("Coolpad 8690_T00")){
						                // On these two models moduletype holds the slot number
						                // directly: 1 is slot 1 and 2 is slot 2.
						                int moudleTypeIndex = cursor.getColumnIndex("moduletype");
	        					        int moudleType = cursor.getInt(moudleTypeIndex);
	        					        if(moudleType==1){
	        					        	callRecord.setState(1);
	        					        }
	        					        if(moudleType==2){
	        					        	callRecord.setState(2);
	        					        }
	    						}else{
					        	// With no simid column, the subscription column is read as a
					        	// 0-based slot index. For example sub 1 gives state 2.
					        	if(simtypeindex == -1){
					    			int subscriptionIndex = cursor.getColumnIndex("subscription");
					    	        int sub = cursor.getInt(subscriptionIndex);
					    	        if(sub==0){
					    	        	callRecord.setState(1);
					    	        }
					    	        if(sub==1){
					    	        	callRecord.setState(2);
					    	        }
        					        }else if(model.equals("m1 note")){
	    					        	// On this model the simid column holds the slot index 0 or
	    					        	// 1 instead of a card id, so the cache is not consulted.
	    					        	int isSim1 =cursor.getInt(simtypeindex);
	            		                if(isSim1 == 0){

	            		                	callRecord.setState(1);
	            	            	

	            		                }

	            		                if(isSim1 == 1){
	            		                	callRecord.setState(2);
	            		                }  
					        	}else{
					        		// Default case: the stored card id is compared with the cached
					        		// ids from hascard. If the cache is stale after a card swap,
					        		// neither check may match and the state stays unset.
					        		int isSim1 =cursor.getInt(simtypeindex);
		        	            	// Simidbyslod1 and Simidbyslod2 are -1 when the slot lookup
		        	            	// failed. A stored simid of -1 then matches both checks, and
		        	            	// the second check wins, giving state 2.
		        	            	if(isSim1==Simidbyslod1){
		        	            		callRecord.setState(1);
		        	            	}
		        	            	if(isSim1==Simidbyslod2){
		        	            		callRecord.setState(2);
		        	            	}
		        	            	if(isSim1==-1){
	        	            			// Here simtypeindex is a column position, not a value read
	        	            			// from the row. Only when simid sits at column 23 is
	        	            			// moduletype consulted.
	        	            			if(simtypeindex==23){
	        	            				int moudleTypeIndex = cursor.getColumnIndex("moduletype");
	        					        int moudleType = cursor.getInt(moudleTypeIndex);
	        					        if(moudleType==1){
	        					        	callRecord.setState(1);
	        					        }
	        					        if(moudleType==2){
	        					        	callRecord.setState(2);
	        					        }
	        	            			}
		        	            		
		        	            	}
		        	            
					        	}
						}
                        //查看拦截 start
    					boolean intercept = false;
    					// Intercept marking is applied only to the first row of each number,
    					// because only the first row creates a record.
    					if (interceptMap != null) {
    						Integer call_log_id = interceptMap.get(cursor.getInt(firstTempColumnIndex));
    						// An intercept entry only marks the call as blocked (callType 105) for
    						// incoming, missed, rejected or type 10 calls. Outgoing calls keep
    						// their system type.
    						if (call_log_id != null&& (type == Calls.INCOMING_TYPE || type == Calls.MISSED_TYPE || type == Calls.REJECTED_TYPE|| type == 10)) {
    							intercept = true;
    						}
    					}
    					if (intercept) {
    						callRecord.setCallType(105);
    					} else {
    						callRecord.setCallType(type);
    					}
    					//查看拦截 end
                        map.put(numberNoFormat, callRecord);
                        // count tracks distinct numbers created so far and is compared with limit
                        // at the end of each row.
                        count++;
                    } else {// 如果CallLog通话记录中已经存在该号码
                        CallRecord callRecord = map.get(numberNoFormat);
                        // setCount on an existing record counts one more call. Its date, type and
                        // card stay those of the first row seen.
                        callRecord.setCount();
                    }

                    /*
                     * 存放号码相应通话权重值
                     * 来电为加1，去电为加2，未接为加1
                     */
                    if (number != null) {
                        // Weights are keyed by the raw number, while records are keyed by the
                        // normalized number, so two formattings of one number add up separately.
                        // Example: two outgoing calls and one missed call give 2 + 2 + 1 = 5.
                        if (!weightMap.containsKey(number)) {
                            switch (type) {
                                case Calls.INCOMING_TYPE:
                                case Calls.MISSED_TYPE:
                                    weightMap.put(number, 1);
                                    break;

                                case Calls.OUTGOING_TYPE:
                                    weightMap.put(number, 2);
                                    break;

                                default:
                                    weightMap.put(number, 1);
                                    break;
                            }
                        } else {
                            int weight = 0;
                            // A key can map to null, and this guard keeps the weight at 0 in that
                            // case instead of unboxing null.
                            if (weightMap != null && weightMap.get(number) != null) {
                                weight = weightMap.get(number);
                            }
                            switch (type) {
                                case Calls.INCOMING_TYPE:
                                case Calls.MISSED_TYPE:
                                    weight++;
                                    weightMap.put(number, weight);
                                    break;

                                case Calls.OUTGOING_TYPE:
                                    weight = weight + 2;
                                    weightMap.put(number, weight);
                                    break;

                                default:
                                    weight++;
                                    weightMap.put(number, weight);
                                    break;

                            }
                        }
                    }
                    }
                    
                    // A negative limit reads every row. Otherwise the loop stops once limit
                    // distinct numbers have been created. Count only grows for new numbers, so a
                    // limit of 0 still reads the first row.
                    if(limit >=0){
                    	 if(count >= limit){
                     	break;
                     }
                }  
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception ends the reading, but the records built so far are still sorted and
            // returned, because the map is turned into the list after this block.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The map values are copied before the map is cleared, so clearing it does not touch the
        // returned list.
        List<CallRecord> lists = new ArrayList<CallRecord>(map.values());
        map.clear();
        // The HashMap loses cursor order, so the list is re-sorted with callLogComparator before
        // it is returned.
        Collections.sort(lists, callLogComparator);

		long endTimeMillis = SystemClock.uptimeMillis();
		long durationMillis = endTimeMillis - startTimeMillis;
		// The row count and elapsed uptime are logged at error level on every load. For example 40
		// records read in 15 ms are logged as loadCalls:size=40,durationMillis:15/ms.
		Logger2.error(null, "loadCalls:size=" + lists.size()
				+ ",durationMillis:" + durationMillis + "/ms");

        return lists;
    }

    /**
     * Sends a multipart SMS on the card identified by simID. The card can only be chosen when
     * getCurrentSimStatus reports both slots ready; otherwise simID only feeds nothing and the
     * default manager sends.
     */
    @Override
    public void sendSms(String destination, ArrayList<String> messageList,
            String scAddress, ArrayList<PendingIntent> sentIntentList,
            ArrayList<PendingIntent> deliveryIntentList, int simID) {
		// The value 23 from getCurrentSimStatus means both slots hold a ready card. Only in that
		// case is a card picked through the vendor API; with one card or none, the default
		// SmsManager sends.
		if (getCurrentSimStatus() == 23) {
			// 短信有效期功能
			int validPeriod = PreferenceManager
					.getDefaultSharedPreferences(mContext).getInt(Long.toString(simID)
					+ "_pref_key_sms_validity_period", -1);
			// The validity period comes from a preference keyed by the card id, and is -1 when
			// none is stored. For example simID 3 reads the key 3_pref_key_sms_validity_period.
			Bundle extra = new Bundle();    
			extra.putInt("validity_period", validPeriod);
			// The parameter types must match the hidden method's signature in order. The last int
			// is the slot index.
			Class[] cls = new Class[] { String.class, String.class,
					ArrayList.class, Bundle.class, ArrayList.class,
					ArrayList.class, int.class };
			Class<?>[] cls2 = new Class[] { };
			try {
				// Most models take the vendor SmsManagerEx path with a slot index. The three
				// listed models go through the older gemini path or the default manager.
				if (!"ZTE V889S".equals(getModel()) && !model.equals("vivo S7")
						&& !model.equals("ZTE U819")) {
					// The slot is derived from the card id through getSlotById, so a failed lookup
					// sends from slot index 0.
					Object[] params = new Object[] { destination, scAddress,
						messageList, extra, sentIntentList, deliveryIntentList, this.getSlotById(simID) };
					Class<?> smsExManager = Class
							.forName("com.mediatek.telephony.SmsManagerEx");
					// The instance is obtained from a static getDefault with no arguments, and the
					// extended send method is then called on it.
					Object obj = ReflectHelper.callStaticMethod(smsExManager,
							"getDefault", cls2, new Object[] {});
					ReflectHelper.callDeclaredMethod(
							obj,
							"sendMultipartTextMessageWithExtraParams",
							cls,
							params);
				} else {
					// The gemini signature places the card selector fifth, between the Bundle and
					// the intent lists, and receives simID itself instead of a slot index.
					Class[] geminiCls = new Class[] { String.class, String.class,
							ArrayList.class, Bundle.class, int.class, ArrayList.class,
							ArrayList.class };

					Object[] params = new Object[] { destination, scAddress,
							messageList, extra, simID, sentIntentList, deliveryIntentList };
					// The class is loaded before the model check, so a device without it lands in
					// the ClassNotFoundException catch even on the model that sends through the
					// default manager.
					Class<?> caller = Class.forName("android.telephony.gemini.GeminiSmsManager");

					// This model sends through the default SmsManager, so neither the card choice
					// nor the validity period is applied.
					if (model.equals("vivo S7")) {
						SmsManager smsManager = SmsManager.getDefault();
						smsManager.sendMultipartTextMessage(destination,
								scAddress, messageList, sentIntentList,
								deliveryIntentList);
					} else {
						ReflectHelper.callStaticMethod(caller,
								"sendMultipartTextMessageWithExtraParamsGemini",
								geminiCls, params);
					}
				}
			} catch (ClassNotFoundException e) {
				// When a class cannot be found, the message is not sent and only a stack trace is
				// printed.
				e.printStackTrace();
			} 
		} else {
			// With one or no ready card, the default manager sends and the validity preference is
			// not read.
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendMultipartTextMessage(destination, scAddress,
					messageList, sentIntentList, deliveryIntentList);
		}
    }

    /**
     * Records which card the MMS should use. Nothing is transmitted here; the stored values are
     * read when the MMS network feature is started and stopped.
     */
    @Override
    public void sendMms(SendReq sendReq, int simID) {
        // The card id is kept so the later startUsingNetworkFeature and stopUsingNetworkFeature
        // calls for the same MMS use the same card.
        Simid = simID;
        // For these models simCard is what startUsingNetworkFeature and stopUsingNetworkFeature
        // pass to the gemini calls.
        if ("HUAWEI G628-TL00".equals(Build.MODEL) || "k52v2".equals(Build.MODEL) || model.equals("Lenovo A938t")||model.equals("MT6735P")
        	|| "m1 note".equals(Build.MODEL)) {
            // On these models simCard is a slot index: 0 for the card in slot 1, and 1 for any
            // other id.
            simCard = (simID == Simidbyslod1) ? 0 : 1;
        }
        // 华为G628非双卡时按卡槽状态选卡
        if ("HUAWEI G628-TL00".equals(Build.MODEL) && getCurrentSimStatus()!=23){
            // Slot index 1 is used only when slot 2 alone is ready. Any other combination,
            // including neither slot ready, picks slot index 0.
            if(!mSimSlot1State && mSimSlot2State){
                simCard=1;
            }else{
                simCard=0;
            }
        }
    }
    
    /**
     * Cached flag, written only by hascard. No telephony query is made here.
     */
    @Override
    public boolean getSimCardOneStatus() {
        return mSimSlot1State;
    }

    @Override
    public boolean getSimCardTwoStatus() {
        return mSimSlot2State;
    }

    /**
     * Maps a slot index (0 or 1) to the card id through a model-specific hidden API, reached by
     * reflection. Returns -1 when the lookup throws. Returns -1 as well when no info object is
     * found.
     */
    private int getIdBySlot(int SlotId) {
    	 // Starts at -1, so a lookup that finds no info object returns -1 as well.
    	 int simId = -1; 
    	try {  
        	// The parameter types and values for the static getSimInfoBySlot(Context, int) call,
        	// shared by the reflection-helper branches.
        	Class[] cls = new Class[] { Context.class, int.class  };          
            Object[] params = new Object[] { mContext, SlotId   };  
            Class<?> caller ;
            Class<?> caller2 ;
            Object callerObj ;
            Object obj ;
            Field field ;
            String idString;

            // Three lookups by model. Each finds an info object for the slot, reads a private id
            // field by reflection, and parses its toString as an integer.
            if ("ZTE V889S".equals(getModel())) {
            	caller = Class.forName("android.provider.Telephony$SIMInfo");          	
            	callerObj = ReflectHelper.callStaticMethod(caller, "getSimInfoBySlot", cls, params);
                if (callerObj != null) {
                	caller2 = callerObj.getClass();
                	field = caller2.getDeclaredField("mSimInfoId");
                	field.setAccessible(true);
                	// A field value that does not parse as an integer throws
                	// NumberFormatException, which the outer catch turns into -1.
                	idString = field.get(callerObj).toString();
                	simId =Integer.parseInt(idString);
                }
            } else if (model.equals("k-free F5") || "Coolpad7295".equals(Build.MODEL)||model.equals("ZTE U819")) {
            	
            	caller = Class.forName("android.provider.Telephony$SIMInfo");
            	// getDeclaredMethod with setAccessible reaches a non-public static method. The
            	// target passed to invoke is ignored for static methods.
            	Method method = caller.getDeclaredMethod("getSIMInfoBySlot", Context.class, int.class);
            	method.setAccessible(true);
            	obj = method.invoke(caller, mContext, SlotId); 

                if (obj != null) {
                	caller2 = obj.getClass();
                	field = caller2.getDeclaredField("mSimId");
                	field.setAccessible(true);
                	idString = field.get(obj).toString();
                	simId =Integer.parseInt(idString);
                }
            } else {
            	// Default path for all other models, through the vendor SimInfoManager class.
            	caller = Class.forName("com.mediatek.telephony.SimInfoManager");
            	obj = ReflectHelper.callStaticMethod(caller, "getSimInfoBySlot", cls, params);
                if (obj != null) {
                	caller2 = obj.getClass();
                	field = caller2.getDeclaredField("mSimInfoId");
                	field.setAccessible(true);
                	idString = field.get(obj).toString();
                	simId =Integer.parseInt(idString);
                }
            }       
			// Logs every successful lookup, including the -1 returned when no info object was
			// found.
			Logger2.info("aaaaaa", "hascard simId: " + simId);
			return simId;
        } catch (Exception e) {
           // Any reflection failure, such as a missing class, method or field, ends up here and
           // returns -1.
           e.printStackTrace();
        }
        return -1;
        
    }

    /**
     * Returns every call log row for one number, newest first, as records with card state and
     * intercept marking. Unlike loadCallLogs, rows are not grouped.
     */
    @Override
    public List<?> loadCallLogsByNumber(int dirtype,String number) {
    	long starttime = SystemClock.uptimeMillis();
        ArrayList<CallRecord> lists = null;
        // simStyle names the card column requested from the provider: subscription for one
        // manufacturer, moduletype for one model, and simId otherwise.
        String simStyle = "simId";
        if(ApplicationUtils2.getManufacturer().equals("HUAWEI"))
            simStyle = "subscription";

    	// Coolpad 9190_T00 从 moduletype 列读取卡信息
    	if(model.equals("Coolpad 9190_T00")){
    		simStyle = "moduletype";
    	}
        
        try {
            HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
            // The entries of each returned item follow the order of the column array: 0
            // numberlabel, 3 number, 4 type, 5 date, 6 numbertype, 9 duration, 10 the simStyle
            // column, 11 _id and 12 moduletype.
            ArrayList<ArrayList<Object>> al = CallLogQueryUtil.query(mContext
                    .getContentResolver(), CallLog.Calls.CONTENT_URI, null,
                    "number,?)", new String[] {
                        number
                    }, "date DESC", number, "number", new String[] {
                            "numberlabel", "suggest_text_1", "suggest_text_2",
                            "number", "type", "date", "numbertype", "name",
                            "new", "duration", simStyle,"_id","moduletype"
            }, new int[] {
                    0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1,1,1
            });

            // An empty or null result gives null rather than an empty list, so callers must check
            // for null.
            if (al != null && al.size() > 0) {
                lists = new ArrayList<CallRecord>();
                for (ArrayList<Object> item : al) {
					ExtendedCallRecord callRecord = new ExtendedCallRecord();
					// The row _id, index 11, is stored as the caller id and also keys the
					// intercept lookup below.
					callRecord.setCallerId(((Integer) item.get(11)));
                    // 数据放入对象中
                    callRecord.setNumber((String) item.get(3));
                    callRecord.setNumberLabel((String) item.get(0));
                    callRecord.setNumberType(((Integer) item.get(6)));
                    callRecord.setDate((Long) item.get(5));
                    int calltype = (Integer) item.get(4);
                    callRecord.setSystemCallType(calltype);
                    // Starts at 0 before the model choice reads either moduletype, index 12, or
                    // the simStyle column, index 10.
                    int isSim1 = 0;
                	if(model.equals("Coolpad 8675-HD")||model.equals("Coolpad 8690_T00")){
                		isSim1 =(Integer)item.get(12);
                	}else{
                		isSim1 =(Integer)item.get(10);
                	}
                	
             		// As in loadCallLogs, each branch sets state 1 or 2 only for the values it
             		// recognises. Any other value leaves the default state.
             		if(model.equals("vivo S7")){
             			
                            if(isSim1 == 6){
		            			callRecord.setState(1);
		            		}
                            if(isSim1 == 5){
            					callRecord.setState(2);
            				}   
					}else if(model.equals("Coolpad 8675-HD")){
                        if(isSim1==1){
    						callRecord.setState(1);
    					}
    					if(isSim1==2){
    						callRecord.setState(2);
    					}      
                    }else{
                    	// A -1 in the card column falls back to moduletype at index 12, where 1
                    	// and 2 mean slot 1 and slot 2.
                    	if(isSim1==-1){
                        	int isSim2 =(Integer)item.get(12);
                                
	            		    if(isSim2 == 1){
	            		        callRecord.setState(1);
	            	       	}

	            		  if(isSim2 == 2){
	            		     callRecord.setState(2);
	            		  }  
                    	}else{ 
                    		// On this model the card column holds a 0-based slot index, so 0 gives
                    		// state 1 and 1 gives state 2 without consulting the cache.
                    		if(model.equals("m1 note")){
                                if(isSim1 == 0){
            		                   callRecord.setState(1);
            	            	}

            		            if(isSim1 == 1){
            		                  callRecord.setState(2);
            		            }  
                    		}else{
                        	// On HUAWEI the column is subscription, which holds the slot index 0
                        	// or 1 rather than a card id.
                        	if(ApplicationUtils2.getManufacturer().equals("HUAWEI")){
                        		if(isSim1 == 0){
            		                   callRecord.setState(1);
            	            	}

            		               if(isSim1 == 1){
            		                	callRecord.setState(2);
            		               }  
                        	}else{
                        	// Default case: the card id is matched against the cache built by
                        	// hascard. For example, with Simidbyslod2 equal to 4, a row storing 4
                        	// gets state 2.
                        	if (isSim1==Simidbyslod1) {
            					callRecord.setState(1);
            				}
            				if (isSim1==Simidbyslod2) {
            					callRecord.setState(2);
            				}
                    		}
                    		}
	                
                    	}
                    }
                    //查看拦截 start
                    boolean intercept = false;
    				if (interceptMap != null) {
    					// item.get(11) is an Integer, so it matches the Integer keys of
    					// interceptMap directly.
    					Integer call_log_id = interceptMap.get(item.get(11));
    					if (call_log_id != null
    							&& (calltype == Calls.INCOMING_TYPE
    									|| calltype == Calls.MISSED_TYPE
    									|| calltype == Calls.REJECTED_TYPE|| calltype == 10)) {
    						intercept = true;
    					}
    				}
    				if (intercept) {
    					callRecord.setCallType(105);
    				} else {
    					callRecord.setCallType(calltype);
    				}
                   //查看拦截 end
                    callRecord.setDuration((Long) item.get(9));

                    lists.add(callRecord);
                }
            } else {
                // Reached only when the query gave no rows. null is returned in the same way when
                // an exception is thrown before the list is created.
                lists = null;
            }
        } catch (Exception e) {
            // An exception thrown mid-loop returns the list with only the rows added so far.
            Logger2.error(TAG, e.toString());
        }
        return lists;
    }

    @Override
    protected void simCardChangedCallback(Intent data) {
       // Slot states are refreshed on every SIM change. The slot-to-id cache is reread on each
       // hascard call, so it is read twice per change.
       super.simCardChangedCallback(data);
       hascard(0);
       hascard(1);
    }

	/**
	 * Refreshes the ready flag of one slot from the vendor telephony manager, then refreshes both
	 * cached card ids.
	 */
	private void hascard(int slotId) {
		// If the vendor call throws, simState stays 0, which is
		// TelephonyManager.SIM_STATE_UNKNOWN, so the flag keeps its previous value.
		int simState = 0;
		try {
			simState = TelephonyManagerEx.getDefault()
					.getSimState(slotId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// States other than absent or ready leave the previous flag unchanged. A card that is
		// still loading keeps its old value.
		if (simState == TelephonyManager.SIM_STATE_ABSENT) {
			if (slotId == 0) {
				mSimSlot1State = false;
			}
			if (slotId == 1) {
				mSimSlot2State = false;
			}
		} else if (simState == TelephonyManager.SIM_STATE_READY) {
			if (slotId == 0) {
				mSimSlot1State = true;
			}
			if (slotId == 1) {

				mSimSlot2State = true;
			}
		} 
		// Both cache entries are refreshed on every call, whatever slotId was passed, so the cache
		// matches the latest lookup even for the other slot.
		Simidbyslod1 = getIdBySlot(0);
		Simidbyslod2 = getIdBySlot(1);
	}

    /**
     * Always reports the network as usable, whatever object is passed.
     */
    @Override
    public boolean checkNetWorker(Object object) {
        return true;
    }

    /**
     * An out-of-range slot is only logged. Any value other than 2 falls through to the id of slot
     * 1.
     */
    @Override
    public int getPhoneTypeBySlot(int simslot) {
        if (simslot != 1 && simslot != 2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }

        // For example simslot 3 is logged as an error and then returns Simidbyslod1.
        int slot = (simslot == 2) ? Simidbyslod2 : Simidbyslod1;
        return slot;
    }

    @Override
    public void destroy() {
   
    }

    /**
     * Always true for this accessor; no device check is made.
     */
    @Override
    public boolean isDualModePhone() {
        return true;
    }

    @Override
    public int getSimCardType(Object callid) {
        // 11 is returned when callid matches neither slot. The Coolpad models also accept a raw 1
        // or 2, since moduletype stores the slot number directly.
        int simCardType = 11;
        // equals compares boxed values, so callid must be an Integer to match. A Long with the
        // same numeric value never matches.
        if (callid.equals(Simidbyslod1)) {
            simCardType = 1;
        } else if (callid.equals(Simidbyslod2)) {
            simCardType = 2;
        } 
        // The raw slot checks run after the cache checks, so on these models a raw 1 or 2 gives
        // slots 1 and 2 even when the cache holds other ids.
        if(model.equals("Coolpad 8675-HD")||model.equals("Coolpad 8690_T00")){
        	if(callid.equals(1)){
                simCardType = 1;
            } else if(callid.equals(2)){
                simCardType = 2;
            }
        }
        if(model.equals("Coolpad 8690_T00")){
        	if(callid.equals(1)){
                simCardType = 1;
            } else if(callid.equals(2)){
                simCardType = 2;
            }
        }
        return simCardType;
    }

    /**
     * Always returns null here, so callers must handle a null list.
     */
    @Override
    public List<?> loadCallLogsAll() {
        return null;
    }

   
    /** {@inheritDoc} */
    @Override
    public ContactList2 loadSimContactList(int slotId) {
        // Slot 1 and slot 2 read their own phonebook. Any other slotId reads the generic adn URI
        // and gets ids starting at -1.
        Cursor cur = getSimContactCursor(slotId);
        ContactList2 simContactList = new ContactList2();

        if (cur != null) {
            try {
                int index = -1;
                // Slot 1 contacts get ids from -1001 downward and other slots from -1 downward, so
                // SIM entries never collide with positive ids. They stay apart from each other
                // only while slot 2 has fewer than 1000 entries.
                if (slotId == 1) {
                    index = -1001;// 第一张SIM卡从最小的-1001开始算
                } else {
                    index = -1;
                }
                // 索引
                int nameIndex = cur.getColumnIndex("name");
                // Name and number positions are looked up by column name, while the second number
                // below is read by fixed position.
                int numberIndex = cur.getColumnIndex("number");
                // moveToNext on a fresh cursor moves to the first row, so no row is skipped.
                while (cur.moveToNext()) {
                    String simContactName = cur.getString(nameIndex);
                    String simContactNumber = cur.getString(numberIndex);
                    String anotherNumber;
                    // Columns 4 and 2 are read by fixed position as a second number. If column 4
                    // is empty, column 2 is used.
                    anotherNumber = cur.getString(4);
                    if (TextUtils.isEmpty(anotherNumber)) {
                        anotherNumber = cur.getString(2);
                    }
                    ContactRecord2 mContactItem = new ContactRecord2();
                    mContactItem.setContactId(index);
                    mContactItem.setRawContactId(index);
                    // Contacts with a blank name are shown with a fixed placeholder name, so the
                    // pinyin index always has text to work on.
                    if (TextUtils.isEmpty(simContactName)) {
                        mContactItem.setDisplayName("未命名");
                    } else {
                        // Spaces are removed before the pinyin index is built, so the index
                        // matches the name that is displayed.
                        mContactItem.setDisplayName(simContactName.replace(" ", ""));
                    }
                    mContactItem.setIndex(PinyinIndex.build(mContactItem.getDisplayName()));
                    ActivatableItem actItem = new ActivatableItem();
                    actItem.setValue(simContactNumber);
                    mContactItem.addPhone(actItem);
                    // A second phone entry is added only when that column holds text. It may
                    // repeat the first number if both columns store the same value.
                    if (!TextUtils.isEmpty(anotherNumber)) {
                        ActivatableItem actItem2 = new ActivatableItem();
                        actItem2.setValue(anotherNumber);
                        mContactItem.addPhone(actItem2);
                    }
                    mContactItem.setPhoneNumber(simContactNumber);
                    // The account type and slot mark the record as a SIM entry, so it can be told
                    // apart from stored contacts.
                    mContactItem.setAccountType("ACCOUNT_SIM_CONTACT");
                    mContactItem.setSimSlot(slotId);
                    simContactList.add(mContactItem);
                    // Ids run downward per row. For example slot 1 gives -1001, -1002, -1003.
                    index--;
                }
            } catch (Exception e) {
                // A failure stops reading, but the contacts already added are kept in the returned
                // list.
                e.printStackTrace();
            } finally {
                closeCursor(cur);
            }
        }
        return simContactList;
    }

    /** {@inheritDoc} */
    @Override
    public void closeCursor(Cursor cursor) {
        // Accepts null and swallows any exception from close, so it can be called on any cursor in
        // a finally block.
        if (null != cursor) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
    

    /** {@inheritDoc} */
    @Override
    public int getCurrentSimStatus() {
        // Status codes: 21 means only slot 1 is ready, 22 only slot 2, 23 both, and 24 neither.
        boolean isSim1Card = getSimCardOneStatus();
        boolean isSim2Card = getSimCardTwoStatus();
        // The default 24 covers the neither-ready case, because the three checks below cover every
        // other combination.
        int simStatus = 24;
        if (isSim1Card && !isSim2Card) {
            simStatus = 21;
        } else if (isSim2Card && !isSim1Card) {
            simStatus = 22;
        } else if (isSim1Card && isSim2Card) {
            simStatus = 23;
        }
        return simStatus;
    }

    /** {@inheritDoc} */
    @Override
    public int getConversationPhoneType(Cursor cursor) {
        // Chooses SMS or MMS by the row's transport_type. Any failure, including a missing column
        // or a null value, returns -1.
        int currentPhoneType = -1;
        try {
            String transportType = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
            // Only the exact value sms picks typeid 1. Every other value is treated as MMS.
            if (transportType.equals("sms")) {
                currentPhoneType = getPhoneTypeByDb(cursor, 1);
            } else {
                currentPhoneType = getPhoneTypeByDb(cursor, 2);
            }
        } catch (Exception e) {
            return -1;
        }

        return currentPhoneType;
    }

    /** {@inheritDoc} */
    @Override
    public void setSimCardForMsg(ContentValues values, int callid, int typeid) {
    	// On these two models the card is stored as network_type, 1 or 2, in the row values. Other
    	// models store the card id under sim_id.
    	if(model.equals("Coolpad 8675-HD")||model.equals("Coolpad 8690_T00")){
    		
    		// The slot index comes from the card id and falls back to 0 when the lookup fails.
    		int slotid = getSlotById(callid);
    		
    		int status = getCurrentSimStatus();
        	// With a single card, network_type follows that card and ignores the card id passed
        	// in.
        	if(status==21){
        		values.put("network_type", 1);
        		return;
        	}
        	if(status==22){
        		values.put("network_type", 2);
        		return;
        	}
        	// Both slots ready: for SMS, typeid 1, slot index 0 gives 1. For MMS, typeid 2, slot
        	// index 1 gives 1. For example an MMS on slot index 0 stores network_type 2.
        	if (typeid == 1) {
                values.put("network_type", (slotid==0)? 1:2);
            } else if (typeid == 2) {
                values.put("network_type", (1==slotid)? 1:2);
            }
    		
    	}else{
    			 
            // Both typeids write the same value. Any other typeid leaves values unchanged.
            if (typeid == 1) {
                values.put("sim_id", callid);
            } else if (typeid == 2) {
                values.put("sim_id", callid);
            }
    	}
    }

    /**
     * Returns the slot index for a card id. Returns 0 when the lookup fails or finds nothing, so
     * failures look like slot 1.
     */
    private int getSlotById(int callid) {
    	int slot = 0 ;    	
   		try {
			Class caller = Class.forName("com.mediatek.telephony.SimInfoManager");
			// getMethod finds only a public method, unlike the getDeclaredMethod lookup in
			// getIdBySlot.
			Method method = caller.getMethod("getSimInfoById", Context.class, long.class);
			// The card id is widened to long to match the hidden method's parameter type.
			Object obj = method.invoke(caller, mContext, (long)callid);
            if (obj != null) {
            	Class caller2 = obj.getClass();
            	Field field = caller2.getDeclaredField("mSimSlotId");
            	field.setAccessible(true);
            	String idString = field.get(obj).toString();
            	// Parsing the field's toString matches the id fields read in getIdBySlot.
            	slot =Integer.parseInt(idString);
                
            }		
   		} catch (Exception e) {
			e.printStackTrace();
		}
   		
   		return slot;
    }

    /**
     * Looks up a slot for a card id through a static getSlotById found by reflection. Any failure,
     * including a null result that cannot be unboxed, gives slot 0.
     */
    private int getSlotByIdForZTEU819(int callid) {
        int slot;
        try {
            Class caller = Class.forName("android.provider.Telephony$SIMInfo");
            slot = (Integer) caller.getMethod("getSlotById", Context.class, long.class).invoke(caller, this, (long) callid);
        } catch (Exception e) {
            e.printStackTrace();
            slot = 0;
        }
        return slot;
    }
    
    /**
     * Returns the card marker stored for an SMS, typeid 1, or an MMS, typeid 2. Any other typeid
     * returns -1.
     */
    @Override
    public int getPhoneTypeByDb(Cursor cursor, int typeid) {
        int currentPhoneType = -1;
        // On these two models the marker is not on the message row. It is found in two steps: the
        // message row's itemInfoid, then the network_type of that itemInfo row.
        if(model.equals("Coolpad 8675-HD")||"Coolpad 8690_T00".equals(model)){
        	if (typeid == 1) {
                Cursor smsinfoCursor = null;
                Cursor cursor_pintype = null;
                try {
                    // A null cursor turns into id -1, and the query then finds no row, so -1 is
                    // returned.
                    int convId = cursor != null ? cursor.getInt(cursor.getColumnIndexOrThrow("_id")) :-1;
                    // The id is an int, so concatenating it into the selection builds a plain
                    // numeric comparison.
                    smsinfoCursor = mContext.getContentResolver().query(Uri.parse("content://sms"), new String[] {
                        "itemInfoid"
                    }, " _id = " + convId, null, null);
                    if (smsinfoCursor != null) {
                        if (smsinfoCursor.moveToFirst()) {
                            // The itemInfoid links the message to its row in the itemInfo table,
                            // which holds network_type.
                            int itemInfoid = smsinfoCursor.getInt(smsinfoCursor
                                    .getColumnIndexOrThrow("itemInfoid"));
                            try {
                                // The inner query has its own try block, so its cursor is closed
                                // before the outer cursor closes in the outer finally.
                                cursor_pintype = mContext.getContentResolver().query(
                                        Uri.parse("content://mms-sms/itemInfo"),
                                        new String[] {
                                            "network_type"
                                        }, " _id = " + itemInfoid, null, null);
                                // A missing itemInfo row leaves the result at -1.
                                if (cursor_pintype != null && cursor_pintype.moveToFirst()) {
                                    currentPhoneType = cursor_pintype.getInt(cursor_pintype
                                            .getColumnIndexOrThrow("network_type"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (cursor_pintype != null) {
                                    cursor_pintype.close();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (smsinfoCursor != null) {
                        smsinfoCursor.close();
                    }
                }
            } else if (typeid == 2) {
                Cursor mmsinfoCursor = null;
                Cursor cursor_pintype = null;
                try {
                    // The MMS path repeats the SMS steps against the MMS provider.
                    int convId = cursor != null ? cursor.getInt(cursor.getColumnIndexOrThrow("_id")) : -1;
                    mmsinfoCursor = mContext.getContentResolver().query(Uri.parse("content://mms"), new String[] {
                        "itemInfoid"
                    }, " _id = " + convId, null, null);

                    if (mmsinfoCursor != null) {
                        if (mmsinfoCursor.moveToFirst()) {
                            int itemInfoid = mmsinfoCursor.getInt(mmsinfoCursor
                                    .getColumnIndexOrThrow("itemInfoid"));
                            try {
                                cursor_pintype = mContext.getContentResolver().query(
                                        Uri.parse("content://mms-sms/itemInfo"),
                                        new String[] {
                                            "network_type"
                                        }, " _id = " + itemInfoid, null, null);
                                if (cursor_pintype != null && cursor_pintype.moveToFirst()) {
                                    currentPhoneType = cursor_pintype.getInt(cursor_pintype
                                            .getColumnIndexOrThrow("network_type"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (cursor_pintype != null) {
                                    cursor_pintype.close();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mmsinfoCursor != null) {
                        mmsinfoCursor.close();
                    }
                }
            }
        
        }else{
            // Other models read sim_id straight from the given cursor. Here a null cursor or a
            // missing column throws to the caller instead of returning -1.
            if (typeid == 1) {
                currentPhoneType = cursor.getInt(cursor.getColumnIndexOrThrow("sim_id"));
            } else if (typeid == 2) {
                currentPhoneType = cursor.getInt(cursor.getColumnIndexOrThrow("sim_id"));
            }
        }
        return currentPhoneType;
    }

    /**
     * Writes each record back into the system call log. The record's state is turned into this
     * model's card column.
     */
    @Override
    public void privacySpaceCallLogRecoveryToSys(
            ArrayList<ExtendedCallRecord> callRecords) {
		Logger2.error(TAG, "insertSystemCalls");
		// Rows are inserted one at a time through the content resolver, not as a batch.
		final Uri calllogUri = CallLog.Calls.CONTENT_URI;
		try {
			// A failure stops the loop, and the records inserted before it stay in the call log.
			for (int i = 0; i < callRecords.size(); i++) {
				ExtendedCallRecord item = callRecords.get(i);
				ContentValues values = new ContentValues();

				// 拷贝数据到CallLog
				values.put(CallLog.Calls.NUMBER, item.getContact().getNumber());
				values.put(CallLog.Calls.DATE, item.getDate());
				values.put(CallLog.Calls.TYPE, item.getCallType());
				values.put(CallLog.Calls.DATE, item.getDate());
				values.put(CallLog.Calls.DURATION, item.getDuration());
				values.put(CallLog.Calls.CACHED_NAME, item.getContact().getDisplayName());
				values.put("numberlabel", item.getNumberLabel());
				values.put("numbertype", item.getNumberType());
	            // State 1 is slot 1, and every other state is treated as slot 2 in all three
	            // branches below.
	            int state = item.getState();
	            // Any state other than 1 is written as the card in slot 2.
	            int simId = (state == 1) ? Simidbyslod1 : Simidbyslod2;
				// The card value goes into moduletype, subscription or simid depending on the
				// model and manufacturer. These are the same columns the loaders read.
				if(model.equals("Coolpad 8675-HD")||model.equals("Coolpad 8690_T00")){
	            	values.put("moduletype", simId);
				}else{
					// For this manufacturer subscription holds the slot index: state 1 gives 0 and
					// any other state gives 1.
					if(ApplicationUtils2.getManufacturer().equals("HUAWEI")){
						values.put("subscription", (item.getState() == 1)?0:1);
					}else{
						values.put("simid", simId);
					}
				}
		        
		          ctx.getContentResolver().insert(calllogUri, values);
	              
	              

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	
    }

    @Override
    public void insertPrivacySpaceCalllog(
            ArrayList<ExtendedCallRecord> callRecords) {
        // A null list is a no-op, and an empty list inserts nothing.
        if(callRecords == null) return;
        for(int i =0;i<callRecords.size();i++){
            ExtendedCallRecord callrecord = callRecords.get(i);
            
            ContentValues values = new ContentValues();
            // Each record becomes one row of the phone_intercept table. type_five is set to 1 and
            // str_five holds the record's slot state.
            values.put("date",  callrecord.getDate());
            values.put("duration", callrecord.getDuration());
            values.put("name", callrecord.getContact().getDisplayName());
            values.put("number", callrecord.getContact().getNumber());
            values.put("numberlabel", callrecord.getNumberLabel());
            values.put("numbertype", callrecord.getNumberType());
            values.put("raw_contact_id", callrecord.getContact().getRawContactId());
            values.put("type", callrecord.getCallType());
            values.put("raw_contact_id", callrecord.getContact().getRawContactId());
            values.put("type_five", 1);
            values.put("str_five", callrecord.getState());
            // The database is obtained again from DatabaseHelper for every record.
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            if(!(db instanceof SQLiteDatabase)){
            	db.insert("phone_intercept", null, values);
            }else{
            	NBSSQLiteInstrumentation.insert((SQLiteDatabase)db, "phone_intercept", null, values);
            }
        }
    }

    @Override
    public String[] builderProject(String[] basePro) {
    	
    	// Two columns are appended, both naming the same sim column, so callers can rely on a
    	// length of basePro.length + 2.
    	String[] PROJECTION = new String[basePro.length+2];
    	// The base columns keep their positions, so earlier indexes into the projection stay
    	// valid. For example a base of 3 columns fills indexes 3 and 4.
    	System.arraycopy(basePro, 0, PROJECTION, 0, basePro.length);
    	
    	// Like setSimCardForMsg, these two models store the card as network_type and the others as
    	// sim_id.
    	if(model.equals("Coolpad 8675-HD")||model.equals("Coolpad 8690_T00")){
            PROJECTION[ PROJECTION.length - 2] = "network_type";
            PROJECTION[ PROJECTION.length - 1] = "network_type";
        }else{
            PROJECTION[ PROJECTION.length - 2] = "sim_id";
            PROJECTION[ PROJECTION.length - 1] = "sim_id";
        }
    	
    	return PROJECTION;
    }

    /**
     * Returns the itemInfoid of a message row, or -1 when there is no match or the query throws.
     */
    @Override
    public int getCoolpadIteminfoId(Uri conversationUri, int iteminfoid) {
        Cursor cursor = null;
        String simId = null;
        Uri conversationsUri = null;
        // With a URI, the last path segment is the row id, and the provider is picked by whether
        // the URI text contains mms. For example a URI containing mms that ends in /15 queries _id
        // 15 in the MMS provider.
        if (conversationUri != null) {
            String conversationUriString = conversationUri.toString();
            String subString = conversationUriString.substring(conversationUriString.lastIndexOf("/") + 1,
                    conversationUriString.length());
            // The last path segment of the URI must be numeric. Otherwise Integer.valueOf throws
            // outside the try block.
            iteminfoid = Integer.valueOf(subString);
            simId = iteminfoid + "";
            if (conversationUriString.contains("mms")) {
                conversationsUri = Uri.parse("content://mms");
            } else {
                conversationsUri = Uri.parse("content://sms");
            }
        } else {
            // Without a URI, the iteminfoid argument is used as an SMS row id.
            conversationsUri = Uri.parse("content://sms");
            simId = String.valueOf(iteminfoid);
        }
        try {
            // The id is bound as a selection argument instead of being concatenated into the
            // selection.
            cursor = mContext.getContentResolver().query(
                    conversationsUri, new String[] {
                        "itemInfoid",
                    }, " _id = ?",
                    new String[] {
                        simId,
                    }, null);
            // Only the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow("itemInfoid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return -1;
    }

    /**
     * Card id for the current MMS. sendMms, getSimidByUri and updateMms write it, and several
     * branches below replace it with a slot index 0 or 1, so after those branches it no longer
     * holds a card id until it is written again.
     */
    private int Simid;
    /**
     * Starts the MMS network feature on the chosen card. The card is chosen only when both slots
     * are ready; otherwise the inherited helper uses the passed manager with no card choice.
     */
    @Override
    public int startUsingNetworkFeature(ConnectivityManager cm) {
    	int status = getCurrentSimStatus();
            if (status==23) {
                // This model gets -1 without any call, and result is left unchanged.
                if("ZTE V889S".equals(getModel())) {
                    return -1;
                } else if (model.equals("vivo S7")) {
                    // The third argument is computed from the stored card id: a Simid of 6 gives
                    // 0, and any other value gives 1.
                    result = (Integer) ReflectHelper
					.callDeclaredMethod(
							(ConnectivityManager) mContext
									.getSystemService(Context.CONNECTIVITY_SERVICE),
							"startUsingNetworkFeatureGemini",
							new Class[] { int.class, String.class, int.class },
							new Object[] {
									0,
									"enableMMS",
							Simid != 6 ? 1 : 0 });
                } else if ("HUAWEI G628-TL00".equals(Build.MODEL)
				|| "k52v2".equals(Build.MODEL)
				|| model.equals("Lenovo A938t")
				|| model.equals("MT6735P")){
                        // These models pass simCard, the slot index set by sendMms.
                        result = (Integer) ReflectHelper
							.callDeclaredMethod(
									(ConnectivityManager) mContext
											.getSystemService(Context.CONNECTIVITY_SERVICE),
									"startUsingNetworkFeatureGemini",
									new Class[] { int.class, String.class,
											int.class },
									new Object[] { 0,
											"enableMMS", simCard });
                }
                else if(model.equals("Coolpad 8690_T00") || "m1 note".equals(Build.MODEL)){
                	  
                	    // MultiSimCardAccessorCOOLPAD8729D.sss is a static shared with that class.
                	    // It is read here before the stored card id is considered.
                	    ConnectivityManager connMgr = (ConnectivityManager) mContext
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                	    Class[] paramTypes= { int.class, String.class, int.class };
                	    // A non -1 sss means a card was chosen elsewhere. The values 1 and 2 are
                	    // turned into slot indexes 0 and 1. Otherwise the stored card id is
                	    // matched against slot 1.
                	    if(MultiSimCardAccessorCOOLPAD8729D.sss!=-1){
                	    	// On the non-listed model of this branch, sss is passed through
                	    	// unchanged. The 1 to 0 and 2 to 1 mapping applies only inside the
                	    	// check below.
                	    	Simid = MultiSimCardAccessorCOOLPAD8729D.sss;
                	    		if (model.equals("Coolpad 8690_T00")) {
        							if(MultiSimCardAccessorCOOLPAD8729D.sss==2){
        								Simid = 1;
        							}
        							if(MultiSimCardAccessorCOOLPAD8729D.sss==1){
        								Simid = 0;
        							}
        						}
							
						} else {
							// For example a Simid equal to Simidbyslod1 gives 0, and any other
							// value, including an unmatched id, gives 1.
							Simid = Simid == Simidbyslod1 ? 0 : 1;
	                    }
        	            result = (Integer)ReflectHelper.callDeclaredMethod(connMgr, "startUsingNetworkFeatureGemini", paramTypes, new Object[] {
        	            		0,
        	                    "enableMMS",
        	                    Simid 
        	                    });
                }
                
                else if(model.equals("Coolpad 8690_T00") || model.equals("Coolpad 8675-HD")){
              	  
          	    // The first model in this condition is already handled by the branch above, so
          	    // only the second model reaches this branch.
          	    ConnectivityManager connMgr = (ConnectivityManager) mContext
                          .getSystemService(Context.CONNECTIVITY_SERVICE);
          	    Class[] paramTypes= { int.class, String.class, int.class };
          	    if(MultiSimCardAccessorCOOLPAD8729D.sss!=-1){
          	    	Simid = MultiSimCardAccessorCOOLPAD8729D.sss;
          	    		if (model.equals("Coolpad 8690_T00")||(model.equals("Coolpad 8675-HD"))) {
  							if(MultiSimCardAccessorCOOLPAD8729D.sss==2){
  								Simid = 1;
  							}
  							if(MultiSimCardAccessorCOOLPAD8729D.sss==1){
  								Simid = 0;
  							}
  						}
						
					} else {
						// Same conversion as above: the card in slot 1 gives 0 and anything else
						// gives 1.
						Simid = Simid == Simidbyslod1 ? 0 : 1;
                  }
  	            result = (Integer)ReflectHelper.callDeclaredMethod(connMgr, "startUsingNetworkFeatureGemini", paramTypes, new Object[] {
  	            		0,
  	                    "enableMMS",
  	                    Simid 
  	                    });
                        
              }
                else {
                    // Default path: the slot index comes from getSlotById(Simid), so a failed
                    // lookup uses slot index 0.
                    ConnectivityManager connMgr = (ConnectivityManager) mContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    Class[] paramTypes= { int.class, String.class, int.class };
                    result = (Integer)ReflectHelper.callDeclaredMethod(connMgr, "startUsingNetworkFeatureGemini", paramTypes, new Object[] {
                    		0,
                            "enableMMS",
    						getSlotById(Simid) 
                            });
                }
                // Every dual-card branch returns here. Only the single-card path falls through to
                // the final return.
                return result;
           
        } else {
            // With a null manager nothing is started, and the previous static result is returned.
            if (cm != null)
                result = ConnectivityManagerStartUsingNetworkFeature(cm,
				0,
				"enableMMS");
        }
        return result;
    }
    @Override
    public void stopUsingNetworkFeature(ConnectivityManager cm) {
    	// Stops the feature started by startUsingNetworkFeature, with the card picked the same way
    	// for each model group.
    	int status = getCurrentSimStatus();
    	if(status==23){
                // These models reuse simCard from sendMms, so stop uses the same slot index that
                // start used.
                if ("HUAWEI G628-TL00".equals(Build.MODEL)
				|| model.equals("Lenovo A938t")
				|| model.equals("MT6735P")) {
                    ReflectHelper
					.callDeclaredMethod(
							(ConnectivityManager) mContext
									.getSystemService(Context.CONNECTIVITY_SERVICE),
							"stopUsingNetworkFeatureGemini",
							new Class[] { int.class, String.class, int.class },
							new Object[] { 0,
									"enableMMS", simCard });
				} else if (model.equals("Coolpad 8690_T00")
						|| model.equals("Coolpad 8675-HD")) {
					ConnectivityManager connMgr = (ConnectivityManager) mContext
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					Class[] paramTypes = { int.class, String.class, int.class };
					// As in start, the shared sss takes priority over the stored card id.
					if (MultiSimCardAccessorCOOLPAD8729D.sss != -1) {
						Simid = MultiSimCardAccessorCOOLPAD8729D.sss;
						if (model.equals("Coolpad 8690_T00")||(model.equals("Coolpad 8675-HD"))) {
  							if(MultiSimCardAccessorCOOLPAD8729D.sss==2){
  								Simid = 1;
  							}
  							if(MultiSimCardAccessorCOOLPAD8729D.sss==1){
  								Simid = 0;
  							}
  						}
					} else {
						// Simid may already hold a slot index written by start. In that case it is
						// compared with the card id of slot 1 as it is.
						Simid = Simid == Simidbyslod1 ? 0
								: 1;
					}
					ReflectHelper.callDeclaredMethod(connMgr,
							"stopUsingNetworkFeatureGemini", paramTypes,
							new Object[] { 0,
									"enableMMS",Simid });
					// After the feature stops, the shared choice is reset, so the next MMS falls
					// back to the stored card id.
					MultiSimCardAccessorCOOLPAD8729D.sss = -1;
                } else {
					// Default path, mirroring start: the slot comes from getSlotById(Simid).
					ReflectHelper.callDeclaredMethod(
							(ConnectivityManager) mContext
									.getSystemService(Context.CONNECTIVITY_SERVICE),
							"stopUsingNetworkFeatureGemini",
							new Class[] { int.class, String.class, int.class },
							new Object[] { 0,
									"enableMMS",
						getSlotById(Simid) });
                }
        } else {
            // With a null manager nothing is stopped.
            if(cm!=null)
            ConnectivityManagerStopUsingNetworkFeature(cm,0,
                    "enableMMS");
        }
        
    }

    /**
     * Reads the card id stored in a message row and returns it. On models outside the list, or
     * when the query finds no row, the inherited _simid is returned unchanged.
     */
    @Override
    public int getSimidByUri(Uri uri) {
		if ("HUAWEI G628-TL00".equals(Build.MODEL)
				|| "k52v2".equals(Build.MODEL) || "R7t".equals(model)
				|| "HTC D626t".equals(model) || "W900".equals(model)
				|| model.equals("Lenovo A938t")||model.equals("MT6735P")
				|| "m1 note".equals(Build.MODEL)||"GN9006".equals(model)
				|| model.equals("TCL P335M")||model.equals("vivo Y13i")
				||model.equals("TCL P501M")||model.equals("Coolpad 8717")
				|| "W900".equals(model)) {
            // Only sim_id is requested, and only the first row is read.
            Cursor cursor = mContext.getContentResolver().query(uri, new String[]{("sim_id")}, null, null, null);
            if(cursor!=null&&cursor.getCount()>0){
                cursor.moveToFirst();
                // The value is also copied into Simid, so a following startUsingNetworkFeature
                // uses this card.
                _simid = cursor.getInt(cursor.getColumnIndex("sim_id"));
                Simid = _simid;
            }
        }
        return _simid;
    }

    @Override
    public void updateMmsComplete(Uri uri,int simid) {
		// Writes the card id into the message row for the listed models. A simid of -1 skips the
		// update.
		if ("HUAWEI G628-TL00".equals(Build.MODEL)
				|| "k52v2".equals(Build.MODEL) || "R7t".equals(model)
				|| "HTC D626t".equals(model) || "W900".equals(model)
				|| model.equals("Lenovo A938t")||model.equals("MT6735P")
				|| "m1 note".equals(Build.MODEL)||model.equals("TCL P501M")
				|| model.equals("TCL P335M")||model.equals("vivo Y13i")
				||model.equals("Coolpad 8717")||"GN9006".equals(model)
				||"W900".equals(model)) {
            // A single-entry ContentValues, because only sim_id is written.
            ContentValues values = new ContentValues(1);
            values.put("sim_id", simid);
            if (simid != -1) {
                mContext.getContentResolver().update(uri, values, null, null);
            }
        }
    }

    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage message,
            ContentValues values) {
        // simslot stays -1 when the intent has no simId extra. getIdBySlot(-1) then decides the
        // stored sim_id.
        this.simslot = -1;
        // intent.getExtras() must not be null here, because keySet is called on the result without
        // a check.
        Bundle bundle = null;
        bundle = intent.getExtras();
        Set<String> set = bundle.keySet();
        Iterator<String> itor = set.iterator();
        while (itor.hasNext()) {
            String tempStr = itor.next();
            // The key scan stops at the first simId, whose value must be an Integer for the cast
            // to succeed.
            if (tempStr.equals("simId")) {
                this.simslot = (Integer) bundle.get(tempStr);

                break;
            }
        }

        // The listed models write no sim_id here, so the row keeps whatever card value other code
        // supplies.
        if (!model.equals("Coolpad 8021D")
                && !model.equals("Coolpad 8297-T01") && !model.equals("Coolpad Y75")
                && !model.equals("CP8702D") && !model.equals("Coolpad 8675-HD")
                && !model.equals("Coolpad 8675-F01") && !model.equals("Coolpad 8690_T00")
                && !model.equals("Coolpad Y90"))
            values.put("sim_id", getIdBySlot(this.simslot));

    }

    @Override
    public void updateMms(Intent intent, Uri uri) {
		// For the listed models, reads the slot from the intent, stores it in simCard, looks up
		// its card id into Simid, and writes that id to the MMS row.
		if ("HUAWEI G628-TL00".equals(Build.MODEL)
				|| "k52v2".equals(Build.MODEL) || "R7t".equals(model)
				|| "HTC D626t".equals(model) || "W900".equals(model)
				|| model.equals("Lenovo A938t")||model.equals("MT6735P")
				|| "m1 note".equals(Build.MODEL)||model.equals("TCL P501M")
				|| model.equals("TCL P335M")||"GN9006".equals(model)
				|| model.equals("vivo Y13i")
				||model.equals("Coolpad 8717")
				||"W900".equals(model)) {
			ContentValues values = new ContentValues(1);
			// A null intent, or one without extras, returns before any shared state is changed.
			if (intent == null) {
				return;
			} else {
				try {
					Bundle extras = intent.getExtras();
					if (extras == null) {
						return;
					} else {
						// A missing simId gives -1, which is stored in simCard and looked up as a
						// card id. The update is still written with that result.
						simslot = extras.getInt("simId", -1);
						simCard = simslot;
						Simid = getIdBySlot(simslot);
						values.put("sim_id", Simid);
						mContext.getContentResolver().update(uri, values, null, null);
						// The caller is blocked for 2 seconds after each update, so this should
						// not run on the main thread.
						Thread.sleep(2000);
					}
				} catch (Throwable e) {
					// Catching Throwable also covers the InterruptedException from sleep and any
					// provider failure. The shared fields may already have changed by then.
					e.printStackTrace();
				}

			}

		}
    }

    @Override
    public void setPhoneTypeForSms(Intent intent, SmsMessage message) {
        // Records the receiving slot of an incoming SMS in the static simslot1. It is left
        // unchanged when the intent has no simId extra.
        Bundle bundle = intent.getExtras();
        Set<String> keys = bundle.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (key.equals("simId")) {
                simslot1 = (Integer) bundle.get(key);
                int index = simslot1; // 接收短信的卡的slot
				// Only on these models is the slot replaced by the card id. Elsewhere simslot1
				// keeps the raw slot index.
				if ("Coolpad7295".equals(Build.MODEL)||"GN9006".equals(model)	||"W900".equals(model)) {
					// getIdBySlot returns -1 on failure, so on these models simslot1 can become -1
					// even though a slot index was present.
					simslot1 = getIdBySlot(index);
				} 
                break;
            }
        }
    }

}
