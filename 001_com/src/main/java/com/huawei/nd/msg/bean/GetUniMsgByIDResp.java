package com.huawei.nd.msg.bean;

import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.UniMsgDtl;
import com.huawei.nd.basic.bean.UniMsgDtlWithAtt;

/**
 * Result code and description, plus a detail wrapper that may be absent.
 */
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

    public String getDescription() {
        return desc;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    /**
     * Returns null when no detail wrapper was set, rather than throwing.
     */
    public UniMsgDtl getMsg() {
        return uniMsgDtlWithAtt !=null?uniMsgDtlWithAtt.getUniMsgDtl():null;
    }

    /**
     * Assumes the wrapper already exists; on a fresh object the field is null and this throws
     * NullPointerException.
     */
    public void setMsg(UniMsgDtl msg) {
        this.uniMsgDtlWithAtt.setUniMsgDtl(msg);
    }
}
