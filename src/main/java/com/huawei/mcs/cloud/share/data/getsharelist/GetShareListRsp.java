/*
 * Maps the getShareListRsp element of a reply: an array of DetailShareRspInfo read from
 * detailShareRspInfoList entries, plus a total count. Both are optional, so the array can be null
 * and totalNums 0.
 */
package com.huawei.mcs.cloud.share.data.getsharelist;

import com.huawei.mcs.cloud.share.data.DetailShareRspInfo;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "getShareListRsp", strict = false)
public class GetShareListRsp
{
    @ElementArray(entry = "detailShareRspInfo", name = "detailShareRspInfoList", required = false)
    public DetailShareRspInfo[] detailShareRspInfoList;
    
    @Element(name = "totalNums", required = false)
    public int totalNums;
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Arrays.toString prints "null" for a missing list instead of throwing.
        return "GetShareListRsp [detailShareRspInfoList=" + Arrays.toString(detailShareRspInfoList) + ", totalNums="
            + totalNums + "]";
    }
    
}
