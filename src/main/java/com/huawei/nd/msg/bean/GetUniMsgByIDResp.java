/*
 * Response bean carrying a result code, a description and one message detail held inside a
 * UniMsgDtlWithAtt wrapper.
 */
package com.huawei.nd.msg.bean;

import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.UniMsgDtl;
import com.huawei.nd.basic.bean.UniMsgDtlWithAtt;

@ResponseObject
public class GetUniMsgByIDResp {

    int resultCode;
    String desc;
    UniMsgDtlWithAtt uniMsgDtlWithAtt;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Exposed under the name description, although the field is named desc.
     */
    public String getDescription() {
        return desc;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    /**
     * Returns null while no wrapper exists; otherwise it returns whatever the wrapper holds, which
     * can itself be null.
     */
    public UniMsgDtl getMsg() {
        return uniMsgDtlWithAtt !=null?uniMsgDtlWithAtt.getUniMsgDtl():null;
    }

    /**
     * Creates the wrapper when it does not exist yet, then stores the message in it.
     */
    public void setMsg(UniMsgDtl msg) {
        // Passing null still creates the wrapper, after which getMsg reads null through it.
        if (this.uniMsgDtlWithAtt == null) {
            this.uniMsgDtlWithAtt = new UniMsgDtlWithAtt();
        }
        this.uniMsgDtlWithAtt.setUniMsgDtl(msg);
    }
}
