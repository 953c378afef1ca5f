package com.huawei.mcs.cloud.file.data.getdisk;

import com.huawei.mcs.cloud.file.data.CatalogList;
import com.huawei.mcs.cloud.file.data.ContentList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One page of a folder or query: its folders, its files and how many nodes there are in all.
 */
@Root(name = "getDiskResult", strict = false)
public class GetDiskResult {
    @Element(name = "parentCatalogID", required = false)
    public String parentCatalogID;

    @Element(name = "nodeCount", required = false)
    public int nodeCount;

    @Element(name = "catalogList", required = false)
    public CatalogList catalogList;

    @Element(name = "contentList", required = false)
    public ContentList contentList;

    @Override
    public String toString() {
        return "GetDiskResult [parentCatalogID=" + parentCatalogID + ", nodeCount=" + nodeCount + ", catalogList="
                + catalogList + ", contentList=" + contentList + "]";
    }
}
