/*
 * Builds the XML body of a password-change request from four public fields that the caller fills
 * in before calling pack. pack first runs checkInput, which throws McsException with
 * IllegalInputParam on the first null or empty field, so a partial body is never produced. It then
 * writes user, usertype, oldpwd and newpwd in that fixed order inside a single root element.
 */
package com.huawei.mcs.auth.data.pcmodifypwd;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class PcModifyPWDInput extends McsInput {

    private static final String TAG = "PcModifyPWDInput";
    
    public String user;
    
    public String usertype;
    
    public String oldpwd;
    
    public String newpwd;
    
    /**
     * 组装请求包的body体
     * 
     * @return String 请求包体
     * @throws McsException 异常抛出
     */
    @Override
    public String pack() throws McsException
    {
    	checkInput();
    	
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        
        sb.append("<root>");
        
        //user
        sb.append("<user>");
        sb.append(CommonUtil.addCDATA(user));
        sb.append("</user>");
        
        //usertype
        sb.append("<usertype>");
        // usertype is appended as-is, while the other three values go through CommonUtil.addCDATA.
        sb.append(usertype);
        sb.append("</usertype>");
        
        //oldpwd
        sb.append("<oldpwd>");
        sb.append(CommonUtil.addCDATA(oldpwd));
        sb.append("</oldpwd>");
        
        //newpwd
        sb.append("<newpwd>");
        sb.append(CommonUtil.addCDATA(newpwd));
        sb.append("</newpwd>");

        
        sb.append("</root>");
        
        // The debug line names only user and usertype; both password fields are left out of it.
        Logger.d(TAG, "pack(), user = " + user + ", usertype = " + usertype);
        
        return sb.toString();
    }

    private void checkInput() throws McsException
    {
        // Checks run in field order, so when both user and newpwd are empty only the user message
        // is thrown.
        if (StringUtil.isNullOrEmpty(user))
        {
        	throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() user is null.", 0);
        }
        if (StringUtil.isNullOrEmpty(usertype))
        {
        	throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() usertype is null.", 0);
        }        
        if (StringUtil.isNullOrEmpty(oldpwd))
        {
        	throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() oldpwd is null.", 0);
        }
        if (StringUtil.isNullOrEmpty(newpwd))
        {
        	throw new McsException(McsError.IllegalInputParam, "PcModifyPWDInput pack() newpwd is null.", 0);
        }  
    }

	@Override
	public String toString() {
		return "PcModifyPWDInput [user=" + user + ", usertype=" + usertype
				+ ", oldpwd=" + oldpwd + ", newpwd=" + newpwd + "]";
	} 
    
}
