package com.huawei.nd.basic.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;
import java.util.Observer;

/**
 * Hands a notification that a worker thread raises on to an app's observer on the main thread,
 * where the app's listeners touch its views.
 */
public class UiObserver implements Observer {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Observer target;

    public UiObserver(Observer target) {
        this.target = target;
    }

    @Override
    public void update(final Observable observable, final Object data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            target.update(observable, data);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    target.update(observable, data);
                }
            });
        }
    }
}
