/*
 * Builds the XML body of a leave-share request. pack checks the account, then writes the account,
 * the catalog and content ID lists, and shrType inside leaveShare/leaveShareReq. Each list becomes
 * an element with a length attribute and one String child per entry. A null or empty array becomes
 * a self-closing element instead.
 */
package com.huawei.mcs.cloud.share.data.leaveshare;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class LeaveShareReq extends McsInput
{
    /**
     * Accounts longer than this many characters are rejected by checkInput.
     */
    private final static int MAX_LENGTH_ACCOUNT = 128;
    
    public String account;
    
    public String[] catalogIDList;
    
    public String[] contentIDList;
    
    /**共享类型
     */
    public int shrType = 2;
    
    /* (non-Javadoc)
     * @see com.huawei.mcs.base.request.McsInput#pack()
     */
    @Override
    public String pack()
        throws McsException
    {
        // Runs before building, so a bad account throws McsException and nothing is packed.
        checkInput();
        
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        
        sb.append("<leaveShare>");
        sb.append("<leaveShareReq>");
        sb.append("<account>");
        sb.append(account);
        sb.append("</account>");
        
        // Null and empty arrays both produce <catalogIDList/>, so the element is always present.
        if (CommonUtil.isStrArrayNullOrEmpty(catalogIDList))
        {
            sb.append("<catalogIDList/>");
        }
        else
        {
            // Example: {"a","b"} gives <catalogIDList
            // length="2"><String>a</String><String>b</String></catalogIDList>.
            sb.append("<catalogIDList length=\"");
            sb.append(catalogIDList.length + "\">");
            // Entries are appended as they are; a null entry appends the text "null".
            for (String catalogID : catalogIDList)
            {
                sb.append("<String>");
                sb.append(catalogID);
                sb.append("</String>");
            }
            sb.append("</catalogIDList>");
        }
        
        // Encoded by the same rule as the catalog list.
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
        
        sb.append("<shrType>");
        sb.append(shrType);
        sb.append("</shrType>");
        sb.append("</leaveShareReq>");
        sb.append("</leaveShare>");
        
        return sb.toString();
    }
    
    private void checkInput()
        throws McsException
    {
        // The || short-circuits, so length() is only read on a non-null account; 128 characters
        // pass and 129 fail.
        if (StringUtil.isNullOrEmpty(account) || account.length() > MAX_LENGTH_ACCOUNT)
        {
            throw new McsException(McsError.IllegalInputParam, "LeaveShareReq pack() account is null or error.", 0); // 缺少必要参数错误        
        }
        
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "LeaveShareReq [account=" + account + ", catalogIDList=" + Arrays.toString(catalogIDList) +
            ", contentIDList=" + Arrays.toString(contentIDList) + ", shrType=" + shrType + "]";
    }
    
}
