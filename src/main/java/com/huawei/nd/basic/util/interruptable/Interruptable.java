package com.huawei.nd.basic.util.interruptable;

/**
 * Define a generic abstrack interface for all classes can be interruptable.M ade
 * it's just a interface, so it don't have a resource settings.
 *
 */
public interface Interruptable {

    /** cancel the current job running on the thread. **/
    void interrupt();

    /** return whether the working thread has canceled or not. **/
    boolean isInterrupted();

    /**
     * Links the operation to the thread running it; implementations may ignore the call.
     */
    void attachThread(Thread t);

    /** return the working thread currently. */
    Thread attachedThread();

}
