/*
 * Static accessors that keep push-client state in three stores: the private "aoe_setting"
 * preferences file, the multi-process "aoe_sp" preferences file, and SettingsParamStore. Most
 * values are read/update pairs under fixed keys. The IMSI and the Device_Token value are looked up
 * in SettingsParamStore first and fall back to "aoe_sp": on read when the first value is empty,
 * and on write when SettingsParamStore.putString returns false. delete, delAOIGwInfo and deleteDNS
 * reset groups of these keys, and delete also clears the app registry and stored messages.
 * isConnectTooMuch keeps a per-day connection counter in "aoe_sp".
 */
package com.cmcc.aoe.datastore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cmcc.aoe.state.prefs.DeviceTokenStore;
import com.cmcc.aoe.registry.AoeAppInfo;
import com.cmcc.aoe.registry.AppInfoManager;
import com.cmcc.aoe.registry.AoiDataMsgDao;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.SettingsParamStore;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

@NBSInstrumented
public class AoiPushSetting {
    public static final String TAG = "AoiPushSetting";

    /**
     * AOE_SETTING_FILE_KEY and FUSION_DATA_FILE_KEY both resolve to "aoe_setting". The fusion
     * values therefore share one file with AOI_INIT, the device token and the heartbeat time, and
     * their keys must not collide.
     */
    public static final String AOE_SETTING_FILE_KEY = "aoe_setting";
    private static final String FUSION_DATA_FILE_KEY = "aoe_setting";

    /**
     * Key names inside the "aoe_setting" file for the fusion UID, UIID and REG strings.
     */
    private static String fusionUidKey = "fusion_uid";
    private static String fusionUiidKey = "fusion_uiid";
    private static String fusionRegKey = "fusion_reg";

    /**
     * Keys for the fusion interval and retry count, which are stored as strings, so callers parse
     * them.
     */
    private static String intervalKey = "interval";
    private static String retryKey = "retry";

    /**
     * commit writes synchronously, so a readAoiInit in the same process sees the new status once
     * this returns.
     */
    public static synchronized void updateAoiInit(int status, Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("AOI_INIT", status);
        editor.commit();
    }

    /**
     * Returns 0 when no status has ever been written.
     */
    public static synchronized int readAoiInit(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                AOE_SETTING_FILE_KEY, Context.MODE_PRIVATE);
        return settings.getInt("AOI_INIT", 0);
    }


    /**
     * Launch, sleep, SMS, boot and DNS values go through SettingsParamStore rather than the
     * preferences files. What a read returns for a missing key depends on that class.
     */
    public static synchronized void updateLaunchApp(int status, Context context){
        SettingsParamStore.putInt(context, "aoi_launch_app", status);
    }

    public static int readLaunchApp(Context context) {
        return SettingsParamStore.getInt(context, "aoi_launch_app");
    }

    /**
     * delete resets this key to 0 through SettingsParamStore.putInt.
     */
    public static void  updateCMCCIsSleep(int status, Context context){
        SettingsParamStore.putInt(context, "aoi_cmcc_is_sleep", status);
    }

    public static  synchronized int readCMCCIsSleep(Context context) {
        return SettingsParamStore.getInt(context, "aoi_cmcc_is_sleep");
    }

    public static void  updateSMSSendTime(int time, Context context){
        SettingsParamStore.putInt(context, "aoi_sms_send_time", time);
    }

    public static int readSMSSendTime(Context context) {
        return SettingsParamStore.getInt(context, "aoi_sms_send_time");
    }


    public static void  updateSMSSendTimeTotal(int time, Context context){
        SettingsParamStore.putInt(context, "aoi_sms_send_time_total", time);
    }

    public static synchronized void  updateBootComplete(int time, Context context){
        SettingsParamStore.putInt(context, "device_is_bootComplete", time);
    }

    public static int readBootComplete(Context context) {
        return SettingsParamStore.getInt(context, "device_is_bootComplete");
    }

    public static int readSMSSendTimeTotal(Context context) {
        return SettingsParamStore.getInt(context, "aoi_sms_send_time_total");
    }


    public static void updateDnsIp(String ip ,Context context){
        SettingsParamStore.putString(context, "aoi_dns_ip", ip);
    }

    public static String readDnsIp(Context context) {
        return SettingsParamStore.getString(context, "aoi_dns_ip");
    }

    public static void updateDnsPort(String port ,Context context){
        SettingsParamStore.putString(context, "aoi_dns_port", port);
    }

    public static String readDnsPort(Context context) {
        return SettingsParamStore.getString(context, "aoi_dns_port");
    }


    public static void updateDnsSMS(String sms ,Context context){
        SettingsParamStore.putString(context, "aoi_message_number", sms);
    }

    public static String readDnsSMS(Context context) {
        return SettingsParamStore.getString(context, "aoi_message_number");
    }


    /**
     * Loading is delegated to AoePreferences. The result is logged through its string form and
     * returned as loaded.
     */
    public static synchronized AoiAddress readAoiGwInfo(Context context) {
        AoiAddress gwInfo =AoePreferences.loadAoiAddress(context);
        Log.d(TAG, "readAoiGwInfo gwInfo = "+gwInfo);
        return gwInfo;
    }

    public static synchronized void updateAoiGwInfo(AoiAddress gwInfo,
                                                    Context context){

        // Everything, including getSharedPreferences, is inside the try. A null gwInfo raises a
        // NullPointerException at the first field access, which is caught and printed, and the
        // previous stored value stays in place.
        try {
            SharedPreferences settings = context.getSharedPreferences(
                    "aoe_sp",
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = settings.edit();
            JSONObject data = new JSONObject();
            data.put("AoiAddress",gwInfo.address);
            data.put("AoiPort",gwInfo.port);
            data.put("AoiSslPort",gwInfo.sslPort);
            // A null or empty imsi is stored as "", so the Device_Imsi key is always present in
            // the JSON. org.json's put with a null value would remove the key instead of storing
            // it.
            if (TextUtils.isEmpty(gwInfo.imsi)) {
                data.put("Device_Imsi", "");
            } else {
                data.put("Device_Imsi",gwInfo.imsi);
            }
            // The whole JSON text replaces the previous "AoiAddress" entry, so a single field
            // cannot be updated on its own.
            editor.putString("AoiAddress", NBSJSONObjectInstrumentation.toString(data));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static final String AOI_INFO_KEY_PREFIX = "aoi_";

    /**
     * The same literal "Device_Imsi" is used as the SettingsParamStore key, as the direct "aoe_sp"
     * key and inside the gateway JSON.
     */
    private static final String Device_Imsi_KEY = "Device_Imsi";

    /**
     * Evaluates to "aoi_server_password". updateAoiGwPasskey writes it in "aoe_sp", and delete and
     * delAOIGwInfo write null to it in SettingsParamStore.
     */
    private static final String AOI_GW_PASSKEY=AOI_INFO_KEY_PREFIX + "server_password";

    public void updateLidFace(){
    }

    /**
     * Key "device_token" in "aoe_setting". It is separate from the "Device_Token" key that readLid
     * and updateLid use in SettingsParamStore and "aoe_sp".
     */
    private static final String AoiDeviceToken = "device_token";

    /**
     * Returns null if the token was never stored or after delete has removed it.
     */
    public static synchronized String readDeviceToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                AOE_SETTING_FILE_KEY,Context.MODE_PRIVATE);
        return settings.getString(AoiDeviceToken, null);
    }

    public static synchronized void updateDeviceToken(String inputToken,
                                                      Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                AOE_SETTING_FILE_KEY,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(AoiDeviceToken, inputToken);
        editor.commit();
    }

    /**
     * Reads SettingsParamStore first, and only a null or empty result falls back to "Device_Imsi"
     * in "aoe_sp". If that is missing too, the result is "" rather than null.
     */
    public static String readImsi(Context context) {
        String result = SettingsParamStore.getString(context ,Device_Imsi_KEY);
        if(TextUtils.isEmpty(result)){
            SharedPreferences sCommodeSp = context.getSharedPreferences(
                    "aoe_sp",
                    Context.MODE_MULTI_PROCESS);
            result=sCommodeSp.getString("Device_Imsi", "");
        }
        return  result;
    }

    /**
     * A null or empty imsi is ignored, so this cannot clear a stored value. The "aoe_sp" copy is
     * written only when SettingsParamStore.putString returns false; on success it is left as it
     * was.
     */
    public static void updateImsi(Context context, String imsi) {
        if(TextUtils.isEmpty(imsi)){
            return ;
        }
        boolean res=SettingsParamStore.putString(context ,Device_Imsi_KEY, imsi);
        if(!res){
            SharedPreferences sCommodeSp = context.getSharedPreferences(
                    "aoe_sp",
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sCommodeSp.edit();
            editor.putString("Device_Imsi", imsi);
            editor.commit();
        }
    }

    public static void cleanAoiInfo(Context context) {
        return;
    }

    private static final String AoiProcessorClassName = "processor_name";

    /**
     * Returns null until updateProcessorClassName has stored a name.
     */
    public static synchronized String readProcessorClassName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                AOE_SETTING_FILE_KEY,Context.MODE_PRIVATE);
        return settings.getString(AoiProcessorClassName, null);
    }

    public static synchronized void updateProcessorClassName(
            String processorClassName, Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                AOE_SETTING_FILE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(AoiProcessorClassName, processorClassName);
        editor.commit();
    }

    /**
     * Key "heartbeat_internal" in "aoe_setting". readHeartBeatTime returns 0 when nothing is
     * stored, so 0 means no configured interval.
     */
    private static final String AoiHeartBeatTime = "heartbeat_internal";

    public static synchronized int readHeartBeatTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                AOE_SETTING_FILE_KEY,
                Context.MODE_PRIVATE);
        return settings.getInt(AoiHeartBeatTime, 0);
    }

    public static synchronized void updateHeartBeatTime(int heartBeatTime,
                                                        Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                AOE_SETTING_FILE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(AoiHeartBeatTime, heartBeatTime);
        editor.commit();
    }

    /**
     * The flag is stored as a string. delete removes it, after which a read returns null.
     */
    private static final String AoiNeedReconnection = "need_reconnection_flag";

    public static synchronized String readNeedReconnectFlag(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                AOE_SETTING_FILE_KEY,
                Context.MODE_PRIVATE);
        return settings.getString(AoiNeedReconnection, null);
    }

    public static synchronized void updateNeedReconnectFlag(String flag,
                                                            Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                AOE_SETTING_FILE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(AoiNeedReconnection, flag);
        editor.commit();
    }

    private static final String AoiNoCardIMEI = "synolor_imei";

    /**
     * A null context yields null without touching any store.
     */
    public static String readNoCardImei(Context context) {
        String result = null;
        if (context != null) {
            result =SettingsParamStore.getString (context ,AoiNoCardIMEI);
        }
        return result;
    }

    /**
     * A null imei or context is ignored, but an empty string is written as is.
     */
    public static void updateNoCardImei(String imei, Context context) {
        if ((imei == null) || (context == null)) {
            return;
        }

        SettingsParamStore.putString (context ,AoiNoCardIMEI, imei);
    }

    /**
     * isPrivate selects the source. When true, the per-app token comes from DeviceTokenStore, and
     * the shared value from readLid is used only to log a warning when the token is non-empty but
     * does not contain it. When false, readLid is returned directly. packageName appears only in
     * the log line, and mContext must be non-null for that line.
     */
    public static String readLidFace(Context mContext, boolean isPrivate, String packageName){
        Log.showTestInfo(TAG, "debug:"+packageName+","+mContext.getPackageName()+","+isPrivate);
        String result=null;
        if(isPrivate){
            String comm =readLid(mContext);
            result = DeviceTokenStore.getDeviceToken(mContext);
            boolean res=!TextUtils.isEmpty(result);
            if(!result.contains(comm)&res ){
                Log.showTestInfo(TAG, "====warnid======="+result);
            }
            Log.showTestInfo(TAG, "====privateid======="+result);
        }else{
            Log.showTestInfo(TAG, "====public=======");
            result = readLid(mContext);
        }
        // Neither branch substitutes a default: an empty result is only logged and then returned
        // to the caller.
        if(TextUtils.isEmpty(result)){
            Log.showTestInfo(TAG, "=====error id======="+isPrivate);
        }

        return result;
    }

    /**
     * Uses the same two-level lookup as readImsi, under "Device_Token": SettingsParamStore first,
     * then "aoe_sp" with "" as the default. A null context skips both stores and returns null,
     * which is logged as a missing id.
     */
    public static String readLid(Context context) {
        String result = null;
        if (context != null) {
            result = SettingsParamStore.getString(context ,"Device_Token");
            Log.showTestInfo(TAG, "readpublic =====id "+result);
            if(TextUtils.isEmpty(result)){
                Log.showTestInfo(TAG, " =====idcomm null");
                SharedPreferences sCommodeSp = context.getSharedPreferences(
                        "aoe_sp",
                        Context.MODE_MULTI_PROCESS);
                result= sCommodeSp.getString("Device_Token", "");
            }else{Log.showTestInfo(TAG, "getResult");}
        }
        if(TextUtils.isEmpty(result)){
            Log.showTestInfo(TAG, "warn !!! =====id null");
        }
        return result;
    }

    /**
     * The parameter is named imei, but it is stored as the Device_Token value. Null arguments are
     * ignored. The "aoe_sp" fallback is written only when SettingsParamStore.putString returns
     * false and the value is non-empty.
     */
    public static void updateLid(String imei, Context context) {
        if ((imei == null) || (context == null)) {
            return;
        }
        boolean res = SettingsParamStore.putString(context ,"Device_Token", imei);
        Log.showTestInfo(TAG, "==upres==="+res);
        if(!res&&!TextUtils.isEmpty(imei)){
            SharedPreferences sCommodeSp = context.getSharedPreferences(
                    "aoe_sp",
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sCommodeSp.edit();
            editor.putString("Device_Token", imei);
            editor.commit();
        }
    }

    /**
     * Returns "" when nothing is stored. updateAOPVersion ignores empty input, so through this
     * pair a version can be replaced but not cleared.
     */
    public static String readAOPVersion(Context context) {
        SharedPreferences sCommodeSp = context.getSharedPreferences(
                "aoe_sp",
                Context.MODE_MULTI_PROCESS);
        return sCommodeSp.getString("AOPVersion", "");
    }

    public static void updateAOPVersion(String AOPVersion, Context context) {
        if (TextUtils.isEmpty(AOPVersion)) {
            return;
        }
        SharedPreferences sCommodeSp = context.getSharedPreferences(
                "aoe_sp",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sCommodeSp.edit();
        editor.putString("AOPVersion", AOPVersion);
        editor.commit();
    }

    /**
     * Returns "" when no passkey is stored in "aoe_sp".
     */
    public static String readAoiGwPasskey(Context context) {
        SharedPreferences sCommodeSp = context.getSharedPreferences(
                "aoe_sp",
                Context.MODE_MULTI_PROCESS);
        return sCommodeSp.getString(AOI_GW_PASSKEY, "");
    }

    /**
     * A null or empty password is ignored; TextUtils.isEmpty alone already covers the null case.
     */
    public static void updateAoiGwPasskey(Context context, String password) {

        if(password == null || TextUtils.isEmpty(password)){
            return;
        }
        SharedPreferences sCommodeSp = context.getSharedPreferences(
                "aoe_sp",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sCommodeSp.edit();
        editor.putString(AOI_GW_PASSKEY, password);
        editor.commit();
    }

    /**
     * 清除本地的DNS缓存信息
     */
    public static synchronized void deleteDNS(Context context) {
        // Writes empty strings instead of removing the keys, so readDnsIp, readDnsPort and
        // readDnsSMS return "" afterwards, and "" has to be read as no cached DNS data.
        SettingsParamStore.putString(context, "aoi_dns_ip", "");
        SettingsParamStore.putString(context, "aoi_dns_port", "");
        SettingsParamStore.putString(context, "aoi_message_number", "");
    }

    /**
     * The editor opened here only collects the two removals below and applies them at its commit.
     * The writes that go through SettingsParamStore and the other helpers take effect as each call
     * runs.
     */
    public static synchronized void delete(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                AOE_SETTING_FILE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // updateSendMessageFailed opens and commits its own editor on the same file, which resets
        // the flag to 0. The class lock is reentrant, so calling this synchronized method from
        // inside delete does not block.
        AoiPushSetting.updateSendMessageFailed(0,context);
        // The gateway address, port, IMSI and passkey entries are overwritten with null in
        // SettingsParamStore.
        SettingsParamStore.putString(context,"AoiAddress", null);
        SettingsParamStore.putString(context, "AoiPort", null);
        SettingsParamStore.putString(context, "Device_Imsi", null);
        SettingsParamStore.putString(context, AOI_GW_PASSKEY, null);
        // Only these two keys are removed from "aoe_setting". AOI_INIT, the heartbeat time, the
        // processor name and the fusion values stay in place.
        editor.remove(AoiDeviceToken);
        editor.remove(AoiNeedReconnection);
        editor.commit();

        SettingsParamStore.putString(context ,"aoi_sms_send_time", null);
        SettingsParamStore.putString(context ,"aoi_sms_send_time_total", null);
        SettingsParamStore.putInt(context, "aoi_cmcc_is_sleep", 0);
        // After the preference keys, the per-app token is set to "". Then AppInfoManager's clear
        // and AoiDataMsgDao's deleteAll run, in that order.
        DeviceTokenStore.saveDeviceToken("",context);
        AppInfoManager.getInstance(context).clear();
        AoiDataMsgDao.getInstance(context).deleteAll();
    }

    /**
     * Performs the same gateway, IMSI and passkey reset as delete, without touching the tokens,
     * flags, app list or messages.
     */
    public static synchronized void delAOIGwInfo(Context context) {
        SettingsParamStore.putString(context, "AoiAddress", null);
        SettingsParamStore.putString(context, "AoiPort", null);
        SettingsParamStore.putString(context, "Device_Imsi", null);
	    SettingsParamStore.putString(context,AOI_GW_PASSKEY ,null);

    }

    /**
     * SettingsParamStore keys for the app with the highest version. The three values are written
     * and read together as one AoeAppInfo.
     */
    private static final String HIGHTEST_VERSIONS_APPID_KEY="HIGHTEST_VERSIONS_APPID_KEY";
    private static final String HIGHTEST_VERSIONS_KEY="HIGHTEST_VERSIONS_KEY";
    private static final String HIGHTEST_PACKAGE_KEY="HIGHTEST_PACKAGE_KEY";
    /**
     * 更新最高版本信息到sp 。
     *
     * @param info
     *            版本信息。
     * @param context
     *            Application context.
     */
    public static synchronized void updateHightestVersionInfo(AoeAppInfo info,
                                                              Context context) {
        // info must not be null, since its fields are read directly. Each field is stored under
        // its own key.
        SettingsParamStore.putString(context, HIGHTEST_VERSIONS_APPID_KEY, info.appId);
        SettingsParamStore.putString(context, HIGHTEST_VERSIONS_KEY, info.version);
        SettingsParamStore.putString(context, HIGHTEST_PACKAGE_KEY, info.packageName);
    }

    /**
     * 读取最高版本信息。
     *
     * @param context
     *            Context.
     * @return 版本信息。
     */
    public static synchronized AoeAppInfo readHightestVersionInfo(Context context) {
        // A new AoeAppInfo is returned on every call, even when nothing was stored, so callers
        // must inspect its fields to know whether a record exists.
        AoeAppInfo info = new AoeAppInfo();
        info.appId = SettingsParamStore.getString(context, HIGHTEST_VERSIONS_APPID_KEY);
        info.version = SettingsParamStore.getString(context, HIGHTEST_VERSIONS_KEY);
        info.packageName = SettingsParamStore.getString(context, HIGHTEST_PACKAGE_KEY);
        return info;
    }

    /**
     * 读取消息发送失败标识 。
     *
     * @param context
     *            Context.
     * @return 发送失败标识。
     */
    public static synchronized int readSendMessageFailed(Context context){
        SharedPreferences settings = context.getSharedPreferences(
                AOE_SETTING_FILE_KEY,
                Context.MODE_PRIVATE);
       // 0 is both the default and the value delete writes back, so 0 means no failure recorded.
       return settings.getInt("send_message_failed_flag", 0);
    }

    /**
     * 更新消息发送失败标识 。
     *
     * @param flag
     *            发送失败标识。
     * @param context
     *            Context.
     */
    public static synchronized void updateSendMessageFailed(int flag,Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                AOE_SETTING_FILE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("send_message_failed_flag", flag);
        editor.commit();
    }


    /**
     * 读取融合UID。
     *
     * @param context
     *            Application context。
     * @return
     */
    public static String readFusionUID(Context context) {
        // Returns null when unset, while readFusionUIID returns "" in the same case.
        SharedPreferences settings = context.getSharedPreferences(
                FUSION_DATA_FILE_KEY,
                Context.MODE_PRIVATE);
        return settings.getString(fusionUidKey, null);
    }

    /**
     * 新增融合UID。
     *
     * @param fusionUid
     *            融合UID。
     * @param context
     *            Application context.
     */
    public static void updateFusionUID(String fusionUid, Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                FUSION_DATA_FILE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(fusionUidKey, fusionUid);
        editor.commit();
    }

    /**
     * 读取融合UIID。
     *
     * @param context
     *            Application context。
     * @return 融合UIID。
     */
    public static String readFusionUIID(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                FUSION_DATA_FILE_KEY,
                Context.MODE_PRIVATE);
        return settings.getString(fusionUiidKey, "");
    }

    /**
     * 新增融合UIID。
     *
     * @param fusionUiid
     *            融合UIID。
     * @param context
     *            Application context.
     */
    public static void updateFusionUIID(String fusionUiid, Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                FUSION_DATA_FILE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(fusionUiidKey, fusionUiid);
        editor.commit();
    }

    /**
     * 读取融合REG。
     *
     * @param context
     *            Application context。
     * @return
     */
    public static String readFusionREG(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                FUSION_DATA_FILE_KEY,
                Context.MODE_PRIVATE);
        return settings.getString(fusionRegKey, null);
    }

    /**
     * 新增融合REG。
     *
     * @param fusionReg
     *            融合REG。
     * @param context
     *            Application context.
     */
    public static void updateFusionREG(String fusionReg, Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                FUSION_DATA_FILE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(fusionRegKey, fusionReg);
        editor.commit();
    }

    /**
     * 读取融合间隔时间。
     *
     * @param context
     *            Application context。
     * @return
     */
    public static String readInterval(Context context) {
        // The interval and retry count are kept as strings; parsing and range checks are left to
        // callers.
        SharedPreferences settings = context.getSharedPreferences(
                FUSION_DATA_FILE_KEY,
                Context.MODE_PRIVATE);
        return settings.getString(intervalKey, null);
    }

    /**
     * 新增融合Interval。
     *
     * @param interval
     *            融合间隔时间。
     * @param context
     *            Application context.
     */
    public static void updateInterval(String interval, Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                FUSION_DATA_FILE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(intervalKey, interval);
        editor.commit();
    }

    /**
     * 读取融合重试次数。
     *
     * @param context
     *            Application context。
     * @return
     */
    public static String readRetry(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                FUSION_DATA_FILE_KEY,
                Context.MODE_PRIVATE);
        return settings.getString(retryKey, null);
    }

    /**
     * 新增融合重试次数。
     *
     * @param retry
     *            融合重试次数。
     * @param context
     *            Application context.
     */
    public static void updateRetry(String retry, Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                FUSION_DATA_FILE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(retryKey, retry);
        editor.commit();
    }


    /**
     * Only the calendar day is compared: the stored connect_time and the current time are both
     * formatted as yyyy-MM-dd in the default time zone.
     */
    public static boolean isConnectTooMuch(Context context) {
        SharedPreferences mSp = context.getSharedPreferences("aoe_sp",
                Context.MODE_MULTI_PROCESS);
        long connect_time = mSp.getLong("connect_time", 0);
        long nowTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time1 = sdf.format(Long.valueOf(connect_time));
        String time2 = sdf.format(Long.valueOf(nowTime));
        if (time1.equals(time2)) {
            // On the same day, the count from AoePreferences.getConnectCount decides: 1001 or more
            // returns true, and exactly 1000 still returns false.
            int count = AoePreferences.getConnectCount(context);
            if (count > 1000) {
                Log.d("Connect", "count is " + count);
                return true;
            }
        } else {
            // On a new day, or when connect_time was never stored and is 0, connect_count is reset
            // to 0 and connect_time to now. False is then returned without reading the count, so
            // the first check of each day never reports too many connections.
            SharedPreferences.Editor editor = mSp.edit();
            editor.putInt("connect_count", 0);
            editor.putLong("connect_time", System.currentTimeMillis());
            editor.commit();
        }

        return false;
    }

    /**
     * A generic string store in "aoe_sp". An empty key or value is ignored, so a key cannot be
     * cleared through this method.
     */
    public static void putMobileKey(Context ctx, String key, String value) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key))
            return;
        final SharedPreferences.Editor editor = ctx.getSharedPreferences("aoe_sp", Context.MODE_MULTI_PROCESS).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * An empty key returns "" without opening the preferences, and a missing key also returns "".
     */
    public static String getMobileKey(Context ctx, String key) {
        if (TextUtils.isEmpty(key))
            return "";
        SharedPreferences sCommodeSp = ctx.getSharedPreferences(
                "aoe_sp",
                Context.MODE_MULTI_PROCESS);
        return sCommodeSp.getString(key, "");
    }

}
