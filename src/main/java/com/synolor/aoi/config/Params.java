/*
 * Central table of constants for the push client. It holds intent keys and event names, protocol
 * command tokens with their response tokens, numeric result and error codes, server-info keys,
 * per-environment server hosts and ports, SMS numbers for uplink reporting, and broadcast action
 * strings. There are no methods; other code reads these values directly, and every field except
 * DNS_REG_INTERVAL_TIME is final.
 */
package com.synolor.aoi.config;

public class Params {

    // aoi 交互反馈action , 客户端发送给需要使用aoi能力的app
    public static final String VERSIONS_INFO_ACTION = "AOI_VERSIONS_INFO_ACTION";

    /**
     * Unlike the *_KEY names, these hold values rather than key names.
     */
    public static final String INFO_ONLINE = "onLine";
    public static final String INFO_OFFLINE = "offLine";
    public static final String APP = "app";

    public static final String MSG_PROCESS_RESULT = "msgProcessResult";

    public static final String PACKAGE_NAME_KEY = "packageName";
    // 客户端回复杀应用是否需要应答
    public static final String CLIENT_NEDD_ACK_KEY = "clientNeedACK";

    // 客户端回复是否需要立即处理发送的PA消息
    public static final String CLIENT_POST_SYNC_KEY = "clientPostSync";

    // 杀应用是否需要应答
    public static final String NEED_ACK_KEY = "needAck";

    // 注册失败或无连接错误码
    public static final int NO_NETWORK = 100;
    // 网络断开或模块未启动
    public static final int NETWORK_CONN_UNAVAILABLE = 110;

    public final static String APP_REG_SUCC = "appRegSucc";
    public final static String APP_DATA_SUBMIT = "appDataSubmit";
    public final static String PUSH_ON = "pushOn";
    public final static String PUSH_OFF = "pushOff";
    public static final String APP_ID_KEY = "appId";
    public static final String OS_NAME = "Android";
    public static final String MSG_SEQ_KEY = "msgSeq";
    public static final String MSG_TYPE_KEY = "msgType";
    public static final String MSG_ID_KEY = "msgId";
    public static final String MSG_DATA_KEY = "msgData";
    public static final String NOTI_DATA_LEN_KEY = "notiDataLen";
    public static final String DETAIL_MSGTYPE_KEY = "detailMsgType";

    /**
     * Command tokens pair with a response token that adds "RSP": REG gives REGRSP, POST gives
     * POSTRSP and PSTA gives PSTARSP. The notification tokens use RESP and ACK forms instead.
     */
    public static final String NOTI_RESPONSE_KEY = "NOTIRESP";
    public static final String NOTI_ACK_KEY = "NOTIACK";
    public static final String REG_KEY = "REG";
    public static final String REG_RESPONSE_KEY = "REGRSP";
    public static final String PA_VERSION = "1.0";
    public static final String POST_KEY = "POST";
    public static final String POST_RESPONSE_KEY = "POSTRSP";

    public static final String PSTA_KEY = "PSTA";
    public static final String PSTA_RESPONSE_KEY = "PSTARSP";
    /**
     * Status results pair 210 for success with 410 for failure, matching POST's 200 and 400 below;
     * in both pairs the failure code is the success code plus 200.
     */
    public static final int PSTA_RESULT_SUCC = 210;
    public static final int PSTA_RESULT_FAILD = 410;

    public static final int POST_RESULT_SUCC = 200;
    public static final int POST_RESULT_FAILD = 400;
    public static final String UNINSTALL_KEY = "UNINSTALL";
    public static final String INSTALL_KEY = "INSTALL";
    public static final String APP_UNINSTALL = "unInstallApp";
    public static final String DEVICE_TOKEN_KEY = "deviceToken";
    // 更新地址
    public static final String VER_URL_KEY = "verUrl";
    public static final String AOI_SERVER_PASS = "AOI_SERVER_PASS"; // pa 服务下发 AOI服务信息的key前缀
    public static final String AOI_SERVER_IP_KEY = "IP"; // aoi服务器IP地址
    public static final String AOI_SERVER_PORT_KEY = "PORT"; // aoi服务器端口
    public static final String SSL_SERVER_PORT_KEY = "SSLPORT"; // aoi服务器SSL端口
    public static final String AOI_DES_KEY = "DES_KEY";  // aoi des key
    public static final String SUBMIT = "submit";
    public static final int MSG_UP_FULL = 500; // 达到发送缓冲区上限
    public static final String ACKRESPONSE = "ACKRESPONSE"; // aoi服务器消息发送应答

    public static final String ACKTIMEOUT = "ACKTIMEOUT"; // aoi服务器消息发送应答等待超时
    
    public static final String CMWAP = "cmwap";

    public static final String IMSI = "IMSI";
    /**
     * DNS server address for each environment (the host of the app's server setting); AoiEnvConfig
     * picks which pair applies.
     */
    public static final Integer CMCC_ENV_AOI_DNS_SERVER_PORT = 6600;

    /**
     * All four environment hosts read the same BASE_HOST, so only the ports tell environments
     * apart. The test and online ports are both 6503, which leaves those two with the same host
     * and port.
     */
    public static final String CMCC_ENV_AOI_DNS_SERVER_IP = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_HOST;

    public static final Integer SYNOLOR_TEST_ENV_AOI_DNS_SERVER_PORT = 6503;

    public static final String SYNOLOR_TEST_ENV_AOI_DNS_SERVER_IP = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_HOST;

    public static final Integer SYNOLOR_DEV_ENV_AOI_DNS_SERVER_PORT = 7503;

    public static final String SYNOLOR_DEV_ENV_AOI_DNS_SERVER_IP = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_HOST;

    public static final Integer SYNOLOR_ONLINE_ENV_AOI_DNS_SERVER_PORT = 6503;

    public static final String SYNOLOR_ONLINE_ENV_AOI_DNS_SERVER_IP = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_HOST;

    /**
     * 通过 短信链路上报的短信号码
     */

    public static final String CMCC_AOI_SMS_SERVICE_NUMBER_UP = "10650000000001";

    /**
     * The uplink numbers have 14, 12 and 10 digits. They are kept as Strings, so their exact
     * digits and lengths are preserved rather than treated as numeric values.
     */
    public static final String SYNOLOR_AOI_SMS_SERVICE_NUMBER_UP = "106500000002";

    public static final String SYNOLOR_AOI_ONLINE_SMS_SERVICE_NUMBER_UP = "1065000003";

    /**
     * 客户端推送广播action前缀
     */
    public static final String SYNOLOR_AOI_ACTION_PREFIX = "com.synolor.client.sdk.aoi.action.";

    /**
     * 客户端推送广播action后缀
     */
    public static final String SYNOLOR_AOI_ACTION_SURFFIX = ".LtPushMsg";

    /**
     * AOI推送广播接收action
     */
    public static final String SYNOLOR_AOI_ACTION = SYNOLOR_AOI_ACTION_PREFIX + SYNOLOR_AOI_ACTION_SURFFIX.substring(1) + ".";

    /**
     * The actions built from these suffixes drop each suffix's leading dot with substring(1) and
     * append a trailing dot. So ".LtPushMsg" yields the prefix followed by "LtPushMsg.", and
     * ".upmsg" yields the prefix followed by "upmsg.".
     */
    public static final String SYNOLOR_AOI_ACTION_UPMSG_SUREFIX = ".upmsg";

    /**
     * 客户端接收请求广播action
     */
    public static final String SYNOLOR_AOI_ACTION_UPMSG = SYNOLOR_AOI_ACTION_PREFIX + SYNOLOR_AOI_ACTION_UPMSG_SUREFIX.substring(1) + ".";

    /**
     * This is the only non-final field here, so any code can reassign it at runtime; readers see
     * whatever value it holds at that moment, 5000 initially.
     */
    public static Integer DNS_REG_INTERVAL_TIME = 5000;

    // 客户端主引导进程监听端口
    public static final int BOOT_LOCK_SOCKET_PORT = 10658;

    /**
     * As a compile-time constant true, code guarded by if (DBG) is always compiled in and always
     * runs.
     */
    public static final boolean DBG = true;
}
