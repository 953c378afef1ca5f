/*
 * Builds the XML body for checking a dynamic password. pack runs checkInput, then writes account
 * or msisdn, the required secinfo, and the optional reqType and pwd, skipping any optional field
 * that is null or empty. Text values go through CommonUtil.addCDATA except reqType, which is
 * appended as-is.
 */
package com.huawei.mcs.auth.data.verifydyncpwd;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/** 
 * 请求包
 */
public class VerifyDyncPwdInput extends McsInput {

    private static final String TAG = "VerifyDyncPwdInput";
    
    public String account;
    
    public String msisdn;
    
    public String secinfo;
    
    public String reqType;
    
    public String pwd;
    
    private static final int ACCOUNT_MAXLENGHT = 128;
    
    /**  
     * 打包业务的Payload体
     */
    @Override
    public String pack() throws McsException
    {
       checkInput();
        
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        
        sb.append("<root>");
        
        // checkInput allows at most one of account and msisdn and also allows neither, in which
        // case the body starts directly with secinfo.
        if (!StringUtil.isNullOrEmpty(account))
        {
	        sb.append("<account>");
	        sb.append(CommonUtil.addCDATA(account));
	        sb.append("</account>");
        }
        
        if (!StringUtil.isNullOrEmpty(msisdn))
        {
	        sb.append("<msisdn>");
	        sb.append(CommonUtil.addCDATA(msisdn));
	        sb.append("</msisdn>");
        }
        
        sb.append("<secinfo>");
        sb.append(CommonUtil.addCDATA(secinfo));
        sb.append("</secinfo>");
        
        if (!StringUtil.isNullOrEmpty(reqType))
        {
	        sb.append("<reqType>");
	        sb.append(reqType);
	        sb.append("</reqType>");
        }
        
        if (!StringUtil.isNullOrEmpty(pwd))
        {
	        sb.append("<pwd>");
	        sb.append(CommonUtil.addCDATA(pwd));
	        sb.append("</pwd>");
        }
        
        sb.append("</root>");
        
        // Only the identifiers and reqType are logged; secinfo and pwd stay out of the debug line.
        Logger.d(TAG, "pack(), account = " + account + ", msisdn = " + msisdn + ", reqType = " + reqType);
        
        return sb.toString();
    }
    
    /**  
     * 校验入参合法性，不合法则抛异常
     */
    private void checkInput() throws McsException
    {
        // Giving both identifiers is refused even when both are within length; for example account
        // "a" together with msisdn "1" throws here.
        if ((!StringUtil.isNullOrEmpty(account)) && (!StringUtil.isNullOrEmpty(msisdn)))
        {
        	throw new McsException(McsError.IllegalInputParam, "VerifyDyncPwdInput pack() account and msisdn not exist at the same time.", 0);
        }
        // Length checks apply only to an identifier that is present, with 128 characters still
        // accepted and 129 rejected.
        if ((!StringUtil.isNullOrEmpty(msisdn)) && (msisdn.length() > ACCOUNT_MAXLENGHT))
        {
        	throw new McsException(McsError.IllegalInputParam, "VerifyDyncPwdInput pack() msisdn is more than " + ACCOUNT_MAXLENGHT + ".", 0);
        }
        if ((!StringUtil.isNullOrEmpty(account)) && (account.length() > ACCOUNT_MAXLENGHT))
        {
            throw new McsException(McsError.IllegalInputParam, "VerifyDyncPwdInput pack() account is more than " + ACCOUNT_MAXLENGHT + ".", 0);
        }
        // secinfo is mandatory and has its own tighter limit: 32 characters pass, 33 throw.
        if (StringUtil.isNullOrEmpty(secinfo) || (secinfo.length() > 32))
        {
        	throw new McsException(McsError.IllegalInputParam, "VerifyDyncPwdInput pack() secinfo is null or error.", 0);
        }
    }

    @Override
    public String toString() {
        return "VerifyDyncPwdInput [account=" + account + ", secinfo="
                + secinfo + ", reqType=" + reqType + ", pwd=" + pwd
                + ", msisdn=" + msisdn + "]";
    }
}
