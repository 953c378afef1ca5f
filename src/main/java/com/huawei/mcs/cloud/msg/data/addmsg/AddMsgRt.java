package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Result of adding one message: 1 in deduplicate when the server already held it, else an upload
 * target for its attachment.
 */
@Root(name = "addMsgRt", strict = false)
public class AddMsgRt {
    @Element(name = "deduplicate", required = false)
    public int deduplicate;

    @Element(name = "upld", required = false)
    public Upld upld;
}
