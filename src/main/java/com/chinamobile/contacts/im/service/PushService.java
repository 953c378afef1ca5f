package com.chinamobile.contacts.im.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.icloud.im.aoe.util.AOEConfig;
import com.chinamobile.icloud.im.aoe.util.AOEHelperUtils;

/**
 * Keeps the device registered with the AOE push channel, over which the server asks for a contact
 * sync. Started at boot, when a network comes up and after login; stopped at logout.
 */
public class PushService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, PushService.class));
    }

    public static void stopPush(Context context) {
        context.stopService(new Intent(context, PushService.class));
    }

    /** After login: the server may start the contact sync through the push channel. */
    public static void startAoeAutoSync(Context context) {
        AOEHelperUtils.getSharedPreferences(context, AOEConfig.SETTING_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(AOEConfig.AUTOSYNC, true).commit();
        start(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Context context = getApplicationContext();
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ApplicationUtils2.isRegistered(context)) {
                    ApplicationUtils2.registerAccount(context);
                }
            }
        });
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
