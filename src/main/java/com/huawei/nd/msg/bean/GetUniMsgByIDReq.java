package com.huawei.nd.msg.bean;

import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * Asks for one message with its contents; the reply is GetUniMsgByIDResp.
 */
@Order(sort = "account,msgID")
@RequestObject(command = "getUniMsgByID",
        hwPath = "/richlifeApp/devapp/IMessage")
public class GetUniMsgByIDReq {
    private String account;
    private String msgID;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }
}
