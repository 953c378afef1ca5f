/*
 * Holds values parsed from a server's XML reply in two places: per-result instance fields for
 * account and session data, and one static name-to-value map for server addresses, limits and
 * switches. AASHandler fills the fields through the setters and the map through set, using the
 * constants below as keys. Because the map is static, every instance and every caller sees the
 * same entries, and each parse adds to or overwrites them rather than replacing the whole map. All
 * values stay as the raw element text; nothing here converts numbers, dates or flags.
 */
package com.huawei.nd.mgr.login;

import java.util.HashMap;
import java.util.Map;

public class AASResult
{
    /**
     * Keys for the static map. All but two equal the XML tag names; CHAT_SERVER_SIPURI and
     * INNER_IMS_ADDR differ in case, so readers must use the constants rather than the tag names.
     */
    public static final String IMSADDR = "imsaddr";
    public static final String IMSDOMAIN = "imsdomain";
    public static final String IMSUSER = "imsuser";
    public static final String IMSPWD = "imspwd";
    public static final String SVNLIST = "svnlist";
    public static final String SVNUSER = "svnuser";
    public static final String SVNPWD = "svnpwd";
    public static final String CABSYNCML_URL = "cabsyncmlurl";
    public static final String CABGROUP_URL = "cabgroupurl";
    public static final String CABHTTP_URL = "cabhttpurl";
    public static final String CABHTTPS_URL = "cabhttpsurl";
    public static final String PORTAL_URL = "portalurl";
    public static final String LIVEUPDATE_URL = "liveupdateurl";
    public static final String APADDER = "apaddr";
    public static final String POPUP_MINI_WINDOW = "popup_mini_window";
    public static final String RIF_URL = "rifurl";
    public static final String RIF_HTTPS_URL = "rifhttpsurl";
    public static final String SNSCONNECTOR_URL = "snsconnectorurl";
    public static final String XMPPADDER = "xmppaddr";
    public static final String XMPPADAPTORADDR = "xmppadaptoraddr";
    public static final String SMSS_CHEDULE = "smsschedule";
    public static final String SMS_MAXSIZE = "smsmaxsize";
    public static final String MMS_MAXSIZE = "mmsmaxsize";
    public static final String EMAIL_MAXSIZE = "emailmaxsize";
    public static final String RVC_ENABLED = "rvcenabled";
    public static final String CHAT_SERVER_SIPURI = "ChatServerSIPURI";
    public static final String HBTIME = "hbtime";
    public static final String BOSH_URL = "boshurl";
    public static final String INNER_IMS_ADDR = "Innerimsaddr";
    public static final String ORDER_STAT = "orderStat";
    public static final String END_DATE = "endDate";
    public static final String PUBLEY = "pubkey";
    public static final String CTD_ACCESS_CODE = "ctdaccesscode";
    public static final String VOIP_STUN_URL = "voipStunUrl";
    public static final String TEP_URL = "tepurl";
    /**
     * Nothing here removes entries, so a key sent in one response stays until a later response
     * overwrites it.
     */
    private static Map<String, String> serverInfoMap = new HashMap<>();

    /**
     * Returns null for a key never set, as well as for one set to null.
     */
    public static String get(String itemName)
    {
        if (serverInfoMap.containsKey(itemName))
        {
            return serverInfoMap.get(itemName);
        }
        return null;
    }

    /**
     * Overwrites any earlier value for the same key; HashMap accepts null keys and values.
     */
    public static void set(String itemName, String itemValue)
    {
        serverInfoMap.put(itemName, itemValue);
    }



    /**
     * Per-result values written by AASHandler as element text, for example loginFailCount stays a
     * string such as "3". Fields whose tag was absent stay null.
     */
    private String result;
    private String desc;
    private String userId;
    private String loginid;
    private String token;
    private String expiretime;
    private String user;
    private String nduid;
    private String language;
    private String loginfirsttime;
    private String loginFailCount;
    private String isTmpPwd;
    private String status;
    private String loginCd;
    private String usrPwd;
    private String expiryDate;
    private String globalDirSync;

    public String getResult()
    {
        return result;
    }

    /**
     * AASHandler sets "-1" here when parsing fails.
     */
    public void setResult(String result)
    {
        this.result = result;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    /**
     * Unlike most getters, this one, getUser and getNduid return an empty string instead of null
     * when the tag was absent.
     */
    public String getUserId()
    {
        return (null == userId) ? "": userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getLoginid()
    {
        return loginid;
    }

    public void setLoginid(String loginid)
    {
        this.loginid = loginid;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getExpiretime()
    {
        return expiretime;
    }

    public void setExpiretime(String expiretime)
    {
        this.expiretime = expiretime;
    }

    public String getUser()
    {
        return (null == user) ? "": user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getNduid()
    {
        return (null == nduid) ? "": nduid;
    }

    public void setNduid(String nduid)
    {
        this.nduid = nduid;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getLoginfirsttime()
    {
        return loginfirsttime;
    }

    public void setLoginfirsttime(String loginfirsttime)
    {
        this.loginfirsttime = loginfirsttime;
    }

    public String getLoginFailCount()
    {
        return loginFailCount;
    }

    public void setLoginFailCount(String loginFailCount)
    {
        this.loginFailCount = loginFailCount;
    }

    public String getIsTmpPwd()
    {
        return isTmpPwd;
    }

    public void setIsTmpPwd(String isTmpPwd)
    {
        this.isTmpPwd = isTmpPwd;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getLoginCd()
    {
        return loginCd;
    }

    public void setLoginCd(String loginCd)
    {
        this.loginCd = loginCd;
    }

    public String getUsrPwd()
    {
        return usrPwd;
    }

    public void setUsrPwd(String usrPwd)
    {
        this.usrPwd = usrPwd;
    }

    public String getExpiryDate()
    {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate)
    {
        this.expiryDate = expiryDate;
    }

    public String getGlobalDirSync()
    {
        return globalDirSync;
    }

    public void setGlobalDirSync(String globalDirSync)
    {
        this.globalDirSync = globalDirSync;
    }

    /**
     * Lists all seventeen instance fields straight from the fields, so absent ones print as null
     * even where the getter returns ""; static map entries are not included.
     */
    @Override
    public String toString() {
        return "AASResult [result=" + result + ", desc=" + desc + ", userId="
                + userId + ", loginid=" + loginid + ", token=" + token
                + ", expiretime=" + expiretime + ", user=" + user + ", nduid="
                + nduid + ", language=" + language + ", loginfirsttime="
                + loginfirsttime + ", loginFailCount=" + loginFailCount
                + ", isTmpPwd=" + isTmpPwd + ", status=" + status
                + ", loginCd=" + loginCd + ", usrPwd=" + usrPwd
                + ", expiryDate=" + expiryDate + ", globalDirSync="
                + globalDirSync + "]";
    }
}
