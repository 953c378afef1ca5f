/*
 * Looks up public-account menus and display names for SMS service ports, reading the local
 * MpDbHelper tables and falling back to HTTP posts to the menu and signature-upload endpoints.
 * Menu screens call getMpInfo, which groups stored menu items into three rows and reports them
 * through a PortResultListener. getNameAndLogo resolves a port's name and logo and, on a local
 * miss, queues the port in the shared sPortMap for a background QueryPortTask. Network work runs
 * on App.sExecutor, which is created lazily as a five-thread pool. Each lookup also reports a
 * statistics event: code 1 for a found name and code 3 for an unmatched service port.
 */
package com.chinamobile.mp;

import android.content.Context;
import android.text.TextUtils;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.chinamobile.App;
import com.chinamobile.SmsParsing.SmsParsingManager;
import com.chinamobile.api.ApiUrls;
import com.chinamobile.callback.MpDataListener;
import com.chinamobile.cmic.logger.Logger;
import com.chinamobile.db.MpDbHelper;
import com.chinamobile.stat.LogEntryBuilder;
import com.chinamobile.util.BaseManager;
import com.chinamobile.util.DeviceInfo;
import com.chinamobile.util.HttpUtil;
import com.chinamobile.util.NumberUtil;
import com.chinamobile.util.PortNameResolver;
import com.chinamobile.util.SignCache;
import com.chinamobile.util.SignUtil;
import com.chinamobile.util.SpUtils;
import com.chinamobile.util.StatisticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众号菜单管理类
 */
public class MpgetMenuManager extends BaseManager {

    /**
     * Private constructor; every member shown is static, so the class is used without instances.
     */
    private MpgetMenuManager() {
    }

    /**
     * 标记：记录最近一次操作时间
     */
    static AtomicLong sLastOperateTime = new AtomicLong(-1);

    /**
     * 标记:job是否怠速
     */
    static AtomicBoolean sIsCall = new AtomicBoolean(true);

    /**
     * 待查询的号码
     */
    static ConcurrentHashMap<String, Long> sPortMap;

    /**
     * Accepts four anchored port shapes: five digits starting with 1 (e.g. 10086), 106 followed by
     * two or more digits, 10086 followed by two to five digits, and 95 followed by three to nine
     * digits (e.g. 95555); getNameAndLogo ignores any port that matches none of them.
     */
    private static String sCompanyPortRule = "^1\\d{4}$|^(106)\\d{2,}$|^(10086)\\d{2,5}$|^95[0-9]{3,9}$";
    /**
     * Compiled once when the class loads, so each getNameAndLogo call reuses the same pattern.
     */
    private static Pattern sPattern = Pattern.compile(sCompanyPortRule);


    /**
     * 根据端口其获取菜单,网络操作,注意不能在主线程中执行
     *
     * @param context 上下文
     * @param ports   端口列表
     * @return 入库的条数
     */
    static int getPortsMenu(Context context, Map<String, Long> ports) {
        // -1 covers empty input, a null response and a parse exception alike; only a successful
        // parse replaces it.
        int insertCount = -1;
        if (ports == null || ports.size() == 0) {
            return insertCount;
        }
        // postData builds the request body from the port map, and the same body is logged and then
        // posted to PORT_MENU_URL. The post returns the response body directly, so the calling
        // thread blocks until the request completes.
        JSONObject json = postData(context, ports);
        Logger.json(json instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) json) : json.toString());
        String result = HttpUtil.post(ApiUrls.PORT_MENU_URL, json instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) json) : json.toString());
        if (result != null) {
            try {
                // The parser returns how many menu rows it stored; if it throws, the exception is
                // printed and insertCount keeps -1.
                insertCount = PortMenuParser.parseMenus(context, result);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            insertCount = -1;
        }
        return insertCount;
    }

    /**
     * 根据端口其获取本地无菜单数据的端口列表,网络数据
     *
     * @param context 上下文
     * @param ports   端口列表
     * @return 错配的端口列表
     */
    private static List<String> getMismatchPortsMenu(Context context, Map<String, Long> ports) {
        // Null, not an empty list, is returned for no ports, no response or a parse failure.
        List<String> mismatchPortsMenu = null;
        if (ports == null || ports.size() == 0) {
            return mismatchPortsMenu;
        }
        JSONObject json = postData(context, ports);
        Logger.json(json instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) json) : json.toString());
        String result = HttpUtil.post(ApiUrls.PORT_MENU_URL, json instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) json) : json.toString());
        if (result != null) {
            try {
                // Sends the same request as getPortsMenu, but parses the response into a list of
                // port strings instead of an insert count.
                mismatchPortsMenu = PortMenuParser.parseMismatchPorts(context, result);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            mismatchPortsMenu = null;
        }
        return mismatchPortsMenu;
    }

    /**
     * 初始化公众号信息，不传回调，交互失败不通知
     */
    public static void initMpData(Context context) {
        // Sets the media-platform flag before starting the load, so the flag stays set even if the
        // background task later fails.
        SpUtils.getInstance(context).putBoolean("useMediaPlatformFunction", true);
        initMpData(context, null);
    }


    /**
     * 初始化公众号信息，提交到线程池执行
     *
     * @param mpDataListener :callback informm
     */
    public static void initMpData(Context context, final MpDataListener mpDataListener) {
        // App.sExecutor is shared across the app; a five-thread pool is created here only if
        // nothing has set it yet.
        if (App.sExecutor == null) {
            App.sExecutor = Executors.newFixedThreadPool(5);
        }
        // The task runs asynchronously, so this method returns before any data is loaded; results
        // reach the caller only through mpDataListener, which may be null.
        App.sExecutor.execute(new InitMpDataTask(context, mpDataListener));
    }

    /**
     * 更新数据,网络操作，该方法需要在线程池中启动
     *
     * @param context 上下文
     * @param ports   需要更新的端口
     */
    static List<String> updateMpData(final Context context, Map<String, Long> ports) {
        if (App.sExecutor == null) {
            App.sExecutor = Executors.newFixedThreadPool(5);
        }

        // Runs the request on the caller's thread and returns getMismatchPortsMenu's list, or null
        // for empty input or a failed request.
        return getMismatchPortsMenu(context, ports);
    }

    /**
     * 更新数据
     *
     * @param mContext 上下文
     */
    public static void updateMpData(final Context mContext) {
        // Takes no port set and reloads everything through initMpData, which also sets the
        // media-platform flag.
        initMpData(mContext);
    }

    /**
     * 本地获取公众号信息并初始化公众号菜单,在主线程中调用
     *
     * @param context
     * @param port    :端口号
     */
    public static void getMpInfo(Context context, String port, String shortPort, PortResultListener portResultListener) {
        String name = null;
        // init runs before isMappedPort; when the port is mapped, the replacement is read from the
        // static NumberUtil.mappedPort field and is then used for the query, the statistics and
        // MpDataStore.
        com.chinamobile.util.NumberUtil.init();
        if (com.chinamobile.util.NumberUtil.isMappedPort(port)) {
            port = com.chinamobile.util.NumberUtil.mappedPort;
        }
        ArrayList<MpModel> mps = MpDbHelper.getInstance(context).queryByPort(port);
        // Falls back to the short port only when the full-port query returned an empty list; a
        // null result skips the fallback and goes straight to the failure branch.
        if (mps != null && mps.size() == 0 && !TextUtils.isEmpty(shortPort)) {
            mps = MpDbHelper.getInstance(context).queryByShortPort(shortPort);
        }
        if (mps != null && mps.size() > 0) {
            // Items are grouped by getRow into three row lists; items whose row is not 1, 2 or 3
            // are dropped.
            List<MpModel> mps0 = new ArrayList<>();//菜单1行
            List<MpModel> mps1 = new ArrayList<>();//菜单2行
            List<MpModel> mps2 = new ArrayList<>();//菜单3行
            for (MpModel baob : mps) {
                // name is set before the status check, so it ends up as the port name of the last
                // item in the list, even when that item is skipped.
                name = baob.getPortName();
                // Items with status "2" are left out of every row; getStatus must not return null
                // here.
                if (baob.getStatus().equals("2")) {
                    continue;
                }
                switch (baob.getRow()) {
                    case 1:
                        if (baob.getLine() == 0) {
                            mps0.add(0, baob);
                        } else {
                            mps0.add(baob);
                        }

                        break;
                    case 2:
                        if (baob.getLine() == 0) {
                            mps1.add(0, baob);
                        } else {
                            mps1.add(baob);
                        }
                        break;
                    case 3:
                        if (baob.getLine() == 0) {
                            mps2.add(0, baob);
                        } else {
                            mps2.add(baob);
                        }
                        break;

                    default:
                        break;
                }
            }
            // Success needs at least one non-empty row; if every item was skipped, the listener
            // gets onFailed(-1) as though nothing were stored. When the listener is null, nothing
            // is reported or cached.
            if (portResultListener != null && (mps0.size() > 0 || mps1.size() > 0 || mps2.size() > 0)) {
                StatisticsManager.getInstance().onEvent(context, 1, new LogEntryBuilder().setPort(port).setName(name).setMatched(true));
                // The three rows are cached in MpDataStore under the mapped port before the
                // listener is told, with 1 as the success code.
                MpDataStore.put(context, port, mps0, mps1, mps2);
                portResultListener.onSuccess(1, mps0, mps1, mps2);
            } else if (portResultListener != null) {
                // Event 3 is logged only for ports that SmsParsingManager treats as service ports;
                // the listener is failed either way.
                if (SmsParsingManager.getInstance(context).isServicePort(port)) {
                    StatisticsManager.getInstance().onEvent(context, 3, new LogEntryBuilder().setPort(port));
                }
                portResultListener.onFailed(-1);
            }
        } else {
            if (portResultListener != null) {
                if (SmsParsingManager.getInstance(context).isServicePort(port)) {
                    StatisticsManager.getInstance().onEvent(context, 3, new LogEntryBuilder().setPort(port));
                }
                portResultListener.onFailed(-1);
            }
        }
    }

    /**
     * 本地获取公众号信息及初始化公众号菜单,在主线程中调用
     *
     * @param context
     * @param port    :端口号
     */
    public static void getMpInfo(Context context, String port, PortResultListener portResultListener) {
        // Passes no short port, so no fallback lookup takes place.
        getMpInfo(context, port, null, portResultListener);
    }

    /**
     * 根据端口号本地获取端口名称及端口LOGO url
     * 在子线程中调用
     *
     * @param context 主要用户获取数据库对象
     * @param port    端口号
     * @return String[0] 端口名称 , String[1] 端口logo url
     */

    public static String[] getNameAndLogo(Context context, final String port, String number) {
        // A null context returns null at once, the same value as an unmatched port or an
        // unresolved name.
        if (context == null) {
            Logger.e("MpgetMenuManager.class", "上下文为空！！！！");
            return null;
        }
        String[] nameAndUrl = null;
        // Ports outside sCompanyPortRule return null immediately, with no lookup and no
        // statistics; port must not be null for the matcher.
        if (sPattern.matcher(port).find()) {
            MpModel baob = MpDbHelper.getInstance(context).findByPort(port);
            // A local hit returns the stored name and logo without any network activity.
            if (baob != null) {
                nameAndUrl = new String[]{baob.getPortName(), baob.getLogo()};
            } else {
                /*****  提交到服务器更新 *********/
                query(context, port);

                // After the port is queued for a background server lookup, the name is resolved
                // locally from port and number.
                String ret = PortNameResolver.resolveName(context, port, number);

                if (!TextUtils.isEmpty(ret)) {
                    // A resolved name is looked up again by name to reuse a stored logo; without a
                    // match the logo is empty, e.g. name "X" gives {"X", ""}.
                    MpModel baob1 = MpDbHelper.getInstance(context).findByName(ret);
                    nameAndUrl = new String[2];
                    if (baob1 != null) {
                        nameAndUrl[0] = baob1.getPortName();
                        nameAndUrl[1] = baob1.getLogo();
                    } else {
                        nameAndUrl[0] = ret;
                        nameAndUrl[1] = "";
                    }
                } else if (App.isMailPort(port)) {
                    // Mail ports with no resolved name fall back to a fixed mailbox account name
                    // and use its stored logo when one exists; any other unresolved port leaves
                    // nameAndUrl null.
                    baob = MpDbHelper.getInstance(context).findByName("139邮箱");
                    nameAndUrl = new String[2];
                    if (baob != null) {
                        nameAndUrl[0] = baob.getPortName();
                        nameAndUrl[1] = baob.getLogo();
                    } else {
                        nameAndUrl[0] = "139邮箱";
                        nameAndUrl[1] = "";
                    }
                }
            }
        } else {
            return nameAndUrl;
        }
        // This block only records statistics; an exception here is printed and the result is still
        // returned.
        try {
            if (nameAndUrl != null) {
                String name = nameAndUrl[0];
                String logo = nameAndUrl[1];
                // Name and logo together log event 1 with the matched flag, a name alone logs
                // event 1 without it, and no result logs event 3 for service ports;
                // setFromMenu(false) marks these as separate from getMpInfo's events.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(logo)) {
                    StatisticsManager.getInstance().onEvent(context, 1, new LogEntryBuilder().setPort(port).setName(name).setMatched(true).setFromMenu(false));
                } else if (!TextUtils.isEmpty(name)) {
                    StatisticsManager.getInstance().onEvent(context, 1, new LogEntryBuilder().setPort(port).setName(name).setFromMenu(false));
                }
            } else {
                if (SmsParsingManager.getInstance(context).isServicePort(port)) {
                    StatisticsManager.getInstance().onEvent(context, 3, new LogEntryBuilder().setPort(port).setFromMenu(false));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nameAndUrl;
    }


    /***
     * 查询端口
     *
     * @param port 端口
     */

    private static void query(Context context, String port) {
        // sPortMap is created on first use and collects ports awaiting a server query; each put
        // stores 0L for the port, overwriting any earlier value.
        if (sPortMap == null) {
            sPortMap = new ConcurrentHashMap<>();
        }
        sPortMap.put(port, 0L);
        // Records the time of the latest queueing on every call, even when no task is submitted.
        sLastOperateTime.set(System.currentTimeMillis());
        // A QueryPortTask is submitted only while sIsCall is true and the pool exists; otherwise
        // the port just stays in sPortMap.
        if (sIsCall.get()) {
            if (App.sExecutor != null) {
                App.sExecutor.execute(new QueryPortTask(context));
            }
        }
    }

    public static boolean isMenuExist(Context context, String port) {
        // Maps the port the same way getMpInfo does, then returns true if any row exists for it,
        // including items that getMpInfo would skip because of status "2".
        NumberUtil.init();
        String shortPort = port;
        if (NumberUtil.isMappedPort(port)) {
            shortPort = NumberUtil.mappedPort;
        }
        ArrayList<MpModel> mps = MpDbHelper.getInstance(context).queryByPort(shortPort);
        return mps != null && mps.size() > 0;
    }

    public static HashMap<String, HashSet<String>> collectSign(Context context) {
        // Builds a signed upload request from a random request id, the app id and a digest of both
        // plus a constant as the signature, followed by client and device details.
        JSONObject json = new JSONObject();
        try {
            String reqId = UUID.randomUUID().toString();
            String appId = "YOUR_APP_ID";
            json.put("requestId", reqId);
            json.put("appId", appId);
            json.put("sign", SignUtil.digest(reqId + appId + "YOUR_APP_SECRET"));
            json.put("clientId", "4");
            json.put("deviceId", DeviceInfo.getDeviceId(context));
            json.put("terminal", DeviceInfo.getTerminal(context));
            json.put("clientVersion", "2.5.0");
            // Pending signatures are grouped by port; an empty map is returned unchanged without
            // posting, so the caller gets a non-null empty map when there is nothing to send.
            HashMap<String, HashSet<String>> fingerMap = SignCache.getPendingSigns(context);
            if (fingerMap.size() == 0) {
                Logger.e("没有新的签名数据没必要上传");
                return fingerMap;
            }
            // Each port becomes one condition entry, e.g. port p with signs a and b gives
            // {"port":"p","msgSign":["a","b"]}.
            JSONArray array = new JSONArray();
            for (Map.Entry<String, HashSet<String>> entry : fingerMap.entrySet()) {
                JSONObject obj = new JSONObject();
                obj.put("port", entry.getKey());
                JSONArray subArray = new JSONArray();
                for (String s : entry.getValue()) {
                    subArray.put(s);
                }
                obj.put("msgSign", subArray);
                array.put(obj);
            }
            json.put("condition", array);

            Logger.json(json instanceof JSONObject ? JSONObjectInstrumentation.toString(json) : json.toString());
            String result = HttpUtil.post(ApiUrls.SIGN_UPLOAD_URL, json instanceof JSONObject ? JSONObjectInstrumentation.toString(json) : json.toString());
            Logger.json(result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject obj = JSONObjectInstrumentation.init(result);
                // optString yields an empty string when "result" is missing, so only an explicit
                // "1" counts as success and returns the uploaded map.
                String retCode = obj.optString("result");
                if (retCode.equals("1")) {
                    Logger.e("新的签名数据上传成功");
                    return fingerMap;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null means the upload was attempted but not confirmed: an empty response, a result other
        // than "1", or a JSON error while building the request or parsing the reply.
        return null;

    }
}
