/*
 * Groups the profile and disk sections of the user info reply; either field stays null when its
 * element is missing.
 */
package com.huawei.mcs.cloud.setting.data.QueryUserInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "queryUserInfosRes", strict = false)
public class QueryUserInfosRes
{
    @Element(name = "profileInfo", required = false)
    public ProfileInfo profileInfo;
    
    @Element(name = "netDiskInfo", required = false)
    public NetDiskInfo netDiskInfo;
}
