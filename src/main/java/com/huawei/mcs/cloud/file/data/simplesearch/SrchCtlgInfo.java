package com.huawei.mcs.cloud.file.data.simplesearch;

import com.huawei.mcs.cloud.file.data.CatalogInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A folder found by a search.
 */
@Root(name = "srchCtlgInfo", strict = false)
public class SrchCtlgInfo {
    @Element(name = "catalogInfo", required = false)
    public CatalogInfo catalogInfo;

    @Element(name = "fullCatalogPath", required = false)
    public String fullCatalogPath;
}
