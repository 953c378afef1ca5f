/*
 * Holds one process-wide list of observers that notifyObservers passes any object to, plus static
 * helpers that register and unregister a broadcast receiver. getInstance returns null until init
 * runs; every init builds a new instance with an empty list and stores its context in a static
 * field, so getContext on any instance returns the latest one.
 */
package com.chinamobile.contacts.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class AutoSyncNotifier {
    private List<Observer2> observers;
    private static Context context;

    public static void unregisterReceiver(Context context, BroadcastReceiver br) {
        try {
            // Any exception, such as the one thrown for a receiver that is not registered, is
            // printed and does not propagate.
            context.unregisterReceiver(br);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Registers for "notify_user", the app's broadcast that something was intercepted. */
    public static void registerReceiver(Context context, BroadcastReceiver br) {
        context.registerReceiver(br, new IntentFilter("notify_user"), Context.RECEIVER_NOT_EXPORTED);
    }

    private AutoSyncNotifier(Context context) {
        AutoSyncNotifier.context = context;
        observers = new ArrayList<Observer2>();
    }

    public static void init(Context context) {
            instance = new AutoSyncNotifier(context);
    }

    public Context getContext() {
        return context;
    }

    private static AutoSyncNotifier instance;

    public static AutoSyncNotifier getInstance() {
        return instance;
    }

    public void addObserver(Observer2 observer) {
        if (!observers.contains(observer))
            observers.add(observer);
    }

    public void removeObserver(Observer2 observer) {
        observers.remove(observer);
    }

    public void notifyObservers(Object e) {
        // Observers run in list order on the caller's thread and must not add or remove observers
        // meanwhile, or the iterator throws ConcurrentModificationException.
        for (Observer2 o : observers) {
            o.notifyobserver(e);
        }
    }

    public interface Observer2 {
        void notifyobserver(Object e);
    }
}
