/*
 * Simple XML binding for a folderInfo element, holding a folder name and a modification time kept
 * as an unparsed string.
 */
package com.huawei.mcs.cloud.setting.data.GetPubAcc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "folderInfo", strict = false)
public class FolderInfo {

    @Element(required = false)
    public String folderName;

    @Element(required = false)
    public String modTime;

    @Override
    public String toString() {
        return "FolderInfo [folderName=" + folderName + ", modTime=" + modTime + "]";
    }
    
}
