/*
 * Serializes a sendNotifyEmail request into an XML string: the caller fills the public fields,
 * then pack runs checkInput and appends account, type, linkID and recvEmail in that fixed order
 * inside sendNotifyEmail/sendNotifyEmailReq. Validation depends on type: only type 1 demands
 * linkID and recipients, while other types still emit both elements, left empty.
 */
package com.huawei.mcs.cloud.setting.data.sendNotifyEmail;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class SendNotifyEmailReq extends McsInput {
    public String account;
    public int type;// 为1时linkID和recvEmail必填
    public String linkID;
    public String[] recvEmail;

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }

        // Any type other than 1 skips these checks, so linkID and recvEmail may then be null or
        // empty.
        if (1 == type) {
            if (StringUtil.isNullOrEmpty(linkID)) {
                throw new McsException(McsError.IllegalInputParam,
                        "It's forbidden that linkID is null or empty when type = 1", 0);
            }

            if (CommonUtil.isStrArrayNullOrEmpty(recvEmail)) {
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

        body.append("<sendNotifyEmail>");

        body.append("<sendNotifyEmailReq>");

        body.append("<account>").append(account).append("</account>");

        body.append("<type>").append(type).append("</type>");

        // A null or empty linkID is written as a self-closing element rather than left out.
        if (StringUtil.isNullOrEmpty(linkID)) {
            body.append("<linkID/>");
        } else {
            body.append("<linkID>").append(linkID).append("</linkID>");
        }

        if (CommonUtil.isStrArrayNullOrEmpty(recvEmail)) {
            // With no recipients the list still appears with length="0" and no items; the closing
            // tag after the if/else serves both branches.
            body.append("<recvEmail length=\"0\">");
        } else {
            // For example, two addresses produce length="2" and two item elements, each address
            // appended as given.
            body.append("<recvEmail length=\"").append(recvEmail.length).append("\">");
            for (String em : recvEmail) {
                body.append("<item>").append(em).append("</item>");
            }
        }

        body.append("</recvEmail>");

        body.append("</sendNotifyEmailReq>");

        body.append("</sendNotifyEmail>");

        return body.toString();
    }
}
