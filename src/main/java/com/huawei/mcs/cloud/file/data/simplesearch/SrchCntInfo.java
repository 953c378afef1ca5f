package com.huawei.mcs.cloud.file.data.simplesearch;

import com.huawei.mcs.cloud.file.data.ContentInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A file found by a search.
 */
@Root(name = "srchCntInfo", strict = false)
public class SrchCntInfo {
    @Element(name = "contentInfo", required = false)
    public ContentInfo contentInfo;

    @Element(name = "fullCatalogPath", required = false)
    public String fullCatalogPath;
}
