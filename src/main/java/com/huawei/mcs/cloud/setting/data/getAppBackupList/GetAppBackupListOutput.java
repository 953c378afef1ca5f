/*
 * Root of the getAppBackupList reply: Simple XML fills resultCode from the result element's
 * attribute and the nested list section, which stays null if absent.
 */
package com.huawei.mcs.cloud.setting.data.getAppBackupList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result", strict = false)
public class GetAppBackupListOutput
{
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    
    @Element(name = "getAppBackupListRes", required = false)
    public GetAppBackupListRes getAppBackupListRes;
}
