/*
 * Holds shared push-registration constants: the preference key names that AOEHelperUtils reads and
 * writes, JSON-RPC post parameters and a device-id length limit. SETTING_NAME, AOIDATA and
 * AOI_APPID are not final, so other code can reassign them at runtime.
 */
package com.chinamobile.icloud.im.aoe.util;

import com.chinamobile.icloud.im.sync.contacts.SyncHttpClient;

public class AOEConfig {
	public static final boolean DEBUG=false;
	
	public static final String CC_ID = "";
	public static String SETTING_NAME = "iContactInfo";
	public static String AOIDATA = "";
	
	public static final String POST_METHOD="device/reg";
	
	public static final String AOI_TOKEN = "aoi_token";
	public static final String DEVICE_ID = "device_id";
	public static final String SYNC_TOKEN = "token_setting";
	public static final String CONTACT_USERID = "contact_user_id";
	public static final String BIND_Number="bind_number";
	public static final String BIND_TIME = "bind_time";
	public static final String SYNC_SN = "sync_sn";
	public static final String QUERY_REG_STATUS = "query_reg_status";
	public static final String QUERY_BIND_STATUS = "query_bind_status";
	public static final String STATUS_SUS = "status_success";
	public static final String BIND_CCID = "";
	
	public static final String AUTOSYNC ="auto_sync";
	
	public static final String MCONTACT_SESSION = "mcontact_session";
	
	
	
	public static final String POST_CLIENT_ID = "4";
	public static final String POST_JSONRPC = "2.0";
	
	public static String AOI_APPID="";
	/**
	 * getAndSaveDevice_id rejects a backed-up id longer than this and makes a new one; a UUID
	 * string is 36 characters, so it fits.
	 */
	public static final int UUID_MAX_LENGTH = 40;
	/**
	 * Resolved on every call, so it follows whatever SyncHttpClient returns at that moment.
	 */
	public static String getPostUrl(){
		return SyncHttpClient.getMcloudUrl();
	}
}
