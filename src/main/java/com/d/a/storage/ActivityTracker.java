/*
 * Keeps views that implement Dispatchable in step with a cached test configuration by listening to
 * activity lifecycle events. Each resume walks the view tree into the static refreshables list.
 * After a return from the background, it submits a temp-scope project task, and a worker thread
 * polls until that load finishes or times out. A main-thread Handler then either dispatches every
 * collected view or relaunches the activity. A stop that leaves the app in the background resets
 * the cache and sets wasStopped, which the next resume reads and clears; other resumes dispatch at
 * once and wrap click listeners of views with pending content.
 */
package com.d.a.storage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

@TargetApi(14)
class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Set by onActivityStopped when the app has gone to the background. It selects the reload
     * branch in the next onActivityResumed, which clears it.
     */
    private static boolean wasStopped = false;
    /**
     * Set by restartActivity so that the resume of the relaunched activity hides the progress
     * indicator and clears wasStopped.
     */
    private static boolean restartPending = false;
    /**
     * Shared by the recursive collector, the resume path and the Handler. Each root-level
     * collection replaces it with a new list.
     */
    private static ArrayList<Dispatchable> refreshables;
    /**
     * Created during a post-background resume, and only when views were found. waitForTestCache
     * sends to it when polling ends; while it is null, nothing is dispatched.
     */
    private static Handler updateHandler;
    private static ActivityTracker instance;
    final long pollIntervalMillis = 100L;
    /**
     * Becomes true when the temp-scope task reports content without error. It is reset at every
     * resume so that polling waits for a fresh load.
     */
    private boolean cacheLoaded = false;
    private Stack<Activity> activityStack = new Stack<>();

    /**
     * Created lazily with double-checked locking on the ActivityManager class object.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        OptimizeApplication.setCurrentActivity(activity);
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        this.cacheLoaded = false;

        // Must run before either branch because both iterate refreshables; the true flag makes
        // this call start a fresh list.
        collectRefreshables(activity.getWindow().getDecorView().getRootView(), true);

        if (wasStopped) {
            // A pending SdkCore replaces the current one before its session is read.
            if (!SdkCore.hasNoPending()) {
                SdkCore.applyPendingInstance();
            }
            final CacheManager cache = SdkCore.getCurrent().getSession();

            if (cache == null) {
                return;
            }

            // Cleared before the new load starts, so the poller of this resume can send only to a
            // handler created in this call.
            updateHandler = null;
            updateTestCache(true);

            if (!refreshables.isEmpty()) {
                OptimizeApplication.showProgress(activity);
                // Constructed on the main thread in onActivityResumed, so handleMessage runs on
                // that thread's looper and may touch views.
                updateHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Fresh temp data resets the cache and then dispatches. Otherwise the
                        // current cache is used: if it loads and has not timed out, views are
                        // dispatched; if it has timed out, everything is cleared and the activity
                        // relaunched; if it does not load at all, the activity is relaunched.
                        if (cache.loadTemp() && ActivityTracker.this.cacheLoaded) {
                            cache.reset();
                        } else if (cache.loadCurrent()) {
                            if (cache.isTimedOut()) {
                                cache.clearAll();
                                ActivityTracker.this.restartActivity(activity);
                                return;
                            }
                        } else {
                            ActivityTracker.this.restartActivity(activity);
                            return;
                        }

                        Iterator it = ActivityTracker.refreshables.iterator();
                        while (it.hasNext()) {
                            Dispatchable next = (Dispatchable) it.next();
                            next.dispatch();
                        }
                        OptimizeApplication.hideProgress();
                    }
                };
            }

            // This resume belongs to an activity relaunched by restartActivity, so the progress
            // shown earlier is dismissed here.
            if (restartPending) {
                restartPending = false;
                OptimizeApplication.hideProgress();
                wasStopped = false;
            }
        } else {
            // Ordinary resume: views refresh right away, and a view reporting pending content
            // keeps its existing click listener wrapped in a TrackingClickListener. The cast to
            // View holds because every entry came from the view tree walk.
            Iterator it2 = refreshables.iterator();
            while (it2.hasNext()) {
                Dispatchable next2 = (Dispatchable) it2.next();
                next2.dispatch();
                if (next2.hasPending()) {
                    View view = (View) next2;
                    View.OnClickListener currentListener = SdkCore.getClickListener(view);
                    view.setOnClickListener(new TrackingClickListener(currentListener));
                }
            }
        }
        wasStopped = false;
    }

    /**
     * collectRefreshables overwrites the static list, so the old reference is saved and put back,
     * leaving found as a separate list for the worker thread.
     */
    private void refreshInBackground(final View view) {
        ArrayList<Dispatchable> current = refreshables;
        final ArrayList<Dispatchable> found = ActivityTracker.collectRefreshables(view, true);
        refreshables = current;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkCore.getCurrent();
                if (SdkCore.hasNoPending()) {
                    CacheManager cache = SdkCore.getCurrent().getSession();
                    // Events are flushed only when the stopped screen had Dispatchable views and
                    // the current cache loads.
                    if (!found.isEmpty() && cache != null && cache.loadCurrent()) {
                        SdkCore.getCurrent().flushEvents();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only a stop that leaves the app in the background resets the cache; stops between
        // screens of the same app just clear wasStopped.
        if (isInBackground(activity)) {
            if (!SdkCore.hasNoPending()) {
                SdkCore.applyPendingInstance();
            }
            CacheManager cache = SdkCore.getCurrent().getSession();
            if (cache != null && cache.loadTemp()) {
                cache.resetCurrent();
                cache.reset();
            }
            wasStopped = true;
            restartPending = false;
        } else {
            wasStopped = false;
        }

        OptimizeApplication.setCurrentActivity(null);
        // Runs for every stop, whether or not the app left the foreground.
        refreshInBackground(activity.getWindow().getDecorView().getRootView());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        OptimizeApplication.hideProgress();
        OptimizeApplication.setCurrentActivity(null);
        if (activity != null) {
            this.activityStack.remove(activity);
        }
    }

    /**
     * Depth-first walk: the root call replaces the shared list and nested calls append to it, so
     * the returned list holds the views in pre-order.
     */
    private static ArrayList<Dispatchable> collectRefreshables(View view, boolean isRoot) {
        if (isRoot) {
            refreshables = new ArrayList<>();
        }

        if (view instanceof Dispatchable) {
            refreshables.add((Dispatchable) view);
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectRefreshables(group.getChildAt(i), false);
            }
        }

        return refreshables;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    private void waitForTestCache() {
        // Polls in 100 ms steps. Example: a 1000 ms timeout allows ten sleeps, counting from 1000
        // down to 0, after which the loop ends even if loading never finished. An interrupt is
        // only printed and polling goes on.
        long timeToExpire = ((Long) ConfigKey.OPTIMIZE_TEST_LOADING_TIMEOUT_MILLISECONDS.getValue()).longValue();
        CacheManager cache = SdkCore.getCurrent().getSession();
        if (cache == null) {
            return;
        }
        while (1L < timeToExpire && (!this.cacheLoaded || !cache.loadTemp())) {
            timeToExpire -= 100;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Sent whether the load finished or timed out; handleMessage works out which case applies.
        if (updateHandler != null) {
            updateHandler.sendEmptyMessage(0);
        }
    }

    private void updateTestCache(final boolean async) {
        if (!SdkCore.hasNoPending()) {
            SdkCore.applyPendingInstance();
        }
        SdkCore core = SdkCore.getCurrent();

        OptimizeProjectTask task = new OptimizeProjectTask();
        // The task runs in the "temp" scope with forceRun set. Success with content sets
        // cacheLoaded, which the poller waits for.
        task.scope = "temp";
        task.listener = new OptimizeProjectTask.ProjectListener() {
            @Override
            public void onFilesOptimized(OptimizeTestRequest testRequest, List<ProjectData> content, String error) {
                if (error == null && content != null) {
                    ActivityTracker.this.cacheLoaded = true;
                }
            }

            @Override
            public void onFileOptimized(OptimizeTestRequest testRequest, ProjectData content, String error) {
            }
        };

        task.forceRun = true;

        // In async mode the task goes to the SdkCore queue; otherwise it runs on the caller's
        // thread and failures are logged. Either way the poller thread starts afterwards.
        if (async) {
            core.getQueue().submit(task);
        } else {
            try {
                task.executeOptimize();
            } catch (Exception e) {
                Logger2.errorWithThrowable("Failed to run update test cache task: ", e);
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityTracker.this.waitForTestCache();
            }
        }).start();
    }

    // The app counts as in the background when none of its packages is in a foreground process
    private boolean isInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        boolean inBackground = true;

        int currentapiVersion = Build.VERSION.SDK_INT;

        // On API 14 and above, running processes are scanned; importance 100 is the framework's
        // foreground level, and any such process listing this package marks the app as visible. A
        // null or empty process list counts as foreground.
        if (currentapiVersion >= 14) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

            if (processes != null && processes.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.importance == 100) {
                        String[] activeProcesses = process.pkgList;

                        for (String activeProcess : activeProcesses) {
                            if (activeProcess.equals(context.getPackageName())) {
                                inBackground = false;
                            }
                        }
                    }

                }
            } else {
                inBackground = false;
            }

        } else if (!am.getRunningTasks(1).get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            inBackground = true;
        } else {
            inBackground = false;
        }

        return inBackground;
    }

    /**
     * Relaunches the same activity class and finishes the current one; restartPending tells the
     * next resume to clean up.
     */
    private void restartActivity(Activity activity) {
        Intent mStartActivity = new Intent(activity, activity.getClass());
        activity.startActivity(mStartActivity);
        activity.finish();
        restartPending = true;
        OptimizeApplication.hideProgress();
    }
}
