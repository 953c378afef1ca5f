/*
 * Describes an updateOffLineTask request on the IUploadAndDownload path. It carries a phone
 * number, an array of Offline entries and an integer state.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;
import com.huawei.nd.basic.bean.Offline;

@RequestObject(command = "updateOffLineTask", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
@Order(sort = "MSISDN,offLine,state")
public class UpdateOffLineTaskReq {
    String           MSISDN  = null;
    /**
     * The array is described with the outer name "array" and the element name "offline". It stays
     * null until setOffLine runs, and state starts at 0.
     */
    @ArrayDesc(arrName = "array", eleName = "offline")
    Offline[]        offLine = null;
    int              state   = 0;

    public String getMSISDN() {
        return MSISDN;
    }

    public void setMSISDN(String mSISDN) {
        MSISDN = mSISDN;
    }

    public Offline[] getOffLine() {
        return offLine;
    }

    public void setOffLine(Offline[] offLine) {
        this.offLine = offLine;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
