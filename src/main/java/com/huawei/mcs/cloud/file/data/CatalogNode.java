package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

import java.util.Arrays;

/**
 * A folder created by createMultiCatalog, with the folders created inside it.
 */
@Root(name = "catalogNode", strict = false)
public class CatalogNode {
    @Element(name = "catalogID", required = false)
    public String catalogID;

    @Element(name = "catalogName", required = false)
    public String catalogName;

    @Element(name = "dirEtag", required = false)
    public long dirEtag;

    @ElementArray(name = "childNodeList", required = false)
    public CatalogNode[] childNodeList;

    @Override
    public String toString() {
        return "CatalogNode [catalogID=" + catalogID + ", catalogName=" + catalogName + ", dirEtag=" + dirEtag
                + ", childNodeList=" + Arrays.toString(childNodeList) + "]";
    }
}
