/*
 * Token fields returned by a refresh; no new refresh token is included.
 */
package com.huawei.mcs.oAuth.data.refreshToken;

public class RefreshTokenOutput {
    public String accessToken;
    public String tokenType;
    public int expiresIn;
}
