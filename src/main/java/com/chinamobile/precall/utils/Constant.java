/*
 * Holds the precall module's shared constants: endpoint URLs built by string concatenation from
 * the host app's server base URL, JSON field names, preference and extra keys, request codes, and
 * integer codes for ringback types, selection and show states, and call states. Every URL is
 * computed once during class initialization, in declaration order, from the fields declared above
 * it. Nothing here does I/O.
 */
package com.chinamobile.precall.utils;

/**
 * Constant
 * 
 * 功能: 常量类
 */
public class Constant {
    /**
     * Both private roots are the server base URL with one trailing slash appended, and only the
     * second is copied into BASE_URL below.
     */
    private static final String PRECALL_URl = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/";//接口底url
    private static final String PRECALL_URl_PULG_ONE = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/";//接口底url
    /**
     * ONLINE_BASE_URL and DEBUG_BASE_URL come from the same expression, so they hold equal
     * strings. NEW_BASE_URL_PLUS below takes ONLINE_BASE_URL directly, whatever IS_DEBUG holds.
     */
    public static String ONLINE_BASE_URL = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/precall/";//线上环境
    public static String DEBUG_BASE_URL = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/precall/";//线下环境
    public static boolean IS_DEBUG = true;

    /**
     * BASE_URL is a mutable static, but the URL_* finals after it are concatenated once at class
     * initialization, so assigning BASE_URL later leaves them unchanged. For example, the upload
     * action resolves to base + "/precall/show/callbackshow/upload.action".
     */
    public static String BASE_URL = PRECALL_URl_PULG_ONE;

    /**
     * CLIENT_ID and VERSION are not final, so any code can reassign them at runtime. None of the
     * URL strings here embed them.
     */
    public static String CLIENT_ID = "300004";
    public static String VERSION = "1.1.0";

    public static final String SP_NAME = "precallShare";

    //获取图片、上传图片
    public static final String URL_UPLOAD_MINE_PHOTO = BASE_URL + "precall/show/callbackshow/upload.action";
    //删除服务器上的图片
    public static final String URL_DELETE_PHOTO = BASE_URL + "precall/show/callbackshow/delete.action";
    //点赞
    public static final String URL_LIKEIT_PHOTO = BASE_URL + "precall/show/callbackshow/likeIt.action";
    //获取图片
    public static final String URL_GET_PHOTOS = BASE_URL + "precall/show/callbackshow/get.action";
    //挂机信息获取
    public static final String URL_GET_HANDUP = BASE_URL + "precall/show/hangupshow/get.action";
    //挂机上传，更改
    public static final String URL_SET_HANDUP = BASE_URL + "precall/show/hangupshow/set.action";
    //上传手机以及对应的showids
    public static final String URL_CALLBACK_SAVELIST = BASE_URL + "precall/show/callbackshow/saveList.action";
    /**
     * NEW_BASE_URL_PLUS is therefore base + "/precall/", and NEW_BASE_URL adds "sdk/". For
     * example, URL_GET_CARD becomes base + "/precall/sdk/callAfterCard/getByPhone".
     * URL_UPLOAD_FILE starts from NEW_BASE_URL_PLUS and skips the "sdk/" segment, giving base +
     * "/precall/mat/sdk/uploadFile".
     */
    public static String NEW_BASE_URL_PLUS = ONLINE_BASE_URL;
    public static String NEW_BASE_URL = NEW_BASE_URL_PLUS + "sdk/";
    //新拖拽名片上传
    public static final String URL_SAVE_SETTING = NEW_BASE_URL + "callAfterCard/saveSetting";
    //获取上传拖拽图片、上传图片
    public static final String URL_GET_MATLIST = NEW_BASE_URL + "callAfterCard/getMatList";
    //获取通话后详细页面的推荐主题（设置页面获取所有的主题列表）
    public static final String URL_GET_THEME_RECOMMEND = NEW_BASE_URL + "mat/sdktheme/selectSDKTheme";
    //获取主题下图片，视频内容列表
    public static final String URL_GET_THEME_CONTENT = NEW_BASE_URL + "mat/sdktheme/selectThemeCallbackshowSourceById";
    //上传预览的图片
    public static final String URL_PREVIEW_PHOTO = NEW_BASE_URL + "phonemark/precall/show/callbackshow/preview";
    //通过号码查详情
    public static final String URL_GET_CARD = NEW_BASE_URL + "callAfterCard/getByPhone";
    //批量保存图片列表
    public static final String URL_SAVE_SHOW = NEW_BASE_URL + "phonemark/precall/show/callbackshow/saveList";
    //获取保存的图片列表
    public static final String URL_GET_SHOW = NEW_BASE_URL + "phonemark/precall/show/callbackshow/get";
    //上传图片
    public static final String URL_UPLOAD_SHOW = NEW_BASE_URL + "phonemark/precall/show/callbackshow/upload";
    //上传文件
    public static final String URL_UPLOAD_FILE = NEW_BASE_URL_PLUS + "mat/sdk/uploadFile";
    //上传日志上传
    public static final String URL_UPLOAD_LOG = NEW_BASE_URL + "bi/statistics/upload";
    /**
     * Unlike the endpoints above, the JSON-RPC address is built straight from the server base URL
     * with its own path, so reassigning BASE_URL never affects it.
     */
    public static final String URl = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/pim/jsonrpc_api.php";//JsonRPC接口
    public static String JSONRPC = "2.0";//JsonRPC接口版本号


    /**
     * The values below are plain string names. Changing a literal changes the name that is looked
     * up, not just the constant.
     */
    public static final String PACKAGE = "package";//包名
    public static final String CLASSNAME = "className";//类名
    public static final String FLOAT_FLAG = "floatflag";//标示，判断是否显示浮动窗口
    public static final String NAME_CARD_FLAG = "nameCardFlag";//标示，判断是否显"名片"卡片样式
    public static final String TEMPLATES = "templates";//电子名片模块字段
    public static final String PHONELIST = "phoneList";//号码列表获取字段
    public static final String CODE = "code";//返回码字段
    public static final String MESSAGE = "message";//返回消息字段
    public static final String RESULT = "result";//电子名片参数返回resultEntity字段
    public static final String TEMPLATEID = "template_id";//模板ID
    public static final String HEAD = "head";//名片头像
    public static final String PHONE = "phone";//名片电话号码
    public static final String ERROR = "error";//错误信息
    public static final String INCOMINGTYPE = "incoming_type";//电话呼入信息
    public static final String DELAY = "delay";
    public static final String ACTION = "action";

    //下载的图片/视频存放路径
    public static final String DOWN_LOAD_DIR = "ringback";
    /**
     * Zero is also the value of RINGBACK_SELECT_STATE_NO and SHOW_STATE_SHOWING, so code that
     * compares only values cannot tell these groups apart.
     */
    public static final int DEFAULT_CODE = 0;

    /*常量后缀*/
    public static final class Suffix {
        /**
         * The suffixes include the leading dot, so they append directly to a base name: name + JPG
         * gives "name.jpg".
         */
        public static final String JPG = ".jpg";
        public static final String MP4 = ".mp4";
    }

    public static final class RequestCode {
        public static final int OPEN_PICTURE_UPLOAD_ACTIVITY = 8001;
        public static final int OPEN_SHOP_ACTIVITY = 8002;
    }

    /**
     * 铃声来源
     */
    public static final class ShopFrom {
        //InCallScreen
        public static final int DRAG_CALL_SHOW = 1;

    }

    public static final class Duration {
        /**
         * The values are 10000, 10000 and 20000, so RING_BACK_CALL is twice the other two.
         */
        public static final long INCOMING_SHOW = 1000 * 10;
        public static final long HANG_UP_CALL = 1000 * 10;
        public static final long RING_BACK_CALL = 1000 * 20;
    }

    /**
     * The type codes are sparse: 1, 2, 3, 5 and 6, then 10 and 11. Code mapping them must not
     * assume a contiguous range, and any value of 10 or more is one of the card types.
     */
    public static final int RINGBACK_TYPE_MINE = 1;
    public static final int RINGBACK_TYPE_PUBVIDEO = 2;
    public static final int RINGBACK_TYPE_PUBPIC = 3;
    public static final int RINGBACK_TYPE_PUBGIF = 5;  //不存在3- 5之间的值
    public static final int RINGBACK_TYPE_TEXT = 6;

    public static final int RINGBACK_TYPE_ENNOTICE = 10;  //新的名片类型 banner
    public static final int RINGBACK_TYPE_ENSHOW = 11; //新的名片类型 海报

    /**
     * Both state pairs use 0 and 1, but with different meanings. For selection, 0 means no, while
     * for show state, 0 means showing and 1 means closed.
     */
    public static final int RINGBACK_SELECT_STATE_NO = 0;
    public static final int RINGBACK_SELECT_STATE_YES = 1;

    public static final int SHOW_STATE_SHOWING = 0;
    public static final int SHOW_STATE_CLOSE = 1;

    /**
     * The call codes 100 and 110 sit above every type and state code here (0 to 11), so they never
     * share a value with them.
     */
    public static final int INIT_CALL = 100;
    public static final int OUTGOING_CALL = 110;

    public static final String IMAGE = "image";
    public static final String LINK = "link";
    public static final String TEXT = "text";
    //从那个点调入
    public static final String KEY_FROM = "key_from";
    public static final String KEY_MOBILE_BY_LOGIN = "key_mobile_by_login";
    public static final String KEY_APP_CHANNAL = "key_app_channal";
    public static final String KEY_DISPLAYVO_ENTITY= "key_displayvo_entity";
    public static final String KEY_SETED_NUM_RINGBACK = "key_seted_num_ringback";


    /**
     * These are key strings. If any literal changes, lookups use the new string and no longer
     * match entries stored under the old one.
     */
    public static final String KEY_SP_SWITCH_RINGBACKSHOW = "key_switch_ringbackshow";
    public static final String KEY_SP_SWITCH_INCOMESHOW = "key_switch_incomeshow";
    public static final String KEY_SP_SWITCH_HANDUPSHOW = "key_switch_handupshow";
    public static final String KEY_SP_SWITCH_HANDUPCARD = "key_switch_handupcard";

    public static final String KEY_SP_COMING_PHONE = "key_sp_coming_phone";

    //SDKCARD
    public static final String KEY_THEME_ID = "key_theme_id";
    public static final String KEY_THEME_NAME = "key_theme_name";


    //本地预览图片
    public static final String KEY_PICTURE_PATH = "key_picture_path";
    //预览界面获取静态文本库
    public static final String KEY_TEXTLIB_NETWORK = "key_textlib_network";
    //预览界面获取动态文本库
    public static final String KEY_TEXTLIB_LOCAL = "key_textlib_local";


    // 获取本地是否是第一次安装的标识
    public static final String KEY_IS_FIRST_INSTALL_FOR_EDITOR = "key_is_first_install_for_editor";
    public static final String KEY_IS_FIRST_INSTALL_FOR_SETTING = "key_is_first_install_for_setting";
}
