/*
 * Posts or removes the ongoing multi-party call notification, chosen by the integer extra "cmd".
 * Cmd 0 posts notification id 1, and tapping it starts MultCallFloatingService with cmd 2. Cmd 1
 * cancels that id, and onDestroy cancels it as well. A null intent or any other cmd leaves the
 * notification unchanged.
 */
package com.chinamobile.contacts.im.multicall.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class MultCallNotificationService extends Service {

    /**
     * Returning null means the service cannot be bound. It is driven only by start commands.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info("gyptest", "NotifiService onStartCommand");
        if (intent != null) {
            int cmd = intent.getIntExtra("cmd", -1);
            // A repeated cmd 0 notifies again with the same id 1, which replaces the shown
            // notification instead of adding a second one.
            if (cmd == 0) {
                // tapping the notification asks the floating service to reopen the call screen
                Intent rollbackIntent = new Intent(this, MultCallFloatingService.class);
                rollbackIntent.putExtra("cmd", 2);
                // Request code 0 and no flags: a PendingIntent already held for the same target is
                // reused, not replaced.
                PendingIntent rollbackPendingIntent = PendingIntent.getService(this, 0, rollbackIntent, 0);

                NotificationManager noti = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Because the notification is ongoing, the user cannot swipe it away. Only cmd 1
                // or onDestroy removes it.
                noti.notify(1, new NotificationCompat.Builder(this)
                        .setContentTitle("和通讯录多方电话")
                        .setContentText("通话中")
                        .setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_launcher))
                        .setSmallIcon(R.drawable.multcalldot)
                        .setWhen(0L)
                        .setOngoing(true)
                        .setContentIntent(rollbackPendingIntent)
                        .build());
            } else if (cmd == 1) {
                NotificationManager newNoti = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Cancel and onDestroy use the same id 1 as notify, so the three must stay in
                // step.
                newNoti.cancel(1);
            }
        }
        // The superclass's return value sets the restart behaviour. This class chooses none of its
        // own.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        NotificationManager noti = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        noti.cancel(1);
        super.onDestroy();
    }

}
