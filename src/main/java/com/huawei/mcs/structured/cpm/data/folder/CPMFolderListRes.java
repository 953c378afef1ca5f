/*
 * Holds the parsed folder-list reply. The Simple XML framework fills the header and one
 * FolderInfoVO per entry of the folderInfos array, and skips unknown elements.
 */
package com.huawei.mcs.structured.cpm.data.folder;

import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CPMFolderListRes {
    
    @Element(name = "header", required = false)
    public CPMMsgHeader header;
    
    /**
     * A reply with no folderInfos element leaves this null rather than an empty array.
     */
    @ElementArray(name = "folderInfos", required = false)
    public FolderInfoVO[] folderInfos;

    @Override
    public String toString() {
        return "CPMFolderListRes [header=" + header + ", folderInfos=" + Arrays.toString(folderInfos) + "]";
    }
}
