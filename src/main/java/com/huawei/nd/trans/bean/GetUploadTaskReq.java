/*
 * Request bean for the syncUploadTaskInfo command, carrying an account and an array of
 * LiteTaskInfo entries.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;
import com.huawei.nd.basic.util.LiteTaskInfo;

/**
 * The sort entry liteTaskInfos is the field name, while ArrayDesc names the array taskList and
 * each element liteTaskInfo.
 */
@Order(sort = "account,liteTaskInfos")
@RequestObject(command = "syncUploadTaskInfo", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class GetUploadTaskReq {

  private String account;
  @ArrayDesc(arrName = "taskList",eleName = "liteTaskInfo")
  private LiteTaskInfo[] liteTaskInfos;

    public String getAccount() {
        return account;
    }

    public LiteTaskInfo[] getLiteTaskInfos() {
        return liteTaskInfos;
    }

    public void setLiteTaskInfos(LiteTaskInfo[] liteTaskInfos) {
        this.liteTaskInfos = liteTaskInfos;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
