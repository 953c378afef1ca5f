package com.huawei.nd.basic.util.interruptable;

/**
 * Support the "interruptable" features.
 *
 */
public class AbstractInterruptable implements Interruptable {

    /** volatile make another thread can immediately see the new value. **/
    private volatile boolean isInterrupted;

    /**
     * Never assigned in this class.
     */
    private Thread workingThread;

    @Override
    public void interrupt() {
        // Once set the flag is never cleared, so interrupting again has no effect.
        if (!isInterrupted()) {
            isInterrupted = true;
        }
    }

    @Override
    public boolean isInterrupted() {
        return isInterrupted;
    }

    @Override
    public void attachThread(Thread t) {
        // The thread is dropped here, so attachedThread always returns null for this class.
        return;
    }

    @Override
    public Thread attachedThread() {
        return workingThread;
    }

}
