/*
 * Keeps one process-wide holder with three listener slots, for scan parameters, vCard creation and
 * scan progress, which other code fills with setters, reads with getters and empties with the
 * clear methods. A getter returns null until its slot is set and again after it is cleared, so
 * callers must check before use.
 */
package com.evledex.scanlib.scan;

import com.evledex.scanlib.interfaces.callback.GetScanParamCallback;
import com.evledex.scanlib.interfaces.listener.CreateVCardListener;
import com.evledex.scanlib.interfaces.listener.ScanProcessListener;

/**
 * Holds process-wide listener references. Each one stays referenced until it is cleared or
 * replaced.
 */
public class ScanCallbackHolder {
    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static ScanCallbackHolder instance;
    private GetScanParamCallback scanParamCallback;
    private CreateVCardListener vCardListener;
    private ScanProcessListener scanProcessListener;

    /**
     * The outer check skips the lock once the holder exists; the inner check stops two threads
     * that both saw null from each building one.
     */
    public static ScanCallbackHolder getInstance() {
        if (instance == null) {
            synchronized (ScanCallbackHolder.class) {
                if (instance == null) {
                    instance = new ScanCallbackHolder();
                }
            }
        }
        return instance;
    }

    private ScanCallbackHolder() {
    }

    /**
     * A new callback replaces the previous one outright, and passing null has the same effect as
     * clearScanParamCallback.
     */
    public void setScanParamCallback(GetScanParamCallback paramCallback) {
        this.scanParamCallback = paramCallback;
    }

    public void setVCardListener(CreateVCardListener listener) {
        this.vCardListener = listener;
    }

    public void setScanProcessListener(ScanProcessListener scanProcessListener) {
        this.scanProcessListener = scanProcessListener;
    }

    public void clearVCardListener() {
        if (this.vCardListener != null) {
            this.vCardListener = null;
        }
    }

    public CreateVCardListener getVCardListener() {
        return this.vCardListener;
    }

    public GetScanParamCallback getScanParamCallback() {
        return this.scanParamCallback;
    }

    public void clearScanParamCallback() {
        if (this.scanParamCallback != null) {
            this.scanParamCallback = null;
        }
    }

    public void clearScanProcessListener() {
        if (this.scanProcessListener != null) {
            this.scanProcessListener = null;
        }
    }

    /**
     * Returns null after clearScanProcessListener or clearAllListeners has run.
     */
    public ScanProcessListener getScanProcessListener() {
        return this.scanProcessListener;
    }

    /**
     * The vCard listener is left in place here and is released only through releaseVCardListener.
     */
    public void clearAllListeners() {
        clearScanParamCallback();
        clearScanProcessListener();
    }

    /**
     * This is kept separate so that vCard creation can outlive a scan session's listeners.
     */
    public void releaseVCardListener() {
        clearVCardListener();
    }
}
