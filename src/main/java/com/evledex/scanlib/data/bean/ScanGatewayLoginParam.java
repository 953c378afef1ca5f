/*
 * Immutable holder for login parameters: an app id, an app key and an optional phone number. It
 * can only be built through the static obtain factories because the constructor is private.
 */
package com.evledex.scanlib.data.bean;

public class ScanGatewayLoginParam {

    private String umcAppId;
    private String umcAppKey;

    private String phoneNumber;

    private ScanGatewayLoginParam(String umcAppId, String umcAppKey, String phoneNumber) {
        this.umcAppId = umcAppId;
        this.umcAppKey = umcAppKey;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Preferred factory; the phone number is left null, so getPhoneNumber returns null for objects
     * built here.
     */
    public static ScanGatewayLoginParam obtain(String umcAppId, String umcAppKey) {
        return new ScanGatewayLoginParam(umcAppId, umcAppKey, null);
    }

    @Deprecated
    public static ScanGatewayLoginParam obtain(String umcAppId, String umcAppKey, String phoneNumber) {
        return new ScanGatewayLoginParam(umcAppId, umcAppKey, phoneNumber);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUmcAppId() {
        return umcAppId;
    }

    public String getUmcAppKey() {
        return umcAppKey;
    }

    /**
     * Prints every field, with null ones shown as the text "null".
     */
    @Override
    public String toString() {
        return "ScanGatewayLoginParam{" +
                "umcAppId='" + umcAppId + '\'' +
                ", umcAppKey='" + umcAppKey + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }
}
