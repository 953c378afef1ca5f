/*
 * Adapts the shared multi-SIM accessor to handsets that keep per-slot SIM state, placing calls,
 * sending SMS and MMS, loading call logs and SIM contacts, and writing call records back. Many of
 * its calls reach vendor telephony methods through reflection, and several paths switch on the
 * device model string to pick URIs, column names or feature names. Slot presence lives in two
 * boolean flags, refreshed by hascard on each SIM state broadcast. getCurrentSimStatus folds those
 * flags into one status code, and most dual-card branches depend on that code. The static
 * sim_card1 holds the card chosen for the last MMS, for later network and routing calls.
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
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.SmsManager;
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
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class MultiSimCardAccessorLenovoA278t extends MultiSimCardAccessor
{

    /**
     * Adds both SIM state actions to the shared static filter, builds the thread-list URI with the
     * simple=true query parameter, and then reloads the filter.
     */
    public MultiSimCardAccessorLenovoA278t(Context mContext)
    {
        super(mContext);
        this.mContext = mContext;
        MultiSimCardAccessor.filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        MultiSimCardAccessor.filter.addAction("com.lenovo.intent.action.SIM_STATE_CHANGED_EXT");
        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
        reloadSimCardFilter();
    }

    /**
     * Reports dual mode unconditionally, whatever the telephony service looks like.
     */
    @Override
    public boolean isDualModePhone()
    {
        TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService("phone");
        return true;
    }

    /**
     * Rejects an empty number, or a slot whose flag says no card is present, with only a log line.
     * Otherwise it makes the chosen card the default for type 0 and starts a CALL intent.
     */
    @Override
    public void placeCallEx(String number, int simSlot)
    {
        if (TextUtils.isEmpty(number))
        {
            Logger2.error("MultiSimCardAccessorLenovoA278t", (new StringBuilder()).append("ERROR PARAM").toString());
            return;
        }
        if (simSlot == 1 && !getSimCardOneStatus())
        {
            Logger2.error("MultiSimCardAccessorLenovoA278t", (new StringBuilder()).append("ERROR SIM SLOT TYPE, SIM_CARD_ONE state = ").append(getSimCardOneStatus()).toString());
            return;
        }
        if (simSlot == 2 && !getSimCardTwoStatus())
        {
            Logger2.error("MultiSimCardAccessorLenovoA278t", (new StringBuilder()).append("ERROR SIM SLOT TYPE, SIM_CARD_TWO state = ").append(getSimCardTwoStatus()).toString());
            return;
        } else
        {
            // Slots are 1-based here but the vendor default-SIM call takes a 0-based phone id, so
            // slot 2 becomes phone id 1.
            SetDefaultDataPhoneId(0, simSlot - 1);
            Uri uri = Uri.parse((new StringBuilder()).append("tel:").append(number.toString()).toString());
            Intent intent = new Intent("android.intent.action.CALL", uri);
            // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the
            // context is not an Activity.
            intent.setFlags(0x10000000);
            // On these two models the dialer reads the card from a "subscription" extra, mapped as
            // slot 1 to 0 and any other slot to 1.
            if (model.equals("V615") || model.equals("Lenovo A398t"))
            {
                int subscription;
                if (simSlot == 1)
                {
                    subscription = 0;
                } else
                {
                    subscription = 1;
                }
                intent.putExtra("subscription", subscription);
            }
            mContext.startActivity(intent);
            return;
        }
    }

    /**
     * Calls the vendor TelephonyManager.getDefaultSim(Context, int) by reflection and returns the
     * phone id it reports for the given type. Any reflection or invocation failure yields -1, and
     * callers such as getPendingMessages pass that value on as it is.
     */
    public int GetDefaultDataPhoneId(int type)
    {
        int phoneId;
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService("phone");
            Class parameterTypes[] = new Class[2];
            parameterTypes[0] = Context.class;
            parameterTypes[1] = Integer.TYPE;
            phoneId = ((Integer)telephonyManager.getClass().getDeclaredMethod("getDefaultSim", parameterTypes).invoke(telephonyManager, new Object[] {
                mContext, Integer.valueOf(type)
            })).intValue();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            phoneId = -1;
        }
        return phoneId;
    }

    /**
     * Calls the vendor TelephonyManager.setDefaultSim(Context, int, int) by reflection. Failures
     * are only printed, so callers carry on as if the default changed. placeCallEx uses type 0 and
     * sendMms uses type 1.
     */
    public void SetDefaultDataPhoneId(int type, int phoneId)
    {
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService("phone");
            Class parameterTypes[] = new Class[3];
            parameterTypes[0] = Context.class;
            parameterTypes[1] = Integer.TYPE;
            parameterTypes[2] = Integer.TYPE;
            telephonyManager.getClass().getDeclaredMethod("setDefaultSim", parameterTypes).invoke(telephonyManager, new Object[] {
                mContext, Integer.valueOf(type), Integer.valueOf(phoneId)
            });
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Reads the whole system call log newest first and groups rows by normalized number into one
     * record per number. It also rebuilds the shared weightMap of per-number call weights. The
     * grouped records are then sorted with callLogComparator.
     */
    @Override
    public List<?> loadCallLogs(int type, int limit)
    {
        long startTime = SystemClock.uptimeMillis();
        HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
        // weightMap is cleared first, so weights reflect only this pass over the log.
        weightMap.clear();
        String model = getModel();
        HashMap callMap = new HashMap();
        Cursor cursor = null;
        try
        {
            cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
            if (cursor != null && cursor.moveToFirst())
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
                String content = null;
                String subject = null;
                // count goes up only when a new number group is created, so limit caps the number
                // of distinct numbers, not rows. A negative limit means no cap.
                int count = 0;
                do
                {
                    // When the m_content column exists, content and subject are re-read on every
                    // row, so one row's message fields never carry over to the next.
                    if (contentIndex != -1)
                    {
                        content = cursor.getString(contentIndex);
                        subject = cursor.getString(cursor.getColumnIndex("m_subject"));
                    }
                    // Rows carrying message content are skipped
                    if (content == null && subject == null)
                    {
                        String number = cursor.getString(numberIndex);
                        String key = CallLogQueryUtil.normalizeNumber(number);
                        int callType = cursor.getInt(typeIndex);
                        // Rows are sorted by date descending, so the first row for a number
                        // creates its record and later, older rows only add to its count and
                        // missed tracking.
                        if (callMap.containsKey(key))
                        {
                            CallRecord callRecord = (CallRecord)callMap.get(key);
                            callRecord.setCount();
                            // For a group whose newest call has type 3, each further type-3 row
                            // adds to the run of missed calls. The first row of any other type
                            // clears the mark, ending the run.
                            if (callRecord.getCallType() == 3)
                            {
                                if (cursor.getInt(typeIndex) == 3)
                                {
                                    callRecord.setLastMissedCount();
                                } else
                                {
                                    callRecord.setLastMissedMark(false);
                                }
                            }
                            // The same run logic applies to groups marked 105 (intercepted), where
                            // an older row continues the run only if its _id is in the intercept
                            // map.
                            if (callRecord.getCallType() == 105)
                            {
                                if (interceptMap.get(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id")))) != null)
                                {
                                    callRecord.setLastMissedCount();
                                } else
                                {
                                    callRecord.setLastMissedMark(false);
                                }
                            }
                        } else
                        {
                            ExtendedCallRecord extendedCallRecord = new ExtendedCallRecord();
                            extendedCallRecord.setSystemCallType(callType);
                            extendedCallRecord.setNumber(number);
                            extendedCallRecord.setNumberLabel(cursor.getString(numberLabelIndex));
                            extendedCallRecord.setNumberType(cursor.getInt(numberTypeIndex));
                            extendedCallRecord.setDate(cursor.getLong(dateIndex));
                            extendedCallRecord.setDuration(cursor.getLong(durationIndex));
                            // State 2 means the column at position 10 holds 1, and state 1 covers
                            // everything else.
                            if (cursor.getInt(10) == 1)
                            {
                                extendedCallRecord.setState(2);
                            } else
                            {
                                extendedCallRecord.setState(1);
                            }
                            // For these models the card indicator sits at column position 23
                            // instead, and it overrides the state set just above.
                            if (model.equals("Bird T9609") || model.equals("V615") || model.equals("T-smart D608") || model.equals("Lenovo A398t") || model.equals("Lenovo A238t"))
                            {
                                int state;
                                if (cursor.getInt(23) == 1)
                                {
                                    state = 2;
                                } else
                                {
                                    state = 1;
                                }
                                extendedCallRecord.setState(state);
                            }
                            Integer intercepted = null;
                            if (interceptMap != null)
                            {
                                intercepted = interceptMap.get(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                            }
                            // An intercepted row of call-log type 1, 3 or 5 is relabelled 105.
                            // Other types keep their system type even if intercepted.
                            if (intercepted != null && (callType == 1 || callType == 3 || callType == 5))
                            {
                                extendedCallRecord.setCallType(105);
                            } else
                            {
                                extendedCallRecord.setCallType(callType);
                            }
                            callMap.put(key, extendedCallRecord);
                            count++;
                        }
                        // Weights add up per raw number, not per normalized key: type 2 adds 2,
                        // and every other type adds 1. For example, one type-2 row and two type-1
                        // rows for the same number give a weight of 4.
                        if (number != null)
                        {
                            if (!weightMap.containsKey(number))
                            {
                                switch (callType)
                                {
                                case 1: // '\001'
                                case 3: // '\003'
                                    weightMap.put(number, Integer.valueOf(1));
                                    break;

                                case 2: // '\002'
                                    weightMap.put(number, Integer.valueOf(2));
                                    break;

                                default:
                                    weightMap.put(number, Integer.valueOf(1));
                                    break;
                                }
                            } else
                            {
                                int weight;
                                if (weightMap != null)
                                {
                                    Integer currentWeight = weightMap.get(number);
                                    if (currentWeight != null)
                                    {
                                        weight = currentWeight.intValue();
                                    } else
                                    {
                                        weight = 0;
                                    }
                                } else
                                {
                                    weight = 0;
                                }
                                switch (callType)
                                {
                                case 1: // '\001'
                                case 3: // '\003'
                                    weightMap.put(number, Integer.valueOf(weight + 1));
                                    break;

                                case 2: // '\002'
                                    weightMap.put(number, Integer.valueOf(weight + 2));
                                    break;

                                default:
                                    weightMap.put(number, Integer.valueOf(weight + 1));
                                    break;
                                }
                            }
                        }
                    }
                    // The limit check runs after each row, including rows skipped for message
                    // content, so the loop stops as soon as the group count reaches the limit.
                    if (limit >= 0 && count >= limit)
                    {
                        break;
                    }
                } while (cursor.moveToNext());
            }
        }
        catch (Exception exception)
        {
            // Any failure while reading stops the scan, but the groups built so far are still
            // sorted and returned.
            exception.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        ArrayList callList = new ArrayList(callMap.values());
        callMap.clear();
        Collections.sort(callList, callLogComparator);
        long duration = SystemClock.uptimeMillis() - startTime;
        Logger2.error(null, (new StringBuilder()).append("loadCalls:size=").append(callList.size()).append(",durationMillis:").append(duration).append("/ms").toString());
        return callList;
    }

    /**
     * Picks the ADN (SIM phonebook) URI for the model and slot, then filters rows by the index
     * column. Slot 1 keeps rows whose index is '8', slot 2 keeps the rest, and any other slot
     * value returns every row.
     */
    @Override
    protected Cursor getSimContactCursor(int simSlot)
    {
        Uri uri = Uri.parse("content://icc/adn");
        String model = getModel();
        Logger2.info("aaaaaa", (new StringBuilder()).append("sim_slot: ").append(simSlot).toString());
        // This model keeps slot 2 contacts under the /1 suffix, while slot 1 keeps the default
        // icc/adn URI.
        if (model.equals("Bird T9609") && simSlot == 2)
        {
            uri = Uri.parse("content://icc/adn/1");
        }
        if (model.equals("T-smart D608"))
        {
            switch (simSlot)
            {
            case 1: // '\001'
                uri = Uri.parse("content://icc/0/adn");
                break;

            case 2: // '\002'
                uri = Uri.parse("content://icc/1/adn");
                break;
            }
        }
        // For this model group slot 2 reads icc1, and every other slot value, slot 1 included,
        // reads icc0.
        if (model.equals("V615") || model.equals("K-Touch C666t") || model.equals("Lenovo A398t") || model.equals("Lenovo A238t"))
        {
            if (simSlot == 1)
            {
                Uri.parse("content://icc2/adn");
            }
            if (simSlot == 2)
            {
                uri = Uri.parse("content://icc1/adn");
            } else
            {
                uri = Uri.parse("content://icc0/adn");
            }
        }
        if (simSlot == 1)
        {
            return ctx.getContentResolver().query(uri, null, "index='8'", null, null);
        }
        if (simSlot == 2)
        {
            return ctx.getContentResolver().query(uri, null, "index!='8'", null, null);
        } else
        {
            return ctx.getContentResolver().query(uri, null, null, null, null);
        }
    }

    /**
     * Imports every ADN row into the contacts provider one at a time. A failure on one row is
     * printed and the loop moves on to the next.
     */
    @Override
    public void importSimContacts(int simSlot)
    {
        Uri uri = Uri.parse("content://icc/adn");
        if (getModel().equals("Bird T9609"))
        {
            uri = Uri.parse((new StringBuilder()).append("content://icc/").append(simSlot - 1).append("/adn").toString());
        }
        Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
        new ArrayList();
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                int idIndex = cursor.getColumnIndex("_id");
                int nameIndex = cursor.getColumnIndex("name");
                int numberIndex = cursor.getColumnIndex("number");
                do
                {
                    try
                    {
                        cursor.getString(idIndex);
                        String name = cursor.getString(nameIndex);
                        String number = cursor.getString(numberIndex);
                        actuallyImportOneSimContact(ctx.getContentResolver(), name, number);
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed only when the query returned one. An empty table skips the loop
            // but still closes it.
            closeCursor(cursor);
        }
    }

    /**
     * With both cards present (status 23), it calls SmsManager.getDefault(int) by reflection to
     * get a manager bound to simSlot. Otherwise it uses the platform default manager, so simSlot
     * is ignored when only one card or none is present.
     */
    @Override
    public void sendSms(String destination, ArrayList<String> parts, String serviceCenter, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int simSlot)
    {
        if (getCurrentSimStatus() == 23)
        {
            try
            {
                // getDefault is static, so the receiver passed to invoke is ignored and only the
                // int argument matters.
                Class smsManagerClass = Class.forName("android.telephony.SmsManager");
                ((SmsManager)SmsManager.class.getDeclaredMethod("getDefault", new Class[] {
                    Integer.TYPE
                }).invoke(smsManagerClass, new Object[] {
                    Integer.valueOf(simSlot)
                })).sendMultipartTextMessage(destination, serviceCenter, parts, sentIntents, deliveryIntents);
                return;
            }
            catch (ClassNotFoundException classNotFoundException)
            {
                classNotFoundException.printStackTrace();
                return;
            }
            catch (NoSuchMethodException noSuchMethodException)
            {
                noSuchMethodException.printStackTrace();
                return;
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
                illegalArgumentException.printStackTrace();
                return;
            }
            catch (IllegalAccessException illegalAccessException)
            {
                illegalAccessException.printStackTrace();
                return;
            }
            catch (InvocationTargetException invocationTargetException)
            {
                invocationTargetException.printStackTrace();
                return;
            }
        } else
        {
            SmsManager.getDefault().sendMultipartTextMessage(destination, serviceCenter, parts, sentIntents, deliveryIntents);
            return;
        }
    }

    /**
     * Records the chosen card in the static sim_card1, which checkNetWorker,
     * startUsingNetworkFeature and ensureRouteToHost read later. With both cards present, it also
     * makes that card the type-1 default and stamps it on the request through the vendor
     * setPhoneId method. It doesn't send anything itself.
     */
    @Override
    public void sendMms(SendReq sendReq, int simCard)
    {
        // sim_card1 is set before the status check, so it changes even when only one card is
        // present.
        sim_card1 = simCard;
        if (getCurrentSimStatus() == 23)
        {
            if (!model.equals("V615") && !model.equals("Lenovo A398t") && !model.equals("K-Touch C666t"))
            {
                model.equals("T-smart D608");
            }
            try
            {
                SetDefaultDataPhoneId(1, simCard);
                Class parameterTypes[] = new Class[1];
                parameterTypes[0] = Integer.TYPE;
                Object arguments[] = new Object[1];
                arguments[0] = Integer.valueOf(simCard);
                sendReq.getClass().getDeclaredMethod("setPhoneId", parameterTypes).invoke(sendReq, arguments);
            }
            catch (NoSuchMethodException noSuchMethodException)
            {
                noSuchMethodException.printStackTrace();
            }
            catch (IllegalAccessException illegalAccessException)
            {
                illegalAccessException.printStackTrace();
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
                illegalArgumentException.printStackTrace();
            }
            catch (InvocationTargetException invocationTargetException)
            {
                invocationTargetException.printStackTrace();
            }
        }
    }

    /**
     * Asks the connectivity service to start the MMS feature and returns its result. With no
     * connectivity manager the result is -1.
     */
    @Override
    public int startUsingNetworkFeature(ConnectivityManager connectivityManager)
    {
        if (getCurrentSimStatus() == 23)
        {
            // On these models with both cards present, the feature name comes from
            // PhoneFactory.getFeature("enableMMS", 0). If that lookup throws, control falls
            // through to the plain "enableMMS" request below.
            if (model.equals("K-Touch C666t") || model.equals("T-smart D608") || model.equals("Lenovo A238t"))
            {
                try
                {
                    // These models expose the MMS feature name through the vendor PhoneFactory
                    Class phoneFactoryClass = Class.forName("com.android.internal.telephony.PhoneFactory");
                    Class parameterTypes[] = new Class[2];
                    parameterTypes[0] = String.class;
                    parameterTypes[1] = Integer.TYPE;
                    Object arguments[] = new Object[2];
                    arguments[0] = "enableMMS";
                    arguments[1] = Integer.valueOf(0);
                    String feature = (String)phoneFactoryClass.getMethod("getFeature", parameterTypes).invoke(phoneFactoryClass, arguments);
                    int result = ConnectivityManagerStartUsingNetworkFeature(connectivityManager, 0, feature);
                    Logger2.info("aaaaaa", (new StringBuilder()).append("sim_card1: ").append(sim_card1).append("  feature: ").append(feature).append(" result: ").append(result).toString());
                    return result;
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
            }
            if (connectivityManager != null)
            {
                return ConnectivityManagerStartUsingNetworkFeature(connectivityManager, 0, "enableMMS");
            }
        } else
        if (connectivityManager != null)
        {
            return ConnectivityManagerStartUsingNetworkFeature(connectivityManager, 0, "enableMMS");
        }
        return -1;
    }

    /**
     * Returns the flag that hascard(0) last set. It stays false until hascard has run for slot 0.
     */
    @Override
    public boolean getSimCardOneStatus()
    {
        return mSimSlot1State;
    }

    /**
     * Returns the flag that hascard(1) last set. It stays false until hascard has run for slot 1.
     */
    @Override
    public boolean getSimCardTwoStatus()
    {
        return mSimSlot2State;
    }

    /**
     * Returns every call-log row for one number as a separate record, newest first, with no
     * grouping. The result is null when nothing matches or when any step throws.
     */
    @Override
    public List<?> loadCallLogsByNumber(int type, String number)
    {
        SystemClock.uptimeMillis();
        ArrayList callList = null;
        try
        {
            HashMap<Integer, Integer> interceptMap = PhoneInterceptDBManager.getInterceptMapWithCallID();
            // The column array fixes the row positions read below: 0 numberlabel, 3 number, 4
            // type, 5 date, 6 numbertype, 9 duration, 10 phoneid, 11 _id. The casts rely on the
            // parallel type codes, where positions coded 1 are read as Integer and those coded 2
            // as Long.
            ArrayList<ArrayList<Object>> rows = CallLogQueryUtil.query(mContext.getContentResolver(), CallLog.Calls.CONTENT_URI, null, "number,?)", new String[] {
                number
            }, "date DESC", number, "number", new String[] {
                "numberlabel", "suggest_text_1", "suggest_text_2", "number", "type", "date", "numbertype", "name", "new", "duration", 
                "phoneid", "_id"
            }, new int[] {
                0, 0, 0, 0, 1, 2, 1, 0, 5, 2, 
                1, 1
            });
            if (rows != null && rows.size() > 0)
            {
                callList = new ArrayList();
                for (ArrayList<Object> row : rows)
                {
                    ExtendedCallRecord extendedCallRecord = new ExtendedCallRecord();
                    extendedCallRecord.setCallerId(((Integer)row.get(11)).intValue());
                    extendedCallRecord.setNumber((String)row.get(3));
                    extendedCallRecord.setNumberLabel((String)row.get(0));
                    extendedCallRecord.setNumberType(((Integer)row.get(6)).intValue());
                    extendedCallRecord.setDate(((Long)row.get(5)).longValue());
                    int callType = ((Integer)row.get(4)).intValue();
                    extendedCallRecord.setSystemCallType(callType);
                    // A phoneid of 1 maps to state 2 and anything else to state 1, matching the
                    // state values used in loadCallLogs.
                    if (((Integer)row.get(10)).intValue() == 1)
                    {
                        extendedCallRecord.setState(2);
                    } else
                    {
                        extendedCallRecord.setState(1);
                    }
                    Integer intercepted = null;
                    if (interceptMap != null)
                    {
                        // The intercept map is keyed by call _id, and row.get(11) is the boxed
                        // Integer _id, so the lookup matches the map's key type.
                        intercepted = interceptMap.get(row.get(11));
                    }
                    if (intercepted != null && (callType == 1 || callType == 3 || callType == 5))
                    {
                        extendedCallRecord.setCallType(105);
                    } else
                    {
                        extendedCallRecord.setCallType(callType);
                    }
                    extendedCallRecord.setDuration(((Long)row.get(9)).longValue());
                    callList.add(extendedCallRecord);
                }
            } else
            {
                callList = null;
            }
        }
        catch (Exception exception)
        {
            Logger2.error(MultiSimCardAccessor.TAG, exception.toString());
        }
        return callList;
    }

    /**
     * After the shared handling runs, it re-probes both slots, which is the only place in this
     * class where the slot flags are refreshed.
     */
    @Override
    protected void simCardChangedCallback(Intent intent)
    {
        super.simCardChangedCallback(intent);
        hascard(0);
        hascard(1);
    }

    /**
     * Maps 1-based slots to phone ids: slot 2 gives 1, and everything else, an invalid slot
     * included, gives 0 after an error log.
     */
    @Override
    public int getPhoneTypeBySlot(int simSlot)
    {
        if (simSlot != 1 && simSlot != 2)
        {
            Logger2.error("MultiSimCardAccessorLenovoA278t", (new StringBuilder()).append("ERROR param").toString());
        }
        if (simSlot == 2)
        {
            return 1;
        } else
        {
            return 0;
        }
    }

    /**
     * Maps a 0-based phone id to a 1-based slot: 0 gives 1, 1 gives 2, and any other value gives
     * 11.
     */
    @Override
    public int getSimCardType(Object simId)
    {
        if (simId.equals(Integer.valueOf(0)))
        {
            return 1;
        }
        if (simId.equals(Integer.valueOf(1)))
        {
            return 2;
        }
        return 11;
    }

    /**
     * Builds an in-memory list of SIM contacts for the slot from getSimContactCursor. A read error
     * ends the list early, and the cursor is always closed in the finally block.
     */
    @Override
    public ContactList2 loadSimContactList(int simSlot)
    {
        Cursor cursor = getSimContactCursor(simSlot);
        ContactList2 contactList = new ContactList2();
        try
        {
            if (cursor != null)
            {
                try
                {
                    int nameIndex = cursor.getColumnIndex("name");
                    int numberIndex = cursor.getColumnIndex("number");
                    // SIM contacts get negative ids so they never clash with stored contacts
                    int id = -1;
                    while (cursor.moveToNext())
                    {
                        String name = cursor.getString(nameIndex);
                        String number = cursor.getString(numberIndex);
                        ContactRecord2 contactRecord = new ContactRecord2();
                        long contactId = id;
                        contactRecord.setContactId(contactId);
                        contactRecord.setRawContactId(contactId);
                        if (TextUtils.isEmpty(name))
                        {
                            // An empty or null name is replaced by a fixed placeholder name. Other
                            // names have all spaces removed before the pinyin index is built from
                            // them.
                            contactRecord.setDisplayName("\u672A\u547D\u540D");
                        } else
                        {
                            contactRecord.setDisplayName(name.replace(" ", ""));
                        }
                        contactRecord.setIndex(PinyinIndex.build(contactRecord.getDisplayName()));
                        ActivatableItem activatableItem = new ActivatableItem();
                        activatableItem.setValue(number);
                        contactRecord.setExtra(activatableItem);
                        contactRecord.setPhoneNumber(number);
                        contactRecord.setAccountType("ACCOUNT_SIM_CONTACT");
                        contactRecord.setSimSlot(simSlot);
                        contactList.add(contactRecord);
                        id--;
                    }
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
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
     * Closes a non-null cursor and only prints any exception, so callers can use it in finally
     * blocks without an added try.
     */
    @Override
    public void closeCursor(Cursor cursor)
    {
        if (cursor != null)
        {
            try
            {
                cursor.close();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Folds the two slot flags into one code: 21 means only slot one, 22 only slot two, 23 both,
     * and 24 neither.
     */
    @Override
    public int getCurrentSimStatus()
    {
        boolean simCardOneStatus = getSimCardOneStatus();
        boolean simCardTwoStatus = getSimCardTwoStatus();
        int status = 24;
        if (simCardOneStatus && !simCardTwoStatus)
        {
            status = 21;
        } else
        if (simCardTwoStatus && !simCardOneStatus)
        {
            status = 22;
        } else
        if (simCardOneStatus && simCardTwoStatus)
        {
            status = 23;
        }
        return status;
    }

    /**
     * Both valid slots store the given phoneId in the same phone_id column. Any other slot leaves
     * the values untouched.
     */
    @Override
    public void setSimCardForMsg(ContentValues contentValues, int phoneId, int simSlot)
    {
        if (simSlot == 1)
        {
            contentValues.put("phone_id", Integer.valueOf(phoneId));
        } else
        if (simSlot == 2)
        {
            contentValues.put("phone_id", Integer.valueOf(phoneId));
        }
    }

    /**
     * Reads phone_id from the current cursor row for slot 1 or 2, and returns -1 for any other
     * slot. getColumnIndexOrThrow throws IllegalArgumentException if the query did not include
     * that column.
     */
    @Override
    public int getPhoneTypeByDb(Cursor cursor, int simSlot)
    {
        if (simSlot == 1)
        {
            return cursor.getInt(cursor.getColumnIndexOrThrow("phone_id"));
        }
        if (simSlot == 2)
        {
            return cursor.getInt(cursor.getColumnIndexOrThrow("phone_id"));
        } else
        {
            return -1;
        }
    }

    /**
     * Returns a copy of the projection with two phone_id entries appended. For example, {"_id",
     * "body"} becomes {"_id", "body", "phone_id", "phone_id"}, so the array is always two entries
     * longer.
     */
    @Override
    public String[] builderProject(String projection[])
    {
        String extendedProjection[];
        int length;
        extendedProjection = new String[2 + projection.length];
        System.arraycopy(projection, 0, extendedProjection, 0, projection.length);
        length = projection.length;
        extendedProjection[length] = "phone_id";
        extendedProjection[length + 1] = "phone_id";
        return extendedProjection;
    }

    /**
     * Looks up the network for the card recorded by the last sendMms: sim_card1 0 queries network
     * type 11 and 1 queries type 12. Any other value leaves networkInfo null and returns false.
     */
    @Override
    public boolean checkNetWorker(Object obj)
    {
        NetworkInfo networkInfo = null;
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService("connectivity");
            if (sim_card1 == 0)
            {
                networkInfo = connectivityManager.getNetworkInfo(11);
            }
            if (sim_card1 == 1)
            {
                networkInfo = connectivityManager.getNetworkInfo(12);
            }
            if (networkInfo == null)
            {
                return false;
            }
        }
        catch (IllegalArgumentException illegalArgumentException)
        {
            illegalArgumentException.printStackTrace();
        }
        // This is reached with a non-null networkInfo, or after an IllegalArgumentException, in
        // which case the null check returns false.
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * Fetches pending MMS for the current type-1 default card through the vendor
     * PduPersister.getPendingMessages(long, int), passing the current time. It returns null when
     * the reflective call fails.
     */
    @Override
    public Cursor getPendingMessages(Context context, int type)
    {
        PduPersister pduPersister = PduPersister.getPduPersister(context);
        try
        {
            int phoneId = GetDefaultDataPhoneId(1);
            Class parameterTypes[] = new Class[2];
            parameterTypes[0] = Long.TYPE;
            parameterTypes[1] = Integer.TYPE;
            Object arguments[] = new Object[2];
            arguments[0] = Long.valueOf(System.currentTimeMillis());
            arguments[1] = Integer.valueOf(phoneId);
            return (Cursor)pduPersister.getClass().getDeclaredMethod("getPendingMessages", parameterTypes).invoke(pduPersister, arguments);
        }
        catch (NoSuchMethodException noSuchMethodException)
        {
            noSuchMethodException.printStackTrace();
        }
        catch (IllegalArgumentException illegalArgumentException)
        {
            illegalArgumentException.printStackTrace();
        }
        catch (IllegalAccessException illegalAccessException)
        {
            illegalAccessException.printStackTrace();
        }
        catch (InvocationTargetException invocationTargetException)
        {
            invocationTargetException.printStackTrace();
        }
        return null;
    }

    @Override
    public void destroy()
    {
    }

    /**
     * Always true, so callers take the older MMS sending path on these devices.
     */
    @Override
    public boolean isNeedUseOldMMSProcess()
    {
        return true;
    }

    /**
     * On one listed model, the network type for routing comes from the vendor getMmsTypeByPhoneId
     * for the card in sim_card1. Other models request the route on network type 2 and throw
     * IOException when the route is refused.
     */
    @Override
    public void ensureRouteToHost(ConnectivityManager connectivityManager, int address)
        throws IOException
    {
        if ("K-Touch C666t".equals(MultiSimCardAccessor.getModel()))
        {
            try
            {
                // sim_card1 must already hold the card chosen by sendMms, because this lookup
                // reads it directly.
                int networkType = ((Integer)ReflectHelper.callDeclaredMethod(connectivityManager, "getMmsTypeByPhoneId", new Class[] {
                    Integer.TYPE
                }, new Object[] {
                    Integer.valueOf(sim_card1)
                })).intValue();
                Logger2.info("aaaaaa", (new StringBuilder()).append("sim_card1").append(sim_card1).append(" type: ").append(networkType).toString());
                if (!requestRouteToHost(connectivityManager, networkType, address))
                {
                    throw new IOException((new StringBuilder()).append("Cannot establish route to proxy ").append(address).toString());
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        } else
        if (!requestRouteToHost(connectivityManager, 2, address))
        {
            throw new IOException((new StringBuilder()).append("Cannot establish route to proxy ").append(address).toString());
        }
    }

    /**
     * Writes records from the private space back into the system call log, one insert per record.
     * An exception stops the remaining inserts.
     */
    @Override
    public void privacySpaceCallLogRecoveryToSys(ArrayList<ExtendedCallRecord> callRecords)
    {
        Logger2.error(TAG, "insertSystemCalls");
        Uri uri = CallLog.Calls.CONTENT_URI;
        try
        {
            for (int index = 0; index < callRecords.size(); index++)
            {
                ExtendedCallRecord extendedCallRecord = callRecords.get(index);
                ContentValues contentValues = new ContentValues();
                // The number column is filled from the contact's display name, the same value
                // written to name below.
                contentValues.put("number", extendedCallRecord.getContact().getDisplayName());
                contentValues.put("date", Long.valueOf(extendedCallRecord.getDate()));
                contentValues.put("type", Integer.valueOf(extendedCallRecord.getCallType()));
                contentValues.put("date", Long.valueOf(extendedCallRecord.getDate()));
                contentValues.put("duration", Long.valueOf(extendedCallRecord.getDuration()));
                contentValues.put("name", extendedCallRecord.getContact().getDisplayName());
                contentValues.put("numberlabel", extendedCallRecord.getNumberLabel());
                contentValues.put("numbertype", Integer.valueOf(extendedCallRecord.getNumberType()));
                int phoneId;
                // State 1 maps to phone id 0, and every other state maps to 1.
                if (extendedCallRecord.getState() == 1)
                {
                    phoneId = 0;
                } else
                {
                    phoneId = 1;
                }
                // The column that holds the card differs by model: phoneid for the first group,
                // photo_id for the second, and phone_id for all others.
                if (model.equals("K-Touch C666t") || model.equals("T-smart D608") || model.equals("Lenovo A238t"))
                {
                    contentValues.put("phoneid", Integer.valueOf(phoneId));
                } else
                if (model.equals("V615") || model.equals("Lenovo A398t"))
                {
                    contentValues.put("photo_id", Integer.valueOf(phoneId));
                } else
                {
                    contentValues.put("phone_id", Integer.valueOf(phoneId));
                }
                ctx.getContentResolver().insert(uri, contentValues);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Copies call records into the app's own phone_intercept table, one row per record, and
     * ignores a null list. type_five is always 1, and str_five holds the record's state.
     */
    @Override
    public void insertPrivacySpaceCalllog(ArrayList<ExtendedCallRecord> callRecords)
    {
        if (callRecords == null)
        {
            return;
        }
        for (int index = 0; index < callRecords.size(); index++)
        {
            ExtendedCallRecord extendedCallRecord = callRecords.get(index);
            ContentValues contentValues = new ContentValues();
            contentValues.put("date", Long.valueOf(extendedCallRecord.getDate()));
            contentValues.put("duration", Long.valueOf(extendedCallRecord.getDuration()));
            contentValues.put("name", extendedCallRecord.getContact().getDisplayName());
            contentValues.put("number", extendedCallRecord.getContact().getDisplayName());
            contentValues.put("numberlabel", extendedCallRecord.getNumberLabel());
            contentValues.put("numbertype", Integer.valueOf(extendedCallRecord.getNumberType()));
            contentValues.put("raw_contact_id", Long.valueOf(extendedCallRecord.getContact().getRawContactId()));
            contentValues.put("type", Integer.valueOf(extendedCallRecord.getCallType()));
            contentValues.put("raw_contact_id", Long.valueOf(extendedCallRecord.getContact().getRawContactId()));
            contentValues.put("type_five", Integer.valueOf(1));
            contentValues.put("str_five", Integer.valueOf(extendedCallRecord.getState()));
            SQLiteDatabase sqliteDatabase = DatabaseHelper.getDatabase();
            // When the handle is an SQLiteDatabase, the insert goes through the instrumentation
            // wrapper. Otherwise it calls insert directly on the handle.
            if (!(sqliteDatabase instanceof SQLiteDatabase))
            {
                sqliteDatabase.insert("phone_intercept", null, contentValues);
            } else
            {
                NBSSQLiteInstrumentation.insert((SQLiteDatabase)sqliteDatabase, "phone_intercept", null, contentValues);
            }
        }
    }

    /**
     * This accessor provides no unfiltered load and always returns null.
     */
    @Override
    public List<?> loadCallLogsAll()
    {
        return null;
    }

    /**
     * True when hascard(0) last found a subscriber id, read by getSimCardOneStatus.
     */
    private boolean mSimSlot1State;
    /**
     * True when hascard(1) last found a subscriber id, read by getSimCardTwoStatus.
     */
    private boolean mSimSlot2State;
    private Context mContext;
    /**
     * Static and public, so the card chosen by the last sendMms is shared by every instance and
     * read by later network and routing calls.
     */
    public static int sim_card1 = 0;
    private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_1 = 0;
    private static final int LENOVO_A278T_IDENTIFY_SIM_SLOT_2 = 1;
    private static final String ACTION_LENOVO_A278T_SIM_STATE = "android.intent.action.SIM_STATE_CHANGED";
    private static final String ACTION_LENOVO_A278T_SIM_STATE_EX = "com.lenovo.intent.action.SIM_STATE_CHANGED_EXT";
    private static final String LENOVO_A278T_SMS_SIM_TYPE = "phone_id";
    private static final String LOG_TAG = "MultiSimCardAccessorLenovoA278t";
    private static final String LENOVO_A278T_MMS_SIM_TYPE = "phone_id";

    // A slot holds a card when its per-slot telephony service reports a subscriber id
    private void hascard(int slot)
    {
        Class parameterTypes[] = {String.class, int.class};
        String subscriberId = null;
        try
        {
            Class phoneFactoryClass = Class.forName("com.android.internal.telephony.PhoneFactory");
            Object arguments[] = new Object[2];
            arguments[0] = "phone";
            arguments[1] = Integer.valueOf(slot);
            // PhoneFactory.getServiceName is static, so the receiver passed to invoke is ignored,
            // and the "phone" name plus the slot give the per-slot telephony service name.
            String serviceName = (String)phoneFactoryClass.getMethod("getServiceName", String.class, int.class).invoke(slot, arguments);
            TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(serviceName);
            subscriberId = telephonyManager.getSubscriberId();
            Logger2.info("aaaaaa", (new StringBuilder()).append("ifcard: ").append(subscriberId).toString());
        }
        catch (ClassNotFoundException classNotFoundException)
        {
            classNotFoundException.printStackTrace();
        }
        catch (NoSuchMethodException noSuchMethodException)
        {
            noSuchMethodException.printStackTrace();
        }
        catch (IllegalArgumentException illegalArgumentException)
        {
            illegalArgumentException.printStackTrace();
        }
        catch (IllegalAccessException illegalAccessException)
        {
            illegalAccessException.printStackTrace();
        }
        catch (InvocationTargetException invocationTargetException)
        {
            invocationTargetException.printStackTrace();
        }
        // Any reflection failure leaves subscriberId null, so the slot is then marked empty
        // instead of keeping its old state.
        if (subscriberId == null)
        {
            if (slot == 0)
            {
                mSimSlot1State = false;
            }
            if (slot == 1)
            {
                mSimSlot2State = false;
            }
        } else
        {
            if (slot == 0)
            {
                mSimSlot1State = true;
            }
            if (slot == 1)
            {
                mSimSlot2State = true;
            }
        }
    }

}
