package com.evledex.scanlib.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evledex.scanlib.callback.BaseTask;
import com.evledex.scanlib.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the scan SDK's server requests one at a time off the main thread: posts the task's JSON
 * body (getTaskName) to its address (key) and hands the answer text, or null when the request
 * failed, to the task on the main thread.
 */
public class RequestQueue {
    private static final int TIMEOUT = 15000;
    private static RequestQueue instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestQueue() {
    }

    public static synchronized RequestQueue getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public void add(final BaseTask task) {
        task.status = "RUNNING";
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String answer = post(task);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.status = "DONE";
                        task.execute(answer);
                    }
                });
            }
        });
    }

    private static String post(BaseTask task) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.key).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            for (Map.Entry<String, String> header : task.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            String body = task.getTaskName();
            OutputStream out = connection.getOutputStream();
            out.write((body == null ? "{}" : body).getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                task.message = "HTTP " + connection.getResponseCode();
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            Logger2.error("RequestQueue", "request failed: " + e);
            task.message = String.valueOf(e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
