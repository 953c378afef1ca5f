/*
 * A singleton observer for the contacts URI and its descendants. It keeps the base 500 ms debounce
 * and reports type 1 to listeners.
 */
package com.chinamobile.contacts.im.observer;

import android.content.Context;
import android.provider.ContactsContract;

import com.chinamobile.contacts.im.App;

public class ContactsObserver extends BaseContentObserver {

  private static ContactsObserver instance;

  /**
   * The constructor is private, so instances come only from init or getInstance.
   */
  private ContactsObserver(Context context) {
    super(context);
  }

  @Override
  protected boolean isUpdateAllowed() {
    return super.isUpdateAllowed();
  }

  @Override
  protected int getObserverType() {
    return 1;
  }

  public void register() {
    context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI,
        true, instance);
  }

  public static synchronized ContactsObserver getInstance() {
    if (instance == null) {
      // Falls back to the application context when no earlier init call has created the instance.
      init(App.getAppContext());
    }

    return instance;
  }

  public static void init(Context context) {
    if (instance == null) {
      instance = new ContactsObserver(context);
      instance.register();
    }
  }
}
