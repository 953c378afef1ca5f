/*
 * Maps a catalog content search response onto two list fields through Simple XML annotations, and
 * strict = false lets elements with no matching field be ignored instead of failing the parse.
 */
package com.huawei.mcs.cloud.file.data.searchctlgcntnt;

import com.huawei.mcs.cloud.file.data.ContentList;
import com.huawei.mcs.cloud.file.data.CatalogList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Either list may be absent and is then left null.
 */
@Root(name = "searchCtlgCntntRes", strict = false)
public class SearchCtlgCntntResult {

    @Element(name = "contentList", required = false)
    public ContentList contentList;

    @Element(name = "catalogList", required = false)
    public CatalogList catalogList;

    @Override
    public String toString() {
        // A list that was absent prints as "null" here through string concatenation.
        return "SearchCtlgCntntResult [contentList=" + contentList + ", catalogList=" + catalogList + "]";
    }
}
