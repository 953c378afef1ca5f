package com.zentezo.strangecallssdk.netstate;

/** Network state callbacks of the SDK. */
public class NetStateReceiver {

    public interface NetStateListener {
        void onNetStateChanged();
    }
}
