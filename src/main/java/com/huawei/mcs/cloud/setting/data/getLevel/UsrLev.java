/*
 * One user level entry: an int level and a long exp, each 0 when its element is absent.
 */
package com.huawei.mcs.cloud.setting.data.getLevel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "usrLev", strict = false)
public  class UsrLev {
    @Element(name = "level", required = false)
    public int level;

    @Element(name = "exp", required = false)
    public long exp;
}
