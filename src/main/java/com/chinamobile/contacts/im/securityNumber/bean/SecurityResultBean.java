/*
 * Holds one security-number result as a plain mutable bean: a middle phone string, three
 * remaining-count integers and an integer VIP flag, each with a getter and setter, plus a toString
 * that prints all five fields for logging.
 */
package com.chinamobile.contacts.im.securityNumber.bean;

public class SecurityResultBean {

    private String middle_phone;
    private int bind_day_left;
    private int bind_month_left;
    private int bind_call_left;

    /**
     * Stored as an int rather than a boolean, so whatever integer is set is kept as is; nothing
     * here checks its range.
     */
    private int isEnjoyVip;

    public String getMiddle_phone() {
        return middle_phone;
    }

    public void setMiddle_phone(String middle_phone) {
        this.middle_phone = middle_phone;
    }

    public int getBind_day_left() {
        return bind_day_left;
    }

    public void setBind_day_left(int bind_day_left) {
        this.bind_day_left = bind_day_left;
    }

    public int getBind_month_left() {
        return bind_month_left;
    }

    public void setBind_month_left(int bind_month_left) {
        this.bind_month_left = bind_month_left;
    }

    public int getBind_call_left() {
        return bind_call_left;
    }

    public void setBind_call_left(int bind_call_left) {
        this.bind_call_left = bind_call_left;
    }

    public int getIsEnjoyVip() {
        return isEnjoyVip;
    }

    public void setIsEnjoyVip(int isEnjoyVip) {
        this.isEnjoyVip = isEnjoyVip;
    }

    @Override
    public String toString() {
        // Quotes middle_phone and prints the ints bare, e.g. SecurityResultBean{middle_phone='x',
        // bind_day_left=3, ...}; a null phone prints as 'null'.
        return "SecurityResultBean{" +
                "middle_phone='" + middle_phone + '\'' +
                ", bind_day_left=" + bind_day_left +
                ", bind_month_left=" + bind_month_left +
                ", bind_call_left=" + bind_call_left +
                ", isEnjoyVip=" + isEnjoyVip +
                '}';
    }
}
