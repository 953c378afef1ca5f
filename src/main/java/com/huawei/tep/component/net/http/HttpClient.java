package com.huawei.tep.component.net.http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Runs requests against one base URL on background threads (uploads and downloads on pools of
 * HttpConfig's sizes) and reports each through its SimpleHttpCallback. A request URL that starts
 * with "http" is used as it is, any other is appended to the base URL.
 */
public class HttpClient {

    private static ExecutorService sRequestPool;

    private static ExecutorService sUploadPool;

    private static ExecutorService sDownloadPool;

    private final String baseUrl;

    private final Map<String, String> defaultHeaders = new LinkedHashMap<String, String>();

    private final Map<Integer, Request> requests = new ConcurrentHashMap<Integer, Request>();

    public HttpClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public synchronized void addDefaultHeader(String key, String value) {
        defaultHeaders.put(key, value);
    }

    /** Queues the request and returns its id. */
    public int addRequest(final Request request, final SimpleHttpCallback callback) {
        requests.put(request.getRequestID(), request);
        pool(request).execute(new Runnable() {
            @Override
            public void run() {
                execute(request, callback);
            }
        });
        return request.getRequestID();
    }

    public void cancelRequest(int requestID) {
        stop(requestID, false);
    }

    public void pauseRequest(int requestID) {
        stop(requestID, true);
    }

    public void cancelAll() {
        for (Integer id : requests.keySet()) {
            stop(id, false);
        }
    }

    private void stop(int requestID, boolean pause) {
        Request request = requests.get(requestID);
        if (request != null && request.stopAsPause == null) {
            request.stopAsPause = pause;
        }
    }

    private static synchronized ExecutorService pool(Request request) {
        if (request instanceof DownloadRequest) {
            if (sDownloadPool == null) {
                sDownloadPool = Executors.newFixedThreadPool(Math.max(1, HttpConfig.getDownloadThreadNum()));
            }
            return sDownloadPool;
        }
        if (request instanceof UploadRequest) {
            if (sUploadPool == null) {
                sUploadPool = Executors.newFixedThreadPool(Math.max(1, HttpConfig.getUploadThreadNum()));
            }
            return sUploadPool;
        }
        if (sRequestPool == null) {
            sRequestPool = Executors.newCachedThreadPool();
        }
        return sRequestPool;
    }

    private String fullUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || baseUrl == null) {
            return url;
        }
        return baseUrl + url;
    }

    private void execute(Request request, SimpleHttpCallback callback) {
        HttpURLConnection conn = null;
        try {
            if (request.isStopped()) {
                stopped(request, callback);
                return;
            }
            callback.onStart(request);
            String url = fullUrl(request.getRequestUrl());
            if (url == null || url.length() == 0) {
                throw new com.huawei.tep.exception.TepParamErrorException("request url is empty");
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(HttpConfig.getConnectTimeout());
            conn.setReadTimeout(HttpConfig.getReadTimeout());
            conn.setRequestMethod(request.effectiveMethod());
            synchronized (this) {
                for (Map.Entry<String, String> e : defaultHeaders.entrySet()) {
                    if (e.getValue() != null) {
                        conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                }
            }
            for (Map.Entry<String, String> e : request.getRequestProperties().entrySet()) {
                if (e.getValue() != null) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            Progress progress = new Progress(request, callback);
            request.writeBody(conn, progress);
            final int code = conn.getResponseCode();
            Response response = new Response(code);
            callback.onResponseCode(request, response);
            InputStream in = code >= 400
                    ? (request instanceof DownloadRequest ? null : conn.getErrorStream())
                    : conn.getInputStream();
            if (in != null) {
                try {
                    String encoding = conn.getContentEncoding();
                    if ("gzip".equalsIgnoreCase(encoding)) {
                        in = new GZIPInputStream(in);
                    } else if ("deflate".equalsIgnoreCase(encoding)) {
                        in = new InflaterInputStream(in);
                    }
                    response.bytes = request.readBody(in, encoding == null ? conn.getContentLength() : -1, progress);
                } finally {
                    in.close();
                }
            }
            if (request.isStopped()) {
                stopped(request, callback);
                return;
            }
            callback.onResult(request, response);
        } catch (Throwable t) {
            if (request.isStopped()) {
                stopped(request, callback);
            } else {
                callback.onError(request, t);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            requests.remove(request.getRequestID());
            callback.onFinish(request);
        }
    }

    private static void stopped(Request request, SimpleHttpCallback callback) {
        if (Boolean.TRUE.equals(request.stopAsPause)) {
            callback.onPause(request);
        } else {
            callback.onCancel(request);
        }
    }

    /** Sends progress no more often than HttpConfig's state update interval. */
    static final class Progress {
        private final Request request;

        private final SimpleHttpCallback callback;

        private long last;

        Progress(Request request, SimpleHttpCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        void report(long total, long done, boolean force) {
            long now = System.currentTimeMillis();
            if (force || now - last >= HttpConfig.getStateUpdateInterval()) {
                last = now;
                callback.onProcess(request, total, done);
            }
        }
    }

    private static final class Response implements IResponse {
        private final int code;

        byte[] bytes;

        Response(int code) {
            this.code = code;
        }

        @Override
        public int getResponseCode() {
            return code;
        }

        @Override
        public byte[] getBytes() {
            return bytes;
        }
    }
}
