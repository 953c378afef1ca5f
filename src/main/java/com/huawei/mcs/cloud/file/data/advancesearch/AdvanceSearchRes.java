/*
 * Body of an advanced search response as read by the Simple XML framework: a count plus up to
 * three lists of catalog, content and message hits. Each list is read from a wrapper element whose
 * children carry the named entry tag.
 */
package com.huawei.mcs.cloud.file.data.advancesearch;

import com.huawei.mcs.cloud.file.data.simplesearch.SearchMsgInfo;
import com.huawei.mcs.cloud.file.data.simplesearch.SrchCntInfo;
import com.huawei.mcs.cloud.file.data.simplesearch.SrchCtlgInfo;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AdvanceSearchRes
{
    @Element(required = false, name = "count")
    public int count;

    /**
     * Any list absent from the response stays null, and toString then prints it as null through
     * Arrays.toString.
     */
    @ElementArray(required = false, name = "srchCtlgList", entry = "srchCtlgInfo")
    public SrchCtlgInfo[] srchCtlgList;

    @ElementArray(required = false, name = "srchCntList", entry = "srchCntInfo")
    public SrchCntInfo[] srchCntList;

    @ElementArray(required = false, name = "srchMsgInfoList", entry = "searchMsgInfo")
    public SearchMsgInfo[] srchMsgInfoList;

    @Override
    public String toString()
    {
        return "AdvanceSearchRes [count=" + count + ", srchCtlgList=" + Arrays.toString(srchCtlgList) + ", srchCntList="
                + Arrays.toString(srchCntList) + ", srchMsgInfoList=" + Arrays.toString(srchMsgInfoList) + "]";
    }

}
