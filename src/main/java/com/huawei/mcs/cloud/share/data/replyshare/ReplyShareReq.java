/*
 * Builds the XML body of a reply to shares. pack checks the account, then writes the account and
 * the catalog and content ID lists. It then writes readStatus, status and replyAllFlag inside
 * replyShare/replyShareReq. Each ID list gets a length attribute and one String child per entry,
 * or an empty element when null or empty. The int fields are written as given, with no range
 * check.
 */
package com.huawei.mcs.cloud.share.data.replyshare;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class ReplyShareReq extends McsInput
{
    
    /**
     * Account length limit, in characters, enforced by checkInput.
     */
    private final static int MAX_LENGTH_ACCOUNT = 128;
    
    public String account;
    
    public String[] catalogIDList;
    
    public String[] contentIDList;
    
    /**
     * 共享状态 0:有效 1:，已过期 2：已把自己删除（收到的）3：已失效
     */
    public int status;
    
    /**
     * 改变阅读状态 1：已阅 0：未阅
     */
    public int readStatus;
    
    /** 是否全部反馈 0：否 1：是
     */
    public int replyAllFlag;
    
    /* (non-Javadoc)
     * @see com.huawei.mcs.base.request.McsInput#pack()
     */
    @Override
    public String pack()
        throws McsException
    {
        // Runs first, so an invalid account throws McsException before any output is built.
        checkInput();
        
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        
        sb.append("<replyShare>");
        sb.append("<replyShareReq>");
        sb.append("<account>");
        sb.append(account);
        sb.append("</account>");
        
        // Null and empty arrays both produce a self-closing catalogIDList element, here preceded
        // by a space character.
        if (CommonUtil.isStrArrayNullOrEmpty(catalogIDList))
        {
            sb.append(" <catalogIDList/>");
        }
        else
        {
            // Example: {"c1"} becomes <catalogIDList
            // length="1"><String>c1</String></catalogIDList>. The count comes from the array
            // length, so it matches the number of String children.
            sb.append("<catalogIDList length=\"");
            sb.append(catalogIDList.length + "\">");
            for (String catalogID : catalogIDList)
            {
                sb.append("<String>");
                sb.append(catalogID);
                sb.append("</String>");
            }
            sb.append("</catalogIDList>");
        }
        
        // Encoded by the same rule as the catalog list, without the leading space.
        if (CommonUtil.isStrArrayNullOrEmpty(contentIDList))
        {
            sb.append("<contentIDList/>");
        }
        else
        {
            sb.append("<contentIDList length=\"");
            sb.append(contentIDList.length + "\">");
            for (String contentID : contentIDList)
            {
                sb.append("<String>");
                sb.append(contentID);
                sb.append("</String>");
            }
            sb.append("</contentIDList>");
        }
        
        // The three int fields are 0 when the caller leaves them unset, and readStatus is written
        // before status.
        sb.append("<readStatus>");
        sb.append(readStatus);
        sb.append("</readStatus>");
        sb.append("<status>");
        sb.append(status);
        sb.append("</status>");
        
        sb.append("<replyAllFlag>");
        sb.append(replyAllFlag);
        sb.append("</replyAllFlag>");
        
        sb.append("</replyShareReq>");
        sb.append("</replyShare>");
        
        return sb.toString();
    }
    
    private void checkInput()
        throws McsException
    {
        // The || short-circuits, so length() is only read on a non-null account. Example: 128
        // characters pass and 129 throw.
        if (StringUtil.isNullOrEmpty(account) || account.length() > MAX_LENGTH_ACCOUNT)
        {
            throw new McsException(McsError.IllegalInputParam, "ReplyShareReq pack() account is null or error.", 0); // 缺少必要参数错误        
            
        }
        
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Arrays.toString prints "null" for an unset ID list instead of throwing.
        return "ReplyShareReq [account=" + account + ", catalogIDList=" + Arrays.toString(catalogIDList) +
            ", contentIDList=" + Arrays.toString(contentIDList) + ", status=" + status + ", readStatus=" + readStatus +
            ", replyAllFlag=" + replyAllFlag + "]";
    }
    
}
