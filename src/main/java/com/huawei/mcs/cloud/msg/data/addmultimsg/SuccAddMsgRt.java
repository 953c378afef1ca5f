package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A message the server stored, by its sequence (the phone's id).
 */
@Root(name = "succAddMsgRt", strict = false)
public class SuccAddMsgRt {
    @Element(name = "seq", required = false)
    public String seq;
}
