package com.huawei.nd.basic.util.interruptable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class InterruptableObjectRegistry<K, V extends Interruptable> implements Registry<K, V> {

    private ConcurrentHashMap<K, V> registryMap = new ConcurrentHashMap<K, V>();

    public boolean register(List<K> keys) {
        return register(keys, (List<Interruptable>) null);
    }

    public boolean register(List<K> keys, List<? super Interruptable> interruptables) {

        // With no values given, each key gets a fresh AbstractInterruptable, so every key starts
        // out not interrupted.
        if (null == interruptables) {
            interruptables = new ArrayList<>(keys.size());
            for (int index = 0; index < keys.size(); index++) {
                interruptables.add(new AbstractInterruptable());
            }
        }

        registerFor(keys, interruptables);

        return true;
    }

    @SuppressWarnings("unchecked")
    private <T> void registerFor(List<K> keys, List<T> interruptables) {

        int j = keys.size();
        // Keys and values are paired by position, so the value list must be at least as long as
        // the key list; a later duplicate key replaces the earlier entry.
        for (int i = 0; i < j; i++) {
            registryMap.put(keys.get(i), (V) interruptables.get(i));
        }
    }

    /**
     * register an objetct to {@code InterruptableRegistry}.
     *
     * @param key the unique key for the util different.
     *
     * @param interruptable the object which need register
     *
     * @return
     *          1.return {@code false} if the args {@code interruptable} is null.
     *          2.return {@code true} if the registry has stored the key-value pair.
     */
    public boolean register(K key, V interruptable) {

        if (null == interruptable) {
            return false;
        }

        // An existing entry for the key is kept, so re-registering a key never replaces its object
        // yet still returns true.
        registryMap.putIfAbsent(key, interruptable);

        return true;
    }

    /**
     * unregister the key from {@link Registry}.
     *
     * @param key the id which want to earase.
     *
     * @return {@code true} if the key exist. otherwise, return {@code false}.
     *
     */
    public boolean unregister(K key) {

        if (!registryMap.containsKey(key)) {
            return false;
        }
        registryMap.remove(key);

        return true;
    }

    public void clear() {
        registryMap.clear();
    }

    /**
     * interrupt the job of the assigned key.
     * <br>
     * if the key isn't registered yet, it checks again a few times before giving up.
     */
    @Override
    public boolean interrupt(K key) {

        boolean find = false;
        // Polls up to four times with 50 ms sleeps, about 200 ms at most, so a key registered just
        // after the call can still be found; a null key always waits the full time and returns
        // false.
        for (int i = 0; i < 4; i++) {
            if (key != null && registryMap.containsKey(key)) {
                find = true;
                break;
            }
            // An interrupt of this thread during the sleep is swallowed and polling goes on.
            try {
                Thread.sleep(50);
            }
            catch (Exception e) {
                // ignore exception
            }
        }
        if (!find) {
            return false;
        }

        // The entry can be removed between the check and this lookup; true is still returned then,
        // though nothing was interrupted.
        V interruptable = registryMap.get(key);
        if (interruptable != null) {
            interruptable.interrupt();
        }

        // return true if have registered.
        return true;
    }

    /**
     * return the assigned interruptable object is interrupted or not.
     * <br>
     * if the interruptable object be interrupted, record the info in the object, but the {@link Registry} dont do the interruption.
     *
     * @param key the key.
     *
     * @return {@code true} if the interruptable object has been interrupt.<br>
     *         otherwise, return {@code false}
     */
    @Override
    public boolean interrupted(K key) {
        // An unknown key reads as not interrupted, the same as a registered key that was never
        // interrupted.
        if (!registryMap.containsKey(key)) {
            return false;
        }

        boolean interrupted = false;
        V interruptale = registryMap.get(key);
        if (interruptale != null) {
            interrupted = interruptale.isInterrupted();
        }

        return interrupted;
    }

    public void attachThread(K key, Thread t) {
        if (registryMap.containsKey(key)) {
            V interruptable = registryMap.get(key);
            if (interruptable != null) {
                // Unknown keys are ignored without error.
                interruptable.attachThread(t);
                return;
            }
        }
        return;
    }

    public V getInterruptable(K key) {
        return registryMap.get(key);
    }
}
