package com.evledex.scanlib.module.ar.presenter;

/** The AR scene entry of the scan screen. */
public interface ArContract {

    interface Callback {
        void onLoginRequired();

        void onError(String errorMsg);

        void onFinish();
    }
}
