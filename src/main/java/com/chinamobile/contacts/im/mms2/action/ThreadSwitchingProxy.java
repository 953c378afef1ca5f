/*
 * Dynamic-proxy handler that reroutes interface calls on a target to either the main thread or a
 * background pool. createProxy builds a proxy over the interfaces declared directly by the
 * target's class. Each call goes through invoke, which either runs it at once or queues it through
 * postTask. The result is always dropped.
 */
package com.chinamobile.contacts.im.mms2.action;

import android.os.Handler;
import android.os.Looper;

import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.utils.Logger2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ThreadSwitchingProxy implements InvocationHandler {
    private final String tag = ThreadSwitchingProxy.class.getSimpleName();

    private Object target;
    private Handler handler;
    private ThreadPoolMms threadPool = null;
    private boolean onMainThread;

    public ThreadSwitchingProxy(Object target, boolean onMainThread) {
        this.target = target;
        this.onMainThread = onMainThread;

        // Only one of threadPool and handler is set, matching the mode chosen here.
        if (!onMainThread) {
            threadPool = ThreadPoolMms.getOrCreateMmsThread();
        } else if (!isMainThread()) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            handler = new Handler();
        }
    }

    private boolean isMainThread() {
        return (Looper.getMainLooper().getThread().getId() == Thread
                .currentThread().getId());
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args)
            throws Throwable {
        // A call that needs the main thread and is already on it runs synchronously; any exception
        // it throws reaches the caller.
        if (onMainThread && runsOnMainThread()) {
            method.invoke(target, args);
        } else {
            postTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(target, args);
                    } catch (Exception e) {
                        Logger2.debug(tag, "" + e.getMessage());
                    }
                }
            });
        }

        // Because null is returned, proxied methods should return void or an object type; a
        // primitive return would fail when unboxed.
        return null;
    }

    public <T> T createProxy() {
        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(), this);
    }

    private boolean runsOnMainThread() {
        return isMainThread();
    }

    private void postTask(Runnable task) {
        if (onMainThread) {
            // Main-thread tasks run 200 ms late, even when the handler's looper is already the
            // main one.
            handler.postDelayed(task, 200);
        } else {
            threadPool.execute(task);
        }
    }
}
