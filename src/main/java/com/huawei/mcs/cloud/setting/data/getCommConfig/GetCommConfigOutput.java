/*
 * Maps the result root of a getCommConfig response: resultCode is read from an attribute and
 * configInfo from an optional child element, staying null when absent.
 */
package com.huawei.mcs.cloud.setting.data.getCommConfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result", strict = false)
public class GetCommConfigOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "configInfo", required = false)
    public ConfigInfo configInfo;
}
