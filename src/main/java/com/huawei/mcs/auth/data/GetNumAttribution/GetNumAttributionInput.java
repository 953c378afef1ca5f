package com.huawei.mcs.auth.data.GetNumAttribution;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * Body of /tellin/getnumattribution.do: the number whose home area is asked for.
 */
public class GetNumAttributionInput extends McsInput {
    public String msisdn;

    @Override
    public String pack() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn)) {
            throw new McsException(McsError.IllegalInputParam, "GetNumAttributionInput pack() msisdn is null.", 0);
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<root>");
        sb.append("<msisdn>").append(CommonUtil.addCDATA(msisdn)).append("</msisdn>");
        sb.append("</root>");
        return sb.toString();
    }
}
