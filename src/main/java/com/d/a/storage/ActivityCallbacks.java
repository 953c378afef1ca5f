package com.d.a.storage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Automatic screen events of the analytics SDK: each activity's start, resume, pause and stop is
 * tracked under its class name (the SDK drops them while wt_dc_activity_automatics_enabled is off).
 */
@TargetApi(14)
class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        WebtrendsSdk sdk = WebtrendsSdk.getInstance();
        if (sdk != null) {
            sdk.trackScreenViewInternal(name(activity), null, true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        WebtrendsSdk sdk = WebtrendsSdk.getInstance();
        if (sdk != null) {
            sdk.trackLinkInternal(name(activity), null, true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        WebtrendsSdk sdk = WebtrendsSdk.getInstance();
        if (sdk != null) {
            sdk.trackMetaInternal(name(activity), null, true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        WebtrendsSdk sdk = WebtrendsSdk.getInstance();
        if (sdk != null) {
            sdk.trackTimedEventInternal(name(activity), null, true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private static String name(Activity activity) {
        return "/" + activity.getClass().getSimpleName();
    }
}
