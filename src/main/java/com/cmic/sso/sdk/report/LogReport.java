package com.cmic.sso.sdk.report;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One log report of a login call (AuthnHelper.buildLogReport), sent by ReportUploader.
 */
public class LogReport {
    private final JSONObject json = new JSONObject();

    public void setAppId(String v) { put("appid", v); }
    public void setTraceId(String v) { put("traceId", v); }
    public void setSdkVersion(String v) { put("sdkVersion", v); }
    public void setOs(String v) { put("os", v); }
    public void setTimeout(String v) { put("timeOut", v); }
    public void setStartTime(String v) { put("startTime", v); }
    public void setEndTime(String v) { put("endTime", v); }
    public void setElapsed(String v) { put("elapsedTime", v); }
    public void setRequestType(String v) { put("requestType", v); }
    public void setResultCode(String v) { put("resultCode", v); }
    public void setInterfaceType(String v) { put("interfaceType", v); }
    public void setInterfaceCode(String v) { put("interfaceCode", v); }
    public void setInterfaceElapsed(String v) { put("interfaceElasped", v); }
    public void setAuthMethod(String v) { put("authType", v); }
    public void setOperatorType(String v) { put("operatorType", v); }
    public void setNetworkType(String v) { put("networkType", v); }
    public void setSimCount(String v) { put("simCount", v); }
    public void setImsiState(String v) { put("imsiState", v); }
    public void setIccid(String v) { put("iccid", v); }
    public void setImei(String v) { put("imei", v); }
    public void setImsi(String v) { put("imsi", v); }
    public void setPassId(String v) { put("passId", v); }
    public void setKsExist(String v) { put("ksExist", v); }
    public void setDeviceBrand(String v) { put("brand", v); }
    public void setDeviceModel(String v) { put("model", v); }
    public void setOsVersion(String v) { put("osVersion", v); }
    public void setNetworkClass(String v) { put("networkClass", v); }
    public void setCarrierName(String v) { put("carrierName", v); }
    public void setIpv4(String v) { put("ipv4", v); }
    public void setIpv6(String v) { put("ipv6", v); }
    public void setSlot0Info(String v) { put("slot0Info", v); }
    public void setSlot1Info(String v) { put("slot1Info", v); }
    public void setSimSerial(String v) { put("simSerial", v); }
    public void setSimSlots(String v) { put("simSlots", v); }
    public void setSlotState(String v) { put("slotState", v); }
    public void setSimSerialNumber(String v) { put("simSerialNumber", v); }
    public void setNetworkOperator(String v) { put("networkOperator", v); }
    public void setCellLac(String v) { put("lac", v); }
    public void setCellCid(String v) { put("cid", v); }
    public void setOperationLog(String v) { put("operationLog", v); }
    public void setCacheOperationLog(String v) { put("cacheOperationLog", v); }
    public void setPermissionFlag(String v) { put("permissionFlag", v); }
    public void setKsLocalInfo(String v) { put("ksLocalInfo", v); }
    public void setSimType(String v) { put("simType", v); }
    public void setExceptions(JSONArray v) { put("exceptionStackTrace", v); }

    private void put(String key, Object value) {
        try {
            json.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJsonString() {
        return json;
    }
}
