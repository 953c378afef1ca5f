package com.blueware.agent.android.instrumentation.okhttp2;

import com.oneapm.agent.android.core.utils.logs.AgentLogManager;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/** Passes each OkHttp 2 call on unchanged and logs its address, status and time to the agent. */
public class TracingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        try {
            Response response = chain.proceed(request);
            AgentLogManager.getAgentLog().debug("http " + request.method() + " " + request.urlString() + " -> "
                    + response.code() + " in " + (System.currentTimeMillis() - start) + " ms");
            return response;
        } catch (IOException e) {
            AgentLogManager.getAgentLog().debug("http " + request.method() + " " + request.urlString() + " failed after "
                    + (System.currentTimeMillis() - start) + " ms: " + e);
            throw e;
        }
    }
}
