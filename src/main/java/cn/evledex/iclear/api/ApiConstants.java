/*
 * Holds the shared constants for the activity and user-account web API. These are the endpoint
 * URLs built from one base address, the JSON success code, the local upload-status values, the
 * task status strings, time spans in milliseconds and two mutable fields for the current user. The
 * endpoint URLs are computed once from URL_BASE_DOMAIN when the class initialises. UID is read
 * while parsing activities to decide which attendee account becomes an activity's account.
 */
package cn.evledex.iclear.api;

import android.os.Environment;

public class ApiConstants {

	
	/**
	 * web接口的基本参数和路径
	 */
	public static String URL_BASE_DOMAIN = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/iclear";
	/**
	 * URL_BASE_DOMAIN is not final, but each URL below is a final string built during class
	 * initialisation, so reassigning the base later does not change any of them.
	 */
	public static final String URL_OPERATE_ACTIVITY = URL_BASE_DOMAIN + "/schedule"; // 活动操作：新增活动、活动修改、活动取消
	public static final String URL_SEARCH_ACTIVITY_BY_ID = URL_BASE_DOMAIN + "/schedule/qrybyid";	 // 根据活动ciid，获取活动信息和参与人列表
	public static final String URL_SEARCH_ACTIVITY_SINGLE = URL_BASE_DOMAIN + "/schedule/qrysingle"; // 查询单个活动信息
	public static final String URL_SEARCH_ACTIVITY = URL_BASE_DOMAIN + "/schedule/query";	 // 获取活动列表
	/**
	 * Resolves to the same path as URL_USER_ACCOUNT_HANDLERBIND below.
	 */
	public static final String URL_BINGDING_ACTIVITY_ACCOUNT = URL_BASE_DOMAIN + "/userservice/handlerbind";  // 绑定活动帐号
	public static final String URL_OPERATE_INVITE = URL_BASE_DOMAIN + "/schedule/accept"; // 邀请处理; 接受邀请，忽略邀请，删除忽略的邀请活动
	
	public static final String URL_USER_ACCOUNT_LOGIN = URL_BASE_DOMAIN + "/userservice/login";
	public static final String URL_USER_ACCOUNT_LOGINCONFIRM = URL_BASE_DOMAIN + "/userservice/loginconfirm";
	public static final String URL_USER_ACCOUNT_LOGINCHECK = URL_BASE_DOMAIN + "/userservice/logincheck";
	public static final String URL_USER_ACCOUNT_LOGINFORSEND = URL_BASE_DOMAIN + "/userservice/loginforsend";
	public static final String URL_USER_ACCOUNT_REG = URL_BASE_DOMAIN + "/userservice/reg";
	public static final String URL_USER_ACCOUNT_ACTIVEMAIL = URL_BASE_DOMAIN + "/userservice/activemail";
	public static final String URL_USER_ACCOUNT_QUERYINFO = URL_BASE_DOMAIN + "/userservice/queryinfo";
	public static final String URL_USER_ACCOUNT_EDITINFO = URL_BASE_DOMAIN + "/userservice/editinfo";
	public static final String URL_USER_ACCOUNT_EDITBIND = URL_BASE_DOMAIN + "/userservice/editbind";
	public static final String URL_USER_ACCOUNT_DELBIND = URL_BASE_DOMAIN + "/userservice/delbind";
	public static final String URL_USER_ACCOUNT_HANDLERBIND = URL_BASE_DOMAIN + "/userservice/handlerbind";
	public static final String URL_USER_ACCOUNT_RESETPWD = URL_BASE_DOMAIN + "/userservice/resetpwd";
	public static final String URL_USER_ACCOUNT_SENTBINDSMS = URL_BASE_DOMAIN + "/userservice/sentbindsms";
	public static final String URL_USER_ACCOUNT_SENDRESTCODE = URL_BASE_DOMAIN + "/userservice/sentresetcode";
	public static final String URL_USER_ACCOUNT_VERIFYRESETCODE = URL_BASE_DOMAIN + "/userservice/verifyresetcode";
	public static final String URL_USER_ACCOUNT_LOGINBYMOBILE = URL_BASE_DOMAIN + "/userservice/iclearSSO";
	/**
	 * json解析接口的返回码
	 */
	public static final int JSON_SUCCESS_CODE = 0;
	
	
	/**
	 * 判断活动在本地的状态，如；修改未上传、新增未上传、无需上传等
	 */
	public static final int LOCAL_STATUS_OK = 0;
	/**
	 * Values 0 to 3 mark whether a locally stored activity still needs uploading; getIActivity
	 * sets every activity it parses from the server to LOCAL_STATUS_OK.
	 */
	public static final int LOCAL_STATUS_ADD = 1;	//添加本地未上传
	public static final int LOCAL_STATUS_UPDATE = 2;
	public static final int LOCAL_STATUS_CANCEL = 3;//表示取消活动未上传
	
	/**
	 * Process-wide mutable id of the current user; getIActivity compares attendee uids with it, so
	 * it must be set before parsing for the owner-account rule to exclude this user.
	 */
	public static long UID = 0;
	public static String ACCOUNT = "";
	
	/**
	 * ASYNCALL方法的返回状态
	 */
	public static final String ASYNCTASK_SUCCESS_FLAG = "success";
	public static final String ASYNCTASK_FAIL_FLAG = "fail";
	public static final String ASYNCTASK_ISSTOPING = "isStoping";
	public static final String ASYNCTASK_ISSLEEPNING = "isSleeping";
	public static final String ASYNCTASK_ISRUNNING = "isRunning";
	
	/**
	 * 更新活动的间隔条件
	 */
	public static final long UPDATE_ACTIVITY_GAP_TIME = 5 * 60 * 1000;	//5分钟
	/**
	 * Each step is in milliseconds and built from the one before it, e.g. ONE_WEEK_STEP = 7 × 24 ×
	 * 60 × 60 000 = 604 800 000 ms, and UPDATE_ACTIVITY_GAP_TIME = 5 × 60 × 1000 = 300 000 ms.
	 */
	public static final long ONE_MIN_STEP = 60 * 1000;		//一分钟时间
	public static final long ONE_HOUR_STEP = 60 * ONE_MIN_STEP;		// 一个小时时间
	public static final long ONE_DAY_STEP = 24 * ONE_HOUR_STEP; // 一天的时间
	public static final long ONE_WEEK_STEP = 7 * ONE_DAY_STEP; //一周时间
	
	/**
	 * 同步休眠时间相关参数
	 */
	public static final int MIN_SLEEP_TIME = 0;				// 最小睡眠时间
	public static final String SYNC_SLEEP_TIME_PROPERTY = "iclear.activity.sync.sleeptime";	 // 同步休眠时间系统属性
	
	/**
	 * Returns the external storage root followed by "/iclearAPI/", ending in a slash so callers
	 * can append file names directly; the directory is not created here.
	 */
	public static String getStorageDirPath() {
		String sdCardDir = Environment.getExternalStorageDirectory() + "/iclearAPI/";
		return sdCardDir;
	}
}
