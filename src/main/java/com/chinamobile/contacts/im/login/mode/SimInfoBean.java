package com.chinamobile.contacts.im.login.mode;

/**
 * Mutable holder for one int id and three String values, used as the element type of
 * SimCountBean's list. It does no checks, and the Strings are null until set.
 */
public class SimInfoBean {

    private int simId;
    private String imsi;
    private String subId;
    private String operator;

    public int getSimId() {
        return simId;
    }

    public void setSimId(int simId) {
        this.simId = simId;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
