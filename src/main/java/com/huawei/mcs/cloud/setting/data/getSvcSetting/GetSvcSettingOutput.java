/*
 * Binds a "result" response to its resultCode attribute and the optional service settings element,
 * and missing parts leave 0 or null.
 */
package com.huawei.mcs.cloud.setting.data.getSvcSetting;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result", strict = false)
public class GetSvcSettingOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "getSvcSettingRes", required = false)
    public GetSvcSettingRes getSvcSettingRes;

}
