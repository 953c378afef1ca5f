/*
 * Holds the parsed reply to an out-link change: an optional modOutLinkRsp body and a resultCode
 * attribute, 0 when absent.
 */
package com.huawei.mcs.cloud.share.data.modOutLink;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModOutLinkOutput
{
    @Element(name = "modOutLinkRsp", required = false)
    public ModOutLinkRsp modOutLinkRsp;
    
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
}
