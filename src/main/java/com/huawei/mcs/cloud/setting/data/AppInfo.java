/*
 * Simple XML binding for an appinfo element. strict=false makes the parser ignore unknown child
 * elements, and every element is optional, so absent string fields stay null.
 */
package com.huawei.mcs.cloud.setting.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "appinfo", strict = false)
public class AppInfo {

    @Element(required = false)
    public String id;

    @Element(required = false)
    public String name;

    @Element(required = false)
    public String desc;

    @Element(required = false)
    public String size;

    @Element(required = false)
    public String ver;

    @Element(required = false)
    public String downURL;

    @Element(required = false)
    public String iconURL;

    @Element(required = false)
    public String notifyURL;

    @Element(required = false)
    public String contentID;

    @Element(required = false)
    public String updateTime;

    @Element(required = false)
    public String versionName;

    /**
     * state is a primitive int, so a missing element leaves it at 0, which cannot be told apart
     * from an explicit 0.
     */
    @Element(required = false)
    public int state;

}
