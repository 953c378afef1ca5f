package com.huawei.mcs.cloud.msg.data.getunimsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of getUniMsg.
 */
@Root(strict = false)
public class GetUniMsgOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "uniMsgSet", required = false)
    public UniMsgSet uniMsgSet;
}
