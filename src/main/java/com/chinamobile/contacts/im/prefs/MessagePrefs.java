/*
 * Accessors for messaging settings kept in a preferences file named "mms_sms_info", opened through
 * PrefsHelper. Each getter reads one key with a fixed default, and each setter sends a one-key
 * edit through PrefsHelper.applyOrCommit. Two defaults are not constants: they come from AppConfig
 * fields read at call time. setFirstUseRecycleSms also mirrors its value into the plugin recycle
 * flag. Useful-SMS entries are stored under numbered keys, and their count is kept under a
 * separate key.
 */
package com.chinamobile.contacts.im.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 信息应用Pref管理类.
 */
public class MessagePrefs
{
	/**
	 * All accessors in this class use the "mms_sms_info" name, so every key here shares one file.
	 */
	public static SharedPreferences getPrefs(Context paramContext)
	{
		 return PrefsHelper.openPreferences(paramContext, "mms_sms_info");
	}

	public static void setNotifyMessageReceive(Context paramContext, boolean paramBoolean)
	{
		PrefsHelper.applyOrCommit(getPrefs(paramContext).edit().putBoolean("is_notify_message_receive", paramBoolean));
	}

	public static boolean getXinxiRingNotify(Context paramContext)
	{
		// While "xinxi_ring_notify" is unset, the result follows AppConfig.isSkinEnabled as read
		// on each call. Once the setter has stored a value, that value wins regardless of
		// AppConfig.
		return getPrefs(paramContext).getBoolean("xinxi_ring_notify", AppConfig.isSkinEnabled);
	}

	public static boolean getFirstUseGroup(Context paramContext)
	{
		// Defaults to true until setFirstUseGroup stores a value.
		return getPrefs(paramContext).getBoolean("first_use_group", true);
	}

	public static void setFirstUseGroup(Context paramContext, boolean paramBoolean)
	{
		PrefsHelper.applyOrCommit(getPrefs(paramContext).edit().putBoolean("first_use_group", paramBoolean));
	}

	public static String getGroupMsgTips(Context paramContext)
	{
		// The three tip strings default to null, not an empty string.
		return getPrefs(paramContext).getString("group_msg_tips", null);
	}

	public static void setGroupMsgTips(Context paramContext, String paramString)
	{
		PrefsHelper.applyOrCommit(getPrefs(paramContext).edit().putString("group_msg_tips", paramString));
	}
	
	public static String getGroup20MsgTips(Context paramContext)
	{
		return getPrefs(paramContext).getString("group_20_msg_tips", null);
	}
	public static void setGroup20MsgTips(Context paramContext, String paramString)
	{
		PrefsHelper.applyOrCommit(getPrefs(paramContext).edit().putString("group_20_msg_tips", paramString));
	}
	
	public static String getGroupHelpMsgTips(Context paramContext)
	{
		return getPrefs(paramContext).getString("group_help_msg_tips", null);
	}
	public static void setGroupHelpMsgTips(Context paramContext, String paramString)
	{
		PrefsHelper.applyOrCommit(getPrefs(paramContext).edit().putString("group_help_msg_tips", paramString));
	}

	public static void setXinxiRingNotify(Context paramContext, boolean paramBoolean)
	{
		PrefsHelper.applyOrCommit(getPrefs(paramContext).edit().putBoolean("xinxi_ring_notify", paramBoolean));
	}

	public static boolean getXinxiNotify(Context paramContext)
	{
		// The fallback is AppConfig.isTestMode, read on each call, until "xinxi_notify" has been
		// written.
		return getPrefs(paramContext).getBoolean("xinxi_notify", AppConfig.isTestMode);
	}

	public static void setXinxiNotify(Context paramContext, boolean paramBoolean)
	{
		PrefsHelper.applyOrCommit(getPrefs(paramContext).edit().putBoolean("xinxi_notify", paramBoolean));
	}

	public static int getNotificationShowTimes(Context paramContext)
	{
		// Defaults to 0 when the key is absent.
		return getPrefs(paramContext).getInt("notification_show_times", 0);
	}

	public static boolean getForwardAddPrefixMessageReceive(Context paramContext)
	{
		return getPrefs(paramContext).getBoolean("is_forward_add_prefix_message_receive", false);
	}

	public static void setForwardAddPrefixMessageReceive(Context paramContext, boolean paramBoolean)
	{
		PrefsHelper.applyOrCommit(getPrefs(paramContext).edit().putBoolean("is_forward_add_prefix_message_receive", paramBoolean));
	}

	public static void setMainRed(Context paramContext, boolean paramBoolean)
	{
		PrefsHelper.applyOrCommit(getPrefs(paramContext).edit().putBoolean("main_red", paramBoolean));
	}

	public static boolean getMainRed(Context paramContext)
	{
		// The red-mark, plaza and plaza-first flags all default to false.
		return getPrefs(paramContext).getBoolean("main_red", false);
	}

	public static void setPlazaNew(Context paramContext, boolean paramBoolean)
	{
		PrefsHelper.applyOrCommit(getPrefs(paramContext).edit().putBoolean("plaza_new", paramBoolean));
	}

	  public static boolean getPlazaNew(Context paramContext)
	  {
	    return getPrefs(paramContext).getBoolean("plaza_new", false);
	  }

	  public static boolean getPlazaFristNew(Context paramContext)
	  {
	    return getPrefs(paramContext).getBoolean("plaza_Frist_new", false);
	  }

	  public static void setPlazaFristNew(Context paramContext, boolean paramBoolean)
	  {
	    PrefsHelper.applyOrCommit(getPrefs(paramContext).edit().putBoolean("plaza_Frist_new", paramBoolean));
	  }
	  public static String getTelephoneNum(Context paramContext)
	  {
	    // When nothing is stored, this returns the literal string "test", not null or an empty
	    // string.
	    return getPrefs(paramContext).getString("telephone_num", "test");
	  }

	  public static void setTelephoneNum(Context paramContext, String paramString)
	  {
	    PrefsHelper.applyOrCommit(getPrefs(paramContext).edit().putString("telephone_num", paramString));
	  }
	
	public static int getHtcPhone(Context paramContext)
	{
	  // Returns -1 until a value has been stored.
	  return getPrefs(paramContext).getInt("HTC Phone", -1);
	}
	public static void setHtcPhone(Context paramContext, int paramString)
	{
	  PrefsHelper.applyOrCommit(getPrefs(paramContext).edit().putInt("HTC Phone", paramString));
	}

	public static boolean getHasUnreadMessage(Context paramContext)
	{
	  return getPrefs(paramContext).getBoolean("HAS_UNREAD_MESSAGE", false);
	}

	public static void setHasUnreadMessage(Context paramContext, Boolean hasUnread)
	{
	  PrefsHelper.applyOrCommit(getPrefs(paramContext).edit().putBoolean("HAS_UNREAD_MESSAGE", hasUnread));
	}
	
	/***
	 * 获取短信分类设置
	 */
	public static int getMessageClassify(Context context){
		// Defaults to 1 when unset, so classification reads as value 1 before setMessageClassify
		// runs.
		return getPrefs(context).getInt("is_message_classify", 1);
	}
	
	/***
	 * 设置收信箱设置
	 */
	public static void setMessageClassify(Context context,int value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putInt("is_message_classify", value));
	}
	
	/***
	 * 获取消息管理
	 */
	public static String getUsefulSms(Context context, int key) {
		// The key is built from the index, so key 3 reads "useful_sms_3". A missing entry returns
		// an empty string.
		return getPrefs(context).getString("useful_sms_" + key, "");
	}

	/***
	 * 设置消息管理
	 */
	public static void setUsefulSms(Context context, int key, String value) {
		// Writes only the numbered entry; "useful_sms_count" is a separate key and does not change
		// here.
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putString("useful_sms_" + key,
				value));
	}
	
	/***
	 * 得到消息管理条数
	 */
	public static int getUsefulSmsCount(Context context) {
		// The count is stored independently of the numbered entries and defaults to 0.
		return getPrefs(context).getInt("useful_sms_count", 0);
	}

	/***
	 * 设置消息管理条数
	 */
	public static void setUsefulSmsCount(Context context, int value) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putInt(
						"useful_sms_count", value));
	}
	
	/***
	 * 第一次加载消息管理
	 */
	public static boolean getFirstLoadUsefulSms(Context context) {
		// Defaults to true until setFirstLoadUsefulSms stores false.
		return getPrefs(context).getBoolean("first_load_useful_sms", true);
	}

	/***
	 * 设置第一次加载消息管理
	 */
	public static void setFirstLoadUsefulSms(Context context, boolean value) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("first_load_useful_sms", value));
	}
	
	/**
	 * 点亮屏幕设置
	 */
	public static boolean getIsLightScreen(Context context){
		return getPrefs(context).getBoolean("is_light_screen", false);
	}
	
	public static void setIsLightScreen(Context context,boolean value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("is_light_screen", value));
	}
	
	/***
	 * 短信回收站设置
	 */
	public static boolean getIsRecycleSms(Context context){
		// The recycle switch defaults to true, while its checkbox flag below defaults to false.
		return getPrefs(context).getBoolean("is_recycle_sms", true);
	}
	
	public static void setIsRecycleSms(Context context,boolean value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("is_recycle_sms", value));
	}
	
	/**
	 * 删除回收站短信选择框
	 */
	public static boolean getCheckboxIsRecycleSms(Context context){
		return getPrefs(context).getBoolean("checkbox_is_recycle_sms", false);
	}
	
	public static void setCheckboxIsRecycleSms(Context context,boolean value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("checkbox_is_recycle_sms", value));
	}
	
	/**
	 * 获取通讯设置中信息铃声
	 */
	public static String getSmsBell(Context context) {
		return getPrefs(context).getString("sms_bell", null);
	}

	/**
	 * 设置通讯设置中信息铃声
	 */
	public static void setSmsBell(Context context,
			String paramString) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putString("sms_bell", paramString));
	}
	
	/***
	 * 是否显示消息列表通知
	 */
	public static boolean getIsShowListNotification(Context context){
		return getPrefs(context).getBoolean("is_show_list_notification", false);
	}
	
	public static void setIsShowListNotification(Context context,boolean value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("is_show_list_notification", value));
	}
	
	/**
	 * 获取回收站通知时间
	 */
	public static Long getRecycleManageNoticeTime(Context context) {
		// The primitive long is boxed into Long, with 0 when unset.
		return getPrefs(context).getLong("recycle_manage_notice_time", 0);
	}

	/**
	 * 设置回收站通知时间
	 */
	public static void setRecycleManageNoticeTime (Context context, Long noticeTime) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putLong("recycle_manage_notice_time", noticeTime));
	}
	
	/**
	 * 第一次使用收信箱回收站通知
	 */
	public static boolean getFirstUseRecycleSms(Context context){
		return getPrefs(context).getBoolean("first_use_recycle_sms", true);
	}
	
	public static void setFirstUseRecycleSms(Context context,boolean value){
		// Writes "first_use_recycle_sms" first, then the plugin copy through a second, separate
		// applyOrCommit, so the two keys end up holding the same value.
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("first_use_recycle_sms", value));
		setPluginFirstUseRecycleSms(context,value);
	}
	
	/**
	 * 第一次启动应用
	 */
	public static boolean getFirstUse(Context context){
		// Defaults to true until setFirstUse stores a value.
		return getPrefs(context).getBoolean("first_use", true);
	}
	
	public static void setFirstUse(Context context,boolean value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("first_use", value));
	}
	
	/**
	 * Also reached through setFirstUseRecycleSms. Calling it on its own changes only the plugin
	 * key, so the two recycle flags can then differ.
	 */
	public static void setPluginFirstUseRecycleSms(Context context,boolean value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("plugin_first_use_recycle_sms", value));
	}
	
	/**
	 * 获取黑名单拦截开关
	 */
	public static boolean getPluginIntercept(Context context){
		// Both intercept flags default to false.
		return getPrefs(context).getBoolean("plugin_intercept", false);
	}
	
	/**
	 * 设置黑名单拦截开关
	 */
	public static void setPluginIntercept(Context context,boolean value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("plugin_intercept", value));
	}
	
	/**
	 * 获取首次使用黑名单智能拦截标识
	 */
	public static boolean getPluginFirstIntercept(Context context){
		return getPrefs(context).getBoolean("plugin_first_intercept", false);
	}
	/**
	 * 设置首次使用黑名单智能拦截标识
	 */
	public static void setPluginFirstIntercept(Context context,boolean value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("plugin_first_intercept", value));
	}
	
	/**
	 * 设置隐私开关
	 */
	public static void setPluginPrivacy(Context context, boolean b) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("plugin_privacy", b));
	}
	
	/***
	 * 短信回收站是否显示提示
	 */
	public static boolean getIsShowRecycleManage(Context context){
		return getPrefs(context).getBoolean("is_show_recycle_manage", false);
	}
	
	public static void setIsShowRecycleManage(Context context,boolean value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("is_show_recycle_manage", value));
	}
	
	/***
	 * 是否显示消息清理逻辑
	 */
	public static boolean getIsShowSmsClear(Context context){
		// Defaults to true when the key is absent.
		return getPrefs(context).getBoolean("is_show_sms_clear", true);
	}
	
	/**
	 * 是否开启定时
	 */
	public static boolean getIsRecycleSmsTiming(Context context){
		return getPrefs(context).getBoolean("is_recycle_sms_timing", false);
	}
	
	/**
	 * 设置是否开启定时
	 */
	public static void setIsRecycleSmsTiming(Context context,boolean value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("is_recycle_sms_timing", value));
	}
	
	/**
	 * 定时开启短信回收站时间
	 */
	public static long getRecycleSmsTimingTime(Context context){
		// Returns 7 when no timing value has been stored.
		return getPrefs(context).getLong("recycle_sms_timing_time", 7);
	}
	
	/**
	 * 设置定时开启短信回收站时间
	 */
	public static void setRecycleSmsTimingTime(Context context,long value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putLong("recycle_sms_timing_time", value));
	}
	
	/***
	 * 记录上次定时回收时间
	 */
	public static long getRecycleSmsTimingLastTime(Context context){
		// 0 means no timed recycle has been recorded yet.
		return getPrefs(context).getLong("recycle_sms_timing_last_time", 0);
	}

	/***
	 * 记录上次定时回收时间
	 */
	public static void setRecycleSmsTimingLastTime(Context context,long value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putLong("recycle_sms_timing_last_time", value));
	}
	
	/**
	 * 本次是否拦截到新的信息
	 */
	public static boolean getHasNewIntercept(Context context) {
		// Defaults to false until setHasNewIntercept stores true.
		return getPrefs(context).getBoolean("has_new_intercept", false);
	}
	
	/**
	 * 设置新拦截的短信
	 */
	public static void setHasNewIntercept(Context context,boolean value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("has_new_intercept", value));
	}

	/**
	 * 设置新收到信息的号码
	 */
	public static void setNewIncomingNumber(Context context, String phoneNum){
		// Stores the number string as given; this class has no matching getter.
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putString("new_incoming_number", phoneNum));
	}
	
	public static boolean isDisabled(Context context) {
		return false;
	}
}
