package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of addMultiMsg.
 */
@Root(strict = false)
public class AddMultiMsgRes {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "addMultiMsgRt", required = false)
    public AddMultiMsgRt addMultiMsgRt = new AddMultiMsgRt();

    @Override
    public String toString() {
        return "AddMultiMsgRes [resultCode=" + resultCode + ", succ=" + addMultiMsgRt.succMsgRtList.length
                + ", fail=" + addMultiMsgRt.failMsgRtList.length + ", dup=" + addMultiMsgRt.dupMsgRtList.length + "]";
    }
}
