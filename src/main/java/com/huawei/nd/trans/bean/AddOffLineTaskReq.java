/*
 * Request bean for the addOffLineTask command, carrying an account number and a URL as plain
 * fields with getters and setters.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * The sort string names both fields in declaration order, spelled exactly as declared, including
 * the upper-case MSISDN.
 */
@Order(sort = "MSISDN,url")
@RequestObject(command = "addOffLineTask", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class AddOffLineTaskReq {

    private String MSISDN;
    private String url;

    public String getMSISDN() {
        return MSISDN;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
