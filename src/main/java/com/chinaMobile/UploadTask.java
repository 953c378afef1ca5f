package com.chinaMobile;

import android.content.Context;

/**
 * The statistics upload thread. With a log (JSON) it sends that event log at once; with type 6 it
 * sends the system log once a day and then every saved log file (act, evn, err) in order; with
 * type 8 it fetches the online parameters.
 */
final class UploadTask extends Thread {

    private static final int TYPE_SAVED_LOGS = 6;
    private static final int TYPE_ONLINE_CONFIG = 8;

    private final Context context;
    private final int type;
    private final String eventLog;

    UploadTask(Context context, int type) {
        this.context = context.getApplicationContext();
        this.type = type;
        this.eventLog = null;
    }

    UploadTask(Context context, String eventLog) {
        this.context = context.getApplicationContext();
        this.type = 0;
        this.eventLog = eventLog;
    }

    @Override
    public void run() {
        if (eventLog != null) {
            MobileAgent.sendEventLog(context, null, eventLog);
        } else if (type == TYPE_ONLINE_CONFIG) {
            MobileAgent.fetchAppParameters(context);
        } else if (type == TYPE_SAVED_LOGS) {
            if (MobileAgent.needsUploadToday(context, 1)) {
                MobileAgent.sendSysLog(context);
            }
            String name;
            while ((name = MobileAgent.getFirstUploadFile(context)).length() > 0) {
                boolean sent;
                if (name.startsWith("act")) {
                    sent = MobileAgent.sendActionLog(context, name);
                } else if (name.startsWith("evn")) {
                    sent = MobileAgent.sendEventLog(context, name, null);
                } else {
                    sent = MobileAgent.sendErrLog(context, name);
                }
                if (!sent) {
                    break;
                }
            }
        }
    }
}
