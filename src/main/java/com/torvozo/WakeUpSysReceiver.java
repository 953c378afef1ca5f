/*
 * On any broadcast it wakes the long-connection socket thread through
 * LongIpPushSocketThread.wakeUp; network availability is only logged and does not gate the
 * wake-up.
 */
package com.torvozo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synolor.middle.aoi.thead.LongIpPushSocketThread;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.Util;

/**
 * 唤醒长连接线程
 * @ClassName WakeUpSysReceiver
 */
public class WakeUpSysReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    Log.d("========>>","wakeUpSystem............." + Util.isNetworkAvailable(context));
    LongIpPushSocketThread.wakeUp();
  }
}
