/*
 * Keeps one shared, static key/value configuration table for the whole process, plus the string
 * keys used to read and write it. init clears the table and loads defaults, and it sets every
 * per-service HTTPS flag to true through setAllHttps. set writes any key and has two side effects:
 * writing the all-HTTPS key with true re-enables the service flags, and writing the token key
 * rebuilds the Base64 authorization value. get returns stored values as strings through
 * String.valueOf, while getObject returns the raw object. The table is a plain HashMap, and no
 * method here synchronizes access to it.
 */
package com.huawei.nd.basic.bean;

import com.huawei.mcs.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so all callers read and write the same configMap.
 */
public final class McsConfig {
	public final static String LOGINID="loginid";
	public final static String USER_NAME="user";
	/**
	 * Writing this key through set also recomputes USER_AUTHOR_KEY from the current USER_NAME and
	 * this token.
	 */
	public final static String USER_TOKEN="user_token";
	public final static String USER_SYSID="user_sysid";
	/**
	 * Filled only as a side effect of setting USER_TOKEN. It holds null if USER_NAME or USER_TOKEN
	 * was missing at that moment.
	 */
	public final static String USER_AUTHOR_KEY="user_author_key";
	public final static String NDUID="nduid";
	
	/**
	 * Passing Boolean true for this key to set forces the seven USER_HTTPS_HICLOUD_* and
	 * USER_HTTPS_AUTH flags to true. Passing false leaves them as they were.
	 */
	public final static String USER_HTTPS_ALL = "use_https_all";
	public final static String USER_HTTPS_AUTH = "use_https_auth";
	public final static String USER_HTTPS_HICLOUD_MSG="use_https_hicloud_msg";
	public final static String USER_HTTPS_HICLOUD_SHARE="use_https_hicloud_share";
	public final static String USER_HTTPS_HICLOUD_FILE="use_https_hicloud_file";
	public final static String USER_HTTPS_HICLOUD_TRANS="use_https_hicloud_trans";
	public final static String USER_HTTPS_HICLOUD_CONF="use_https_hicloud_conf";
	public final static String USER_HTTPS_HICLOUD_CONTACT="use_https_hicloud_contact";

	public final static String USER_PASS_SHA = "user_pass_sha";
    public final static String USER_PINTYPE = "user_pintype";
    
    public final static String USER_ACCOUNT = "user_account";
	
	public final static String USER_SECURE1 = "user_secure1";
	public final static String USER_SECURE2 = "user_secure2";
	
	public final static String ADDR_AP = "addr_ap";
	public final static String ADDR_VOIP = "addr_voipstun";
	public final static String ADDR_TEP = "addr_tep";
	public final static String ADDR_XMPP = "addr_xmpp";
	public final static String ADDR_XMPPADAPTOR = "addr_xmppadaptor";
	public final static String ADDR_LIVEUPDATE = "addr_liveupdate";
	public final static String ADDR_IMS = "addr_ims";
	public final static String ADDR_INNERIMS = "addr_innerims";
	public final static String ADDR_PORTAL = "addr_portal";
	public final static String ADDR_RIF_HTTPS = "addr_rif_https";
	public final static String ADDR_RIF = "addr_rif";
	public final static String ADDR_CAB_HTTPS = "addr_cab_https";
	public final static String ADDR_CAB_HTTP = "addr_cab_http";
	public final static String ADDR_BOSH = "addr_bosh";
	public final static String ADDR_CABSYNCML = "addr_cabsyncml";
	public final static String ADDR_CABGROUP = "addr_cabgroup";
	public final static String ADDR_SVNLIST = "addr_svnlist";
	public final static String ADDR_SNSCONNECTOR = "addr_snsconnector";
	public final static String ADDR_AAS_HTTPS = "addr_aas_https";
	public final static String ADDR_AAS = "addr_aas";
	public final static String ADDR_CHATSIPURI = "addr_chatsipuri";
	
	public final static String CONF_EMAIL_MAXSIZE = "conf_email_maxsize";
	public final static String CONF_MMS_MAXSIZE = "conf_mms_maxsize";
	
	public final static String CONF_SMS_MAXSIZE = "conf_sms_maxsize";
	public final static String CONF_SMS_SCHEDULE = "conf_sms_schedule";
	
	public final static String CONF_POPUP = "conf_popup";
	public final static String CONF_PUBKEY = "conf_pubkey";
	
	public final static String CONF_IMSDOMAIN = "conf_imsdomain";
	public final static String CONF_IMSUSER = "conf_imsuser";
	public final static String CONF_IMSPWD = "conf_imspwd";
	public final static String CONF_SVNUSER = "conf_svnuser";
	public final static String CONF_SVNPWD = "conf_svnpwd";
	public final static String CONF_RVCENABLED = "conf_rvcenabled";
	public static final String CONF_CTDACCESSCODE = "conf_ctdaccesscode";
	public final static String CONF_ENDDATE = "conf_enddate";
	public final static String CONF_ORDERSTAT = "conf_orderstat";
	public final static String CONF_HBTIME = "conf_hbtime";

	
	/**
	 * Values are stored as Objects (Integer, Boolean, String), so get must turn them into strings
	 * and getObject returns them uncast.
	 */
	private static Map<String, Object> configMap = new HashMap<String, Object>();
	
	/**
	 * Unlike the other keys this field is not final, so reassigning it changes the map key that
	 * init and later lookups use.
	 */
	public static String HICLOUD_SMSBACKUPBATCHCOUNT = "hiCloud_SMSBackupBatchCount";//短信备份每页数量
	
	public final static String HICLOUD_USERROOT_ID = "hiCloud_userroot_id";
	
	public final static String HICLOUD_FLASHUPLOAD = "hiCloud_flashupload";
	public final static String HICLOUD_PROGRESSINTERVAL = "hiCloud_ProgressInterval";
	/**
	 * Each _DEF constant is what init stores for its key. Ints are boxed to Integer, so
	 * get(HICLOUD_PROGRESSINTERVAL) returns "1000" after init.
	 */
	public static final int HICLOUD_PROGRESSINTERVAL_DEF = 1000;
	public final static String HICLOUD_GZIP_DOWNLOAD = "hiCloud_GZip_Download";
	public final static String HICLOUD_GZIP_UPLOAD = "hiCloud_GZip_Upload";
	public final static String HICLOUD_FILEOPRLISTDIRSYNCTYPE = "hiCloud_FileOprListDirSyncType";
	public static final int HICLOUD_FILEOPRLISTDIRSYNCTYPE_ROOT = 1;
	public static final int HICLOUD_FILEOPRLISTDIRSYNCTYPE_DEF = 0;
	public final static String HICLOUD_FILEOPRLISTDIRRATE = "hiCloud_FileOprListDirRate";
	public static final int HICLOUD_FILEOPRLISTDIRRATE_DEF = 200;
	public final static String HICLOUD_UPLOAD_EXPIRETIME = "hiCloud_Upload_ExpireTime";
	public static final int HICLOUD_UPLOAD_EXPIRETIME_DEF = 7;
	public static final String HICLOUD_SYNCACHEOPRETION = "hiCloud_SyncCacheOperation";
	public static final int HICLOUD_SYNCACHEOPRETION_LOC = 0;
	public static final int HICLOUD_SYNCACHEOPRETION_DEF = 1;
	public static final int HICLOUD_SYNCACHEOPRETION_SYNC = 2;
	
	public static final String HICLOUD_SYNCCACHETIMEOUT = "hiCloud_SyncCacheTimeout";
	public static final int HICLOUD_SYNCCACHETIMEOUT_DEF = 60;
	
	
	/**
	 * Computed once when the class loads, by appending "/" to ServerUrls.BASE_URL. init stores it
	 * under ADDR_AAS_HTTPS.
	 */
	public final static String ADDR_AAS_HTTPS_DEF = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/";
	public static final String AUTH_TOKEN_TIMEOUT = "Auth_Token_Timeout";
	public static final int AUTH_TOKEN_TIMEOUT_DEF = 600;
	/**
	 * setDynamicConfig puts this prefix before each caller's name, so a name "abc" is stored under
	 * "userext_abc". No fixed key in this class starts with it.
	 */
	public static final String INFO = "userext_";
	
	/**
	 * clear runs first, so anything written earlier by set or setDynamicConfig is gone afterwards,
	 * including the token and USER_AUTHOR_KEY. Only the defaults below remain.
	 */
	public static void init() {
		configMap.clear();
		configMap.put(HICLOUD_SMSBACKUPBATCHCOUNT, 50);
		configMap.put(ADDR_AAS_HTTPS, ADDR_AAS_HTTPS_DEF);
		configMap.put(AUTH_TOKEN_TIMEOUT, AUTH_TOKEN_TIMEOUT_DEF);
		McsConfig.setAllHttps();
		configMap.put(HICLOUD_FLASHUPLOAD,true);
		configMap.put(HICLOUD_PROGRESSINTERVAL,HICLOUD_PROGRESSINTERVAL_DEF);
		configMap.put(HICLOUD_GZIP_DOWNLOAD,false);
		configMap.put(HICLOUD_GZIP_UPLOAD,true);
		configMap.put(HICLOUD_FILEOPRLISTDIRSYNCTYPE,HICLOUD_FILEOPRLISTDIRSYNCTYPE_DEF);
		configMap.put(HICLOUD_FILEOPRLISTDIRRATE,HICLOUD_FILEOPRLISTDIRRATE_DEF);
		configMap.put(HICLOUD_UPLOAD_EXPIRETIME,HICLOUD_UPLOAD_EXPIRETIME_DEF);
		configMap.put(HICLOUD_SYNCACHEOPRETION,HICLOUD_SYNCACHEOPRETION_DEF);
		configMap.put(HICLOUD_SYNCCACHETIMEOUT,HICLOUD_SYNCCACHETIMEOUT_DEF);
	}
	
	/**
	 * Returns null both for an absent key and for a key mapped to null. Otherwise it returns the
	 * String.valueOf form, e.g. Boolean true gives "true" and Integer 600 gives "600".
	 */
	public static String get(String itemName) {
		return configMap.containsKey(itemName) && configMap.get(itemName) != null ? String.valueOf(configMap.get(itemName)) : null;
	}
	
	/**
	 * Returns the stored object as it is, or null when the key is absent.
	 */
	public static Object getObject(String itemName) {
		return configMap.containsKey(itemName) ? configMap.get(itemName) : null;
	}
	
	public static void set(String itemName, Object val) {
		// Only Boolean true triggers the cascade. The cast unboxes val, so a null val throws
		// NullPointerException and a non-Boolean throws ClassCastException before anything is
		// stored.
		if (USER_HTTPS_ALL.equals(itemName) && (Boolean) val) {
			McsConfig.setAllHttps();
		}
		// Stored after the cascade, so USER_HTTPS_ALL itself always ends up holding the given
		// value.
		configMap.put(itemName, val);
		
		// Runs after the put so that getBase64Token reads the new token. USER_NAME must already be
		// set, because later changing USER_NAME alone does not refresh USER_AUTHOR_KEY.
		if (USER_TOKEN.equals(itemName)) {
			configMap.put(USER_AUTHOR_KEY, McsConfig.getBase64Token());
		}
		
	}
	
	/**
	 * Skips set's side effects. Read a value back with get(INFO + configName).
	 */
	public static void setDynamicConfig(String configName, Object val) {
		configMap.put(INFO+configName, val);
	}
	
	/**
	 * Sets the seven service flags but not USER_HTTPS_ALL itself.
	 */
	private static void setAllHttps() {
		configMap.put(USER_HTTPS_AUTH, true);
		configMap.put(USER_HTTPS_HICLOUD_FILE, true);
		configMap.put(USER_HTTPS_HICLOUD_MSG, true);
		configMap.put(USER_HTTPS_HICLOUD_SHARE, true);
		configMap.put(USER_HTTPS_HICLOUD_TRANS, true);
		configMap.put(USER_HTTPS_HICLOUD_CONF, true);
		configMap.put(USER_HTTPS_HICLOUD_CONTACT, true);
	}
	
	/**
	 * Joins the name and token as "name:token" and Base64-encodes the UTF-8 bytes. For example,
	 * name "a" and token "b" give "a:b", which encodes to "YTpi". Returns null if either value is
	 * missing.
	 */
	public static String getBase64Token() {
		String base64Name = null;
		String userToken = McsConfig.get(McsConfig.USER_TOKEN);
		String userName = McsConfig.get(McsConfig.USER_NAME);
		if (userToken != null && userName != null) {
			String src = userName + ":" + userToken;
			try {
				// 2: encode without line wrapping
				base64Name = Base64.encodeToString(src.getBytes("UTF-8"), 2);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Java requires every platform to support UTF-8, so this fallback to the default
				// charset should not be reached in practice.
				base64Name = Base64.encodeToString(src.getBytes(), 2);
			}
		}
		return base64Name;
	}
}
