/*
 * Maps the result root of a getLoginRec response: resultCode comes from an attribute and the
 * optional getLoginRecRes child holds the records.
 */
package com.huawei.mcs.cloud.setting.data.getLoginRec;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result", strict = false)
public class GetLoginRecOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "getLoginRecRes", required = false)
    public GetLoginRecRes getLoginRecRes;
}
