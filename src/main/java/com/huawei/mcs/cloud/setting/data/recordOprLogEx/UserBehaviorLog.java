/*
 * Builds the XML body of a recordOprLogEx request from the caller-set logs array; pack validates
 * first, so an absent or empty array raises McsException instead of producing a document.
 */
package com.huawei.mcs.cloud.setting.data.recordOprLogEx;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

public class UserBehaviorLog extends McsInput {
    public String[] logs;

    private void checkInput() throws McsException {
        if (CommonUtil.isStrArrayNullOrEmpty(logs)) {
            throw new McsException(McsError.IllegalInputParam, "logs is null or empty", 0);
        }
    }

    @Override
    public String pack() throws McsException {

        checkInput();

        StringBuffer body = new StringBuffer();

        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        body.append("<recordOprLogEx>");
        // The length attribute carries the entry count, e.g. three logs give length="3" followed
        // by three item elements.
        body.append("<userBehaviorLog length=\"").append(logs.length).append("\">");
        for (String log : logs) {
            // Each entry goes through CommonUtil.addCDATA before being placed in its item element.
            body.append("<item>").append(CommonUtil.addCDATA(log)).append("</item>");
        }
        body.append("</userBehaviorLog>");

        body.append("</recordOprLogEx>");

        return body.toString();
    }
}
