package com.huawei.mcs.cloud.msg.data.getunimsgbyid;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of getUniMsgByID; attachment holds the MMS PDU when the reply carried it inline.
 */
@Root(strict = false)
public class GetUniMsgByIDOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "uniMsgDtlWithAtt", required = false)
    public UniMsgDtlWithAtt uniMsgDtlWithAtt;

    public byte[] attachment;
}
