package com.huawei.mcs.cloud.file.data.simplesearch;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * Reply of simpleSearch: the total and the folders and files found.
 */
@Root(strict = false)
public class SimpleSearchOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "count", required = false)
    public int count;

    @ElementArray(name = "srchCtlgList", entry = "srchCtlgInfo", required = false)
    public SrchCtlgInfo[] srchCtlgList;

    @ElementArray(name = "srchCntList", entry = "srchCntInfo", required = false)
    public SrchCntInfo[] srchCntList;
}
