package com.evledex.scanlib.data.bean;

/**
 * The host app's login for scan-to-login and scene pages: its token (or pass id and user id) and
 * the phone number.
 */
public class ScanLoginParam {
    private String token;
    private String passId;
    private String uid;
    private String phoneNumber;

    private ScanLoginParam(String token, String passId, String uid, String phoneNumber) {
        this.token = token;
        this.passId = passId;
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    /** A login by token, for the given phone number. */
    public static ScanLoginParam obtain(String token, String phoneNumber) {
        return new ScanLoginParam(token, null, null, phoneNumber);
    }

    public String getToken() {
        return token;
    }

    public String getPassId() {
        return passId;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        return "ScanLoginParam{passId='" + passId + "', uid='" + uid + "', phoneNumber='" + phoneNumber + "'}";
    }
}
