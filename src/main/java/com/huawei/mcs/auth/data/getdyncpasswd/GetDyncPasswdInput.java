/*
 * Builds the XML request body for a dynamic-password request from public fields the caller sets.
 * pack first runs checkInput, which throws McsException in three cases: random is missing or
 * longer than 32 characters, account and msisdn are both set, or either of them is longer than 128
 * characters. Only then does pack append elements in a fixed order: account or msisdn if given,
 * then random, mode and reqType. The finished body is logged at debug level and returned.
 */
package com.huawei.mcs.auth.data.getdyncpasswd;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * @Description GetDyncPasswdInput
 */
public class GetDyncPasswdInput extends McsInput {
    private static final String TAG = "GetDyncPasswdInput";

    private static final int ACCOUNT_MAXLENGHT = 128;

    public String account;

    public String random;

    public String mode;

    public String reqType;
    
    public String msisdn;

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.mcs.base.request.McsInput#pack()
     */
    @Override
    public String pack() throws McsException {
        // Validation runs before any XML is built, so a bad field yields McsException with no
        // partial body.
        checkInput();
        StringBuffer strBody = new StringBuffer();
        strBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        strBody.append("<root>");
        // account and msisdn are each skipped when StringUtil.isNullOrEmpty holds. checkInput
        // allows at most one of them, and also allows neither, in which case the body starts with
        // random.
        if(!StringUtil.isNullOrEmpty(account)) {
            strBody.append("<account>");
            strBody.append(CommonUtil.addCDATA(account));
            strBody.append("</account>");
        }
 
        if(!StringUtil.isNullOrEmpty(msisdn)) {
            strBody.append("<msisdn>");
            strBody.append(CommonUtil.addCDATA(msisdn));
            strBody.append("</msisdn>");
        }   
        
        // random is always written, because checkInput has already required it.
        strBody.append("<random>");
        strBody.append(CommonUtil.addCDATA(random));
        strBody.append("</random>");
        
        // mode and reqType go in as given, without CommonUtil.addCDATA, unlike the other values.
        if (!StringUtil.isNullOrEmpty(mode)) {
            strBody.append("<mode>");
            strBody.append(mode);
            strBody.append("</mode>");
        }

        if (!StringUtil.isNullOrEmpty(reqType)) {
            strBody.append("<reqType>");
            strBody.append(reqType);
            strBody.append("</reqType>");
        }  
        strBody.append("</root>");
        
        Logger.d(TAG, "pack(), body = " + strBody.toString());
        return strBody.toString();
    }

    /**
     * 判断参数是否为null，及是否超限
     * 
     * @throws McsException
     */
    private void checkInput() throws McsException {

        // This check comes first, so a missing random is reported even when account and msisdn
        // also conflict; a 33-character random throws and a 32-character one passes.
        if (StringUtil.isNullOrEmpty(random) ||random.length() > 32) {
            throw new McsException(McsError.IllegalInputParam, "GetDyncPasswdInput pack() "
                    + "random is null or error.", 0);
        }
        
        //account和msisdn只能有一个参数存在
        if (!StringUtil.isNullOrEmpty(account) && !StringUtil.isNullOrEmpty(msisdn)) {
            throw new McsException(McsError.IllegalInputParam, "GetDyncPasswdInput pack() "
                    + "account and msisdn not exist at the same time.", 0);
        }
        
        //msisdn的超长处理
        if (!StringUtil.isNullOrEmpty(msisdn) &&  msisdn.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "GetDyncPasswdInput pack() "
                    + "msisdn is more than 128.", 0);
        }
        
        //account不超过128
        if (!StringUtil.isNullOrEmpty(account) &&  account.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "GetDyncPasswdInput pack() "
                    + "account is more than 128.", 0);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */

    @Override
    public String toString() {
        return "GetDyncPasswdInput [account=" + account + ", random=" + random + ", mode=" + mode + ", reqType=" + reqType + ", msisdn=" + msisdn + "]";
    }

}
