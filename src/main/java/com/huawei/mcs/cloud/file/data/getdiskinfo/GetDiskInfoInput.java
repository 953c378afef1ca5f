package com.huawei.mcs.cloud.file.data.getdiskinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * Body of getDiskInfo: the account whose disk size is asked for.
 */
public class GetDiskInfoInput extends McsInput {
    public String msisdn;

    @Override
    public String pack() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "GetDiskInfoInput pack() msisdn is null or error.", 0);
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getDiskInfo>");
        sb.append("<MSISDN>").append(msisdn).append("</MSISDN>");
        sb.append("</getDiskInfo>");
        return sb.toString();
    }
}
