/*
 * Carries four service settings read from getSvcSettingRes as raw strings, so callers interpret
 * the text and must handle null for any missing element.
 */
package com.huawei.mcs.cloud.setting.data.getSvcSetting;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "getSvcSettingRes", strict = false)
public class GetSvcSettingRes {
    @Element(name = "loginNotify4G3", required = false)
    public String loginNotify4G3;

    @Element(name = "loginNotify", required = false)
    public String loginNotify;

    @Element(name = "shareNotify", required = false)
    public String shareNotify;

    @Element(name = "closeTaTa", required = false)
    public String closeTaTa;

}
