/*
 * Starts the tracking and experiment SDK when the application starts and keeps a spinner over the
 * first activity until experiment data has loaded, then applies that data to the views on screen.
 * onCreate gives the shared SdkCore instance its store, session cache, queue, tracker and project
 * cache, submits an OptimizeProjectTask whose listener sets testsLoaded, and starts two background
 * threads. One thread waits for setCurrentActivity to supply an activity and then shows the
 * spinner. The other polls until the tests are loaded and cached or a configured timeout runs out,
 * then posts to messageHandler, which checks readiness on the UI thread, dispatches each
 * Dispatchable view in the window, wraps its click listener and hides the spinner.
 */
package com.d.a.storage;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OptimizeApplication extends Application {

    /**
     * Set to true only by the project task listener when a data list arrives with no error
     * message; read by the waiter thread and by checkReady.
     */
    private boolean testsLoaded;
    private static ProgressDialog progressDialog;
    /**
     * Assigned only through setCurrentActivity; both background threads spin on it, so neither the
     * spinner nor the handler message appears until some caller sets it.
     */
    private static Activity currentActivity;
    private static Handler messageHandler;
    /**
     * Accumulator that collectViews rebuilds on each top-level call and returns.
     */
    private static ArrayList<Dispatchable> trackedViews;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        SdkCore.getInstance(this);
        WebtrendsSdk.initialize(this);
        final Context aContext = getApplicationContext();
        // The components below are built with the application context, and the store is created
        // first because the OptimizePoller tracker takes it.
        SdkCore.setAppContext(aContext);
        CallbackRegistry store = new CallbackRegistry(aContext);
        SdkCore.getCurrent().setStore(store);
        SdkCore.getCurrent().setSession(new CacheManager(aContext));
        SdkCore.getCurrent().setQueue(WebtrendsSdk.getInstance());
        SdkCore.getCurrent().setTracker(new OptimizePoller(store));
        SdkCore.getCurrent().setProjects(new AppConfigCache(aContext));
        // Runs after the SDK components are installed so the defaults reach the initialized
        // WebtrendsSdk instance.
        registerSettings();
        WebtrendsSdk.getInstance().trackPageWithFlag(DeviceInfo.getAppName(this), null, true);
        // Waits in 10 ms steps for an activity and then creates the dialog on that activity's UI
        // thread, because dialogs must be built and shown there.
        Runnable dummy = new Runnable() {
            @Override
            public void run() {
                while (currentActivity == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ex) {
                        Logger2.errorWithThrowable("Waiter thread exception: ", ex);
                    }
                }
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(currentActivity);
                    }
                });
            }
        };
        new Thread(dummy).start();
        // Created on the main thread before startWaitThread, so the waiter thread finds a non-null
        // handler and its messages are handled on the main looper.
        createHandler();
        // A waiting SdkCore instance is applied before the instance is fetched, so the task is
        // queued on the current one.
        if (!SdkCore.hasNoPending()) {
            SdkCore.applyPendingInstance();
        }
        SdkCore fromConfig = SdkCore.getInstance(this);

        OptimizeProjectTask task = new OptimizeProjectTask();
        // Loads into the "temp" scope; checkReady and waitForTests later test for it through
        // cache.loadTemp.
        task.scope = "temp";
        testsLoaded = false;
        task.listener = new OptimizeProjectTask.ProjectListener() {
            @Override
            public void onFilesOptimized(OptimizeTestRequest requestor, List<ProjectData> data, String message) {
                // A non-null message means the load failed: testsLoaded stays false, so the waiter
                // keeps polling until its timeout.
                if (message != null) {
                    if (!SdkCore.hasNoPending()) {
                        SdkCore.applyPendingInstance();
                    }
                } else {
                    if (data != null) {
                        testsLoaded = true;
                    }
                }
            }

            @Override
            public void onFileOptimized(OptimizeTestRequest requestor, ProjectData data, String message) {
            }
        };
        task.forceRun = true;
        fromConfig.getQueue().submit(task);
        startWaitThread();
    }

    /**
     * The message body reads currentActivity without a null check, which is why waitForTests posts
     * only after an activity is set.
     */
    private void createHandler() {
        messageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (checkReady() && currentActivity != null) {
                            View decorView = currentActivity.getWindow().getDecorView();
                            View rootView = decorView.getRootView();
                            ArrayList<Dispatchable> views = collectViews(rootView, true);
                            for (Dispatchable item : views) {
                                item.dispatch();
                                attachClickListener(item);
                            }
                            hideProgress();
                        }
                    }
                });

            }
        };
    }

    private void startWaitThread() {
        Runnable dummy = new Runnable() {
            @Override
            public void run() {
                waitForTests();
            }
        };
        new Thread(dummy).start();
    }

    private void waitForTests() {
        if (!SdkCore.hasNoPending()) {
            SdkCore.applyPendingInstance();
        }
        CacheManager cache = SdkCore.getCurrent().getSession();
        long timeout = (Long) ConfigKey.OPTIMIZE_TEST_LOADING_TIMEOUT_MILLISECONDS.getValue();
        // Exits early once testsLoaded is true and cache.loadTemp() returns true; loadTemp is only
        // called after testsLoaded is set. Example: a 3000 ms timeout allows 30 rounds of 100 ms,
        // since the loop still runs at 100 and stops at 0.
        while (1 < timeout && (!testsLoaded || !cache.loadTemp())) {
            timeout -= 100;
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                Logger2.errorWithThrowable("Waiter thread exception: ", ex);
            }

        }
        // Even after the timeout, the message is posted only once an activity exists.
        while (currentActivity == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                Logger2.errorWithThrowable("Waiter thread exception: ", ex);
            }
        }
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(0);
        }
    }


    /**
     * Depth-first pre-order walk; only the top call passes reset true, and recursive calls pass
     * false so they append to the same static list. Example: a root group holding a Dispatchable
     * and a nested group with another Dispatchable returns both, the outer one first.
     */
    private static ArrayList<Dispatchable> collectViews(View view, boolean reset) {
        if (reset)
            trackedViews = new ArrayList<>();

        if (view instanceof Dispatchable) {
            trackedViews.add((Dispatchable) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup layout = (ViewGroup) view;
            for (int i = 0; i < layout.getChildCount(); i++) {
                collectViews(layout.getChildAt(i), false);
            }
        }
        return trackedViews;
    }

    @Override
    public void onTerminate() {
        SdkCore.getCurrent().shutdown();
        WebtrendsSdk.getInstance().trackClickWithFlag(DeviceInfo.getAppName(this), null, true);
        super.onTerminate();
    }

    /**
     * Must run on the UI thread; the dialog is shown only when it has a window, and it cannot be
     * cancelled, so it stays until hideProgress.
     */
    public static void showProgress(Activity activity) {
        progressDialog = new ProgressDialog(activity,
                R.style.Theme_AppCompat_Dialog);
        Window dialogWindow = progressDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Does nothing before any dialog has been created.
     */
    public static void hideProgress() {
        if ((progressDialog != null))
            progressDialog.dismiss();
    }

    /**
     * Each entry becomes a WebtrendsSdk setting default; a null map applies nothing.
     */
    private void registerSettings() {
        Map<String, String> settings = getExtraSettings();
        if (settings != null) {
            for (String setting : settings.keySet()) {
                WebtrendsSdk.getInstance().applySettingDefault(setting, settings.get(setting));
            }
        }
    }

    /**
     * Returns null here, so no extra settings apply unless a subclass overrides it.
     */
    public Map<String, String> getExtraSettings() {
        return null;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Starts a new instance of the same activity class, finishes the current one and hides the
     * spinner.
     */
    private void restartActivity(Activity currentActivity) {
        Intent restartAppIntent = new Intent(currentActivity, currentActivity.getClass() );
        currentActivity.startActivity(restartAppIntent);
        currentActivity.finish();
        hideProgress();
    }

    /**
     * When a pending instance exists it returns true without touching the cache. Otherwise: temp
     * data loaded with tests loaded resets the cache and returns true; current data that cannot be
     * loaded restarts the activity and returns false; current data that has timed out is cleared,
     * restarts the activity and returns false; any other case hides the spinner and returns true.
     */
    private boolean checkReady() {
        if (SdkCore.hasNoPending()) {
            CacheManager cache = SdkCore.getCurrent().getSession();
            if (cache.loadTemp()&&testsLoaded) {
                cache.reset();
            } else {
                if (!cache.loadCurrent()) {
                    restartActivity(currentActivity);
                    return false;
                } else {
                    if (cache.isTimedOut()) {
                        cache.clearAll();
                        restartActivity(currentActivity);
                        return false;
                    }else{
                        hideProgress();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Only items that report pending data are wrapped; the cast holds because items come from the
     * view tree, and the view's existing listener from SdkCore is passed into the
     * TrackingClickListener.
     */
    private void attachClickListener(Dispatchable item) {
        if (item.hasPending()) {
            View view = (View) item;
            View.OnClickListener listener = SdkCore.getClickListener(view);
            view.setOnClickListener(new TrackingClickListener(listener));
        }
    }

}
