/*
 * Request bean for the addMultiMsg command: an array of UniMsg entries plus an integer user type,
 * described by annotations for command, path, field order and array tags.
 */
package com.huawei.nd.msg.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;
import com.huawei.nd.basic.bean.UniMsg;

/**
 * The sort string puts uniMsgs before usrType, the same order in which packAddMultiMsgReq writes
 * msgList and usrType by hand.
 */
@Order(sort = "uniMsgs,usrType")
@RequestObject(command = "addMultiMsg",
        hwPath = "/richlifeApp/extIntf/IMessage")
public class AddMultiUniMsgReq {

    @ArrayDesc(arrName = "msgList", eleName = "uniMsg")
    private UniMsg[] uniMsgs;

    private int usrType;

    public UniMsg[] getUniMsgs() {
        return uniMsgs;
    }

    public void setUniMsgs(UniMsg[] uniMsgs) {
        this.uniMsgs = uniMsgs;
    }

    public int getUsrType() {
        return usrType;
    }

    public void setUsrType(int usrType) {
        this.usrType = usrType;
    }
}
