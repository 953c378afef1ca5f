/*
 * Holds the getAppBackupStatus result: an optional errormsg string and the AppInfo array read from
 * the apps element.
 */
package com.huawei.mcs.cloud.setting.data.getAppBackupStatus;

import com.huawei.mcs.cloud.setting.data.AppInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "getAppBackupStatusRes", strict = false)
public class GetAppBackupStatusRes
{
    @Element(name = "errormsg", required = false)
    public String errormsg;
    
    /**
     * The Java field name appLst differs from the XML element name apps.
     */
    @ElementArray(name = "apps", required = false)
    public AppInfo[] appLst;
}
