/*
 * Holds the netDiskInfo element that Simple XML reads from a user info reply; strict=false lets
 * unknown child elements be skipped.
 */
package com.huawei.mcs.cloud.setting.data.QueryUserInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "netDiskInfo", strict = false)
public class NetDiskInfo
{
    @Element(name = "largeThan", required = false)
    public int largeThan;
    
    /**
     * A missing element leaves the default 0, so 0 can also mean absent.
     */
    @Element(name = "freeDiskSize", required = false)
    public long freeDiskSize;
    
    @Element(name = "diskTotalSize", required = false)
    public long diskTotalSize;
}
