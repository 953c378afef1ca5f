package com.huawei.nd.msg.bean;

import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.AddMultiMsgRt;

/**
 * Reply of addMultiMsg: which messages of the batch were stored, failed or already held.
 */
@ResponseObject
public class AddMultiUniMsgResp {
    private int resultCode;
    private AddMultiMsgRt addMultiMsgRt;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public AddMultiMsgRt getAddMultiMsgRt() {
        return addMultiMsgRt;
    }

    public void setAddMultiMsgRt(AddMultiMsgRt addMultiMsgRt) {
        this.addMultiMsgRt = addMultiMsgRt;
    }
}
