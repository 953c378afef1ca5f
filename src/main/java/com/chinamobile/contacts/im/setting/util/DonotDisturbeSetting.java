/*
 * Stores the interception and do-not-disturb preferences in the app's settings SharedPreferences
 * through one process-wide instance. Each getter returns a stored key or its default, and each
 * setter commits at once. It also offers checks on numbers, URLs and unread intercept counts, plus
 * a time-window test over the stored start and end moments.
 */
package com.chinamobile.contacts.im.setting.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Patterns;

import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.util.ApplicationUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DonotDisturbeSetting {
	
	/**
	 * Mode values saved under CURRENT_MODEL.
	 */
	public static final int ONLY_ACCEPT_WHITE = 2;
	
	public static final int ONLY_INTERCEPT_BLACK = 1;
	
	public static final int INTERCEPT_ALL = 3;
	public static final int OPEN_SOME_TIME = 4;
	private Context mContext;
	private static DonotDisturbeSetting instance;
	private SharedPreferences sharedPreferences;

	private DonotDisturbeSetting(Context mContext){
		this.mContext = mContext;
		sharedPreferences = ApplicationUtils.getSettingNamePreferences(mContext);
	}
	
	/**
	 * The first caller's context is kept for the process's lifetime; later contexts are ignored.
	 */
	public static synchronized DonotDisturbeSetting getInstance(Context mContext){
		if(instance==null){
			instance = new DonotDisturbeSetting(mContext);
		}
		return instance;
	}

/************************拦截开关与回复设置***************************/	

	public boolean getInterceptSms(){
		// Interception is on unless turned off.
		return sharedPreferences.getBoolean("open_intercept_sms", true);
	}
	
	public void setInterceptSms(boolean interceptSms){
		sharedPreferences.edit().putBoolean("open_intercept_sms", interceptSms).commit();
	}
	
	public boolean getInterceptAndReply(){
		return sharedPreferences.getBoolean("open_intercept_and_reply", false);
	}
	
	public void setInterceptAndReply(boolean interceptAndReply){
		sharedPreferences.edit().putBoolean("open_intercept_and_reply", interceptAndReply).commit();
	}
	
	public String getReplySmsContent(){
		return sharedPreferences.getString("store_reply_sms_content", "");
	}
	
	public void setReplySmsContent(String replySmsContent){
		sharedPreferences.edit().putString("store_reply_sms_content", replySmsContent).commit();
	}
	public void setRecordTime(long recordTime){
		sharedPreferences.edit().putLong("whitelist_notice_recorder", recordTime).commit();
	}
	
	public long getRecordTime(){
		// -1 means no time has been recorded.
		return sharedPreferences.getLong("whitelist_notice_recorder",-1);
	}
	
	
	
	
	
/************************免打扰设置***************************/
	
   public int getCurrentModel(){
	  // Defaults to intercepting only the black list.
	  return sharedPreferences.getInt("CURRENT_MODEL", ONLY_INTERCEPT_BLACK);
   }
   
   public void setCurrentModel(int model){
	   sharedPreferences.edit().putInt("CURRENT_MODEL", model).commit();
   }
   
   /**
    * True when seven consecutive digits appear anywhere in number: "1234567" and "a12345678"
    * match, "123-4567" does not.
    */
   public boolean isInterceptTheNumber(String number){
	   Pattern p = Pattern.compile("\\d{7}");
       Matcher m = p.matcher(number);
       return m.find();
   }
   
   public boolean isInterceptPhone(String number){
	   if(TextUtils.isEmpty(number))return false;
		return false;
   }
   
	public boolean isInterceptSms(String number,String smsBodyString){
		if(TextUtils.isEmpty(MessageUtils.numberFilter(number)))return false;
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int nowH = calendar.get(Calendar.HOUR_OF_DAY);
		int nowM = calendar.get(Calendar.MINUTE);
		int nowS = nowH*3600+nowM*60;
		return false;
	}
	
	
	public int getStartMoment(){
		return sharedPreferences.getInt("start_moment", 0);
	}
	
	public int getEndMoment(){
		return sharedPreferences.getInt("end_moment", 0);
	}
	
	public void setStartMoment(int startMoment){
		sharedPreferences.edit().putInt("start_moment", startMoment).commit();
	}
	
	public void setEndMoment(int endMoment){
		sharedPreferences.edit().putInt("end_moment", endMoment).commit();
	}
	
	/**
	 * Equal start and end means no window. When start is below end, the window is (start-60, end).
	 * Otherwise it wraps past the top of the range, so with start 200 and end 100, 150 is inside
	 * (140 < 150) and 130 is not.
	 */
	private boolean isInterceptTime(int startMoment){
		if(getStartMoment()==getEndMoment())return false;
		if(getStartMoment()<getEndMoment()){
			if(getStartMoment()-60<startMoment&&getEndMoment()>startMoment){
				return true;
			}
		}else{
			if(getStartMoment()-60<startMoment||startMoment<getEndMoment()){
				return true;
			}
		}
			return false;
		
	}

	
	public boolean isShowUnreadNotice(){
		int phoneInterceptCount = 0;
		int smsInterceptCount = 0;
		phoneInterceptCount = PhoneInterceptDBManager.getPhoneInterceptUnReadCount();
		smsInterceptCount = KeyWordListDBManager.getInterceptUnReadSmsCount();
		// Either table having an unread intercept is enough.
		if (phoneInterceptCount != 0 || smsInterceptCount != 0) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Uses find, so a URL anywhere inside str counts, not only a whole-string match.
	 */
	public boolean isUrl(String str){
		  Matcher matcher = Patterns.WEB_URL.matcher(str);
		  boolean rs = matcher.find();
		  return rs;
	 	}
}
