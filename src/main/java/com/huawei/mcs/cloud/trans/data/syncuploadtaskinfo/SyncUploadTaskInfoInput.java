/*
 * Validates an account and packs it, together with a list of lightweight task entries, into an XML
 * request string. pack runs checkInput first, then covertToString, which delegates the taskList
 * block to liteTaskInfoToString.
 */
package com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.LiteTaskInfo;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

/**
 * 
* 任务同步接口 请求XML定义
 */
public class SyncUploadTaskInfoInput extends McsInput {
    /**
     * 用户号码
     */
    public String account;

    /**
     * 任务列表
     */
    public LiteTaskInfo[] taskList;

    @Override
    public String toString() {
        return "SyncUploadTaskInfoInput [account=" + account + ", taskList=" + Arrays.toString(taskList) + "]";
    }

    @Override
    public String pack() throws McsException {
        // Validation comes first, so an invalid account throws McsException and no XML is built.
        checkInput();
        return covertToString();
    }

    private void checkInput() throws McsException {
        // The account must be non-empty and at most 128 characters; for example, a 129-character
        // account throws IllegalInputParam.
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
    }

    /**
     * 组装请求XML
     * 
     * @return 请求XML字符串
     */
    private String covertToString() {
        // The request is the XML declaration, then the syncUploadTaskInfo root with the account
        // element, followed by the taskList block.
        return new StringBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
            .append("<syncUploadTaskInfo>")

            .append("<account>")
            .append(account)
            .append("</account>")

            .append(liteTaskInfoToString(taskList))

            .append("</syncUploadTaskInfo>")
            .toString();
    }

    private String liteTaskInfoToString(LiteTaskInfo[] lt) {
        StringBuffer sb = new StringBuffer();
        if (lt != null) {
            // The length attribute is read from the taskList field, which is the array passed in
            // here; for example, three tasks give length="3".
            sb.append("<taskList length=\"" + taskList.length + "\">");
            for (LiteTaskInfo l : lt) {
                sb.append("<liteTaskInfo>");
                sb.append("<taskID>");
                // StringBuffer appends a null taskID or contentID as the text "null".
                sb.append(l.taskID);
                sb.append("</taskID>");
                sb.append("<contentID>");
                sb.append(l.contentID);
                sb.append("</contentID>");
                // The path element is written only when the path is non-null, so tasks without a
                // path omit the tag entirely.
                if (l.path != null) {
                    sb.append("<path>");
                    sb.append(l.path);
                    sb.append("</path>");
                }
                sb.append("</liteTaskInfo>");
            }
        }
        else {
            // A null list still produces a taskList block with length 0 and one empty liteTaskInfo
            // element; an empty array instead produces length="0" with no children.
            sb.append("<taskList length=\"0\">");// 如果为空，则传空的列表项
            sb.append("<liteTaskInfo>");
            sb.append("</liteTaskInfo>");
        }

        // Both branches open the taskList element, so it is closed once here.
        sb.append("</taskList>");
        return sb.toString();
    }
}
