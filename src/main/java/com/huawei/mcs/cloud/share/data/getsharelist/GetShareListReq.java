/*
 * Builds the XML body of a share-list query by hand. pack first validates the account, then
 * appends every field in a fixed order inside getShareList/getShareListReq. The page token is
 * delegated to PageToken.pack, or written as an empty element when it is null. Field values are
 * appended as raw text, and int fields go in as their decimal value.
 */
package com.huawei.mcs.cloud.share.data.getsharelist;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.share.data.PageToken;
import com.huawei.tep.utils.StringUtil;

public class GetShareListReq extends McsInput
{
    
    /**
     * Upper bound, in characters, on the account; checkInput rejects anything longer.
     */
    private final static int MAX_LENGTH_ACCOUNT = 128;
    
    public String account;
    
    public int sndRcv;
    
    public PageToken pageToken;
    
    public int status;
    
    /**
     * 1-全部分享 2-已阅分享 3-未阅分享 4-未回执的 5-已回执的
     */
    public int readStatus;
    
    /**
     * 检索项 0：全部, 1：目录, 2：文件
     */
    public int retrievalItem;
    
    /** 共享类型 不传或为0时按普通共享处理，21-一起写
     */
    public int shrType = 21;
    
    /**
     * Written as its int value with no range check; it is 0 unless the caller sets it.
     */
    public int rscType;
    
    /* (non-Javadoc)
     * @see com.huawei.mcs.base.request.McsInput#pack()
     */
    @Override
    public String pack()
        throws McsException
    {
        // Validation comes before any building, so an invalid account throws McsException and no
        // partial XML is returned.
        checkInput();
        
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        
        sb.append("<getShareList>");
        sb.append("<getShareListReq>");
        sb.append("<account>");
        sb.append(account);
        sb.append("</account>");
        
        sb.append("<sndRcv>");
        sb.append(sndRcv);
        sb.append("</sndRcv>");
        
        // A null token still emits an empty pageToken element, so the element is present in every
        // request.
        if (null == pageToken)
        {
            sb.append("<pageToken/>");
        }
        else
        {
            sb.append(pageToken.pack());
        }
        
        sb.append("<status>");
        sb.append(status);
        sb.append("</status>");
        
        sb.append("<readStatus>");
        sb.append(readStatus);
        sb.append("</readStatus>");
        
        sb.append("<retrievalItem>");
        sb.append(retrievalItem);
        sb.append("</retrievalItem>");
        
        sb.append("<shrType>");
        sb.append(shrType);
        sb.append("</shrType>");
        
        sb.append("<rscType>");
        sb.append(rscType);
        sb.append("</rscType>");
        sb.append("</getShareListReq>");
        
        sb.append("</getShareList>");
        
        return sb.toString();
    }
    
    private void checkInput()
        throws McsException
    {
        // The || short-circuits, so length() is never called on null. Example: a 128-character
        // account passes, while a 129-character account throws.
        if (StringUtil.isNullOrEmpty(account) || account.length() > MAX_LENGTH_ACCOUNT)
        {
            throw new McsException(McsError.IllegalInputParam, "GetShareListReq pack() account is null or error.", 0); // 缺少必要参数错误        
        }
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "GetShareListReq [account=" + account + ", sndRcv=" + sndRcv + ", pageToken=" + pageToken + ", status="
            + status + ", readStatus=" + readStatus + ", retrievalItem=" + retrievalItem + ", shrType=" + shrType + "]";
    }
}
