package com.huawei.mcs.cloud.msg.data.getunimsg;

import com.huawei.mcs.cloud.msg.data.UniMsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * A page of messages with the total and unread counts of the query.
 */
@Root(name = "uniMsgSet", strict = false)
public class UniMsgSet {
    @Element(name = "count", required = false)
    public int count;

    @Element(name = "unrdMsgSum", required = false)
    public int unrdMsgSum;

    @ElementArray(name = "msgLst", entry = "uniMsg", required = false)
    public UniMsg[] msgLst;
}
