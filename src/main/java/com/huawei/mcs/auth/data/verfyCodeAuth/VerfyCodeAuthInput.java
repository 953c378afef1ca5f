/*
 * Builds the XML body that submits a verification code for an account; pack validates first, then
 * writes account followed by vcStr, each wrapped by CommonUtil.addCDATA.
 */
package com.huawei.mcs.auth.data.verfyCodeAuth;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/** 
 * 请求包
 */
public class VerfyCodeAuthInput extends McsInput {
	
    public String account;
    
    public String vcStr;
    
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
        sb.append("<account>");
        sb.append(CommonUtil.addCDATA(account));
        sb.append("</account>");
        
        sb.append("<vcStr>");
        sb.append(CommonUtil.addCDATA(vcStr));
        sb.append("</vcStr>");
        
        sb.append("</root>");
        return sb.toString();
    }
    
    /**  
     * 校验入参合法性，不合法则抛异常
     */
    private void checkInput() throws McsException
    {
        // account must be non-empty and at most 128 characters, so 129 characters throws here
        // before vcStr is looked at.
        if (StringUtil.isNullOrEmpty(account) || (account.length() > ACCOUNT_MAXLENGHT))
        {
        	throw new McsException(McsError.IllegalInputParam, "VerfyCodeAuth pack() account is null or error.", 0);
        }
        // vcStr has no length limit; only null or empty is refused.
        if (StringUtil.isNullOrEmpty(vcStr))
        {
        	throw new McsException(McsError.IllegalInputParam, "VerfyCodeAuth pack() vcStr is null or error.", 0);
        }
    }
}
