/*
 * Records app usage on the device and uploads it to a statistics server: page resume and pause
 * records, custom events, error reports and a one-off device profile. Calls to onResume and
 * onPause keep a session in a per-package state preference file, and a session ends when more than
 * 30 seconds pass between a pause and the next resume. At that point the cached event and activity
 * text is written to numbered private files, whose names are queued in an upload list guarded by
 * uploadLock. The send methods read a queued file, add common app and device fields, post it
 * through postJson, and delete the file once the server answers or the answer can't be parsed. All
 * state is static, so every caller in the process shares the send policy, the Wi-Fi restriction,
 * the last page and the current session id.
 */
package com.chinaMobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动SDK统计单元<br/>
 * 用于应用程序的运行数据的统计分析
 * 
 */
public class MobileAgent {

    /**
     * 保存在线参数配置的监听
     */
    private static MMOnlineConfigureListener onlineConfigListener;
    /**
     * When true, every onResume registers the crash listener again for the context it is given.
     */
    private static boolean autoListenCrash = false;// 是否自动监听崩溃
    /**
     * Loaded from the "updateonlyonwifi" config value on the first onResume of the process; when
     * set, onResume starts no upload unless the active network is Wi-Fi.
     */
    private static boolean updateOnlyWifi = false;
    /**
     * Stays true until the first onResume in this process finishes (or returns early on the Wi-Fi
     * check); it gates the one-time reading of config values and the single upload of send policy
     * 2.
     */
    private static boolean firstLaunch = true;
    /**
     * Stays -1 until the first onResume reads "send_policy"; a stored 0 (or a missing value, which
     * reads as "0") becomes 1, and any value outside 1 to 3 makes onResume start no upload.
     */
    static int sendPolicy = -1;
    /**
     * Holds the "updatedelay" config value converted from seconds to milliseconds, for example "5"
     * becomes 5000; it is not read anywhere in this class.
     */
    static int updateDelay = 0;
    /**
     * lastActivity and lastResumeTime are set together on every resume record, and a pause record
     * for the same class uses them to compute how long the page was shown.
     */
    private static String lastActivity = "";// 最后一个页面
    private static long lastResumeTime = 0;// 进入最后一个页面的时间
    /** The statistics service; a test or local run points it at a server on this machine. */
    public static String STATS_URL = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/mmsdk/mmsdk";
    /**
     * Only the new-session branch of beginSession assigns this; it is stamped as "sid" on error
     * reports and on the immediate userID event, and stays empty until that branch has run in this
     * process.
     */
    static String currentSessionId = "";
    /**
     * Serialises the read-modify-write of the "uploadList" preference in saveLogFile,
     * removeFromUploadList and getFirstUploadFile, so two threads can't each drop the other's file
     * name.
     */
    private static Object uploadLock = new Object();

    /**
     * 发送系统信息
     * 
     * @param context
     */
    protected static void sendSysLog(Context context) {
        // Collects a full device and app profile in one JSON object and posts it at once; unlike
        // the other logs it is never written to a file, so a failed post is not retried later.
        JSONObject params = new JSONObject();
        try {
            params.put("pid", 1);
            params.put("protocolVersion", SDK_VERSION);
            params.put("sdkVersion", SDK_VERSION);
            params.put("cid", DeviceInfo.getCid(context));
            params.put("deviceId", DeviceInfo.getDeviceId(context));
            params.put("appKey", DeviceInfo.getAppKey(context));
            params.put("packageName", context.getPackageName());
            params.put("versionCode", DeviceInfo.getVersionCode(context));
            params.put("versionName", DeviceInfo.getVersionName(context));
            params.put("sendTime", System.currentTimeMillis());
            params.put("imsi", DeviceInfo.getImsi(context));
            params.put("mac", DeviceInfo.getMac(context));
            params.put("deviceDetail", DeviceInfo.cleanString(Build.MODEL));
            params.put("manufacturer", DeviceInfo.cleanString(Build.MANUFACTURER));
            // The OS version, carrier name and channel are URL-encoded before they go into the
            // JSON, so the server receives percent-escaped text for them.
            params.put("phoneOS", URLEncoder.encode(DeviceInfo.getOsVersion(), "UTF-8"));
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Width, height and density all come from the default display's metrics, measured in
            // pixels and dots per inch.
            wm.getDefaultDisplay().getMetrics(dm);
            params.put("screenWidth", dm.widthPixels);

            dm = new DisplayMetrics();
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            params.put("screenHeight", dm.heightPixels);

            dm = new DisplayMetrics();
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            params.put("screenDensity", dm.densityDpi);// 屏幕像素密度
            params.put("carrierName", URLEncoder.encode(((TelephonyManager)context.getSystemService(
                Context.TELEPHONY_SERVICE)).getNetworkOperatorName(), "UTF-8"));
            params.put("accessPoint", DeviceInfo.getAccessPoint(context));
            params.put("countryCode", Locale.getDefault().getCountry());
            params.put("languageCode", Locale.getDefault().getLanguage());
            params.put("channel", URLEncoder.encode(DeviceInfo.getChannel(context), "UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure aborts without sending anything, while an encoding failure below
            // falls through and sends the fields that were already put.
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 直接发送,不区分wap或net
        int result = postJson(context, STATS_URL + "?func=mmsdk:postsyslog", params);
        // Only a confirmed success (1) stamps today's date under the sys keys through markSent
        // with type 1; a send failure (2) or an unreadable reply (3) leaves the date unchanged.
        if (result == 1) {
            markSent(context, 1);
            Log.i("MobileAgent", "send syslog success");
        }
    }

    /**
     * 在新线程中发送日志
     * 
     * @param context
     */
    protected static void sendLogInBackground(Context context, String name, String value, String url) {
        // Each call starts a new, unpooled thread that runs LogSendTask with the url, name and
        // value passed through unchanged.
        LogSendTask task = new LogSendTask(context, url, name, value);
        new Thread(task).start();
    }

    /**
     * a. 检测3种类型日志当日是否已经上报
     * <p>
     * b. type=1表示系统信息日志，type=2表示事件日志，type=3表示活动日志.<br/>
     * 
     * 之前已经上传过的，当天不再上传,次日第一次启动时，再上传.
     * <p/>
     * 
     * @param context
     * @param type
     * @return
     */
    protected static boolean needsUploadToday(Context context, int type) {
        // Answers whether the log of the given type has not yet been stamped today by markSent:
        // type 3 reads the action keys, type 2 the event keys, and any other value the sys keys.
        boolean needed = false;
        SharedPreferences prefs = getConfigPrefs(context);
        int lmonth = 0;
        int lday = 0;
        if (type == 3) {
            lmonth = prefs.getInt("actionmonth", 0);
            lday = prefs.getInt("actionday", 0);
        } else if (type == 2) {
            lmonth = prefs.getInt("eventmonth", 0);
            lday = prefs.getInt("eventday", 0);
        } else {
            lmonth = prefs.getInt("sysmonth", 0);
            lday = prefs.getInt("sysday", 0);
        }

        Date d = new Date();
        // "dd" gives a zero-padded day such as "05", which Integer.valueOf turns into 5, the same
        // form markSent stores with parseInt.
        SimpleDateFormat format = new SimpleDateFormat("dd");
        String strDay = format.format(d);
        format = new SimpleDateFormat("M");
        String strMonth = format.format(d);

        // Example: actionmonth 3 and actionday 14 return false on 14 March and true on 15 March.
        // Because no real day is 0, a type that was never stamped always returns true.
        if ((Integer.valueOf(strMonth).intValue() != lmonth) || (Integer.valueOf(strDay).intValue() != lday)) {
            needed = true;
        }
        return needed;
    }

    /**
     * 将缓存的活动记录写入待上传文件
     * 
     * @param context
     */
    private static boolean flushSessionLog(Context context, SharedPreferences prefs) {
        // Wraps the session id and the raw activity text as {"sid","logs"} and saves it as an
        // "act" file; the cached text is cleared only after a successful save, so a failed write
        // keeps it for a later flush. The method returns true in every case.
        boolean result = true;
        String sessionId = prefs.getString("sessionId", null);
        String activities = prefs.getString("activities", null);
        // Reuses the static pendingJson field, which flushEventLogs and onEvent also overwrite
        // with their own content.
        pendingJson = new JSONObject();
        try {
            pendingJson.put("sid", sessionId);
            pendingJson.put("logs", activities);
            boolean saved = saveLogFile(context, pendingJson.toString(), 3);
            if (saved) {// 写文件成功,清空缓存
                prefs.edit().putString("activities", "").commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 发送行为日志
     * 
     * @param context
     * @param fileName
     * @return
     */
    protected static boolean sendActionLog(Context context, String fileName) {
        // Returns true when the file was delivered, rejected as unreadable, or empty, and in each
        // of those cases it stamps the action date and removes the file; a network failure returns
        // false and keeps the file for another try.
        boolean result = false;
        String actionLog = readLogFile(context, fileName);
        // readLogFile returns "" both for an empty file and for a missing one, so a name still in
        // the upload list whose file is gone is simply dropped from the list here.
        if (!actionLog.equals("")) {
            // sendResult starts at 3, so a file whose text isn't valid JSON counts as a bad format
            // and is deleted rather than retried.
            int sendResult = 3;
            JSONObject params = buildBaseParams(context);
            try {
                // 活动日志直接上传
                JSONObject json = new JSONObject(actionLog);
                params.put("sid", json.get("sid"));
                // 以json形式发送
                params.put("logJsonAry", new JSONArray("[" + actionLog + "]"));
                sendResult = postJson(context, STATS_URL + "?func=mmsdk:postactlog", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if ((sendResult == 1) || (sendResult == 3)) {
                markSent(context, 3);
                deleteLogFile(context, fileName);
                Log.i("MobileAgent", "send actlog success:" + fileName + " size:"
                    + params.toString().getBytes().length);
                result = true;
            }
        } else {
            markSent(context, 3);
            deleteLogFile(context, fileName);
            result = true;
        }
        return result;
    }

    /**
     * Writes a log to a new private file named by type prefix plus a counter: 3 gives "act", 2
     * "evn", 4 "err", and any other type writes nothing and returns false. Example: with
     * uploadpopindex 7, a type 2 log goes to "evn7" and the stored index becomes 8. The method is
     * synchronized on the class, so two saves never read the same index.
     */
    private static synchronized boolean saveLogFile(Context context, String log, int type) {
        boolean result = false;
        String filePrefix = "";
        if (type == 3) {
            filePrefix = "act";
        } else if (type == 2) {
            filePrefix = "evn";
        } else if (type == 4) {
            filePrefix = "err";
        } else {
            return result;
        }
        long index = 0;
        // An empty log creates no file, leaves the index and the list alone, and returns false.
        if (!log.equals("")) {
            index = nextUploadIndex(context);
            long j = index + 1;
            String filename = filePrefix + index;
            try {
                // Opening the file comes before the lock, so a FileNotFoundException returns false
                // before the upload list or the index is touched.
                FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                synchronized (uploadLock) {
                    String fileList = "";
                    int fileCount = 0;
                    SharedPreferences prefs = getUploadPrefs(context);
                    fileCount = prefs.getInt("uploadcount", 0);
                    fileList = prefs.getString("uploadList", "");
                    // The list is a run of names each followed by "|", for example "act3|evn4|";
                    // split drops the trailing empty piece, so that example counts as 2.
                    fileList += (filename + "|");
                    prefs.edit().putString("uploadList", fileList).commit();
                    prefs.edit().putLong("uploadpopindex", j).commit();
                    String[] flnum = fileList.split("\\|");
                    int listNum = flnum.length;
                    // 限制上传文件最大200,大于则删除存在时间最长的(第一条)
                    if (listNum > 200) {
                        String deleteFileName = getFirstUploadFile(context);
                        context.deleteFile(deleteFileName);
                        removeFromUploadList(context, deleteFileName);
                    } else {
                        fileCount += 1;
                        prefs.edit().putInt("uploadcount", fileCount).commit();
                    }
                }
                // The content is written after the name has been queued, so a reader could find
                // the name listed before its file holds any data.
                fos.write(log.getBytes());
                fos.close();
            } catch (FileNotFoundException e) {
                return result;
            } catch (IOException e) {
                result = true;
            }
            result = true;
        }
        return result;
    }

    /**
     * 发送事件日志
     * 
     * @param context 系统上下文
     * @param fileName 日志文件名
     * @param eventLog 直接发送的日志内容，为null时从文件读取
     * @return
     */
    protected static boolean sendEventLog(Context context, String fileName, String eventLog) {
        // Works in two modes: when eventLog is null the text comes from fileName and the file is
        // deleted after delivery; otherwise the given text is posted directly and nothing is
        // deleted.
        boolean result = false;
        String logContent = "";
        if (eventLog == null) {
            logContent = readLogFile(context, fileName);
        } else {
            logContent = eventLog;
        }

        if (!logContent.equals("")) {
            int sendResult = 3;
            try {
                // The event text must be a JSON object, such as the {"sid","logJsonAry"} written
                // by flushEventLogs or onEvent; the base app and device fields are added to it
                // before posting.
                JSONObject params = new JSONObject(logContent);

                String cid = DeviceInfo.getCid(context);
                params.put("pid", 1);
                params.put("protocolVersion", SDK_VERSION);
                params.put("sdkVersion", SDK_VERSION);
                params.put("cid", cid);
                params.put("appKey", DeviceInfo.getAppKey(context));
                params.put("packageName", context.getPackageName());
                params.put("versionCode", DeviceInfo.getVersionCode(context));
                params.put("versionName", DeviceInfo.getVersionName(context));
                params.put("sendTime", System.currentTimeMillis());
                params.put("deviceId", DeviceInfo.getDeviceId(context));

                sendResult = postJson(context, STATS_URL + "?func=mmsdk:posteventlog", params);
                // Only file mode treats 1 or 3 as done and deletes the file; in direct mode the
                // result stays false whatever the server answers.
                if ((eventLog == null) && ((sendResult == 1) || (sendResult == 3))) {
                    markSent(context, 3);
                    deleteLogFile(context, fileName);
                    result = true;
                    Log.i("MobileAgent", "send eventlog success" + fileName + " size:"
                        + params.toString().getBytes().length);
                } else if (sendResult == 2) {
                    result = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = true;
            }
        } else if (eventLog == null) {
            markSent(context, 3);
            deleteLogFile(context, fileName);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * <PRE>
     * 使用POST方式发送日志
     * 返回1表示成功，2表示发送失败，3表示数据格式错误
     * </PRE>
     * 
     * @param url
     * @param params
     * @return int
     */
    private static int postJson(Context context, String url, JSONObject params) {
        // The result starts as 2 (send failed), so any HTTP status other than 200 is reported as a
        // failure, and callers keep the data for another try.
        int sendResult = 2;
        try {
            StringBuilder reqUrl = new StringBuilder();
            reqUrl.append(url);
            // The app key is appended as it is, while the channel is URL-encoded; the url given
            // must already contain a "?" query for these "&" parameters to join it.
            reqUrl.append("&appkey=").append(DeviceInfo.getAppKey(context));
            reqUrl.append("&channel=").append(URLEncoder.encode(DeviceInfo.getChannel(context), "UTF-8"));
            reqUrl.append("&code=103");

            URL requestUrl = new URL(reqUrl.toString());
            HttpURLConnection hconn = (HttpURLConnection)requestUrl.openConnection();
            hconn.setDoOutput(true);
            hconn.setDoInput(true);
            hconn.setUseCaches(false);
            hconn.setRequestMethod("POST"); // set request method.

            // The body is the JSON text passed through PayloadEncoder and sent as raw octets, and
            // Content-length is the length of those encoded bytes, not of the JSON text.
            byte[] sendBytes = PayloadEncoder.getInstance().encode(params.toString());
            hconn.setRequestProperty("Content-length", "" + (sendBytes.length));
            hconn.setRequestProperty("Content-Type", "application/octet-stream");
            hconn.setRequestProperty("Charset", "UTF-8");

            OutputStream outStream = hconn.getOutputStream();
            outStream.write(sendBytes);
            outStream.close();

            int iReturn = hconn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == iReturn) {
                StringBuffer buffer = new StringBuffer();
                // 获取response内容
                BufferedReader reader = new BufferedReader(new InputStreamReader(hconn.getInputStream(),
                    "utf-8"));
                String tmp = "";
                while((tmp = reader.readLine()) != null) {
                    buffer.append(tmp).append("\n");
                }
                // 释放资源
                reader.close();
                String rspJsonStr = buffer.toString();
                JSONObject reponseJson = new JSONObject(rspJsonStr);
                // A 200 reply counts as success only when its body is a JSON object with an
                // integer "resultcode"; the value itself is not checked, so any integer gives 1,
                // while a non-JSON body gives 3.
                reponseJson.getInt("resultcode");
                sendResult = 1;
            }
        } catch (ClientProtocolException e) {
            // send error
            sendResult = 2;
        } catch (IOException e) {
            // net work error,send error,data cached
            sendResult = 2;
        } catch (JSONException e) {
            // response parse fail
            sendResult = 3;
        } catch (Exception e) {
            // Any other failure is treated as a send failure (2), so callers keep the file, and a
            // post the server may already have received can be sent twice.
            e.printStackTrace();
            // unKnown fault,data cached to make sure data be sent. important:
            // maybe failure duplicate send
            sendResult = 2;
        }
        return sendResult;
    }

    /**
     * Appends one line "opType|className|time|elapsed" to the old text and returns the whole.
     * Elapsed is set only when a pause names the same class as the last resume; for example, a
     * resume at 1000 ms and a pause at 5000 ms give "onPause|...|5000|4000". Every other record
     * gets 0.
     */
    private static String buildActivityRecord(Context context, String opType, String oldact) {
        String actCropf;
        long curr = System.currentTimeMillis();
        long elapsed = 0;
        String functionId = context.getClass().getName();// 页面名称
        String newact = "";// 活动记录
        if (opType.equals("onResume")) {
            // Resume records overwrite the static last page and time, so with two activities
            // interleaved only the most recently resumed one gets a real elapsed value.
            lastActivity = context.getClass().getName();
            lastResumeTime = curr;
        } else if (opType.equals("onPause") && lastActivity.equals(context.getClass().getName())) {
            long timeDiff = curr - lastResumeTime;
            elapsed = timeDiff;
        }
        actCropf = "|";
        String actBody = opType + actCropf + functionId + actCropf + curr + actCropf + elapsed + "\n";
        if (oldact == null) {
            oldact = "";
        }
        newact = oldact + actBody;
        return newact;
    }

    /**
     * 调用后台mmsdk:getappparameter接口，将返回的json全部缓存
     */
    protected static void fetchAppParameters(Context context) {
        // Posts the app key to the server and copies every top-level key of the reply into the
        // config preferences as text, which is where getConfigParams and onResume later find
        // values such as "send_policy".
        String url = STATS_URL + "?func=mmsdk:getappparameter&appkey="+DeviceInfo.getAppKey(context);
        HttpPost httpRequest = new HttpPost(url);
        String strResult;

        try {
            // 采用httpClient发送
            // 给HttpClient对象设置参数
            HttpParams httpParams = new BasicHttpParams();
            // 开启302自动跳转
            HttpClientParams.setRedirecting(httpParams, true);
            // 设置用户信息
            HttpProtocolParams.setUserAgent(httpParams, NetworkUtil2.getUserAgent());
            // 消息字符集设置
            HttpProtocolParams.setContentCharset(httpParams, "utf-8");
            HttpProtocolParams.setHttpElementCharset(httpParams, "utf-8");

            String netWorkType = NetworkUtil2.getNetworkType(context);
            // On a "cmwap" network the request goes through a fixed HTTP proxy; other network
            // types connect directly.
            if (netWorkType.equals("cmwap")) {// cmwap使用代理
                HttpHost proxy = new HttpHost("10.0.0.172", 80, null);
                httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

            // 将自定义的Redirect策略，加入
            CustomRedirectHandler redirectHandler = new CustomRedirectHandler();
            httpClient.setRedirectHandler(redirectHandler);

            HttpResponse tempHttpResponse = httpClient.execute(httpRequest);

            HttpEntity entity = tempHttpResponse.getEntity();
            strResult = EntityUtils.toString(entity);

            JSONObject params = new JSONObject(strResult);
            SharedPreferences prefs = getConfigPrefs(context);
            Editor editor = prefs.edit();
            for (Iterator<String> it = params.keys(); it.hasNext();) {
                String key = it.next();
                // getString turns numbers and booleans into their text form, so stored values such
                // as "1" must be parsed back by the readers.
                String value = params.getString(key);
                editor.putString(key, value);
            }
            editor.commit();
            // Looper.prepare throws if the thread already has a Looper, so this must run on a
            // fresh thread such as the one startConfigFetch creates. The listener is called on
            // this thread, and the posted quit ends the loop once any messages queued during the
            // callback have run.
            Looper.prepare();
            // The listener is called only when the reply has at least one key; an empty object
            // still clears nothing and calls nothing.
            if (params.length() > 0 && onlineConfigListener != null) {
                onlineConfigListener.onDataReceive(params);
            }
            new Handler().post(new Runnable() {
                public void run() {
                    Looper.myLooper().quit();
                }
            });
            Looper.loop();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores today's month and day under the keys of the given type, which needsUploadToday later
     * compares; type 3 uses the action keys, type 2 the event keys, and any other value the sys
     * keys.
     */
    private static void markSent(Context context, int type) {
        Date d = new Date();
        SimpleDateFormat format = new SimpleDateFormat("dd");
        int day = Integer.parseInt(format.format(d));
        format = new SimpleDateFormat("M");
        int month = Integer.parseInt(format.format(d));

        SharedPreferences prefs = getConfigPrefs(context);
        Editor editor = prefs.edit();
        if (type == 3) {
            editor.putInt("actionmonth", month);
            editor.putInt("actionday", day);
        } else if (type == 2) {
            editor.putInt("eventmonth", month);
            editor.putInt("eventday", day);
        } else {
            editor.putInt("sysmonth", month);
            editor.putInt("sysday", day);
        }
        editor.commit();
    }

    /**
     * 发送错误日志
     * 
     * @param context
     * @param fileName
     * @return
     */
    protected static boolean sendErrLog(Context context, String fileName) {
        // Reads an error file, adds the base app and device fields, and posts it. A missing file
        // reads as "", which fails JSON parsing and returns false with the name still queued. On 1
        // or 3 the file is deleted and the action date (type 3) is stamped.
        boolean result = false;
        int sendResult = 3;
        String content = readLogFile(context, fileName);
        try {
            JSONObject params = new JSONObject(content);
            params.put("pid", 1);
            params.put("protocolVersion", SDK_VERSION);
            params.put("sdkVersion", SDK_VERSION);
            params.put("cid", DeviceInfo.getCid(context));
            params.put("deviceId", DeviceInfo.getDeviceId(context));
            params.put("appKey", DeviceInfo.getAppKey(context));
            params.put("packageName", context.getPackageName());
            params.put("versionCode", DeviceInfo.getVersionCode(context));
            params.put("versionName", DeviceInfo.getVersionName(context));
            params.put("sendTime", System.currentTimeMillis());

            sendResult = postJson(context, STATS_URL + "?func=mmsdk:posterrlog", params);
            if ((sendResult == 1) || (sendResult == 3)) {
                markSent(context, 3);
                deleteLogFile(context, fileName);
                result = true;
                Log.i("MobileAgent", "send errlog success" + fileName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 开启获取配置参数的线程
     */
    static void startConfigFetch(Context context) {
        // Each call starts a new thread, which matters because the fetch prepares a Looper on the
        // thread it runs on.
        Runnable task = new ConfigFetchTask(context);
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Stores the error as an "err" file shaped {"sid","errjsonary":[{"occurtime","errmsg"}]} with
     * the message URL-encoded; nothing is sent here, and any JSON or encoding failure silently
     * drops the report.
     */
    protected static void reportError(Context context, String err) {
        try {
            JSONObject json = new JSONObject();
            JSONArray jarray = new JSONArray();
            JSONObject body = new JSONObject();
            body.put("occurtime", System.currentTimeMillis());
            body.put("errmsg", (URLEncoder.encode(err, "UTF-8")));
            jarray.put(body);
            // 日志记录格式转换完毕
            json.put("sid", currentSessionId);
            json.put("errjsonary", jarray);
            saveLogFile(context, json.toString(), 4);
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Reads the whole file in 10000-byte chunks. A missing file gives "", and an I/O error returns
     * whatever was read before it. It is synchronized on the class, like saveLogFile, so a read
     * never overlaps a write.
     */
    private static synchronized String readLogFile(Context context, String fileName) {
        String result = "";
        String tmpString = "";
        try {
            FileInputStream fis = context.openFileInput(fileName);
            byte[] buffer = new byte[10000];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                tmpString += new String(buffer, 0, len);
            }
            result = tmpString;
            fis.close();
        } catch (FileNotFoundException e) {
            result = "";
            return result;
        } catch (IOException e) {
            // 返回已读取的部分
            result = tmpString;
        }
        return result;
    }

    /**
     * The file is deleted first and its name removed from the queue afterwards, so the queue never
     * points past a file that this method has finished with.
     */
    private static void deleteLogFile(Context context, String fileName) {
        context.deleteFile(fileName);
        removeFromUploadList(context, fileName);
    }

    /**
     * Starts a new session when more than 30000 ms have passed since the endTime that onPause
     * stored, and otherwise continues the current one. Example: an endTime of 100000 and a resume
     * at 125000 continue the session, while a resume at 131000 starts a new one. A missing endTime
     * reads as -1, so the very first call always starts a session. Returns true only for a new
     * session.
     */
    private static synchronized boolean beginSession(Context context) {
        boolean newLaunch = false;// 新开启一次session
        String curAppKey = DeviceInfo.getAppKey(context);
        String sessionId = null;
        long timeInterval = 30000L;// session超时时间
        long endTime = -1;

        SharedPreferences prefs = getStatePrefs(context);
        sessionId = prefs.getString("sessionId", null);
        endTime = prefs.getLong("endTime", -1);
        if ((System.currentTimeMillis() - endTime) > timeInterval) {
            // The previous session's cached events and activities are written to files before the
            // state file is cleared; flushEventLogs reads the old sessionId from this file, so it
            // must run before the clear.
            if (sessionId != null) {
                flushEventLogs(context);
                flushSessionLog(context, prefs);
                Editor editor = prefs.edit();
                editor.clear();
                editor.commit();
            }
            newLaunch = true;
            Random rand = new Random();
            int nextInt = rand.nextInt(10);
            // The id is a digest of the time, app key, device id, MAC and a random digit from 0 to
            // 9; the next line keeps 16 characters starting at index 8, so the digest must be at
            // least 24 characters long.
            sessionId = DeviceInfo.digest(System.currentTimeMillis() + curAppKey + DeviceInfo.getDeviceId(context) + DeviceInfo.getMac(context) + nextInt);
            sessionId = String.valueOf(sessionId.toCharArray(), 8, 16);

            Editor editor = prefs.edit();
            editor.putString("appKey", curAppKey);
            editor.putString("sessionId", sessionId);
            editor.putLong("lastResumeTime", System.currentTimeMillis());
            editor.putString("activities", buildActivityRecord(context, "onResume", null));
            editor.commit();
            currentSessionId = sessionId;
        } else {
            // 累计的活动过多
            String oldact = prefs.getString("activities", null);
            // 记录当前页面名称和进入时间，退出时上传到server
            if (oldact.getBytes().length > 10000) {
                flushSessionLog(context, prefs);
                oldact = "";
            }
            Editor editor = prefs.edit();
            editor.putString("activities", buildActivityRecord(context, "onResume", oldact));
            editor.putLong("lastResumeTime", System.currentTimeMillis());
            editor.commit();
            newLaunch = false;
        }
        return newLaunch;
    }

    /**
     * Mode 0 is MODE_PRIVATE; this file holds the server-supplied config values and the per-type
     * upload dates.
     */
    private static SharedPreferences getConfigPrefs(Context context) {
        return context.getSharedPreferences("MoblieAgent_config_" + context.getPackageName(), 0);
    }

    private static void removeFromUploadList(Context context, String fileName) {
        synchronized (uploadLock) {
            String filelist = "";
            SharedPreferences prefs = getUploadPrefs(context);
            filelist = prefs.getString("uploadList", "");
            // replace removes every occurrence of "name|", so a name queued twice is dropped
            // entirely.
            filelist = filelist.replace(fileName + "|", "");
            prefs.edit().putString("uploadList", filelist).commit();
        }
    }

    /**
     * 获取保存session的sharePrefrence
     * 
     * @param context
     * @return
     */
    private static SharedPreferences getStatePrefs(Context context) {
        return context.getSharedPreferences("MoblieAgent_state_" + context.getPackageName(), 0);
    }

    /**
     * <PRE>
     * 取参数文件里对应参数值，供外界调用
     * 若无值，按0返回
     * </PRE>
     * 
     * @param context
     * @param name
     * @return String
     */
    public static String getConfigParams(Context context, String name) {
        // A missing key reads as "0", which onResume relies on: a missing "send_policy" becomes 0
        // and is then mapped to policy 1.
        String result = "";
        SharedPreferences prefs = getConfigPrefs(context);
        result = prefs.getString(name, "0");
        return result;
    }

    /**
     * 获取保存事件的sharePrefrence
     * 
     * @param context
     * @return
     */
    private static SharedPreferences getEventPrefs(Context context) {
        return context.getSharedPreferences("MoblieAgent_event_" + context.getPackageName(), 0);
    }

    /**
     * 获取保存待上传文件的sharePrefrence
     * 
     * @param context
     * @return
     */
    private static SharedPreferences getUploadPrefs(Context context) {
        return context.getSharedPreferences("MoblieAgent_upload_" + context.getPackageName(), 0);
    }

    /**
     * <PRE>
     * 初始化移动SDK的appkey和channel，只在第一次调用时生效
     * </PRE>
     * 
     * @param context
     * @param appKey
     * @param channel
     */
    public static void init(Context context, String appKey, String channel) {

        // The guard is an in-memory flag, so only the first call per process writes the key and
        // channel, later calls with other values are ignored, and a new process writes them again.
        if (initialized == false) {// 只执行初始化一次
            SharedPreferences prefs = context.getSharedPreferences("MoblieAgent_sys_config",
                Context.MODE_PRIVATE);
            prefs.edit().putString("MOBILE_APPKEY", appKey).commit();
            prefs.edit().putString("MOBILE_CHANNEL", channel).commit();
            initialized = true;
        }
    }

    private static boolean initialized = false;

    /**
     * Builds the common app and device fields shared by the action log; a JSON failure returns
     * whatever fields were put before it.
     */
    private static JSONObject buildBaseParams(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("pid", 1);
            json.put("protocolVersion", SDK_VERSION);
            json.put("sdkVersion", SDK_VERSION);
            json.put("cid", DeviceInfo.getCid(context));
            json.put("appKey", DeviceInfo.getAppKey(context));
            json.put("packageName", context.getPackageName());
            json.put("versionCode", DeviceInfo.getVersionCode(context));
            json.put("versionName", DeviceInfo.getVersionName(context));
            json.put("sendTime", System.currentTimeMillis());
            json.put("deviceId", DeviceInfo.getDeviceId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Scratch object for the JSON being saved or sent; it is shared by every flush and by the
     * userID event.
     */
    private static JSONObject pendingJson;

    // 将缓存的事件日志写入待上传文件
    private static boolean flushEventLogs(Context context) {
        // Moves the cached event text into an "evn" file tagged with the session id from the state
        // preferences, and clears the cache only when the save succeeds. Returns true whenever
        // there was cached text, even if the save failed.
        boolean result = false;
        String oldE = "";
        SharedPreferences prefs = getEventPrefs(context);
        oldE = prefs.getString("eventlogs", "");
        if (!oldE.equals("")) {
            result = true;
            String sessionId = null;
            prefs = getStatePrefs(context);
            sessionId = prefs.getString("sessionId", null);
            pendingJson = new JSONObject();
            try {
                pendingJson.put("sid", sessionId);
                pendingJson.put("logJsonAry", oldE);
                boolean saved = saveLogFile(context, pendingJson.toString(), 2);
                if (saved) {// 写文件成功,清空缓存
                    prefs = getEventPrefs(context);
                    prefs.edit().putString("eventlogs", "").commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 获取文件名索引
    private static synchronized long nextUploadIndex(Context context) {
        // Reads the counter used to name the next log file, starting at 0; only saveLogFile
        // advances it, by storing index + 1 after each queued file.
        long index = 0;
        SharedPreferences prefs = getUploadPrefs(context);
        index = prefs.getLong("uploadpopindex", 0);
        return index;
    }

    /**
     * 监听程序崩溃
     * 
     * @param context
     */
    public static void listenCrash(Context context) {
        CrashListener.getInstance().register(context);
    }

    /**
     * 用以挂接当前用户的ID等信息
     * 
     * @param context
     * @param userId 用户ID
     * @param userType 用户类型，比如普通未充值用户、VIP用户等
     */
    public static void listenUser(Context context, String userId, String userType) {
        // Builds "userId@@userType@@channel@@imsi@@model@@os@@mac@@accessPoint". For example, a
        // null or empty userId with a null userType starts "guest@@other@@", while an empty
        // userType stays empty. The result is sent through onEvent as a userID event, which
        // uploads at once.
        StringBuffer buffer = new StringBuffer();
        if (userId != null && !userId.equals("")) {
            buffer.append(userId);
        } else {
            buffer.append("guest");
        }
        buffer.append("@@");
        if (userType == null) {// 用户类型不清楚，检测为其它
            buffer.append("other");
        } else {
            buffer.append(userType);
        }
        buffer.append("@@");
        try {
            buffer.append(URLEncoder.encode(DeviceInfo.getChannel(context), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            buffer.append("");
        }
        buffer.append("@@");
        buffer.append(DeviceInfo.getImsi(context));
        buffer.append("@@");
        buffer.append(DeviceInfo.cleanString(Build.MODEL));
        buffer.append("@@");
        try {
            buffer.append(URLEncoder.encode(DeviceInfo.getOsVersion(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            buffer.append("");
        }
        buffer.append("@@");
        buffer.append(DeviceInfo.getMac(context));
        buffer.append("@@");
        buffer.append(DeviceInfo.getAccessPoint(context));
        onEvent(context, "userID", buffer.toString());
    }

    /**
     * Names are appended at the end of the list, so the text before the first "|" is the oldest
     * queued file; an empty list returns "".
     */
    static String getFirstUploadFile(Context context) {
        String name = "";
        synchronized (uploadLock) {
            String fileList = "";
            SharedPreferences prefs = getUploadPrefs(context);
            fileList = prefs.getString("uploadList", "");
            if (!fileList.equals("")) {
                name = fileList.substring(0, fileList.indexOf("|"));
            }
        }
        return name;
    }

    /**
     * 为每一次自定义的事件发生都记录一次
     * 
     * @param context
     * @param eventId
     */
    public static void onEvent(Context context, String eventId) {
        // These overloads use the event id as the label when no label is given, and 1 when no
        // count is given.
        onEvent(context, eventId, eventId, 1);
    }

    public static void onEvent(Context context, String eventId, int acc) {
        onEvent(context, eventId, eventId, acc);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, 1);
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
        // A null or empty context, event id or label, or a count of 0 or less, is ignored without
        // any log.
        if (context == null || eventId == null || eventId.equals("") || label == null || label.equals("") || acc <= 0) {
            return ;
        }

        // 针对userinfo事件，直接上传给后台
        if (eventId.equals("userID")) {
            StringBuffer buffer = new StringBuffer();
            try {
                // A userID event skips the cache and becomes a single record "id|label|0|time"
                // with the count fixed at 0; the UploadTask receives it as JSON text tagged with
                // currentSessionId.
                buffer.append(URLEncoder.encode(eventId, "UTF-8")).append("|").append(URLEncoder.encode(label, "UTF-8")).append("|").append(0).append("|").append(System.currentTimeMillis()).append("\n");
                pendingJson = new JSONObject();
                pendingJson.put("sid", currentSessionId);
                pendingJson.put("logJsonAry", buffer.toString());
                Log.i("MobileAgent", "send event_act .....");
                UploadTask task = new UploadTask(context, pendingJson.toString());
                task.start();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Other events are cleaned, URL-encoded and appended to the cached "eventlogs" text as
            // "id|label|count|time"; for example, onEvent(ctx, "buy") adds "buy|buy|1|<ms>".
            eventId = DeviceInfo.cleanString(eventId);
            label = DeviceInfo.cleanString(label);
            SharedPreferences prefs = getEventPrefs(context);
            StringBuffer sb = new StringBuffer();
            sb.append(prefs.getString("eventlogs", ""));
            try {
                sb.append(URLEncoder.encode(eventId, "UTF-8"));
                sb.append("|");
                sb.append(URLEncoder.encode(label, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.i("MobileAgent", "unsupport utf-8,can't onEvent()");
                return ;
            }
            sb.append("|");
            sb.append(acc);
            sb.append("|");
            sb.append(System.currentTimeMillis());
            sb.append("\n");
            prefs.edit().putString("eventlogs", sb.toString()).commit();
            // Once the cache passes 10000 bytes it is moved to an "evn" file right away instead of
            // waiting for the next session.
            if (sb.toString().getBytes().length > 10000) {
                flushEventLogs(context);
            }
        }
    }

    /**
     * 测量一个Activity的生命周期时需要用到
     * 
     * @param context
     */
    public static void onPause(Context context) {
        // Stores endTime, which beginSession measures against the 30-second limit, and appends a
        // pause record; it must pair with onResume on the same activity for the elapsed time to be
        // computed.
        SharedPreferences prefs = getStatePrefs(context);
        String activities = prefs.getString("activities", null);
        Editor editor = prefs.edit();
        editor.putLong("endTime", System.currentTimeMillis());
        editor.putString("activities", buildActivityRecord(context, "onPause", activities));
        editor.commit();
    }

    /**
     * 在每个AC的onResume方法中调用
     * 
     * @param context
     */
    public static void onResume(Context context) {
        final String appKey = DeviceInfo.getAppKey(context);
        String channel = DeviceInfo.getChannel(context);
        try {
            boolean newLaunch = true;// 标记为第一次启动
            // Registration runs before the null-context check, so it receives the context as it
            // was passed in.
            if (autoListenCrash) {
                CrashListener.getInstance().register(context);
            }
            if (context == null) {
                Log.e("MobileAgent", "unexpected null context");
                return;
            }
            if (appKey == null || appKey.length() == 0) {
                Log.e("MobileAgent", "unexpected empty appkey");
                return;
            }
            // The session is recorded before any policy or network check, so activity is tracked
            // even when no upload follows.
            newLaunch = beginSession(context);
 
            // Config values are read only once per process, so values fetched later by
            // fetchAppParameters take effect only after the process restarts.
            if (firstLaunch) {
                if (getConfigParams(context, "updateonlyonwifi").equals("1")) {
                    updateOnlyWifi = true;
                } else {
                    updateOnlyWifi = false;
                }

                String delay = getConfigParams(context, "updatedelay");
                if (!delay.equals("0")) {
                    updateDelay = Integer.parseInt(delay) * 1000;// 延迟delay毫秒
                }

                // A missing value reads as "0" and becomes policy 1; a stored value that isn't a
                // number throws, which the catch below logs without stopping the activity.
                sendPolicy = Integer.parseInt(getConfigParams(context, "send_policy"));
                if (sendPolicy == 0) {
                    sendPolicy = 1;
                }
            }

            if (updateOnlyWifi) {
                if (updateOnlyWifi) {
                    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
                    if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        // ok.
                    } else {
                        // Leaving early on a non-Wi-Fi network still clears firstLaunch, so the
                        // config values are not read again on the next resume.
                        firstLaunch = false;
                        return;
                    }
                }
            }
            // 发送用户数据
            switch (sendPolicy) {
                case 1:// 都是实时
                    if (newLaunch) {
                        UploadTask task = new UploadTask(context, 6);
                        task.start();
                    }
                    break;
                case 2:// 只在第一次启动时，同步数据
                    if (firstLaunch) {
                        UploadTask task = new UploadTask(context, 6);
                        task.start();
                        firstLaunch = false;
                    }
                    break;
                case 3:// 每天只发送一次
                    if (needsUploadToday(context, 3)) {
                        UploadTask task = new UploadTask(context, 6);
                        task.start();
                    }
                    break;
            }
            firstLaunch = false;
        } catch (Exception e) {
            Log.e("MobileAgent", "Exception occurred in Mobclick.onResume(). ");
            e.printStackTrace();
        }
    }

    /**
     * 启动用户意见反馈功能
     * 
     * @param context
     */

    public static void openFeedbackDialog(Context context) {
        // Each call builds and shows a new dialog.
        FeedbackDialog feedbackDialog = new FeedbackDialog(context);
        feedbackDialog.show();
    }



    /**
     * Sent as both "protocolVersion" and "sdkVersion" in every payload.
     */
    public static final String SDK_VERSION = "1.0.3";

    public static final String USER_STATUS_START = "start";

    public static final String USER_STATUS_REGISTER = "register";

    public static final String USER_STATUS_LOGIN = "login";

    public static final String USER_STATUS_ACTIVATE = "activate";

    public static final String USER_STATUS_CUSTOM = "custom";
    // 开启自动监听崩溃
    public static void setAutoListenCrash(boolean auto) {
        // The new value takes effect at the next onResume, which is where registration happens.
        autoListenCrash = auto;
    }

    /**
     * 用户设置监听服务器拉取在线参数的监听器
     * 
     * @param listener
     */
    public static void setUpdateOnlineConfigListen(MMOnlineConfigureListener listener) {
        // One listener serves the whole process and a new call replaces it; it is invoked on the
        // fetch thread, not on the UI thread.
        onlineConfigListener = listener;
    }

    /**
     * 手动更新在线参数
     * 
     * @param context
     */
    public static void updateOnlineConfig(Context context) {
        // Returns at once; the UploadTask runs on its own thread.
        UploadTask task = new UploadTask(context, 8);
        task.start();
    }
}
