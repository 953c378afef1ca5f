/*
 * Builds the XML body of a crtSubPubAcc request from its public fields. Callers set account,
 * pubaccount and subflag, then call pack, which validates them through checkInput and throws
 * McsException before writing any XML if one is unset. The body nests account, a length-counted
 * pubaccount list of string items, and subflag inside crtSubPubAccReq and crtSubPubAcc.
 */
package com.huawei.mcs.cloud.setting.data.crtSubPubAcc;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class CrtSubPubAccReq extends McsInput
{
    // 用户ID，MSISDN 或 MailAccount 或 UserID
    public String account;
    
    // 公共账号列表
    public String[] pubaccount;
    
    // 订阅标志，不能为0
    public int subflag;
    
    @Override
    public String pack() throws McsException
    {
        // Must run first, because the loop below reads pubaccount.length and would fail on a null
        // array.
        checkInput();
        
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<crtSubPubAcc>");
        sb.append("<crtSubPubAccReq>");
        
        sb.append("<account>");
        sb.append(account);
        sb.append("</account>");
        
        // The length attribute carries the item count; for example two accounts give length="2"
        // followed by two string elements.
        sb.append("<pubaccount length=\"");
        sb.append(pubaccount.length);
        sb.append("\">");
        for (String psv : pubaccount)
        {
            sb.append("<string>");
            sb.append(psv);
            sb.append("</string>");
        }
        sb.append("</pubaccount>");
        
        sb.append("<subflag>");
        sb.append(subflag);
        sb.append("</subflag>");
        
        sb.append("</crtSubPubAccReq>");
        sb.append("</crtSubPubAcc>");
        
        return sb.toString();
    }
    
    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(account))
        {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        
        if (pubaccount == null || pubaccount.length == 0)
        {
            throw new McsException(McsError.IllegalInputParam, "pubaccount is null or empty", 0);
        }
        
        // subflag is an int, so only the default 0 counts as unset; negative values pass.
        if (subflag == 0)
        {
            throw new McsException(McsError.IllegalInputParam, "subflag is null or empty", 0);
        }
    }
    
    @Override
    public String toString()
    {
        return "CrtSubPubAccReq [account=" + account + ", pubaccount=" + Arrays.toString(pubaccount) + ", subflag="
                + subflag + "]";
    }
}
