/*
 * Response bean for the offline task query: an int result code, a description reached through
 * getDescription and setDescription, and an array of Offline entries.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.Offline;

@ResponseObject
public class GetOffLineTaskResp {
    private int resultCode;
    private String desc;

    /**
     * The array is described with the array name array and the element name offline.
     */
    @ArrayDesc(arrName = "array",eleName = "offline")
    private Offline[] offline;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getDescription() {
        return desc;
    }

    public void setDescription(String description) {
        this.desc = description;
    }

    public Offline[] getOffline() {
        return offline;
    }

    public void setOffline(Offline[] offline) {
        this.offline = offline;
    }
}
