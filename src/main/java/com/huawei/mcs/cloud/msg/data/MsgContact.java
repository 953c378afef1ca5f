package com.huawei.mcs.cloud.msg.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One conversation in the message box: the peer number, message counts and the latest message.
 */
@Root(name = "msgContact", strict = false)
public class MsgContact {
    @Element(name = "MSISDN", required = false)
    public String msisdn;

    @Element(name = "msgNum", required = false)
    public int msgNum;

    @Element(name = "unReadMsgNum", required = false)
    public int unReadMsgNum;

    @Element(name = "maxTime", required = false)
    public String maxTime;

    /** 0 SMS, other values MMS. */
    @Element(name = "msgType", required = false)
    public int msgType;

    @Element(name = "msgCtnt", required = false)
    public String msgCtnt;

    /** 4 when msgCtnt is Base64. */
    @Element(name = "msgCtntType", required = false)
    public int msgCtntType;
}
