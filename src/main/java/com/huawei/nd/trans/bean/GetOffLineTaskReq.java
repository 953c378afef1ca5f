/*
 * Request bean for the getOffLine command, holding an account, a status code, and a start and end
 * number.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * The sort follows declaration order. status, startNumber and endNumber are int, so any left unset
 * read as 0 rather than being absent.
 */
@Order(sort = "MSISDN,status,startNumber,endNumber")
@RequestObject(command = "getOffLine", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class GetOffLineTaskReq {

    private String MSISDN;
    private int status;
    private int startNumber;
    private int endNumber;

    public String getMSISDN() {
        return MSISDN;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStartNumber() {
        return startNumber;
    }

    public void setStartNumber(int startNumber) {
        this.startNumber = startNumber;
    }

    public int getEndNumber() {
        return endNumber;
    }

    public void setEndNumber(int endNumber) {
        this.endNumber = endNumber;
    }
}
