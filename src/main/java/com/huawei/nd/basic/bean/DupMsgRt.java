package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

/**
 * A message of an addMultiMsg that the server already held, by its sequence.
 */
@ValueObject
public class DupMsgRt {
    private String seq;

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
