/*
 * Keeps one process-wide key/value configuration in a static map, filled with fixed defaults by
 * init and then overlaid from an encrypted XML file in app-private storage. Callers read values as
 * strings through get, or as raw objects through getObject, and write through set, setString,
 * setBoolean and setInt. Writing a token key also derives the authorization value stored under
 * USER_AUTHOR_KEY, so related keys must be written in the order described at set. save turns a
 * caller-supplied string map into XML, encrypts it and writes it to the extended file, which load
 * prefers on the next init.
 */
package com.huawei.mcs.base.config;

import android.content.Context;
import android.os.Build;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public final class McsConfig {
    /**
     * Each constant is a key into configMap. init seeds none of the ADDR_ keys, so get returns
     * null for them until the loaded file or a caller stores a value.
     */
    public static final String ADDR_AAS = "addr_aas";

    public static final String ADDR_AAS_HTTPS = "addr_aas_https";

    public static final String ADDR_AP = "addr_ap";

    public static final String ADDR_BOSH = "addr_bosh";

    public static final String ADDR_CABGROUP = "addr_cabgroup";

    public static final String ADDR_CABSYNCML = "addr_cabsyncml";

    public static final String ADDR_CAB_HTTP = "addr_cab_http";
    public static final String ADDR_CAB_HTTPS = "addr_cab_https";

    public static final String ADDR_CHATSIPURI = "addr_chatsipuri";

    public static final String ADDR_IMS = "addr_ims";

    public static final String ADDR_INNERIMS = "addr_innerims";
    public static final String ADDR_LIVEUPDATE = "addr_liveupdate";

    public static final String ADDR_PORTAL = "addr_portal";

    public static final String ADDR_RIF = "addr_rif";

    public static final String ADDR_RIF_HTTPS = "addr_rif_https";

    public static final String ADDR_SVNLIST = "addr_svnlist";

    public static final String ADDR_TEP = "addr_tep";

    public static final String ADDR_OAUTH_PORTAL = "addr_oauth_portal";

    public static final String ADDR_VOIPSTUN = "addr_voipstun";

    public static final String ADDR_XMPP = "addr_xmpp";

    public static final String ADDR_XMPPADAPTOR = "addr_xmppadaptor";

    public static final String ADDR_SNSCONNECTOR = "addr_snsconnector";

    public static final String COM_CONF = "ComConf_";

    public static final String COM_CONF_VERSION = "ComConf_Version";

    public static final String CONF_CTDACCESSCODE = "conf_ctdaccesscode";

    public static final String CONF_EMAIL_MAXSIZE = "conf_email_maxsize";

    public static final String CONF_ENDDATE = "conf_enddate";

    public static final String CONF_HBTIME = "conf_hbtime";

    public static final String CONF_IMSDOMAIN = "conf_imsdomain";

    public static final String CONF_IMSPWD = "conf_imspwd";

    public static final String CONF_IMSUSER = "conf_imsuser";

    public static final String CONF_MMS_MAXSIZE = "conf_mms_maxsize";

    public static final String CONF_ORDERSTAT = "conf_orderstat";

    public static final String CONF_POPUP = "conf_popup";

    public static final String CONF_PUBKEY = "conf_pubkey";

    public static final String CONF_RVCENABLED = "conf_rvcenabled";
    public static final String CONF_SERVER_VER = "conf_server_ver";

    public static final String CONF_SMS_MAXSIZE = "conf_sms_maxsize";

    public static final String CONF_SMS_SCHEDULE = "conf_sms_schedule";

    public static final String CONF_SVNPWD = "conf_svnpwd";

    public static final String CONF_SVNUSER = "conf_svnuser";
    public static final String HICLOUD_BAKTASK_OVERWRITE = "HiCloud_BakTask_Overwrite";

    public static final int HICLOUD_CONFLICTSTATUS_REPORT_NO = 0;

    public static final int HICLOUD_CONFLICTSTATUS_REPORT_YES = 1;
    public static final String HICLOUD_FILEOPRLISTDIRRATE = "hiCloud_FileOprListDirRate";

    public static final int HICLOUD_FILEOPRLISTDIRRATE_DEF = 200;
    public static final String HICLOUD_FILEOPRLISTDIRSYNCTYPE = "hiCloud_FileOprListDirSyncType";

    public static final int HICLOUD_FILEOPRLISTDIRSYNCTYPE_DEF = 0;

    public static final int HICLOUD_FILEOPRLISTDIRSYNCTYPE_ROOT = 1;
    public static final String HICLOUD_FILETASK_OVERWRITE = "HiCloud_FileTask_Overwrite";

    public static final String HICLOUD_FILETASK_THREADS = "HiCloud_FileTask_Threads";

    public static final String HICLOUD_FILE_EXTINFO = "hiCloud_File_ExtInfo";
    public static final String HICLOUD_FLASHUPLOAD = "hiCloud_flashupload";
    public static final String HICLOUD_FOLDER_PRESET_ID = "hiCloud_Folder_Preset_ID";
    public static final String HICLOUD_GZIP_DOWNLOAD = "hiCloud_GZip_Download";
    public static final String HICLOUD_GZIP_UPLOAD = "hiCloud_GZip_Upload";

    public static final String HICLOUD_MSG_BACKUP_THREADS = "HiCloudMsgBackupThreads";

    public static final String HICLOUD_MSG_CATALOGID = "hicloud_msg_catalogid";

    public static final String HICLOUD_MSG_CATALOGID_DRAFT = "hicloud_msg_catalogid_draft";

    public static final String HICLOUD_MSG_CATALOGID_INBOX = "hicloud_msg_catalogid_inbox";

    public static final String HICLOUD_MSG_CATALOGID_OUTBOX = "hicloud_msg_catalogid_outbox";

    public static final String HICLOUD_MSG_CATALOGID_TRASH = "hicloud_msg_catalogid_trash";

    public static final String HICLOUD_MSG_DELSESSIONMAX = "HiCloud_Msg_DelSessionMax";

    public static final String HICLOUD_MSG_DELSESSIONMSGS = "HiCloud_Msg_DelSessionMsgs";
    public static final String HICLOUD_MSG_IGNORDRAF = "HiCloud_Msg_IgnorDraft";

    public static final String HICLOUD_MSG_IGNOREMMS = "HiCloud_Msg_IgnorMMS";

    public static final int HICLOUD_PROGRESSINTERVAL_DEF = 1000;
    public static final String HICLOUD_SDK_VERSION = "SDKVersion";

    public static final String HICLOUD_SDK_VERSION_FILE = "SDKVersionFILE";

    public static final String HICLOUD_SDK_VERSION_MSG = "SDKVersionMSG";

    public static final String HICLOUD_SERVICE_CHANNEL = "AppChannel";
    public static final String HICLOUD_SYNCACHEOPRETION = "hiCloud_SyncCacheOperation";

    /**
     * init seeds HICLOUD_SYNCACHEOPRETION with the _LOC value (0), not the _DEF value (1).
     */
    public static final int HICLOUD_SYNCACHEOPRETION_DEF = 1;

    public static final int HICLOUD_SYNCACHEOPRETION_LOC = 0;

    public static final int HICLOUD_SYNCACHEOPRETION_SYNC = 2;
    public static final String HICLOUD_SYNCCACHETIMEOUT = "hiCloud_SyncCacheTimeout";

    public static final int HICLOUD_SYNCCACHETIMEOUT_DEF = 60;
    public static final String HICLOUD_TIMELINE_BACKUP_APP = "HiCloud_TimeLine_Backup_App";

    public static final String HICLOUD_TIMELINE_BACKUP_PHOTO = "HiCloud_TimeLine_Backup_Photo";

    public static final String HICLOUD_TIMELINE_BACKUP_VIDEO = "HiCloud_TimeLine_Backup_Video";

    public static final String HICLOUD_TIMELINE_RESTORE_APP = "HiCloud_TimeLine_Restore_App";

    public static final String HICLOUD_TIMELINE_RESTORE_PHOTO = "HiCloud_TimeLine_Restore_Photo";
    public static final String HICLOUD_TIMELINE_RESTORE_VIDEO = "HiCloud_TimeLine_Restore_Video";
    public static final String HICLOUD_TRANSTASK_DELTMPFILE = "HiCloud_TransTask_DelTmpFile";

    public static final String HICLOUD_TRANSTASK_MAXTOTAL = "HiCloud_TransTask_MaxTotal";

    public static final String HICLOUD_TRANSTASK_ORDER_FAIL = "HiCloud_TransTask_Order_Fail";

    public static final String HICLOUD_TRANSTASK_ORDER_PAUSE = "HiCloud_TransTask_Order_Pause";
    public static final String HICLOUD_TRANSTASK_ORDER_START = "HiCloud_TransTask_Order_Start";
    public static final String HICLOUD_TRANSTASK_PHOTOQUALITY = "HiCloud_TransTask_PhotoQuality";
    public static final String HICLOUD_UPLOAD_EXPIRETIME = "hiCloud_Upload_ExpireTime";

    public static final int HICLOUD_UPLOAD_EXPIRETIME_DEF = 7;
    public static final String HICLOUD_USERROOT_ID = "hiCloud_userroot_id";

    public static final String HICLOUD_X_USERAGENT = "hiCloud_X_UserAgent";
    /**
     * Prefix shared by setDynamicConfig and getServInfo; the INFO_ keys below begin with it, so
     * they are among the entries getServInfo returns.
     */
    public static final String INFO = "Info_";
    public static final String INFO_CYTXL_URL = "Info_cytxlurl";
    public static final String INFO_FEEDBACK_URL = "Info_fburl";
    public static final String INFO_MARKET_URL = "Info_marketurl";
    public static final String MCLOUD_LOGIN_CPID = "mcloud_login_cpid";
    public static final String MCLOUD_LOGIN_KEY = "mcloud_login_key";
    public static final String MCS_APPLICATION_CLIENTTYPE = "applicationClientType";
    public static final String MCS_APPLICATION_DEVICE = "mcs_application_device";
    public static final String MCS_APPLICATION_OS = "mcs_application_os";
    public static final String MCS_APPLICATION_PLATFORM = "mcs_application_platform";
    public static final String MCS_APPLICATION_RELEASE = "mcs_application_release";
    public static final String MCS_APPLICATION_VERSION = "applicationVersion";
    public static final String MCS_CONFLICTSTATUS_REPORT = "Mcs_ConflictStatus_Report";
    public static final String MCS_GZIP_REQUEST = "Mcs_GZip_Request";

    public static final String MCS_GZIP_RESPONSE = "Mcs_GZip_Response";

    public static final String MCS_HTTP_RETRYCODE = "Mcs_Http_RetryCode";

    public static final String MCS_HTTP_RETRYCOUNT = "Mcs_Http_RetryCount";

    public static final String MCS_HTTP_RETRYDELAY = "Mcs_Http_RetryDelay";

    public static final String MCS_NETWORK_RETRYCOUNT = "Mcs_Network_RetryCount";

    public static final String MCS_NETWORK_RETRYDELAY = "Mcs_Network_RetryDelay";

    public static final String MCS_PROGRESSINTERVAL = "Mcs_ProgressInterval";
    public static final String MCS_REQUEST_SOCKETBUFFER = "Mcs_Request_SocketBuffer";

    public static final String MCS_SDK_VERSION_BASE = "SDKVersionBase";

    public static final String MCS_SERVICE_RETRYCODE = "Mcs_Service_RetryCode";

    public static final String MCS_SERVICE_RETRYCOUNT = "Mcs_Service_RetryCount";

    public static final String MCS_SERVICE_RETRYDELAY = "Mcs_Service_RetryDelay";

    public static final String NETMONITOR_STABLEDELAY_MOBILE = "NetMonitor_StableDelay_Mobile";
    public static final String NETMONITOR_STABLEDELAY_WIFI = "NetMonitor_StableDelay_WIFI";
    public static final String NETMONITOR_STABLESIGNAL_MOBILE = "NetMonitor_StableSignal_Mobile";
    public static final String NETMONITOR_STABLESIGNAL_WIFI = "NetMonitor_StableSignal_WIFI";
    public static final String NET_DETECT_ADDR = "NET_DETECT_ADDR";

    public static final String NET_DETECT_MAGIC = "NET_DETECT_MAGIC";

    public static final String NET_DETECT_MODEL = "NET_DETECT_MODEL";

    public static final String NET_DETECT_PORT = "NET_DETECT_PORT";
    public static final String NET_DETECT_URL = "NET_DETECT_URL";
    public static final String NET_PING_ADDR = "NET_PING_ADDR";
    public static final String NET_PING_MODEL = "NET_PING_MODEL";
    public static final String NET_PING_PORT = "NET_PING_PORT";
    public static final String NET_SNIFFER_ADDR = "NET_SNIFFER_ADDR";
    public static final String NET_SNIFFER_MAGIC = "NET_SNIFFER_MAGIC";
    public static final String NET_SNIFFER_MODEL = "NET_SNIFFER_MODEL";
    public static final String NET_SNIFFER_PORT = "NET_SNIFFER_PORT";
    public static final String NET_SNIFFER_URL = "NET_SNIFFER_URL";

    public static final String SERVER_CERT_CONTENT = "server_cert_content";
    public static final String SERVER_CERT_NOT_BEFORE = "server_cert_not_before";
    public static final String SMS_BACKUP_BATCH_COUNT = "SmsBackupBatchCount";
    public static final String STATUS_NETWORK_ID = "Status_Network_ID";

    public static final String STATUS_NETWORK_STATE = "Status_Network_State";
    public static final String STATUS_NETWORK_TYPE = "Status_Network_Type";
    public static final String USER_ACCESS_TOKEN = "userext_accessToken";
    public static final String USER_ACCOUNT = "user_account";

    /**
     * Holds the derived authorization value, "Basic ..." from USER_TOKEN or "Bearer ..." from
     * USER_TOKEN_OAUTH_ACCESS; whichever token was written last decides it.
     */
    public static final String USER_AUTHOR_KEY = "user_author_key";
    public static final String USER_DEVICEID = "user_deviceid";
    /**
     * Prefix matched case-sensitively by getExtInfo and cleanUserConfig. USER_EXT_PASSID matches
     * it, but USER_ACCESS_TOKEN ("userext_...") does not, which is why cleanUserConfig lists that
     * key explicitly.
     */
    public static final String USER_EXT = "Userext_";
    public static final String USER_EXT_PASSID = "Userext_passID";
    /**
     * Writing this key through setBoolean first resets every per-service HTTPS flag via
     * setAllHttps.
     */
    public static final String USER_HTTPS_ALL = "use_https_all";
    public static final String USER_HTTPS_AUTH = "use_https_auth";
    public static final String USER_HTTPS_HICLOUD_CONF = "use_https_hicloud_conf";

    public static final String USER_HTTPS_HICLOUD_CONTACT = "use_https_hicloud_contact";
    public static final String USER_HTTPS_HICLOUD_FILE = "use_https_hicloud_file";

    public static final String USER_HTTPS_HICLOUD_MSG = "use_https_hicloud_msg";

    public static final String USER_HTTPS_HICLOUD_SHARE = "use_https_hicloud_share";
    public static final String USER_HTTPS_HICLOUD_TRANS = "use_https_hicloud_trans";
    public static final String USER_LOGIN_EXTINFO = "user_loginextinfo";
    public static final String USER_LOGIN_ID = "user_loginid";
    public static final String USER_LOGIN_NAME = "user_loginname";
    public static final String USER_LOGIN_PASS = "user_loginpass";
    public static final String USER_LOGIN_SOURCE = "user_loginxsource";
    public static final String USER_LOGIN_TYPE = "user_logintype";
    public static final String USER_NDUID = "user_nduid";
    public static final String USER_OAUTH_APPID = "user_oauth_appid";

    public static final String USER_OAUTH_APPKEY = "user_oauth_appkey";
    public static final String USER_PASS_SHA = "user_pass_sha";
    public static final String USER_PASS_TYPE = "user_passtype";
    public static final String USER_PINTYPE = "user_pintype";
    public static final String USER_SECURE1 = "user_secure1";
    public static final String USER_SECURE2 = "user_secure2";
    public static final String USER_SYSID = "user_sysid";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_TOKEN_EXPIRE = "user_token_expire";
    public static final String USER_TOKEN_OAUTH_ACCESS = "user_token_oauth_access";
    public static final String USER_TOKEN_OAUTH_REFRESH = "user_token_oauth_refresh";
    public static final String USER_TOKEN_REFRESH_TIME = "user_token_refresh_time";
    private static final String TAG = "McsConfig";

    public static final String AUTH_TOKEN_TIMEOUT = "Auth_Token_Timeout";

    public static final int AUTH_TOKEN_TIMEOUT_DEF = 600;

    public static final String CAB_HTTPS_NEED = "cab_https_need";

    public static final String OSE_TATA_HTTPS_NEED = "ose_tata_https_need";

    public static final String AUTH_AUTOFILL_CHECKVERSION = "autoFillCheckVersion";

    public static final String AUTH_AUTOFILL_ROUTECODE = "autoFillRouteCode";

    /**
     * Names of files in the app's private files list; when both exist, load reads only the
     * extended one.
     */
    public static final String CONFIG_EX_XML_NAME = "mcsConfigEx";

    public static final String CONFIG_XML_NAME = "mcsConfig";

    /**
     * Values have mixed types (Integer, Boolean, String, or null), so get converts them with
     * String.valueOf: Integer 3 becomes "3" and Boolean true becomes "true".
     */
    private static Map<String, Object> configMap = new HashMap<String, Object>();

    /**
     * Only stored and returned here; load lists files through McsRuntime's context, not through
     * this field.
     */
    private static Context mContext;

    /**
     * Boolean.valueOf is true only for "true" in any letter case, so a stored "1" or "yes" reads
     * as false. def is returned only when get yields null, meaning the key is absent or maps to
     * null.
     */
    public static boolean getBoolean(String key, boolean def) {
        final String s = get(key);
        if (s == null) {
            return def;
        }
        return Boolean.valueOf(get(key));
    }

    /**
     * Returns the stored object without get's special handling: no lazy user-agent build and no
     * default for the client type.
     */
    public static Object getObject(String key) {
        if (configMap.containsKey(key)) {
            return configMap.get(key);
        }
        return null;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Defaults are put first and load runs last, so any entry in the stored file overwrites the
     * matching default. Calling init again resets these keys before reloading, but leaves keys
     * that have no default untouched.
     */
    public static void init(Context context) {
        configMap.put(AUTH_TOKEN_TIMEOUT, AUTH_TOKEN_TIMEOUT_DEF);

        // Seeds the per-service HTTPS flags through the same helper that setBoolean uses for
        // USER_HTTPS_ALL, so both paths produce the same pattern.
        setAllHttps();

        configMap.put(HICLOUD_FLASHUPLOAD, true);
        configMap.put(MCS_PROGRESSINTERVAL, HICLOUD_PROGRESSINTERVAL_DEF);
        configMap.put(HICLOUD_GZIP_DOWNLOAD, false);
        configMap.put(HICLOUD_GZIP_UPLOAD, true);
        configMap.put(MCS_GZIP_REQUEST, true);
        configMap.put(MCS_GZIP_RESPONSE, true);
        configMap.put(HICLOUD_FILEOPRLISTDIRSYNCTYPE, HICLOUD_FILEOPRLISTDIRSYNCTYPE_DEF);
        configMap.put(HICLOUD_FILEOPRLISTDIRRATE, HICLOUD_FILEOPRLISTDIRRATE_DEF);
        configMap.put(HICLOUD_UPLOAD_EXPIRETIME, HICLOUD_UPLOAD_EXPIRETIME_DEF);
        configMap.put(HICLOUD_SYNCACHEOPRETION, HICLOUD_SYNCACHEOPRETION_LOC);
        configMap.put(HICLOUD_SYNCCACHETIMEOUT, HICLOUD_SYNCCACHETIMEOUT_DEF);
        configMap.put(MCS_CONFLICTSTATUS_REPORT, HICLOUD_CONFLICTSTATUS_REPORT_YES);

        // Plain numeric defaults, stored as Integer; get returns them as decimal strings.
        configMap.put(SMS_BACKUP_BATCH_COUNT, 50);
        configMap.put(HICLOUD_MSG_DELSESSIONMSGS, 400);
        configMap.put(HICLOUD_MSG_DELSESSIONMAX, 50);
        configMap.put(NETMONITOR_STABLEDELAY_MOBILE, 2000);
        configMap.put(NETMONITOR_STABLEDELAY_WIFI, 2000);
        configMap.put(NETMONITOR_STABLESIGNAL_MOBILE, 20);
        configMap.put(NETMONITOR_STABLESIGNAL_WIFI, 20);
        configMap.put(HICLOUD_TRANSTASK_MAXTOTAL, 10);
        configMap.put(HICLOUD_TRANSTASK_ORDER_FAIL, true);
        configMap.put(HICLOUD_TRANSTASK_ORDER_PAUSE, false);
        configMap.put(HICLOUD_TRANSTASK_ORDER_START, false);
        configMap.put(HICLOUD_FILETASK_THREADS, 1);
        configMap.put(HICLOUD_TRANSTASK_DELTMPFILE, true);

        // Retry settings for the network, HTTP and service layers: three attempts each with a
        // 15000 delay value. The retry-code entries are comma-separated strings, and the HTTP one
        // starts empty.
        configMap.put(MCS_NETWORK_RETRYCOUNT, 3);
        configMap.put(MCS_NETWORK_RETRYDELAY, 15000);
        configMap.put(MCS_HTTP_RETRYCODE, "");
        configMap.put(MCS_HTTP_RETRYCOUNT, 3);
        configMap.put(MCS_HTTP_RETRYDELAY, 15000);
        configMap
                .put(
                        MCS_SERVICE_RETRYCODE,
                        "9400,9402,9404,9406,9138,204029400,204029402,204029404,204029406,204029138");
        configMap.put(MCS_SERVICE_RETRYCOUNT, 3);
        configMap.put(MCS_SERVICE_RETRYDELAY, 15000);
        configMap.put(AUTH_AUTOFILL_CHECKVERSION, true);
        configMap.put(AUTH_AUTOFILL_ROUTECODE, true);

        configMap.put(HICLOUD_TIMELINE_BACKUP_PHOTO, true);
        configMap.put(HICLOUD_TIMELINE_BACKUP_APP, true);
        configMap.put(HICLOUD_TIMELINE_BACKUP_VIDEO, true);

        configMap.put(HICLOUD_TIMELINE_RESTORE_PHOTO, true);
        configMap.put(HICLOUD_TIMELINE_RESTORE_APP, true);
        configMap.put(HICLOUD_TIMELINE_RESTORE_APP, true);
        // Stored as the Integer 65536.
        configMap.put(MCS_REQUEST_SOCKETBUFFER, 64 * 1024);

        configMap.put(MCLOUD_LOGIN_CPID, 58);

        // Version strings seeded here. MCS_APPLICATION_VERSION, when non-empty, replaces
        // MCS_SDK_VERSION_BASE as the last field of the user agent built in initUserAgent.
        configMap.put(HICLOUD_SDK_VERSION, "2.4");
        configMap.put(HICLOUD_SDK_VERSION_FILE, "2.4");
        configMap.put(HICLOUD_SDK_VERSION_MSG, "2.4");
        configMap.put(MCS_SDK_VERSION_BASE, "2.4");
        configMap.put(MCS_APPLICATION_VERSION, "2.4");
        configMap.put(MCS_APPLICATION_CLIENTTYPE, "414");

        configMap.put(HICLOUD_MSG_IGNORDRAF, true);
        configMap.put(HICLOUD_MSG_IGNOREMMS, false);

        configMap.put(HICLOUD_FILETASK_OVERWRITE, 0);
        configMap.put(HICLOUD_BAKTASK_OVERWRITE, 0);
        configMap.put(HICLOUD_MSG_CATALOGID, "00019700101000000004");
        configMap.put(HICLOUD_MSG_CATALOGID_INBOX, "00019700101000000009");
        configMap.put(HICLOUD_MSG_CATALOGID_OUTBOX, "00019700101000000014");
        configMap.put(HICLOUD_MSG_CATALOGID_DRAFT, "00019700101000000033");
        configMap.put(HICLOUD_MSG_CATALOGID_TRASH, "00019700101000000034");
        // Both the detect and sniffer entries get the same marker string.
        configMap.put(NET_DETECT_MAGIC, "Mcloud-Mcs");
        configMap.put(NET_SNIFFER_MAGIC, "Mcloud-Mcs");

        // Reads the encrypted file, if any, into configMap. It needs McsRuntime's context to be
        // available already, because load calls fileList on it.
        load();
    }

    /**
     * The user-agent key is built lazily on its first read and then cached, so later changes to
     * the device, OS, platform or version keys take effect only after the user-agent entry is
     * removed or set to null. The client-type key never reads as null. Any other key yields null
     * when it is absent or maps to null, and otherwise yields the String.valueOf form of its
     * value.
     */
    public static String get(String key) {
        if (StringUtil.equals(key, HICLOUD_X_USERAGENT)) {
            if (configMap.get(HICLOUD_X_USERAGENT) == null) {
                initUserAgent();
            }
            // initUserAgent has just stored a String, so this never returns the text "null" for
            // this key.
            return String.valueOf(configMap.get(key));
        } else if (StringUtil.equals(key, MCS_APPLICATION_CLIENTTYPE)) {
            // Covers both an absent key and one explicitly mapped to null, for example after
            // remove.
            if (configMap.get(key) == null) {
                // default value
                return "414";
            } else {
                return String.valueOf(configMap.get(key));
            }
        } else if (configMap.containsKey(key)) {
            if (configMap.get(key) == null) {
                return null;
            }
            return String.valueOf(configMap.get(key));
        }
        return null;
    }

    /**
     * The value is stored first and then re-read through get, so the token is handled in its
     * string form. For USER_TOKEN the Basic value combines the token with USER_ACCOUNT as it is at
     * this moment, so the account must be written before the token. A null or empty token, or a
     * null result from getBase64Token, leaves any previous USER_AUTHOR_KEY in place.
     */
    public static void set(String key, Object value) {
        configMap.put(key, value);

        if (USER_TOKEN.equals(key)) {
            String token = get(USER_TOKEN);
            if (!StringUtil.isNullOrEmpty(token)) {
                String UsernamePassword = CommonUtil.getBase64Token(token, get(USER_ACCOUNT));
                if (UsernamePassword != null) {
                    configMap.put(USER_AUTHOR_KEY, "Basic "
                            + UsernamePassword);
                    Logger.d(TAG, "USER_AUTHOR_KEY updated");
                }
            }
        } else if (USER_TOKEN_OAUTH_ACCESS.equals(key)) {
            String Token = get(USER_TOKEN_OAUTH_ACCESS);
            if (!StringUtil.isNullOrEmpty(Token)) {
                configMap.put(USER_AUTHOR_KEY, "Bearer "
                        + Token);
                Logger.d(TAG, "USER_AUTHOR_KEY updated");
            }
        }

    }

    /**
     * Follows the same derivation rules as set, for callers that hold a String value.
     */
    public static void setString(String key, String value) {
        configMap.put(key, value);

        if (USER_TOKEN.equals(key)) {
            String token = get(USER_TOKEN);
            if (!StringUtil.isNullOrEmpty(token)) {
                String UsernamePassword = CommonUtil.getBase64Token(token, get(USER_ACCOUNT));
                if (UsernamePassword != null) {
                    configMap.put(USER_AUTHOR_KEY, "Basic "
                            + UsernamePassword);
                    Logger.d(TAG, "USER_AUTHOR_KEY updated");
                }
            }
        } else if (USER_TOKEN_OAUTH_ACCESS.equals(key)) {
            String Token = get(USER_TOKEN_OAUTH_ACCESS);
            if (!StringUtil.isNullOrEmpty(Token)) {
                configMap.put(USER_AUTHOR_KEY, "Bearer "
                        + Token);
                Logger.d(TAG, "USER_AUTHOR_KEY updated");
            }
        }

    }

    /**
     * For USER_HTTPS_ALL the per-service flags are reset to setAllHttps' fixed pattern whatever
     * value is passed, and then the flag itself is stored. For example, passing false still sets
     * the auth flag to true.
     */
    public static void setBoolean(String key, boolean value) {
        if (USER_HTTPS_ALL.equals(key)) {
            setAllHttps();
        }
        configMap.put(key, value);
    }

    public static void setInt(String key, int value) {
        configMap.put(key, value);
    }

    /**
     * Stores the value under the INFO prefix so that getServInfo reports it. For example, key
     * "fburl" becomes "Info_fburl", the same key as INFO_FEEDBACK_URL.
     */
    public static void setDynamicConfig(String key, String value) {
        configMap.put(INFO + key, value);
    }

    /**
     * Builds "platform|device|osversion|version", with "-release" appended when
     * MCS_APPLICATION_RELEASE is non-empty. With init's defaults and no overrides the result is
     * "android|<Build.MODEL>|android <Build.VERSION.RELEASE>|2.4". Each override replaces a whole
     * field. Because versionid is computed before the platform override is read, a custom platform
     * does not change the "android" text inside the OS field.
     */
    public static void initUserAgent() {

        String vendorid = Build.MODEL == null ? "" : Build.MODEL;
        String versionos = "android";
        String versionid = Build.VERSION.RELEASE == null ? ""
                : versionos + " " + Build.VERSION.RELEASE;
        String sdkid = McsConfig.get(MCS_SDK_VERSION_BASE);
        String appid = McsConfig.get(MCS_APPLICATION_VERSION);
        // The application version takes precedence over the base SDK version. If both are absent,
        // sdkid is null and StringBuffer appends the text "null".
        if (!StringUtil.isNullOrEmpty(appid)) {
            sdkid = appid;
        }

        String outapp = McsConfig.get(MCS_APPLICATION_RELEASE);
        String versionSDKid_Ex = McsConfig.get(MCS_APPLICATION_OS);
        if (!StringUtil.isNullOrEmpty(versionSDKid_Ex)) {
            versionid = versionSDKid_Ex;
        }
        String vendoridEx = McsConfig.get(MCS_APPLICATION_DEVICE);
        if (!StringUtil.isNullOrEmpty(vendoridEx)) {
            vendorid = vendoridEx;
        }
        String versionos_Ex = McsConfig.get(MCS_APPLICATION_PLATFORM);
        if (!StringUtil.isNullOrEmpty(versionos_Ex)) {
            versionos = versionos_Ex;
        }
        StringBuffer sb = new StringBuffer(versionos);
        sb.append("|").append(vendorid).append("|").append(versionid)
                .append("|").append(sdkid);
        if (!StringUtil.isNullOrEmpty(outapp)) {
            sb.append("-");
            sb.append(outapp);
        }
        configMap.put(HICLOUD_X_USERAGENT, sb.toString());
    }

    /**
     * Fixed pattern: auth, conf and contact use HTTPS (true); file, msg, share, trans and the two
     * *_HTTPS_NEED flags are false.
     */
    private static void setAllHttps() {

        configMap.put(USER_HTTPS_AUTH, true);
        configMap.put(USER_HTTPS_HICLOUD_FILE, false);
        configMap.put(USER_HTTPS_HICLOUD_MSG, false);
        configMap.put(USER_HTTPS_HICLOUD_SHARE, false);
        configMap.put(USER_HTTPS_HICLOUD_TRANS, false);
        configMap.put(USER_HTTPS_HICLOUD_CONF, true);
        configMap.put(USER_HTTPS_HICLOUD_CONTACT, true);

        configMap.put(CAB_HTTPS_NEED, false);
        configMap.put(OSE_TATA_HTTPS_NEED, false);
    }

    /**
     * Removing the user-agent key makes the next get rebuild it, and removing the client-type key
     * makes get fall back to "414".
     */
    public static void remove(String key) {
        configMap.remove(key);
    }

    /**
     * Persists only the map passed in, not configMap, to the extended file, encrypting it with the
     * key from getKey(false), which is the same key variant loadConfigByType uses for that file.
     * Each step logs a warning and returns early on failure, so a missing key or a failed
     * encryption writes nothing. A failed write is logged, and "end save" is still logged.
     */
    public static void save(Map<String, String> map) {

        Logger.d(TAG, "BEGIN save");
        String xmlstr = ConfigUtil.map2Xml(map);
        // An empty or null XML result stops the save before any key is fetched or file is touched.
        if (StringUtil.isNullOrEmpty(xmlstr)) {
            Logger.w(TAG, "data is null or empty.");
            return;
        }

        byte[] key = null;
        try {

            key = ConfigUtil.getKey(false);
        } catch (Exception e) {
            Logger.w(TAG, "get encrypt key failed.");
            return;
        }

        byte[] encrydata = null;
        try {
            // Uses the platform default charset, which matches the new String(decrydata) used when
            // loading.
            encrydata = ConfigUtil.aes128encrypt(xmlstr.getBytes(), key);
        } catch (Exception e) {
            Logger.w(TAG, "encryptAES failed.", e);
            return;
        }
        try {
            ConfigUtil.write2File(encrydata, CONFIG_EX_XML_NAME);
        } catch (Exception e) {
            Logger.w(TAG, "write file failed.", e);
        }
        Logger.d(TAG, "end save");

    }

    /**
     * Scans the app's private file list once. The extended file takes precedence, and the base
     * file is read only when the extended one is absent; when neither exists, configMap keeps
     * init's defaults.
     */
    private static void load() {

        Logger.d(TAG, "BEGIN load");
        boolean hasMcsConfig = false;
        boolean hasMcsConfigEx = false;
        for (String s : McsRuntime.getContext().fileList()) {
            if (CONFIG_XML_NAME.equals(s)) {
                hasMcsConfig = true;
            } else if (CONFIG_EX_XML_NAME.equals(s)) {
                hasMcsConfigEx = true;
            }
        }
        if (hasMcsConfigEx) {
            Logger.d(TAG, "start load mcsconfigEx");
            loadConfigByType(false);
            Logger.d(TAG, "end load mcsconfigEx");
        } else if (hasMcsConfig) {
            Logger.d(TAG, "start load mcsconfig");
            loadConfigByType(true);
            Logger.d(TAG, "end load mcsconfig");
        }

        Logger.d(TAG, "end load");
    }

    /**
     * The flag selects both the source file (true for the base file, false for the extended one)
     * and the key variant, and it is passed on to writeXml2Map. A failure while reading the file,
     * getting the key or decrypting logs a warning and returns before configMap is touched, so the
     * defaults stay in effect.
     */
    private static void loadConfigByType(boolean needReWriteDb) {
        byte[] encryData = null;
        try {
            if (needReWriteDb) {
                encryData = ConfigUtil.readFromFile(CONFIG_XML_NAME);
            } else {
                encryData = ConfigUtil.readFromFile(CONFIG_EX_XML_NAME);
            }
        } catch (Exception e) {
            Logger.w(TAG, "get configfailed", e);
            return;
        }

        byte[] key = null;
        try {
            key = ConfigUtil.getKey(needReWriteDb);
        } catch (Exception e) {
            Logger.w(TAG, "get encrypt key failed.", e);
            return;
        }

        byte[] decrydata = null;
        try {
            decrydata = ConfigUtil.aes128decrypt(encryData, key);
        } catch (Exception e) {
            Logger.w(TAG, "encryptAES failed.", e);
            return;
        }
        try {
            ConfigUtil.writeXml2Map(configMap, new String(decrydata), needReWriteDb);
        } catch (Exception e) {
            Logger.w(TAG, "write to map failed.", e);
        }
    }

    /**
     * Returns a new map of the non-empty String values whose keys begin with "Info_", keeping the
     * prefix in each key. Entries with Integer or Boolean values are skipped even when their keys
     * match.
     */
    public static Map<String, String> getServInfo() {
        Map<String, String> servInfo = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : configMap.entrySet()) {
            if (entry.getKey().startsWith(INFO) && entry.getValue() != null
                    && entry.getValue() instanceof String
                    && !StringUtil.isNullOrEmpty((String) entry.getValue())) {
                servInfo.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return servInfo;
    }

    /**
     * Works like getServInfo but for the "Userext_" prefix, and the match is case-sensitive.
     */
    public static Map<String, String> getExtInfo() {
        Map<String, String> extInfo = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : configMap.entrySet()) {
            if (entry.getKey().startsWith(USER_EXT) && entry.getValue() != null
                    && entry.getValue() instanceof String
                    && !StringUtil.isNullOrEmpty((String) entry.getValue())) {
                extInfo.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return extInfo;
    }

    /**
     * Clears the fixed list of user keys first, then every "Userext_" entry that getExtInfo
     * reports. Because getExtInfo returns only non-empty String values, a "Userext_" key that maps
     * to an empty string or to a non-String value stays in configMap.
     */
    public static void cleanUserConfig() {
        final String[] userkeys = { USER_ACCOUNT, USER_PASS_SHA, USER_TOKEN,
                USER_ACCESS_TOKEN, USER_TOKEN_EXPIRE, USER_AUTHOR_KEY, USER_SYSID, USER_PINTYPE,
                USER_SECURE1, USER_SECURE2, USER_NDUID, USER_DEVICEID, USER_LOGIN_ID,
                USER_LOGIN_NAME, USER_LOGIN_TYPE, USER_LOGIN_PASS, USER_PASS_TYPE,
                USER_LOGIN_EXTINFO, USER_LOGIN_SOURCE, USER_TOKEN_OAUTH_ACCESS,
                USER_TOKEN_OAUTH_REFRESH, USER_OAUTH_APPID, USER_OAUTH_APPKEY,
                USER_TOKEN_REFRESH_TIME };
        for (final String element : userkeys) {
            remove(element);
        }

        // The keys are gathered into a separate map first, because removing entries from configMap
        // while iterating its own entry set would throw ConcurrentModificationException.
        Map<String, String> userExt = getExtInfo();
        for (Map.Entry<String, String> entry : userExt.entrySet()) {
            remove(entry.getKey());
        }

    }

}
