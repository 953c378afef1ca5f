package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

/**
 * The detail of one message (uniMsgDtl).
 */
@ValueObject
public class UniMsgDtl {
    private UniMsg uniMsg;

    public UniMsg getMsg() {
        return uniMsg;
    }

    public void setMsg(UniMsg uniMsg) {
        this.uniMsg = uniMsg;
    }
}
