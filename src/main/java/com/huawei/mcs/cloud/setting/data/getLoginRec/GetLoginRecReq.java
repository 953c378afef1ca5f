/*
 * Validates login record query parameters and serialises them into a getLoginRec/getLoginRecReq
 * XML body. pack calls checkInput before building, so a missing account or a bNum above eNum
 * throws McsException with IllegalInputParam and no XML is produced.
 */
package com.huawei.mcs.cloud.setting.data.getLoginRec;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetLoginRecReq extends McsInput {
    public String account;
    public int bNum;
    public int eNum;
    public String bTime;
    public String eTime;

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }
        // Equal bounds are accepted; for example bNum 10 with eNum 10 passes, while bNum 11 with
        // eNum 10 throws.
        if (bNum > eNum) {
            throw new McsException(McsError.IllegalInputParam, "bNum can not be largger than eNum", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getLoginRec>");
        sb.append("<getLoginRecReq>");

        sb.append("<account>");
        sb.append(account);
        sb.append("</account>");

        sb.append("<bNum>");
        sb.append(bNum);
        sb.append("</bNum>");

        sb.append("<eNum>");
        sb.append(eNum);
        sb.append("</eNum>");

        // Null or empty time bounds are sent as self-closing elements, so bTime and eTime are
        // always present in the request.
        if (StringUtil.isNullOrEmpty(bTime)) {
            sb.append("<bTime/>");
        } else {
            sb.append("<bTime>");
            sb.append(bTime);
            sb.append("</bTime>");
        }

        if (StringUtil.isNullOrEmpty(eTime)) {
            sb.append("<eTime/>");
        } else {
            sb.append("<eTime>");
            sb.append(eTime);
            sb.append("</eTime>");
        }

        sb.append("</getLoginRecReq>");
        sb.append("</getLoginRec>");
        return sb.toString();
    }
}
