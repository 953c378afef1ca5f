/*
 * Mutable holder for two int values and two String values. It has a plain getter and setter per
 * field and does no checks. Until a setter runs, the ints stay 0 and the Strings stay null.
 */
package com.chinamobile.contacts.im.login.mode;

public class LoginUserInfo {

    private int isGD;

    private int isNew;

    private String provCode;

    private String createTime;

    public int getIsGD() {
        return isGD;
    }

    public void setIsGD(int isGD) {
        this.isGD = isGD;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getProvCode() {
        return provCode;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
