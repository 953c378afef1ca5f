/*
 * Routes calls, SMS and MMS to a chosen SIM slot on a dual-SIM device, reaching the multi-SIM
 * telephony and subscription APIs through reflection. It also merges call-log rows, reads SIM
 * phonebook contacts, and tags message rows with a subscription id and ICC data.
 * simCardChangedCallback refreshes two per-slot presence flags through hascard, and
 * getCurrentSimStatus turns those flags into a code from 21 to 24; most routing branches test for
 * 23, when both flags are set. For MMS, sendMms or updateMms records the chosen slot and saves the
 * current mobile-data slot before switching data. startUsingNetworkFeature then reads that state,
 * and stopUsingNetworkFeature switches data back. Some methods take slots as 1/2 and others as
 * 0/1.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ContentResolver;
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
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public class MultiSimCardAccessorLG5 extends MultiSimCardAccessor {
	private static final String LOG_TAG = "MultiSimCardAccessorLG5";
	/**
	 * Constructor argument, used for system services, starting activities and most
	 * content-resolver calls.
	 */
	private Context mContext;

	/**
	 * Has the same value as SMS_SIM_TYPE, so SMS and MMS rows both read and write the single
	 * "sub_id" column.
	 */
	private static final String MMS_SIM_TYPE = "sub_id";

	private static final String SMS_SIM_TYPE = "sub_id";

			
	/**
	 * Both flags start false and change only in hascard: status 0 or 1 clears a flag, status 5
	 * sets it, and any other status leaves it as it was.
	 */
	private boolean mSimSlot1State;
	private boolean mSimSlot2State;
	private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

	private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_1 = 0;
	private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_2 = 1;
	public MultiSimCardAccessorLG5(Context ctx) {
		super(ctx);
		
		mContext = ctx;

		// Both SIM-state actions go into the inherited filter before reloadSimCardFilter runs as
		// the constructor's last step.
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);

		// The conversation list URI carries simple=true and is kept in the inherited field.
		mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon()
				.appendQueryParameter("simple", "true").build();
		
		reloadSimCardFilter();
	}


	@Override
	public boolean isDualModePhone() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return true;
	}

	@Override
	public void placeCallEx(String number, int sim) {
		if (TextUtils.isEmpty(number)) {
			Logger2.error(LOG_TAG, "ERROR PARAM");
			return;
		}
		if (sim == 1 && getSimCardOneStatus() != true) {
			Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
			return;
		}

		if (sim == 2 && getSimCardTwoStatus() != true) {
			Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
			return;
		}
		int _sim = (sim == 1) ? 0 : 1;
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.fromParts("tel", number, null));
		intent.putExtra("subscription", _sim);
		intent.putExtra("slot", _sim);
		intent.putExtra("phone", _sim);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	@Override
	public List<?> loadCallLogs(int first, int max) {
		long $startTS = SystemClock.uptimeMillis();

        Cursor c = null;
        // Intercept hits are keyed by call-log _id. A hit on an incoming, missed or rejected row
        // turns the record's call type into 105.
        HashMap<Integer, Integer> isInterceptCallIds = PhoneInterceptDBManager.getInterceptMapWithCallID();
        // Cleared so the weights come only from this scan.
        weightMap.clear();
        getModel();
		Map<String, ExtendedCallRecord> calls = new HashMap<String, ExtendedCallRecord>();
        try {

            int rowCount = 0;
			String sortOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
			Uri uri = CallLog.Calls.CONTENT_URI;
            ContentResolver cr = ctx.getContentResolver();
			c = cr.query(uri, null, null, null, sortOrder);
			c.moveToFirst();
            if(c != null && c.moveToFirst()) {
                String[] namesofCols = c.getColumnNames();
                int idColumn = c.getColumnIndex("_id");
                int nPhoneNumberColumn = c.getColumnIndex("number");
                int nDate = c.getColumnIndex("date");
                int nDuration = c.getColumnIndex("duration");
                int nType = c.getColumnIndex("type");
                int nName = c.getColumnIndex("name");
                int nNumberType = c.getColumnIndex("numbertype");
                int nlable = c.getColumnIndex("numberlabel");
                boolean nMissCall = c.getInt(5) != 1;
                boolean nVoiceMail = c.getInt(10) == 1;
                int msg_content_column = c.getColumnIndex("m_content");
                String m_content = null;
                String m_subject = null;

                do {
                    // When the m_content column exists, a row is skipped if it has a message
                    // content or subject. Only rows with both null count as calls. When the column
                    // is absent, both stay null and every row counts.
                    if (msg_content_column != -1) {
                        m_content = c.getString(msg_content_column);
                        int m_subject_column = c.getColumnIndex("m_subject");
                        m_subject = c.getString(m_subject_column);
                    }

                    if (m_content == null && m_subject == null) {
                        String phoneNumber = c.getString(nPhoneNumberColumn);
                        // The normalized number is the merge key, but the raw number is stored and
                        // used as the weightMap key. Two spellings of one number therefore merge
                        // into one record but are weighted separately.
                        String phoneNumber_ = CallLogQueryUtil.normalizeNumber(phoneNumber);
                        int callTypeDb = c.getInt(nType);
                        if (!calls.containsKey(phoneNumber_)) {
                            ExtendedCallRecord best = new ExtendedCallRecord();
                            best.setSystemCallType(callTypeDb);
                            best.setNumber(phoneNumber);
                            best.setNumberLabel(c.getString(nlable));
                            best.setNumberType(c.getInt(nNumberType));
                            best.setDate(c.getLong(nDate));
                            best.setDuration(c.getLong(nDuration));
							// With no iccid, subscription_id "1" gives state 1 and any other
							// value, null included, gives 2. With an iccid, a match against the
							// serial read for index 1 gives 2; otherwise the state is 1.
							String iccId = c.getString(c.getColumnIndex("iccid"));
							if(null == iccId) {
								String subscriptionId = c.getString(c.getColumnIndex("subscription_id"));
								if("1".equals(subscriptionId)) {
									best.setState(1);
								} else {
									best.setState(2);
								}
							} else {
								best.setState(iccId.equals(getSimSerialNumber(1)) ? 2 : 1);
							}
                            Integer count = null;
                            if (isInterceptCallIds != null)
                                count = isInterceptCallIds.get(c.getInt(c.getColumnIndex("_id")));
                            if (count != null && (callTypeDb == Calls.INCOMING_TYPE || callTypeDb == Calls.MISSED_TYPE
                                    || callTypeDb == Calls.REJECTED_TYPE)){
                                best.setCallType(105);
                            }else{
                                best.setCallType(callTypeDb);
                            }
                            calls.put(phoneNumber_, best);
                            // Counts only new numbers, so merged rows never bring the max limit
                            // closer.
                            rowCount++;
                        } else {
                            calls.get(phoneNumber_).setCount();
                        }

                        if(phoneNumber != null) {
                            if(!weightMap.containsKey(phoneNumber)) {
                                switch (callTypeDb) {
                                    case Calls.INCOMING_TYPE : weightMap.put(phoneNumber, 1); break;
                                    case Calls.OUTGOING_TYPE : weightMap.put(phoneNumber, 2); break;
                                    case Calls.MISSED_TYPE : weightMap.put(phoneNumber, 1); break;
                                    default : weightMap.put(phoneNumber, 1);
                                }
                            } else {
                                // A missing entry is read as 0, so the increments below never
                                // unbox a null.
                                int v = (weightMap != null && weightMap.get(phoneNumber) != null) ? weightMap.get(phoneNumber) : 0;
                                switch (callTypeDb) {
                                    case Calls.INCOMING_TYPE : weightMap.put(phoneNumber, ++v); break;
                                    case Calls.OUTGOING_TYPE : weightMap.put(phoneNumber, v += 2); break;
                                    case Calls.MISSED_TYPE : weightMap.put(phoneNumber, ++v); break;
                                    default : weightMap.put(phoneNumber, ++v);
                                }
                            }
                        }
                    }
                    // Checked after each row. Example: max 0 stops after the first row, so the
                    // list holds at most one record.
                    if (max >= 0 && rowCount >= max) {
                        break;
                    }
                } while (c.moveToNext());
            }
        } catch(Exception e) {
			e.printStackTrace();
        } finally {
            if(c != null)
                c.close();
        }

		List<ExtendedCallRecord> list = new ArrayList<ExtendedCallRecord>(calls.values());
        calls.clear();

        Collections.sort(list, callLogComparator);
		long $durationMillis = SystemClock.uptimeMillis() - $startTS;
		Logger2.error(null, "loadCalls:size=" + list.size() + ",durationMillis:" + $durationMillis + "/ms");
		return list;
	}

	@Override
	public int getConversationPhoneType(Cursor cursor) {
		try {
			String transport_type = cursor.getString(cursor
					.getColumnIndexOrThrow("transport_type"));

			if (transport_type.equals("sms")) {
				return getPhoneTypeByDb(cursor, 1);
			} else {
				return getPhoneTypeByDb(cursor, 2);
			}

		} catch (Exception localException) {
		}

		return -1;
	}
	
	private int sim_card1;//the sim_card not strongSIM,which be choused by user.
	public static int mms_card;
	@SuppressWarnings("unchecked")
	@Override
	public void sendSms(String destAddr, ArrayList<String> parts,
			String scAddress, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents,int sim) {

		sim_card1 = sim;
		if (getCurrentSimStatus() == 23) {
			try { 
			    Class localClass = Class.forName("com.lge.telephony.msim.LGMSimSmsManager");
			    Method getDefaultMethod = localClass.getMethod("getDefault");
			    getDefaultMethod.setAccessible(true);
				Object smsman = getDefaultMethod.invoke(localClass);
				Method sendMultipartTextMessageMethodLGMutiSimSms = smsman.getClass().getMethod("sendMultipartTextMessage",
						new Class[]{String.class,String.class,ArrayList.class,ArrayList.class,ArrayList.class,long.class});
				sendMultipartTextMessageMethodLGMutiSimSms.setAccessible(true);
				sendMultipartTextMessageMethodLGMutiSimSms.invoke(smsman, destAddr,scAddress,parts,sentIntents,deliveryIntents,getSubIdBySlotForLong(sim));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
		} else {
			SmsManager.getDefault().sendMultipartTextMessage(destAddr,
					scAddress, parts, sentIntents, deliveryIntents);
		}
		
	}
	public static int destDataSlot = -1;//which used to make the SIM card choused by user effective.
	/**
	 * The slot that held mobile data before an MMS switch. stopUsingNetworkFeature switches back
	 * to it. It is static, so every instance shares it.
	 */
	private static int defaultDataSlot;

	@Override
	public void sendMms(SendReq pduRequest,int sim) {
		sim_card1 = sim;
		destDataSlot = sim;
		int current = getCurrentSimStatus();
		if(sim != -1) {
			if (current == 23) {
				defaultDataSlot = getRealCardForMobileData();
				setDefaultDataSubId(sim);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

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

	@Override
	public List<?> loadCallLogsByNumber(int offs, String number) {

		ArrayList<ExtendedCallRecord> calls = null;
		SystemClock.uptimeMillis();
		try{
			HashMap<Integer, Integer> isInterceptCallIds = PhoneInterceptDBManager.getInterceptMapWithCallID();

			String sortOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
			Uri uri = CallLog.Calls.CONTENT_URI;

			ArrayList<ArrayList<Object>> rList = CallLogQueryUtil.query(mContext.getContentResolver(), uri,
					null, "number,?)", new String[] {number}, sortOrder, number,
					"number", new String[] { CallLog.Calls.CACHED_NUMBER_LABEL, "suggest_text_1", "suggest_text_2", CallLog.Calls.NUMBER,
					CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.CACHED_NUMBER_TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls.NEW, CallLog.Calls.DURATION, "iccid",
					Calls._ID, "subscription_id" }, new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 0, 1, 0 });

			if (null != rList && rList.size() > 0) {
				calls = new ArrayList<ExtendedCallRecord>();
				for (ArrayList<Object> a : rList) {
					ExtendedCallRecord callRecord = new ExtendedCallRecord();
					callRecord.setCallerId((Integer) a.get(11));
					callRecord.setNumber((String) a.get(3));
					callRecord.setNumberLabel((String) a.get(0));
					callRecord.setNumberType((Integer) a.get(6));
					callRecord.setDate((Long) a.get(5));
					int callType = (Integer) a.get(4);
					callRecord.setSystemCallType(callType);

					// String.valueOf turns a null iccid into "null", so both forms are checked.
					// The slot mapping is the same as in loadCallLogs.
					String iccId = String.valueOf(a.get(10));
					if(null == iccId || "null".equals(iccId)) {
						callRecord.setState("1".equals(String.valueOf(a.get(12))) ? 1 : 2);
					} else {
						callRecord.setState(iccId.equals(getSimSerialNumber(1)) ? 2 : 1);
					}

					Integer count = null;
					if (isInterceptCallIds != null) {
						count = isInterceptCallIds.get(a.get(11));
					}
					if (count != null && (callType == Calls.INCOMING_TYPE  || callType == Calls.MISSED_TYPE || callType == Calls.REJECTED_TYPE)){
						callRecord.setCallType(105);
					}else {
						callRecord.setCallType(callType);
					}

					callRecord.setDuration((Long) a.get(9));
					calls.add(callRecord);
				}

			}
		}catch (Exception e){
			Logger2.error(TAG, e.toString());
		}

		return calls;
	}
	
	@Override
	protected void simCardChangedCallback(Intent intent) {
		super.simCardChangedCallback(intent);

		hascard(0);
		hascard(1);
	}

	private int sms_card1 = -1;
	private int sms_card2 = -1;
	@SuppressWarnings("unchecked")
	private void hascard(int subscription) {
		sms_card1 = 1;
		sms_card2 = 2;

		int status = 0;
		try {
			Class localclass = Class.forName("android.telephony.TelephonyManager");
			Class[] paramclass = new Class[] { int.class };
			Object[] param = new Object[] { subscription };
			Object obj = ReflectHelper.callStaticMethod(localclass, "getDefault", new Class[0], new Object[0]);
			Integer result = (Integer) ReflectHelper.callDeclaredMethod(obj, "getSimState", paramclass, param);
			status = result.intValue();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (status == 1 || status == 0) {
			if (subscription == 0) mSimSlot1State = false;
			if (subscription == 1) mSimSlot2State = false;
		} else if (status == 5) {
			if (subscription == 0) mSimSlot1State = true;
			if (subscription == 1) mSimSlot2State = true;
		} 
	}
	
	@Override
	public int getPhoneTypeBySlot(int slot) {
		if(slot == 1 || slot == 2) {
			return (slot == 2) ? 1 : 0;
		}
		Logger2.error("MultiSimCardAccessorLG5", "ERROR param");
		return (slot == 2) ? 1 : 0;
	}

	@Override
	public int getSimCardType(Object sub) {

		int result = sub.equals(0) ?
				1 : 
				(sub.equals(1) ? 2 : 11);
		return result;
	}
	
	@SuppressLint("NewApi")
	@Override
	public Cursor getSimContactCursor(int slot) {

		 int st = getCurrentSimStatus();
         Uri uri = null;

         try {
        	 if(st == 21) {
        		 uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubIdBySlotForLong(0)));
        	 } else if(st == 22) {
        		 uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubIdBySlotForLong(1)));
        	 } else if(st == 23) {
            	 switch(slot) {
                 case 1:
                	 uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubIdBySlotForLong(0)));
                 	break;
                 case 2:
                	 uri = Uri.parse("content://icc/adn/subId/" + String.valueOf(getSubIdBySlotForLong(1)));
                 	break;
                 default:
                	 break;
            	 }
             }
         } catch(Exception e) {
        	 e.printStackTrace();
         }
         return uri != null ? ctx.getContentResolver().query(uri, null, null, null,null) : null;
	}
	
	@Override
	public void importSimContacts(int slot) {
		
		ContactList2 sim_contacts = loadSimContactList(slot);
		ContentResolver cr = ctx.getContentResolver();
		for (ContactRecord2 sim : sim_contacts) {
			actuallyImportOneSimContact(cr, sim.getDisplayName(), sim.getPhoneNumber());
		}
		
	}

	@Override
	public ContactList2 loadSimContactList(int slot) {
		ContactList2 contacts = new ContactList2();
		Cursor cursor = getSimContactCursor(slot);
		if (cursor != null) {
			try {
				int contact_id_seq = slot == 1 ? -1001 : -1;// control the SIM card id
				
				int nameColumnIndex = cursor.getColumnIndex("name");
				int numberColumnIndex = cursor.getColumnIndex("number");
				while (cursor.moveToNext()) {
					String name = cursor.getString(nameColumnIndex);
					String number = cursor.getString(numberColumnIndex);
					ContactRecord2 cr = new ContactRecord2();
					cr.setContactId(contact_id_seq);
					cr.setRawContactId(contact_id_seq);
	
					if (TextUtils.isEmpty(name)) {
						cr.setDisplayName("未命名");
					} else {
						cr.setDisplayName(name.replace(" ", ""));
					}
	
					// The pinyin index is built from the display name.
					cr.setIndex(PinyinIndex.build(
							cr.getDisplayName()));
					ActivatableItem ai = new ActivatableItem();
					ai.setValue(number);
					cr.setExtra(ai);
					cr.setPhoneNumber(number);
					cr.setAccountType("ACCOUNT_SIM_CONTACT");
					cr.setSimSlot(slot);
					contacts.add(cr);
					--contact_id_seq;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(cursor);
			}
		}
		
		closeCursor(cursor);
		return contacts;
	}

	@Override
	public void destroy() {
	}

	@Override
	public void closeCursor(Cursor c) {
		try {
			if (null != c) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	@Override
	public List<?> loadCallLogsAll() {
		return null;
	}

	@Override
	public int getCurrentSimStatus() {
		boolean sim1Present = getSimCardOneStatus();
		boolean sim2Present = getSimCardTwoStatus();
		
		if(sim1Present && !sim2Present) {
			return 21;
		} else if(sim2Present && !sim1Present) {
			return 22;
		} else if(sim1Present && sim2Present) {
			return 23;
		}

		return 24;
	}
	
	@Override
	public void setSimCardForMsg(ContentValues values, int simCard, int threadIdType) {
		
		if(threadIdType == 1) {
			values.put("sms_imsi_data", getIccDataValue(simCard));
			values.put(SMS_SIM_TYPE, getSubIdBySlotForLong(simCard));
		} else if(threadIdType == 2) {

			values.put("imsi_data", getIccDataValue(simCard));
			values.put(MMS_SIM_TYPE, getSubIdBySlotForLong(simCard));
		}
	}

	@Override
	public int getPhoneTypeByDb(Cursor cursor, int type) {
		int phoneType = -1;
		if(type == 1) {
			phoneType = getSlotId(cursor.getInt((cursor.getColumnIndexOrThrow(SMS_SIM_TYPE))));

		} else if(type == 2) {

			phoneType = getSlotId(cursor.getInt((cursor.getColumnIndexOrThrow(MMS_SIM_TYPE))));
			if(phoneType == -1000) {
				String imsi = cursor.getString(cursor.getColumnIndexOrThrow("imsi_data"));
				phoneType = imsi.equals(getIccDataValue(0)) ? 0 : -1;
				phoneType = imsi.equals(getIccDataValue(1)) ? 1 : phoneType;
			}
		}

		return phoneType;
	}

	@Override
	public String[] builderProject(String[] proj) {

		int oldLen = proj.length;
		int imsi_sim_type = 2;//imsi,sim_type_imsi

		String[] newProj = new String[oldLen + (imsi_sim_type + 2)];

		System.arraycopy(proj, 0, newProj, 0, proj.length);

		newProj[oldLen] = MMS_SIM_TYPE;
		newProj[oldLen + 1] = SMS_SIM_TYPE;

		newProj[oldLen + imsi_sim_type] = "imsi_data";
		newProj[oldLen + (imsi_sim_type + 1)] = "sms_imsi_data";

		return newProj;

	}

	@Override
	public boolean checkNetWorker(Object obj) {
		NetworkInfo info = null;
		try {
			ConnectivityManager connManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (sim_card1 == sms_card1) {
				info = connManager.getNetworkInfo(11);
			}
			if (sim_card1 == sms_card2) {
				info = connManager.getNetworkInfo(12);
			}

			if(info == null) {
				return true;
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();

		}
		return info == null || info.isAvailable();
	}

	@Override
	public int startUsingNetworkFeature(ConnectivityManager obj) {

		int current = getCurrentSimStatus();
		if(sim_card1 != -1 && current == 23) {

			if(sim_card1 == defaultDataSlot || getRealCardForMobileData() != defaultDataSlot) {
				if(obj != null) {
					ConnectivityManagerStartUsingNetworkFeature(obj, 0, "enableMMS");
				}
			} else {
				return 1;
			}
		} else {
			if(obj != null) {
				ConnectivityManagerStartUsingNetworkFeature(obj, 0, "enableMMS");
			}

		}
		return -1;
	}

	@Override
	public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> callLogs) {
		
		Uri uri = CallLog.Calls.CONTENT_URI;
		
		try {
			for (int i = 0; i < callLogs.size(); i++) {
				ExtendedCallRecord cr = callLogs.get(i);
				ContentValues values = new ContentValues();

				values.put(CallLog.Calls.NUMBER, cr.getContact().getNumber());

				values.put(CallLog.Calls.DATE, cr.getDate());

				values.put(CallLog.Calls.TYPE, cr.getCallType());

				values.put(CallLog.Calls.DATE, cr.getDate());
				values.put(CallLog.Calls.DURATION, cr.getDuration());
				values.put(CallLog.Calls.CACHED_NAME, cr.getContact().getDisplayName());
				values.put(CallLog.Calls.CACHED_NUMBER_LABEL, cr.getNumberLabel());
				values.put(CallLog.Calls.CACHED_NUMBER_TYPE, cr.getNumberType());
				values.put("subscription_id", cr.getState());

				ctx.getContentResolver().insert(uri, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> recoveryCallLogList) {
		
		if(recoveryCallLogList == null) return;
		
		for(int i = 0,len = recoveryCallLogList.size(); i < len; i++) {
			
			ExtendedCallRecord cr = recoveryCallLogList.get(i);
			
			ContentValues v = new ContentValues();
			v.put("date", cr.getDate());
			v.put("duration", cr.getDuration());
			v.put("name", cr.getContact().getDisplayName());
			v.put("number", cr.getContact().getNumber());
			v.put("numberlabel", cr.getNumberLabel());
			v.put("numbertype", cr.getNumberType());
			v.put("raw_contact_id", cr.getContact().getRawContactId());
			v.put("type", cr.getCallType());
			v.put("raw_contact_id", cr.getContact().getRawContactId());
			v.put("type_five", 1);
			v.put("str_five", cr.getState());
			
			SQLiteDatabase db = DatabaseHelper.getDatabase();
			if (db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.insert((SQLiteDatabase) db, "phone_intercept", null, v);
			} else {
				db.insert("phone_intercept", null, v);
			}
		}
	}

	//	set phone type for an SMS from the intent's extras
	@Override
	public void insertPhoneTypeForSms(Intent intent, SmsMessage sms,
			ContentValues values) {
		Bundle bunde = intent.getExtras();
		Set<String> set = bunde.keySet();

		long simCardId = -1;
		for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			if (key.equals("subscription")) {
				simCardId = (Long) bunde.get(key);
				break;
            }
        }
        
		int sim = -1;
		for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			if (key.equals("slot")) {
				sim = (Integer) bunde.get(key);
				break;
            }
        }
        values.put("sub_id", simCardId);
        values.put("sms_imsi_data", getIccDataValue(sim));
	}

	@Override
	public int getSimidByUri(Uri uri) {
		
		ContentResolver resolver  = mContext.getContentResolver(); 
		Cursor cursor  = resolver.query(uri, new String[] {MMS_SIM_TYPE}, null, null, null);
		
		if(cursor != null) {
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				_simid = cursor.getInt(cursor.getColumnIndex(MMS_SIM_TYPE));
			}
		}
		closeCursor(cursor);
		
		return _simid;
	}

	@Override
	public void updateMmsComplete(Uri url, int _simid) {
		ContentResolver resolver  = mContext.getContentResolver(); 
		ContentValues values = new ContentValues(1);
		values.put(MMS_SIM_TYPE, _simid);
		resolver.update(url, values, null, null);
	}

	@Override
	public void updateMms(Intent intent, Uri url) {


		ContentValues values = new ContentValues(1);

		if(null == intent) {
			return ;
		}

        long subId = -1;
        try {
            Bundle b = intent.getExtras();
            if(null == b) {
                return;
            }
            Set<String> keys = b.keySet();
            for(String k : keys) {
                if(k.equals("subscription")) {
                    subId = (Long) b.get(k);
                    break;
                }
            }
            values.put(MMS_SIM_TYPE, subId);
            values.put("imsi_data", getIccDataValue(getSlotId(subId)));
            mContext.getContentResolver().update(url, values, null, null);
            Thread.sleep(1000);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        defaultDataSlot = getRealCardForMobileData();
        sim_card1 = getSlotId(subId);
        destDataSlot = sim_card1;
        setDefaultDataSubId(sim_card1);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void stopUsingNetworkFeature(ConnectivityManager obj) {


		ConnectivityManager engine = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(engine != null) {
			ConnectivityManagerStopUsingNetworkFeature(engine, 0, "enableMMS");
			int current = getCurrentSimStatus();
			if(current == 23) {
				setDefaultDataSubId(defaultDataSlot);
			}
		}
	}

	@SuppressLint("NewApi")
	private int getRealCardForMobileData() {

		long subId = 0;
		try {
			subId = Settings.Global.getInt(mContext.getContentResolver(), getSimDataCallSubscription());
		} catch (Settings.SettingNotFoundException e) {
			Logger2.error(TAG, "Settings Exception reading values of " + e.getMessage());
		}
		return getSlotId(subId);
	}

	private String getSimDataCallSubscription() {

		String multi_sim_defaut_data_call = "multi_sim_defaut_data_call";
		try {
			Class<?> settings_global = Class.forName("android.provider.Settings$Global");
			Field field = settings_global.getDeclaredField("MULTI_SIM_DATA_CALL_SUBSCRIPTION");

			field.setAccessible(true);
			multi_sim_defaut_data_call = (String) field.get(settings_global);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return multi_sim_defaut_data_call;
	}

	private int getSlotId(long subId) {

		int slot = 0;
		try {
			Class<?> subscription_manager = Class.forName("android.telephony.SubscriptionManager");
			Method getSlotIdMethod = subscription_manager.getMethod("getSlotId",long.class);
			getSlotIdMethod.setAccessible(true);
			Object slotObj = getSlotIdMethod.invoke(subscription_manager, subId);
			slot = (Integer) slotObj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return slot;
	}

	private void setDefaultDataSubId(int card) {

		try {
			Class<?> subscription_manager = Class.forName("android.telephony.SubscriptionManager");
			Method setDefaultDataSubIdMethod = subscription_manager.getMethod("setDefaultDataSubId", long.class);
			setDefaultDataSubIdMethod.setAccessible(true);
			setDefaultDataSubIdMethod.invoke(subscription_manager, getSubIdBySlotForLong(card));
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

	private String getIccDataValue(int sim) {
		// Joins the SIM serial number and subscriber id. A null part appears as the text "null" in
		// the result.
		return getSimSerialNumber(sim) + getSubscriberId(sim);
	}

	@SuppressWarnings("unchecked")
	private String getSimSerialNumber(int sim) {

		String serialNumber = null;
		try {
			Class<?> telephony_manager = Class.forName("android.telephony.TelephonyManager");
			Class<?>[] telephony_manager_param = new Class<?>[1];
			telephony_manager_param[0] = int.class;
			Object teleManager = ReflectHelper.callStaticMethod(telephony_manager, "getDefault", new Class<?>[0], new Object[0]);
			Method getSimSerialNumberMethod = telephony_manager.getMethod("getSimSerialNumber", long.class);
			getSimSerialNumberMethod.setAccessible(true);
			serialNumber = (String) getSimSerialNumberMethod.invoke(teleManager, getSubIdBySlotForLong(sim));

		} catch (Exception e) {
			e.printStackTrace();
			serialNumber = null;
		}
		
		return serialNumber;
	}

	@SuppressWarnings("unchecked")
	private String getSubscriberId(int sim) {

		String serialNumber = null;
		try {
			Class<?> telephony_manager = Class.forName("android.telephony.TelephonyManager");
			Class<?>[] telephony_manager_param = new Class<?>[1];
			telephony_manager_param[0] = int.class;
			Object teleManager = ReflectHelper.callStaticMethod(telephony_manager, "getDefault", new Class<?>[0], new Object[0]);
			Method getSubscriberIdMethod = telephony_manager.getMethod("getSubscriberId", long.class);
			getSubscriberIdMethod.setAccessible(true);
			serialNumber = (String) getSubscriberIdMethod.invoke(teleManager, getSubIdBySlotForLong(sim));

		} catch (Exception e) {
			e.printStackTrace();
			serialNumber = null;
		}
		
		return serialNumber;
	}
}
