/*
 * Central SDK singleton: initialize records the application context and registers lifecycle
 * callbacks, and the first getInstance then builds the instance, which loads configuration
 * synchronously and queues initialization and cleanup on one worker thread. Public track methods
 * build a QueryParams through EventFactory, queue a ProcessEventTask and return the params at
 * once. Components built by the tasks are stored in fields through protected setters and read by
 * later tasks. Once a failed load or initialize shuts the executor down, later submissions are
 * silently dropped.
 */
package com.d.a.storage;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WebtrendsSdk {
    /**
     * Static, so initialize can set it before the singleton exists; getInstance uses it as the
     * ready check.
     */
    private static Context appContext;
    /**
     * initialize skips registration whenever this is already non-null, including when
     * getLifecycleCallbacks created it earlier.
     */
    private static ActivityCallbacks lifecycleCallbacks;
    /**
     * One worker thread, so queued tasks run in submission order: initialize, cleanup, then
     * events.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * These component fields are set by InitializeTask on the worker thread and stay null until it
     * reaches their setters, so a failure partway leaves the later ones null.
     */
    private HttpRequester appTracker;
    /**
     * Set by LoadConfigTask on the constructing thread before anything is queued; stays null if
     * loading threw.
     */
    private CallbackRegistry configuration;
    private EventSendScheduler eventProcessor;
    private SessionTracker sessionTracker;
    private EventQueue systemInfo;
    private RcsScheduler retryScheduler;

    /**
     * Built lazily by SdkHolder on the first getInstance call after initialize has set appContext.
     */
    private WebtrendsSdk() {
        runTaskNow(new LoadConfigTask(this));
        // If loading failed, the executor is already shut down, so this submission and the next
        // return null and never run.
        submitTask(new InitializeTask(this));
        submitTask(new CleanupTask(this));
        // Runs on its own thread outside the executor, so it is not ordered against the queued
        // tasks and starts even after a failed load.
        new Thread(new ReferrerTask(this)).start();
    }

    /**
     * Returns null and drops the task once the executor has been shut down after a failed load or
     * initialize.
     */
    private Future<?> submitTask(DebugTask task) {
        // The track methods and submit ignore the returned Future, so a dropped or failing task
        // gives the caller no signal.
        return !executor.isShutdown() ? executor.submit((Callable) task) : null;
    }

    /**
     * Always runs a new LoadConfigTask on the calling thread and ignores the task argument; its
     * exception is printed, not rethrown.
     */
    private void runTaskNow(DebugTask task) {
        try {
            new LoadConfigTask(this).run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Context getAppContext() {
        return appContext;
    }

    /**
     * Returns null below API 14; otherwise creates one shared callbacks instance on first call.
     */
    protected static synchronized Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        // ActivityLifecycleCallbacks exists only from API level 14, so older devices get null.
        if (Build.VERSION.SDK_INT >= 14) {
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new ActivityCallbacks();
            }
            return lifecycleCallbacks;
        }
        return null;
    }

    protected void setConfiguration(CallbackRegistry configuration) {
        this.configuration = configuration;
    }

    protected CallbackRegistry getConfiguration() {
        return configuration;
    }

    protected void setSessionTracker(SessionTracker sessionTracker) {
        this.sessionTracker = sessionTracker;
    }

    protected SessionTracker getSessionTracker() {
        return sessionTracker;
    }

    protected void setSystemInfo(EventQueue systemInfo) {
        this.systemInfo = systemInfo;
    }

    protected EventQueue getSystemInfo() {
        return systemInfo;
    }

    protected void setEventProcessor(EventSendScheduler eventProcessor) {
        this.eventProcessor = eventProcessor;
    }

    protected EventSendScheduler getEventProcessor() {
        return eventProcessor;
    }

    protected void setRetryScheduler(RcsScheduler retryScheduler) {
        this.retryScheduler = retryScheduler;
    }

    /**
     * shutdownNow interrupts the running task and discards queued ones, so tasks already waiting
     * never run.
     */
    protected void shutdownExecutor() {
        executor.shutdownNow();
    }

    /**
     * Keeps the first application context, and registers lifecycle callbacks only while none
     * exist.
     */
    @TargetApi(14)
    public static synchronized void initialize(Application application) {
        // A later Application passed in does not replace this context, and the singleton keeps
        // using the first one.
        if (appContext == null) {
            appContext = application.getApplicationContext();
        }
        // getLifecycleCallbacks creates the instance here, so later calls skip registration.
        if ((Build.VERSION.SDK_INT >= 14) && (lifecycleCallbacks == null)) {
            application.registerActivityLifecycleCallbacks(getLifecycleCallbacks());
        }
    }

    /**
     * Returns null until initialize has run, and the singleton is never built before then.
     */
    public static WebtrendsSdk getInstance() {
        if (appContext == null) {
            return null;
        }
        // The JVM initializes SdkHolder on first access under class-initialization locking, so the
        // constructor runs once even with concurrent callers.
        return WebtrendsSdk.SdkHolder.instance;
    }

    protected void setAppTracker(HttpRequester appTracker) {
        this.appTracker = appTracker;
    }

    protected HttpRequester getAppTracker() {
        return this.appTracker;
    }

    /**
     * Each track method returns its params at once; they are processed later on the executor
     * thread, which also writes to that map.
     */
    public Map<String, Object> trackEventWithMap(String wtevent, String wtcs, String wtco, Map<String, String> params) {
        QueryParams eventParams = EventFactory.createButtonClick(wtevent, wtcs, wtco, params);
        submitTask(new ProcessEventTask(eventParams, this));
        return eventParams;
    }

    public Map<String, Object> trackEventWithObjects(String wtevent, String wtcs, Map<String, Object> params) {
        QueryParams eventParams = EventFactory.createCustomEvent(wtevent, wtcs, params);
        submitTask(new ProcessEventTask(eventParams, this));
        return eventParams;
    }

    public Map<String, Object> trackPage(String wtevent, Map<String, String> params) {
        // Manual by default; passing automatic true through trackPageWithFlag lets the
        // wt_dc_activity_automatics_enabled setting cancel the event.
        return trackPageWithFlag(wtevent, params, false);
    }

    public Map<String, Object> trackPageWithFlag(String wtevent, Map<String, String> params, boolean automatic) {
        QueryParams eventParams = EventFactory.createAppStart(wtevent, params);
        submitTask(new ProcessEventTask(eventParams, this, automatic));
        return eventParams;
    }

    public Map<String, Object> trackClick(String wtevent, Map<String, String> params) {
        // The event kind comes from the factory call, not the method name: this one builds an
        // app-error event.
        QueryParams eventParams = EventFactory.createAppError(wtevent, params);
        submitTask(new ProcessEventTask(eventParams, this));
        return eventParams;
    }

    public Map<String, Object> trackScreenView(String wtevent, Map<String, String> params) {
        // Goes to the app-terminate builder with automatic false.
        return trackClickWithFlag(wtevent, params, false);
    }

    public Map<String, Object> trackClickWithFlag(String wtevent, Map<String, String> params, boolean automatic) {
        QueryParams eventParams = EventFactory.createAppTerminate(wtevent, params);
        submitTask(new ProcessEventTask(eventParams, this, automatic));
        return eventParams;
    }

    public Map<String, Object> trackLink(String wtevent, Map<String, String> params) {
        // Goes to the activity-start builder with automatic false, so it may also send the
        // secondary screen view.
        return trackScreenViewInternal(wtevent, params, false);
    }

    protected Map<String, Object> trackScreenViewInternal(String wtevent, Map<String, String> params, boolean automatic) {
        QueryParams requestParams = EventFactory.createActivityStart(wtevent, params);
        submitTask(new ProcessEventTask(requestParams, this, automatic));

        // When enabled, also sends a secondary screen-view event with group "/screen/view/" plus
        // the event name, if it has one.
        if (((Boolean) ConfigKey.SEND_SCREEN_VIEW_WITH_ACTIVITY_VIEW_ENABLED.getValue()).booleanValue()) {
            StringBuilder builder = new StringBuilder();
            builder.append("/screen/view/");
            if (!StringUtils.isNullOrEmpty(wtevent)) {
                builder.append(wtevent);
            }
            // For example, wtevent "home" gives group "/screen/view/home", while a null or empty
            // name gives "/screen/view/". wtevent becomes the category, and this event is queued
            // after the primary one, so it is processed second.
            trackSecondaryTaggedEvent(builder.toString(), wtevent, "screen View", params, "triggered by automatic event");
        }
        return requestParams;
    }

    protected Map<String, Object> trackLinkInternal(String wtevent, Map<String, String> params, boolean automatic) {
        QueryParams requestParams = EventFactory.createActivityResume(wtevent, params);
        submitTask(new ProcessEventTask(requestParams, this, automatic));
        return requestParams;
    }

    protected Map<String, Object> trackMetaInternal(String wtevent, Map<String, String> params, boolean automatic) {
        QueryParams requestParams = EventFactory.createActivityPause(wtevent, params);
        submitTask(new ProcessEventTask(requestParams, this, automatic));
        return requestParams;
    }

    public Map<String, Object> trackTimedEvent(String wtevent, Map<String, String> params) {
        return trackTimedEventInternal(wtevent, params, false);
    }

    protected Map<String, Object> trackTimedEventInternal(String wtevent, Map<String, String> params, boolean isDynamicCall) {
        // isDynamicCall is passed on as the automatic flag.
        QueryParams requestParams = EventFactory.createActivityEnd(wtevent, params);
        submitTask(new ProcessEventTask(requestParams, this, isDynamicCall));
        return requestParams;
    }

    /**
     * The tagged methods below differ only in their EventFactory builder and extra fields; each
     * queues a manual ProcessEventTask, so the automatics setting never cancels them.
     */
    public Map<String, Object> trackTaggedEvent(String group, String category, String action, Map<String, String> params, String tag) {
        QueryParams eventParams = EventFactory.createAdClick(group, category, action, params, tag);
        submitTask(new ProcessEventTask(eventParams, this));
        return eventParams;
    }

    public Map<String, Object> trackEventWithTagArray(String group, String category, String action, Map<String, String>
            params, String[] tags) {
        QueryParams eventParams = EventFactory.createAdImpression(group, category, action, params, tags);
        submitTask(new ProcessEventTask(eventParams, this));
        return eventParams;
    }

    public Map<String, Object> trackEventWithTwoTags(String group, String category, String action, Map<String, String>
            params, String tag, String tagCartId) {
        QueryParams eventParams = EventFactory.createConversion(group, category, action, params, tag, tagCartId);
        submitTask(new ProcessEventTask(eventParams, this));
        return eventParams;
    }

    public Map<String, Object> trackEventWithFourTags(String group, String action, String description, Map<String, String>
            params, String wtMultimediaAction, String wtMultimediaType, String wtMultimediaPlayerVersion,
                                                      String type5) {
        QueryParams eventParams = EventFactory.createMediaEvent(group, action, description, params,
                wtMultimediaAction, wtMultimediaType, wtMultimediaPlayerVersion, type5);
        submitTask(new ProcessEventTask(eventParams, this));
        return eventParams;
    }

    public Map<String, Object> trackEventWithThreeTags(String group, String category, String action, Map<String, String>
            params, String description, String skuCode, String itemPrice) {
        QueryParams eventParams = EventFactory.createProductView(group, category, action, params,
                description, skuCode, itemPrice);
        submitTask(new ProcessEventTask(eventParams, this));
        return eventParams;
    }

    public Map<String, Object> trackSecondaryTaggedEvent(String group, String category, String action, Map<String,
            String> params, String description) {
        // trackScreenViewInternal uses this for its secondary event, passing "triggered by
        // automatic event" as the description.
        QueryParams eventParams = EventFactory.createScreenView(group, category, action, params, description);
        submitTask(new ProcessEventTask(eventParams, this));
        return eventParams;
    }

    public Map<String, Object> trackSecondaryTaggedEventWithTwoTags(String group, String category, String action,
                                                                    Map<String, String> params, String description, String catalogId) {
        QueryParams eventParams = EventFactory.createSearch(group, category, action, params, description, catalogId);
        submitTask(new ProcessEventTask(eventParams, this));
        return eventParams;
    }

    /**
     * Returns null when the task throws.
     */
    public String getConfigValue(String settingKey) {
        try {
            // Callers cannot tell a failure from an unset key: OptimizePoller, for example, skips
            // its requests when the account guid comes back null.
            return new ConfigValueTask(this, settingKey).fetchValue();
        } catch (Exception e) {
            Logger2.errorWithThrowable(e.getMessage(), e);
            return null;
        }
    }

    protected boolean applySettingDefault(String key, String value) {
        return applySetting(key, value, true);
    }

    /**
     * Returns whether a known key's value is valid, but submits the setting either way; unknown
     * keys count as valid.
     */
    public boolean applySetting(String key, String value, boolean useDefaults) {
        boolean isValid = true;
        ConfigKey setting = ConfigKey.fromKey(key);
        if (setting != null) {
            isValid = setting.isValidValue(value);
        }
        // The change is applied on the worker thread after any events queued earlier, so those
        // events are processed before it runs.
        submitTask(new SetConfigTask(key, value, useDefaults, this));
        return isValid;
    }

    public void submit(DebugTask task) {
        // Public entry for queueing tasks, with the same drop rule after shutdown.
        submitTask(task);
    }

    private static class SdkHolder {
        private static final WebtrendsSdk instance = new WebtrendsSdk();
    }
}
