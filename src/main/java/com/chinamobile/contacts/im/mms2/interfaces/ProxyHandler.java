/*
 * Wraps a target in a dynamic proxy for its class's directly declared interfaces and routes each
 * call to the UI thread or to a worker pool. In UI mode, a call made on a looper thread runs at
 * once, and a call from any other thread is posted to a handler 200 ms later. In thread mode,
 * every call is queued on the pool. Posted or pooled calls log and drop exceptions, and every
 * proxied call returns null.
 */
package com.chinamobile.contacts.im.mms2.interfaces;

import android.os.Handler;
import android.os.Looper;

import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyHandler implements InvocationHandler {
	private final String TAG = ProxyHandler.class.getSimpleName();
	private Object object;
	/** true ui thread, false thread **/
	private boolean isUiOrThread;
	private ThreadPoolMms tpm = null;
	private Handler mHandler;

	public ProxyHandler(Object target, boolean isUiOrThread) {
		this.object = target;
		this.isUiOrThread = isUiOrThread;
		if (!isUiOrThread) {
			tpm = ThreadPoolMms.getOrCreateMmsThread();
		} else {
			// Off a looper thread the handler is bound to the main looper; on a looper thread it
			// uses that thread's looper.
			mHandler = !isUiThread() ? new Handler(Looper.getMainLooper()) : new Handler();
		}
	}

	private boolean isUiThread() {
		// True for any thread that has a looper, not only the main thread.
		return Looper.myLooper() != null;
	}

	@Override
	public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
		// Only a direct call on a looper thread lets exceptions from the target propagate;
		// deferred calls just log them.
		if (isUiOrThread && before()) {
			method.invoke(object, args);
		} else {
			after(new Runnable() {

				@Override
				public void run() {
					try {
						method.invoke(object, args);
					} catch (Exception e) {
						LogUtils.d(TAG, e.getMessage() + "");
					}
				}
			});
		}
		return null;
	}

	/**
	 * 
	 * @return 代理对象，实现目标对象的全部接口
	 */
	public <T> T getProxy() {
		return (T) Proxy.newProxyInstance(object.getClass().getClassLoader(), object.getClass().getInterfaces(),
				this);
	}

	private boolean before() {
		return isUiThread();
	}

	// UI模式下延迟200ms投递到Handler，否则交给线程池执行
	private void after(final Runnable runnable) {
		if (isUiOrThread) {
			mHandler.postDelayed(runnable, 200);
		} else {
			tpm.execute(runnable);
		}
	}
}
