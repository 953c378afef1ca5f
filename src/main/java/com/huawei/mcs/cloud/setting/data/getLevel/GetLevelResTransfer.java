/*
 * XML mapping of getLevelRes that reads UsrLev entries from an optional levLst list element into a
 * List.
 */
package com.huawei.mcs.cloud.setting.data.getLevel;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "getLevelRes", strict = false)
public class GetLevelResTransfer {

    @ElementList(name = "levLst", required = false)
    public List<UsrLev> usrLev;
    
}
