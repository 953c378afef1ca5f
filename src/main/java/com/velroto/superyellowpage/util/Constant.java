/*
 * Central holder of app-wide constants: server addresses built on an external base URL, endpoint
 * path fragments, preference and storage names, web page addresses, statistic keys, and integer
 * codes for handler messages and request outcomes. A second group of public static fields is
 * non-final and starts empty, null or false. These fields form shared runtime settings that any
 * class can read and reassign.
 */
package com.velroto.superyellowpage.util;

import com.velroto.superyellowpage.impl.VelrotoApiFactory;

/**
 * 定义APP中所需要的常量
 */
public class Constant {

    /**
     * APP_HOST and RESOURCE_API resolve to the same string; IMAGE_BASE_URI adds a logo subpath
     * below it.
     */
    public static final String APP_HOST = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/yellowpage/";     // API地址
    public static final String RESOURCE_API = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/yellowpage/";    // 服务器图片地址
    public static final String IMAGE_BASE_URI = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/yellowpage/logo/100/"; // 商户图标地址
    // 商户与分类信息
    public static final String CITY_LIST_API = "city/";                   // K城市列表API
    public static final String CATEGORY_API = "category/";                // K分类API
    public static final String SUGGESTION_API = "search/suggestion.php";  // K自动补齐API
    public static final String SEARCH_SHOP_API = "list/";                 // K商户搜索API
    public static final String SERVICE_API = "services/";                 // K服务API
    public static final String TEL_RESOLVE_API = "resolvetel/";           // K号码及联动信息的API
    public static final String TEL_BATCH_RESOLVE_API = "batchresolvetel/"; // K批量拨打信息解析API
    public static final String TEL_MARK_API = "flag/";                    // K号码标记API
    public static final String ADDRESS_API = "location/";                 // K地址详情API
    /**
     * Unlike the surrounding fragments, this statistics address is absolute and is built from the
     * same base URL.
     */
    public static final String STATICS_API = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/yellowpage/o2o/stat/";  // K统计信息API
    // 登录注册
    public static final String COOKIE_HOSTNAME = "https://www.directory.example";// UCD服务器地址
    /**
     * These account URLs are full addresses formed by appending script paths to APP_HOST.
     */
    public static final String AUTHENTICATE_API_URL = APP_HOST + "account/user_activation.php";  // K用户激活
    public static final String LOGOUT_API_URL = APP_HOST + "account/user_logout.php";            // K用户注销
    public static final String REGISTER_API_URL = APP_HOST + "account/user_register.php";        // K用户注册
    
    // UCD验证
    public static final String AUTHENTICATION_COOKIE = "auth_cookie";     // 服务端生成手机上Cookie的对应字段
    public static final String AUTHENTICATION_NUMBER = "authentication_number"; // 本地手机号码
    public static final String FORWARD_URL = "forward_url";               // 记录原来网页的URL
    public static final String AUTHENTICATION_ID = "auth_id";             // ID
    
    public static final String OFFLINE_DATA_VERSION = "offline_data_version";  // 离线数据区分版本的标识
    // 系统参数SharedPreferences相关
    public static final String SP_NAME = "sp_superyellowpage";            // 系统内部使用的preference名称
    public static final String DIAL_FILE_NAME = "offline.dat";            // 拨打数据文件名
    public static final String IS_POPUP_TIPS = "is_popup_tips";           // 是否显示提示界面
    public static final String IS_CHECK_UPDATE = "is_check_update";       // 离线库检查更新
    public static final String LIST_URL = "list_url";
    // H5页面
    public static final String H5_CORRECT_API = "http://m.directory.example/correction";           // H5纠错主页地址
    public static final String H5_CORRECT_TELS_API = "http://m.directory.example/correction-tels"; // H5电话纠错页
    public static final String H5_CORRECT_OTHERS_API = "http://m.directory.example/correction-others"; // H5其他信息纠错页
    public static final String H5_CORRECT_NAME_API = "http://m.directory.example/correction-name"; // H5名称纠错页
    public static final String H5_CORRECT_FEDDBACK_API = "http://m.directory.example/correction-feedback"; // H5纠错反馈页
    public static final String H5_CONTACT_US_API = "http://m.directory.example/contact";           // H5联系我们界面
    public static final String H5_DETAIL_API = "http://m.directory.example/detail/"; 
    public static final String H5_ADD_SHOP_API = "http://m.directory.example/correction-add";
    public static final String H5_CORRECT_PRIVATE_API = "http://m.directory.example/correction-private";
    
    /**
     * All nine statistic keys share the "stat_" prefix, and none of them equals another key name
     * in this class.
     */
    public static final String STAT_VC = "stat_vc";
    public static final String STAT_NW = "stat_nw";
    public static final String STAT_RESO = "stat_reso";
    public static final String STAT_MFC = "stat_mfc";
    public static final String STAT_DEVT = "stat_devt";
    public static final String STAT_OSVER = "stat_osver";
    public static final String STAT_CARRIER = "stat_carrier";
    public static final String STAT_IDTS = "stat_idts";
    public static final String STAT_VIEWTS = "stat_viewts";
    
    // 消息码
    public static final int COPY_FILE_SUCCESS = 10;                       // 成功复制文件
    public static final int COPY_FILE_FAILED = 11;                        // 复制文件失败
    public static final int SEARCH_CITY_FINISH = 24;
    public static final int REQUEST_LOCAL_SUCCESS = 27;                  // 电话选单查询成功
    public static final int LOAD_CITY_FINISH = 120;
    public static final int REQUEST_LOCATION_SUCCESS = 18;
    public static final int REQUEST_LOCAL_FAIL = 70;                     // 电话选单查询失败
    public static final int REQUEST_LOCATION_FAILED = 60;
    
    /**
     * Decode codes run from 101 to 108 without gaps, staying clear of the lower message codes
     * above and of 120.
     */
    public static final int DECODE = 101;                                 // 开始解码
    public static final int QUIT = 102;                                   // 结束解码
    public static final int DECODE_SUCCESS = 103;                         // 成功解码
    public static final int DECODE_FAILED = 104;                          // 解码失败
    public static final int RESTART_PREVIEW = 105;                        // 重新预览
    public static final int AUTO_FOCUS = 106;                             // 开启自动聚焦
    public static final int RETURN_SCAN_RESULT = 107;                     // 显示扫描结果
    public static final int LAUNCH_PRODUCT_QUERY = 108;                   // 链接查询
    
    // 请求码，主要用于错误码判断
    public static final int REQUEST_SERVER_SUCCESS = 1;                   // 获取服务端数据成功
    public static final int REQUEST_SERVER_ERROR = 2;                     // 获取服务端数据错误
    public static final int REQUEST_SERVER_TIMEOUT = 3;                   // 获取服务端超时
    public static final int REQUEST_UPDATE_SUCCESS = 4;                   // 有版本更新
    public static final int NETWORK_NOT_AVAILABLE = 5;                    // 网络不可用
    /**
     * This is a shared log tag; IntelligentCacheService defines its own TAG instead of using it.
     */
    public static final String TAG = "SUPERYELLOWPAGE";

    /**
     * The fields from here on are mutable statics with empty, null or false starting values.
     * Reading one before assignment returns that starting value, and reassigning one changes it
     * for every reader in the process.
     */
    public static String BASE_PATH = ""; // 存储于机身内的基本路径
    public static String API_KEY = "";
    public static String API_SECRET = "";
    public static String GLOBLE_DEVICE_ID = "";
    public static String APP_NAME = "";
    public static String SET_COOKIE_VAL = "";
    public static String APP_DB_PATH = "";
    /**
     * PKG_NAME and CLASS_NAME start as null rather than empty, so a caller comparing or
     * concatenating them must handle null.
     */
    public static String PKG_NAME = null;
    public static String CLASS_NAME = null;
    public static String APP_H5_CACHE_DIRNAME = "";
    /**
     * IntelligentCacheService appends "icache<cityId>/" directly to this value with no separator
     * added, and passes BASE_PATH separately as the download root.
     */
    public static String APP_SUB_DIRNAME = "";
    /**
     * Defaults to the same mode that IntelligentCacheService passes explicitly when it creates its
     * location API.
     */
    public static VelrotoApiFactory.LocationMode locationmode = VelrotoApiFactory.LocationMode.YULORELOCATION; 
    public static String locationKey = "";
    public static String intentKey = "";
    public static String intentValue="";
    public static String TELNUM = "";
    /**
     * Starts false; as a plain static, the flag is shared by every reader in the process.
     */
    public static boolean CITY_CHANGED = false; // 判断是否切换城市
}
