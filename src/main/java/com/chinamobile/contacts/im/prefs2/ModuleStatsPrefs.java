/*
 * Keeps named int counters, a stored timestamp and a login frequency in the shared-preferences
 * file offline_setting, which PrefsHelper opens once in the constructor. Most keys follow one
 * pattern. The getter returns the stored int, or 0 when the key is absent, and the increment
 * method reads that value, adds one and writes it back through PrefsHelper.applyOrCommit.
 * resetCounters zeroes a fixed set of counter keys, while store_time and loginFrequency change
 * only through their setters. The public static String fields hold event key names with Chinese
 * labels, but the methods here use literal key strings instead.
 */
package com.chinamobile.contacts.im.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.contacts.im.prefs.PrefsHelper;

public class ModuleStatsPrefs {
	
	/**
	 * These key names are public and not final, so any code can reassign one and every later
	 * reader sees the new string.
	 */
	public static String contactRightMenu = "contact_right_menu";//联系人tab页面：右上角
	public static String smsSearchAction = "sms_search_action";//搜索联系人
	public static String smsCreateNewMessage = "sms_creatNewMes";//点击New按钮发新短信
	public static String smsRightMenu = "sms_right_menu";//点击右侧9点-》点击更多
	public static String smsSettingPermissionButton = "sms_setting_permission_btn";//短信权限申请设置按钮点击事件
	public static String smsClickNormalMessage = "sms_click_normal_mes";//点击普通通道短信
	public static String smsClickNotificationMessage = "sms_click_notification_mes";//点击信息通知通道短信
	
	public static String backupContactHandUploadCover = "backup_contact_hand_upload_cover";//手动备份上传备份-覆盖备份
	public static String backupContactHandUploadMerge = "backup_contact_hand_upload_merge";//手动备份上传备份-合并备份
	public static String backupContactHandDownloadCover = "backup_contact_hand_download_cover";//手动备份回复备份-覆盖恢复
	public static String backupContactHandDownloadMerge = "backup_contact_hand_download_merge";//手动备份恢复备份-合并恢复
	public static String yellowpageQuickChargeTelVoice = "yellowpage_quick_charge_telvoice";//黄页-快捷查询/缴费：话费
	public static String yellowpageQuickChargeTelFlow = "yellowpage_quick_charge_telflow";//黄页-快捷查询/缴费：流量
	public static String yellowpageQuickChargeTelInternationalFlow = "yellowpage_quick_charge_telInternationalflow";//黄页-快捷查询/缴费：国际流量
	public static String yellowpageQuickDidiTaxi = "yellowpage_quick_didi_taxi";//黄页-滴滴快车
	public static String yellowpageQuickBookTrain = "yellowpage_quick_book_train";//黄页-订火车票
	public static String yellowpageHotOutfood = "yellowpage_hot_outfood";//黄页-外卖服务
	public static String yellowpageHotExpressDelivery = "yellowpage_hot_express_delivery";//黄页-快递服务
	public static String yellowpageHotTaxiOrHire = "yellowpage_hot_taxiOrRire";//黄页-出租车/租车
	public static String yellowpageHotTravel = "yellowpage_hot_travel";//黄页-旅游服务
	public static String yellowpageHotBuyTicket = "yellowpage_hot_buy_tiket";//黄页-购票服务
	public static String yellowpageHotCarService = "yellowpage_hot_car_service";//黄页-洗车修车
	public static String yellowpageHotBankOrBond = "yellowpage_hot_tel_bankOrBond";//黄页-银行/证券
	public static String yellowpageHotSaleService = "yellowpage_hot_sale_service";//黄页-营销服务
	public static String yellowpageHotEducationAndTraining ="yellowpage_hot_eduAndTraining";//黄页-教育培训
	public static String yellowpageHotRecreationAndEntertainment ="yellowpage_hot_recreationAndEntertainment";//黄页-休闲娱乐
	public static String loginAction =  "login_action";// 登录
	public static String yellowpageHotPublicService =  "yellowpage_hot_publicService";// 黄页热门常用-社会公共
	public static String yellowpageHotElectronicCommerce =  "yellowpage_hot_electronicCommerce";// 黄页热门常用-电子商务
	
	public static String yellowpageHotDialNumToOffice = "yellowpage_hot_dialNumToOffice";//黄页-拨出
	public static String yellowpageHotCompanyTelephone = "yellowpage_hot_company_telphone";//黄页-公司电话
	public static String contactAssistantContactRecycle = "contactAssitant_contact_recycle";//联系人助手：联系人数据回收
	public static String contactAssistantContactArrange = "contactAssitant_contact_arrange";//联系人助手：联系人整理
	public static String contactAssistantContactBackup = "contactAssitant_contact_backup";//联系人助手点击备份
	public static String multipleCardSettingOpenButton = "mutipleCard_setting_openBtn";//点击卡的主开关
	public static String homeNetOpenButton = "homeNet_openBtn";//家庭网点击开关
	public static String antiDisturbAddBlacklist = "antidisturb_add_blacklist";//手动添加黑名单
	public static String antiDisturbAddWhitelist = "antidisturb_add_whitelist";//手动添加白名单
	public static String antiDisturbPreventKeyword = "antidisturb_prevent_keyword";//点击防骚扰关键字管理-》关键字管理
	public static String antiDisturbPreventAuto = "antidisturb_prevent_auto";//防骚扰自动标记
	public static String antiDisturbPreventSettingMode = "antidisturb_prevent_settingmode";//点击自动拦截方式设置-》设置拦截模式
	public static String antiDisturbPreventTipTel = "antidisturb_prevent_tip_tel";//点击自动拦截方式设置-》电话提醒
	public static String antiDisturbPreventTipMessage = "antidisturb_prevent_tip_mes";//点击自动拦截方式设置-》短信提醒
	public static String voiceMailboxOpen = "voiceMailbox_open";//打开语音邮箱
	public static String enterpriseContactClickCompanyItem = "enterpriseContact_click_companyItem";//点击某个公司
	public static String privateRoomOpen = "privateRoom_open";//打开私密空间
	public static String alumniCreateNewOne = "alumni_createNewOne";//校聊会-校聊会名称上点击创建新校聊会
	public static String alumniSearchAction = "alumni_search_action";//Alumni搜索
	public static String alumniRecommendAction = "alumni_recommend_action";// 推荐联系人
	/**
	 * Preference keys are matched exactly, case included, so DIAL_NUM here and a lower-case
	 * dial_num would be two different entries.
	 */
	public static String dialLeft = "DIAL_LEFT";// 拨号界面左侧
	public static String dialNum = "DIAL_NUM";// 拨号界面拨号数量
	public static String moduleDial = "module_dial";// 模块访问量 拨号
	public static String moduleContact = "module_contact";// 模块访问量 联系人
	public static String moduleSms = "module_sms";// 模块访问量 短信
	
	public static String backupContactSmartSync = "backup_contact_smart_sync";// 备份和恢复 智能同步
	public static String backupContactHandUpload = "backup_contact_hand_upload";// 备份和恢复 手动备份
	public static String backupContactHandDownload = "backup_contact_hand_download";// 备份和恢复 手动恢复
	public static String entranceTimeMachine = "entrance_timeMachine";//入口访问量  新版时光机
	public static String entranceYellowpage = "entrance_yellowpage";//入口访问量  黄页
	public static String entranceContactAssistant = "entrance_contactAssitant";//入口访问量  联系人助手
	public static String entranceMultipleCard = "entrance_mutipleCard";//入口访问量  多卡多号
	public static String entranceHomeNet = "entrance_homeNet";//入口访问量  家庭网
	public static String entranceAntiDisturb = "entrance_antidisturb";//入口访问量  防骚扰
	public static String entranceEnterpriseContact = "entrance_enterpriseContact";//入口访问量 企业通讯录
	public static String entrancePrivateRoom = "entrance_privateRoom";//入口访问量  私密空间
	public static String entranceVoiceMailbox = "entrance_voiceMailbox";//入口访问量 语音邮箱
	public static String slidingMenuBackup = "slidingMenu_backup";//侧边栏 备份和恢复
	public static String entranceContactArrange = "entrance_contactArrange";// 入口访问量 联系人整理
	public static String dialVoiceAssistant= "dial_voiceAssitant";//拨号界面 ：呼叫中心语音助手点击次数
	public static String dialRightMenu= "dial_right_menu";//拨号界面 ：右上角
	public static String dialDialNumAction= "dial_dialNum_action";//拨号界面 ：拨号
	public static String contactSearchAction= "contact_search_action";//联系人搜索
	public static String contactMyGroup= "contact_myGroup";//联系人：我的群组点击
	public static String contactHomeNet= "contact_homeNet";//联系人：家庭网
	public static String contactClickContactor= "contact_click_contactor";//联系人：点击某个联系人
	public static String contactCreateNewContacts= "contact_creatNewContacts";//联系人：创建新联系人

	/**
	 * Handle cached by the constructor; every getter, setter and increment below goes through it.
	 */
	private SharedPreferences prefs;

	/**
	 * Opens offline_setting afresh on each call and returns that handle without updating the
	 * cached field, which the local variable shadows.
	 */
	public SharedPreferences getPrefs(Context context) {
		SharedPreferences prefs = PrefsHelper.openPreferences(context,
				"offline_setting");
		return prefs;
	}

	public ModuleStatsPrefs(Context context) {
		this.prefs = getPrefs(context);
	}

	// 清零
	public void resetCounters() {
		// Stages 0 for 24 counter keys in one editor, so a single persist call stores them
		// together. store_time and loginFrequency are not touched and keep their values.
		// click_common_contacts, the three alumni keys and module_yellowpage are zeroed too,
		// though this class has no increment method for them.
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("launcher_client", 0);
		editor.putInt("click_dial_module", 0);
		editor.putInt("click_contacts_module", 0);
		editor.putInt("click_mms_module", 0);
		editor.putInt("click_more_module", 0);
		editor.putInt("click_merge", 0);
		editor.putInt("lead_sim_contacts", 0);
		editor.putInt("click_common_contacts", 0);
		editor.putInt("click_missed_call", 0);
		editor.putInt("click_all_call", 0);
		editor.putInt("sms_table_popup", 0);
		editor.putInt("share_friend", 0);
		editor.putInt("alumni_add_success", 0);
		editor.putInt("alumni_create", 0);
		editor.putInt("alumni_invite", 0);
		editor.putInt("submit_feedback", 0);
		editor.putInt("incoming_call_interface", 0);
		editor.putInt("outgoing_call_interface", 0);
		editor.putInt("module_yellowpage", 0);
		editor.putInt("official_website", 0);
		editor.putInt("flow_recharge", 0);
		editor.putInt("balance_query", 0);
		editor.putInt("flow_query", 0);
		editor.putInt("download_app", 0);

		// The puts above only stage values; nothing is stored until the editor is passed here.
		PrefsHelper.applyOrCommit(editor);
	}

	// store_time
	public long getStoreTime() {
		// Returns 0 when store_time has never been set, and resetCounters leaves this value alone.
		long storeTime = this.prefs.getLong("store_time", 0);
		return storeTime;
	}

	public void setStoreTime(long time) {
		SharedPreferences.Editor editor = this.prefs.edit();
		// Overwrites the previous time instead of adding to it, and stores the long as given, with
		// no check on sign or unit.
		editor.putLong("store_time", time);
		PrefsHelper.applyOrCommit(editor);
	}

	// launcher_client
	public int getLauncherClient() {
		// Yields 0 until the first increment and again after resetCounters.
		int launcherClient = this.prefs.getInt("launcher_client", 0);
		return launcherClient;
	}

	public void incrementLauncherClient() {
		// Read-modify-write: with 4 stored, the editor writes 5; with no key stored, getInt yields
		// 0 and the first call writes 1.
		int current = this.prefs.getInt("launcher_client", 0);
		// At Integer.MAX_VALUE the addition wraps around, so the next stored value is
		// Integer.MIN_VALUE; every increment method below behaves the same.
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("launcher_client", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// click_dial_module
	public int getClickDialModule() {
		// The getter and the increment share the literal key click_dial_module; a typo in either
		// one would split the count across two keys.
		int count = this.prefs.getInt("click_dial_module", 0);
		return count;
	}

	public void incrementClickDialModule() {
		int current = this.prefs.getInt("click_dial_module", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("click_dial_module", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// click_contacts_module
	public int getClickContactsModule() {
		// The value is read as an int, so if any other type were stored under
		// click_contacts_module, getInt would throw ClassCastException.
		int count = this.prefs.getInt("click_contacts_module", 0);
		return count;
	}

	public void incrementClickContactsModule() {
		int current = this.prefs.getInt("click_contacts_module", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("click_contacts_module", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// click_mms_module
	public int getClickMmsModule() {
		int count = this.prefs.getInt("click_mms_module", 0);
		return count;
	}

	public void incrementClickMmsModule() {
		// The editor is made after the read, so the written value is the snapshot plus one; for
		// example, a stored 9 becomes 10.
		int current = this.prefs.getInt("click_mms_module", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("click_mms_module", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// click_more_module
	public int getClickMoreModule() {
		// The count lives in the offline_setting file, not in a field, so it outlasts this object;
		// only resetCounters or clearing the file brings it back to 0.
		int count = this.prefs.getInt("click_more_module", 0);
		return count;
	}

	public void incrementClickMoreModule() {
		int current = this.prefs.getInt("click_more_module", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("click_more_module", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// click_merge
	public int getClickMerge() {
		int count = this.prefs.getInt("click_merge", 0);
		return count;
	}

	/**
	 * Each call opens its own editor and persists one key, so counting n events costs n separate
	 * persists.
	 */
	public void incrementClickMerge() {
		int current = this.prefs.getInt("click_merge", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("click_merge", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// lead_sim_contacts
	public int getLeadSimContacts() {
		// Zeroed by resetCounters along with the other counters, so after a reset this returns 0
		// until the next increment.
		int count = this.prefs.getInt("lead_sim_contacts", 0);
		return count;
	}

	public void incrementLeadSimContacts() {
		int current = this.prefs.getInt("lead_sim_contacts", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("lead_sim_contacts", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// click_missed_call
	public int getClickMissedCall() {
		// click_missed_call and click_all_call are separate keys, and incrementing one never
		// changes the other.
		int count = this.prefs.getInt("click_missed_call", 0);
		return count;
	}

	public void incrementClickMissedCall() {
		int current = this.prefs.getInt("click_missed_call", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("click_missed_call", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// click_all_call
	public int getClickAllCall() {
		int count = this.prefs.getInt("click_all_call", 0);
		return count;
	}

	public void incrementClickAllCall() {
		int current = this.prefs.getInt("click_all_call", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("click_all_call", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// loginFrequency
	public int getLoginFrequency() {
		// Unlike the counters, loginFrequency is set to a value the caller supplies and is not
		// part of resetCounters, so it survives a reset; it reads 0 only if never set.
		int count = this.prefs.getInt("loginFrequency", 0);
		return count;
	}

	public void setLoginFrequency(int frequency) {
		SharedPreferences.Editor editor = this.prefs.edit();
		// Overwrites the old value; zero or a negative number is stored as given.
		editor.putInt("loginFrequency", frequency);
		PrefsHelper.applyOrCommit(editor);
	}

	// sms_table_popup
	public int getSmsTablePopup() {
		// Returns how many times incrementSmsTablePopup has run since the last reset, starting
		// from 0.
		int count = this.prefs.getInt("sms_table_popup", 0);
		return count;
	}

	public void incrementSmsTablePopup() {
		int current = this.prefs.getInt("sms_table_popup", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("sms_table_popup", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// share_friend
	public int getShareFriend() {
		// Same read-with-default-0 rule as the other counters, applied to share_friend.
		int count = this.prefs.getInt("share_friend", 0);
		return count;
	}

	public void incrementShareFriend() {
		int current = this.prefs.getInt("share_friend", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("share_friend", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// alumni_add_success
	public int getAlumniAddSuccess() {
		// This class never increments alumni_add_success, alumni_create or alumni_invite; it only
		// reads them here and zeroes them in resetCounters.
		int count = this.prefs.getInt("alumni_add_success", 0);
		return count;
	}

	// alumni_create
	public int getAlumniCreate() {
		int count = this.prefs.getInt("alumni_create", 0);
		return count;
	}

	// alumni_invite
	public int getAlumniInvite() {
		int count = this.prefs.getInt("alumni_invite", 0);
		return count;
	}

	// submit_feedback
	public int getSubmitFeedback() {
		// After three calls to incrementSubmitFeedback from an empty key, this returns 3.
		int count = this.prefs.getInt("submit_feedback", 0);
		return count;
	}

	public void incrementSubmitFeedback() {
		int current = this.prefs.getInt("submit_feedback", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("submit_feedback", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// incoming_call_interface
	public int getIncomingCallInterface() {
		// incoming_call_interface and outgoing_call_interface are counted apart; each increment
		// touches only its own key.
		int count = this.prefs.getInt("incoming_call_interface", 0);
		return count;
	}

	public void incrementIncomingCallInterface() {
		int current = this.prefs.getInt("incoming_call_interface", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("incoming_call_interface", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// outgoing_call_interface
	public int getOutgoingCallInterface() {
		int count = this.prefs.getInt("outgoing_call_interface", 0);
		return count;
	}

	public void incrementOutgoingCallInterface() {
		int current = this.prefs.getInt("outgoing_call_interface", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("outgoing_call_interface", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// module_yellowpage
	public int getModuleYellowpage() {
		// Like the alumni keys, module_yellowpage is read and reset in this class but never
		// incremented.
		int count = this.prefs.getInt("module_yellowpage", 0);
		return count;
	}

	// official_website
	public int getOfficialWebsite() {
		// official_website follows the default-0 getter and plus-one increment pair, and
		// resetCounters zeroes it.
		int count = this.prefs.getInt("official_website", 0);
		return count;
	}

	public void incrementOfficialWebsite() {
		int current = this.prefs.getInt("official_website", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("official_website", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// flow_recharge
	public int getFlowRecharge() {
		// flow_recharge, balance_query and flow_query are three independent keys, each reset to 0
		// by resetCounters.
		int count = this.prefs.getInt("flow_recharge", 0);
		return count;
	}

	public void incrementFlowRecharge() {
		int current = this.prefs.getInt("flow_recharge", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("flow_recharge", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// balance_query
	public int getBalanceQuery() {
		int count = this.prefs.getInt("balance_query", 0);
		return count;
	}

	public void incrementBalanceQuery() {
		int current = this.prefs.getInt("balance_query", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("balance_query", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// flow_query
	public int getFlowQuery() {
		int count = this.prefs.getInt("flow_query", 0);
		return count;
	}

	public void incrementFlowQuery() {
		int current = this.prefs.getInt("flow_query", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("flow_query", next);
		PrefsHelper.applyOrCommit(editor);
	}

	// download_app
	public int getDownloadApp() {
		// Reads download_app, the last of the 24 keys that resetCounters zeroes.
		int count = this.prefs.getInt("download_app", 0);
		return count;
	}

	public void incrementDownloadApp() {
		int current = this.prefs.getInt("download_app", 0);
		int next = current + 1;
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("download_app", next);
		PrefsHelper.applyOrCommit(editor);
	}
}
