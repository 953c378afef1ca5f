/*
 * Maps the modOutLinkRsp body of a reply, which carries only an optional passwd string that is
 * null if omitted.
 */
package com.huawei.mcs.cloud.share.data.modOutLink;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "modOutLinkRsp", strict = false)
public class ModOutLinkRsp
{
    @Element(name = "passwd", required = false)
    public String passwd;
}
