/*
 * Builds an OkHttpClient and, when the HTTP feature switch is on, appends a TracingInterceptor to
 * the list that the client's interceptors() method returns, reached through reflection. Any
 * failure along the way is reported to HealthMonitor, and the client is still returned, just
 * without the interceptor.
 */
package com.blueware.agent.android.instrumentation.okhttp2;

import com.blueware.agent.android.instrumentation.TraceConstructor;
import com.oneapm.agent.android.core.utils.FeatureSwitches;
import com.oneapm.agent.android.module.health.HealthMonitor;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Method;
import java.util.List;

public class OkHttp2PatcherInstrumentation {
    @TraceConstructor
    public static OkHttpClient init() {
        OkHttpClient okHttpClient = new OkHttpClient();
        if (FeatureSwitches.SWITCH_HTTP) {
            try {
                Method declaredMethod = OkHttpClient.class.getMethod("interceptors", new Class[0]);
                if (declaredMethod != null) {
                    declaredMethod.setAccessible(true);
                    Object invoke = declaredMethod.invoke(okHttpClient, new Object[0]);
                    // Only a List result is changed; any other result leaves the client untouched.
                    if (invoke != null && (invoke instanceof List)) {
                        ((List) invoke).add(new TracingInterceptor());
                    }
                }
            } catch (Throwable e) {
                HealthMonitor.error(e, "");
            }
        }
        return okHttpClient;
    }
}
