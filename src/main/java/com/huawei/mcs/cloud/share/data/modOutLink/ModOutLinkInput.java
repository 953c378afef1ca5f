/*
 * Builds the XML body for changing an out link. pack validates that account, linkID and desc are
 * non-empty, then writes them with passwdOpr inside modOutLink/modOutLinkReq. It adds linkName
 * only when it is not null. Unlike the request classes here, it does not extend McsInput, and its
 * XML declaration uses single quotes and lowercase utf-8.
 */
package com.huawei.mcs.cloud.share.data.modOutLink;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.StringUtil;

public class ModOutLinkInput
{
    public String account;
    
    public String linkID;
    
    /**
     * Written as its int value with no range check; 0 when unset.
     */
    public int passwdOpr;
    
    public String desc;
    
    public String linkName;
    
    public String pack()
        throws McsException
    {
        // Validation comes first, so a missing required field throws McsException before any XML
        // is built.
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version='1.0' encoding='utf-8'?>");
        
        sb.append("<modOutLink>");
        sb.append("<modOutLinkReq>");
        sb.append("<account>");
        sb.append(account);
        sb.append("</account>");
        
        sb.append("<linkID>");
        sb.append(linkID);
        sb.append("</linkID>");
        
        sb.append("<passwdOpr>");
        sb.append(passwdOpr);
        sb.append("</passwdOpr>");
        
        sb.append("<desc>");
        // desc cannot be null here, because checkInput already rejected a null or empty desc.
        sb.append(desc);
        sb.append("</desc>");
        
        // linkName is optional and is only written when it is set.
        if (linkName != null)
        {
            // An empty string is not null, so it still writes an empty linkName element.
            sb.append("<linkName>");
            sb.append(linkName);
            sb.append("</linkName>");
        }
        
        sb.append("</modOutLinkReq>");
        sb.append("</modOutLink>");
        
        return sb.toString();
    }
    
    private void checkInput()
        throws McsException
    {
        // Checks run in the order account, linkID, desc. The first failure throws with its own
        // message, and later fields are not checked.
        if (StringUtil.isNullOrEmpty(account))
        {
            throw new McsException(McsError.IllegalInputParam, "ModOutLinkInput pack() account is null or empty.", 0); // 缺少必要参数错误        
        }
        
        if (StringUtil.isNullOrEmpty(linkID))
        {
            throw new McsException(McsError.IllegalInputParam, "ModOutLinkInput pack() linkID is null or empty.", 0); // 缺少必要参数错误        
        }
        
        if (StringUtil.isNullOrEmpty(desc))
        {
            throw new McsException(McsError.IllegalInputParam, "ModOutLinkInput pack() desc is null or empty.", 0); // 缺少必要参数错误        
        }
        
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "ModOutLinkInput [account=" + account + ", linkID=" + linkID + ", passwdOpr=" + passwdOpr + ", desc="
            + desc + ", linkName=" + linkName + "]";
    }
}
