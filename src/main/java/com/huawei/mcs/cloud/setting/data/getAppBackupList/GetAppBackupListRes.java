/*
 * Holds the getAppBackupList result: a count element and an appLst array of AppInfo entries, left
 * at 0 or null when missing from the reply.
 */
package com.huawei.mcs.cloud.setting.data.getAppBackupList;

import com.huawei.mcs.cloud.setting.data.AppInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "getAppBackupListRes", strict = false)
public class GetAppBackupListRes
{
    @Element(name = "count", required = false)
    public int count;
    
    @ElementArray(name = "appLst", required = false)
    public AppInfo[] appLst;
}
