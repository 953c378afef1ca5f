/*
 * Builds the XML request body for a count query: pack() first validates msisdn through
 * checkInput() and only then concatenates a qryCtnCtlgCount element holding msisdn, catalogID and
 * contentType. An invalid msisdn raises McsException, and no XML is produced.
 */
package com.huawei.mcs.cloud.file.data.qryctnctlgcount;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * qry content and catalog count from cloud
 */
public class QryCtnCtlgCountInput extends McsInput {
    public String msisdn;
    public String catalogID;
    public int contentType;

    /**
     * Inclusive upper bound on msisdn length: a 21-character value passes checkInput(), while a
     * 22-character value is rejected.
     */
    private static final int MAX_LENGTH_MSISDN = 21;

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<qryCtnCtlgCount>");
        sb.append("<msisdn>");
        sb.append(msisdn);
        sb.append("</msisdn>");
        // A null or empty catalogID is written as the self-closing element <catalogID/> rather
        // than omitted, so the element is always present.
        if (StringUtil.isNullOrEmpty(catalogID)) {
            sb.append("<catalogID/>");
        }
        else {
            sb.append("<catalogID>");
            sb.append(catalogID);
            sb.append("</catalogID>");
        }
        sb.append("<contentType>")
            .append(contentType)
            .append("</contentType>");
        sb.append("</qryCtnCtlgCount>");
        return sb.toString();
    }

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > MAX_LENGTH_MSISDN) {
            throw new McsException(McsError.IllegalInputParam,
                    "QryCtnCtlgCountInput pack() msisdn is null or error.", 0);
        }
    }

    @Override
    public String toString() {
        return "QryCtnCtlgCountInput [msisdn=" + msisdn + ", catalogID=" + catalogID + ", contentType=" + contentType
                + "]";
    }
}
