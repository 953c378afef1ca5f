/*
 * Static accessors over one SharedPreferences file, "dialtacts", that holds dialer, tab, sync,
 * mail, upgrade, query and floating-layout state. getPrefs fetches the file through
 * SharedPrefsUtils on every call. Each getter reads a single key and falls back to a fixed
 * default, and each setter builds a one-key edit and passes it to SharedPrefsUtils.commitEditor.
 * The class keeps no fields, so all shared state lives in the file. A few keys depend on each
 * other: the three trustee getters fall back to the control flag, and isNewDay reads the timestamp
 * written by setOpenInNewDays.
 */
package com.chinamobile.contacts.im.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.contacts.im.utils.SharedPrefsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拨号应用Pref管理类.
 */
public class DialerPrefs
{
	/**
	 * Every accessor below goes through this method, so every key lives in the same "dialtacts"
	 * file. clearPrefs passes the same name to removeSharedPrefsCache, so the two literals must
	 * stay identical.
	 */
	public static SharedPreferences getPrefs(Context paramContext)
	{
		return SharedPrefsUtils.getSharedPrefs(paramContext, "dialtacts");
	}

	/**
	 * No key is edited or removed here. The only call asks SharedPrefsUtils to drop its cached
	 * entry for "dialtacts", so stored values survive this call.
	 */
	public static void clearPrefs()
	{
		SharedPrefsUtils.removeSharedPrefsCache("dialtacts");
	}

	/**
	 * Unlike the other getters, the fallback comes from the caller. On a fresh install, passing 2
	 * returns 2, because "last_manually_selected_tab" has never been written.
	 */
	public static int getLastManuallySelectedTab(Context paramContext, int paramInt)
	{
		return getPrefs(paramContext).getInt("last_manually_selected_tab", paramInt);
	}

	/**
	 * Each setter opens its own edit, so two setters called back to back are two separate commits,
	 * not one batch.
	 */
	public static void setLastManuallySelectedTab(Context context, int value)
	{
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("last_manually_selected_tab", value));
	}
	
	public static String getWidgetPreference(Context paramContext)
	{
		// Returns null until setWidgetPreference has stored a value, so callers must be ready for
		// null.
		return getPrefs(paramContext).getString("widgetPreference5", null);
	}

	public static void setWidgetPreference(Context paramContext, String paramString)
	{
		SharedPrefsUtils.commitEditor(getPrefs(paramContext).edit().putString("widgetPreference5", paramString));
	}
	public static long getLastSyncCardTime(Context paramContext)
	{
		// 0 marks "never written" here, but it looks the same as an explicit 0 stored through
		// setLastSyncCardTime.
		return getPrefs(paramContext).getLong("lastSyncCardTime2", 0L);
	}

	public static void setLastSyncCardTime(Context paramContext, long paramLong)
	{
		SharedPrefsUtils.commitEditor(getPrefs(paramContext).edit().putLong("lastSyncCardTime2", paramLong));
	}

	public static long getLastRunDataTime(Context paramContext)
	{
		return getPrefs(paramContext).getLong("lastRunDataTime", 0L);
	}

	public static void setLastRunDataTime(Context paramContext, long paramLong)
	{
		SharedPrefsUtils.commitEditor(getPrefs(paramContext).edit().putLong("lastRunDataTime", paramLong));
	}

	
	public static String getShareInfo(Context paramContext)
	{
		// Null is the fallback, as with the widget preference, not an empty string.
		return getPrefs(paramContext).getString("shareinfo", null);
	}

	public static void setShareInfo(Context paramContext, String shareinfo)
	{
		SharedPrefsUtils.commitEditor(getPrefs(paramContext).edit().putString("shareinfo", shareinfo));
	}
	
	public static long getShareTime(Context paramContext)
	{
		return getPrefs(paramContext).getLong("sharetime1", 0L);
	}

	public static void setShareTime(Context paramContext, long sharetime)
	{
		SharedPrefsUtils.commitEditor(getPrefs(paramContext).edit().putLong("sharetime1", sharetime));
	}
	
	/**
	 * Defaults to true, so the flag reads true until setAgreementFlag(false) has been committed.
	 */
	public static boolean getAgreementFlag(Context context)
	{
		return getPrefs(context).getBoolean("agreementFlag", true);
	}
	
	public static void setAgreementFlag(Context paramContext, boolean agreementFlag)
	{
		 SharedPrefsUtils.commitEditor(getPrefs(paramContext).edit().putBoolean("agreementFlag", agreementFlag));
	}
	
	 /**
	  * Compares calendar days, not a 24-hour gap. Both the stored millisecond value and the
	  * current time are formatted as yyyyMMdd in the default time zone, and the method returns
	  * true when the strings differ. Example: a value stored at 23:59 and a check at 00:01 the
	  * next day gives two different strings, so it returns true after two minutes. With nothing
	  * stored, 0 formats to the epoch day, so the first call always returns true.
	  */
	 public static boolean isNewDay(Context context)
	    {
	        SharedPreferences prefs = getPrefs(context);
	        long lastOpenDate = prefs.getLong("openInNewDays", 0);
	        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
	        String now = format.format(new Date());
	        String last = format.format(new Date(lastOpenDate));
	        
	        return !now.equals(last);
	    }
	 
	 /**
	  * isNewDay reads this value as epoch milliseconds through new Date(long). Storing the current
	  * time therefore makes isNewDay return false for the rest of that local day.
	  */
	 public static void setOpenInNewDays(Context context, long time)
	    {
	        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("openInNewDays", time));
	    }
	 
	 /**
	  * Defaults to false. It is also the fallback for getTrusteeSystemContact,
	  * getTrusteeSystemDialer and getTrusteeSystemMessage, so changing this default changes theirs
	  * too.
	  */
	 public static boolean getControlSystemContact(Context context)
	    {
	        return getPrefs(context).getBoolean("control_system_contact", false);
	    }
	    
	    public static void setControlSystemContact(Context context, Boolean control)
	    {
	        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("control_system_contact", control));
	    }
	    
	    public static boolean getCopySimContact(Context context)
	    {
	        return getPrefs(context).getBoolean("copy_sim_contact", false);
	    }
	    
	    public static void setCopySimContact(Context context, Boolean control)
	    {
	        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("copy_sim_contact", control));
	    }
	    
	    public static boolean getHaveSimContactCopy(Context context)
	    {
	        return getPrefs(context).getBoolean("have_sim_contact_copy", false);
	    }
	    
	    public static void setHaveSimContactCopy(Context context, Boolean control)
	    {
	        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("have_sim_contact_copy", control));
	    }
	    
	    /**
	     * The fallback chain works like this. If "trustee_system_contact" was never written, the
	     * current value of "control_system_contact" is returned; if that is also unset, the result
	     * is false. Once the trustee key is set, the control flag no longer affects it.
	     */
	    public static boolean getTrusteeSystemContact(Context context)
	    {
	        return getPrefs(context).getBoolean("trustee_system_contact", getControlSystemContact(context));
	    }
	    
	    public static void setTrusteeSystemContact(Context context, Boolean control)
	    {
	        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("trustee_system_contact", control));
	    }
	    
	    public static boolean getTrusteeSystemDialer(Context context)
	    {
	        // Same fallback as getTrusteeSystemContact, but read from its own key, so the three
	        // trustee flags can diverge once any of them is set.
	        return getPrefs(context).getBoolean("trustee_system_dialer", getControlSystemContact(context));
	    }
	    
	    public static void setTrusteeSystemDialer(Context context, Boolean control)
	    {
	        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("trustee_system_dialer", control));
	    }
	    
	    public static boolean getTrusteeSystemMessage(Context context)
	    {
	        return getPrefs(context).getBoolean("trustee_system_message", getControlSystemContact(context));
	    }
	    
	    public static void setTrusteeSystemMessage(Context context, Boolean control)
	    {
	        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("trustee_system_message", control));
	    }
	    
	    public static int getMailUnreadCount(Context context) {
	        // The unread count defaults to 0; setMailUnreadCount stores any int given, negative
	        // values included.
	        return getPrefs(context).getInt("139MailUnreadCount", 0);
	    }
	    
	    public static void setMailUnreadCount(Context context, int count) {
	        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("139MailUnreadCount", count));
	    }
	    
	    public static String getMailToken(Context context){
	        // The token defaults to an empty string rather than null, so callers can test its
	        // length without a null check.
	        return getPrefs(context).getString("139mailtoken", "");
	    }
	    
	    public static void setMailToken(Context context, String token){
	        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("139mailtoken", token));
	    }
	    
	    public static long getLastUnreadTime(Context paramContext)
	      {
	        // Returns 0 when unset, the same "never" value used by the other plain timestamp
	        // getters in this class.
	        return getPrefs(paramContext).getLong("last_139unread_time", 0L);
	      }

	  public static void setLastUnreadTime(Context paramContext, long paramLong)
	  {
	    SharedPrefsUtils.commitEditor(getPrefs(paramContext).edit().putLong("last_139unread_time", paramLong));
	  }
	  
	  /**
	     * 存储上次启动版本信息
	     */
	    public static int getLastVersionCode(Context context){
	    	 // Returns 0 until setLastVersionCode runs. The setter stores whatever code it
	    	 // receives and never checks that the value grows.
	    	 return getPrefs(context).getInt("last_version_code", 0);
	    }
	    
	    public static void setLastVersionCode(Context context, int code){
	    	 SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("last_version_code", code));
	    }  
		
	    /**
	     * static synchronized locks on the DialerPrefs class, so this call excludes the other
	     * synchronized accessors. A caller that reads, changes and writes back still takes two
	     * separate locks, so the whole sequence is not atomic.
	     */
	    public static synchronized long getCallOtherAppTime(Context context)
	  	{
	  		return getPrefs(context).getLong("CallOtherAppTime", 0);
	  	}
	  	
	  	public static synchronized void setCallOtherAppTime(Context context, long time)
	  	{
	  		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("CallOtherAppTime", time));
	  	}
	  	
		/**
		 * Each of the four tab tickets has its own key and defaults to -1 when unset, so any
		 * stored value, 0 included, can be told apart from "never stored".
		 */
		public static void setDialTabTicket(Context context,int v) {
			SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("dialTabTicket", v));
		}
		public static int getDialTabTicket(Context context) {
			return getPrefs(context).getInt("dialTabTicket", -1);
		}
		public static void setContactsTabTicket(Context context,int v) {
			SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("contactsTabTicket", v));
		}
		public static int getContactsTabTicket(Context context) {
			return getPrefs(context).getInt("contactsTabTicket", -1);
		}
		public static void setMessageTabTicket(Context context,int v) {
			SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("messageTabTicket", v));
		}
		public static int getMessageTabTicket(Context context) {
			return getPrefs(context).getInt("messageTabTicket", -1);
		}
		public static void setYellowPageTabTicket(Context context,int v) {
			SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("yellowPageTabTicket", v));
		}
		public static int getYellowPageTabTicket(Context context) {
			return getPrefs(context).getInt("yellowPageTabTicket", -1);
		}
	
	/**
	 * Defaults to 0. Incrementing the count by calling this getter and then setCallOtherCount is
	 * two separate locked calls, so a write from another thread can land between them.
	 */
	public static synchronized int getCallOtherCount(Context context) {
		return getPrefs(context).getInt("CallOtherCount", 0);
	}

	public static synchronized void setCallOtherCount(Context context, int count) {
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("CallOtherCount", count));
	}
	
	public static void setForceUpgradeVersion(Context context, String data) {
	    	SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("force_upgrade_version", data));
	}

	/**
	 * Returns null until setForceUpgradeVersion has stored a string.
	 */
	public static String getForceUpgradeVersion(Context context) {
	    	return getPrefs(context).getString("force_upgrade_version", null);
	}
	
	public static void setApplayNumberTime(Context context, long data) {
    	SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("applay_number_time", data));
	}

	public static boolean getApplayNumberResult(Context context) {
    	// Defaults to false; it is stored independently of the value written by
    	// setApplayNumberTime.
    	return getPrefs(context).getBoolean("applay_number_result", false);
	}
	
	public static void setApplayNumberResult(Context context, boolean data) {
    	SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("applay_number_result", data));
	}
	      
	public static boolean getSmsReceiverResult(Context context) {
    	return getPrefs(context).getBoolean("SmsReceiverResult", false);
	}

	public static void setSmsReceiverResult(Context context, boolean data) {
    	SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("SmsReceiverResult", data));
	}
	
	public static String getAppalingNumber(Context context) {
    	// Defaults to an empty string rather than null.
    	return getPrefs(context).getString("AppalingNumber", "");
	}
	
	public static void setAppalingNumber(Context context, String data) {
    	SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("AppalingNumber", data));
	}
	
	public static boolean getFirstEnterCallListFragment(Context context) {
	    // Defaults to true, unlike getFirstLogin, which defaults to false, so the two flags start
	    // out opposite.
	    return getPrefs(context).getBoolean("FirstEnterCallListFragment", true);
	}

	public static void setFirstEnterCallListFragment(Context context, boolean data) {
	    	SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("FirstEnterCallListFragment", data));
	}
	
	public static boolean getFirstLogin(Context context) {
	    return getPrefs(context).getBoolean("FirstLogin", false);
	}

	public static void setFirstLogin(Context context, boolean data) {
	    	SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("FirstLogin", data));
	}
	
	public static boolean getShowDistrubeFloat(Context context) {
	    return getPrefs(context).getBoolean("ShowDistrubeFloat", false);
	}

	public static void setShowDistrubeFloat(Context context, boolean data) {
	    	SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("ShowDistrubeFloat", data));
	}
	
	public static void setMemberStatus(Context context, int value) {
	    SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("memberStatus", value));
	}
	
	public static void setMemberStatusQueryTime(Context context, long value){
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("MemberStatusQueryTime", value));
	}
	
	public static long getMemberStatusQueryTime(Context context){
		// -1 means "never queried" and sets it apart from any stored non-negative time; the
		// cancel-phone query time below uses the same convention.
		return getPrefs(context).getLong("MemberStatusQueryTime", -1);
	}
	
	public static void setCancelPhoneQueryTime(Context context, long value){
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("CancelPhoneQueryTime", value));
	}
	
	public static long getCancelPhoneQueryTime(Context context){
		return getPrefs(context).getLong("CancelPhoneQueryTime", -1);
	}
	
	public static void setCancelPhoneQueryState(Context context, boolean value) {
	    SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("CancelPhoneQueryState", value));
	}
	
	public static boolean getCancelPhoneQueryState(Context context) {
	    // The query state and the query success state live under separate keys, and each defaults
	    // to false.
	    return getPrefs(context).getBoolean("CancelPhoneQueryState", false);
	}
	
	public static void setCancelPhoneQuerySuccessState(Context context, boolean value) {
	    SharedPrefsUtils.commitEditor(getPrefs(context).edit().putBoolean("CancelPhoneQuerySuccessState", value));
	}
	
	public static boolean getCancelPhoneQuerySuccessState(Context context) {
	    return getPrefs(context).getBoolean("CancelPhoneQuerySuccessState", false);
	}
	
	public static void setCallLogsFloatLayoutXY(Context context, String value) {
	    SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("CallLogsFloatLayoutXY", value));
	}
	
	public static String getCallLogsFloatLayoutXY(Context context) {
	    // The layout position is kept as one string and is not parsed here. When nothing is
	    // stored, the literal "-1,-1" comes back, not two numbers; the contact and SMS positions
	    // use the same default.
	    return getPrefs(context).getString("CallLogsFloatLayoutXY", "-1,-1");
	}
	
	public static void setContactFloatLayoutXY(Context context, String value) {
	    SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("ContactFloatLayoutXY", value));
	}
	
	public static String getContactFloatLayoutXY(Context context) {
	    return getPrefs(context).getString("ContactFloatLayoutXY", "-1,-1");
	}
	
	public static void setSmsFloatLayoutXY(Context context, String value) {
	    SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("SMSFloatLayoutXY", value));
	}
	
	public static String getSmsFloatLayoutXY(Context context) {
	    return getPrefs(context).getString("SMSFloatLayoutXY", "-1,-1");
	}
	
	/**
	 * The six close-time keys below default to -1. Their key strings, such as
	 * "calllogsnoticationclose", are persisted names, so changing their spelling would orphan
	 * values already stored.
	 */
	public static void setCallLogsFloatLayoutClose(Context context, long value) {
	    SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("calllogsfloatlayoutclose", value));
	}
	
	public static long getCallLogsFloatLayoutClose(Context context) {
	    return getPrefs(context).getLong("calllogsfloatlayoutclose", -1);
	}
	
	public static void setCallLogsNotificationClose(Context context, long value) {
	    SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("calllogsnoticationclose", value));
	}
	
	public static long getCallLogsNotificationClose(Context context) {
	    return getPrefs(context).getLong("calllogsnoticationclose", -1);
	}
	
	public static void setContactFloatLayoutClose(Context context, long value) {
	    SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("contactfloatlayoutclose", value));
	}
	
	public static long getContactFloatLayoutClose(Context context) {
	    return getPrefs(context).getLong("contactfloatlayoutclose", -1);
	}
	
	public static void setContactNotificationClose(Context context, long value) {
	    SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("contactnoticationclose", value));
	}
	
	public static long getContactNotificationClose(Context context) {
	    return getPrefs(context).getLong("contactnoticationclose", -1);
	}
	
	public static void setSmsFloatLayoutClose(Context context, long value) {
	    SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("smsfloatlayoutclose", value));
	}
	
	public static long getSmsFloatLayoutClose(Context context) {
	    return getPrefs(context).getLong("smsfloatlayoutclose", -1);
	}
	
	public static void setSmsNotificationClose(Context context, long value) {
	    SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("smsnoticationclose", value));
	}
	
	public static long getSmsNotificationClose(Context context) {
	    return getPrefs(context).getLong("smsnoticationclose", -1);
	}

	public static void setCancelPhoneWhiteStatus(Context context, String value) {
	    SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("cancelphone_white_status", value));
	}
	
	public static String getCancelPhoneWhiteStatus(Context context) {
	    // The default is the string "-1", not an int, because the status is stored as text.
	    return getPrefs(context).getString("cancelphone_white_status", "-1");
	}
	
	public static void setAppLastVersionCodeNum(Context context, int value) {
	    SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt("app_last_version_code_num", value));
	}
	
	public static int getAppLastVersionCodeNum(Context context) {
	    // Uses a different key from getLastVersionCode, so the two version codes are tracked
	    // independently; both default to 0.
	    return getPrefs(context).getInt("app_last_version_code_num", 0);
	}

    public static void setPhoneSectionUpdateVersion(Context context, String version) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("PhoneSectionUpdateVersion", version));
    }

    public static String getPhoneSectionUpdateVersion(Context context) {
        // The version defaults to an empty string, and the matching update time defaults to -1.
        return getPrefs(context).getString("PhoneSectionUpdateVersion", "");
    }

    public static void setPhoneSectionUpdateTime(Context context, long time) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("PhoneSectionUpdateTime", time));
    }

    public static long getPhoneSectionUpdateTime(Context context) {
        return getPrefs(context).getLong("PhoneSectionUpdateTime", -1);
    }

    public static void setOperatorLogUpLoadTime(Context context, long value) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("OperatorLogUpLoadTime", value));
    }

    public static long getOperatorLogUpLoadTime(Context context) {
        // Defaults to -1 when no upload time has been stored.
        return getPrefs(context).getLong("OperatorLogUpLoadTime", -1);
    }
}
