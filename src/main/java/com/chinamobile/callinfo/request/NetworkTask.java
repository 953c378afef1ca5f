/*
 * Runs a network request on a shared background pool and hands its outcome back through a Handler.
 * startRequest checks connectivity on a worker thread and then either calls the subclass's
 * request() there or posts a failure. request() reports through sendResult or sendError, and the
 * what code on that message routes it to onSuccess or onFailure on the Handler's thread.
 */
package com.chinamobile.callinfo.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.callinfo.model.ErrorResult;
import com.chinamobile.callview.util.HttpUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NetworkTask {

    /**
     * Static, so at most five requests across all tasks run at once and further ones wait in the
     * queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);
    protected final int successWhat = 10;
    protected final int failureWhat = 11;
    private Context context;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the task, so
     * callbacks run on that thread and construction needs a thread with a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case successWhat:
                    onSuccess(msg);
                    break;
                case failureWhat:
                    onFailure(msg);
                    break;
            }
        }
    };

    public NetworkTask(Context context) {
        this.context = context;
    }

    protected void startRequest() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isNetworkAvail = HttpUtil.isNetworkAvailable(context);
                //先判断网是否可用
                if (isNetworkAvail) {
                    request();
                } else {
                    sendError(0, "网络不佳", failureWhat);
                }
            }
        });
    }

    protected void sendError(int code, String message, int what) {
        ErrorResult er = new ErrorResult();
        er.setCode(code);
        er.setMessage(message);

        Message msg = new Message();
        msg.obj = er;
        msg.what = what;
        handler.sendMessage(msg);
    }

    protected void sendResult(Object obj, int what) {
        Message msg = new Message();
        msg.obj = obj;
        msg.what = what;
        handler.sendMessage(msg);
    }

    public abstract void request();

    protected abstract void onSuccess(Message msg);

    protected abstract void onFailure(Message msg);
}
