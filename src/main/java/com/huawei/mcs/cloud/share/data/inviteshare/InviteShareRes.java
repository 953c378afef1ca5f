/*
 * Maps the inviteShareRes body of a reply: ShareRspInfo entries read from shareRspInfoList, and a
 * shareResult string. Both are optional and stay null when the reply omits them.
 */
package com.huawei.mcs.cloud.share.data.inviteshare;

import com.huawei.mcs.cloud.share.data.ShareRspInfo;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "inviteShareRes", strict = false)
public class InviteShareRes
{
    @ElementArray(entry = "shareRspInfo", name = "shareRspInfoList", required = false)
    public ShareRspInfo[] shareRspInfoList;
    
    @Element(name = "shareResult", required = false)
    public String shareResult;
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Arrays.toString accepts a null array and prints "null".
        return "InviteShareRes [shareRspInfoList=" + Arrays.toString(shareRspInfoList) + ", shareResult=" + shareResult
            + "]";
    }
    
}
