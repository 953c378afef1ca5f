/*
 * Provides a static analytics front end: joinDu or init stores the app key and channel in Config,
 * opens the PreferenceStore, starts or continues a session, and then, if the network check passes,
 * queues a first-run event, an upload of stored data, lifecycle hooks and a version report. Later
 * calls such as onEvent, onResume and onPause pass ParamValidator with the isInitialized flag and
 * then hand a task to one of two single-thread executors. eventExecutor records and uploadExecutor
 * sends, so each kind of task runs in submission order. The session id is a static field that
 * refreshSession renews when the time saved under SESSION_TIME_KEY is older than the configured
 * interval. preferences is assigned only during initialisation, so joinDu or init must run before
 * anything that reads it.
 */
package com.chinaMobile.smsmm;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class MobileAgent {
    protected static final String TAG = "MobileAgent";
    /**
     * Each executor has one thread, so its tasks run one at a time in the order submitted; event
     * recording goes on eventExecutor and network work goes on uploadExecutor.
     */
    protected static ExecutorService eventExecutor;
    protected static ExecutorService uploadExecutor;
    protected static UploadScheduler uploadScheduler;

    /**
     * Current session id shared by every event; it stays empty until refreshSession creates one,
     * and onEventRT passes it explicitly with each real-time event.
     */
    protected static String sessionId;

    /**
     * 获取时间
     */
    protected static final String GET_MOBILE_TIME_KEY = "get_mobile_time_key";
    /**
     * 本地保存session_id的时间
     */
    protected static final String SESSION_TIME_KEY = "session_time_key";
    /**
     * Log tag for the exception text caught while joinDu or init runs.
     */
    protected static final String MOBILE_AGENT_RUN_TAG = "MobileAgentRun";
    /**
     * 是否第一次运行
     */
    protected static final String IS_FIRST_RUN_KEY = "is_first_run";
    /**
     * 是否已经初始化
     */
    protected static boolean isInitialized = false;
    /**
     * Set from NetworkUtils.isAvailable at initialisation; while false, the post-setup steps,
     * startUploadTimer and setUploadTimerInterval do nothing.
     */
    protected static boolean isEnabled;

    /**
     * Null until joinDu or init assigns it.
     */
    protected static PreferenceStore preferences;

    static {
        // should enabled by default
        isEnabled = true;

        // Both executors exist from class load, so methods that skip the initialisation check can
        // still queue tasks.
        uploadExecutor = Executors.newSingleThreadExecutor();
        eventExecutor = Executors.newSingleThreadExecutor();
    }

    /*************************************************************
     * SDK是否已经初始化
     *************************************************************/
    protected static boolean isJoined = false;

    /*************************************************************
     * 初始化SDK
     *
     * @param context 上下文
     * @param key     APP的唯一标识
     * @param channelId 渠道 ID
     *************************************************************/
    public static void joinDu(Context context, String key, String channelId) {
        // A repeated call skips all setup and only restarts the app state recorder, so the key and
        // channel of later calls are ignored.
        if (isJoined) {
            Logger.d("", Logger.decode(""));
            AppStateRecorder.start(context);
            return;
        }

        if (! ParamValidator.validate(context, isJoined, key)) {
            return;
        }

        // The key must be non-empty and within 50; otherwise this throws before any state changes,
        // whereas failures inside the try below are only logged.
        if (TextUtils.isEmpty(key) || NetworkUtils.exceedsLength(key, 50)) {
            Logger.e(TAG, Strings.decode(""));
            throw new RuntimeException(Logger.decode(""));
        }

        try {
            // An empty channel gets a default value, and one beyond 100 is cut to its first 99
            // characters.
            if (TextUtils.isEmpty(channelId)) {
                channelId = Strings.decode("");
            } else if (NetworkUtils.exceedsLength(channelId, 100)) {
                channelId = channelId.substring(0, 99);
                Logger.e(TAG, Logger.decode(""));
            }

            // Long-lived objects receive the application context rather than the caller's context.
            Context appContext = context.getApplicationContext();

            isEnabled = NetworkUtils.isAvailable(appContext);
            Config.setAppKey(key);
            Config.setChannel(channelId);

            // Must be assigned before refreshSession, which reads it.
            preferences = PreferenceStore.getInstance(appContext);

            refreshSession(appContext);

            uploadScheduler = UploadScheduler.getInstance(appContext);

            // Set only after the steps above succeed; an exception before this point leaves both
            // flags false, so a later call starts over.
            isInitialized = true;
            isJoined = true;

            // If the network check failed, the agent stays initialised but no task, hook or crash
            // listener is started.
            if (isEnabled) {
                // trigger the first run event
                if (preferences.isFirst(IS_FIRST_RUN_KEY)) {
                    // Queued only when preferences report the first-run key as first.
                    eventExecutor.execute(FirstRunTask.create(appContext));
                }

                // upload stored data if have
                uploadExecutor.execute(uploadScheduler.createUploadTask());

                registerLegacyLifecycle(appContext);

                // report the version
                ReportTask.report(appContext);

                // Records a page start and end for the passed context at once; onResume also
                // refreshes the session first.
                onResume(context);
                onPause(context);

                // 应用安装和删除Receiver
                AppStateRecorder.start(context);

                // start the crash listening if the feature was enabled
                if (Config.isAutoListenCrash()) {
                    startCrashListening(appContext);
                }
            }

            Logger.d("", Strings.decode(""));

        } catch (Exception e) {
            Logger.e(TAG, Logger.decode(""));
            Logger.e(MOBILE_AGENT_RUN_TAG, e.toString());
        }
    }

    /*************************************************************
     * 监听自定义事件
     *
     * @param context 上下文
     * @param key     事件标识
     * @param label   事件的标签属性
     *************************************************************/
    public static void onEvent(Context context, String key, String label) {
        try {
            Logger.d("", new StringBuilder().insert(0,
                    Strings.decode("")).append(key).append(Logger.decode(""))
                    .append(label).append(Strings.decode("")).toString());

            // Returns when the agent is not initialised or validation fails; the debug log above
            // runs even then.
            if (! ParamValidator.validate(context, isInitialized, key, label)) {
                return;
            }
            // Queued on eventExecutor for recording; onEventRT uses the upload queue instead.
            eventExecutor.execute(EventTask.create(context, (key), label));
        } catch (Exception e) {
            Logger.e(TAG, Logger.decode(""));
            Logger.d("", e.toString());
        }
    }

    /**
     * 不使用joinDu方法时的初始化方法
     *
     * @param context
     * @param appId
     * @param channelId
     */
    public static void init(Context context, String appId, String channelId) {
        // Unlike joinDu, this is guarded by isInitialized and never sets isJoined, so joinDu can
        // still run its full setup after init.
        if (! ParamValidator.validate(context, isInitialized, appId)) {
            return;
        }

        if (TextUtils.isEmpty(appId) || NetworkUtils.exceedsLength(appId, 50)) {
            Logger.e(TAG, Logger.decode(""));
            throw new RuntimeException(Strings.decode(""));
        }

        try {
            if (TextUtils.isEmpty(channelId)) {
                channelId = Logger.decode("");
            } else if (NetworkUtils.exceedsLength(channelId, 100)) {
                channelId = channelId.substring(0, 99);
                Logger.e(TAG, Strings.decode(""));
            }

            Context appContext = context.getApplicationContext();

            isEnabled = NetworkUtils.isAvailable(appContext);
            Config.setAppKey(appId);
            Config.setChannel(channelId);

            preferences = PreferenceStore.getInstance(appContext);

            refreshSession(appContext);

            // Only this initialisation path calls NetworkUtils.initialize.
            NetworkUtils.initialize(appContext);
            uploadScheduler = UploadScheduler.getInstance(appContext);

            isInitialized = true;

            if (isEnabled) {
                // trigger the first run event
                if (preferences.isFirst(IS_FIRST_RUN_KEY)) {
                    eventExecutor.execute(FirstRunTask.create(appContext));
                }

                // upload stored data if have
                uploadExecutor.execute(uploadScheduler.createUploadTask());

                // set the lifecycle callbacks
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityCallbacks());
                } else {
                    // Below API level 14 the legacy lifecycle tracker replaces the activity
                    // callbacks, and only on that branch does this method start crash listening.
                    registerLegacyLifecycle(appContext);

                    // start the crash listening if the feature was enabled
                    if (Config.isAutoListenCrash()) {
                        startCrashListening(appContext);
                    }
                }

                // report the version
                ReportTask.report(appContext);
            }

            Logger.d("", Logger.decode(""));

        } catch (Exception e) {
            Logger.e(TAG, Strings.decode(""));
            Logger.e(MOBILE_AGENT_RUN_TAG, e.toString());
        }
    }

    /**
     * 当前页面的开始结束记录
     *
     * @param context
     */
    public static void onResume(Context context) {
        try {
            if (! ParamValidator.validate(context, isInitialized)) {
                return;
            }
            Context appContext = context.getApplicationContext();
            // If the time saved at the last pause is older than the session interval, a new
            // session starts before the page view is queued; with a 30 second interval, a resume
            // 45 seconds after the pause gets a new id and one after 20 seconds keeps the old id.
            refreshSession(appContext);

            // The page is named by the context's class name.
            eventExecutor.execute(PageViewTask.create(context, (context.getClass().getName()), Strings.decode("")));
        } catch (Exception e) {
            Logger.e(TAG, Logger.decode(""));
            Logger.d("", e.toString());
        }
    }

    /**
     * 监听自定义事件（即时上报）
     *
     * @param context
     * @param key
     * @param label
     */
    public static void onEventRT(Context context, String key, String label) {
        try {
            if (! ParamValidator.validate(context, isInitialized, key, label)) {
                return;
            }
            Logger.d("", new StringBuilder().insert(0,
                    Logger.decode("")).append(key).
                    append(Strings.decode("")).append(label).append(Logger.decode("")).toString());
            // Runs on the upload queue, and sessionId and the app key are read at call time, not
            // when the task runs.
            uploadExecutor.execute(EventTask.create(context, (key), label, sessionId, Config.getAppKey()));
        } catch (Exception e) {
            Logger.e(TAG, Strings.decode(""));
            Logger.d("", e.toString());
        }
    }

    /**
     * 当前页面的开始结束记录
     *
     * @param context
     */
    public static void onPause(Context context) {
        try {
            if (! ParamValidator.validate(context, isInitialized)) {
                return;
            }
            // The saved pause time lets the next refreshSession measure how long the app was away.
            preferences.saveTime(SESSION_TIME_KEY);

            eventExecutor.execute(PageViewTask.create(context, (context.getClass().getName()), (Logger.decode(""))));
        } catch (Exception e) {
            Logger.e(TAG, Strings.decode(""));
            Logger.d("", e.toString());
        }
    }

    /**
     * 监听自定义事件
     *
     * @param context 上下文
     * @param key     事件标识
     */
    public static void onEvent(Context context, String key) {
        // The key doubles as the label.
        onEvent(context, (key), key);
    }

    /**
     * 手动上报数据
     *
     * @param context 上下文
     */
    public static void manualUploadLog(Context context) {
        try {
            if (! ParamValidator.validate(context, isInitialized)) {
                return;
            }

            // When offline, the call returns silently and leaves no pending-upload flag.
            if(!NetworkUtils.isAvailable(context)) {
                return;
            }
            // 暂不允许上报时记录待上报标记
            if (Config.isUploadRestricted() && !NetworkUtils.isUploadAllowed(context)) {
                // When uploads are restricted and not allowed now, a flag is stored in place of
                // the upload.
                preferences.putBoolean("mUploadData", true);
                Logger.w(TAG, Strings.decode(""));
            } else {
                // The runnable gets the application context, not the caller's.
                context = context.getApplicationContext();
                uploadExecutor.execute(new Thread(new UploadRunnable(context)));
            }
        } catch (Exception e) {
            // Exceptions are only printed and never logged through Logger.
            e.printStackTrace();
        }
    }


    /**
     * 按上报上限启动上报，上限不大于1时立即上报。
     *
     * @param context 上下文
     */
    protected static void startUploadTimer(Context context) {

        if (! ParamValidator.validate(context, isInitialized)) {
            return;
        }

        if (! isEnabled) {
            return;
        }

        int maxUpload = Config.getBatchLimit();
        // A limit of 0 or 1 uploads at once through manualUploadLog; a limit of 50 instead hands
        // 50 to TimedUploadRunnable on the upload queue.
        if (maxUpload <= 1) {
            manualUploadLog(context);
            return;
        }
        context = context.getApplicationContext();

        uploadExecutor.execute(new Thread(new TimedUploadRunnable(maxUpload, context)));

    }

    /**
     * 设置周期上报的时间间隔
     *
     * @param context 上下文
     * @param seconds 上报间隔
     */
    public static void setUploadTimerInterval(Context context, long seconds) {
        if (! ParamValidator.validate(context, isInitialized)) {
            return;
        }

        // Intervals below one second throw, unlike most checks here, which just return.
        if (seconds < 1) {
            Logger.e(TAG, Strings.decode(""));
            throw new RuntimeException(Logger.decode(""));
        }

        if (isEnabled) {
            Config.setUploadInterval(seconds);
            // Rescheduling starts from the last time saved in preferences; while offline since
            // initialisation, the interval is not even stored.
            JobScheduler.getInstance(context).schedule(preferences.getLastTime());
        }

    }


    // 会话超时或不存在时生成新的会话ID
    protected static void refreshSession(Context context) {
        // A new session starts when the saved session time has expired or no id exists yet, as on
        // the first call after class load.
        if (preferences.isExpired(MobileAgent.SESSION_TIME_KEY, Config.getSessionInterval(), TimeUnit.SECONDS) || TextUtils.isEmpty(MobileAgent.sessionId)) {
            // Resets the page shared with PageViewTask, so the new session starts without a
            // previous page.
            PageViewTask.lastPage = "";
            MobileAgent.sessionId = NetworkUtils.createSessionId(context, Config.getChannel());
            Logger.i(TAG, new StringBuilder().insert(0, Strings.decode("")).append(NetworkUtils.isReady(context)).toString());
            if (preferences.isExpired(GET_MOBILE_TIME_KEY, 7L, TimeUnit.DAYS) && NetworkUtils.isReady(context)) {
                if (!"sms_".contains("sms")) {
                    uploadExecutor.execute(Strings.createMobileTimeTask((context)));
                }
            }
            // Saving here makes expiry count from session creation until onPause saves the time
            // again.
            preferences.saveTime(SESSION_TIME_KEY);
        }
    }

    public static void setUserId(Context context, String userId) {
        // Null becomes an empty string so Config never receives null.
        if (userId == null) {
            userId = "";
        }

        Config.setUserId(userId);
    }

    /*************************************************************
     * SDK集成app用户信息收取(for SMS)
     *
     * @param context 上下文
     * @param userId app帐号的user id
     * @param type userId的业务类型
     * @param sign userId的加密方式类型
     *************************************************************/
    public static void setSmsSDKInfo(Context context, String userId, int type, String sign) {
        // Stored without validation or an initialisation check, so it may be called before joinDu
        // or init.
        Config.setSmsUserId(userId);
        Config.setSmsType(type);
        Config.setSmsSign(sign);
    }

    /*************************************************************
     * 设置自定义session超时时间
     *
     * @param seconds
     *************************************************************/
    public static void setSessionContinueInterval(long seconds) {
        Config.setSessionContinueInterval(seconds);
    }

    /**
     * 监测用户的关键事件，比如启动、退出、登录、订单等。
     *
     * @param context
     * @param eventId 事件的key
     * @param msg     对应事件的描述信息
     */
    public static void listenUser(Context context, String eventId, String msg) {
        if (! ParamValidator.validate(context, isInitialized)) {
            return;
        }
        // Event ids over the limit of 100 are logged and dropped; msg has no length check.
        if (NetworkUtils.exceedsLength(eventId, 100)) {
            Logger.e(TAG, Logger.decode(""));
            return;
        }
        eventExecutor.execute(EventTask.createUserEvent(context, eventId, msg));
    }

    /*************************************************************
     * 设置app的测试数据选项
     *
     * @param testData
     *************************************************************/
    public static void setTestData(boolean testData) {
        Config.setTestData(testData);
    }

    /*************************************************************
     * 在调用该方法的Activity中打开Mobile反馈界面
     *************************************************************/
    public static void openFeedbackDialog(Context context) {
        if (! ParamValidator.validate(context, isInitialized)) {
            return;
        }
        FeedbackDialog FeedbackDialog = new FeedbackDialog(context);
        FeedbackDialog.show();
    }

    /*************************************************************
     * 手动设置上报上限，取值范围1到300，设置后启动上报
     *
     * @param maxVal 上报上限值
     *************************************************************/
    public static void setBatchLimitValue(Context context, int maxVal) {
        // Clamped to 1..300, so 0 becomes 1 and 500 becomes 300; startUploadTimer then applies the
        // value, and a value of 1 means an immediate upload.
        if (maxVal <= 0) {
            maxVal = 1;
        }
        try {
            // 限制最大值
            if (maxVal > 300) {
                maxVal = 300;
            }

            Config.setBatchLimit(maxVal);

            MobileAgent.startUploadTimer(context);
        } catch (Exception e) {
            Logger.e(TAG, Logger.decode(""));
            Logger.d("", e.toString());
        }
    }

    /*************************************************************
     * WIFI环境下上传数据(true:只WIFI上传 false:不限制上传)
     *
     * @param onlyWIFIUploadEnabled 是否WIFI环境下发送
     *************************************************************/
    public static void setOnlyWIFIUploadEnabled(boolean onlyWIFIUploadEnabled) {
        Config.setOnlyWifiUploadEnabled(onlyWIFIUploadEnabled);
    }

    /*************************************************************
     * 在自定义变量中存储userId（已经废弃，请使用setUserId()）
     *
     * @param userId 应用方用户标识
     *************************************************************/
    @Deprecated
    public static void setCustomParameter(Context context, String userId) {
        setUserId(context, userId);
    }

    /*************************************************************
     * 是否自动监听crash异常
     *
     * @param auto true：自动监听，false：手动监听
     *************************************************************/
    public static void setAutoListenCrash(final Boolean auto) {
        Config.setAutoListenCrash(auto);
    }

    /*************************************************************
     * 是否为调试模式
     *
     * @param debug true：调试模式，false：非调试模式
     *************************************************************/
    public static void setDebug(boolean debug) {
        Config.setDebug(debug);
    }

    /*************************************************************
     * 是否收集安装应用列表, true(收集)：false(不收集)
     *
     * @param bl true：收集，false：不收集
     *************************************************************/
    public static void setCollectAppListEnabled(final Boolean bl) {
        Config.setCollectAppListEnabled(bl);
    }

    /*************************************************************
     * 是否收集地理位置信息
     *
     * @param bl true:收集 false:不收集
     *************************************************************/
    public static void setCollectLocationEnabled(final Boolean bl) {
        Config.setCollectLocationEnabled(bl);
    }

    static void flushData(Context context) {
        // The task receives the upload executor itself, so it can queue further work on the same
        // ordered queue.
        uploadExecutor.execute(DataFlushTask.create(context, uploadExecutor));
    }

    static void sendCachedEvents(final Context context) {
        // Each cached entry of kind 2 becomes its own page-view upload task; uploadScheduler is
        // null until initialisation.
        for (String event : uploadScheduler.getCached(2)) {
            uploadExecutor.execute(PageViewTask.createCached(context, event, Config.getAppKey()));
        }
    }

    static void sendCachedLogs(Context context) {
        // Cached entries of kind 3 are sent one task each, with null as the last argument.
        for (String log : uploadScheduler.getCached(3)) {
            uploadExecutor.execute(EventTask.create(context, log, Config.getAppKey(), null));
        }
    }


    // use the lifecycle callbacks
    protected static void registerLegacyLifecycle(final Context appContext) {
        // The same tracker instance is handed to the lifecycle watcher.
        final ActivityTracker tracker = new ActivityTracker(appContext);
        final LegacyLifecycle lifecycle = new LegacyLifecycle(appContext, tracker);
        lifecycle.start();
    }

    // crash listener
    protected static void startCrashListening(final Context appContext) {
        // Both initialisers set isInitialized before calling this, so the guard passes on those
        // paths.
        if (! ParamValidator.validate(appContext, isInitialized)) {
            return;
        }
        CrashMonitor.getInstance().start();
    }

    protected static final void uploadDeviceInfo(Context context) {
        // This check does not use the initialisation flag, so the upload can be queued before
        // joinDu or init.
        if (! ParamValidator.validate(context)) {
            return;
        }
        uploadExecutor.execute(DeviceInfoTask.create(context, uploadExecutor));
    }

    protected static void postRecord(final Context context, final String taskId, final String aid, final String message) {
        // Queued without any validation or initialisation check.
        uploadExecutor.execute(RecordTask.create(context, taskId, aid, message));
    }

}
