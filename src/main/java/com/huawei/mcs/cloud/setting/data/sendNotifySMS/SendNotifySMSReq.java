/*
 * Serializes a sendNotifySMS request into XML in the same shape as the email request, with
 * recvMSISDN holding phone numbers instead of addresses. pack calls checkInput first, so a missing
 * account, or for type 1 a missing linkID or number list, throws McsException with
 * IllegalInputParam before any text is built. Fields are written in a fixed order: account, type,
 * linkID, recvMSISDN.
 */
package com.huawei.mcs.cloud.setting.data.sendNotifySMS;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class SendNotifySMSReq extends McsInput {
    public String account;
    public int type;
    public String linkID;
    public String[] recvMSISDN;

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }

        // Other type values pass with linkID and recvMSISDN null or empty.
        if (1 == type) {
            if (StringUtil.isNullOrEmpty(linkID)) {
                throw new McsException(McsError.IllegalInputParam,
                        "It's forbidden that linkID is null or empty when type = 1", 0);
            }

            if (CommonUtil.isStrArrayNullOrEmpty(recvMSISDN)) {
                throw new McsException(McsError.IllegalInputParam,
                        "It's forbidden that recvEmail is null or empty when type = 1", 0);
            }
        }
    }

    @Override
    public String pack() throws McsException {

        checkInput();

        StringBuffer body = new StringBuffer();

        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        body.append("<sendNotifySMS>");
        body.append("<sendNotifySMSReq>");
        body.append("<account>").append(account).append("</account>");
        body.append("<type>").append(type).append("</type>");

        if (StringUtil.isNullOrEmpty(linkID)) {
            // An empty linkID is written as an explicit open and close pair, so the element is
            // always present.
            body.append("<linkID></linkID>");
        } else {
            body.append("<linkID>").append(linkID).append("</linkID>");
        }

        if (CommonUtil.isStrArrayNullOrEmpty(recvMSISDN)) {
            // An absent list still yields the recvMSISDN element with length="0"; the closing tag
            // after the if/else serves both branches.
            body.append("<recvMSISDN length=\"0\">");
        } else {
            body.append("<recvMSISDN length=\"").append(recvMSISDN.length).append("\">");

            for (String ms : recvMSISDN) {
                body.append("<item>").append(ms).append("</item>");
            }
        }
        body.append("</recvMSISDN>");

        body.append("</sendNotifySMSReq>");
        body.append("</sendNotifySMS>");

        return body.toString();
    }
}
