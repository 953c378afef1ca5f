/*
 * Simple XML mapping of the search response: an optional resultCode attribute plus an optional
 * searchCtlgCntntRes child bound to SearchCtlgCntntResult, with unknown elements tolerated.
 */
package com.huawei.mcs.cloud.file.data.searchctlgcntnt;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SearchCtlgCntntRes {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "searchCtlgCntntRes", required = false)
    public SearchCtlgCntntResult result;

    @Override
    public String toString() {
        return "SearchCtlgCntntRes [resultCode=" + resultCode + ", result=" + result + "]";
    }
}
