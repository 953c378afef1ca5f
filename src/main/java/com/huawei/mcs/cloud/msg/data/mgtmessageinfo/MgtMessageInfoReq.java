/*
 * Builds the XML body for an mgtMessageInfo request, which selects its targets by exactly one of a
 * list of catalog IDs, a list of message IDs or a contact. pack validates through checkInput, then
 * writes the owner, both ID lists, the int fields and the optional strings in a fixed order. It
 * logs the result at debug level and returns it.
 */
package com.huawei.mcs.cloud.msg.data.mgtmessageinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

public class MgtMessageInfoReq extends McsInput {
    private final static String TAG = "MgtMessageInfoReq";

    public String ownerMSISDN;
    public String[] catalogID;
    public String[] messageID;
    public int operate;
    public int logType;
    public int msgIdType;
    public int numCtrlFlag;
    public String msgType;
    public String contact;

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<mgtMessageInfo>");

        sb.append("<ownerMSISDN>").append(ownerMSISDN).append("</ownerMSISDN>");
        // A null or empty array collapses to a self-closing element with length="0". Otherwise the
        // length attribute carries the array size, e.g. {"a","b"} gives <catalogID
        // length="2"><ID>a</ID><ID>b</ID></catalogID>.
        if(CommonUtil.isStrArrayNullOrEmpty(catalogID)){
            sb.append("<catalogID length=\"0\" />");
        } else {
            sb.append("<catalogID length=\"").append(catalogID.length).append("\">");
            // Entries keep their array order, and a duplicate is written once for each time it
            // occurs.
            for(String id : catalogID){
                sb.append("<ID>").append(id).append("</ID>");
            }
            sb.append("</catalogID>");
        }
        
        if(CommonUtil.isStrArrayNullOrEmpty(messageID)){
            sb.append("<messageID length=\"0\" />");
        } else {
            sb.append("<messageID length=\"").append(messageID.length).append("\">");
            for(String id : messageID){
                sb.append("<ID>").append(id).append("</ID>");
            }
            sb.append("</messageID>");
        }
        
        sb.append("<operate>").append(operate).append("</operate>");
        sb.append("<logType>").append(logType).append("</logType>");
        sb.append("<msgIdType>").append(msgIdType).append("</msgIdType>");

        // An unset string becomes a self-closing tag, so the contact element is written even when
        // one of the ID lists is the chosen selector.
        if(StringUtil.isNullOrEmpty(msgType)){
            sb.append("<msgType />");
        } else {
            sb.append("<msgType>").append(msgType).append("</msgType>");
        }
        if(StringUtil.isNullOrEmpty(contact)){
            sb.append("<contact />");
        } else {
            sb.append("<contact>").append(contact).append("</contact>");
        }

        sb.append("</mgtMessageInfo>");
        Logger.d(TAG, sb.toString());

        return sb.toString();
    }

    private void checkInput() throws McsException {
        // ownerMSISDN must be 1 to 128 characters long, the same bound the other requests apply to
        // their account number.
        if (StringUtil.isNullOrEmpty(ownerMSISDN) || ownerMSISDN.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "msisdn is null or empty or too long", 0);
        }
        // exactly one of catalogID, messageID and contact must be given
        int i = 0;
        if (!CommonUtil.isStrArrayNullOrEmpty(catalogID)) {
            i++;
        }
        if (!CommonUtil.isStrArrayNullOrEmpty(messageID)) {
            i++;
        }
        if (!StringUtil.isNullOrEmpty(contact)) {
            i++;
        }
        // The count must be exactly 1. For example, catalogID {"c1"} plus contact "x" gives 2 and
        // is rejected, and leaving all three unset gives 0, which is rejected too.
        if (1 != i) {
            throw new McsException(McsError.IllegalInputParam, "catalogID/messageID/contact not the only one exist.", 0);
        }
    }

    @Override
    public String toString() {
        // Arrays.toString prints the contents of the ID lists rather than the array identity, and
        // a null array prints as "null".
        return "MgtMessageInfoReq [ownerMSISDN=" + ownerMSISDN + ", catalogID=" + Arrays.toString(catalogID)
                + ", messageID=" + Arrays.toString(messageID) + ", operate=" + operate + ", logType=" + logType
                + ", msgIdType=" + msgIdType + ", msgType=" + msgType + ", contact=" + contact + "]";
    }

}
