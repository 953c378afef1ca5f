/*
 * Serializes one app backup record as an updateApp XML fragment with no XML declaration, so that
 * UpdateAppBackupListReq can concatenate several of them inside its own document. Only id is
 * validated; optional string fields become self-closing elements when null or empty, and the int
 * fields type, size and state are always written, so an unset int appears as 0.
 */
package com.huawei.mcs.cloud.setting.data.updateAppBackupList;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class UpdateApp extends McsInput {

    // 应用类型
    public int type;

    // 应用包名（必填）
    public String id;

    // 应用名
    public String name;

    // 版本号
    public String ver;

    // 版本名称
    public String versionName;

    // 应用备份ContentID
    public String contentID;

    // 备份文件大小
    public int size;

    // 备份状态
    public int state;

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(id)) {
            throw new McsException(McsError.IllegalInputParam, "id is null or empty", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        // A null or empty id throws McsException here, and since the list request calls this for
        // each entry without catching, one bad entry fails the whole list.
        checkInput();

        StringBuffer body = new StringBuffer();

        body.append("<updateApp>");

        body.append("<type>").append(type).append("</type>");

        body.append("<id>").append(id).append("</id>");

        // The four string fields share this pattern: null or empty gives e.g. <name/>, otherwise
        // the value is appended unchanged between open and close tags.
        if (StringUtil.isNullOrEmpty(name)) {
            body.append("<name/>");
        } else {
            body.append("<name>");
            body.append(name);
            body.append("</name>");
        }

        if (StringUtil.isNullOrEmpty(ver)) {
            body.append("<ver/>");
        } else {
            body.append("<ver>");
            body.append(ver);
            body.append("</ver>");
        }

        if (StringUtil.isNullOrEmpty(versionName)) {
            body.append("<versionName/>");
        } else {
            body.append("<versionName>");
            body.append(versionName);
            body.append("</versionName>");
        }

        if (StringUtil.isNullOrEmpty(contentID)) {
            body.append("<contentID/>");
        } else {
            body.append("<contentID>");
            body.append(contentID);
            body.append("</contentID>");
        }

        body.append("<size>").append(size).append("</size>");

        body.append("<state>").append(state).append("</state>");

        body.append("</updateApp>");

        return body.toString();
    }
}
