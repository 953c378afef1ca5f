package com.huawei.nd.basic.util.interruptable;

import java.util.List;

/**
 * Manage the all cancelable element in one place.<br>
 * by the steps below.
 * <ul>
 * <li>1. register all elements which need to be noticed fo cancel.</li>
 * <li>2. when cancel occurs, just trigger the interface in the Registry, it will find out related elements and invoke it's cancel.</li>
 * </ul>
 */
public interface Registry<K, V> {

    /**
     * register the list of objects as default object for Interruptable
     *
     * @param id the index list of objects
     * @return {@code true} when registered.
     */
    boolean register(List<K> id);

    /**
     * register list of objects with interruptable instances
     *
     * @param id the index list of the interruptables
     * @param interruptable the operation list of the instances
     * @return {@code true} when registered.
     */
    boolean register(List<K> id, List<? super Interruptable> interruptable);

    /**
     * register the object to interrupt into interruptable logical.
     *
     * @param id the service type's unique id.
     * @param interruptable the service type's object.
     * @return {@code true} when register completely. otherwise, return {@code false}.
     */
    @Deprecated
    boolean register(K id, V interruptable);

    /**
     * unregister the operation from {@link Registry}.
     *
     * @param id the id which want to earase.
     * @return {@code true} if the operation exist. otherwise, return {@code false}.
     */
    boolean unregister(K id);

    /**
     * interrupt the operation.
     *
     * @param id the id of the operation.
     * @return {@code true} when interrupt the operation completely. otherwise, return {@code false}
     */
    boolean interrupt(K id);

    /**
     * whether the operation has been interrupted.
     *
     * @param id the id of the operation.
     * @return {@code true} when interrupt the operation completely. otherwise, return {@code false}.
     */
    boolean interrupted(K id);

    /**
     * attach the operation with the thread.
     *
     * @param id the id of the operation.
     * @param t the working thread.
     */
    void attachThread(K id, Thread t);

    /**
     * Returns null when nothing is registered under the id.
     */
    V getInterruptable(K id);

    /**
     * Removes every registration, so every later lookup misses until keys are registered again.
     */
    void clear();
}
