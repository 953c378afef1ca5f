/*
 * Mutable holder for an account string and an integer user type, with one plain getter and setter
 * per field.
 */
package com.huawei.nd.mms.bean;

public class BackupMMSReq {
    private String account;
    private int usrType;

    public int getUsrType() {
        return usrType;
    }

    public void setUsrType(int usrType) {
        this.usrType = usrType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
