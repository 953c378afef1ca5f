/*
 * A singleton observer on the group URI supplied by ContactAccessor. It is debounced by the base
 * 500 ms delay and reports type 2 to listeners.
 */
package com.chinamobile.contacts.im.observer;

import android.content.Context;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

public class GroupObserver extends BaseContentObserver {
  private static GroupObserver instance;

  public GroupObserver(Context context) {
    super(context);

  }

  @Override
  protected boolean isUpdateAllowed() {
    return super.isUpdateAllowed();
  }

  @Override
  protected int getObserverType() {
    return 2;
  }

  public static void init(Context context) {
    if (instance == null) {
      instance = new GroupObserver(context);
      // register passes instance, so it runs only after the assignment.
      instance.register();
    }
  }

  public static synchronized GroupObserver getInstance() {
    if (instance == null) {
      init(AutoSyncNotifier.getInstance().getContext());
    }
    return instance;
  }

  public void register() {
    // Any failure to obtain or register the URI is only printed. The instance stays created but
    // unregistered, and getInstance still returns it.
    try {
      context.getContentResolver().registerContentObserver(ContactAccessor.getInstance()
          .getGroupUri(), true, instance);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
