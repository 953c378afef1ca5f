/*
 * Maps getLoginRecRes: an optional count and an optional loginRecs array of LoginRec entries, left
 * 0 and null when missing.
 */
package com.huawei.mcs.cloud.setting.data.getLoginRec;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "getLoginRecRes", strict = false)
public class GetLoginRecRes {
    @Element(name = "count", required = false)
    public int count;

    @ElementArray(name = "loginRecs", required = false)
    public LoginRec[] loginRecs;
}
