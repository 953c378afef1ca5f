/*
 * Produces the XML body for a getUniMsgByID request from an account and a message ID. Both are
 * validated in checkInput before pack writes the two elements in order.
 */
package com.huawei.mcs.cloud.msg.data.getunimsgbyid;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetUniMsgByIDInput extends McsInput {
    public String account;
    public String msgID;
    
    @Override
    public String toString() {
        return "GetUniMsgByIDInput [account=" + account + ", msgID=" + msgID + "]";
    }

    @Override
    public String pack() throws McsException {
        // Both fields are appended with no null handling, so this check is what keeps the text
        // "null" out of the body.
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getUniMsgByID>");
        sb.append("<account>").append(account).append("</account>");
        sb.append("<msgID>").append(msgID).append("</msgID>");
        sb.append("</getUniMsgByID>");
        return sb.toString();
    }

    private void checkInput() throws McsException {
        // account must be 1 to 128 characters long and msgID 1 to 32; if either fails, a
        // McsException is thrown with IllegalInputParam.
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        if (StringUtil.isNullOrEmpty(msgID) || msgID.length() > 32) {
            throw new McsException(McsError.IllegalInputParam, "msgID is error", 0);
        }
    }
}
