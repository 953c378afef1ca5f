/*
 * Persists push-connection state in two stores: Android system settings hold the server address
 * and port, SIM and device identifiers, DNS address, SMS number, SMS counters, the receive-SMS
 * flag, the highest-version record and per-appId processor class names, while the private
 * "pushsetting" SharedPreferences file holds the time token, heartbeat interval, need-process
 * status and a server password entry. Every method except needReconn is static synchronized on the
 * class, so calls from threads of one process run one at a time. Update methods write each field
 * with its own put call, so the fields of one record are not stored atomically together. The
 * delete methods clear overlapping groups of keys, and needReconn turns the stored need-process
 * status into a boolean.
 */
package com.synolor.middle.aoi.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.synolor.client.sdk.push.db.Versions;
import com.synolor.middle.aoi.util.SIMUtil;

public class PushSettingSP {

	/**
	 * Name of the private SharedPreferences file used by every method here that reads or writes
	 * SharedPreferences; the remaining keys live in Settings.System.
	 */
	public static final String PUSH_SETTING_SP_NAME = "pushsetting";
	private static final String IMEI_KEY = "imei";
	private static final String IMSI_KEY = "imsi";
	private static final String PROCESSOR_KEY = "processorName";

	private static final String LID_KEY = "lid";
	private static final String PORT_KEY = "ipPushPort";
	private static final String IP_ADDRESS_KEY = "ipPushIp";

	/**
	 * Stored as an int in SharedPreferences; readHeartBeateTime returns 300000 when nothing has
	 * been written.
	 */
	private static final String HEARTBEAT_INTERNAL = "heartBeatTimeInternal";
	private static final String SYSTIME_TOKEN = "SystemTimeToken";

	private static final String DNSIP_KEY = "dnsIp";
	private static final String DNSPORT_KEY = "dnsPort";
	private static final String SMSNUMBER_KEY = "smsNumber";

	/**
	 * Both SMS counters are stored as ints in Settings.System and read back as 0 when absent.
	 */
	private static final String SEND_SMS_TOTAL_KEY = "sendSmsTotal";
	private static final String SEND_SMS_TIMES_KEY = "sendSmsTimes";

	// AOI升级包相关设置
	private static final String HIGHTEST_VERSIONS_APPID_KEY = "hightestVersionsAppid";
	private static final String HIGHTEST_VERSIONS_KEY = "hightestVersions";
	private static final String HIGHTEST_PACKAGE_KEY = "hightestPackage";

	private static final String NEED_PROCESS_STATUS = "needProcessStatus";
	
	/**
	 * 标记是否收到短信
	 */
	private static final String RECEIVE_SMS_FLAG="receiveSmsFlag";

	/**
	 * Reads IP, port and IMSI from system settings; IP and port come back null if never written or
	 * after one of the delete methods.
	 */
	public synchronized static LongIpPushSetting readLongIpPushSetting(
			Context context) {
		String ip = Settings.System.getString(context.getContentResolver(),
				IP_ADDRESS_KEY);
		String port = Settings.System.getString(context.getContentResolver(),
				PORT_KEY);
		String iMsi = Settings.System.getString(context.getContentResolver(),
				IMSI_KEY);
		// A null or empty stored IMSI falls back to the live SIM value, which is not written back;
		// it is only stored once the caller passes the result to updateLongIpPushSetting.
		if (iMsi == null || "".equals(iMsi))
			iMsi = SIMUtil.getIMSI(context);
		LongIpPushSetting lips = new LongIpPushSetting(ip, port, iMsi);
		return lips;
	}

	/**
	 * Same as readLongIpPushSetting but carries the stored IMEI, with no fallback, so the IMEI is
	 * null when unset.
	 */
	public synchronized static NOSIMLongIpPushSetting readNOSIMLongIpPushSetting(
			Context context) {

		String ip = Settings.System.getString(context.getContentResolver(),
				IP_ADDRESS_KEY);
		String port = Settings.System.getString(context.getContentResolver(),
				PORT_KEY);
		String iMEI = Settings.System.getString(context.getContentResolver(),
				IMEI_KEY);

		NOSIMLongIpPushSetting lips = new NOSIMLongIpPushSetting(ip, port, iMEI);

		return lips;

	}

	/**
	 * Returns null when no token has been stored yet.
	 */
	public synchronized static String readSysTimeToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				PUSH_SETTING_SP_NAME, Context.MODE_PRIVATE);
		String dt = sp.getString(SYSTIME_TOKEN, null);
		return dt;
	}

	/**
	 * Writes the three keys that readLongIpPushSetting reads; they share IP and port with the
	 * no-SIM variant, so either update overwrites the other's address.
	 */
	public synchronized static void updateLongIpPushSetting(
			LongIpPushSetting lips, Context context) {
		Settings.System.putString(context.getContentResolver(),
				IP_ADDRESS_KEY, lips.getIpPushIPAddress());
		Settings.System.putString(context.getContentResolver(), PORT_KEY,
				lips.getIpPushPort());
		Settings.System.putString(context.getContentResolver(), IMSI_KEY,
				lips.getIMSI());
	}

	public synchronized static void updateNOSIMLongIpPushSetting(
			NOSIMLongIpPushSetting lips, Context context) {
		Settings.System.putString(context.getContentResolver(),
				IP_ADDRESS_KEY, lips.getIpPushIPAddress());
		Settings.System.putString(context.getContentResolver(), PORT_KEY,
				lips.getIpPushPort());
		Settings.System.putString(context.getContentResolver(), IMEI_KEY,
				lips.getIMEI());
	}

	/**
	 * commit writes synchronously; its success result is ignored.
	 */
	public synchronized static void updateSysTimeToken(String deviceToken,
			Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				PUSH_SETTING_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SYSTIME_TOKEN, deviceToken);
		editor.commit();
	}

	/**
	 * The appId itself is the settings key, so an appId equal to a fixed key name such as "lid" or
	 * "dnsIp" would read or overwrite that value.
	 */
	public synchronized static String readProcessorClassName(String appId,
			Context context) {
		return Settings.System.getString(context.getContentResolver(), appId);
	}

	public synchronized static void updateProcessorClassName(String appId,
			String processorClassName, Context context) {
		Settings.System.putString(context.getContentResolver(), appId,
				processorClassName);
	}

	public synchronized static void updateHeartBeateTime(int heartBeat,
			Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				PUSH_SETTING_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(HEARTBEAT_INTERNAL, heartBeat);
		editor.commit();
	}

	/**
	 * When no interval has been stored, 300000 is returned.
	 */
	public synchronized static int readHeartBeateTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				PUSH_SETTING_SP_NAME, Context.MODE_PRIVATE);
		int hb = sp.getInt(HEARTBEAT_INTERNAL, 300000);
		return hb;
	}
	
	
	/**
	 * Clears address, port, IMSI, IMEI, DNS, SMS number and "SSLPORT", removes "AOI_SERVER_PASS"
	 * from preferences and resets the send-SMS total to 0; LID, send times, heartbeat, token,
	 * receive flag and version info are kept.
	 */
	public  synchronized static void delete(Context context){
		Settings.System.putString(context.getContentResolver(),
				IP_ADDRESS_KEY, null);
		Settings.System.putString(context.getContentResolver(), PORT_KEY,
				null);		
		Settings.System.putString(context.getContentResolver(), IMSI_KEY,
				null);
		Settings.System.putString(context.getContentResolver(), IMEI_KEY,
				null);
		Settings.System.putString(context.getContentResolver(), DNSIP_KEY,
				null);
	
		
		Settings.System.putString(context.getContentResolver(), DNSPORT_KEY,
				null);
		Settings.System.putString(context.getContentResolver(), SMSNUMBER_KEY,
				null);
		Settings.System.putString(context.getContentResolver(), "SSLPORT",
				null);
		context.getSharedPreferences(PUSH_SETTING_SP_NAME, Context.MODE_PRIVATE).edit().remove("AOI_SERVER_PASS").commit();
		
		Settings.System.putInt(context.getContentResolver(), SEND_SMS_TOTAL_KEY,
				0);
	}
	
	
	  /**
	   * Narrower than delete: IMEI, DNS address and port and the SMS number survive, but the
	   * send-SMS total is still reset to 0.
	   */
	  public  synchronized static void deleteAOI(Context context){
			Settings.System.putString(context.getContentResolver(),
					IP_ADDRESS_KEY, null);
			Settings.System.putString(context.getContentResolver(), PORT_KEY,
					null);		
			Settings.System.putString(context.getContentResolver(), IMSI_KEY,
					null);
			
			Settings.System.putString(context.getContentResolver(), "SSLPORT",
					null);
			context.getSharedPreferences(PUSH_SETTING_SP_NAME, Context.MODE_PRIVATE).edit().remove("AOI_SERVER_PASS").commit();
			
			Settings.System.putInt(context.getContentResolver(), SEND_SMS_TOTAL_KEY,
					0);
		}
	  
		/**
		 * Clears the same keys as delete but leaves the send-SMS total at its current value.
		 */
		public synchronized static void deleteExceptSMSTotal(Context context) {

			Settings.System.putString(context.getContentResolver(), IP_ADDRESS_KEY, null);
			Settings.System.putString(context.getContentResolver(), PORT_KEY, null);
			Settings.System.putString(context.getContentResolver(), IMSI_KEY, null);
			Settings.System.putString(context.getContentResolver(), IMEI_KEY, null);
			Settings.System.putString(context.getContentResolver(), DNSIP_KEY, null);
			Settings.System.putString(context.getContentResolver(), DNSPORT_KEY, null);
			Settings.System.putString(context.getContentResolver(), SMSNUMBER_KEY, null);
			Settings.System.putString(context.getContentResolver(), "SSLPORT", null);
			context.getSharedPreferences(PUSH_SETTING_SP_NAME, Context.MODE_PRIVATE).edit().remove("AOI_SERVER_PASS").commit();
		}

	/**
	 * Returns null when never set; needReconn treats only "1" as a request.
	 */
	public synchronized static String readNeedProcessStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				PUSH_SETTING_SP_NAME, Context.MODE_PRIVATE);
		String processor = sp.getString(NEED_PROCESS_STATUS, null);
		return processor;
	}

	public synchronized static void updateNeedProcessStatus(String status,
			Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				PUSH_SETTING_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(NEED_PROCESS_STATUS, status);
		editor.commit();
	}

	/**
	 * Reads the same IMEI key that readNOSIMLongIpPushSetting uses and updateNocardIMEI writes.
	 */
	public synchronized static String readNOCARDIMEI(Context context) {
		return Settings.System.getString(context.getContentResolver(), IMEI_KEY);
	}
	
	
	/**
	 * Stored as a plain string in system settings; readReceiveSmsFlag returns null when it was
	 * never written, and none of the delete methods clears it.
	 */
	public synchronized static void updateReceiveSmsFlag(String sms_flag, Context context) {
		Settings.System.putString(context.getContentResolver(), RECEIVE_SMS_FLAG,sms_flag);
	}
	public synchronized static String readReceiveSmsFlag(Context context) {
		return Settings.System.getString(context.getContentResolver(), RECEIVE_SMS_FLAG);
	}
	public synchronized static void updateNocardIMEI(String iMEI,
			Context context) {
		Settings.System.putString(context.getContentResolver(), IMEI_KEY, iMEI);
	}

	/**
	 * Returns null when never set; none of the delete methods clears the LID.
	 */
	public synchronized static String readLID(Context context) {
		return Settings.System.getString(context.getContentResolver(), LID_KEY);
	}

	public synchronized static void updateLID(String lid, Context context) {
		Settings.System.putString(context.getContentResolver(), LID_KEY, lid);
	}

	public synchronized static void updateDnsIp(String dnsIp, Context context) {
		Settings.System.putString(context.getContentResolver(), DNSIP_KEY, dnsIp);
	}
	/**
	 * Reads the DNS address written by updateDnsIp; delete and deleteExceptSMSTotal clear it,
	 * deleteAOI does not.
	 */
	public synchronized static String readLDnsIp(Context context) {
		return Settings.System.getString(context.getContentResolver(), DNSIP_KEY);
	}
	public synchronized static void updateDnsPort(String dnsPort, Context context) {
		Settings.System.putString(context.getContentResolver(), DNSPORT_KEY, dnsPort);
	}
	
	public synchronized static String readDnsPort(Context context){
		return Settings.System.getString(context.getContentResolver(), DNSPORT_KEY);
	}
	
	
	
	public synchronized static void updateSmsNumber(String smsNumber, Context context) {
		Settings.System.putString(context.getContentResolver(), SMSNUMBER_KEY, smsNumber);
	}
	/**
	 * Returns null when unset or after delete or deleteExceptSMSTotal.
	 */
	public synchronized static String readSmsNumber(Context context){
		return Settings.System.getString(context.getContentResolver(), SMSNUMBER_KEY);
	}

	public synchronized static void updateSendSmsTimes(int sendsmsTimes, Context context) {
		Settings.System.putInt(context.getContentResolver(), SEND_SMS_TIMES_KEY, sendsmsTimes);
	}
	
	/**
	 * Defaults to 0 when absent; no delete method resets this counter.
	 */
	public synchronized static int readSendSmsTimes(Context context){
		return Settings.System.getInt(context.getContentResolver(), SEND_SMS_TIMES_KEY, 0);
	}

	public synchronized static void updateSendSmsTotal(int sendsmsTimes, Context context) {
		Settings.System.putInt(context.getContentResolver(), SEND_SMS_TOTAL_KEY, sendsmsTimes);
	}

	/**
	 * Defaults to 0 when absent; delete and deleteAOI reset it to 0.
	 */
	public synchronized static int readSendSmsTotal(Context context){
		return Settings.System.getInt(context.getContentResolver(), SEND_SMS_TOTAL_KEY, 0);
	}
	
	
	
	
	/**
	 * Stores app id, version and package name under three separate keys, so a concurrent reader in
	 * another process may see a mix of old and new fields.
	 */
	public static synchronized void updateHightestVersionInfo(Versions ver,Context context) {
		Settings.System.putString(context.getContentResolver(),HIGHTEST_VERSIONS_APPID_KEY, ver.getAppid());
		Settings.System.putString(context.getContentResolver(),HIGHTEST_VERSIONS_KEY, ver.getVersion());
		Settings.System.putString(context.getContentResolver(),HIGHTEST_PACKAGE_KEY, ver.getPackagename());
     }
	 /**
	  * Builds a new Versions each call; any field never written stays null.
	  */
	 public static synchronized Versions readHightestVersionInfo(Context context) {
     	Versions ver=new Versions();
     	ver.setAppid(Settings.System.getString(context.getContentResolver(), HIGHTEST_VERSIONS_APPID_KEY));
     	ver.setVersion(Settings.System.getString(context.getContentResolver(), HIGHTEST_VERSIONS_KEY));
     	ver.setPackagename(Settings.System.getString(context.getContentResolver(), HIGHTEST_PACKAGE_KEY));	
     	return ver;
     }
	 
	 /**
	  * Returns true only when the stored status is exactly "1"; null or any other string gives
	  * false.
	  */
	 public static boolean needReconn(Context ctx) {
			String need = PushSettingSP.readNeedProcessStatus(ctx);
			if ("1".equals(need)) {
				return true;
			} else {
				return false;
			}
		}
}
