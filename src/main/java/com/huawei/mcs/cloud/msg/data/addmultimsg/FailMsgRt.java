package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A message the server could not store, by its sequence.
 */
@Root(name = "failMsgRt", strict = false)
public class FailMsgRt {
    @Element(name = "seq", required = false)
    public String seq;
}
