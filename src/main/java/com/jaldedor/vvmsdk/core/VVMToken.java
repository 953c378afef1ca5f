/*
 * Holds the credentials a request is sent with: a numeric type, a uid and the token string.
 * VVMRequest puts the token and type into its header. createToken fixes the type at 4, and the
 * two-argument constructor sets uid to an empty string rather than null.
 */
package com.jaldedor.vvmsdk.core;

public class VVMToken {
    int tokenType;
    String uid;
    String token;

    @Override
    public String toString() {
        return "VVMToken{" +
                "tokenType=" + tokenType +
                ", token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }

    public static VVMToken createToken(String uid,String token) {
        return new VVMToken(4, uid, token);
    }

    public VVMToken(int tokenType, String uid, String token) {
        this.tokenType = tokenType;
        this.uid = uid;
        this.token = token;
    }

    public VVMToken(int tokenType, String token) {
        this.tokenType = tokenType;
        this.uid = "";
        this.token = token;
    }

    public int getTokenType() {
        return tokenType;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
