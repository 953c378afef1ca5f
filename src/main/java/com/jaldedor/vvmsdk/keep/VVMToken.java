/*
 * Holds a token string with its integer type and an optional uid. The two-argument constructor
 * sets uid to "", so getUid returns "" rather than null for tokens built that way, and toString
 * prints the token text in full.
 */
package com.jaldedor.vvmsdk.keep;

public class VVMToken {
    String token;
    int tokenType;
    String uid;

    public VVMToken(int type, String token) {
        this.tokenType = type;
        this.uid = "";
        this.token = token;
    }

    public VVMToken(int type, String uid, String token) {
        this.tokenType = type;
        this.uid = uid;
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public int getTokenType() {
        return this.tokenType;
    }

    public String getUid() {
        return this.uid;
    }

    @Override
    public String toString() {
        return "VVMToken{tokenType=" + this.tokenType + ", token='" + this.token + '\'' + ", uid='" + this.uid + '\'' + '}';
    }
}
