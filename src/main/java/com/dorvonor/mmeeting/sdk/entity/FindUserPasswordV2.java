/*
 * Carries a password-recovery request made of the account, its kind as a LoginType, and the way to
 * notify the user as a NotifyType. The three fields map to property indices 0–2 for the Pxm
 * serializer. Enums are sent as their name strings and rebuilt through fromValue, so getProperty
 * and setProperty must agree on each index.
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

public class FindUserPasswordV2 implements PxmSerializable {
    public String getAccount() {
        return this.account;
    }

    public LoginType getAccountType() {
        return this.accountType;
    }

    public NotifyType getNotifyType() {
        return this.notifyType;
    }

    public PxmPropertyInfo getProperty(int index) {
        PxmPropertyInfo propertyInfo = new PxmPropertyInfo();
        switch (index) {

            case 0:
                propertyInfo.setName("account");
                propertyInfo.setValue(this.account);
                propertyInfo.setType(1);
                break;

            case 1:
                propertyInfo.setName("accountType");
                // The field's value() is called directly, so a null accountType, or a null
                // notifyType below, passed to a setter throws NullPointerException here.
                propertyInfo.setValue(this.accountType.value());
                propertyInfo.setType(1);
                break;

            case 2:
                propertyInfo.setName("notifyType");
                propertyInfo.setValue(this.notifyType.value());
                propertyInfo.setType(1);
                break;

            default:
                break;
        }

        return propertyInfo;
    }

    public int getPropertyCount() {
        return 3;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountType(LoginType accountType) {
        this.accountType = accountType;
    }

    public void setNotifyType(NotifyType notifyType) {
        this.notifyType = notifyType;
    }

    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                this.account = value.toString();
                break;
            case 1:
                // LoginType.fromValue uses Enum.valueOf, so the string must match a constant name
                // exactly. "WEB" works, while "web" throws IllegalArgumentException.
                this.accountType = LoginType.fromValue(value.toString());
                break;
            case 2:
                this.notifyType = NotifyType.fromValue(value.toString());
                break;
            default:
                break;
        }
    }

    /**
     * These defaults let both enum properties be serialized without any setup: WEB and SMS. The
     * account starts null.
     */
    public FindUserPasswordV2() {
        this.account = null;
        this.accountType = LoginType.WEB;
        this.notifyType = NotifyType.SMS;
    }

    private String account;
    private LoginType accountType;
    private NotifyType notifyType;
}
