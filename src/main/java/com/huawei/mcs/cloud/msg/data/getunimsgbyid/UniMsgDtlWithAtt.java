package com.huawei.mcs.cloud.msg.data.getunimsgbyid;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The detail of one message whose attachment may follow the XML part of the reply.
 */
@Root(name = "uniMsgDtlWithAtt", strict = false)
public class UniMsgDtlWithAtt {
    @Element(name = "uniMsgDtl", required = false)
    public UniMsgDtl uniMsgDtl;
}
