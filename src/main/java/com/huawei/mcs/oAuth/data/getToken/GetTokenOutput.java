/*
 * Token fields returned by the code exchange; expiresIn is an integer.
 */
package com.huawei.mcs.oAuth.data.getToken;

public class GetTokenOutput {
    public String accessToken;
    public String tokenType;
    public int expiresIn;
    public String refreshToken;
}
