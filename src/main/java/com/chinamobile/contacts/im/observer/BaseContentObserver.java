/*
 * Debounces change notifications from a ContentResolver and passes them to registered listeners on
 * the handler of the thread that built the observer. onChange posts a delayed message; when it
 * fires and isUpdateAllowed agrees, every listener in a snapshot of the set is called with the
 * subclass's getObserverType value. Broadcast actions can pause observation at once (close) or
 * resume it five seconds later (open). triggerImmediate skips both the delay and the closed and
 * isUpdateAllowed checks. Subclasses supply the type value and the URI registration.
 */
package com.chinamobile.contacts.im.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.chinamobile.contacts.im.utils.Logger2;

import java.util.HashSet;

public abstract class BaseContentObserver extends ContentObserver {

  public interface ChangeListener {
    void onObserved(int value);
  }

  /** The listener form the intercept screens use: told the observer type on each change. */
  public interface OnContentChangeListener {
    void onContentChange(int type);
  }

  /**
   * Maps each outer listener to its ChangeListener wrapper, so removal can find the same wrapper
   * instance that was added to listeners.
   */
  private final java.util.HashMap<OnContentChangeListener, ChangeListener> contentListeners =
      new java.util.HashMap<OnContentChangeListener, ChangeListener>();

  /** Registers an {@link OnContentChangeListener}; it is called as a {@link ChangeListener} is. */
  public void addOnContentChangeListener(final OnContentChangeListener listener) {
    if (listener == null) {
      return;
    }
    ChangeListener wrapper;
    synchronized (contentListeners) {
      // A listener that is already present is not wrapped again, so it is still notified only once
      // per change.
      if (contentListeners.containsKey(listener)) {
        return;
      }
      wrapper = new ChangeListener() {
        @Override
        public void onObserved(int value) {
          listener.onContentChange(value);
        }
      };
      contentListeners.put(listener, wrapper);
    }
    // Called outside the map lock, because addListener takes its own lock on listeners.
    addListener(wrapper);
  }

  public void removeOnContentChangeListener(OnContentChangeListener listener) {
    ChangeListener wrapper;
    synchronized (contentListeners) {
      wrapper = contentListeners.remove(listener);
    }
    if (wrapper != null) {
      removeListener(wrapper);
    }
  }

  private static String TAG = "BaseContentObserver";

  protected boolean closed = false;
  protected Context context;
  private CloseReceiver closeReceiver = new CloseReceiver();
  private OpenReceiver openReceiver = new OpenReceiver();
  protected final boolean selfNotify = false;
  /**
   * delayedWhat messages come from onChange and honour isUpdateAllowed. immediateWhat messages
   * come from triggerImmediate and do not.
   */
  protected final int delayedWhat = 1;
  protected final int immediateWhat = 2;

  private Handler handler;

  /**
   * Holds the last message obtained. onChange reads its scheduled time to decide whether an
   * earlier delayed notice is still waiting inside the debounce window.
   */
  protected Message pendingMessage;

  protected final HashSet<ChangeListener> listeners = new HashSet<>();

  // Override this to do something after receiving notification
  protected void onDataChanged() {
  }

  // Override this to check current status.
  protected boolean isUpdateAllowed() {
    return true;
  }

  protected abstract int getObserverType();

  public BaseContentObserver(Context context) {
    // Both this handler and the notification handler below bind to the constructing thread's
    // Looper, so that thread must have one.
    super(new Handler());
    this.context = context;

    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
          case delayedWhat:
            if (isUpdateAllowed()) {
              notifyListeners();
            }
            break;
          case immediateWhat:
            notifyListeners();
            break;
        }
      }
    };

    // Registered in the constructor so that close and open broadcasts take effect from the start.
    registerReceivers();
  }

  public void registerReceivers() {
    IntentFilter closeFilter = new IntentFilter();
    closeFilter.addAction("close_onserver_broadcast_action");
    registerLocalReceiver(closeReceiver, closeFilter);

    IntentFilter openFilter = new IntentFilter();
    openFilter.addAction("open_onserver_broadcast_action");
    registerLocalReceiver(openReceiver, openFilter);
  }

  private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    // From API 33 the receivers are registered as not exported, so other apps cannot deliver these
    // actions to them.
    if (Build.VERSION.SDK_INT >= 33) {
      context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      context.registerReceiver(receiver, filter);
    }
  }

  /**
   * The debounce window in milliseconds. Subclasses that set 0 get a notice on the next handler
   * turn.
   */
  private long delayMillis = 500;

  public void setDelayMillis(long millis) {
    delayMillis = millis;
  }

  public void addListener(ChangeListener listener) {
    synchronized (listeners) {
      if (!listeners.contains(listener)) {
        listeners.add(listener);
      }
    }
  }

  public void removeListener(ChangeListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  public void close() {
    closed = true;
  }

  public void open() {
    closed = false;
  }

  /**
   * closed stays true until the posted runnable runs. Calling open in the meantime does not cancel
   * that runnable, which still sets closed to false later.
   */
  public void reopenAfter(long delayMillis) {
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        closed = false;
      }
    }, delayMillis);
  }

  // Notify immediately
  public void triggerImmediate() {
    pendingMessage = this.handler.obtainMessage(immediateWhat);
    pendingMessage.sendToTarget();
  }

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    Logger2.error("su","------>onChange---selfChange>" + selfChange);
    Logger2.info("su", "------>onChange---mIsClose-->" + closed);
    if (closed)
      return;

    // With a 500 ms delay and changes at 1000 and 1200: the first change schedules a message for
    // 1500. At 1200 the difference is 1200 - 1500, which is below 500, so that message is removed
    // and a new one is set for 1700. The result is one notice for the whole burst.
    if (pendingMessage != null && SystemClock.uptimeMillis() - pendingMessage.getWhen() < delayMillis) {
      handler.removeMessages(delayedWhat);
    }

    pendingMessage = handler.obtainMessage(delayedWhat);
    handler.sendMessageDelayed(pendingMessage, delayMillis);
    // Runs on every change while the observer is open, before the debounced notice fires.
    onDataChanged();
  }

  private void notifyListeners() {
    Logger2.error("su", "------>callBackContentChange");
    HashSet<ChangeListener> listensCopy;
    synchronized (listeners) {
      // Listeners are called on a copy, so a callback may add or remove listeners without a
      // ConcurrentModificationException.
      listensCopy = (HashSet<ChangeListener>) listeners.clone();
    }
    for (ChangeListener listener : listensCopy) {
      listener.onObserved(getObserverType());
    }
  }


  public class CloseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      close();
    }
  }

  public class OpenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Reopening waits 5000 ms, while closing acts at once.
      reopenAfter(5000);
    }
  }
}
