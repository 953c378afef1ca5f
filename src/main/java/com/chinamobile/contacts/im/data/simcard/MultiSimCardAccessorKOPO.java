/*
 * Maps dual-SIM behaviour onto a group of handsets: it places calls on a chosen card, reads and
 * writes call-log and message rows with a per-card column, lists and imports SIM-card contacts,
 * and steers MMS network setup to the right card. Card presence lives in two booleans that hascard
 * refreshes whenever the SIM-state broadcast is handled. getCurrentSimStatus folds them into a
 * status code, and most other methods branch on that code. Many methods also branch on the cached
 * device model string, which picks the column name "phone_id" or "phoneid", or a reflective
 * per-card call over the plain single-card platform call. sim_card1 carries the card chosen by
 * sendMms or updateMms into the later network-feature, route and connectivity checks, so those
 * checks depend on it being set first.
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
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 *KOPO多卡手机与sim绑定
 */
@NBSInstrumented
public class MultiSimCardAccessorKOPO extends MultiSimCardAccessor {
    
    private final static String LOG_TAG = "MultiSimCardAccessorLenovo_A750";
    private final static String ACTION_LENOVO_A750_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private final static String ACTION_LENOVO_A750_SIM_STATE_EX = "android.intent.action.SIM_STATE_CHANGED";
    private final static String SMS_SIM_TYPE = "phone_id";
    private final static String LENOVO_A750_SMS_SIM_TYPE = "phone_id";
    /**
     * Presence flags for card indexes 0 and 1, false until hascard sees SIM_STATE_READY; an absent
     * or unknown state clears them, and any other state leaves them unchanged.
     */
    private boolean mSimSlot1State;
    private boolean mSimSlot2State;
	/**
	 * Card index that later MMS steps read, starting at 0; sendMms, updateMms and
	 * startUsingNetworkFeature overwrite it, and it names the "enableMMS" feature and picks the
	 * MMS route.
	 */
	private int sim_card1;
	/**
	 * Holds the last value returned by startUsingNetworkFeature; being static, it is shared by
	 * every instance.
	 */
	public static Integer result;
	private Context mContext;
	public static int sim_card2;



    /**
     * Adds the SIM-state actions to the inherited filter before reloadSimCardFilter runs, points
     * the thread-list URI at its simple=true variant, and caches the model string that the
     * branches below compare against.
     */
    public MultiSimCardAccessorKOPO(Context context) {
        super(context);
        mContext = context;
        filter.addAction(ACTION_LENOVO_A750_SIM_STATE);
        filter.addAction(ACTION_LENOVO_A750_SIM_STATE_EX);
        mAllthreadConversation = MmsUris.ThreadIdUris.uri.buildUpon().appendQueryParameter("simple", "true").build();
        reloadSimCardFilter();
        model = getModel();
    }
    
    /**
     * Answers true whatever cards are present.
     */
    @Override
    public boolean isDualModePhone() {
        TelephonyManager telManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return true;
    }

    /**
     * Starts an ACTION_CALL activity for the number on the chosen card. It logs and returns when
     * the number is empty or when the requested slot's card is not marked ready. Slots other than
     * 1 and 2 skip the readiness check and are sent to card index 1.
     */
    @Override
    public void placeCallEx(String callNumber, int simSlot) {
        if (TextUtils.isEmpty(callNumber)) {
            Logger2.error(LOG_TAG, "ERROR PARAM");
            return;
        }
        
        if (simSlot == 1) {
            if (!getSimCardOneStatus()) {
                Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_ONE state = " + getSimCardOneStatus());
                return;
            }
        } else if (simSlot == 2) {
            if (!getSimCardTwoStatus()) {
                Logger2.error(LOG_TAG, "ERROR SIM SLOT TYPE, SIM_CARD_TWO state = " + getSimCardTwoStatus());
                return;
            }
        }

        // slot 1 maps to card index 0, any other slot to card index 1
        int sim = (simSlot == 1 ? 0 : 1);

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", callNumber, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The extra key that carries the card index depends on the model: the first listed group
        // gets "phone_id" and every other model gets "subscription".
        if (model.equals("D557") || model.equals("Hisense M10-M") || model.equals("Hisense M20-M")
                || model.equals("CP8712") || model.equals("HL-6385T")) {
        	intent.putExtra("phone_id", sim);
		} else {
            intent.putExtra("subscription", sim);
		}
        
        intent.putExtra("NOT_NEED_SIMCARD_SELECTION", true);
        // A second model group gets "phone_id" on top of the "subscription" extra it already
        // received above.
        if (model.equals("Coolpad 8105") || model.equals("K-Touch L930")|| model.equals("TCL P308M")) {
        	intent.putExtra("phone_id", sim);
		}
        mContext.startActivity(intent);
    }


    /**
     * Scans the whole system call log, newest first, and folds it into one record per normalized
     * number. The scan rebuilds the inherited weightMap as it goes. length caps how many distinct
     * numbers are collected, and a negative length means no cap. The records are then sorted with
     * callLogComparator. An exception during the scan is printed, and whatever was gathered before
     * it is still returned.
     */
    @Override
    public List<?> loadCallLogs(int begin, int length) {

        long startTimeMillis = SystemClock.uptimeMillis();
        // Keys are call-log _id values; a null map turns off intercept marking for this scan.
        HashMap<Integer, Integer> intercept = PhoneInterceptDBManager.getInterceptMapWithCallID();
        weightMap.clear();
        // Column that holds the card index: "phone_id" for the listed models, "phoneid" for all
        // others.
        String phoneid = "phoneid";
        String model = getModel();
        if (model.equals("D557") || model.equals("Hisense M10-M") || model.equals("Hisense M20-M")
                || model.equals("CP8712") || model.equals("HL-6385T")) {
        	phoneid = "phone_id";
		}
        if (model.equals("Coolpad 8105") || model.equals("K-Touch L930")|| model.equals("TCL P308M")) {
        	phoneid = "phone_id";
		}
        
        HashMap<String, CallRecord> callMap = new HashMap<String, CallRecord>();
        Cursor cursor = null;
        ArrayList<CallRecord> list = null;
        try {
            cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, android.provider.CallLog.Calls.DATE + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
            	String[] cols = cursor.getColumnNames();
                int idIndex = cursor.getColumnIndex("_id");
                int numberIndex = cursor.getColumnIndex("number");
                int dateIndex = cursor.getColumnIndex("date");
                int durationIndex = cursor.getColumnIndex("duration");
                int typeIndex = cursor.getColumnIndex("type");
                int nameIndex = cursor.getColumnIndex("name");
                int numbertypeIndex = cursor.getColumnIndex("numbertype");
                int numberlabelIndex = cursor.getColumnIndex("numberlabel");
                int newIndex = cursor.getInt(5);
                int simid = cursor.getInt(10);
                // When the log has an m_content column, rows with a non-null m_content or
                // m_subject value are passed over; when the column is missing, every row is
                // treated as a call.
                int bodyIndex = cursor.getColumnIndex("m_content");
                String bodys = null;
                String addr = null;
                int count = 0;
                do {
                    if (bodyIndex != -1) {
                        bodys = cursor.getString(bodyIndex);
                        addr = cursor.getString(cursor.getColumnIndex("m_subject"));
                    }
                    if (bodys == null && addr == null) {
                        String number = cursor.getString(numberIndex);
                        String phone = CallLogQueryUtil.normalizeNumber(number);
                        int type = cursor.getInt(typeIndex);
                        // Rows arrive newest first, so the first row seen for a number supplies
                        // the record's date, type and card, and later rows only increase its
                        // count.
                        if (!callMap.containsKey(phone)) {
                            // 过滤掉后缀相同的
                            ExtendedCallRecord record = new ExtendedCallRecord();
                            record.setSystemCallType(type);
                            record.setNumber(number);
                            record.setNumberLabel(cursor.getString(numberlabelIndex));
                            record.setNumberType(cursor.getInt(numbertypeIndex));
                            record.setDate(cursor.getLong(dateIndex));
                            record.setDuration(cursor.getLong(durationIndex));
                            // Card index 0 becomes state 1 and any other value becomes state 2.
                            int state = cursor.getInt(cursor.getColumnIndex(phoneid));
                            record.setState(state == 0 ? 1 : 2);
                            Integer intercept_id = null;
                            if (intercept != null) {
                            	 intercept_id = intercept.get(cursor.getInt(cursor.getColumnIndex("_id")));
							}
                            // Only incoming, missed or type 5 rows whose _id is in the intercept
                            // map are marked; an intercepted outgoing call keeps its own type.
                            if (intercept_id != null && (type == CallLog.Calls.INCOMING_TYPE
                                    || type == CallLog.Calls.MISSED_TYPE
                                    || type == 5)) {
                                // 105 marks an intercepted call
                                record.setCallType(105);
                            } else {
                                record.setCallType(type);
                            }
                            callMap.put(phone, record);
                            // count grows only for new numbers, so the length cap counts distinct
                            // numbers, not rows.
                            count++;
                        } else {
                            CallRecord record = callMap.get(phone);
                            record.setCount();
                        }
                        // 按号码累计权值
                        if (number != null) {
                            if (!weightMap.containsKey(number)) {
                                switch (type) {
                                    case CallLog.Calls.INCOMING_TYPE:
                                    case CallLog.Calls.MISSED_TYPE:
                                        weightMap.put(number, 1);
                                        break;
                                    case CallLog.Calls.OUTGOING_TYPE:
                                        weightMap.put(number, 2);
                                        break;
                                    default:
                                        weightMap.put(number, 1);
                                        break;
                                }
                            } else {
                                int value = 0;
                                if (weightMap != null && weightMap.get(number) != null) {
                                    value = weightMap.get(number);
                                }
                                switch (type) {
                                    case CallLog.Calls.INCOMING_TYPE:
                                    case CallLog.Calls.MISSED_TYPE:
                                        value += 1;
                                        weightMap.put(number, value);
                                        break;
                                    case CallLog.Calls.OUTGOING_TYPE:
                                        value += 2;
                                        weightMap.put(number, value);
                                        break;
                                    default:
                                        value += 1;
                                        weightMap.put(number, value);
                                        break;
                                }
                            }
                        }
                    }
                    // With length 0 the loop stops after the first row even though count is still
                    // 0.
                    if (length >= 0 && count >= length)
                        break;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Sorting happens after the map is drained, so the output order comes only from
        // callLogComparator, not from the map.
        list = new ArrayList<CallRecord>(callMap.values());
        callMap.clear();
        Collections.sort(list, callLogComparator);
        long costTimeMillis = SystemClock.uptimeMillis() - startTimeMillis;
        Logger2.error(null, "loadCalls:size=" + list.size() + ",durationMillis:" + costTimeMillis + "/ms");
       return list;
    }
    
    /**
     * Slot 1 reads the ADN list of card 0, slot 2 that of card 1, and any other slot falls back to
     * card 0. The caller owns the returned cursor, which may be null, and must close it.
     */
    @Override
    protected Cursor getSimContactCursor(int slot) {
        Uri uri;
        switch(slot) {
        case 1:
            uri = Uri.parse("content://icc/0/adn");
            if (model.equals("Coolpad 8105")) {
            	uri = Uri.parse("content://icc/0/adn");
			}
            break;
        case 2:
            uri = Uri.parse("content://icc/1/adn");
            if (model.equals("Coolpad 8105")) {
            	uri = Uri.parse("content://icc/1/adn");
			}
            break;
        default:
            uri = Uri.parse("content://icc/0/adn");
            break;
        }

        return ctx.getContentResolver().query(uri, null, null, null, null);
    }
    
    
    /**
     * Passes each SIM contact's name and number to actuallyImportOneSimContact one row at a time.
     * A failing row is printed and skipped so the remaining rows still import. A null or empty
     * cursor ends the method at once, after it is closed.
     */
    @Override
    public void importSimContacts(int slot) {
        Cursor cur = getSimContactCursor(slot);
        ArrayList<Integer> callExistList = new ArrayList<Integer>();
        if (cur == null || !cur.moveToFirst()) {
            closeCursor(cur);
            return;
        }
        int idx1 = cur.getColumnIndex("_id");
        int idx2 = cur.getColumnIndex("name");
        int idx3 = cur.getColumnIndex("number");
        do {
            try {
                String id = cur.getString(idx1);
                String name = cur.getString(idx2);
                String number = cur.getString(idx3);
                actuallyImportOneSimContact(ctx.getContentResolver(),name,number);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (cur.moveToNext());
        closeCursor(cur);
    }

    /**
     * With both cards present, sends through the SmsManager returned by a reflective
     * getDefault(int) call with simCardIndex. Otherwise it sends through the default SmsManager,
     * and simCardIndex is ignored.
     */
    @Override
    public void  sendSms(String destinationAddress, ArrayList<String> parts, 
            String scAddress, ArrayList<PendingIntent> sentIntents,  
            ArrayList<PendingIntent> deliveryIntents, int simCardIndex) {
        // 23: both SIM cards present
        if(getCurrentSimStatus() == 23) {
            try {
                Class<?> clazz = Class.forName("android.telephony.SmsManager");
                Object obj = ReflectHelper.callStaticMethod(clazz, "getDefault", 
                        new Class[]{int.class}, 
                        new Object[]{simCardIndex});
                ReflectHelper.callDeclaredMethod(obj, 
                        "sendMultipartTextMessage", 
                        new Class[] { String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class },
                        new Object[] {destinationAddress, scAddress, parts, sentIntents, deliveryIntents });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
        }
    }
    
    /**
     * Sends nothing itself; it only records which card the later MMS network steps use. One listed
     * model with fewer than two cards stores subId - 1, so subId 1 becomes 0. Every other case
     * stores subId unchanged.
     */
    @Override
    public void sendMms(SendReq request,int subId) {
        if (getCurrentSimStatus() != 23 && model.equals("D557")) {
        	sim_card1 = subId -1;
		} else {
			sim_card1 = subId;
		}
    }
    
    /**
     * Gives the last value hascard set for card index 0, which is false until a SIM-state change
     * has been handled.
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
     * Returns null rather than an empty list, so callers must check for null.
     */
    @Override
    public List<?> loadCallLogsAll() {
        return null;
    }
    
    /**
     * Queries the system call log for rows matching number, newest first, through
     * CallLogQueryUtil, and turns each row into an ExtendedCallRecord. Unlike loadCallLogs, it
     * does no grouping by number and no weighting. It returns null when nothing matches or when an
     * exception is caught and logged.
     */
    @SuppressWarnings("deprecation")
	@Override
    public List<?> loadCallLogsByNumber(int line, String number) {

        long startTimeMillis = SystemClock.uptimeMillis();
		// Refreshes the inherited model field before the card column is chosen.
		model = getModel();
		String phoneid = "phoneid";
		if (model.equals("D557") || model.equals("Hisense M10-M")
				|| model.equals("Hisense M20-M") || model.equals("CP8712")
				|| model.equals("HL-6385T") || model.equals("Coolpad 8105")
				|| model.equals("K-Touch L930")|| model.equals("TCL P308M")) {
			phoneid = "phone_id";
		}

        List<CallRecord> list = null;

        try {            
            HashMap<Integer, Integer> intercept = PhoneInterceptDBManager.getInterceptMapWithCallID();
            // The projection order fixes the positions read below: 0 number label, 3 number, 4
            // type, 5 date, 6 number type, 9 duration, 10 card column, 11 _id.
            final ArrayList<ArrayList<Object>> result =  
                    CallLogQueryUtil.query(
                          mContext.getContentResolver(),CallLog.Calls.CONTENT_URI, null,"number,?)", 
                          new String[]{number}, "date DESC",
                          number,"number",
                          new String[]{"numberlabel", "suggest_text_1", "suggest_text_2", "number", "type", "date", 
                          "numbertype", "name","new","duration",phoneid,"_id"}, 
                          new int[]{0, 0, 0, 0, 1, 2, 1, 0, 5, 2,1,1});
            if (result != null && result.size() > 0) {
                list = new ArrayList<CallRecord>();
                for(ArrayList<Object> row : result) {
                    ExtendedCallRecord record = new ExtendedCallRecord();
                    // Position 11 is the row's _id, used both as the caller id and as the key into
                    // the intercept map.
                    record.setCallerId((Integer)row.get(11));
                    record.setNumber((String)row.get(3));
                    record.setNumberLabel((String)row.get(0));
                    record.setNumberType((int)row.get(6));
                    record.setDate((long)row.get(5));
                    int type = (int)row.get(4);
                    record.setSystemCallType(type);
                    int cardId = (int)row.get(10);
                    // Same card-to-state mapping as in loadCallLogs: index 0 becomes state 1,
                    // anything else state 2.
                    record.setState(cardId == 0 ? 1 : 2);
                    Integer msg_id = null;
                    if (intercept != null) {
                    	 msg_id = intercept.get(row.get(11));
					}

                    if (msg_id != null && (type == CallLog.Calls.INCOMING_TYPE
                            || type == CallLog.Calls.MISSED_TYPE
                            || type == 5)) {
                        record.setCallType(105);
                    } else {
                        record.setCallType(type);
                    }
                    record.setDuration((long)row.get(9));
                    list.add(record);
                }
            }
            
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }
        return list;
    }

    /**
     * After the base handling, refreshes both presence flags from the per-card telephony services,
     * card 0 first and then card 1.
     */
    @Override
    protected void simCardChangedCallback(Intent intent) {
        super.simCardChangedCallback(intent);
        hascard(0);
        hascard(1);
        
    }
    /**
     * Looks up the card's telephony service name through a reflective static
     * getServiceName(String, int) call and reads that service's SIM state. If any step throws,
     * state stays 0, which equals SIM_STATE_UNKNOWN, so the flag is cleared. States such as PIN
     * required match neither branch and leave the previous flag in place.
     */
    private void hascard(int simCard) {
        int state = 0;
        try {
            Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
            Method method = clazz.getMethod("getServiceName", new Class[] { String.class, int.class });
            method.setAccessible(true);
            String serviceName = (String) method.invoke(clazz, Context.TELEPHONY_SERVICE,simCard);
            TelephonyManager telManager = (TelephonyManager)mContext.getSystemService(serviceName);
            state = telManager.getSimState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (state  == TelephonyManager.SIM_STATE_ABSENT || state == TelephonyManager.SIM_STATE_UNKNOWN) {
            if (simCard == 0) {
                mSimSlot1State = false;
            }
            if (simCard == 1) {
                mSimSlot2State = false;
            }
        } else if (state  == TelephonyManager.SIM_STATE_READY) {
            if (simCard == 0) {
                mSimSlot1State = true;
            }

            if (simCard == 1) {
                mSimSlot2State = true;
            }
        }
    }

    /**
     * Slot 2 maps to 1; every other value maps to 0, including invalid slots, which are only
     * logged.
     */
    @Override
    public int getPhoneTypeBySlot(int slotId) {
        int phoneType = 0;

        if (slotId != 1 && slotId != 2) {
            Logger2.error(LOG_TAG, "ERROR param");
        }

        phoneType = (slotId == 2 ? 1 : 0);

        return phoneType;
    }

    /**
     * Maps card index 0 to state 1 and index 1 to state 2, the same values the call-log readers
     * use. Any other value, a Long 0 among them, returns 11. type must not be null.
     */
    @Override
    public int getSimCardType(Object type) {
        if (type.equals(Integer.valueOf(0))) {
            return 1;
        } else if (type.equals(Integer.valueOf(1))) {
            return 2;
        }
        return 11;
    }

    /**
     * Builds an in-memory list of the slot's SIM contacts without writing to any database. Each
     * contact gets a negative id counting down from -1 (-1, -2, -3 and so on), used as both
     * contact id and raw contact id, so ids stay distinct within the list. A failure mid-scan is
     * printed and the contacts read before it are returned.
     */
    @Override
    public ContactList2 loadSimContactList(int slot) {
        
        Cursor cur = getSimContactCursor(slot);

        ContactList2 contacts = new ContactList2();
        long simContactId = -1;
        if (cur != null) {
            try {
                int idx1 = cur.getColumnIndex("name");
                int idx2 = cur.getColumnIndex("number");
                // moveToNext from the cursor's initial position visits every row, so no
                // moveToFirst is needed here.
                while (cur.moveToNext()) {
                    String name = cur.getString(idx1);
                    String number = cur.getString(idx2);

                    ContactRecord2 record = new ContactRecord2();
                    record.setContactId(simContactId);
                    record.setRawContactId(simContactId);
                    // Spaces are removed from names and an empty or null name becomes the
                    // placeholder; the pinyin index is then built from that final display name.
                    if (!TextUtils.isEmpty(name)) {
                        record.setDisplayName(name.replace(" ", ""));
                    } else {
                        record.setDisplayName("未命名");
                    }

                    record.setIndex((PinyinIndex.build(record.getDisplayName())));
                    ActivatableItem activatableItem = new ActivatableItem();
                    activatableItem.setValue(number);
                    record.setExtra(activatableItem);
                    record.setPhoneNumber(number);
                    record.setAccountType("ACCOUNT_SIM_CONTACT");
                    record.setSimSlot(slot);
                    contacts.add(record);
                    simContactId--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cur);
            }
        }
        return contacts;
    }
    
    /**
     * Closes a cursor if it is non-null, and prints any close failure instead of throwing it.
     */
    @Override
    public void closeCursor(Cursor cur) {
        if (cur != null) {
            try {
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 21: only SIM 1, 22: only SIM 2, 23: both, 24: none
    @Override
    public int getCurrentSimStatus() {
        boolean sim1Status = getSimCardOneStatus();
        boolean sim2Status = getSimCardTwoStatus();
        // Starts at 24 so that the case with neither card present needs no branch of its own.
        int currentStatus = 24;

        if (sim1Status && !sim2Status) {
            currentStatus = 21;
        } else if (!sim1Status && sim2Status) {
            currentStatus = 22;
        } else if (sim1Status && sim2Status) {
            currentStatus = 23;
        }
        return currentStatus;
    }

    /**
     * Writes the card index into the "phone_id" column of a message row. With both cards present
     * simid is stored unchanged; otherwise it is shifted down by one, so simid 1 becomes 0. States
     * 1 and 2 store the same value, and any other state writes nothing.
     */
    @Override
    public void setSimCardForMsg(ContentValues values, int simid, int state) {
		if (getCurrentSimStatus() == 23) {
			if (state == 1) {
				values.put(SMS_SIM_TYPE, simid);
			} else if (state == 2) {
				values.put(SMS_SIM_TYPE, simid);
			}
		} else {
			if (state == 1) {
				values.put(SMS_SIM_TYPE, simid - 1);
			} else if (state == 2) {
				values.put(SMS_SIM_TYPE, simid - 1);
			}
		}
	}

    /**
     * For one model group only, copies the broadcast's "phone_id" extra into the inherited simslot
     * and then into the message row. If the extra is absent, simslot keeps its earlier value and
     * that value is written. Other models leave values untouched.
     */
    @Override
    public void insertPhoneTypeForSms(Intent intent, SmsMessage sms, ContentValues values) {
    	if (model.equals("K-Touch L930")|| model.equals("TCL P308M")|| model.equals("Coolpad 8105")) {
    		Bundle bundle = intent.getExtras();
    		for (String key : bundle.keySet()) {
    			if (key.equals("phone_id")) {
    				simslot = (Integer) bundle.get(key);
    				break;
    			}
    		}
    		values.put(SMS_SIM_TYPE, simslot);
		}
    }
    /**
     * Reads the "phone_id" column for states 1 and 2 and returns -1 for any other state. The
     * column must exist, or getColumnIndexOrThrow throws.
     */
    @Override
	public int getPhoneTypeByDb(Cursor cursor, int simState) {
		int phoneType = -1;
		if (simState == 1) {
			phoneType = cursor.getInt(cursor
					.getColumnIndexOrThrow(SMS_SIM_TYPE));
		} else if (simState == 2) {
			phoneType = cursor.getInt(cursor
					.getColumnIndexOrThrow(SMS_SIM_TYPE));
		}
		return phoneType;
	}

    /**
     * Returns -1 for models outside the listed group. When the query yields no rows, the inherited
     * _simid keeps whatever value an earlier call left and is returned unchanged.
     */
    @Override
    public int getSimidByUri(Uri uri) {
		if (!model.equals("K-Touch L930") && !model.equals("TCL P308M") && !model.equals("Coolpad 8105")) {
			return -1;
		}
		Cursor cursor = mContext.getContentResolver().query(
				uri,
				new String[] { "phone_id" },
				null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			_simid = cursor.getInt(cursor.getColumnIndex("phone_id"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return _simid;
	}
    /**
     * For the listed models, writes the card index back into the message row. A value of -1 skips
     * the update. The parameter hides the sim_card1 field of the same name.
     */
    @Override
	public void updateMmsComplete(Uri uri, int sim_card1) {
		if ((model.equals("K-Touch L930") || model.equals("TCL P308M")  || model.equals("Coolpad 8105"))
				&& sim_card1 != -1) {
			ContentValues values = new ContentValues();
			values.put("phone_id", sim_card1);
			mContext.getContentResolver().update(uri, values, null, null);
		}

	}
	/**
	 * For the listed models, reads the intent's "phone_id" extra (default 0) into the sim_card1
	 * field and writes it to the message row; the field then steers the later network-feature and
	 * route calls. A null intent or a null extras bundle returns before anything changes.
	 */
	@Override
	public void updateMms(Intent intent, Uri uri) {
		ContentValues values = new ContentValues(1);
		if (intent == null) {
			return;
		}
		try {
			Bundle mmsBundle = intent.getExtras();
			if (mmsBundle == null) {
				return;

			}
			if (model.equals("K-Touch L930")
					|| model.equals("TCL P308M") || model.equals("Coolpad 8105")) {
				sim_card1 = mmsBundle.getInt("phone_id", 0);
				values.put("phone_id", sim_card1);
				int update = mContext.getContentResolver().update(uri, values,
						null, null);
				Logger2.info("aaaaaa", "uptate: " + update + "  sim_card1: "	+ sim_card1);
			} 
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With both cards present, card 0 checks the default mobile network and card 1 the
	 * high-priority mobile network; with fewer cards it checks the MMS network. A sim_card1 other
	 * than 0 or 1 leaves the lookup empty, and the method returns false. proxyHost is not read.
	 */
	@Override
	public boolean checkNetWorker(Object proxyHost) {
		int currentSimStatus = getCurrentSimStatus();
		NetworkInfo internet = null;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (currentSimStatus == 23) {
				if (sim_card1 == 0)
					internet = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (sim_card1 == 1)
					internet = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
			} else {
				internet = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS);
			}
			if (internet == null)
				return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return internet.isAvailable();
	}
	/**
	 * For one model regardless of card state, or for the listed models when both cards are
	 * present, requests a per-card feature, "enableMMS" followed by the card index, through a
	 * reflective call on network type 0. Card 1 gives "enableMMS1". Every other case asks for the
	 * plain "enableMMS" feature on TYPE_MOBILE and returns -1 when connMgr is null. The returned
	 * value is also stored in the static result.
	 */
	@Override
	public int startUsingNetworkFeature(ConnectivityManager connMgr) {
		int currentSimStatus = getCurrentSimStatus();
		if (model.equals("D557")
				|| (currentSimStatus == 23 && (model
						.equals("K-Touch T90") || model.equals("KOPO K1")
						|| model.equals("Hisense M10-M")
						|| model.equals("Hisense M20-M")
						|| model.equals("TCL P501M") || model.equals("CP8712")
						|| model.equals("TCL P335M")
						|| model.equals("K-Touch L930")
						|| model.equals("Coolpad 8105")
						|| model.equals("TCL P308M") || model.equals("HL-6385T")	))) {
			Class<?>[] arraySetSlot = { int.class, String.class };
			// A value other than -1 in the shared sss field of MultiSimCardAccessorCOOLPAD8729D
			// takes precedence over the card chosen earlier and replaces sim_card1.
			if (MultiSimCardAccessorCOOLPAD8729D.sss != -1) {
				sim_card1 = MultiSimCardAccessorCOOLPAD8729D.sss;
			}
			String feature = "enableMMS" + sim_card1;
			result = (Integer) ReflectHelper.callDeclaredMethod(connMgr,
					"startUsingNetworkFeature", arraySetSlot, new Object[] { 0, feature });
		} else {
			result = -1;
			if (connMgr != null) {
				result = ConnectivityManagerStartUsingNetworkFeature(connMgr, ConnectivityManager.TYPE_MOBILE, "enableMMS");
			}
		}
		return result;
	}
	@Override
	public void stopUsingNetworkFeature(ConnectivityManager connMgr) {
		// This model list must match the one in startUsingNetworkFeature, so that the same
		// per-card feature name is released. D557 is handled regardless of card state in both.
		if (model.equals("D557") || (getCurrentSimStatus() == 23
				&& (model.equals("K-Touch T90") || model.equals("KOPO K1")
						|| model.equals("D557")
						|| model.equals("Hisense M10-M")
						|| model.equals("Hisense M20-M")
						|| model.equals("TCL P501M")
						|| model.equals("K-Touch L930")
						|| model.equals("Coolpad 8105")
						|| model.equals("TCL P308M") || model.equals("CP8712")
						|| model.equals("TCL P335M") || model.equals("HL-6385T")))) {
			Class<?>[] arraySetSlot = { int.class, String.class };
			// The feature name is built from sim_card1 as it stands now, so sim_card1 must not
			// change between start and stop, or a different feature is released.
			String feature = "enableMMS" + sim_card1;
			ReflectHelper.callDeclaredMethod(connMgr, "stopUsingNetworkFeature", arraySetSlot, new Object[] { 0, feature });
		} else {
			if (connMgr != null) {
				ConnectivityManagerStopUsingNetworkFeature(connMgr, ConnectivityManager.TYPE_MOBILE, "enableMMS");
			}
			// The shared override is reset to -1 only on this plain path; the per-card path leaves
			// it for the next start.
			MultiSimCardAccessorCOOLPAD8729D.sss = -1;
		}

	}
	/**
	 * Requests a route to the MMS proxy address over the network of the active card. With both
	 * cards present on the listed models, the network type comes from a reflective static
	 * getNetworkTypeByPhoneId(sim_card1, TYPE_MOBILE_MMS) call. Every other case uses
	 * TYPE_MOBILE_MMS directly. A refused route throws IOException.
	 */
	@Override
	public void ensureRouteToHost(ConnectivityManager connMgr, int inetAddr) throws IOException {
		if (getCurrentSimStatus() == 23) {
			if (model.equals("K-Touch T90") || model.equals("KOPO K1")
					|| model.equals("D557")
					|| model.equals("Hisense M10-M")
					|| model.equals("Hisense M20-M")
					|| model.equals("TCL P501M") || model.equals("CP8712")
					|| model.equals("TCL P335M") || model.equals("HL-6385T")
					|| model.equals("K-Touch L930")
					|| model.equals("Coolpad 8105")
					|| model.equals("TCL P308M")) {
				int networkType;
				try {
					Class<?> clazz = Class
							.forName("android.net.ConnectivityManager");
					Method method = clazz.getMethod("getNetworkTypeByPhoneId",
							new Class<?>[] { int.class, int.class });
					method.setAccessible(true);
					networkType = (Integer) method.invoke(clazz,
							new Object[] { sim_card1, ConnectivityManager.TYPE_MOBILE_MMS });
					if (!requestRouteToHost(connMgr, networkType, inetAddr)) {
						throw new IOException("Cannot establish route to proxy "
								+ inetAddr);
					}
				} catch (ClassNotFoundException e) {
					// Reflection failures are printed and no route is requested, so the method
					// returns normally in those cases.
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
			} else {
				if (!requestRouteToHost(connMgr, ConnectivityManager.TYPE_MOBILE_MMS, inetAddr)) {
					throw new IOException("Cannot establish route to proxy "
							+ inetAddr);
				}
			
			}

		} else {
			if (!requestRouteToHost(connMgr, ConnectivityManager.TYPE_MOBILE_MMS, inetAddr)) {
				throw new IOException("Cannot establish route to proxy "
						+ inetAddr);
			}
		
		}
	}
	
	/**
	 * Always true for this accessor.
	 */
	@Override
	public boolean isNeedUseOldMMSProcess() {
		
		return true;
	}	
	/**
	 * Writes each record back into the system call log, and the number column receives the
	 * contact's display name. A failure ends the loop, and rows inserted before it stay in the
	 * log.
	 */
	@Override
	public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> list) {
		Logger2.error(TAG, "insertSystemCalls");
        Uri callLogContentUri = CallLog.Calls.CONTENT_URI;
        try {
            for (int i = 0; i < list.size(); i++) {
                ExtendedCallRecord record = list.get(i);
                ContentValues values = new ContentValues();
                values.put(Calls.NUMBER, record.getContact().getDisplayName());
                values.put(Calls.DATE, record.getDate());
                values.put(Calls.TYPE, record.getCallType());
                values.put(Calls.DATE, record.getDate());
                values.put(Calls.DURATION, record.getDuration());
                values.put(Calls.CACHED_NAME, record.getContact().getDisplayName());
                values.put(Calls.CACHED_NUMBER_LABEL, record.getNumberLabel());
                values.put(Calls.CACHED_NUMBER_TYPE, record.getNumberType());
                // State 1 becomes card index 0 and any other state becomes 1, the reverse of the
                // mapping used when reading the log.
                int state = 1;
                if (record.getState() == 1) {
                    state = 0;
                }
                // These models store the card index in "phone_id"; all others use "phoneid".
                if(model.equals("D557") || model.equals("Hisense M10-M")
                        || model.equals("Hisense M20-M") || model.equals("CP8712")
                        || model.equals("HL-6385T") || model.equals("K-Touch L930")
                        || model.equals("TCL P308M") || model.equals("Coolpad 8105")) {
                	values.put("phone_id", state);
				} else {
					values.put("phoneid", state);
				}
                ctx.getContentResolver().insert(callLogContentUri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		
	}
	/**
	 * Stores each record in the app's own phone_intercept table rather than the system call log.
	 * The card state goes in str_five and type_five is set to 1. A null list is ignored, and every
	 * record must carry a contact.
	 */
	@Override
	public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> list) {
		if(list == null) {
            return;
        }
        ContentValues values;
        ExtendedCallRecord record;
        for (int i = 0; i < list.size(); i++) {
            record = list.get(i);
            values = new ContentValues();
            values.put(Calls.DATE, record.getDate());
            values.put(Calls.DURATION, record.getDuration());
            values.put(Calls.CACHED_NAME, record.getContact().getDisplayName());
            values.put(Calls.NUMBER, record.getContact().getDisplayName());
            values.put(Calls.CACHED_NUMBER_LABEL, record.getNumberLabel());
            values.put(Calls.CACHED_NUMBER_TYPE, record.getNumberType());
            values.put("raw_contact_id", record.getContact().getRawContactId());
            values.put(Calls.TYPE, record.getCallType());
            values.put("raw_contact_id",    record.getContact().getRawContactId());
            values.put("type_five", 1);
            values.put("str_five", record.getState());
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            if (!(db instanceof SQLiteDatabase)) {
                db.insert("phone_intercept", null, values);
            } else {
                NBSSQLiteInstrumentation.insert((SQLiteDatabase) db,"phone_intercept", null, values);
            }
        }
	}

	/**
	 * Releases nothing; the presence flags and sim_card1 keep their values.
	 */
	@Override
       public void destroy() {
           
       }

}
