/*
 * Holds the process-wide state of the testing SDK. One SdkCore, held by InstanceHolder, carries
 * the cache session, callback registry, analytics queue and listeners, while the static side
 * records the application context and registers ActivityTracker once. A replacement instance can
 * wait in pendingInstance until applyPendingInstance clones it into the holder, which is why
 * setters and most getters go through getCurrent(). Named events are published to per-type
 * Observables from one single-thread executor. Conversions and page views become ProcessEventTask
 * submissions on the WebtrendsSdk queue, and web views report page loads back through
 * WebCallbackBridge.
 */
package com.d.a.storage;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@NBSInstrumented
public class SdkCore implements Cloneable {
    /**
     * Set by setAppContext or by the first initLifecycle call. The lazy getters create the store
     * and session only once it is set.
     */
    private static Context appContext;
    /**
     * Created at most once by getLifecycleCallbacks; once it is non-null, initLifecycle does not
     * register the callbacks again.
     */
    private static ActivityTracker lifecycleCallbacks;
    /**
     * Instance waiting to replace the current one. hasNoPending and applyPendingInstance read it,
     * and it is cleared once applied.
     */
    private static SdkCore pendingInstance;
    private static Application application;
    /**
     * Has one worker thread, so published events reach observers in the order dispatchEvent
     * submitted them.
     */
    private final ExecutorService executor;
    private final FactorObservable factorObservable;
    private final InsertObservable insertObservable;
    private final DeleteObservable deleteObservable;
    private final SentObservable sentObservable;
    private final ProjectObservable projectObservable;
    private CallbackRegistry store;
    private CacheManager session;
    private OptimizePoller tracker;
    private AppConfigCache projects;
    private WebtrendsSdk queue;
    /**
     * Identity of the last object passed to trackPageView; a repeat of the same object sends
     * nothing.
     */
    private Object lastPageKey;
    private Map<OptimizeTestRequest, Object> pendingEvents;
    private Map<String, Map<String, Map<String, Object>>> reportCache;
    private RcsScheduler webCallback;
    private HttpRequester listener;
    /**
     * Keyed by bridge. WebCallbackBridge looks up the page name and source to report when that
     * bridge's page loads.
     */
    private Map<WebViewBridge, PendingRequest> webViewRequests;
    private WebViewBridge.WebViewCallback webListener;

    /**
     * Needs appContext set beforehand because it builds a CacheManager from it. When application
     * is non-null, it fetches the analytics queue and, outside testing mode, submits the init
     * tasks in the background.
     */
    private SdkCore() {
        this.store = null;
        this.session = null;
        this.tracker = null;
        this.projects = null;
        this.queue = null;
        this.lastPageKey = null;
        this.pendingEvents = new HashMap();
        this.reportCache = new HashMap();
        this.webCallback = null;
        this.executor = Executors.newSingleThreadExecutor();
        this.factorObservable = new FactorObservable();
        this.insertObservable = new InsertObservable();
        this.deleteObservable = new DeleteObservable();
        this.sentObservable = new SentObservable();
        this.projectObservable = new ProjectObservable();
        this.webViewRequests = new HashMap();
        this.webListener = new WebCallbackBridge();
        this.session = new CacheManager(appContext.getApplicationContext());
        if (application != null) {
            this.queue = WebtrendsSdk.getInstance();
            if (!isTestingMode()) {
                initQueue(true);
            }
        }
    }

    /**
     * Builds only the collaborators; session, queue and store stay null until the lazy getters or
     * setters fill them. InstanceHolder uses this constructor.
     */
    protected SdkCore(String defaultName) {
        this.store = null;
        this.session = null;
        this.tracker = null;
        this.projects = null;
        this.queue = null;
        this.lastPageKey = null;
        this.pendingEvents = new HashMap();
        this.reportCache = new HashMap();
        this.webCallback = null;
        this.executor = Executors.newSingleThreadExecutor();
        this.factorObservable = new FactorObservable();
        this.insertObservable = new InsertObservable();
        this.deleteObservable = new DeleteObservable();
        this.sentObservable = new SentObservable();
        this.projectObservable = new ProjectObservable();
        this.webViewRequests = new HashMap();
        this.webListener = new WebCallbackBridge();
    }

    /**
     * Stops the event executor, which then rejects any events dispatched afterwards.
     */
    protected void shutdown() {
        this.executor.shutdown();
    }

    /**
     * The event name must be non-null; an empty or unrecognised name is ignored. Each known name
     * wraps the payload in a task on the executor, so observers are notified off the caller's
     * thread. Conversion and project payloads are cast to their types only when the task runs, so
     * a payload of the wrong type fails on the worker thread.
     */
    protected void dispatchEvent(final String eventName, final Object obj) {
        if (eventName.isEmpty()) {
            return;
        }
        if (eventName.equals("WTFactorIsReady")) {
            class FactorTask implements Runnable {
                Object payload;

                public FactorTask(final Object obj) {
                    this.payload = obj;
                }

                @Override
                public void run() {
                    SdkCore.this.factorObservable.publish(this.payload);
                }
            }

            this.executor.submit(new FactorTask(obj));
        } else if (eventName.equals("WTConversionWasInserted")) {
            class InsertTask implements Runnable {
                Object payload;

                public InsertTask(final Object obj) {
                    this.payload = obj;
                }

                @Override
                public void run() {
                    SdkCore.this.insertObservable.publish((Conversion) this.payload);
                }
            }

            this.executor.submit(new InsertTask(obj));
        } else if (eventName.equals("WTConversionWasDeleted")) {
            class DeleteTask implements Runnable {
                Object payload;

                public DeleteTask(final Object obj) {
                    this.payload = obj;
                }

                @Override
                public void run() {
                    SdkCore.this.deleteObservable.publish((Conversion) this.payload);
                }
            }

            this.executor.submit(new DeleteTask(obj));
        } else if (eventName.equals("WTConversionWasSent")) {
            class SentTask implements Runnable {
                Object payload;

                public SentTask(final Object obj) {
                    this.payload = obj;
                }

                @Override
                public void run() {
                    SdkCore.this.sentObservable.publish((Conversion) this.payload);
                }
            }

            this.executor.submit(new SentTask(obj));
        } else if (eventName.equals("WTProjectWasInserted")) {
            class ProjectTask implements Runnable {
                Object payload;

                public ProjectTask(final Object obj) {
                    this.payload = obj;
                }

                @Override
                public void run() {
                    SdkCore.this.projectObservable.publish((ProjectData) this.payload);
                }
            }

            this.executor.submit(new ProjectTask(obj));
        }
    }

    /**
     * Stored on getCurrent(), while getProjects reads the field of the instance it is called on.
     */
    protected void setProjects(final AppConfigCache cache) {
        getCurrent().projects = cache;
    }

    protected AppConfigCache getProjects() {
        return this.projects;
    }

    protected void setStore(final CallbackRegistry registry) {
        getCurrent().store = registry;
    }

    /**
     * Created on first use from appContext. While appContext is null, this returns whatever is
     * stored, which may be null.
     */
    public CallbackRegistry getStore() {
        if (getCurrent().store == null && appContext != null) {
            getCurrent().store = new CallbackRegistry(appContext);
        }
        return getCurrent().store;
    }

    protected void setSession(final CacheManager manager) {
        getCurrent().session = manager;
    }

    /**
     * Follows the same lazy rule as getStore; ActivityTracker treats a null result as nothing to
     * refresh and returns early.
     */
    public CacheManager getSession() {
        if (getCurrent().session == null && appContext != null) {
            getCurrent().session = new CacheManager(appContext);
        }
        return getCurrent().session;
    }

    protected void setTracker(final OptimizePoller poller) {
        getCurrent().tracker = poller;
    }

    protected OptimizePoller getTracker() {
        return getCurrent().tracker;
    }

    protected void setQueue(final WebtrendsSdk analyticsSdk) {
        getCurrent().queue = analyticsSdk;
    }

    /**
     * Unlike the other lazy getters, this needs no context and falls back to the WebtrendsSdk
     * singleton.
     */
    public WebtrendsSdk getQueue() {
        if (getCurrent().queue == null) {
            getCurrent().queue = WebtrendsSdk.getInstance();
        }
        return getCurrent().queue;
    }

    protected static void setAppContext(final Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Runs the callback init task before the project init task in both modes: either queued in
     * that order on the analytics queue, or executed directly on the caller's thread.
     */
    void initQueue(final boolean backgroundSdk) {
        final CallbackInitTask callbackTask = new CallbackInitTask();
        final InitTask task = new InitTask();
        task.runInBackground = backgroundSdk;
        if (backgroundSdk) {
            this.queue.submit(callbackTask);
            this.queue.submit(task);
            return;
        }
        callbackTask.execute();
        task.execute();
    }

    /**
     * Passing an application registers lifecycle tracking and initialises the analytics SDK;
     * passing null just returns the current core.
     */
    public static SdkCore getInstance(final Application application) {
        if (application != null) {
            initLifecycle(application);
        }
        return InstanceHolder.instance;
    }

    protected static SdkCore getCurrent() {
        return InstanceHolder.instance;
    }

    protected void fetchUrl(final URL url, final Downloader.DownloadCallback callback) {
        try {
            final Downloader downloader = new Downloader();
            downloader.url = url;
            downloader.callback = callback;
            final Void[] nothing = new Void[0];
            // A Downloader that is an AsyncTask goes through the instrumentation helper. Errors
            // from setup or execution are printed, and nothing is reported to the callback here.
            if (!(downloader instanceof AsyncTask)) {
                downloader.execute(nothing);
                return;
            }
            NBSAsyncTaskInstrumentation.execute((AsyncTask) downloader, nothing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(value = 14)
    protected static synchronized void initLifecycle(final Application application) {
        if (appContext == null) {
            appContext = application.getApplicationContext();
        }
        if (Build.VERSION.SDK_INT >= 14 && lifecycleCallbacks == null) {
            application.registerActivityLifecycleCallbacks(getLifecycleCallbacks());
        }
        WebtrendsSdk.initialize(application);
    }

    protected static synchronized Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new ActivityTracker();
        }
        return lifecycleCallbacks;
    }

    protected static Context getAppContext() {
        return appContext;
    }

    /**
     * Reads the "TESTING" flag from private preferences named after the package; a missing flag
     * means false.
     */
    private boolean isTestingMode() {
        final SharedPreferences preferences = appContext.getSharedPreferences(appContext.getPackageName(), 0);
        return preferences != null && preferences.getBoolean("TESTING", false);
    }

    /**
     * Returns null and sends nothing when no test is stored for the path or its testId is 0.
     */
    public QueryParams trackConversion(final String path, final String name, final String value) {
        final Conversion conversion = new Conversion();
        conversion.test = this.session.getItemByName(path);
        if (conversion.test == null || conversion.test.testId == 0) {
            return null;
        }
        conversion.testId = conversion.test.testId;
        conversion.name = name;
        conversion.value = value;
        conversion.type = Conversion.ConversionType.WTConversionTypeNormal;
        return this.sendConversion(conversion);
    }

    protected QueryParams sendConversion(final Conversion conversion) {
        final QueryParams params = EventFactory.createConversionEvent(conversion);
        // The event is built synchronously and returned at once; processing happens later on the
        // analytics queue.
        this.queue.submit(new ProcessEventTask(params, this.queue, false));
        return params;
    }

    /**
     * Example: two calls with the same WebView object send one event, and the second returns null.
     * lastPageKey moves only after a test is found, so a miss keeps the previous key and a later
     * retry can still send. The path's cookie is removed before the event is queued.
     */
    public QueryParams trackPageView(final Object lastPageKey, final String path, final String name) {
        if (this.lastPageKey == lastPageKey) {
            return null;
        }
        final OptimizeTest optimizeItem = this.session.getItemByName(path);
        if (optimizeItem == null || optimizeItem.testId == 0) {
            return null;
        }
        this.session.removeCookie(path);
        this.lastPageKey = lastPageKey;
        final Conversion conversion = new Conversion();
        conversion.test = optimizeItem;
        conversion.testId = optimizeItem.testId;
        conversion.path = path;
        conversion.type = Conversion.ConversionType.WTConversionTypePageView;
        conversion.name = name;
        conversion.value = null;
        final QueryParams params = EventFactory.createConversionEvent(conversion);
        this.queue.submit(new ProcessEventTask(params, this.queue, false));
        return params;
    }

    protected void setWebCallback(final RcsScheduler scheduler) {
        this.webCallback = scheduler;
    }

    protected void setListener(final HttpRequester requester) {
        this.listener = requester;
    }

    protected HttpRequester getListener() {
        return this.listener;
    }

    static void applyPendingInstance() {
        if (pendingInstance != null) {
            try {
                // If cloning fails, the error is only printed, and both the current instance and
                // pendingInstance stay unchanged.
                InstanceHolder.instance = (SdkCore) pendingInstance.clone();
                pendingInstance = null;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    static boolean hasNoPending() {
        return pendingInstance == null;
    }

    /**
     * With API version 3, one task is queued per optimize event, and the method returns early
     * without clearing the report cache if there are none. Other versions queue a single optimize
     * page view. The report cache is cleared after queuing.
     */
    public void flushEvents() {
        final WebtrendsSdk sdk = WebtrendsSdk.getInstance();
        if (3 == sdk.getConfiguration().getApiVersion()) {
            final List<QueryParams> events = EventFactory.createOptimizeEvents();
            if (events == null || events.isEmpty()) {
                return;
            }
            for (final QueryParams params : events) {
                sdk.submit(new ProcessEventTask(params, sdk));
            }
        } else {
            final QueryParams event = EventFactory.createOptimizePageView();
            sdk.submit(new ProcessEventTask(event, sdk));
        }
        this.reportCache.clear();
    }

    public Map<String, Map<String, Map<String, Object>>> getReportCache() {
        return this.reportCache;
    }

    // Reads the click listener already set on the view through the framework's private fields
    static View.OnClickListener getClickListener(final View view) {
        // Any reflection failure is logged and gives null. A view with no listener info also gives
        // null, which ActivityTracker then wraps as the existing listener.
        View.OnClickListener listener = null;
        try {
            final Field listenerInfoField = Class.forName("android.view.View").getDeclaredField("mListenerInfo");
            Object listenerInfo = null;
            if (listenerInfoField != null) {
                listenerInfoField.setAccessible(true);
                listenerInfo = listenerInfoField.get(view);
            }
            final Field clickListenerField = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnClickListener");
            if (clickListenerField != null && listenerInfo != null) {
                listener = (View.OnClickListener) clickListenerField.get(listenerInfo);
            }
        } catch (NoSuchFieldException e) {
            Logger2.error("Reflection: No Such Field: " + e.getMessage());
        } catch (IllegalAccessException ex) {
            Logger2.error("Reflection: Illegal Access:" + ex.getMessage());
        } catch (ClassNotFoundException ex2) {
            Logger2.error("Reflection: Class Not Found:" + ex2.getMessage());
        }
        return listener;
    }

    /**
     * Observable notifies only after being marked changed, so publish sets the flag, notifies
     * observers synchronously on the calling thread, then clears it. The other Observables below
     * work the same way.
     */
    class ProjectObservable extends Observable {
        public void publish(final ProjectData value) {
            this.setChanged();
            this.notifyObservers(value);
            this.clearChanged();
        }
    }

    class SentObservable extends Observable {
        public void publish(final Conversion value) {
            this.setChanged();
            this.notifyObservers(value);
            this.clearChanged();
        }
    }

    class DeleteObservable extends Observable {
        public void publish(final Conversion value) {
            this.setChanged();
            this.notifyObservers(value);
            this.clearChanged();
        }
    }

    class InsertObservable extends Observable {
        public void publish(final Conversion value) {
            this.setChanged();
            this.notifyObservers(value);
            this.clearChanged();
        }
    }

    private class PendingRequest {
        String pageName;
        String source;
    }

    class WebCallbackBridge implements WebViewBridge.WebViewCallback {
        @Override
        public void onPageLoaded(final WebView webView, final String url, final WebViewBridge bridge) {
            // The WebView itself serves as the page key, so reloading the same WebView is
            // suppressed by trackPageView. pageName is passed as the path and source as the name.
            final PendingRequest request = SdkCore.this.webViewRequests.get(bridge);
            if (request != null) {
                SdkCore.this.trackPageView(webView, request.pageName, request.source);
            }
        }
    }

    class FactorObservable extends Observable {
        public void publish(final Object value) {
            this.setChanged();
            this.notifyObservers(value);
            this.clearChanged();
        }
    }

    /**
     * The JVM initialises this nested holder on first access from getCurrent or getInstance, so
     * the core is built lazily and published to all threads. applyPendingInstance may reassign it
     * later.
     */
    private static class InstanceHolder {
        private static SdkCore instance;

        static {
            InstanceHolder.instance = new SdkCore((String) null);
        }
    }
}
