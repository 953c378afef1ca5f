/*
 * Keeps one shared list of observers and sends them two kinds of event: a parsed text notification
 * and a timeout. postDelayed arms a 30-second timer on a Handler. If the timer fires, run calls
 * onTimeout on every observer and then posts message 1, whose handling cancels any run still
 * queued. Both broadcasts copy the list under the lock and call the observers outside it, newest
 * first.
 */
package com.chinamobile.contacts.im.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ObtainInfo implements Handler.Callback, Runnable {

    public interface Observer {
        public void update(ObtainInfo observable, Object data);

        public void onTimeout();
    }

    private Vector observers;
    private Handler mHandler;
    private long delayMillis = 30 * 1000;
    private static ObtainInfo sInstance;

    public ObtainInfo(Context context) {
        observers = new Vector();
        mHandler = new Handler(this);
    }

    /**
     * Builds the instance on first use from AutoSyncNotifier's context; init does nothing once an
     * instance exists.
     */
    public static ObtainInfo getInstance() {
        if (sInstance == null) {
            init(AutoSyncNotifier.getInstance().getContext());
        }
        return sInstance;

    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new ObtainInfo(context);
        }
    }

    public synchronized void addObserver(Observer o) {
        if (o == null)
            throw new NullPointerException();
        // Duplicates are ignored, so each observer gets every event once.
        if (!observers.contains(o)) {
            observers.addElement(o);
        }
    }

    public void checkObj() {
        if (sInstance == null) {
            init(AutoSyncNotifier.getInstance().getContext());
        }
    }

    public synchronized int countObservers() {
        return observers.size();
    }

    public synchronized void deleteObserver(Observer o) {
        observers.removeElement(o);
    }

    public synchronized void deleteObservers() {
        observers.removeAllElements();
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                removeCallbacks();
                break;
            default:
                break;
        }
        return true;
    }

    public void notifyObservers() {
        notifyObservers(null);
    }

    public void notifyObservers(Object arg) {
        Object[] arrLocal;
        synchronized (this) {
            arrLocal = observers.toArray();
        }
        // Looping over the copy lets observers add or remove themselves during a callback;
        // counting down calls the most recently added observer first.
        for (int i = arrLocal.length - 1; i >= 0; i--) {
            String from = null;
            if (arg != null) {
                // arg must be a String. For "A，B：C" the full-width comma and colon split it so
                // from is "C". For "A，B：C：D" from is "C：D". Text that does not match, or a null
                // arg, sends null.
                Pattern p = Pattern.compile("^(.*?)，(.*?)：(.*?)$");
                Matcher m = p.matcher((String) arg);
                if (m.find()) {
                    from = m.group(3);
                }
            }
            ((Observer) arrLocal[i]).update(this, from);
        }
    }

    public void onTimeout() {
        Object[] arrLocal;
        synchronized (this) {
            arrLocal = observers.toArray();
        }
        for (int i = arrLocal.length - 1; i >= 0; i--) {
            ((Observer) arrLocal[i]).onTimeout();
        }
    }

    public void postDelayed() {
        // Removing first makes a repeat call restart the 30-second window instead of queuing a
        // second run.
        removeCallbacks();
        mHandler.postDelayed(this, delayMillis);
    }

    public void removeCallbacks() {
        mHandler.removeCallbacks(this);
    }

    public void run() {
        onTimeout();
        // Message 1 comes back through handleMessage, which removes any pending run.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.sendToTarget();
    }

}
