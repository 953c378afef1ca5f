/*
 * Runs a request on a shared five-thread pool and returns its outcome on the main thread.
 * runThread checks connectivity on a worker, then calls the subclass's runMainThread, which
 * reports through setMsg; setMsg posts a Message to a main-looper Handler that routes REQ_SUCCESS
 * to onSuccess and REQ_FAIL to onFail.
 */
package com.chinamobile.precall.netReq;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.precall.entity.ErrorEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseHttp {

    protected Context context;

    private Handler mHandler;

    protected final int REQ_SUCCESS = 10;
    protected final int REQ_FAIL = 11;
    public final int RESULT_SUCCESS = 1;
    public final int RESULT_FAIL = 0;

    /**
     * Static, so all requests of every subclass share these five threads; further requests wait in
     * the pool's queue.
     */
    private static ExecutorService mExecutor = Executors.newFixedThreadPool(5);


    /**
     * Runs on a pool thread despite its name, so it may block on network I/O.
     */
    public abstract void runMainThread();

    protected abstract void onSuccess(Message message);
    protected abstract void onFail(Message message);


    protected void runThread(){
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (NetWorkTools.isNetWorkEnabled(context)) {
                    runMainThread();
                } else {
                    setMsg(RESULT_FAIL, "网络不佳", REQ_FAIL);
                }
            }
        });
    }


    /**
     * Failure path: the subclasses' onFail cast msg.obj to this ErrorEntity.
     */
    protected void setMsg(int code,String message,int rtCode){
        ErrorEntity entity = new ErrorEntity();
        entity.setCode(code);
        entity.setMessage(message);
        Message msg = new Message();
        msg.obj = entity;
        msg.what = rtCode;
        mHandler.sendMessage(msg);
    }

    protected void setMsg(int rtCode){
        setMsg(RESULT_FAIL, "", rtCode);
    }

    protected void setMsg(Object obj,int rtCode){
        Message msg = new Message();
        msg.obj = obj;
        msg.what = rtCode;
        mHandler.sendMessage(msg);
    }


    public BaseHttp(Context context) {
        this.context = context;
        // Bound to the main looper, so callbacks run on the UI thread whichever worker posted;
        // other what values are ignored.
        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case REQ_SUCCESS:
                        onSuccess(msg);
                        break;

                    case REQ_FAIL:
                        onFail(msg);
                        break;
                }
            }
        };
    }

}
