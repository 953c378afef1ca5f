/*
 * Switches mobile data onto a requested APN and later restores the previously preferred APN by
 * reading and writing the telephony carriers content provider. A process-wide singleton from
 * getInstance holds the application context and the TelephonyManager. openDataNetwork turns Wi-Fi
 * off if it was the connected network and records the APN preferred before its first switch in
 * mOldPreferApn. closeDataNetwork must be called afterwards to turn Wi-Fi back on and point the
 * preference back at the saved APN. The static helpers report connectivity, the current APN
 * record, SIM presence and airplane mode without using the singleton.
 */
package com.synolor.middle.aoi.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class NetworkConnectivityHelper {

    /**
     * Created once by getInstance and never replaced, so the context passed to later getInstance
     * calls is ignored.
     */
    private static NetworkConnectivityHelper sInstance = null;

    /**
     * Static but assigned by the constructor. queryPreferredApn and all provider writes in the
     * instance methods go through it, while the context argument of openDataNetwork and
     * closeDataNetwork is used only for Wi-Fi.
     */
    private static Context mContext = null;

    /* APN 的类型 */
    private static final String APN_TYPE_DEFAULT = "default";
    /**
     * A type of * means the APN serves every type, so both lookups count it as default.
     */
    private static final String APN_TYPE_ALL = "*";
    /**
     * findApnId rejects any row whose type list contains this value.
     */
    private static final String APN_TYPE_MMS ="mms";

    private final static String TAG = "========>>";

    private static final boolean DBG = true;

    /* APN 的代理和端口设置 */
    private static final String APN_PROXY = "proxy";
    /**
     * This proxy and port are written into every APN row openDataNetwork inserts, and findApnId
     * accepts an existing row only when both match.
     */
    private static final String APN_PROXY_VALUE= "10.0.0.172";
    private static final String APN_PORT = "port";
    private static final String APN_PORT_VALUE = "80";


    // APNs Database stuff
    private static final Uri apnTableUri = Uri.parse("content://telephony/carriers");
    /**
     * Reading this URI returns the current preferred APN row; updating its apn_id column changes
     * which row is preferred.
     */
    private static final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
    private static final String CARRIERS_ID = "_id";
    private static final String CARRIERS_APN = "apn";
    private static final String CARRIERS_TYPE = "type";
    private static final String CARRIERS_NUMERIC = "numeric";
    /**
     * Code reads some columns by position in this array (0 is the id, 1 the apn name, 3 the type),
     * so reordering it breaks those reads; proxy and port are looked up by name.
     */
    private static final String[] projection = {
        CARRIERS_ID,
        CARRIERS_APN,
        CARRIERS_NUMERIC,
        CARRIERS_TYPE,
        APN_PROXY,
        APN_PORT
    };
    private static final String CARRIERS_MNC = "mnc";
    private static final String CARRIERS_NAME = "name";
    private static final String CARRIERS_MCC = "mcc";

    /* 切换 APN 后等待生效的时间 */
    private static final long PDP_ACTIVATION_INTERVAL = 10 * 1000L;

    private TelephonyManager mTelephonyManager = null;

    /* 记录原来的 APN，关闭时改回原来的默认 APN. */
    private String mOldPreferApn = null;
    /* 记录打开 /关闭网络前的 Wifi 状态 */
    private static boolean bIsWifiEnabled = false;

    /**
     * getInstance passes the application context here, so the static field does not hold a
     * shorter-lived context.
     */
    private NetworkConnectivityHelper(Context context) {
        mContext = context;
        mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static final synchronized NetworkConnectivityHelper getInstance(Context context) {
        if (sInstance != null) {
            return sInstance;
        }

        sInstance = new NetworkConnectivityHelper(context.getApplicationContext());	
        return sInstance;
    }

    /**
     * open datalink.
     * @param context
     * @param apn
     * @return TRUE if open APN successfully, else return FALSE
     */
    public final boolean openDataNetwork(Context context, String apn) {


        if(DBG){Log.d(TAG, "openDataNetwork(), apn="+apn);}
        // 关闭 WIFI
        if (isWifiEnabled(context)) {
            // Stored in a static flag so closeDataNetwork knows to turn Wi-Fi back on; it is set
            // only when Wi-Fi was the connected active network.
            bIsWifiEnabled = true;
            setWifiEnabled(context, false);
        }

        // findApnId compares names case-sensitively, so the name is lower-cased before lookup and
        // insertion. A null apn throws NullPointerException here.
        apn = apn.toLowerCase();
        boolean bRet = false;
        int simState = mTelephonyManager.getSimState();
        // Without a ready SIM the method returns false and leaves the APN table untouched.
        if(simState != TelephonyManager.SIM_STATE_READY){
            if(DBG){Log.e(TAG, "SIM not ready. Current Sim State: "+simState);}
        } else {
            // The operator string is the MCC followed by the MNC. It filters carrier rows and is
            // split into the mcc and mnc columns of an inserted row.
            final String numeric = mTelephonyManager.getSimOperator();
            if(DBG){Log.d(TAG, "Sim Operator: "+numeric);}
            if (TextUtils.isEmpty(numeric)) {
                if (DBG) {Log.e(TAG, "Can't get Sim Operator");}
            } else {
                int dataState = mTelephonyManager.getDataState();
                if(DBG){Log.d(TAG, "Current data state: "+dataState + ", connected: " + (dataState == TelephonyManager.DATA_CONNECTED));}
                // 查看当前的 Active APN 是否为申请的 APN
                String curActiveApn = queryPreferredApn(mContext);

                // Already on the requested APN and connected, so there is nothing to switch and
                // mOldPreferApn is left as it is.
                if (PeTextUtils.equalsIgnoreCase(curActiveApn,  apn) && dataState == TelephonyManager.DATA_CONNECTED){
                    if(DBG){Log.d(TAG, "Requested APN is the preferred apn and connected. return TRUE.");}
                    bRet = true;
                } else {
                    // Only the first switch saves the previous preference, so repeated opens to
                    // different APNs still restore the APN that was active before any of them.
                    if (mOldPreferApn == null) {
                        mOldPreferApn = curActiveApn;
                    }
                    // 查看 APN 设置是否已经设定好，否则添加之
                    final String whereString = "numeric=\"" + numeric + "\"";
                    long apnId = findApnId(apn, whereString);
                    if(apnId == -1){
                        if (DBG) {Log.e(TAG, "Can't find the apn in table, so add a new one.");}
                        ContentValues values = new ContentValues();
                        values.put("name", apn.toUpperCase());
                        values.put("apn", apn);
                        values.put("numeric", numeric);
                        // The first three characters become mcc and the rest mnc; for example
                        // 12345 gives mcc 123 and mnc 45.
                        String mcc = numeric.substring(0, 3);
                        String mnc = numeric.substring(3);
                        values.put("mcc",  mcc);
                        values.put("mnc",mnc);
                        // Type default and the fixed proxy and port are what findApnId requires,
                        // so the inserted row can be found again by the next lookup.
                        values.put("type", APN_TYPE_DEFAULT);
                        values.put("proxy", APN_PROXY_VALUE);
                        values.put("port", APN_PORT_VALUE);
                        //通过contentresolver在apn setting表中插入刚设置好的数据，这个表就是apn setting对应的表

                        Uri newRow = mContext.getContentResolver().insert(apnTableUri, values);

                        if (newRow == null) {
                            if(DBG){Log.e(TAG, "Failed to add new APN setting.");}
                            // Returns with Wi-Fi still off and mOldPreferApn already recorded, so
                            // closeDataNetwork can still restore both.
                            return false;
                        }
                    }

                    if (-1 == apnId) {
                        // Looked up again because insert returns a row URI, and the id must pass
                        // the same matching rules.
                        apnId = findApnId(apn, whereString);
                    }

                    // 切换到新的 APN 上面去，并等待切换完成.
                    if(DBG){Log.d(TAG, "Chage the prefer apn of APN table, id: "+apnId);}

                    ContentValues values = new ContentValues();
                    // Writing apn_id to preferapn makes that row the preferred APN; the id is
                    // written as a string.
                    values.put("apn_id", Long.toString(apnId));
                    mContext.getContentResolver().update(preferApnUri, values, null, null);
                    try {
                        if(DBG){Log.d(TAG, "Sleep for switching data connection.");}
                        // Blocks the calling thread for ten seconds so the data connection can
                        // come up on the new APN. An interrupt ends the wait early and is ignored.
                        Thread.sleep(PDP_ACTIVATION_INTERVAL);
                    } catch (InterruptedException e) {
                    }

                    // Reports success once the preference is written, without checking the
                    // resulting data state.
                    bRet = true;
                }
            }
        }
        return bRet;
    }

    /**
     * Try to find the APN which matches provided APN name and proxy.
     * @param apn
     * @param whereString
     * @return
     */
    private final long findApnId(String apn, String whereString){
        // Stays -1 when no row passes both the name, proxy and port match and the type check.
        long apnId = -1;
        //查找APN的setting
        final Cursor cursor =
            mContext.getContentResolver().query(apnTableUri, projection, whereString, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String apnName = cursor.getString(1);
                    if(DBG){Log.d(TAG, "Iterate APN="+apnName);}
                    // match the requested apn text and the apn proxy setting.
                    if (TextUtils.equals(apnName, apn) && TextUtils.equals(cursor.getString(cursor.getColumnIndex(APN_PROXY)), APN_PROXY_VALUE)
                            && TextUtils.equals(cursor.getString(cursor.getColumnIndex(APN_PORT)), APN_PORT_VALUE)) {
                        // Candidate id, reset to -1 below if its type list disqualifies it.
                        apnId = cursor.getLong(0);
                        String apnType = cursor.getString(3);
                        boolean hasMMS = false, hasDefault = false;
                        // split the list of the apn.
                        String[] apsSplit = apnType.split(",");
                        for (int i=0;i<apsSplit.length;i++) {
                            if (TextUtils.equals(apsSplit[i], APN_TYPE_DEFAULT) || TextUtils.equals(apsSplit[i], APN_TYPE_ALL)) {
                                hasDefault = true;
                            }
                            if (TextUtils.equals(apsSplit[i], APN_TYPE_MMS)) {
                                hasMMS = true;
                            }
                        }

                        if(!hasDefault || hasMMS){
                            apnId=-1;
                            continue;
                        }
                        // Stops at the first qualifying row, so duplicates later in the table are
                        // ignored.
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return apnId;
    }

    /**
     * 关闭移动连接,还原原始链接地址
     */
    public final boolean closeDataNetwork(Context context, String apn) {


        if(DBG){Log.d(TAG, "closeDataNetwork(), apn="+apn+ "mOldPreferApn is: " + mOldPreferApn);}

        // Wi-Fi is restored first, whatever the APN outcome.
        if (bIsWifiEnabled) {
            bIsWifiEnabled = false;
            setWifiEnabled(context, true);
        }

        boolean bRet = false;
        // A non-null apn with nothing saved returns false at once; apart from this test and the
        // log, apn is not used.
        if (apn != null && mOldPreferApn == null) {
            if(DBG){Log.e(TAG, "No saved prefer apn to restore when closing: "+apn);}
            bRet = false;
            mOldPreferApn = null;
        } else {
            int simState = mTelephonyManager.getSimState();
            if(simState != TelephonyManager.SIM_STATE_READY){
                if(DBG){Log.e(TAG, "SIM not ready. Current Sim State: "+simState);}
            } else {
                final String numeric = mTelephonyManager.getSimOperator();
                if(DBG){Log.d(TAG, "Sim Operator: "+numeric);}
                if (TextUtils.isEmpty(numeric)) {
                    if (DBG) {Log.e(TAG, "Can't get Sim Operator");}
                } else {
                    // 查看当前的 Active APN 是否为申请的 APN.
                    final String curActiveApn = queryPreferredApn(mContext);
                    // The saved APN is already preferred, so it only clears the saved value and
                    // reports success.
                    if (PeTextUtils.equalsIgnoreCase(curActiveApn,  mOldPreferApn)){
                        if(DBG){Log.d(TAG, "The current prefer is already the saved one. return.");}
                        bRet = true;
                        mOldPreferApn = null;
                    } else {
                        long apnid = -1;

                        // 切换到新的 APN 上面去
                        //通过查找默认APN（在APN setting中查找）

                        String whereString = "numeric=\"" + numeric + "\"";
                        //查找APN的setting
                        final Cursor cursor =
                            mContext.getContentResolver().query(apnTableUri, projection, whereString, null, null);
                        if (cursor != null) {
                            try {
                                while (cursor.moveToNext()) {
                                    String apnName = cursor.getString(1);
                                    if(DBG){Log.d(TAG, "Iterate APN="+apnName);}
                                    // only the first entry with the saved apn name is checked.
                                    if (TextUtils.equals(apnName, mOldPreferApn)) {
                                        String apnType = cursor.getString(3);
                                        // Unlike findApnId, this uses substring checks, does not
                                        // reject mms and ignores proxy and port, so a row typed
                                        // default,mms qualifies here.
                                        if (!TextUtils.isEmpty(apnType) &&
                                                (apnType.contains(NetworkConnectivityHelper.APN_TYPE_DEFAULT) || apnType.contains(NetworkConnectivityHelper.APN_TYPE_ALL))) {
                                            apnid = cursor.getLong(0);
                                        }
                                        break;
                                    }
                                }
                            } finally {
                                cursor.close();
                            }
                        }

                        // mOldPreferApn is kept on this path, so a later close can try to restore
                        // it again.
                        if (apnid == -1) {
                            if (DBG) {Log.e(TAG, "Can't find the old prefer apn in table, return false.");}
                        } else {
                            if(DBG){Log.d(TAG, "Chage the prefer apn of APN table, id: "+apnid);}

                            final ContentValues values = new ContentValues();
                            values.put("apn_id", Long.toString(apnid));
                            mContext.getContentResolver().update(preferApnUri, values, null, null);
                            bRet = true;
                            // Cleared so the next openDataNetwork records the preference current
                            // at that time.
                            mOldPreferApn = null;
                        }
                    }
                }
            }
        }
        return bRet;
    }

    /**
     * Returns the apn column (position 1 in projection) of the first preferapn row, or null when
     * the provider gives no cursor or no rows.
     */
    private final static String queryPreferredApn(Context context) {

        String preferredApn = null;

        //根据preferapn的来查找APN的ID（在APN setting设置表中查找）
        final String PREFERRED_APN_URI = "content://telephony/carriers/preferapn";
        Uri PREFERRED_APN_URI_2 = Uri.parse(PREFERRED_APN_URI);
        //查找表示最好的APN的URL
        Cursor cursor =
            context.getContentResolver().query(PREFERRED_APN_URI_2, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    // return the prefer apn text.
                    preferredApn = cursor.getString(1);
                }
            } finally {
                cursor.close();
            }
        }

        return preferredApn;
    }

    /**
     * 检测网络状态
     * 
     * @param context
     * @return
     */
    public static boolean checkNetworkState(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(context);
        // Requires a connected network, not one that is merely connecting.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * 获取活动的网络状态
     * 
     * @param context
     * @return
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connMan = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connMan.getActiveNetworkInfo();
        } catch (Throwable e) {
            // Any failure, including a missing service, yields null, which the callers treat as
            // not connected.
            Log.e(TAG, "During getNetworkInfo exception occur: " + e.getLocalizedMessage());
        }
        return networkInfo;
    }

    public static boolean isWifiEnabled(Context context){
        NetworkInfo networkInfo = getNetworkInfo(context);
        // True only when the active network is connected and its type name is WIFI; a connected
        // mobile network or no network gives false.
        return networkInfo != null && networkInfo.isConnected() ? networkInfo.getTypeName().equals("WIFI") : false;
    }

    public static void setWifiEnabled(Context context,boolean isEnabled){
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(isEnabled);
    }


    /**
     * 查询当前APN DB，取出当前apn信息；
     * 如果查不到当前apn，则返回null
     */
    public static Apn getCurrentAPN(Context context) {
        // Uses a null projection so all columns come back, and sets each field only when its
        // column exists. Returns null when there is no preferred row.
        Apn apn = null;
        try {
            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            Cursor mCursor = context.getContentResolver().query(uri, null, null, null, null);

            if ((null != mCursor) && (mCursor.moveToNext())) {
                apn = new Apn();
                int nIndex = mCursor.getColumnIndex("apn");
                if (nIndex >= 0)
                    apn.apn = mCursor.getString(nIndex);

                nIndex = mCursor.getColumnIndex("name");
                if (nIndex >= 0)
                    apn.name = mCursor.getString(nIndex);

                nIndex = mCursor.getColumnIndex("proxy");
                if (nIndex >= 0)
                    apn.proxy = mCursor.getString(nIndex);

                nIndex = mCursor.getColumnIndex("port");
                if (nIndex >= 0) {
                    String strPort = mCursor.getString(nIndex);
                    // A missing or blank port becomes 0. A non-numeric port throws inside the try,
                    // and the Apn is returned with only the fields read before it.
                    if ((null == strPort) || (0 == strPort.trim().length()))
                        strPort = "0";
                    apn.port = Integer.parseInt(strPort);
                }

                nIndex = mCursor.getColumnIndex("user");
                if (nIndex >= 0)
                    apn.username = mCursor.getString(nIndex);

                nIndex = mCursor.getColumnIndex("password");
                if (nIndex >= 0)
                    apn.password = mCursor.getString(nIndex);

            }
            // A null cursor throws here and is caught below, so the method returns null.
            mCursor.close();
        } catch (Throwable e) {
            Log.e(TAG, "get Current Apn An error has occurred", e);
        }

        return apn;
    }

    /**
     * 判断是否存在Sim卡
     * @param context
     * @return
     * false 标识sim卡不存在,其余情况为 true
     *
     */
    public static boolean isSimReady(Context context){
        TelephonyManager manager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int status = manager.getSimState();
        // Only ABSENT gives false; unknown, locked or not-ready states count as present.
        return status != TelephonyManager.SIM_STATE_ABSENT;
    }
    /**
     * 获取飞行模式情况
     * @param context 上下文
     * @return boolean,true is Airplane Mode,false is not
     */
    public static boolean isAirplaneMode(Context context){
      // Reads the AIRPLANE_MODE_ON setting, treating a missing value as 0, which means off.
      return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }


}
