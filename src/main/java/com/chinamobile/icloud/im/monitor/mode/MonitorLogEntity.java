package com.chinamobile.icloud.im.monitor.mode;

import java.util.List;

/**
 * One sync's monitor record: who synced on which device and network, what the user did, the
 * contact counts on both sides, each timed step (MethodLogInfo) and the error if one occurred.
 * Stored as JSON (Gson) by LogUploader.
 */
public class MonitorLogEntity {

    private String appVersion;
    private String deviceId;
    private String userId;
    private String session;
    private String deviceName;
    private String from;
    private String imei;
    private String network;
    private String operator;
    private String osVersion;
    private String mobile;
    private String iswhiteList;
    private String userBehavior;
    private String userBehaviorStartTime;
    private String userBehaviorEndTime;
    private String userCost;
    private String localContactsCount;
    private String serviceAddCount;
    private String serviceDeleteCount;
    private String serviceUpdateCount;
    private String serviceContactsCount;
    private String clientAddCount;
    private String clientDeleteCount;
    private String clientUpdateCount;
    private String errorType;
    private String errorCause;
    private List<MethodLogInfo> methodInfoList;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIswhiteList() {
        return iswhiteList;
    }

    public void setIswhiteList(String iswhiteList) {
        this.iswhiteList = iswhiteList;
    }

    public void setUserBehavior(String userBehavior) {
        this.userBehavior = userBehavior;
    }

    public void setUserBehaviorStartTime(String userBehaviorStartTime) {
        this.userBehaviorStartTime = userBehaviorStartTime;
    }

    public void setUserBehaviorEndTime(String userBehaviorEndTime) {
        this.userBehaviorEndTime = userBehaviorEndTime;
    }

    public void setUserCost(String userCost) {
        this.userCost = userCost;
    }

    public void setLocalContactsCount(String localContactsCount) {
        this.localContactsCount = localContactsCount;
    }

    public void setServiceAddCount(String serviceAddCount) {
        this.serviceAddCount = serviceAddCount;
    }

    public void setServiceDeleteCount(String serviceDeleteCount) {
        this.serviceDeleteCount = serviceDeleteCount;
    }

    public void setServiceUpdateCount(String serviceUpdateCount) {
        this.serviceUpdateCount = serviceUpdateCount;
    }

    public void setServiceContactsCount(String serviceContactsCount) {
        this.serviceContactsCount = serviceContactsCount;
    }

    public void setClientAddCount(String clientAddCount) {
        this.clientAddCount = clientAddCount;
    }

    public void setClientDeleteCount(String clientDeleteCount) {
        this.clientDeleteCount = clientDeleteCount;
    }

    public void setClientUpdateCount(String clientUpdateCount) {
        this.clientUpdateCount = clientUpdateCount;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setErrorCause(String errorCause) {
        this.errorCause = errorCause;
    }

    public void setMethodInfoList(List<MethodLogInfo> methodInfoList) {
        this.methodInfoList = methodInfoList;
    }
}
