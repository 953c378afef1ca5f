/*
 * Adapts the shared multi-SIM accessor to a family of dual-SIM handsets, so that calls, SMS, MMS
 * data setup, call-log loading and SIM contacts each go to the right slot. Slot readiness is
 * cached in two flags. When a SIM state change reaches simCardChangedCallback, hascard refreshes
 * both flags through reflective calls to MSimTelephonyManager. getCurrentSimStatus, placeCallEx
 * and sendSms then read those flags. sendMms stores the chosen slot in sim_card1, and the MMS
 * network-feature methods and checkNetWorker later read it, so sendMms must run before them. Many
 * branches compare the device model string to choose column names, slot numbering and reflective
 * entry points.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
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
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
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
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class MultiSimCardAccessorHISENSE_I630M extends MultiSimCardAccessor {

	/**
	 * Broadcast actions the constructor adds to the inherited intent filter.
	 */
	private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
	private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";

	/**
	 * Both keys name the same column, so SMS and MMS slot tags are written to and read from one
	 * place.
	 */
	private static final String SMS_SIM_TYPE = "sub_id";
	private static final String MMS_SIM_TYPE = "sub_id";

	/**
	 * Readiness of slot 1 and slot 2. Both start false and change only when hascard sees an ABSENT
	 * or READY state.
	 */
	private boolean mSimSlot1State = false;
	private boolean mSimSlot2State = false;
	private static final String LOG_TAG = "MultiSimCardAccessorHtc802t";

	/**
	 * Zero-based slot index last passed to sendMms, defaulting to 0. startUsingNetworkFeature,
	 * stopUsingNetworkFeature and checkNetWorker read it to target the same subscription.
	 */
	private int sim_card1;
	private Context mContext;

	/**
	 * The slot flags are not read here. They stay false until simCardChangedCallback runs, so
	 * until then getCurrentSimStatus reports 24.
	 */
	public MultiSimCardAccessorHISENSE_I630M(Context context) {
		super(context);
		mContext = context;
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE);
		filter.addAction(ACTION_LENOVO_A278T_SIM_STATE_EX);
		mAllthreadConversation = MmsUris.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
		reloadSimCardFilter();
	}

	@Override
	public boolean isDualModePhone() {
		// True only when both slots are ready, which is the case getCurrentSimStatus reports as
		// 23.
		return mSimSlot1State && mSimSlot2State;
	}

	@Override
	public void placeCallEx(String number, int simSlotType) {
		if (TextUtils.isEmpty(number)) {
			LogUtils.error(LOG_TAG, "ERROR PARAM");
			return;
		}

		// Only slots 1 and 2 are checked against readiness. Any other value skips both checks and
		// still dials.
		if (simSlotType == 1 && !getSimCardOneStatus()) {
			LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
			return;
		} else if (simSlotType == 2 && !getSimCardTwoStatus()) {
			LogUtils.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
			return;
		}

		Uri uri = Uri.parse("tel:" + number.toString());
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		// The extra is zero-based, so slot 1 becomes subscription 0 and slot 2 becomes 1.
		intent.putExtra("subscription", simSlotType - 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			LogUtils.error(LOG_TAG, "No activity found for intent: " + intent);
		}
	}

	/**
	 * Scans the system call log newest first and folds the rows into one record per normalized
	 * number. The first row seen for a number builds the record, and later rows only raise its
	 * count. The same pass also accumulates contact weights in weightMap.
	 */
	@SuppressLint("NewApi")
	@Override
	public List<?> loadCallLogs(int maxSize, int startPos) {
		long startTime = SystemClock.uptimeMillis();
		HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
		// Cleared so the weights reflect only this scan.
		weightMap.clear();

		Cursor c = null;
		String deviceModel = getModel();
		int index = 0;
		Map<String, CallRecord> itemList = new HashMap<String, CallRecord>();
		try {
			c = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
			if (c != null && c.moveToFirst()) {
				String[] colNames = c.getColumnNames();
				int idPos = c.getColumnIndex("_id");
				int numberPos = c.getColumnIndex("number");
				int datePos = c.getColumnIndex("date");
				int durationPos = c.getColumnIndex("duration");
				int typePos = c.getColumnIndex("type");
				int caller_idPos = c.getColumnIndex("name");
				int numbertypePos = c.getColumnIndex("numbertype");
				int numberlabelPos = c.getColumnIndex("numberlabel");
				int ispb = c.getInt(5);
				int duration = c.getInt(10);
				String content = null;
				String m_subject = null;
				// Is -1 when the log has no message-content column, and then every row is treated
				// as a call.
				int m_pos = c.getColumnIndex("m_content");
				do {
					// rows carrying message content or subject are not calls
					if (m_pos != -1) {
						content = c.getString(m_pos);
						m_subject = c.getString(c.getColumnIndex("m_subject"));
					}
					if (content == null && m_subject == null) {
						String number = c.getString(numberPos);
						String compNumber = CallLogQueryUtil.normalizeNumber(number);
						int type = c.getInt(typePos);

						// Because rows are sorted by date DESC, the row that creates the record is
						// the newest one. Its date, duration and type are the ones shown.
						if (!itemList.containsKey(compNumber)) {
							ExtendedCallRecord callRecord = new ExtendedCallRecord();
							callRecord.setSystemCallType(type);
							callRecord.setNumber(number);
							callRecord.setNumberLabel(c.getString(numberlabelPos));
							callRecord.setNumberType(c.getInt(numbertypePos));
							callRecord.setDate(c.getLong(datePos));
							callRecord.setDuration(c.getLong(durationPos));

							// For these models the slot comes from the value at cursor position
							// 12. The last two models invert it (1 gives slot 2, anything else
							// slot 1). The first two keep 2 and map everything else to 1, so a raw
							// 0 becomes slot 1.
							if (deviceModel.equals("S55t") || deviceModel.equals("M35c") || deviceModel.equals("N918St") || deviceModel.equals("N958St")) {
								int t1 = c.getType(c.getColumnIndex("subcription"));
								int subCription = c.getInt(12);
								if (deviceModel.equals("N918St") || deviceModel.equals("N958St")) {
									if (subCription == 1) {
										subCription = 2;
									} else {
										subCription = 1;
									}
								} else {
									if (subCription == 2) {
										subCription = 2;
									} else {
										subCription = 1;
									}
								}
								callRecord.setState(subCription);
							} else {
								// Other models store slot 2 as subtype 1. Any other value means
								// slot 1.
								int i = c.getColumnIndex("subtype");
								if (c.getInt(i) == 1) {
									callRecord.setState(2);
								} else {
									callRecord.setState(1);
								}
							}

							// interceptMap is keyed by call-log _id. An incoming, missed or type-5
							// call with an entry there is relabelled with call type 105.
							Integer smsCount = null;
							if (interceptMap != null) {
								int id = c.getInt(c.getColumnIndex("_id"));
								smsCount = interceptMap.get(id);
							}
							if (smsCount != null && (type == Calls.INCOMING_TYPE || type == Calls.MISSED_TYPE || type == 5)) {
								callRecord.setCallType(105);
							} else {
								callRecord.setCallType(type);
							}

							itemList.put(compNumber, callRecord);
							// Counts distinct numbers, not rows, so startPos limits how many
							// records are built.
							index++;
						} else {
							CallRecord callRecord = itemList.get(compNumber);
							callRecord.setCount();
						}

						// Weights are keyed by the raw number, not compNumber. Outgoing calls add
						// 2 and every other type adds 1, so outgoing, incoming, outgoing to one
						// number gives 2+1+2 = 5.
						if (number != null) {
							Integer weight = null;
							if (!weightMap.containsKey(number)) {
								switch (type) {
								case Calls.INCOMING_TYPE:
								case Calls.MISSED_TYPE: {
									weightMap.put(number, 1);
									break;
								}
								case Calls.OUTGOING_TYPE: {
									weightMap.put(number, 2);
									break;
								}
								default:
									weightMap.put(number, 1);
									break;
								}
							} else {
								weight = (weightMap == null) ? Integer.valueOf(0) : weightMap.get(number);
								weight = (weight == null) ? 0 : weight;
								switch (type) {
								case Calls.INCOMING_TYPE:
								case Calls.MISSED_TYPE: {
									weight = weight + 1;
									weightMap.put(number, weight);
									break;
								}
								case Calls.OUTGOING_TYPE: {
									weight = weight + 2;
									weightMap.put(number, weight);
									break;
								}
								default:
									weight = weight + 1;
									weightMap.put(number, weight);
									break;
								}
							}
						}
					}

					// A non-negative startPos stops the scan once that many records exist. With
					// startPos 0 the loop ends after the first row, and a negative value reads the
					// whole log.
					if ((startPos >= 0 && index >= startPos) || !c.moveToNext()) {
						break;
					}
				} while (true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// HashMap values have no order, so the comparator restores the final ordering.
		ArrayList<CallRecord> callList = new ArrayList<CallRecord>(itemList.values());
		itemList.clear();
		Collections.sort(callList, callLogComparator);

		long durationMillis = SystemClock.uptimeMillis() - startTime;
		LogUtils.error(null, "loadCalls:" + "size=" + callList.size() + ",durationMillis:" + durationMillis + "/ms");

		return callList;
	}

	@Override
	protected Cursor getSimContactCursor(int sim_card) {
		Uri uri = Uri.parse("content://icc/adn");
		if (sim_card == 2) {
			uri = Uri.parse("content://iccmsim/adn_sub2");
		} else {
			uri = Uri.parse("content://iccmsim/adn");
		}

		Cursor simcard_cursor = null;
		try {
			simcard_cursor = ctx.getContentResolver().query(uri, null, null, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return simcard_cursor;
	}

	/**
	 * Copies each ADN row of the chosen slot into the phone contacts through
	 * actuallyImportOneSimContact. A row that throws is logged and skipped, so one bad entry does
	 * not stop the import.
	 */
	@Override
	public void importSimContacts(int sim_card) {
		String TAG = "jjw";
		LogUtils.info(TAG, "importSimContacts");
		Uri simUri = Uri.parse("content://icc/adn");
		String model = getModel();

		if (sim_card == 2) {
			simUri = Uri.parse("content://iccmsim/adn_sub2");
		} else {
			simUri = Uri.parse("content://iccmsim/adn");
		}

		Cursor cursor = ctx.getContentResolver().query(simUri, null, null, null, null);

		ArrayList<Long> importedIds = new ArrayList<Long>();

		if (cursor != null && cursor.moveToFirst()) {
			int idIndex = cursor.getColumnIndex("_id");
			int nameIndex = cursor.getColumnIndex("name");
			int numberIndex = cursor.getColumnIndex("number");
			String id;
			String name;
			String number;
			do {
				try {
					id = cursor.getString(idIndex);
					name = cursor.getString(nameIndex);
					number = cursor.getString(numberIndex);
					actuallyImportOneSimContact(ctx.getContentResolver(), name,
							number);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
			closeCursor(cursor);
		}
	}

	/**
	 * When both slots are ready, or on the one model listed, the message goes through
	 * MSimSmsManager by reflection and sim_card selects the subscription. Otherwise the default
	 * SmsManager sends it and sim_card has no effect.
	 */
	@Override
	public void sendSms(String destinationAddress, ArrayList<String> textParts, String serviceCenterAddr,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int sim_card) {
		LogUtils.info("su", "MultiSimCardAccessorHISENSE_I630M--sendSms--sim_card---->" + sim_card);
		if (getCurrentSimStatus() == 23 || model.equals("S55t")) {
			// On that model, unless both slots are ready, sim_card is shifted to zero-based before
			// use, so 1 becomes 0.
			if (model.equals("S55t") && getCurrentSimStatus() != 23) {
				sim_card -= 1;
			}
			try {
				Class<?> clazz = Class
						.forName("android.telephony.MSimSmsManager");
				Class[] parameterTypes = { String.class, String.class,
						ArrayList.class, ArrayList.class, ArrayList.class,
						int.class };
				Object[] parameterValues = { destinationAddress,
						serviceCenterAddr, textParts, sentIntents,
						deliveryIntents, sim_card };
				Object smsmanager = ReflectHelper.callStaticMethod(clazz,
						"getDefault", new Class[0], new Object[0]);
				ReflectHelper
						.callDeclaredMethod(smsmanager,
								"sendMultipartTextMessage", parameterTypes,
								parameterValues);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} else {
			SmsManager.getDefault()
					.sendMultipartTextMessage(destinationAddress,
							serviceCenterAddr, textParts, sentIntents,
							deliveryIntents);
		}
	}

	/**
	 * Does not transmit the request itself. It records the slot and makes that subscription the
	 * preferred data subscription, which the MMS network-feature calls that follow then rely on.
	 */
	@Override
	public void sendMms(SendReq sendRequest, int sim_card) {
		// Stored before the reflective calls, so the later network-feature calls see this slot
		// even when reflection fails.
		sim_card1 = sim_card;
		try {
			Class<?> clazz = Class.forName("android.telephony.MSimTelephonyManager");
			Class[] parameterTypes = { int.class };
			Object[] parameterValues = { sim_card1 };
			
			// The three branches reach setPreferredDataSubscription differently: on an instance
			// from from(Context), on an instance from getDefault(), or as a static method.
			if (model.equals("N918St") || model.equals("N958St")) {
				Object telephone = ReflectHelper.callStaticMethod(clazz, "from", new Class[] { Context.class },
						new Object[] { mContext });
				ReflectHelper.callDeclaredMethod(telephone, "setPreferredDataSubscription", parameterTypes,parameterValues);
			} else if (model.equals("Hisense I639M")) {	

					Class<?> clazzNew = Class.forName("android.telephony.MSimTelephonyManager");
					Class[] parameterTypesNew = {};
					Object telephoneNew = ReflectHelper.callStaticMethod(clazzNew, "getDefault", parameterTypesNew,new Object[0]);

					Class[] parameterTypesNewSet = { int.class };
					Object[] parameterValuesNewSet = { sim_card1 };
					ReflectHelper.callDeclaredMethod(telephoneNew, "setPreferredDataSubscription", parameterTypesNewSet,
							parameterValuesNewSet);

			} else {
				ReflectHelper.callStaticMethod(clazz, "setPreferredDataSubscription", parameterTypes, parameterValues);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The per-subscription path needs both slots ready and the one matching model. It uses its own
	 * ConnectivityManager and ignores connMgr. Otherwise the inherited helper starts the feature
	 * on connMgr, and a null connMgr yields -1.
	 */
	@Override
	public int startUsingNetworkFeature(ConnectivityManager connMgr) {
		int result = 0;
		int sim_status = getCurrentSimStatus();
		ConnectivityManager cMgr;
		LogUtils.info("aaaaaa", sim_card1 + "");
		if (sim_status == 23 && model.equals("Hisense I639M")) {
				cMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				Class[] parameterTypes = { int.class, String.class, int.class };
				// Network type 0 is ConnectivityManager.TYPE_MOBILE. sim_card1 picks the
				// subscription chosen by sendMms.
				Object[] parameterValues = { 0, "enableMMS", sim_card1 };

				result = (Integer) ReflectHelper.callDeclaredMethod(cMgr, "startUsingNetworkFeatureForSubscription",
						parameterTypes, parameterValues);
		} else if (connMgr != null) {
			result = ConnectivityManagerStartUsingNetworkFeature(connMgr, 0, "enableMMS");
		} else {
			result = -1;
		}

		return result;
	}

	@Override
	public void stopUsingNetworkFeature(ConnectivityManager connMgr) {
		// The branch depends only on the model, whereas the start path also requires both slots to
		// be ready.
		if (model.equals("Hisense I639M")) {
			
				ConnectivityManager cMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				Class[] parameterTypes = { int.class, String.class, int.class };
				Object[] parameterValues = { 0, "enableMMS", sim_card1 };
				ReflectHelper.callDeclaredMethod(cMgr, "stopUsingNetworkFeatureForSubscription", parameterTypes,
						parameterValues);

		} else if (connMgr != null) {
			ConnectivityManagerStopUsingNetworkFeature(connMgr, 0, "enableMMS");
		}
	}

	/*
	 * 检测卡槽一的状态
	 */
	@Override
	public boolean getSimCardOneStatus() {
		// Returns the flag cached by hascard(0). No live query is made.
		return mSimSlot1State;
	}

	/*
	 * 检测卡槽二的状态
	 */
	@Override
	public boolean getSimCardTwoStatus() {
		// Returns the flag cached by hascard(1).
		return mSimSlot2State;
	}

	@Override
	public List<?> loadCallLogsByNumber(int sum, String number) {
		long startTime = SystemClock.uptimeMillis();
		// The slot column name depends on the model, following the same split as the slot mapping
		// below.
		String state = model.equals("S55t") || model.equals("M35c") || model.equals("N918St")
				|| model.equals("N958St") ? "subscription" : "subtype";
		List<CallRecord> callLogList = null;
		try {
			HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
			List<ArrayList<Object>> list = CallLogQueryUtil.query(mContext.getContentResolver(),
					CallLog.Calls.CONTENT_URI, null, "number,?)",
					new String[] { number }, "date DESC", number,
					"number",
					new String[] { "numberlabel",
									"suggest_text_1",
									"suggest_text_2",
									"number",
									"type",
									"date",
									"numbertype",
									"name",
									"new",
									"duration",
									state,
									"_id" },
		            new int[] { 0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 1, 1 });
			if (list != null && list.size() > 0) {
				callLogList = new ArrayList<CallRecord>();
				for (ArrayList<Object> objList : list) {
					ExtendedCallRecord elem = new ExtendedCallRecord();
					// Each row's values follow the projection order. Index 11 is _id, used as the
					// caller id and intercept key, and index 10 is the slot column.
					elem.setCallerId((Integer) objList.get(11));
					elem.setNumber((String) objList.get(3));
					elem.setNumberLabel((String) objList.get(0));
					elem.setNumberType((Integer) objList.get(6));
					elem.setDate((Long) objList.get(5));
					int type = (Integer) objList.get(4);
					elem.setSystemCallType(type);
					// Uses the same slot mapping as loadCallLogs, so both loaders agree on slot
					// numbers.
					if (model.equals("S55t") || model.equals("M35c") || model.equals("N918St")
							|| model.equals("N958St")) {
						int subCription = (Integer) objList.get(10);
						if (model.equals("N918St") || model.equals("N958St")) {
							if (subCription == 1) {
								subCription = 2;
							} else {
								subCription = 1;
							}
						} else {
							if (subCription == 2) {
								subCription = 2;
							} else {
								subCription = 1;
							}
						}
						elem.setState(subCription);
					} else {
						if ((Integer) objList.get(10) == 1) {
							elem.setState(2);
						} else {
							elem.setState(1);
						}
					}

					Integer sms_count = null;
					if (interceptMap != null) {
						sms_count = interceptMap.get(objList.get(11));
					}
					if (sms_count != null && (type == Calls.INCOMING_TYPE || type == Calls.MISSED_TYPE || type == 5)) {
						elem.setCallType(105);
					} else {
						elem.setCallType(type);
					}
					elem.setDuration((Long) objList.get(9));
					callLogList.add(elem);
				}
			}
		} catch (Exception e) {
			LogUtils.error(TAG, e.toString());
		}
		return callLogList;
	}

	@Override
	public List<?> loadCallLogsAll() {
		List<?> list = null;
		return list;
	}

	@Override
	public void insertPhoneTypeForSms(Intent intent, SmsMessage sms, ContentValues cvs) {
		// For the listed models, the subscription extra of the incoming SMS intent is copied into
		// the sub_id column. If the extra is missing, simslot keeps whatever value it last held.
		// Other models leave cvs unchanged.
		if (model.equals("HS-I630M") || model.equals("N918St") || model.equals("N958St")
				|| model.equals("Hisense I639M")) {
			Bundle bundle = intent.getExtras();
			Iterator iterator = bundle.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				if (key.equals("subscription")) {
					simslot = (Integer) bundle.get(key);
					break;
				}
			}
			cvs.put(SMS_SIM_TYPE, simslot);
		}
	}

	@Override
	public void destroy() {
	}

	@Override
	protected void simCardChangedCallback(Intent intent) {
		// Refreshes both slot flags after the base handling. Index 0 updates slot 1 and index 1
		// updates slot 2.
		super.simCardChangedCallback(intent);
		hascard(0);
		hascard(1);
	}

	/**
	 * 获取卡槽状态
	 * 
	 * @param simNum
	 * 
	 */
	private void hascard(int simNum) {
		// SIM stays 0 if the class lookup fails. That equals TelephonyManager.SIM_STATE_UNKNOWN,
		// so neither flag changes.
		Class<?> clazz;
		int SIM = 0;
		try {
			clazz = Class.forName("android.telephony.MSimTelephonyManager");
			Object sMSimTelephonyManager = ReflectHelper.callStaticMethod(clazz, "getDefault", new Class[0], new Object[0]);
			Class[] parameterTypes = { int.class };
			Object[] parameterValues = { simNum };
			SIM = (Integer) ReflectHelper.callDeclaredMethod(sMSimTelephonyManager, "getSimState", parameterTypes, parameterValues);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		// Only ABSENT and READY update a flag. States such as PIN-required keep the previous
		// value.
		if (SIM == TelephonyManager.SIM_STATE_ABSENT) {
			if (simNum == 0) {
				mSimSlot1State = false;
			}
			if (simNum == 1) {
				mSimSlot2State = false;
			}
		} else if (SIM == TelephonyManager.SIM_STATE_READY) {
			if (simNum == 0) {
				mSimSlot1State = true;
			}
			if (simNum == 1) {
				mSimSlot2State = true;
			}
		}
	}

	@Override
	public int getPhoneTypeBySlot(int slot) {
		if (slot != 1 && slot != 2) {
			LogUtils.error(LOG_TAG, "ERROR param");
		}

		// Slot 2 maps to 1 and every other value, including invalid ones, maps to 0.
		return slot == 2 ? 1 : 0;
	}

	@Override
	public int getSimCardType(Object id) {
		// Compares against boxed Integer values. Id 0 gives 1, id 1 gives 2, and anything else,
		// including a Long 0, gives 11.
		return id.equals(0) ? 1 : id.equals(1) ? 2 : 11;
	}

	@Override
	public int getConversationPhoneType(Cursor cursor) {
		// A missing column or a null transport type throws, and the catch turns that into -1.
		try {
			// 得到讯息类型，判定是否为彩信
			String mType = cursor.getString(cursor.getColumnIndexOrThrow("transport_type"));
			if (mType.equals("sms")) {
				return getPhoneTypeByDb(cursor, 1);
			} else {
				return getPhoneTypeByDb(cursor, 2);

			}
		} catch (Exception e) {
			return -1;
		}
	}

	@Override
	public void setSimCardForMsg(ContentValues cv, int simCardType, int type) {
		// Type 1 and type 2 both write the same sub_id column. Any other type writes nothing.
		if (type == 1) {
			// 添加短信的SIM卡来源属性
			cv.put(SMS_SIM_TYPE, simCardType);
		} else if (type == 2) {
			// 添加彩信的SIM卡来源属性
			cv.put(MMS_SIM_TYPE, simCardType);
		}
	}

	@Override
	public int getPhoneTypeByDb(Cursor cursor, int type) {
		// Returns -1 for any type other than 1 or 2. A missing column throws
		// IllegalArgumentException.
		if (type == 1) {
			return cursor.getInt(cursor.getColumnIndexOrThrow(SMS_SIM_TYPE));
		} else if (type == 2) {
			return cursor.getInt(cursor.getColumnIndexOrThrow(MMS_SIM_TYPE));

		} else {
			return -1;
		}
	}

	@Override
	public String[] builderProject(String[] projectIn) {
		// Appends both slot column names. Because they are equal, {a, b} becomes {a, b, sub_id,
		// sub_id}.
		String[] project = new String[projectIn.length + 2];
		System.arraycopy(projectIn, 0, project, 0, projectIn.length);
		project[projectIn.length] = SMS_SIM_TYPE;
		project[projectIn.length + 1] = MMS_SIM_TYPE;
		return project;
	}

	@Override
	public boolean checkNetWorker(Object networkInfo) {
		boolean result = true;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobileInfo = null; // 卡1状态
			if (sim_card1 == 0) {
				mobileInfo = connectivityManager.getNetworkInfo(11);
			}

			NetworkInfo mobileInfoTwo = null; // 卡2状态
			if (sim_card1 == 1) {
				mobileInfoTwo = connectivityManager.getNetworkInfo(12);
			}
			if (mobileInfo == null && mobileInfoTwo == null) {
				result = false;
			} else {
				result = true;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> list) {
		LogUtils.error(TAG, "insertSystemCalls");
		Uri uri = Calls.CONTENT_URI;
		try {
			for (int i = 0; i < list.size(); i++) {
				ExtendedCallRecord callRecord = list.get(i);
				ContentValues values = new ContentValues();
				values.put("number", callRecord.getContact().getNumber());
				values.put("date", callRecord.getDate());
				values.put("type", callRecord.getCallType());
				values.put("date", callRecord.getDate());
				values.put("duration", callRecord.getDuration());
				String caller_id = callRecord.getContact().getDisplayName();
				values.put("name", caller_id);
				values.put("numberlabel", callRecord.getNumberLabel());
				values.put("numbertype", callRecord.getNumberType());
				// The record state is inverted on the way back, so state 1 is stored as 0 and
				// anything else as 1. The model decides which column holds it.
				int isread = callRecord.getState();
				if (isread == 1) {
					isread = 0;
				} else {
					isread = 1;
				}
				if (model.equals("HS-I630M") || model.equals("Hisense I639M")) {
					values.put("subtype", isread);
				} else if (model.equals("M35c") || model.equals("N918St") || model.equals("N958St")) {
					values.put("subscription", isread);
				} else {
					values.put("sub_id", isread);
				}
				ctx.getContentResolver().insert(uri, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> calllist) {
		if (calllist == null)
			return;
		for (int i = 0; i < calllist.size(); i++) {
			ExtendedCallRecord cl = calllist.get(i);
			ContentValues cv = new ContentValues();
			cv.put("date", cl.getDate());
			cv.put("duration", cl.getDuration());
			cv.put("name", cl.getContact().getDisplayName());
			cv.put("number", cl.getContact().getNumber());
			cv.put("numberlabel", cl.getNumberLabel());
			cv.put("numbertype", cl.getNumberType());
			cv.put("raw_contact_id", cl.getContact().getRawContactId());
			cv.put("type", cl.getCallType());
			cv.put("raw_contact_id", cl.getContact().getRawContactId());
			cv.put("type_five", 1);
			cv.put("str_five", cl.getState());
			SQLiteDatabase db = DatabaseHelper.getDatabase();
			// A SQLiteDatabase instance takes the instrumented insert path. Otherwise the plain
			// insert runs.
			if(db instanceof SQLiteDatabase) {
				NBSSQLiteInstrumentation.insert((SQLiteDatabase)db, "phone_intercept", null, cv);
			} else {
				db.insert("phone_intercept", null, cv);
			}
		}
	}

	@Override
	public int getCurrentSimStatus() {
		boolean isSimOneReady = getSimCardOneStatus();
		boolean isSimTwoReady = getSimCardTwoStatus();
		int result = 24;
		if (isSimOneReady && !isSimTwoReady) {
			result = 21;
		} else if (isSimTwoReady && !isSimOneReady) {
			result = 22;
		} else if (isSimOneReady && isSimTwoReady) {
			result = 23;
		}
		return result;
	}

	@Override
	public ContactList2 loadSimContactList(int sim_card) {
		Cursor simcard_cursor = getSimContactCursor(sim_card);
		ContactList2 cl = new ContactList2();
		if (simcard_cursor != null) {
			try {
				long[] simId = { -1 };
				if (sim_card == 1) {
					simId[0] = -1001;
				} else {
					simId[0] = -1;
				}
				int nameIndex = simcard_cursor.getColumnIndex("name");
				int numberIndex = simcard_cursor.getColumnIndex("number");

				String name;
				String number;
				while (simcard_cursor.moveToNext()) {
					name = simcard_cursor.getString(nameIndex);
					number = simcard_cursor.getString(numberIndex);
					ContactRecord2 crd = new ContactRecord2();
					crd.setContactId(simId[0]);
					crd.setRawContactId(simId[0]);
					// An empty name gets a placeholder display name. Otherwise spaces are removed
					// before the pinyin index is built from the name.
					if (TextUtils.isEmpty(name)) {
						crd.setDisplayName("未命名");
					} else {
						crd.setDisplayName(name.replace(" ", ""));
					}
					crd.setIndex(PinyinIndex.build(crd.getDisplayName()));
					ActivatableItem activatableItem = new ActivatableItem();
					activatableItem.setValue(number);
					crd.addPhone(activatableItem);
					crd.setPhoneNumber(number);
					crd.setAccountType("ACCOUNT_SIM_CONTACT");
					crd.setSimSlot(sim_card);
					cl.add(crd);
					simId[0]--;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(simcard_cursor);
			}
		}
		closeCursor(simcard_cursor);
		return cl;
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

}
