/*
 * Holds process-wide login state in static fields: the registration and reset types, the
 * registration and reset randoms, the offline flag and the time the token was saved. saveConfig
 * copies a LoginResult and the server address map into McsConfig, stamps the token time, and
 * stores digests of the supplied secrets according to the password type. isTokenExpire compares
 * that stamp with the stored expiry. cleanCache clears login keys and resets the static state.
 * Every caller shares the same state: ResetPwd reads the reset random set here, so the setter must
 * run before a reset is executed.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.auth.data.login.LoginResult;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.MD5;
import com.huawei.tep.utils.StringUtil;

public class SaveLoginData {

    public static final String USERTYPE_ACCOUNT = "0";

    public static final String USERTYPE_BINDEMAIL = "11";

    public static final String USERTYPE_BINDMOBILE = "10";

    /**
     * setUserSecure parses these password type strings as integers: "0" and "1" share one branch
     * and "2" takes another.
     */
    public static final String PASSTYPE_ORIGINAL = "0";

    public static final String PASSTYPE_ENCRYTED = "0";

    public static final String PASSTYPE_DYNAMIC = "1";

    public static final String PASSTYPE_THIRDPARTY = "2";

    public static final String USERTYPE_EMAIL = "2";

    public static final String CLIENTTYPE = "200001";

    /**
     * Static fields, so every operation in the process reads and writes the same values.
     */
    private static McsAuthNode.RegTyp mRegTyp;

    private static McsAuthNode.ResetType mResetType;

    private static String regRandom;

    /**
     * ResetPwd rejects a null or empty value and mixes this value into its secinfo digest;
     * cleanCache sets it to "".
     */
    private static String resetRandom;

    private static boolean isOffline;

    /**
     * Epoch milliseconds from System.currentTimeMillis, written by saveConfig and reset to 0 by
     * cleanCache.
     */
    private static long lastTokenTime;

    /**
     * Converts the stored expiry from seconds to milliseconds; because it is a long, the product
     * is computed in long arithmetic.
     */
    private static final long THOUSAND = 1000;

    public static long getLastTokenTime() {
        return lastTokenTime;
    }

    public static void setLastTokenTime(long lastTokenTime) {
        SaveLoginData.lastTokenTime = lastTokenTime;
    }

    public static boolean isOffline() {
        return isOffline;
    }

    public static void setOffline(boolean isOffline) {
        SaveLoginData.isOffline = isOffline;
    }

    public static McsAuthNode.RegTyp getmRegTyp() {
        return mRegTyp;
    }

    public static void setmRegTyp(McsAuthNode.RegTyp mRegTyp) {
        SaveLoginData.mRegTyp = mRegTyp;
    }

    public static McsAuthNode.ResetType getmResetType() {
        return mResetType;
    }

    public static void setmResetType(McsAuthNode.ResetType mResetType) {
        SaveLoginData.mResetType = mResetType;
    }

    public static String getRegRandom() {
        return regRandom;
    }

    public static void setRegRandom(String regRandom) {
        SaveLoginData.regRandom = regRandom;
    }

    public static String getResetRandom() {
        return resetRandom;
    }

    public static void setResetRandom(String resetRandom) {
        SaveLoginData.resetRandom = resetRandom;
    }

    /**
     * Writes the account identity, token, password digest and password type, then the secure
     * digests, the optional expiry, every server entry and the nduid, in that order.
     */
    public static void saveConfig(LoginResult result, String passType, String secret2, String secret1) {

        // Stamped first, so token age is counted from the moment the login is saved.
        setLastTokenTime(System.currentTimeMillis());
        McsConfig.setString("user_sysid", result.getUserId());
        McsConfig.setString("user_account", result.getUser());
        McsConfig.setString("user_loginid", result.loginid);
        McsConfig.setString("user_token", result.token);
        McsConfig.setString("user_pass_sha", result.usrPwd);
        McsConfig.setString("user_pintype", passType);

        setUserSecure(result, passType, secret2, secret1);

        // The expiry is written only when it is non-empty; otherwise the previous stored value
        // stays and isTokenExpire keeps using it.
        if (!StringUtil.isNullOrEmpty(result.expiretime)) {
            McsConfig.setString("user_token_expire", result.expiretime + "");
        }

        // Values are read from the static serverInfo map by key, and a key absent from the map
        // yields null.
        McsConfig.setString("addr_rif", LoginResult.serverInfo.get("rifurl"));
        McsConfig.setString("addr_rif_https", LoginResult.serverInfo.get("rifhttpsurl"));
        McsConfig.setString("addr_ims", LoginResult.serverInfo.get("imsaddr"));
        McsConfig.setString("conf_imsdomain", LoginResult.serverInfo.get("Imsdomain"));
        McsConfig.setString("conf_imsuser", LoginResult.serverInfo.get("imsuser"));
        McsConfig.setString("conf_imspwd", LoginResult.serverInfo.get("imspwd"));

        McsConfig.setString("addr_innerims", LoginResult.serverInfo.get("Innerimsaddr"));
        McsConfig.setString("addr_xmpp", LoginResult.serverInfo.get("xmppaddr"));
        McsConfig.setString("addr_xmppadaptor", LoginResult.serverInfo.get("xmppadaptoraddr"));
        McsConfig.setString("addr_ap", LoginResult.serverInfo.get("apaddr"));
        McsConfig.setString("addr_cab_http", LoginResult.serverInfo.get("cabhttpurl"));
        McsConfig.setString("addr_cab_https", LoginResult.serverInfo.get("cabhttpsurl"));
        McsConfig.setString("addr_cabgroup", LoginResult.serverInfo.get("cabgroupurl"));
        McsConfig.setString("addr_cabsyncml", LoginResult.serverInfo.get("cabsyncmlurl"));
        McsConfig.setString("addr_tep", LoginResult.serverInfo.get("tepurl"));
        McsConfig.setString("addr_voipstun", LoginResult.serverInfo.get("voipStunUrl"));
        McsConfig.setString("addr_portal", LoginResult.serverInfo.get("portalurl"));
        McsConfig.setString("addr_liveupdate", LoginResult.serverInfo.get("liveupdateurl"));
        McsConfig.setString("addr_snsconnector", LoginResult.serverInfo.get("snsconnectorurl"));
        McsConfig.setString("addr_bosh", LoginResult.serverInfo.get("boshurl"));
        McsConfig.setString("addr_chatsipuri", LoginResult.serverInfo.get("ChatServerSIPURI"));
        McsConfig.setString("addr_svnlist", LoginResult.serverInfo.get("svnlist"));
        McsConfig.setString("conf_svnpwd", LoginResult.serverInfo.get("svnpwd"));
        McsConfig.setString("conf_svnuser", LoginResult.serverInfo.get("svnuser"));
        McsConfig.setString("conf_popup", LoginResult.serverInfo.get("popup_mini_window"));
        McsConfig.setString("conf_sms_schedule", LoginResult.serverInfo.get("smsschedule"));
        McsConfig.setString("conf_sms_maxsize", LoginResult.serverInfo.get("smsmaxsize"));
        McsConfig.setString("conf_mms_maxsize", LoginResult.serverInfo.get("mmsmaxsize"));
        McsConfig.setString("conf_email_maxsize", LoginResult.serverInfo.get("emailmaxsize"));
        McsConfig.setString("conf_rvcenabled", LoginResult.serverInfo.get("rvcenabled"));
        McsConfig.setString("conf_hbtime", LoginResult.serverInfo.get("hbtime"));
        McsConfig.setString("conf_orderstat", LoginResult.serverInfo.get("orderStat"));
        McsConfig.setString("conf_enddate", LoginResult.serverInfo.get("endDate"));
        McsConfig.setString("conf_pubkey", LoginResult.serverInfo.get("pubkey"));
        McsConfig.setString("conf_ctdaccesscode", LoginResult.serverInfo.get("ctdaccesscode"));
        McsConfig.setString("user_nduid", result.nduid);
    }

    private static void setUserSecure(LoginResult result, String passType, String secret2, String secret1) {
        // A non-numeric passType throws NumberFormatException, which escapes saveConfig after the
        // earlier keys are already written.
        int auth_type = Integer.parseInt(passType);
        switch (auth_type) {
            // Types 0 and 1 store the MD5 of the bare secret. The second secret is stored only
            // when it is non-empty, so an empty secret2 leaves any earlier user_secure2 in place.
            case 0:
            case 1:
                McsConfig.setString("user_secure1", MD5.getMD5String(secret1));
                if (!StringUtil.isNullOrEmpty(secret2)) {
                    McsConfig.setString("user_secure2", MD5.getMD5String(secret2));
                }
                break;
            case 2:
                // Type 2 prefixes the account and a colon, e.g. user "u1" with secret "s" stores
                // the MD5 of "u1:s".
                McsConfig.setString("user_secure1", MD5.getMD5String(result.user + ":" + secret1));
                if (!StringUtil.isNullOrEmpty(secret2)) {
                    McsConfig.setString("user_secure2", MD5.getMD5String(result.user + ":" + secret2));
                }
                break;
            // Any other type stores nothing and leaves earlier secure values untouched.
            default:
                break;
        }

    }

    public static boolean isTokenExpire() {
        // Expired once the elapsed milliseconds exceed the stored seconds times 1000: with "3600",
        // a token saved at time T expires after T + 3,600,000 ms. A missing or non-numeric expiry
        // makes parseInt throw.
        return (System.currentTimeMillis() - lastTokenTime) > Integer.parseInt(McsConfig.get("user_token_expire")) * THOUSAND;
    }

    public static void cleanCache() {
        McsConfig.setString("user_loginname", null);
        McsConfig.setString("user_loginpass", null);
        McsConfig.setString("user_logintype", null);
        McsConfig.setString("user_passtype", null);

        setmRegTyp(null);
        setmResetType(null);

        // Marking the session offline and zeroing the token time makes the elapsed time equal the
        // current epoch milliseconds, so isTokenExpire reports expiry for almost any stored value.
        setOffline(true);
        setLastTokenTime(0);
        setRegRandom("");
        // An empty reset random makes ResetPwd.checkInput fail until a new random is set.
        setResetRandom("");
        McsConfig.setString("user_loginextinfo",null);
        McsConfig.setString("user_passtype",null);
        McsConfig.setString("user_loginxsource",null);

    }
}
