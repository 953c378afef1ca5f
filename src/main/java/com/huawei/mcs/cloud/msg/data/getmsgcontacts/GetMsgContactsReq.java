/*
 * Builds the XML request body for a getMsgContacts call from public fields that the caller fills
 * in before calling pack. pack first runs checkInput, so invalid input throws McsException before
 * any XML is built. Otherwise the fields are written as elements in a fixed order, with an empty
 * string becoming a self-closing tag. The body is then logged at debug level and returned.
 */
package com.huawei.mcs.cloud.msg.data.getmsgcontacts;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class GetMsgContactsReq extends McsInput {
    private final static String TAG = "AddMultiMsgReq";
    public String msisdn;
    public String catalogID;
    public int logType;
    public int operation;
    public int startNum;
    public int endNum;
    public int reFreshFlag;
    public String msgType;

    @Override
    public String pack() throws McsException {
        // Validation has to come first: msisdn is appended with no null guard, so without this
        // check a null would be written as the text "null".
        checkInput();

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getMsgContacts>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        
        // A null or empty catalogID yields "<catalogID />" rather than an element with empty text,
        // and msgType below follows the same rule.
        if(StringUtil.isNullOrEmpty(catalogID)){
            sb.append("<catalogID />");
        } else {
            sb.append("<catalogID>").append(catalogID).append("</catalogID>");
        }
        sb.append("<logType>").append(logType).append("</logType>");
        sb.append("<operation>").append(operation).append("</operation>");
        sb.append("<startNum>").append(startNum).append("</startNum>");
        sb.append("<endNum>").append(endNum).append("</endNum>");
        sb.append("<reFreshFlag>").append(reFreshFlag).append("</reFreshFlag>");

        if (StringUtil.isNullOrEmpty(msgType)) {
            sb.append("<msgType />");
        } else {
            sb.append("<msgType>").append(msgType).append("</msgType>");
        }
        sb.append("</getMsgContacts>");
        Logger.d(TAG, "GetMsgContactsReq pack() requestBody: " + sb.toString());

        return sb.toString();
    }

    private void checkInput() throws McsException {
        // msisdn must be 1 to 128 characters long and startNum must not be negative. The other int
        // fields are sent as they are, including their default of 0.
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "msisdn is null or empty or too long", 0);
        }
        if (startNum < 0) {
            throw new McsException(McsError.IllegalInputParam, "startNum is less than 0", 0);
        }
    }

    @Override
    public String toString() {
        return "GetMsgContactsReq [ msisdn=" + msisdn + ", catalogID=" + catalogID + ", logType=" + logType
                + ", operation=" + operation + ", startNum=" + startNum + ", endNum=" + endNum + ", reFreshFlag="
                + reFreshFlag + ", msgType=" + msgType + "]";
    }

}
