/*
 * A singleton observer for the call log that notifies listeners with no debounce delay. It also
 * raises the static changed flag on every change it sees, even while closed, because
 * super.onChange only returns early without touching the flag.
 */
package com.chinamobile.contacts.im.observer;

import android.content.Context;
import android.provider.CallLog;

import com.chinamobile.contacts.im.service.AutoSyncNotifier;

public class CallLogObserver extends BaseContentObserver {
  private static CallLogObserver instance;
  public static boolean changed = false;

  public CallLogObserver(Context context) {
    super(context);
  }

  @Override
  protected int getObserverType() {
    return 4;
  }

  public void register() {
    // Registers the singleton itself, so this must run after instance is assigned, as it does in
    // init.
    context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, instance);
  }

  public static synchronized CallLogObserver getInstance() {
    if (instance == null) {
      // On first access, a missing instance is built from the notifier's context.
      init(AutoSyncNotifier.getInstance().getContext());
    }

    return instance;
  }

  public static void init(Context context) {
    if (instance == null) {
      instance = new CallLogObserver(context);
      instance.setDelayMillis(0);
      instance.register();
    }
  }

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    changed = true;
  }
}
