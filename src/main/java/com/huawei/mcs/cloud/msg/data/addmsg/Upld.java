package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Where the attachment of a newly added MMS is to be uploaded.
 */
@Root(name = "upld", strict = false)
public class Upld {
    @Element(name = "redirectionUrl", required = false)
    public String redirectionUrl;
}
