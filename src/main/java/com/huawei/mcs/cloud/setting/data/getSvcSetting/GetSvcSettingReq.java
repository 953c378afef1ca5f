package com.huawei.mcs.cloud.setting.data.getSvcSetting;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * Body of getSvcSetting: the account whose service settings are read.
 */
public class GetSvcSettingReq extends McsInput {
    public String account;

    @Override
    public String pack() throws McsException {
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "GetSvcSettingReq pack() account is null.", 0);
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getSvcSetting>");
        sb.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");
        sb.append("</getSvcSetting>");
        return sb.toString();
    }
}
