/*
 * Runnable that runs one HttpRequest through HttpExecutor, retries some I/O failures and reports
 * at most one outcome to a ResponseCallback. Status 200 passes the UTF-8 body to onSuccess and
 * stores it in request.response. A 401 maps to onError(401, ...) and any other status to
 * onError(500, ...). I/O failures that end the loop surface as onError(-1, ...). If the running
 * thread is interrupted, the task ends with no callback.
 */
package com.cmcc.aoe.http;

import com.cmcc.aoe.util.Log;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

final class HttpRequestTask implements Runnable {
    private ResponseCallback callback;
    private HttpRequest request;
    private final HttpExecutor executor;
    /**
     * retryCount lives on the task, so it carries over if run() is called again on the same
     * instance.
     */
    private int retryCount;
    final String successStatus = "SUCCESS";
    final String serverErrorStatus = "ERROR_SERVER";
    final String authErrorStatus = "ERROR_AUTHORIZATION";
    final int maxRetries = 3;

    public HttpRequestTask(HttpExecutor executor, HttpRequest request, ResponseCallback callback) {
        this.callback = callback;
        this.request = request;
        this.executor = executor;
    }

    @Override
    public final void run() {
        try {
            RetryPolicy retryPolicy = new RetryPolicy();
            IOException cause = null;
            boolean shouldRetry = true;
            while (shouldRetry) {
                String responseBody;
                try {
                    // Once three retryable failures have been counted, the loop breaks and the
                    // last cause is wrapped in a ConnectException. For example, three IOExceptions
                    // in a row that RetryPolicy keeps allowing end in onError(-1, ...).
                    if (this.retryCount < 3) {
                        if (!Thread.currentThread().isInterrupted()) {
                            try {
                                HttpResponse response = this.executor.execute(this.request);
                                // If the thread was interrupted during execute, the response is
                                // dropped and no callback fires.
                                if (Thread.currentThread().isInterrupted() || this.request == null) {
                                    return;
                                }
                                StatusLine status = response.getStatusLine();
                                HttpEntity responseEntity = response.getEntity();
                                if (responseEntity != null) {
                                    // The entity is buffered so the whole body is read before the
                                    // status is checked. On an error status this body comes from
                                    // the error stream.
                                    responseBody = EntityUtils.toString(new BufferedHttpEntity(responseEntity), "UTF-8");
                                } else {
                                    responseBody = null;
                                }
                                if (status.getStatusCode() == 200) {
                                    Log.showTestInfo("AsyncHttpRequest", responseBody);
                                    this.request.response = responseBody;
                                    this.callback.onSuccess(responseBody);
                                    return;
                                } else if (status.getStatusCode() == 401) {
                                    this.callback.onError(401, "ERROR_AUTHORIZATION");
                                    return;
                                } else {
                                    this.callback.onError(500, "ERROR_SERVER");
                                    return;
                                }
                            } catch (IOException ex) {
                                // An IOException is rethrown to the outer catch clauses only while
                                // the thread is not interrupted. Otherwise the task ends quietly.
                                ex.printStackTrace();
                                if (!Thread.currentThread().isInterrupted()) {
                                    throw ex;
                                }
                                return;
                            }
                        }
                        return;
                    } else {
                        break;
                    }
                } catch (UnknownHostException ex3) {
                    cause = ex3;
                    shouldRetry = false;
                    continue;
                } catch (SocketException ex4) {
                    cause = ex4;
                    shouldRetry = false;
                    continue;
                } catch (SocketTimeoutException ex5) {
                    cause = ex5;
                    shouldRetry = false;
                    continue;
                } catch (IOException ex) {
                    cause = ex;
                    this.retryCount++;
                } catch (NullPointerException ex2) {
                    cause = new IOException("NPE in HttpClient" + ex2.getMessage());
                    this.retryCount++;
                }
                // RetryPolicy receives the last cause and the updated count and decides whether
                // another attempt is made.
                shouldRetry = retryPolicy.shouldRetry(cause, this.retryCount);
            }
            // The original exception is kept only as the cause. This ConnectException has no
            // message, so the callback receives "IOException-->null".
            ConnectException ex = new ConnectException();
            ex.initCause(cause);
            throw ex;
        } catch (IOException e) {
            this.callback.onError(-1, "IOException-->" + e.getMessage());
            return;
        }
    }
}
