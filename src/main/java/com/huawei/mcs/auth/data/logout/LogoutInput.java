/*
 * Builds the XML request body for a logout from public fields the caller sets. pack runs
 * checkInput, which throws McsException unless msisdn is set and at most 128 characters long and
 * token and loginid are set. It then writes msisdn, an optional userid, token and loginid in that
 * order, and returns the body without logging its content.
 */
package com.huawei.mcs.auth.data.logout;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class LogoutInput extends McsInput {
    private static final String TAG = "LoginInput";

    private static final int ACCOUNT_MAXLENGHT = 128;

    public String msisdn;

    public String userid;

    public String token;
    
    public String loginid;

    /*
     * (non-Javadoc)
     * 
     * @see com.huawei.mcs.base.request.McsInput#pack()
     */
    @Override
    public String pack() throws McsException {
        // Validation comes first, so the msisdn, token and loginid elements, which are written
        // unconditionally, always carry a value that passed the checks.
        checkInput();
        StringBuffer strBody = new StringBuffer();
        strBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        strBody.append("<root>");
        strBody.append("<msisdn>");
        strBody.append(CommonUtil.addCDATA(msisdn));
        strBody.append("</msisdn>");

        // userid is the only optional element; when StringUtil.isNullOrEmpty holds it is left out
        // rather than written empty.
        if (!StringUtil.isNullOrEmpty(userid)) {
            strBody.append("<userid>");
            strBody.append(CommonUtil.addCDATA(userid));
            strBody.append("</userid>");
        }
        strBody.append("<token>");
        strBody.append(CommonUtil.addCDATA(token));
        strBody.append("</token>");
        strBody.append("<loginid>");
        strBody.append(CommonUtil.addCDATA(loginid));
        strBody.append("</loginid>");
        strBody.append("</root>");

        // the body carries the session token, so it is not logged
        Logger.d(TAG, "pack()");
        return strBody.toString();
    }

    /**
     * 判断参数是否为null，及是否超限
     * 
     * @throws McsException
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam,
                    "LogoutInput pack() msisdn is null or error.", 0);
        }
        // token and loginid get only a presence check and no length limit, so a 129-character
        // msisdn throws while a token of any length passes.
        if (StringUtil.isNullOrEmpty(token)) {
            throw new McsException(McsError.IllegalInputParam, "LogoutInput pack() "
                    + "token is null.", 0);
        }
        if (StringUtil.isNullOrEmpty(loginid)) {
            throw new McsException(McsError.IllegalInputParam, "LogoutInput pack() "
                    + "loginid is null.", 0);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */

    @Override
    public String toString() {
        return "LogoutInput [msisdn=" + msisdn + ", userid=" + userid + ", token=" + token + ", loginid=" + loginid + "]";
    }
}
