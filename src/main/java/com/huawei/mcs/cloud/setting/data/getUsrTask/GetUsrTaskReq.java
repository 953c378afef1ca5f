package com.huawei.mcs.cloud.setting.data.getUsrTask;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * Body of getUsrTask: the account whose tasks are read.
 */
public class GetUsrTaskReq extends McsInput {
    public String account;

    @Override
    public String pack() throws McsException {
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "GetUsrTaskReq pack() account is null.", 0);
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getUsrTask>");
        sb.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");
        sb.append("</getUsrTask>");
        return sb.toString();
    }
}
