package com.chinamobile.contacts.im.login.mode;

import java.util.List;

/**
 * Mutable holder for four int values and a list of SimInfoBean. simCount is set on its own and is
 * never derived from or checked against the list size.
 */
public class SimCountBean {

    private int resultCode;
    private int simCount;
    private int sdkVersion;
    private int defaultDataSimId;
    private List<SimInfoBean> simInfo;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getSimCount() {
        return simCount;
    }

    public void setSimCount(int simCount) {
        this.simCount = simCount;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getDefaultDataSimId() {
        return defaultDataSimId;
    }

    public void setDefaultDataSimId(int defaultDataSimId) {
        this.defaultDataSimId = defaultDataSimId;
    }

    public List<SimInfoBean> getSimInfo() {
        return simInfo;
    }

    /**
     * Keeps the reference the caller passed in, so later changes to that list show through
     * getSimInfo.
     */
    public void setSimInfo(List<SimInfoBean> simInfo) {
        this.simInfo = simInfo;
    }
}
