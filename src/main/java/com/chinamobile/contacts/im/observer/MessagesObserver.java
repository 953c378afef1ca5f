/*
 * A singleton observer on the message URI with no debounce delay. getInstance creates it only on a
 * thread that has a Looper, because the base constructor builds Handlers; on other threads it may
 * return null. The public registered, loaded and isRecover flags are only stored here and are not
 * read by this class.
 */
package com.chinamobile.contacts.im.observer;

import android.content.Context;
import android.os.Looper;

import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.utils.Logger2;

public class MessagesObserver extends BaseContentObserver {

  private static String tag = "MessagesObserver";
  private static MessagesObserver instance;

  public boolean registered = false;
  public boolean loaded = false;
  /** Set by the intercept screens while they restore intercepted messages into the inbox. */
  public boolean isRecover = false;

  public MessagesObserver(Context context) {
    super(context);
  }

  @Override
  protected int getObserverType() {
    return 3;
  }

  public void register() {
    // Prevents registering a null observer if this is called before init has assigned instance.
    if (instance == null) {
      return;
    }
    context.getContentResolver().registerContentObserver(MmsUris.Messages.CONTENT_URI, true, instance);
  }

  public static synchronized MessagesObserver getInstance() {
    Looper looper = Looper.myLooper();
    if (instance == null && looper != null) {
      init(AutoSyncNotifier.getInstance().getContext());
    }
    return instance;
  }

  public static void init(Context context) {
    if (instance == null) {
      instance = new MessagesObserver(context);
      instance.setDelayMillis(0);
      try {
        instance.register();
      } catch (Exception e1) {
        Logger2.debug(tag, e1.getMessage() + "    register is ok");
      }
    }
  }

  @Override
  protected void onDataChanged() {
    super.onDataChanged();
  }
}
