/*
 * Persists the outcome of a third-party login and builds the next login request, using McsConfig
 * as the shared key/value store. saveConfig first clears the previous user's keys, then copies
 * account fields, server addresses, network probe host and port, and raw server and user extension
 * entries into McsConfig, and finally saves only user and server entries to persistent storage.
 * setRequest fills a ThirdLoginInput from the caller's credentials plus stored config, deriving a
 * client key from the password. addUserInfo2Map and addServerInfo2Map collect the non-empty stored
 * values that are written to disk, and the logout path reuses addServerInfo2Map.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import android.content.pm.PackageManager;

import com.huawei.mcs.ability.net.NetUtils;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginInput;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginResult;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class McloudLoginUtil
{
    
    /**
     * 保存登陆鉴权信息
     * @param result 登陆鉴权返回体
     */
    public static void saveConfig(ThirdLoginResult result)
    {
        /*
         * 在保存登陆鉴权信息前清除掉用户数据
         */
        cleanUserConfig();
        /*
         * 保存token获取时间点
         */
        SaveLoginData.setLastTokenTime(System.currentTimeMillis());
        
        /*
         * 返回的服务器信息
         */
        Map serverinfo = result.serverinfo;
        
        /*
         * 保存帐号信息
         */
        setValue("user_account", result.account, null);
        setValue("user_token", result.authToken, null);
        // A numeric expiry becomes its decimal text, so it is never empty and is always written.
        setValue("user_token_expire", result.atExpiretime + "", null);
        setValue("user_sysid", result.userid, null);
        setValue("user_deviceid", result.deviceId, null);
        setValue("user_loginid", result.loginid, null); /*登录唯一id*/
        
        /*
         * 保存服务器地址
         */
        setValue("addr_ims", (String) result.serverinfo.get("imsaddr"), serverinfo);
        setValue("addr_innerims", (String) result.serverinfo.get("Innerimsaddr"), serverinfo);
        setValue("addr_xmpp", (String) result.serverinfo.get("xmppaddr"), serverinfo);
        setValue("addr_xmppadaptor", (String) result.serverinfo.get("xmppadaptoraddr"), serverinfo);
        setValue("addr_ap", (String) result.serverinfo.get("apaddr"), serverinfo);
        
        /*
         * 当前地址的接口需要剔除此关键字“richlifeApp”
         */
        String rifUrl = (String) result.serverinfo.get("rifurl");
        rifUrl = (rifUrl == null) ? "" : rifUrl.replaceAll("richlifeApp", "");
        setValue("addr_rif", rifUrl, serverinfo);
        
        rifUrl = (String) result.serverinfo.get("rifhttpsurl");
        rifUrl = (rifUrl == null) ? "" : rifUrl.replaceAll("richlifeApp", "");
        setValue("addr_rif_https", rifUrl, serverinfo);
        setValue("addr_cabsyncml", (String) result.serverinfo.get("cabsyncmlurl"), serverinfo);
        setValue("addr_cabgroup", (String) result.serverinfo.get("cabgroupurl"), serverinfo);
        setValue("addr_cab_http", (String) result.serverinfo.get("cabhttpurl"), serverinfo);
        setValue("addr_cab_https", (String) result.serverinfo.get("cabhttpsurl"), serverinfo);
        setValue("addr_tep", (String) result.serverinfo.get("tepurl"), serverinfo);
        setValue("addr_voipstun", (String) result.serverinfo.get("voipStunUrl"), serverinfo);
        setValue("addr_portal", (String) result.serverinfo.get("portalurl"), serverinfo);
        setValue("addr_liveupdate", (String) result.serverinfo.get("liveupdateurl"), serverinfo);
        setValue("addr_snsconnector", (String) result.serverinfo.get("snsconnectorurl"), serverinfo);
        setValue("addr_bosh", (String) result.serverinfo.get("boshurl"), serverinfo);
        setValue("addr_chatsipuri", (String) result.serverinfo.get("ChatServerSIPURI"), serverinfo);
        
        /*
         * 保存网络探测地址
         */
        String pingUrl = (String) result.serverinfo.get("pingurl");
        String termUrl = (String) result.serverinfo.get("testTermConnectURL");
        // The terminal connect URL is stored as both detect and sniffer URL, and also serves as
        // the ping URL when the server sent none.
        if (!StringUtil.isNullOrEmpty(termUrl))
        {
            setValue("NET_DETECT_URL", termUrl, serverinfo);
            setValue("NET_SNIFFER_URL", termUrl, serverinfo);
            if (StringUtil.isNullOrEmpty(pingUrl))
            {
                pingUrl = termUrl;
            }
        }
        
        if (!StringUtil.isNullOrEmpty(pingUrl))
        {
            // These defaults survive when the URL is rejected or malformed: addr stays "" and is
            // not written, while port "80" is still written.
            String addr = "";
            int port = 80;
            
            if (NetUtils.isAvaliableUrl(pingUrl))
            {
                try
                {
                    URL url = new URL(pingUrl);
                    addr = url.getHost();
                    // 地址中未带端口时沿用默认端口
                    int urlPort = url.getPort();
                    if (urlPort != -1)
                    {
                        port = urlPort;
                    }
                }
                catch (MalformedURLException e)
                {
                    e.printStackTrace();
                }
            }
            
            // The same host and port go to the detect, sniffer and ping keys, so all three probes
            // target one endpoint.
            setValue("NET_DETECT_ADDR", addr, serverinfo);
            setValue("NET_DETECT_PORT", String.valueOf(port), serverinfo);
            setValue("NET_SNIFFER_ADDR", addr, serverinfo);
            setValue("NET_SNIFFER_PORT", String.valueOf(port), serverinfo);
            setValue("NET_PING_ADDR", addr, serverinfo);
            setValue("NET_PING_PORT", String.valueOf(port), serverinfo);
        }
        // These log lines read back from McsConfig, so they show any older value that an empty
        // result left in place.
        Logger.d("McloudLoginUtil", "NET_DETECT_ADDR" + McsConfig.get("NET_DETECT_ADDR"));
        Logger.d("McloudLoginUtil", "NET_DETECT_PORT" + McsConfig.get("NET_DETECT_PORT"));
        Logger.d("McloudLoginUtil", "NET_DETECT_URL" + McsConfig.get("NET_DETECT_URL"));
        
        setValue("addr_svnlist", result.svnlist, null);
        setValue("conf_imsdomain", result.domain, null);
        setValue("conf_imspwd", result.imspwd, null);
        setValue("conf_imsuser", (String) result.serverinfo.get("imsuser"), serverinfo);
        setValue("conf_svnuser", result.svnuser, null);
        setValue("conf_svnpwd", result.svnpwd, null);
        setValue("conf_popup", (String) result.serverinfo.get("popup_mini_window"), serverinfo);
        setValue("conf_sms_schedule", (String) result.serverinfo.get("smsschedule"), serverinfo);
        setValue("conf_sms_maxsize", (String) result.serverinfo.get("smsmaxsize"), serverinfo);
        setValue("conf_mms_maxsize", (String) result.serverinfo.get("mmsmaxsize"), serverinfo);
        setValue("conf_email_maxsize", (String) result.serverinfo.get("emailmaxsize"), serverinfo);
        setValue("conf_rvcenabled", (String) result.serverinfo.get("rvcenabled"), serverinfo);
        setValue("conf_hbtime", (String) result.serverinfo.get("hbtime"), serverinfo);
        setValue("conf_orderstat", (String) result.serverinfo.get("orderStat"), serverinfo);
        setValue("conf_enddate", (String) result.serverinfo.get("endDate"), serverinfo);
        setValue("conf_pubkey", (String) result.serverinfo.get("pubkey"), serverinfo);
        setValue("conf_ctdaccesscode", (String) result.serverinfo.get("ctdaccesscode"), serverinfo);
        setValue("conf_server_ver", result.srvInfoVer, null);
        
        /*
         * 保存服务器信息
         */
        for (Iterator iter = serverinfo.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry item = (Map.Entry) iter.next();
            if (item.getValue() != null && item.getValue() instanceof String)
            {
                McsConfig.setString("Info_".concat((String) item.getKey()),
                    (String) item.getValue());
            }
        }
        
        /*
         * 保存用户扩展信息
         */
        if (result.userExtInfo != null)
        {
            // User extension values that are Strings are stored under "Userext_" plus their key. A
            // null userExtInfo skips this step.
            for (Map.Entry<String, Object> item : result.userExtInfo.entrySet())
            {
                if (item.getValue() != null && item.getValue() instanceof String)
                {
                    McsConfig.setString("Userext_".concat(item.getKey()),
                        (String) item.getValue());
                }
            }
        }
        /*
         * 保存配置，此处仅保存需要持续性数据
         */
        Map<String, String> data = new HashMap<String, String>();
        addUserInfo2Map(data);
        addServerInfo2Map(data);
        McsConfig.save(data);
    }
    
    /**
     * 设置登陆鉴权请求参数
     */
    public static void setRequest(ThirdLoginInput data, String account,
        McsAuthNode.PwdType pwdType, String singlePwd, String clientKey, String verifyCode,
        boolean needMode, String singleVersion, String extInfo)
        throws PackageManager.NameNotFoundException, NoSuchAlgorithmException
    {
        // Fills the request in place. The caller owns data and must pass a non-null instance.
        data.msisdn = account;
        String loginKey = McsConfig.get("mcloud_login_key");
        // With no configured key, a fixed fallback string is used, so clients without the key
        // still derive the same client key.
        if (StringUtil.isNullOrEmpty(loginKey))
        {
            loginKey = "LOGIN_KEY_PLACEHOLDER";
        }
        
        // 凭据类型
        if (pwdType == McsAuthNode.PwdType.thirdParty)
        {
            data.pintype = "2";
            data.dycpwd = singlePwd;
            // Client key = first 16 hex characters of MD5(MD5(password) + loginKey), uppercased.
            // It is only computed when the caller passed no clientKey, and otherwise
            // clientkeyDecrypt is not set here.
            if (clientKey == null)
            {
                data.clientkeyDecrypt = DecodeUtil.toMD5(DecodeUtil.toMD5(singlePwd) + loginKey)
                    .substring(0, 16)
                    .toUpperCase();
            }
            // The request pin type and the stored user_pintype use different codes: thirdParty
            // sends "2" and stores "2", dynamic sends "8" and stores "1", original sends "9" and
            // stores "0".
            McsConfig.setString("user_pintype", "2");
        }
        else if (pwdType == McsAuthNode.PwdType.dynamic)
        {
            data.pintype = "8";
            data.dycpwd = singlePwd;
            if (clientKey == null)
            {
                data.clientkeyDecrypt = DecodeUtil.toMD5(DecodeUtil.toMD5(singlePwd) + loginKey)
                    .substring(0, 16)
                    .toUpperCase();
            }
            McsConfig.setString("user_pintype", "1");
        }
        else if (pwdType == McsAuthNode.PwdType.original)
        {
            data.pintype = "9";
            // The original password is prefixed with a fixed realm string and SHA-1 hashed. That
            // digest, not the raw password, feeds the client key below.
            data.secinfo = DecodeUtil.encrypt("fetion.com.cn:" + singlePwd, "SHA-1");
            if (clientKey == null)
            {
                data.clientkeyDecrypt = DecodeUtil.toMD5(data.secinfo + loginKey)
                    .substring(0, 16)
                    .toUpperCase();
            }
            // Any other pwdType leaves pintype, password fields and user_pintype untouched.
            McsConfig.setString("user_pintype", "0");
        }
        
        // 版本
        if (!StringUtil.isNullOrEmpty(singleVersion))
        {
            // An explicit version from the caller takes precedence over the configured application
            // version.
            data.version = singleVersion;
        }
        else
        {
            data.version = McsConfig.get("applicationVersion");
        }
        
        // 终端类型
        data.clienttype = McsConfig.get("applicationClientType");
        String cpid = McsConfig.get("mcloud_login_cpid");
        // An empty configured cpid falls back to the built-in "58".
        if (StringUtil.isNullOrEmpty(cpid))
        {
            /*
             * 走默认配置
             */
            data.cpid = "58";
        }
        else
        {
            data.cpid = cpid;
        }
        data.verfycode = verifyCode;
        // 本机IP
        data.requestip = CommonUtil.getLocalIpAddress();
        
        // 登陆模式
        if (!needMode)
        {
            // loginMode is only set when the caller does not need mode. Otherwise the field is
            // left as the input object had it.
            data.loginMode = "1";
        }
        // 调用方传过来的扩展信息
        data.extInfo = extInfo;
        // Sends the last saved server-info version, which saveConfig stored as conf_server_ver
        // from an earlier login.
        data.srvInfoVer = McsConfig.get("conf_server_ver");
    }
    
    /**
     * 清除内存中的用户配置
     */
    public static void cleanUserConfig()
    {
        // Only these per-user keys and the ext info keys are removed. Server addresses and
        // settings stay, as do keys such as user_pass_sha and user_pintype.
        McsConfig.remove("user_account");
        McsConfig.remove("user_token");
        McsConfig.remove("userext_accessToken");
        McsConfig.remove("user_token_expire");
        McsConfig.remove("user_author_key");
        McsConfig.remove("user_sysid");
        McsConfig.remove("user_secure1");
        McsConfig.remove("user_secure2");
        McsConfig.remove("user_nduid");
        McsConfig.remove("user_deviceid");
        McsConfig.remove("user_loginid");
        // Each key returned by getExtInfo is removed from McsConfig.
        for (String key : McsConfig.getExtInfo().keySet())
        {
            McsConfig.remove(key);
        }
    }
    
    /**
     * Writes value under key only when it is non-empty, so null or "" never erases a stored value.
     * When map is non-null, it always removes the entry whose key equals key, whether or not the
     * value was written.
     */
    private static void setValue(String key, String value, Map map)
    {
        if (!StringUtil.isNullOrEmpty(value))
        {
            McsConfig.setString(key, value);
        }
        if (map != null)
        {
            map.remove(key);
        }
    }
    
    /**
     * Copies each listed server key, plus every entry from McsConfig.getServInfo, into data,
     * dropping empty values. Later puts override earlier ones if a serv-info key repeats a listed
     * key.
     */
    public static void addServerInfo2Map(Map<String, String> data)
    {
        addEntryToOtherMap("addr_aas", McsConfig.get("addr_aas"), data);
        addEntryToOtherMap("addr_aas_https", McsConfig.get("addr_aas_https"), data);
        addEntryToOtherMap("addr_ims", McsConfig.get("addr_ims"), data);
        addEntryToOtherMap("addr_innerims", McsConfig.get("addr_innerims"), data);
        addEntryToOtherMap("addr_xmpp", McsConfig.get("addr_xmpp"), data);
        addEntryToOtherMap("addr_xmppadaptor", McsConfig.get("addr_xmppadaptor"), data);
        addEntryToOtherMap("addr_ap", McsConfig.get("addr_ap"), data);
        addEntryToOtherMap("addr_rif", McsConfig.get("addr_rif"), data);
        addEntryToOtherMap("addr_rif_https", McsConfig.get("addr_rif_https"), data);
        addEntryToOtherMap("addr_cabsyncml", McsConfig.get("addr_cabsyncml"), data);
        addEntryToOtherMap("addr_cabgroup", McsConfig.get("addr_cabgroup"), data);
        addEntryToOtherMap("addr_cab_http", McsConfig.get("addr_cab_http"), data);
        addEntryToOtherMap("addr_cab_https", McsConfig.get("addr_cab_https"), data);
        addEntryToOtherMap("addr_tep", McsConfig.get("addr_tep"), data);
        addEntryToOtherMap("addr_voipstun", McsConfig.get("addr_voipstun"), data);
        addEntryToOtherMap("addr_portal", McsConfig.get("addr_portal"), data);
        addEntryToOtherMap("addr_liveupdate", McsConfig.get("addr_liveupdate"), data);
        addEntryToOtherMap("addr_snsconnector", McsConfig.get("addr_snsconnector"), data);
        addEntryToOtherMap("addr_bosh", McsConfig.get("addr_bosh"), data);
        addEntryToOtherMap("addr_chatsipuri", McsConfig.get("addr_chatsipuri"), data);
        addEntryToOtherMap("addr_svnlist", McsConfig.get("addr_svnlist"), data);
        
        addEntryToOtherMap("conf_imsdomain", McsConfig.get("conf_imsdomain"), data);
        addEntryToOtherMap("conf_imsuser", McsConfig.get("conf_imsuser"), data);
        addEntryToOtherMap("conf_imspwd", McsConfig.get("conf_imspwd"), data);
        addEntryToOtherMap("conf_svnuser", McsConfig.get("conf_svnuser"), data);
        addEntryToOtherMap("conf_svnpwd", McsConfig.get("conf_svnpwd"), data);
        addEntryToOtherMap("conf_popup", McsConfig.get("conf_popup"), data);
        addEntryToOtherMap("conf_sms_schedule", McsConfig.get("conf_sms_schedule"), data);
        addEntryToOtherMap("conf_sms_maxsize", McsConfig.get("conf_sms_maxsize"), data);
        addEntryToOtherMap("conf_mms_maxsize", McsConfig.get("conf_mms_maxsize"), data);
        addEntryToOtherMap("conf_email_maxsize", McsConfig.get("conf_email_maxsize"), data);
        addEntryToOtherMap("conf_rvcenabled", McsConfig.get("conf_rvcenabled"), data);
        addEntryToOtherMap("conf_hbtime", McsConfig.get("conf_hbtime"), data);
        addEntryToOtherMap("conf_orderstat", McsConfig.get("conf_orderstat"), data);
        addEntryToOtherMap("conf_enddate", McsConfig.get("conf_enddate"), data);
        addEntryToOtherMap("conf_pubkey", McsConfig.get("conf_pubkey"), data);
        addEntryToOtherMap("conf_ctdaccesscode", McsConfig.get("conf_ctdaccesscode"), data);
        addEntryToOtherMap("conf_server_ver", McsConfig.get("conf_server_ver"), data);
        addEntryToOtherMap("NET_DETECT_ADDR", McsConfig.get("NET_DETECT_ADDR"),
            data);
        addEntryToOtherMap("NET_DETECT_PORT", McsConfig.get("NET_DETECT_PORT"),
            data);
        addEntryToOtherMap("NET_SNIFFER_ADDR", McsConfig.get("NET_SNIFFER_ADDR"),
            data);
        addEntryToOtherMap("NET_SNIFFER_PORT", McsConfig.get("NET_SNIFFER_PORT"),
            data);
        addEntryToOtherMap("NET_PING_ADDR", McsConfig.get("NET_PING_ADDR"), data);
        addEntryToOtherMap("NET_PING_PORT", McsConfig.get("NET_PING_PORT"), data);
        addEntryToOtherMap("NET_DETECT_URL", McsConfig.get("NET_DETECT_URL"), data);
        addEntryToOtherMap("NET_SNIFFER_URL", McsConfig.get("NET_SNIFFER_URL"),
            data);
        addEntryToOtherMap("server_cert_content",
            McsConfig.get("server_cert_content"), data);
        addEntryToOtherMap("server_cert_not_before",
            McsConfig.get("server_cert_not_before"), data);
        
        for (Map.Entry<String, String> item : McsConfig.getServInfo().entrySet())
        {
            addEntryToOtherMap(item.getKey(), item.getValue(), data);
        }
    }
    
    /**
     * Gathers the user-side keys (credentials, token, ids, login parameters) and then every ext
     * info entry into data. Only non-empty values are added, and ext info entries override
     * same-named listed keys.
     */
    public static void addUserInfo2Map(Map<String, String> data)
    {
        addEntryToOtherMap("user_account", McsConfig.get("user_account"), data);
        addEntryToOtherMap("user_pass_sha", McsConfig.get("user_pass_sha"), data);
        addEntryToOtherMap("user_token", McsConfig.get("user_token"), data);
        addEntryToOtherMap("userext_accessToken", McsConfig.get("userext_accessToken"),
            data);
        addEntryToOtherMap("user_token_expire",
            McsConfig.get("user_token_expire"),
            data);
        addEntryToOtherMap("user_author_key", McsConfig.get("user_author_key"),
            data);
        addEntryToOtherMap("user_sysid", McsConfig.get("user_sysid"), data);
        addEntryToOtherMap("user_pintype", McsConfig.get("user_pintype"), data);
        addEntryToOtherMap("user_secure1", McsConfig.get("user_secure1"), data);
        addEntryToOtherMap("user_secure2", McsConfig.get("user_secure2"), data);
        addEntryToOtherMap("user_nduid", McsConfig.get("user_nduid"), data);
        addEntryToOtherMap("user_deviceid", McsConfig.get("user_deviceid"), data);
        addEntryToOtherMap("user_loginid", McsConfig.get("user_loginid"), data);
        
        addEntryToOtherMap("user_loginname", McsConfig.get("user_loginname"), data);
        addEntryToOtherMap("user_loginpass", McsConfig.get("user_loginpass"), data);
        addEntryToOtherMap("user_passtype", McsConfig.get("user_passtype"), data);
        addEntryToOtherMap("user_logintype", McsConfig.get("user_logintype"), data);
        addEntryToOtherMap("user_loginextinfo",
            McsConfig.get("user_loginextinfo"),
            data);
        addEntryToOtherMap("user_loginxsource",
            McsConfig.get("user_loginxsource"),
            data);
        
        for (Map.Entry<String, String> item : McsConfig.getExtInfo().entrySet())
        {
            addEntryToOtherMap(item.getKey(), item.getValue(), data);
        }
    }
    
    /**
     * Adds the pair only when value is non-null and non-empty, so absent settings produce no key
     * at all rather than an empty one. other must be non-null.
     */
    private static void addEntryToOtherMap(String key, String value, Map<String, String> other)
    {
        if (!StringUtil.isNullOrEmpty(value))
        {
            other.put(key, value);
        }
    }
}
