package com.huawei.nd.msg.bean;

import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * Asks for a page (bNum..eNum, from 1) of the given boxes (ctlg, comma separated), or with
 * numFlg 2 only their count.
 */
@Order(sort = "account,ctlg,numFlg,bNum,eNum")
@RequestObject(command = "getUniMsg",
        hwPath = "/richlifeApp/devapp/IMessage")
public class GetUniMsgReq {
    private String account;
    private String ctlg;
    private int numFlg;
    private int bNum;
    private int eNum;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCtlg() {
        return ctlg;
    }

    public void setCtlg(String ctlg) {
        this.ctlg = ctlg;
    }

    public int getNumFlg() {
        return numFlg;
    }

    public void setNumFlg(int numFlg) {
        this.numFlg = numFlg;
    }

    public int getbNum() {
        return bNum;
    }

    public void setbNum(int bNum) {
        this.bNum = bNum;
    }

    public int geteNum() {
        return eNum;
    }

    public void seteNum(int eNum) {
        this.eNum = eNum;
    }
}
