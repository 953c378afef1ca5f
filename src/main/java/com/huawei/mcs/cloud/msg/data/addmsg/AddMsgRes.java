package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of addMsg.
 */
@Root(strict = false)
public class AddMsgRes {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "addMsgRt", required = false)
    public AddMsgRt result;

    @Override
    public String toString() {
        return "AddMsgRes [resultCode=" + resultCode + ", deduplicate="
                + (result == null ? null : result.deduplicate) + "]";
    }
}
