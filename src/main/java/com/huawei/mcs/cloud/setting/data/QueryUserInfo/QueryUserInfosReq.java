package com.huawei.mcs.cloud.setting.data.QueryUserInfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * Body of queryUserInfos: the account whose profile and disk are read.
 */
public class QueryUserInfosReq extends McsInput {
    public String account;

    @Override
    public String pack() throws McsException {
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "QueryUserInfosReq pack() account is null.", 0);
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<queryUserInfos>");
        sb.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");
        sb.append("</queryUserInfos>");
        return sb.toString();
    }
}
