package com.huawei.mcs.cloud.msg.data.getunimsgbyid;

import com.huawei.mcs.cloud.msg.data.UniMsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The detail of one message.
 */
@Root(name = "uniMsgDtl", strict = false)
public class UniMsgDtl {
    @Element(name = "uniMsg", required = false)
    public UniMsg uniMsg;
}
