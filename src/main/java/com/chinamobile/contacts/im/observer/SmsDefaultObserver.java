/*
 * Watches the secure setting for the default SMS app. On each change it turns the message
 * notification preferences on or off to match whether this app handles SMS. Like MessagesObserver,
 * getInstance builds it only on a Looper thread, and it notifies listeners with no delay.
 */
package com.chinamobile.contacts.im.observer;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;

import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

public class SmsDefaultObserver extends BaseContentObserver {
  private static SmsDefaultObserver instance;

  public SmsDefaultObserver(Context context) {
    super(context);
  }

  @Override
  protected int getObserverType() {
    return 0;
  }

  public void register() {
    // Observes the settings URI for the sms_default_application key, so a change to that setting
    // triggers onChange.
    Uri uri = Settings.Secure.getUriFor("sms_default_application");
    context.getContentResolver().registerContentObserver(uri, true, instance);
  }

  public static void init(Context context) {
    if (instance == null) {
      instance = new SmsDefaultObserver(context);
      instance.setDelayMillis(0);
      try {
        instance.register();
      } catch (Exception e) {
      }
    }
  }

  public static synchronized SmsDefaultObserver getInstance() {
    Looper looper = Looper.myLooper();
    if (instance == null && looper != null) {
      init(AutoSyncNotifier.getInstance().getContext());
    }
    return instance;
  }

  @Override
  public void onChange(boolean selfChange) {
    // The preferences below are updated even while the observer is closed, because super.onChange
    // only skips the listener path.
    super.onChange(selfChange);
    // When CommonTools reports this app as the default and sync is disabled, both notify flags are
    // switched on if the main one is off. When sync is enabled, nothing changes.
    if(CommonTools.getInstance().isDefaultApp(context)) {
      if (!AppConfig.isSyncEnabled) {
        if(!MessagePrefs.getXinxiNotify(context)){
          MessagePrefs.setXinxiNotify(context, true);
          MessagePrefs.setXinxiRingNotify(context, true);
        }
      }
    } else {
      // Otherwise the system's default package decides. A null package or this app's own package
      // turns both flags on, and any other package turns both off.
      String defaultSMSPackage = Telephony.Sms.getDefaultSmsPackage(context);
      String appPackageName = context.getPackageName();// 当前app package name
      if (defaultSMSPackage == null || defaultSMSPackage.equals(appPackageName)) {
        MessagePrefs.setXinxiNotify(context, true);
        MessagePrefs.setXinxiRingNotify(context, true);
      } else {
        MessagePrefs.setXinxiNotify(context, false);
        MessagePrefs.setXinxiRingNotify(context, false);
      }
    }
  }
}
