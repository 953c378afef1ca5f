package com.chinamobile.contacts.im.mms139;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.chinamobile.contacts.im.mms2.ui.NotificationManagerPopMain;

/** “进入邮箱”：装了 139 邮箱客户端就打开它，否则打开客户端的下载页。 */
public class Mail139AppLauncher {

    public static final String MAIL139_PACKAGE = "cn.cj.pe";
    public static final String DOWNLOAD_URL = "http://mail.10086.cn";

    private Mail139AppLauncher() {
    }

    public static void open(Context context) {
        Intent intent = null;
        if (NotificationManagerPopMain.isPackageInstalled(context, MAIL139_PACKAGE)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(MAIL139_PACKAGE);
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
