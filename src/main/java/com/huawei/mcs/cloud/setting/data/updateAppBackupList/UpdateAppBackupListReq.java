/*
 * Assembles the updateAppBackupList request: account and os values followed by the updateApps
 * list, where each entry contributes the fragment returned by its own pack. Both the account and a
 * non-empty updateApps array are required, checked before any output is built.
 */
package com.huawei.mcs.cloud.setting.data.updateAppBackupList;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class UpdateAppBackupListReq extends McsInput {

    // 账号
    public String account;

    // 操作系统类型
    public int os;

    // 上报的APP备份列表
    public UpdateApp[] updateApps;

    /**
     * 检查入参
     * 
     * @throws McsException
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }

        if (CommonUtil.isObjArrayNullOrEmpty(updateApps)) {
            throw new McsException(McsError.IllegalInputParam, "eventID is null or empty", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer body = new StringBuffer();

        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        body.append("<updateAppBackupList>");

        body.append("<updateAppBackupListReq>");

        body.append("<account>").append(account).append("</account>");

        body.append("<os>").append(os).append("</os>");

        // length gives the array size, e.g. three apps produce length="3" followed by three
        // updateApp fragments.
        body.append("<updateApps length=\"").append(updateApps.length).append("\">");

        for (UpdateApp ua : updateApps) {
            // Each nested pack validates its own id and may throw McsException, aborting the whole
            // body.
            body.append(ua.pack());
        }

        body.append("</updateApps>");

        body.append("</updateAppBackupListReq>");

        body.append("</updateAppBackupList>");

        return body.toString();
    }
}
