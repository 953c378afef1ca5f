/*
 * Builds the XML body of a delLoginRec request. pack first calls checkInput, which requires a
 * non-empty account and throws McsException otherwise; ids is optional. The account goes in as
 * given, followed by the ids list.
 */
package com.huawei.mcs.cloud.setting.data.delLoginRec;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class DelLoginRecReq extends McsInput
{
    // 手机号、邮箱账号或者userID
    public String account;
    
    // 登录记录ID列表
    public String[] ids;
    
    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(account))
        {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
    }
    
    @Override
    public String pack() throws McsException
    {
        checkInput();
        
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<delLoginRec>");
        sb.append("<delLoginRecReq>");
        
        sb.append("<account>");
        sb.append(account);
        sb.append("</account>");
        
        // A null or empty ids array yields a self-closing ids element with no length attribute, so
        // ids.length is never read on null.
        if (CommonUtil.isStrArrayNullOrEmpty(ids))
        {
            sb.append("<ids/>");
        }
        else
        {
            // For example ids {"a","b"} produce length="2" and two item elements in array order.
            sb.append("<ids length=\"");
            sb.append(ids.length);
            sb.append("\">");
            for (String id : ids)
            {
                sb.append("<item>");
                sb.append(id);
                sb.append("</item>");
            }
            sb.append("</ids>");
        }
        
        sb.append("</delLoginRecReq>");
        sb.append("</delLoginRec>");
        
        return sb.toString();
    }
}
