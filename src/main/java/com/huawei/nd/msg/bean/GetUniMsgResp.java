package com.huawei.nd.msg.bean;

import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.UniMsgSet;

/**
 * Reply of getUniMsg.
 */
@ResponseObject
public class GetUniMsgResp {
    private int resultCode;
    private UniMsgSet uniMsgSet;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public UniMsgSet getUniMsgSet() {
        return uniMsgSet;
    }

    public void setUniMsgSet(UniMsgSet uniMsgSet) {
        this.uniMsgSet = uniMsgSet;
    }
}
