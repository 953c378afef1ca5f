/*
 * Builds the XML body of a token-refresh request. pack calls checkInput first, which requires a
 * non-empty token and at least one of account or userid. It then writes token, followed by userid,
 * account and clienttype only when each is non-empty, each value wrapped by CommonUtil.addCDATA.
 */
package com.huawei.mcs.auth.data.tokenrefresh;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class TokenRefreshInput extends McsInput {

    private static final String TAG = "TokenRefreshInput";
    
    public String account;
    
    public String clienttype;
    
    public String userid;
    
    public String token;
    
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
        
        sb.append("<token>");
        sb.append(CommonUtil.addCDATA(token));
        sb.append("</token>");
        
        // Empty optional fields are left out entirely rather than sent as empty elements; for
        // example token "t" with only account "a" set yields a root holding just a token element
        // and an account element.
        if (!StringUtil.isNullOrEmpty(userid))
        {
        	sb.append("<userid>");
            sb.append(CommonUtil.addCDATA(userid));
            sb.append("</userid>");
        }
        
        if (!StringUtil.isNullOrEmpty(account))
        {
	        sb.append("<account>");
	        sb.append(CommonUtil.addCDATA(account));
	        sb.append("</account>");
        }
        
        if (!StringUtil.isNullOrEmpty(clienttype))
        {
	        sb.append("<clienttype>");
	        sb.append(CommonUtil.addCDATA(clienttype));
	        sb.append("</clienttype>");
        }
        
        sb.append("</root>");
        
        Logger.d(TAG, "pack(), account = " + account + ", userid = " + userid + ", clienttype = " + clienttype);
        
        return sb.toString();
    }

    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(token))
        {
        	throw new McsException(McsError.IllegalInputParam, "TokenRefreshInput pack() token is null.", 0);
        }
        // Either identifier is enough: userid alone or account alone passes, and both may be sent
        // together.
        if (StringUtil.isNullOrEmpty(account) && StringUtil.isNullOrEmpty(userid) )
        {
            throw new McsException(McsError.IllegalInputParam, "TokenRefreshInput pack() account and userid is null.", 0);
        }

    }

    @Override
    public String toString() {
        // clienttype is not part of this text.
        return "TokenRefreshInput [account=" + account + ", userid=" + userid
                + ", token=" + token + "]";
    }
    
}
