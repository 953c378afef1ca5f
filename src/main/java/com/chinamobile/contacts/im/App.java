/*
 * Sets up process-wide state for the contacts app. attachBaseContext installs multidex first.
 * onCreate then records the singleton, starts logging, the worker thread, native code, sync,
 * messaging and caller-ID components, the image loader, and the conference-call and receiver-flag
 * statics. Work that needs the user's agreement runs on Main.executor, which polls that setting
 * before calling startMainProcessTasks. Other classes reach this state through getInstance,
 * getAppContext and the public statics, which hold meaningful values only once onCreate has run.
 */
package com.chinamobile.contacts.im;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import androidx.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zentezo.strangecallssdk.StrangeCallsManager;
import com.zentezo.strangecallssdk.config.SdkConfig;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.enterpriseContact.utils.Base64Coder;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.mms2.receive.MessageReceiver;
import com.chinamobile.contacts.im.mms2.utils.DownloadManager;
import com.chinamobile.contacts.im.mms2.utils.QuickMsgReciever;
import com.chinamobile.contacts.im.multicall.model.ConferenceStatus;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.service.SpriteFloatService;
import com.chinamobile.contacts.im.sync.manager.MessageSyncManager;
import com.chinamobile.contacts.im.utils.BadgeHelper;
import com.chinamobile.contacts.im.utils.CrashHandler;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.LogoCache;
import com.chinamobile.contacts.im.utils.ScanHelper;
import com.chinamobile.contacts.im.utils.WebTrendsUtils;
import com.chinamobile.icloud.im.common.init.AppInitializer;
import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

import device.identity.provider.DeviceIdProvider;
import elmero.util.ReflectHelper;

@NBSInstrumented
public class App extends Application {

    /**
     * Set in onCreate before initSdks; getInstance returns null and getAppContext cannot resolve a
     * context until then.
     */
    private static App instance;
    /**
     * Replaced in onCreate by a fresh ConferenceStatus whose confId is "-1"; getFreeCallDuration
     * reads it.
     */
    public static ConferenceStatus callSession;
    /**
     * Holds the device id Base64-encoded with each "Q" turned into "P"; getToken fills it once and
     * reverses the swap when reading.
     */
    public String cachedToken = null;
    /**
     * Only the started callback assigns this; the stop and destroy callbacks leave it unchanged,
     * so it holds the most recently started activity.
     */
    private static Activity currentActivity;
    public static List<String> cachedNumbers;
    /**
     * Set by initReceiverFlags in onCreate; every path there leaves it non-zero.
     */
    public static int receiverFlags;
    public static int activeSimSlot = -1;


    public static boolean isEnabled;

    /** The free multi-party call time left: callSession.leftTime while positive, else remainingTime. */
    public static int getFreeCallDuration() {
        // callSession is only assigned in onCreate, so calling this before then throws a
        // NullPointerException.
        if(callSession.leftTime > 0){
            return callSession.leftTime;
        } else {
            return callSession.remainingTime;
        }
    }

    /**
     * getWindowLayoutParams hands out this same object rather than a copy, so a change made
     * through it is seen by every later caller.
     */
    private WindowManager.LayoutParams windowParams  = new WindowManager.LayoutParams();

    /** The layout of the floating sprite (SpriteFloatService), kept across its restarts. */
    public WindowManager.LayoutParams getWindowLayoutParams() {
        return windowParams;
    }

    /**
     * Builds a new explicit intent on every call.
     */
    public Intent getSpriteIntent() {
        return new Intent(this, SpriteFloatService.class);
    }

    /** The SIM's voicemail number, or null without the phone-state permission. */
    public String getVoiceMailNumber() {
        try {
            return ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getVoiceMailNumber();
        } catch (SecurityException e) {
            return null;
        }
    }


    @Override
    public void onCreate() {
        // Paired with applicationCreateEndIns at the end of onCreate, so the instrumentation
        // brackets everything in between.
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        WebTrendsUtils.initAnalytics(this);
        registerActivityCallbacks();
        // initSdks below reads instance and getAppContext, so this assignment must come before it.
        instance = this;

        try {
            // Class.forName initializes the class, so AsyncTask's static setup runs here on the
            // main thread; any failure is only printed.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }

        try {
            LogUtils2.initLogger(AppConfig.isDebugMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initSdks();
        if (!AppConfig.isSyncEnabled) {
            ApplicationUtils2.fixConfiguration(this);
        }
        ApplicationUtils2.getMobileChannel(this);
        // Polls the agreement setting once a second on an executor thread and keeps waiting for as
        // long as it stays false. startMainProcessTasks therefore runs only after the user has
        // agreed.
        Main.executor.execute(new Runnable() {

            @Override
            public void run() {
                do {
                    try {
                        // An interrupt is printed and the loop goes on to check the setting again.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!SettingsPrefs.isAgreement(instance));
                startMainProcessTasks();

            }
        });

        initImageLoader();
        // The polling task above may already be running here, but startMainProcessTasks does not
        // touch callSession or cachedNumbers.
        callSession = new ConferenceStatus();
        callSession.confId = "-1";
        cachedNumbers = new ArrayList<>();
        initReceiverFlags();
        NBSAppInstrumentation.applicationCreateEndIns();
    }

    /**
     * Reads the flag through reflection. If the read yields 0 or throws, receiverFlags becomes
     * 0x01000000.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void initReceiverFlags() {

        try {

            // Read Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND through reflection, falling back to 0x01000000
            int flag_receiver_includebackground = (int)ReflectHelper.getStaticFieldValue(Intent.class,"FLAG_RECEIVER_INCLUDE_BACKGROUND");

            if (flag_receiver_includebackground == 0) {
                receiverFlags = 0x01000000;
            } else {
                receiverFlags = flag_receiver_includebackground;
            }

        } catch (Exception e) {

            receiverFlags = 0x01000000;
            e.printStackTrace();
        }

    }

    /**
     * Returns null until some activity has started.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    private void registerActivityCallbacks() {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

                try {
                    // When the call count plus the zero value is positive, for example 2 + 0, the
                    // call and SMS counters and the launcher badge are all reset to 0. A zero sum
                    // leaves them alone, and any exception is only printed so the resume carries
                    // on.
                    int count = SettingsPrefs.getRedCallCount(activity)
                            + SettingsPrefs.getZeroValue(activity);
                    if (count > 0) {
                        SettingsPrefs.setRedCallCount(activity, 0);
                        SettingsPrefs.setRedSmsCount(activity, 0);
                        BadgeHelper.setBadgeCount(activity, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
        });



    }

    @Override
    protected void attachBaseContext(Context base) {

        //调用nbs插桩方法
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // onCreate starts.
        MultiDex.install(base);

        //调用nbs插桩方法
        NBSAppInstrumentation.attachBaseContextEndIns();
    }


    public static synchronized App getInstance() {
        return instance;
    }

    /**
     * Fetches the device id once and caches it in scrambled form. Each call then turns "P" back
     * into "Q" and Base64-decodes the cached string. Any exception is printed and leaves the
     * result null.
     */
    public String getToken() {
        String token = null;

        try {
            // The id is fetched only while the cache is empty. An empty id leaves the cache null,
            // so the next call fetches it again.
            if (instance != null && instance.cachedToken == null) {
                String imsi = DeviceIdProvider.getDeviceId(getAppContext());
                if (!TextUtils.isEmpty(imsi)) {
                    instance.cachedToken = Base64Coder.encode(imsi.getBytes()).replace("Q", "P");
                }
            }

            // Still null here when the device id was empty, and then the method returns null.
            if (instance.cachedToken != null) {
                token = new String(Base64Coder.decode(instance.cachedToken.replace("P", "Q")));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return token;
    }

    public static synchronized Context getAppContext() {
        return instance.getApplicationContext();
    }

    private void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                getAppContext());

        // Loads run at priority 3 (NORM_PRIORITY 5 minus 2). LIFO order serves the most recently
        // requested image first.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 of the image URI, capped at 50 MiB in total.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    public TelephonyManager getTelephonyManager() {
        // Looked up on the first call and reused after that.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(
                    TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    HandlerThread workerThread;
    Handler workerHandler;
    private TelephonyManager telephonyManager;

    private void initWorkerThread() {
        workerThread = new HandlerThread("contacts");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        // Replaces the default uncaught-exception handler for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    /**
     * Matches the current pid against the running processes and returns null when none matches.
     */
    private String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager)context.getSystemService
                (Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    private void initSdks() {
        /**  init the logo cache **/
        LogoCache.getInstance();

        // initialize worker thread afterwards.
        initWorkerThread();

        AutoSyncNotifier.init(getInstance());

        try {
            // If this throws, the catch skips both loadNativeLibrary and the scheduled Jni.init.
            // loadNativeLibrary catches its own errors, so its failure does not stop Jni.init.
            com.chinamobile.contacts.im.jni.Jni.loadLibrary();
            loadNativeLibrary();
            Main.executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the executor after both libraries have been requested; errors
                        // are printed only.
                        Jni.init(instance);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Must run before getInstance below, which is then checked for null before logging is
        // configured.
        ContactSyncManager.initialize(instance);
        try {
            if (ContactSyncManager.getInstance() != null) {
                ContactSyncManager.getInstance().setLogEnabled(AppConfig.isDebugMode);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        AppInitializer.init(instance);
        ICloudContactManager.init();
        try {
            // A failure here is printed and does not stop the remaining setup.
            ContactCache.init(instance);
        } catch (Exception localException) {
            localException.printStackTrace();
        }

        DownloadManager.getInstance();

        QuickMsgReciever.getInstance().registReceiver(this);
        // New inbox rows seen by the messages observer become the new-message notice and popup.
        MessageReceiver.init(this);
        // Registration comes after init, since getInstance depends on it.
        MessageReceiver.getInstance().registerListener();
        MultiSimCardAccessor.init(getAppContext());

        com.zentezo.strangecallssdk.util.LogUtil.debugEnabled = AppConfig.isDebugMode;
        // The SDK's log and environment switches are set before StrangeCallsManager.init reads its
        // configuration.
        SdkConfig.setTestEnv(ServerUrls.isTestEnv);
        // The caller-ID SDK (number marks): the app's id, key and secret at its open API are not in the tree.
        StrangeCallsManager.init(this, "YOUR_APP_ID", "YOUR_APP_KEY", "YOUR_APP_SECRET",
                ApplicationUtils2.getMobileChannel(this), ApplicationUtils2.getVersionName(this));

        MessageSyncManager.getInstance();
        // Sent on every process start, including secondary processes.
        sendBroadcast(new Intent("com.chinamobile.contacts.im.feiliao.KEEP_ALIVE"));
        ScanHelper.initScanSdk(instance);

        ApplicationUtils2.createDynamicShortcuts(this);

    }

    private static void loadNativeLibrary() {
        try {
            // A missing or failed library is printed, not rethrown.
            System.loadLibrary("cmccnew");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Proceeds only when first agreement or sync mode holds, the dialer agreement flag is set, and
     * the process is the one named exactly "com.chinamobile.contacts.im". It then starts click
     * statistics and uploads them 10 seconds later on the executor. Other processes of the app
     * skip all of this.
     */
    public void startMainProcessTasks() {
        if ((SettingsPrefs.isFirstAgree(instance)) || AppConfig.isSyncEnabled) {
            if(DialerPrefs.getAgreementFlag(instance)){
                if(instance!=null ){
                    String process=getProcessName(this);
                    if("com.chinamobile.contacts.im".equals(process)){
                        ClickStatistics.init(instance.getApplicationContext());
                        Main.executor.execute(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(10000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                ClickStatistics.upload(instance.getApplicationContext());
                            }
                        });

                    }
                }

            }

        }


    }

}
