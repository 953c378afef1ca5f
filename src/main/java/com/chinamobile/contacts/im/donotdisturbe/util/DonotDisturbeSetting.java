/*
 * Decides whether an incoming call or SMS is intercepted, stores intercepted SMS and raises the
 * notice, and reads and writes the do-not-disturb preferences. Both decision methods check the
 * blacklist first and the whitelist second. They then apply the saved mode (standard, contacts,
 * blacklist or whitelist); contacts and whitelist modes also need the time window from
 * isInterceptTime. Settings live in one preference file reached through the nested DisturbeSP,
 * which the singleton's methods call statically. insertDataAndNotify stores a message, then
 * showSmsInterceptNotification builds a NotifactionModel for DisturbeNotifactionManager.
 */
package com.chinamobile.contacts.im.donotdisturbe.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.data.PermitListDBManager;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.donotdisturbe.model.NotifactionModel;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.privacyspace.util.PrivacySmsUtil;
import com.chinamobile.contacts.im.setting.util.SettingManager;
import com.chinamobile.contacts.im.utils.CloudSharedPreferences;
import com.chinamobile.contacts.im.utils.LogUtils;
import android.util.Patterns;
import com.chinamobile.contacts.im.view.BaseToast;
import com.draderex.openability.aqxf.smsfilter.SmsFilterUtil;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 免打扰设置类
 */
public class DonotDisturbeSetting {
	private Context mContext;
	/**
	 * Mode codes saved under the current-model key and matched by sendPushMessage's label switch;
	 * blacklist mode applies when nothing is saved.
	 */
	public static final int STANDARD_MODEL = 1;
	public static final int CONTACTS_MODEL = 2;
	public static final int BLACKLIST_MODEL = 3;
	public static final int WHITELIST_MODEL = 4;
	
	private static DonotDisturbeSetting instance;
	
	/**
	 * The first caller's context decides the stored context; contexts passed on later calls are
	 * ignored.
	 */
	public static synchronized DonotDisturbeSetting getInstance(Context context){
		if(instance == null){
			instance = new DonotDisturbeSetting(context);
		}
		return instance;
	}
	
	private DonotDisturbeSetting(Context context){
		// Keeps the application context rather than the caller's, so the singleton does not hold
		// on to an activity.
		mContext = context.getApplicationContext();
	}
	
	/**
	 * 
	 * (是否拦截短信), <BR>
	 */
	public boolean getInterceptSms() {
		// Needs both the saved switch, which defaults on, and SettingManager's item 1 visibility;
		// if either is false, SMS interception is off.
		return DisturbeSP.isOpenInterceptSMS(mContext) 
				&& SettingManager.getIntance().getItemIsVisable(1);
	}

	/**
	 * 
	 * (是否拦截短信并回复), <BR>
	 */
	public boolean getInterceptAndReply() {
		return DisturbeSP.isOpenInterAndReply(mContext)
				&& SettingManager.getIntance().getItemIsVisable(1);
	}

	/**
	 * 
	 * (是否开启短信通知), <BR>
	 */
	public boolean getIfSmsNotify() {
		return DisturbeSP.isSmsNotify(mContext)
				&& SettingManager.getIntance().getItemIsVisable(1);
	}
	
	/**
	 * 
	 * (是否开启电话通知), <BR>
	 */
	public boolean getIfPhoneNotify() {
		// Unlike the three SMS getters, the visibility check here goes through
		// getItemIsVisableForPush with the context.
		return DisturbeSP.isPhoneNotify(mContext) 
				&& SettingManager.getItemIsVisableForPush(mContext,1);
	}

	/**
	 * 白名单拦截时间，始终开启
	 * 
	 * @return
	 */
	public boolean getIfOpenWhiteTime() {
		// Returns true whatever value setIfOpenWhiteTime has saved.
		return true;
	}

	public void setIfOpenWhiteTime(boolean open) {
		DisturbeSP.saveOpenWhiteTime(mContext, open);
	}

	public void setIfSmsNotify(boolean notify) {
		DisturbeSP.saveSmsNotify(mContext, notify);
	}

	public void setIfPhoneNotify(boolean notify) {
		DisturbeSP.savePhoneNotify(mContext, notify);
	}

	public int getCurrentModel() {
		return DisturbeSP.getCurrentModel(mContext);
	}

	public void setCurrentModel(int model) {
		DisturbeSP.saveCurrentModel(mContext, model);
	}

	public int getStartMoment() {
		// Returns -1 when unset; isInterceptTime then uses 0 in its place.
		return DisturbeSP.getStartMoment(mContext);
	}

	public void setStartMoment(int moment) {
		DisturbeSP.saveStartMoment(mContext, moment);
	}

	public int getEndMoment() {
		// Returns -1 when unset; isInterceptTime then uses 25200 in its place.
		return DisturbeSP.getEndMoment(mContext);
	}

	public void setEndMoment(int moment) {
		DisturbeSP.saveEndMoment(mContext, moment);
	}

	/** When the whitelist hint was last shown (-1: never). */
	public long getRecordTime() {
		return DisturbeSP.getRecordTime(mContext);
	}

	public void setRecordTime(long time) {
		DisturbeSP.saveRecordTime(mContext, time);
	}

	/** Drops the cached settings so the next read sees values written by the settings screens. */
	public void refreshPreferences() {
		DisturbeSP.clearSPCache();
	}

	/** Whitelist mode scope: 5 all contacts, 6 whitelist only. */
	public int getCurrentType() {
		return DisturbeSP.getSP(mContext).getInt("CURRENT_TYPE", 5);
	}

	public void setCurrenttype(int type) {
		// Stored in the same preference file as DisturbeSP's keys, but under a key DisturbeSP does
		// not wrap.
		CloudSharedPreferences.preferencesCommit(DisturbeSP.getSP(mContext).edit().putInt("CURRENT_TYPE", type));
	}

	/** Smart capacity interception (keywords and blacklist for SMS). */
	public boolean getIfCapacityIntercept() {
		// Off until it is set.
		return DisturbeSP.getSP(mContext).getBoolean("if_capacity_intercept", false);
	}

	public void setIfCapacityIntercept(boolean open) {
		CloudSharedPreferences.preferencesCommit(DisturbeSP.getSP(mContext).edit().putBoolean("if_capacity_intercept", open));
	}

	// 是否拦截该短信
	public boolean isInterceptSms(String phone, String msg) {
		// Normalises the sender for list and contact lookups; if filtering leaves an empty string,
		// the raw string is used instead.
		String number = MessageUtils.numberFilter(phone);
		if (TextUtils.isEmpty(number)) {
			number = phone;
		}
		//如果是黑名单拦截
		if (BlackWhiteListDBManager.checkBlackByNumber(number) > 0) {
			return true;
		}else if (BlackWhiteListDBManager.checkWhiteByNumber(number) > 0) { //如果在白名单中
			return false;
		}else{ 
			// 时间拦截
			Calendar cal = Calendar.getInstance(Locale.CHINA);
			// Seconds since midnight at minute resolution: 22:30 gives 22*3600 + 30*60 = 81000,
			// which is compared with the saved start and end moments.
			int moment = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60
					+ cal.get(Calendar.MINUTE) * 60;
			int currentModel = DisturbeSP.getCurrentModel(this.mContext);
			if (currentModel == DonotDisturbeSetting.STANDARD_MODEL) { // 标准模式
				// Standard mode leaves known contacts alone and checks other senders against the
				// keyword list and the content filter.
				return BlackWhiteListDBManager.checkWhiteByNumber(number) == 0
						&& isInterceptSmsInCapacityModel(phone, number, msg);						
			} else if (currentModel == DonotDisturbeSetting.BLACKLIST_MODEL) { //黑名单模式
                // Blacklist mode intercepts on a keyword match only; the content filter and the
                // time window are not consulted.
                if (KeyWordListDBManager.isInterceptSms(msg, 0)) {
                	return true;
                }
			} else if (currentModel == DonotDisturbeSetting.WHITELIST_MODEL) { //白名单模式
                // Whitelist mode blocks senders not on the whitelist only inside the time window;
                // outside it the method ends false.
                if (isInterceptTime(moment)
                        && BlackWhiteListDBManager
                                .checkWhiteByNumber(number) == 0) {
                	return true;
                }
			} else if (currentModel == DonotDisturbeSetting.CONTACTS_MODEL) { //联系人模式
                // Contacts mode treats a lookup id of 0 as no saved contact and blocks such
                // senders inside the window.
                if (isInterceptTime(moment)
                        && ContactAccessor
                                .getInstance().getContactInfoForPhoneNumber(number)
                                .getId() == 0) {
                	return true;
                }
            }
		}
		return false;
	}
	
	/**
	 * 
	 * (容量模式下看是否要拦截短信), <BR>
	*/
	public boolean isInterceptSmsInCapacityModel(String original, String phone, String msg){
		// Ends false for a known contact or an empty body. The keyword list is checked before the
		// content filter, and both lookups use the second argument.
		boolean interceptSms = false;
        SmsFilterUtil smsFilter;
        if (ContactAccessor
                .getInstance().getContactInfoForPhoneNumber(phone)
                .getId() == 0) {
            if (!TextUtils.isEmpty(msg)) {
                if (KeyWordListDBManager.isInterceptSms(msg, 0)) {
                	interceptSms = true;
                } else {//内容拦截
                    // A new filter is created on every call that reaches this point, and it
                    // receives the normalised number.
                    smsFilter = SmsFilterUtil.create(mContext);
            		interceptSms = smsFilter.smsFilter(phone, msg);
            		LogUtils.i("king", "isInterceptSmsInCapacityModel "+ interceptSms);
                }
            }
        } 
          return interceptSms;
	}
	

	public boolean isReleasePhone(String input) {
		// Strips dashes, then one leading +86, before the length test. For example, "+86-1234-56"
		// becomes "123456", six characters, so it is released without a permit-list lookup.
		String str_number = input.replaceAll("-", "");// 去除 “-”
		if (str_number.startsWith("+86")) {
			str_number = str_number.substring("+86".length());
		}
		if (str_number.length() <= 6
				|| PermitListDBManager.isReleaseThisPhone(str_number)) {
			return true;
		}
		return false;
	}

	public boolean isUrl(String input) {
		// WEB_URL is searched anywhere in the text, so a link inside a longer message counts.
		Matcher matcher = Patterns.WEB_URL.matcher(input);
		if (matcher.find()) {
			return true;
		}
		return false;
	}

	public boolean isInterceptTheNumber(String input) {
		// Matches a run of at least seven characters drawn from the ASCII digits and the escaped
		// characters in the class.
		String regex = "[" + "0123456789\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u96f6\u767e\u5343\u4e07\u4ebf\u58f9\u8cb3\u53c1\u842c\u8086\u4f0d\u9678\u67d2\u634c\u7396\u62fe\u4f70\u4edf\u842c\u5104"
				+ "]" + "{7,}"; // 匹配7位以上的数字
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(input);
		// Only the first run is measured: a run of 7 to 11 characters gives true. If that first
		// run has 12 or more, the result is false and later runs are not tried.
		if (matcher.find() && matcher.group().length() <= 11) {
			return true;
		}
		return false;
	}

	/**
	 * 判断拦截时间
	 * 
	 * @param Moment
	 * @return
	 */
	private boolean isInterceptTime(int Moment) {
		// -1 means unset; with both unset, the window runs from 0 to 25200 seconds, midnight to
		// 07:00.
		int starMoment = DisturbeSP.getStartMoment(mContext) != -1 ? DisturbeSP
				.getStartMoment(mContext) : 0;
		int endMoment = DisturbeSP.getEndMoment(mContext) != -1 ? DisturbeSP
				.getEndMoment(mContext) : 25200;
		// Start before end is a same-day window; start after end wraps past midnight, and equal
		// values never match. Opening 60 s early lets the start minute itself count, because
		// moment moves in whole minutes. With start 79200 (22:00) and end 25200, 79200 and 3600
		// (01:00) give true, and 43200 (noon) gives false.
		if (((starMoment < endMoment) && starMoment - 60 < Moment && endMoment > Moment)
				|| (starMoment > endMoment && (starMoment - 60 < Moment || Moment < endMoment))) {

			return true;
		}
		return false;
	}

	public boolean isInterceptPhone(String phone){

		// Empty numbers and a hidden settings item end the check before any list lookup. Unlike
		// isInterceptSms, the number is looked up as given, without numberFilter.
		if(TextUtils.isEmpty(phone) || !SettingManager.
                getIntance().getItemIsVisable(1)){
			return false;
		}
		//如果是黑名单，直接拦截
		if (BlackWhiteListDBManager.checkBlackByNumber(phone) > 0) {
			return true;
		}else if (BlackWhiteListDBManager.checkWhiteByNumber(phone) > 0) { //如果在白名单中
			return false;
		}else{
            // A standard-mode number that reaches this point is not blacklisted, so this test is
            // false and it falls to the final else. Neither mode test there matches, so standard
            // mode blocks only blacklisted calls.
            if (DisturbeSP.getCurrentModel(this.mContext) == DonotDisturbeSetting.STANDARD_MODEL && BlackWhiteListDBManager.checkBlackByNumber(phone) > 0) { // 标准模式
                return true;
            } else if(DisturbeSP.getCurrentModel(this.mContext) == DonotDisturbeSetting.BLACKLIST_MODEL){//黑名单模式
                if (BlackWhiteListDBManager.checkBlackByNumber(phone) > 0) {
                    return true;
                } else {
                    return false;
                }
            }else {
                Calendar cal = Calendar.getInstance(Locale.CHINA);
                int moment = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60
                        + cal.get(Calendar.MINUTE) * 60;
                // Contacts and whitelist modes block only inside the window; outside it every
                // remaining number ends false.
                if (isInterceptTime(moment)) {
                    if(DisturbeSP.getCurrentModel(
                            this.mContext) == DonotDisturbeSetting.CONTACTS_MODEL
                            && ContactAccessor.getInstance()
                            .getContactInfoForPhoneNumber(phone).getId() == 0){
                        return true;
                    }
                    if (DisturbeSP.getCurrentModel(
                            this.mContext) == DonotDisturbeSetting.WHITELIST_MODEL
                            && BlackWhiteListDBManager.checkWhiteByNumber(phone) == 0) {
                        return true;
                    }
                }
            }
		}
		return false;
	}
	
	/**
	 * 是否展示免打扰未读信息数.
	 * @return */
	public boolean isShowUnreadNotice(){
		// A nonzero unread count of either kind is enough.
		int phone = PhoneInterceptDBManager.getPhoneInterceptUnReadCount();
		int mms = KeyWordListDBManager.getInterceptUnReadSmsCount();
		if(phone != 0 || mms != 0)
			return true;
		return false;
	}
	
	public void insertDataAndNotify(SmsMessage message){
	    boolean isPrivate = false;
        // Messages from privacy contacts get security 1 and are stored with a leading +86 or 12520
        // stripped, so "+8612345" is stored as "12345"; they raise no notice.
        if (PrivacySmsUtil.getinSmsUtil(mContext).isPrivacyContact(message.getFrom())) {
            isPrivate = true;
            // 存入隐私短信
            message.setSecurity(1);
            String smsNum = message.getFrom();
            String smsNumRe = smsNum
                    .replaceAll(
                            "^((\\+86)|(12520))",
                            "");
            message.setFrom(smsNumRe);
        }
        // 存入数据库，并通知
        KeyWordListDBManager.insertSmsMessage(message);
        if(!isPrivate){
            showSmsInterceptNotification(message.getBody(), message.getFrom());
        }
	}

    /**
     * 通知用户有短信被拦截
     */
    public void showSmsInterceptNotification(String body, String phone) {
        // Nothing is built when SMS notices are off or the settings item is hidden, as
        // getIfSmsNotify combines both.
        if (getIfSmsNotify()) {
            NotifactionModel nm = new NotifactionModel();
            nm.setM_mm_num(KeyWordListDBManager.getInterceptUnReadSmsCount());//短信未读数量
            nm.setM_call_num(PhoneInterceptDBManager.getPhoneInterceptUnReadCount());//来电未读数量
            nm.setM_distrube(2);//短信拦截
            nm.setM_distrube_stytle(DisturbeSP.getCurrentModel(mContext));
            // Falls back to the raw number when the lookup gives no name.
            String name = ContactAccessor.getInstance()
                    .getContactInfoForPhoneNumber(phone).getName();
            if (TextUtils.isEmpty(name)) {
                nm.setM_name(phone);
            } else {
                nm.setM_name(name);
            }
            // A null body becomes "", so sendPushMessage's SMS length check has a string to
            // measure.
            if (!TextUtils.isEmpty(body)) {
                nm.setM_detail(body);
            } else
                nm.setM_detail("");
            DisturbeNotifactionManager.sendPushMessage(mContext, nm);
        }
    }

    /**
     * add black item
     */
    public static void addBlack(Context context, String number) {
        String failure = context
                .getString(R.string.setting_add_black_failed);
        String success = context
                .getString(R.string.setting_add_black_succeed);

        // List type 0 is passed to both the existence check and the insert; an existing entry only
        // gets a toast.
        if (BlackWhiteListDBManager.checkBlackOrWhiteByNumber(number, 0) > 0) {
            BaseToast.makeText(context, number + " 已存在", 0).show();
        } else {
            int flag = BlackWhiteListDBManager.insertBlackWhiteList(
                    number, null, 0);
            // Insert results 0, 1 and 2 each pick a toast; any other value shows nothing.
            switch (flag) {
                case 0:
                    BaseToast.makeText(context, number + failure, 0)
                            .show();
                    break;
                case 1:
                    BaseToast.makeText(context, number + success, 0)
                            .show();
                    break;
                case 2:
                    BaseToast
                            .makeText(
                                    context,
                                    number + context.getString(R.string.setting_number_existed),
                                    0).show();
                    break;
            }
        }
    }

	/**
	 * Static accessors over one named preference file; every save goes through
	 * CloudSharedPreferences.preferencesCommit.
	 */
	public static class DisturbeSP {

		/** 免打扰SP **/
		private static final String DND_SP_KEY = "donot_disturbe";
		
		public static SharedPreferences getSP(Context context){
			return CloudSharedPreferences.getSharedPreferences(context, DND_SP_KEY);
		}
		
		/**
		 * 清空SP缓存
		 */
		public static void clearSPCache() {
			CloudSharedPreferences.cleareSPCache(DND_SP_KEY);
		}
		
		/**免打扰当前的模式 */
		private static final String current_model = "CURRENT_MODELS";

		public static int getCurrentModel(Context context) {
			// Defaults to blacklist mode, so both decision methods follow blacklist rules until a
			// mode is saved.
			return getSP(context).getInt(current_model, DonotDisturbeSetting.BLACKLIST_MODEL);
		}

		public static void saveCurrentModel(Context context, int value) {
			CloudSharedPreferences.preferencesCommit(getSP(context).edit()
					.putInt(current_model, value));
		}
		//存储回复短信的内容
		private static final String REPLY_SMS_CONTENT_KEY = "store_reply_sms_content";
		public static void saveReplySmsContent(Context context,String value){
			CloudSharedPreferences.preferencesCommit(getSP(context).edit()
					.putString(REPLY_SMS_CONTENT_KEY, value));
		}
		public static String getReplySmsContent(Context context){
			// Returns an empty string when no reply text has been saved.
			return getSP(context).getString(REPLY_SMS_CONTENT_KEY,"");
		}
		
		/**
		 * 电话拦截开始时刻使用的key
		 */
		private static final String start_moment = "start_moment";
		public static int getStartMoment(Context context) {
			// -1 marks an unset start; readers must map it, as isInterceptTime maps it to 0.
			return getSP(context).getInt(start_moment, -1);
		}

		public static void saveStartMoment(Context context, int value) {
			CloudSharedPreferences.preferencesCommit(getSP(context).edit()
					.putInt(start_moment, value));

		}

		/**
		 * 拦截结束的时刻key
		 */
		private static final String end_moment = "end_moment";
		public static int getEndMoment(Context context) {
			// -1 marks an unset end; isInterceptTime maps it to 25200.
			return getSP(context).getInt(end_moment, -1);
		}

		public static void saveEndMoment(Context context, int value) {
			CloudSharedPreferences.preferencesCommit(getSP(context).edit()
					.putInt(end_moment, value));

		}
		
		/**
		 * 存储显示的时间
		 */
		private static final String white_listnotice_time_recorder = "whitelist_notice_recorder";
		public static long getRecordTime(Context context) {
			return getSP(context).getLong(white_listnotice_time_recorder, -1);
		}
		public static void saveRecordTime(Context context, long value) {
			CloudSharedPreferences.preferencesCommit(getSP(context).edit().putLong(
					white_listnotice_time_recorder, value));
		}
		
		/**
		 * 是否启用短信通知
		 */
		private static final String if_sms_notify = "if_sms_notify";

		public static boolean isSmsNotify(Context context) {
			// 默认为开启
			return getSP(context).getBoolean(if_sms_notify, true);
		}

		public static void saveSmsNotify(Context context, boolean value) {
			CloudSharedPreferences.preferencesCommit(getSP(context).edit()
					.putBoolean(if_sms_notify, value));
		}
		
		/**
		 * 是否启用电话通知
		 */
		private static final String if_phone_notify = "if_phone_notify";

		public static boolean isPhoneNotify(Context context) {
			// On by default, like SMS notices.
			return getSP(context).getBoolean(if_phone_notify, true);
		}

		public static void savePhoneNotify(Context context, boolean value) {
			CloudSharedPreferences.preferencesCommit(getSP(context).edit()
					.putBoolean(if_phone_notify, value));
		}
		
		/**
		 * 是否开启白名单拦截时间
		 */
		private static final String if_open_white_time = "if_open_white_time";

		public static boolean isOpenWhiteTime(Context context) {
			return getSP(context).getBoolean(if_open_white_time, true);
		}

		public static void saveOpenWhiteTime(Context context, boolean value) {
			CloudSharedPreferences.preferencesCommit(getSP(context).edit()
					.putBoolean(if_open_white_time, value));
		}
		
		/**
		 * 是否开启拦截短信
		 */
		private static final String open_intercept_sms = "open_intercept_sms";

		public static boolean isOpenInterceptSMS(Context context) {
			// On by default, so SMS interception is active until it is turned off here.
			return getSP(context).getBoolean(open_intercept_sms, true);
		}

		public static void saveOpenInterceptSMS(Context context, boolean value) {
			CloudSharedPreferences.preferencesCommit(getSP(context).edit()
					.putBoolean(open_intercept_sms, value));
		}
		
		/**
		 * 设置拦截短信及回复短信的存储Key
		 */
		private static final String open_intercept_and_reply = "open_intercept_and_reply";

		public static boolean isOpenInterAndReply(Context context) {
			// Unlike the other switches, this one defaults to off.
			return getSP(context).getBoolean(open_intercept_and_reply, false);
		}
		public static void saveOpenInterAndReply(Context context, boolean value){
			CloudSharedPreferences.preferencesCommit(getSP(context).edit().
					 putBoolean(open_intercept_and_reply, value));
		}
	}
}
