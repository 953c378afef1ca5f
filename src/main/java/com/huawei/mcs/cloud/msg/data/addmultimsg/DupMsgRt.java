package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A message the server already held, by its sequence.
 */
@Root(name = "dupMsgRt", strict = false)
public class DupMsgRt {
    @Element(name = "seq", required = false)
    public String seq;
}
