/*
 * Receives six-digit passwords sent as an in-app broadcast and passes them to registered
 * PasswordCallbacks, and separately runs a one-shot timeout. broadcastPassword sends the text, and
 * PasswordReceiver extracts the digits and calls each listener. startTimer posts this Runnable
 * after delayMillis; run reports onTimeout, then messages the handler so handleMessage stops the
 * timer. One shared instance comes from initialize or getInstance.
 */
package com.chinamobile.contacts.im.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordWatcher implements Handler.Callback, Runnable{
    public interface PasswordCallback
    {
        public void onPasswordReceived(PasswordWatcher watcher, Object extra);
        public void onTimeout();
    }

    class PasswordReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String smsMessage = intent.getStringExtra("key_password");

            if (!TextUtils.isEmpty(smsMessage))
            {
                Object[] listenerArray = null;
                synchronized (this)
                {
                    // Copies the listeners before calling them, so a callback can add or remove
                    // listeners without changing this pass. Listeners are called newest first.
                    listenerArray = listeners.toArray();
                }
                for (int i = listenerArray.length - 1; i >= 0; --i)
                {
                    // The greedy first group makes this match the last full-width colon that is
                    // followed by six digits, so "code：123456 ok" yields "123456". Text without
                    // such a colon reaches no listener.
                    Pattern pattern = Pattern.compile("^(.*)：(\\d{6})(.*)$");
                    Matcher matcher = pattern.matcher(smsMessage);
                    if (matcher.find())
                    {
                        String passwd = matcher.group(2);
                        ((PasswordCallback)listenerArray[i]).onPasswordReceived(PasswordWatcher.this, passwd);
                    }
                }
            }

        }

    }

    private Context context;
    private Vector listeners;
    private Handler handler;
    private long delayMillis; // 当前60s
    private static PasswordWatcher instance = null;

    public PasswordWatcher(Context context) {
        delayMillis = 60*1000;
        this.listeners = new Vector();
        // The handler uses this object as its callback and the constructing thread's Looper, so
        // the timer and its messages run on that thread.
        this.handler = new Handler(this);
        this.context = context;

        PasswordReceiver receiver = new PasswordReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("your_two_process");
        // From API 33 the receiver is registered as not exported, so only broadcasts from within
        // the app reach it; earlier releases use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public static void initialize(Context context)
    {
        if (instance == null)
        {
            instance = new PasswordWatcher(context);
        }
    }

    public static PasswordWatcher getInstance()
    {
        if (instance == null)
        {
            // Falls back to the context held by AutoSyncNotifier when initialize was never called.
            initialize(AutoSyncNotifier.getInstance().getContext());
        }
        return instance;
    }

    public synchronized void addListener(PasswordCallback listener)
    {
        // Null listeners are rejected, and a listener already present is not added twice.
        if (listener == null)
            throw new NullPointerException();
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public void clearPassword()
    {
        broadcastPassword(null);
    }

    public void broadcastPassword(String passwd) {
        // Null or empty text sends nothing. The intent is limited to this app's package and
        // carries the text under key_password.
        if (!TextUtils.isEmpty(passwd))
        {
            Intent intent = new Intent();
            intent.setAction("your_two_process");
            intent.setPackage(context.getPackageName());

            intent.putExtra("key_password", passwd);
            context.sendBroadcast(intent);
        }
    }

    public void notifyTimeout()
    {
        Object aobj[];
        synchronized (this)
        {
            aobj = listeners.toArray();
        }
        for (int i = aobj.length - 1; i >= 0; i--)
            ((PasswordCallback)aobj[i]).onTimeout();
    }

    public synchronized void removeAllListeners()
    {
        listeners.removeAllElements();
    }

    public void startTimer(){
        // Removes any pending run first, so repeated calls restart the full delay instead of
        // stacking timeouts.
        stopTimer();
        handler.postDelayed(this, delayMillis);
    }

    public void stopTimer(){
        handler.removeCallbacks(this);
    }

    public boolean handleMessage(Message message)
    {
        switch(message.what)
        {
            default:
                break;

            // Message 1 comes from run and cancels any rerun of this Runnable that is still
            // queued.
            case 1:
            {
                stopTimer();
                break;
            }
        }
        return true;
    }

    public void run()
    {
        // Listeners hear the timeout before the stop message is queued.
        notifyTimeout();
        Message message = handler.obtainMessage();
        message.what = 1;
        message.sendToTarget();
    }


}
