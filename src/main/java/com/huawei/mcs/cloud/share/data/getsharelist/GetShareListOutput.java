/*
 * Holds the parsed reply to a share-list query. Simple XML fills the optional list body and the
 * result code attribute, and skips unknown content because the root is not strict.
 */
package com.huawei.mcs.cloud.share.data.getsharelist;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetShareListOutput
{
    @Element(name = "getShareListRsp", required = false)
    public GetShareListRsp getShareListRsp;
    
    /**
     * Optional, so it stays 0 when the reply has no resultCode attribute.
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "GetShareListOutput [resultCode=" + resultCode + ", getShareListRsp=" + getShareListRsp + "]";
    }
}
