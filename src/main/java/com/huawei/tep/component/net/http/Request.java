package com.huawei.tep.component.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

/**
 * A plain request: URL (relative to the client's base URL, or absolute), method, headers and an
 * optional body that can be sent gzip-compressed. Subclasses send or receive files.
 */
public class Request implements IHttpRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int requestID = NEXT_ID.getAndIncrement();

    private String requestUrl;

    private String requestMethod;

    private final Map<String, String> requestProperties = new LinkedHashMap<String, String>();

    private byte[] body;

    private boolean writeWithGzip;

    private int socketBufferSize = 8 * 1024;

    /** Set by HttpClient when the caller cancels (false) or pauses (true) the request. */
    volatile Boolean stopAsPause;

    @Override
    public int getRequestID() {
        return requestID;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    /** A null value leaves the header out. */
    public void addRequestProperty(String key, String value) {
        requestProperties.put(key, value);
    }

    public Map<String, String> getRequestProperties() {
        return requestProperties;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public boolean isWriteWithGzip() {
        return writeWithGzip;
    }

    public void setWriteWithGzip(boolean writeWithGzip) {
        this.writeWithGzip = writeWithGzip;
    }

    public int getSocketBufferSize() {
        return socketBufferSize;
    }

    public void setSocketBufferSize(int socketBufferSize) {
        if (socketBufferSize > 0) {
            this.socketBufferSize = socketBufferSize;
        }
    }

    boolean isStopped() {
        return stopAsPause != null;
    }

    /** Method used when none was set: POST with a body, GET without. */
    String effectiveMethod() {
        if (requestMethod != null) {
            return requestMethod;
        }
        return hasOutput() ? "POST" : "GET";
    }

    boolean hasOutput() {
        return body != null;
    }

    /** Writes the body; progress is reported through the client. */
    void writeBody(HttpURLConnection conn, HttpClient.Progress progress) throws Exception {
        if (body == null) {
            return;
        }
        byte[] data = body;
        if (writeWithGzip) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(body);
            gzip.close();
            data = zipped.toByteArray();
            conn.setRequestProperty("Content-Encoding", "gzip");
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(data.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /** Reads the answer body; a request that stores it elsewhere returns null. */
    byte[] readBody(InputStream in, long contentLength, HttpClient.Progress progress) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[socketBufferSize];
        long done = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            if (isStopped()) {
                throw new IOException("request stopped");
            }
            bytes.write(buf, 0, n);
            done += n;
        }
        return bytes.toByteArray();
    }
}
