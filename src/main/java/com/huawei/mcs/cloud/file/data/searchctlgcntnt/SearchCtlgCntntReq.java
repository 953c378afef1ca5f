/*
 * Builds the XML body of a catalog content search. pack() runs checkInput() to reject bad fields
 * with McsException, then convertStr() writes a searchCtlgCntnt envelope around
 * searchCtlgCntntReq, with one key element per Key in keyList. Only each keyWord passes through
 * escapeXml(); the other strings are appended as given. The packed XML is logged at debug level
 * before it is returned.
 */
package com.huawei.mcs.cloud.file.data.searchctlgcntnt;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * catalog content search Req info
 */
public class SearchCtlgCntntReq extends McsInput {
    private static final String TAG = "SearchCtlgCntntReq";
    public String account;
    public String parentCtlgID;
    public Key[] keyList;
    public int objType;
    public int depth;
    public int order;
    public String orderField;
    /**
     * startNum and endNum both default to -1. That pair satisfies the range check in checkInput()
     * (start not above end, span 0) when neither is set.
     */
    public int startNum = -1;
    public int endNum = -1;

    @Override
    public String toString() {
        return "SearchCtlgCntntReq [account=" + account + ", parentCtlgID=" + parentCtlgID + ", objType=" + objType
                + ", depth=" + depth + ", order=" + order + ", orderField=" + orderField + ", startNum=" + startNum
                + ", endNum=" + endNum + "]";
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        String packedData = convertStr();
        return packedData;
    }

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        if (StringUtil.isNullOrEmpty(parentCtlgID) || parentCtlgID.length() > 32) {
            throw new McsException(McsError.IllegalInputParam, "parentCtlgID is error", 0);
        }
        if (StringUtil.isNullOrEmpty(orderField)) {
            throw new McsException(McsError.IllegalInputParam, "orderField is error", 0);
        }
        // keyList must hold at least one Key. convertStr() reads keyList.length and iterates the
        // array after this check.
        if (keyList == null || keyList.length == 0) {
            throw new McsException(McsError.IllegalInputParam, "keyList is error", 0);
        }
        // Window rule: startNum must not exceed endNum, and the difference may be at most 200. For
        // example, 1 to 201 passes (difference 200), while 1 to 202 and 5 to 4 are rejected.
        if (startNum > endNum || endNum - startNum > 200) {
            throw new McsException(McsError.IllegalInputParam, "startNum or endNum is error", 0);
        }
    }

    private String convertStr() {
        StringBuffer sb = new StringBuffer();
        sb.append("<searchCtlgCntnt>");
        sb.append("<searchCtlgCntntReq>");
        sb.append("<account>");
        sb.append(account);
        sb.append("</account>");
        sb.append("<parentCtlgID>");
        sb.append(parentCtlgID);
        sb.append("</parentCtlgID>");
        // The length attribute is the number of Key entries, matching the key elements written by
        // the loop below.
        sb.append("<keyList length=\"").append(keyList.length).append("\">");
        for (Key key : keyList) {
            sb.append("<key>");
            sb.append("<keyWord>");
            sb.append(escapeXml(key.keyWord));
            sb.append("</keyWord>");
            sb.append("<searchType>");
            sb.append(key.searchType);
            sb.append("</searchType>");
            sb.append("</key>");
        }
        sb.append("</keyList>");
        sb.append("<objType>");
        sb.append(objType);
        sb.append("</objType>");
        sb.append("<depth>");
        sb.append(depth);
        sb.append("</depth>");
        sb.append("<order>");
        sb.append(order);
        sb.append("</order>");
        sb.append("<orderField>");
        sb.append(orderField);
        sb.append("</orderField>");
        sb.append("<startNum>");
        sb.append(startNum);
        sb.append("</startNum>");
        sb.append("<endNum>");
        sb.append(endNum);
        sb.append("</endNum>");
        sb.append("</searchCtlgCntntReq>");
        sb.append("</searchCtlgCntnt>");
        Logger.d(TAG, "input.pack, packedData = " + sb.toString());
        return sb.toString();
    }

    /**
     * & is replaced first so the entities produced for < and > are not escaped a second time. A
     * null keyword returns null, which StringBuffer.append writes as the text "null".
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
