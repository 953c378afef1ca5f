/*
 * Binds one task entry, with its number, description, period, experience value and counts, and any
 * missing element leaves 0 or null.
 */
package com.huawei.mcs.cloud.setting.data.getUsrTask;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "taskUserInfo", strict = false)
public class TaskUserInfo {
    @Element(name = "sn", required = false)
    public int sn;

    @Element(name = "desc", required = false)
    public String desc;

    /**
     * Bound by the explicit element name "peroid", so the annotation string, not the field name,
     * must match the incoming XML.
     */
    @Element(name = "peroid", required = false)
    public int peroid;

    @Element(name = "expVal", required = false)
    public int expVal;

    @Element(name = "maxCount", required = false)
    public int maxCount;

    @Element(name = "compCount", required = false)
    public int compCount;

}
