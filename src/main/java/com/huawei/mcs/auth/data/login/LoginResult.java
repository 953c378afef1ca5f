/*
 * Holds the values of one login reply in public, mutable fields that callers set and read
 * directly. Only userId, user and nduid have getters, which turn null into an empty string; every
 * other field can still be read as null. The static serverInfo map is a single map shared by the
 * whole class, not one per result.
 */
package com.huawei.mcs.auth.data.login;

import com.huawei.mcs.auth.data.checkVersion.ClientVersion;

import java.util.HashMap;
import java.util.Map;

public class LoginResult {
    public String token;

    public String desc;

    public String loginCd;

    public String userId;

    public String expiretime;
    
    public String user;
    
    public String nduid;
    
    public String usrPwd;
    
    public String loginid;

    public ClientVersion clientVersion;

    public String language;

    public String expiryDate;
    
    public String loginfirsttime;

    public String loginFailCount;

    public String isTmpPwd;

    public String result;

    public String status;

    public String globalDirSync;
    
    // serverURI info
    public static Map<String, String> serverInfo = new HashMap<String, String>();

    public String getUserId() {
        // The getters return "" in place of null, so callers can use the values without a null
        // check.
        return userId == null ? "" : userId;
    }
    
    public String getUser() {
        return user == null ? "" : user;
    }
    
    public String getNduid() {
        return nduid == null ? "" : nduid;
    }
}
