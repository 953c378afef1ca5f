/*
 * Posts an ongoing, top-priority notification whose title is an alias and whose text is a main
 * number. The notification id is supplied by the caller; the dialog passes the secondary number's
 * order. A single instance holds the application context, and cancel and cancelAll remove posted
 * notifications through the same NotificationManager.
 */
package com.chinamobile.contacts.im.mobilecard.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import com.chinamobile.contacts.im.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ManageSIMMNotificationUtils {

    private Context context;
    /**
     * Created on the first getInstance call; later calls ignore their Context and return this same
     * instance.
     */
    private static ManageSIMMNotificationUtils mInstance;

    private ManageSIMMNotificationUtils(Context c) {
        this.context = c.getApplicationContext();
    }

    public static ManageSIMMNotificationUtils getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new ManageSIMMNotificationUtils(c);
        }
        return mInstance;
    }

    /**
     * Posting again with the same id replaces the earlier notification. A null id fails when it is
     * unboxed for notify.
     */
    public void OpenOrCloseNotificationBar(Integer other, String alias,
                                           String mainNumber) {

        NotificationManager manager = getNotificationManager();
        Notification n = getNotification(alias, mainNumber);

            // Assigning, rather than OR-ing, replaces every flag the builder set with the ongoing
            // flag alone.
            n.flags = Notification.FLAG_ONGOING_EVENT;// 常驻通知栏
     
        if (Build.VERSION.SDK_INT >= 16){
            n.priority=Notification.PRIORITY_MAX;
        } 
        manager.notify(other, n);
    }

    @SuppressWarnings("deprecation")
    private Notification getNotification(String alias, String mainNumber) {

        // Uses when 0 and the launcher bitmap as the large icon; the small icon switches resource
        // from API 21.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(alias)
                .setContentText(mainNumber)  
                .setWhen(0)
                .setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
						R.drawable.ic_launcher));
        if(Build.VERSION.SDK_INT >= 21) {
        	mBuilder.setSmallIcon(R.drawable.ic_launcher5);
        } else {
        	mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }
        
        return mBuilder.build();
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The id must equal the one given to OpenOrCloseNotificationBar.
     */
    public void cancel(int id) {
        getNotificationManager().cancel(id);
    }

    public void cancelAll() {
        getNotificationManager().cancelAll();
    }
}
