/*
 * Holds the parsed reply to an invite request: the optional inviteShareRes body and a resultCode
 * attribute that reads as 0 when absent. Unknown content is skipped because the root is not
 * strict.
 */
package com.huawei.mcs.cloud.share.data.inviteshare;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class InviteShareOutput
{
    @Element(name = "inviteShareRes", required = false)
    public InviteShareRes inviteShareRes;
    
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "InviteShareOutput [resultCode=" + resultCode + ", inviteShareRes=" + inviteShareRes + "]";
    }
    
}
