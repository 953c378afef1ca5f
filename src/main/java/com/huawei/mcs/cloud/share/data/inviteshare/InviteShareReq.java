/*
 * Builds the XML body of an invite request. pack checks that invite details are present, then
 * wraps the XML from InviteInfo.pack and the ntfType value inside inviteShare/inviteShareReq.
 */
package com.huawei.mcs.cloud.share.data.inviteshare;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.share.data.InviteInfo;

public class InviteShareReq extends McsInput
{
    
    public InviteInfo inviteInfo;
    
    /**
     * Written as its int value with no range check; 0 when unset.
     */
    public int ntfType;
    
    /* (non-Javadoc)
     * @see com.huawei.mcs.base.request.McsInput#pack()
     */
    @Override
    public String pack()
        throws McsException
    {
        // Must run before inviteInfo.pack() is called below. Without it, a missing inviteInfo
        // would fail with a NullPointerException instead of McsException.
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        
        sb.append("<inviteShare>");
        sb.append("<inviteShareReq>");
        sb.append(inviteInfo.pack());
        
        sb.append("<ntfType>");
        sb.append(ntfType);
        sb.append("</ntfType>");
        
        sb.append("</inviteShareReq>");
        sb.append("</inviteShare>");
        return sb.toString();
    }
    
    private void checkInput()
        throws McsException
    {
        if (null == inviteInfo)
        {
            throw new McsException(McsError.IllegalInputParam, "InviteShareReq pack() inviteInfo is null.", 0); // 缺少必要参数错误        
        }
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "InviteShareReq [inviteInfo=" + inviteInfo + ", ntfType=" + ntfType + "]";
    }
}
