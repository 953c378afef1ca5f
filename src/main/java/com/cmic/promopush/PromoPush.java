/*
 * Singleton entry point that ties the SDK together. registerPush starts a worker thread with its
 * own Looper, and that thread's Handler runs getConfigInfo. ConnInfoCallback then decrypts the
 * reply and calls establishMQttConnection, after which pushed messages reach onPushMessageArrive.
 * rescPreload pulls content through UpdateCacheTask instead, and popup shows cached content in a
 * dialog. The push and pull content paths end in callBackOnMainThread, which flags loaded beans,
 * sends logs and events, and posts the user callback to the main thread. mPushId, mHandler and the
 * callbacks are shared state that later calls overwrite.
 */
package com.cmic.promopush;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmic.promopush.bean.PromoContentBean;
import com.cmic.promopush.bean.PushConfigBean;
import com.cmic.promopush.bean.RetryBean;
import com.cmic.promopush.push.PushConnection;
import com.cmic.promopush.push.PushConnectionListener;
import com.cmic.promopush.push.PushTask;
import com.cmic.promopush.push.base.MqttClientManager;
import com.cmic.promopush.push.base.bean.MqttConfig;
import com.cmic.tyrz_android_common.base.ResultCode;
import com.cmic.tyrz_android_common.http.HttpClient;
import com.cmic.tyrz_android_common.utils.AESUtils;
import com.cmic.tyrz_android_common.utils.ConcurrentBundle;
import com.cmic.tyrz_android_common.utils.IRzLogger;
import com.cmic.tyrz_android_common.utils.MD5STo16Byte;
import com.cmic.tyrz_android_common.utils.MD5Util;
import com.cmic.tyrz_android_common.utils.RSAUtil;
import com.cmic.tyrz_android_common.utils.RzDensityUtil;
import com.cmic.tyrz_android_common.utils.RzLogSender;
import com.cmic.tyrz_android_common.utils.RzLogUtils;
import com.cmic.tyrz_android_common.utils.SPUtils;
import com.cmic.tyrz_android_common.utils.SignUtil;
import com.cmic.tyrz_android_common.utils.ThreadUtils;
import com.cmic.tyrz_android_common.utils.TimeUtils;
import com.cmic.tyrz_android_common.utils.UmcUtils;
import com.cmic.tyrz_android_common.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk main入口
 */
public class PromoPush {

    public static final String TAG = "PromoPush";

    /**
     * Sent with every log and event and appended to goUrl as the appid value; fixed by the first
     * getInstance call.
     */
    final String mAppid;
    /**
     * Created once by getInstance; later calls return it and ignore their arguments.
     */
    private static PromoPush mInstance;
    /**
     * Random id made per instance, added to each event and to each callback JSON and goUrl as
     * rzzzid.
     */
    private final String mRzzzId;
    /**
     * Overwritten by registerPush, and by rescPreload and popup when they get a non-empty pushId;
     * the latest value goes into event uploads and goUrl.
     */
    private String mPushId;
    /**
     * Set by registerPush; while it is null, pushed messages are loaded but never reported.
     */
    private OnCallBack onPushCallback;
    /**
     * Holds the dialog built by the last popup call that found a matching bean.
     */
    private PromoDialogFragment mDialogFragment;
    /* 拉起弹窗的回调 */
    private OnPromoDialogCallBack mPromoDialogCallBack;

    private PushConnection mConnection;

    /* 推送工作线程的 Handler */
    private volatile Handler mHandler;


    /**
     * Application context, so the singleton keeps no Activity alive.
     */
    Context mContext;


    /**
     * Sends the init log and initialises the uploader and connection manager right away, so the
     * first getInstance call does this work on the caller's thread.
     */
    private PromoPush(Context context, String appid, String pushId) {
        RzLogUtils.d(TAG, "static new PromoPush");
        this.mContext = context.getApplicationContext();
        this.mAppid = appid;
        this.mRzzzId = UmcUtils.getSimpleUUID();
        this.mPushId = pushId;
        PromoLogUploader.init(mContext, mAppid, mPushId, mRzzzId);
        uploadLog();
        PromoConnectionManager.getInstance().init(mContext);
    }

    /**
     * 在主线程回调
     *
     */
    final void callBackOnMainThread(final Context context,
                                    List<PromoContentBean> contents,
                                    ConcurrentBundle eventBundle,
                                    ConcurrentBundle logBundle,
                                    final OnCallBack callback,
                                    final String resultCode,
                                    List<PromoContentBean> resultContent,
                                    final String message) {
        // contents is the list that was asked for, and resultContent is the part that loaded. A
        // bean in contents is marked loaded when any result has the same contactId. Example: with
        // contents A and B and results holding only B, only B gets loadSuccess true, so only B's
        // window flag becomes 1.
        List<PromoContentBean> beanList = contents;
        if (beanList.size() > 0) {
            for (PromoContentBean bean : beanList) {
                for (PromoContentBean result : resultContent) {
                    if (result.getContactId().equals(bean.getContactId())) {
                        bean.setLoadSuccess(true);
                    }
                }
            }
        }


        //上传日志
        try {
            // Error text is stored only for 102223, which UpdateCacheCallback sends on parse
            // failure, and for ExceptionUnknown, which rescPreload's crash handler sends.
            if ((resultCode.equals("102223")) || (ResultCode.ExceptionUnknown.equals(resultCode))) {
                PromoLogFields.setErrorMsg(logBundle, message);
            }
            PromoLogFields.setResultCode(logBundle, resultCode);
            // Set on the base bundle before cloning, so each per-bean event copy carries the id.
            PromoEventBundle.setRzzzId(eventBundle, mRzzzId);
            // With beans, one log and one event are sent per bean, each from a clone so one bean's
            // fields do not leak into the next. In this branch the base bundles themselves are
            // never sent.
            if (beanList.size() > 0) {
                Iterator<PromoContentBean> it = beanList.iterator();
                while (it.hasNext()) {
                    PromoContentBean bean = it.next();
                    ConcurrentBundle logTemp = logBundle.clone();
                    PromoLogFields.setActId(logTemp, bean.getActId());
                    PromoLogFields.setContactId(logTemp, bean.getContactId());
                    PromoLogFields.setCreativeType(logTemp, bean.getCreativeType());
                    PromoLogFields.setAdPosType(logTemp, bean.getAdPosType());
                    PromoLogFields.setEventReachState(logTemp, bean.getEventReachState());
                    // The window field is written only for window beans: 1 if loaded, 0 otherwise.
                    if (bean.isWindow()) {
                        if (bean.isLoadSuccess()) {
                            PromoLogFields.setWindowLoad(logTemp, "1");
                        } else {
                            PromoLogFields.setWindowLoad(logTemp, "0");
                        }
                    }
                    // Each per-bean log goes out before that bean's event is built.
                    RzLogSender.sendLog(context, mAppid, logTemp);

                    //事件日志
                    ConcurrentBundle eventTemp = eventBundle.clone();
                    PromoEventBundle.setActId(eventTemp, bean.getActId());
                    PromoEventBundle.setGoUrl(eventTemp, bean.getGoUrl());
                    PromoEventBundle.setAdUrl(eventTemp, bean.getAdUrl());
                    PromoEventBundle.setContactId(eventTemp, bean.getContactId());
                    PromoEventBundle.setCreativeType(eventTemp, bean.getCreativeType());
                    PromoEventBundle.setAdPosType(eventTemp, bean.getAdPosType());
                    PromoEventBundle.setEventReachState(eventTemp, bean.getEventReachState());
                    // Notification text and title are added only when non-empty.
                    if (!TextUtils.isEmpty(bean.getNotifyText())) {
                        PromoEventBundle.setNotifyText(eventTemp, bean.getNotifyText());
                    }
                    if (!TextUtils.isEmpty(bean.getNotifyTitle())) {
                        PromoEventBundle.setNotifyTitle(eventTemp, bean.getNotifyTitle());
                    }
                    if (bean.isWindow()) {
                        if (bean.isLoadSuccess()) {
                            PromoEventBundle.setWindowFlag(eventTemp, "1");
                        } else {
                            PromoEventBundle.setWindowFlag(eventTemp, "0");
                        }
                    }
                    PromoLogUploader.upload(mContext, mAppid, mPushId, eventTemp);
                }
            } else {
                // With no beans a single log is sent, and an event only for Success or
                // Success_Part, so a failure with empty lists yields a log but no event.
                RzLogSender.sendLog(context, mAppid, logBundle);
                if ((resultCode.equals(ResultCode.Success)) || (resultCode.equals(ResultCode.Success_Part))) {
                    //事件日志
                    PromoLogUploader.upload(mContext, mAppid, mPushId, eventBundle);
                }
            }

        } catch (Exception e) {
            RzLogUtils.e(TAG, "send log" + e.getMessage());
        }

        //回调

        try {
            // The user-facing list is built from resultContent only, so beans that failed to load
            // are never handed to the callback.
            List<JSONObject> contentList = new ArrayList<>();
            for (PromoContentBean bean : resultContent) {
                JSONObject jsonObject = new JSONObject(bean.getJsonString());
                // Each item gets rzzzid, and a non-empty goUrl gets rzzzid, appid and the current
                // mPushId appended through UrlUtils.appendUri.
                jsonObject.put("rzzzid", getmRzzzId());
                String goUrl = jsonObject.optString("goUrl");
                if (!TextUtils.isEmpty(goUrl)) {
                    jsonObject.put("goUrl", UrlUtils.appendUri(goUrl, "rzzzid=" + getmRzzzId() + "&" + "appid=" + mAppid + "&" + "pushid=" + mPushId));
                }
                RzLogUtils.d(TAG, "callback to user " + jsonObject.toString());
                contentList.add(jsonObject);
            }
            final List<JSONObject> finalContentList = contentList;
            // A new main-looper Handler per call delivers the result on the UI thread, whatever
            // thread got here.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(resultCode, finalContentList,
                            message);
                }
            });
        } catch (JSONException e) {
            // If any item's JSON fails to parse, the callback gets ExceptionParseData with an
            // empty list, invoked directly on the current thread rather than posted.
            callback.onResult(ResultCode.ExceptionParseData, new ArrayList<JSONObject>(), "最终回调数据异常");
        }

    }

    /**
     * Packs a throwable into a JSON string with two keys. message falls back to a fixed text when
     * empty, and stack holds one frame per line, each preceded by a newline. Used for popup error
     * logs and the rescPreload crash path.
     */
    private String getExceptionMsg(Throwable thr) throws JSONException {
        String msg = TextUtils.isEmpty(thr.getMessage()) ? "线程异常" : thr.getMessage();
        StringBuilder stackMsg = new StringBuilder();
        for (StackTraceElement stackTraceElement : thr.getStackTrace()) {
            stackMsg.append("\n").append(stackTraceElement.toString());
        }
        JSONObject object = new JSONObject();
        object.put("message", msg);
        object.put("stack", stackMsg.toString());
        return object.toString();
    }


    /**
     * Double-checked creation under the class lock; only the first caller's context, appid and
     * pushId take effect.
     */
    public static PromoPush getInstance(Context context, String appid, String pushId) {
        if (mInstance == null) {
            synchronized (PromoPush.class) {
                if (mInstance == null) {
                    mInstance = new PromoPush(context, appid, pushId);
                }
            }
        }
        return mInstance;
    }


    /**
     * Decodes bounds only, so no pixels are allocated; BitmapFactory leaves outWidth at -1 when
     * the file is missing or cannot be decoded.
     */
    private boolean isImageFile(String image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, options);
        return options.outWidth != -1;
    }

    /**
     * Routes the SDK's debug logging to the given logger; static, so it can be called before
     * getInstance.
     */
    public static void setIsDebug(IRzLogger logger) {
        RzLogUtils.setDebugImp(logger);
    }


    /**
     * Uploads a bundle holding only the event name, tagged with the current mPushId.
     */
    private void uploadPushLog(final String event) {
        ConcurrentBundle dot = PromoEventBundle.newBundle();
        PromoEventBundle.setEvent(dot, event);
        PromoLogUploader.upload(mContext, mAppid, mPushId, dot);
    }

    /**
     * 关闭推送连接
     */
    public void closePush() {
        // Needs mHandler, which registerPush creates. Pending callbacks are cleared first, which
        // drops queued config requests and the retries ConnInfoCallback posted. Disconnect then
        // runs on the worker thread after any work already running there.
        ThreadUtils.executeSubThread(new ThreadUtils.SafeRunnable() {
            @Override
            protected void runSub() {
                RzLogUtils.d(TAG, "closePush");
                mHandler.removeCallbacksAndMessages(null);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MqttClientManager.getInstance().disconnect();
                        uploadPushLog("userPushClose");
                    }
                });
            }
        });


    }


    /**
     * Called by ConnInfoCallback on the worker thread with the decrypted config. When no
     * connection exists for this clientId but others do, those are disconnected before the new
     * client connects.
     */
    void establishMQttConnection(Context context, Handler handler, PushConfigBean configBean, final ConcurrentBundle logBundle) {
        RzLogUtils.d(TAG, "start establishMQttConnection");
        RzLogUtils.d(TAG, "host: " + configBean.getHost() + "," + "port:" + configBean.getPort() + "," +
                "clientId:" + configBean.getClientId() + "," + "userName:" + configBean.getUsername() + "," + "topic:" + configBean.getTopic() + "," +
                "keepLive:" + configBean.getKeepAlive() + "," + "qos" + configBean.getQos() + "," + "cleanSession" + configBean.isCleanSession() + "," +
                "autoReconnectTimes" + configBean.getAutoReconnectTimes() + "," + "autoReconnectInterval" + configBean.getAutoReconnectInterval());
        if (!MqttClientManager.getInstance().isConnected(configBean.getClientId())) {
            if (MqttClientManager.getInstance().getConnectionCount() > 0) {
                //client id 不一致重连 断开旧的client
                MqttClientManager.getInstance().disconnect();
            }
        }


        //获取mqtt options
        final MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(configBean.isCleanSession());
        // Paho reconnects on its own after a lost connection; the keep-alive interval, in seconds,
        // comes from the server config.
        options.setAutomaticReconnect(true);
        options.setKeepAliveInterval(configBean.getKeepAlive());
        options.setUserName(configBean.getUsername());
        // The password is derived from the app's signing info: the sign string, MD5-hashed and
        // prefixed with android.
        String password = SignUtil.getSign(context, context.getPackageName());

        password = "android." + MD5Util.getMD5Str32(password);

        options.setPassword(password.toCharArray());

        //获取 mqtt config
        MqttConfig config = new MqttConfig.MqttConfigBuilder()
                .clientId(configBean.getClientId())
                .context(context)
                .host(configBean.getHost())
                .port(configBean.getPort())
                .options(options)
                .build();
        PushTask task = new PushTask(context, handler, PushTask.Type.CONNECT, configBean, logBundle);
        PushConnectionListener listener = new PushConnectionListener(this, configBean);
        // The connect call gets a task and listener built from the same config, with the startConn
        // log bundle and the worker Handler.
        MqttClientManager.getInstance().connect(context, config, task, listener);

    }

    /**
     * Requests MQTT connection info. registerPush runs it on the worker thread, and handler is
     * kept so ConnInfoCallback can post retries and connect on that same thread.
     */
    public void getConfigInfo(final Handler handler, final Context context, final String appid, final String pushId) {
        RzLogUtils.d(TAG, "start getConfigInfo");
        HashMap<String, Object> headers = new HashMap<>();
        final String traceId = UmcUtils.getSimpleUUID();
        final String timeStamp = TimeUtils.getCurrentTime();
        // These header values also feed the sign below in a fixed order, so changing one means
        // changing the sign input too.
        headers.put("interfaceVersion", "2.0");
        headers.put("CMCC-EncryptType", "STD");
        headers.put("timestamp", timeStamp);
        headers.put("traceId", traceId);
        headers.put("sdkVersion", "promo_push_android_2.1.0");
        headers.put("appid", appid);
        headers.put("clientType", "0");


        HashMap<String, Object> body = new HashMap<>();
        body.put("pushId", pushId);

        //sign = md5(appid + clientType + interfaceVersion + pushId + sdkVersion + timeStamp + traceId)
        String sign = MD5STo16Byte.getMD5Str32(appid + "0" + "2.0" + pushId + "promo_push_android_2.1.0" +
                timeStamp + traceId);

        body.put("sign", sign);

        // A fresh AES key per request travels RSA-encrypted in the body. ConnInfoCallback decrypts
        // the reply with this same key, and retries resend this same body, so the key still
        // matches.
        final byte[] aesKey = AESUtils.generateRandomAesKey();
        String ciphertext = RSAUtil.getInstance().byPublicKeyEncrypt(aesKey);
        body.put("reqSecrect", ciphertext);

        // Retry count and interval come from values saved by the last successful ConnInfoCallback,
        // defaulting to 3 tries and 15 seconds. The interval is stored in seconds and turned into
        // milliseconds here, so 15 becomes 15000.
        int retryTime = SPUtils.getInstance("push_config_sp").getInt("retry_times", 3);
        final int retryInterval = SPUtils.getInstance("push_config_sp").getInt("retry_interval", 15) * 1000;
        final RetryBean retryBean = new RetryBean(retryTime, retryInterval);
        // ConnInfoCallback adds the result code to this getConnInfo bundle and sends it after each
        // reply.
        final ConcurrentBundle logBundle = PromoLogFields.newBundle();
        PromoLogFields.setTraceId(logBundle, traceId);
        PromoLogFields.setAction(logBundle, "getConnInfo");
        PromoLogFields.setAppId(logBundle, mAppid);
        PromoLogFields.setPushId(logBundle, pushId);
        PromoLogFields.setTimestamp(logBundle, TimeUtils.getCurrentTime());
        PromoLogFields.setSdkVersion(logBundle, "promo_push_android_2.1.0");


        // headers and body become ConnInfoCallback's params and formParams, which the retry tasks
        // resend unchanged.
        HttpClient client = new HttpClient();
        client.sendRequest("https://api.promo.example/mqttlive/getConnInfo", headers, body,
                new ConnInfoCallback(this, aesKey, pushId, context, handler, retryBean, headers, body, logBundle));


    }


    /**
     * Exposes the per-instance id that callBackOnMainThread adds to callback JSON as rzzzid.
     */
    public String getmRzzzId() {
        return mRzzzId;
    }


    /**
     * 收到消息回调
     *
     * @param data
     */

    public void onPushMessageArrive(String topic, String data) {
        // Entry point for pushed MQTT messages. The payload must be JSON with a data object;
        // otherwise the JSONException is only logged and no callback runs.
        RzLogUtils.d(TAG, "receive msg topic is：" + topic + ",message：" + data);
        try {
            JSONObject object = new JSONObject(data);
            JSONObject pushObjec = object.getJSONObject("data");
            JSONArray contents = new JSONArray();
            // The single data object is wrapped in an array so the list parser used for pulled
            // content can be reused.
            contents.put(pushObjec);
            // optString yields an empty string when contactId is absent.
            String contractId = pushObjec.optString("contactId");



            final ConcurrentBundle logBundle = PromoLogFields.newBundle();
            PromoLogFields.setAction(logBundle, "eventReachbyPush");
            PromoLogFields.setTraceId(logBundle, UmcUtils.getSimpleUUID());
            PromoLogFields.setSdkVersion(logBundle, "promo_push_android_2.1.0");
            PromoLogFields.setAppId(logBundle, mAppid);
            PromoLogFields.setPushId(logBundle, mPushId);

            //埋点
            final ConcurrentBundle eventBundle = PromoEventBundle.newBundle();
            PromoEventBundle.setEvent(eventBundle, "$eventReachbyPush");


            // The parsed list is kept so callBackOnMainThread can flag which beans loaded.
            final List<PromoContentBean> contentBeanList = PromoContentCache.getInstance().parseContents(contents.toString());
            PromoContentCache.getInstance().loadContents(mContext, contentBeanList, contractId, new PromoContentCache.PromoContentCallback() {
                @Override
                public void onContentLoaded(String resultCode, List<PromoContentBean> resultContent,
                                            String message) {
                    // Checked when loading finishes, so a callback set by a later registerPush
                    // still receives this message.
                    if (onPushCallback != null) {
                        callBackOnMainThread(mContext, contentBeanList, eventBundle, logBundle, onPushCallback,
                                resultCode, resultContent, message);
                    }
                }
            });

        } catch (JSONException e) {
            RzLogUtils.e(TAG, e);
        }

    }

    /**
     * Shows the cached creative whose contactId matches. Returns -3 for a null activity, empty
     * contactId or null listener, with nothing logged. Otherwise it returns 0 when shown, -4 when
     * the cached file is not a decodable image, -1 when no cached bean matches, and -2 on any
     * exception. Only the first matching bean is used.
     */
    public int popup(Activity activity, String pushId, String contactId,
                     OnPromoDialogCallBack dialogListener) {
        if (activity == null || TextUtils.isEmpty(contactId)) {
            RzLogUtils.d(TAG, "activity or contactId should not null");
            return -3;
        }

        if (dialogListener == null) {
            RzLogUtils.d(TAG, "dialogListener should not null");
            return -3;
        } else {
            // The listener is stored before the cache is searched, so it is replaced even when
            // nothing is shown.
            mPromoDialogCallBack = dialogListener;
        }
        // An empty pushId keeps the stored one for later calls, but this call's log and dialog
        // still use the argument as given.
        if (!TextUtils.isEmpty(pushId)) {
            mPushId = pushId;
        }
        final ConcurrentBundle logBundle = PromoLogFields.newBundle();
        ConcurrentBundle eventBundle = PromoEventBundle.newBundle();
        try {

            PromoEventBundle.setContactId(eventBundle, contactId);
            PromoEventBundle.setEvent(eventBundle, "$pop_up_sdk");


            PromoLogFields.setTraceId(logBundle, UmcUtils.getSimpleUUID());
            PromoLogFields.setAction(logBundle, "popup");
            PromoLogFields.setAppId(logBundle, mAppid);
            PromoLogFields.setPushId(logBundle, pushId);
            PromoLogFields.setTimestamp(logBundle, TimeUtils.getCurrentTime());
            PromoLogFields.setSdkVersion(logBundle, "promo_push_android_2.1.0");
            PromoLogFields.setContactId(logBundle, contactId);


            //web 竖图比例宽高 3:4
            float screenWidth = RzDensityUtil.getScreenWidth(activity) * 0.75f;
            // Worked example: a 1080 px wide screen gives 810.0, so uiWidth is 810 and uiHeight is
            // 810 * 4 / 3 = 1080.
            int uiWidth = (int) screenWidth;
            int uiHeight = (int) (uiWidth * 4f / 3f);
            RzLogUtils.d(TAG, "start popup ad" + " width:" + uiWidth + "," + "height:" + uiHeight + "," + "contactId:" + contactId);
            List<PromoContentBean> beanList = PromoContentCache.getInstance().getCachedContents(activity);
            RzLogUtils.d(TAG, "had Cache size" + beanList.size());

            for (PromoContentBean bean : beanList) {
                if (contactId.equals(bean.getContactId())) {
                    PromoEventBundle.setActId(eventBundle, bean.getActId());
                    PromoEventBundle.setGoUrl(eventBundle, bean.getGoUrl());
                    PromoEventBundle.setAdUrl(eventBundle, bean.getAdUrl());
                    PromoEventBundle.setCreativeType(eventBundle, bean.getCreativeType());
                    PromoEventBundle.setAdPosType(eventBundle, bean.getAdPosType());
                    mDialogFragment = PromoDialogFragment.getNewInstance(mAppid,
                            pushId, uiWidth, uiHeight, bean, logBundle,
                            dialogListener);
                    // The dialog is built before the image check, so mDialogFragment is replaced
                    // even when -4 is returned.
                    String cachePath = PromoContentCache.getInstance().getCachedImagePath(activity, bean.getAdUrl());
                    if (isImageFile(cachePath)) {
                        mDialogFragment.show(activity.getFragmentManager(), "promo");
                        PromoLogFields.setResultCode(logBundle, "0");
                        return 0;
                    } else {
                        PromoLogFields.setResultCode(logBundle, "-4");
                        return -4;
                    }
                }
            }
            PromoLogFields.setResultCode(logBundle, "-1");
            return -1;
        } catch (Exception e) {
            RzLogUtils.e(TAG, e);
            // getExceptionMsg can throw JSONException, so it is guarded to keep the -2 return.
            try {
                PromoLogFields.setErrorMsg(logBundle,
                        getExceptionMsg(e));
            } catch (Exception e2) {
                RzLogUtils.e(TAG, e2);
            }
            PromoLogFields.setResultCode(logBundle, "-2");
            return -2;
        } finally {
            // Runs for every return inside the try, so each outcome after validation sends one
            // event and one log. PromoEventBundle.release is called on the event before it is
            // uploaded.
            PromoEventBundle.release(eventBundle);
            PromoLogUploader.upload(activity, mAppid, pushId, eventBundle);
            RzLogSender.sendLog(mContext, mAppid, logBundle);
        }
    }

    /**
     * 注册推送，打开消息接收连接
     *
     * @param pushId
     * @param callback
     */
    public void registerPush(final String pushId, OnCallBack callback) {
        // The callback and pushId are replaced on every call, so only the latest registration
        // receives messages.
        this.onPushCallback = callback;
        this.mPushId = pushId;
        // The first call starts a worker thread and builds mHandler there; later calls reuse it
        // and just queue another config request.
        if (mHandler == null) {
            ThreadUtils.executeSubThread(new ThreadUtils.SafeRunnable() {
                @Override
                protected void runSub() {
                    RzLogUtils.d(TAG, Thread.currentThread().getName() + "  线程开始");
                    // The sub thread may already have a Looper, and preparing one twice throws.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    // Created after prepare, so the Handler binds to this thread's Looper;
                    // MqttClientManager is given the same Handler.
                    mHandler = new Handler();
                    MqttClientManager.getInstance().setHandler(mHandler);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getConfigInfo(mHandler, mContext, mAppid, pushId);
                            uploadPushLog("userPushOpen");
                        }
                    });
                    // Blocks here, running posted work, until this Looper quits, so the thread
                    // stays dedicated to push work.
                    Looper.loop();
                    RzLogUtils.d(TAG, Thread.currentThread().getName() + "  线程退出");
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getConfigInfo(mHandler, mContext, mAppid, pushId);
                    uploadPushLog("userPushOpen");
                }
            });
        }


    }


    /**
     * 拉取消息接口
     *
     * @param pushId
     * @param contentId
     * @param callback
     */

    public void rescPreload(final String pushId, final String contentId, OnCallBack callback) {
        // Pulls content for pushId, optionally narrowed by contentId, on a sub thread through
        // UpdateCacheTask. The result reaches the caller through UpdateCacheCallback and
        // callBackOnMainThread.
        RzLogUtils.d(TAG, "start rescPreload");
        final ConcurrentBundle logBundle = PromoLogFields.newBundle();
        final ConcurrentBundle eventBundle = PromoEventBundle.newBundle();

        PromoEventBundle.setEvent(eventBundle, "$eventReachbyPull");
        if (!TextUtils.isEmpty(pushId)) {
            this.mPushId = pushId;
        }


        // If the task reports an uncaught throwable to this handler, the caller still gets one
        // ExceptionUnknown result with empty lists. The nested catch covers getExceptionMsg
        // failing and falls back to a fixed message.
        ThreadUtils.executeSubThread(new UpdateCacheTask(this, new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                RzLogUtils.e(TAG, e);
                try {
                    String errorMsg = getExceptionMsg(e);
                    callBackOnMainThread(mContext,
                            new ArrayList<PromoContentBean>(),
                            eventBundle,
                            logBundle,
                            callback,
                            ResultCode.ExceptionUnknown,
                            new ArrayList<PromoContentBean>(),
                            errorMsg);
                } catch (Exception e1) {

                    callBackOnMainThread(mContext,
                            new ArrayList<PromoContentBean>(),
                            eventBundle,
                            logBundle,
                            callback,
                            ResultCode.ExceptionUnknown,
                            new ArrayList<PromoContentBean>(),
                            "new Exception");
                }

            }
        }, pushId, contentId, logBundle
                , eventBundle, callback));
    }


    /**
     * Sends one init log with result Success; the constructor calls it, so it runs once per
     * instance unless called again.
     */
    public void uploadLog() {
        ConcurrentBundle bundle = new ConcurrentBundle();

        PromoLogFields.setAction(bundle, "AndroidPromoInit");
        PromoLogFields.setTraceId(bundle, UmcUtils.getSimpleUUID());
        PromoLogFields.setSdkVersion(bundle, "promo_push_android_2.1.0");
        PromoLogFields.setTimestamp(bundle, TimeUtils.getCurrentTime());
        PromoLogFields.setEndTime(bundle, TimeUtils.getCurrentTime());
        PromoLogFields.setResultCode(bundle, ResultCode.Success);
        RzLogSender.sendLog(mContext, mAppid, bundle);
    }


    /**
     * Result callback for registerPush and rescPreload; each item is a content JSON carrying
     * rzzzid.
     */
    public interface OnCallBack {
        /**
         * 回调：resultCode, 成功时返回的消息内容, desc
         */
        void onResult(String resultCode, List<JSONObject> contentList, String desc);
    }


}
