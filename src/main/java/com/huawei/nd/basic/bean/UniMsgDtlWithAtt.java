/*
 * Value object that only holds one UniMsgDtl reference, read and replaced through its getter and
 * setter.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

/**
 * 封装一个UniMsgDtl
 */
@ValueObject
public class UniMsgDtlWithAtt {
    UniMsgDtl uniMsgDtl;

    public UniMsgDtl getUniMsgDtl() {
        return uniMsgDtl;
    }

    public void setUniMsgDtl(UniMsgDtl uniMsgDtl) {
        this.uniMsgDtl = uniMsgDtl;
    }
}
