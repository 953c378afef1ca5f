/*
 * Handles the business report broadcast. A key extra of report uploads the stored logs. Any other
 * key becomes one pipe-joined record, which ReportWriter saves into the app's log after
 * cleanupIfFull has wiped oversized logs; a save result of 2 starts an upload. Uploading packs all
 * logs into one queued PushTask and nudges the state machine if the data connection is not open.
 */
package com.cmcc.aoe.business;

import com.synolor.gegw.aoi.protocol.IAoiMessage;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.cmcc.aoe.datastore.AoiEvent;
import com.cmcc.aoe.datastore.QueuedMessage;
import com.cmcc.aoe.datastore.StateHolder;
import com.cmcc.aoe.message.MsgConverter;
import com.cmcc.aoe.registry.AppInfo2;
import com.cmcc.aoe.registry.AppInfoManager;
import com.cmcc.aoe.registry.PushTask;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BusinessReceiver extends BroadcastReceiver {

    static String TAG = BusinessReceiver.class.getSimpleName();

    public final static String reportFilePath = Environment.getExternalStorageDirectory().getPath() + "/business.txt";
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public void onReceive(final Context context, Intent mIntent) {

        if (mIntent == null) {
            return;
        }

        String action = mIntent.getAction() == null ? "" : mIntent.getAction();
        Log.showTestInfo(TAG, "onRecieve:" + action);

        if (!"com.cmcc.aoe.business.report".equals(mIntent.getAction())) {
            return;
        }

        String logKey = mIntent.getStringExtra("key");

        if ("report".equals(logKey)) {
            uploadReport(context);

            return;
        }

        String logValue = mIntent.getStringExtra("value");

        String appId = mIntent.getStringExtra("appId");

        String taskId = mIntent.getStringExtra("taskId");
        String msgId = mIntent.getStringExtra("msgId");
        String clientVersionMax = "";

        // Only taskId gets a default; a missing msgId is joined as the text null.
        if (taskId == null) {
            taskId = "";
        }

        try {
            AppInfo2 info;
            String time = dateFormat.format(new Date(System.currentTimeMillis()));
            info = AppInfoManager.getInstance(context).getAppInfo(appId);

            if (info != null) {
                clientVersionMax = info.version;
            }

            String content = "";

            // Layouts: 01 gives key|time|taskId|msgId, while 02, 04 and 06 give key|time, and 03
            // gives key|time|value. Key 05 and unknown keys leave content empty, so nothing is
            // saved. A null key throws here and is caught below.
            if (logKey.equals("01") || logKey.equals("02") || logKey.equals("06")) {
                if (logKey.equals("02") || logKey.equals("06")) {
                    content = ReportWriter.joinWithSeparator(logKey, time);
                } else {
                    content = ReportWriter.joinWithSeparator(logKey, time, taskId, msgId);
                }
            }
            else if (logKey.equals("03")) {
                content = ReportWriter.joinWithSeparator(logKey, time, logValue);
            }
            else if (logKey.equals("04")) {
                content = ReportWriter.joinWithSeparator(logKey, time);
            }
            else if (logKey.equals("05")) {
                // key 05 produces no report content
            }

            // Runs before saving, so logs totalling 4096 bytes or more are deleted and this record
            // starts afresh.
            ReportLogFile.cleanupIfFull();

            if (content != null && content.length() > 0) {
                int result = ReportWriter.saveReport(appId, clientVersionMax, content);

                // 如果因大小超出限制没有处理的日志列表，需要开启一次发送
                if (result == 2) {
                    uploadReport(context);
                }
            }
        } catch (Exception e) {
            Log.showTestInfo(TAG, "formatUploadData Exception:" + e.getMessage());
        }
    }

    private static void uploadReport(Context context) {

        // An empty result, such as when there is no index, means nothing is queued.
        String c = ReportLogFile.readAllLogContent();

        if (c == null || "".equals(c)) {
            return;
        }

        PushTask task = new PushTask();
        // The fixed ids and the log action mark this task as a log upload; the payload is the
        // joined log text.
        task.msgId = "99";
        task.appId = "999999999998";
        task.content = c.getBytes();
        task.action = "log";
        task.time = AoeServiceUtil.getDelayedTimestamp();
        task.packageName = AoeServiceUtil.getAppPackageName(context);

        QueuedMessage qm = new QueuedMessage();
        qm.msgId = task.msgId;
        qm.taskId = task.time;
        qm.packet = task;

        qm.message = new MsgConverter().convert(task, context);

        StateHolder.sendQueue.enqueue(qm);

        // If the gateway data connection is not open and a network exists, the state is set to
        // not-available and then available, in that order, so the state machine sees a network
        // loss and recovery. Otherwise the task just stays queued.
        if (StateHolder.stateMachine.getCurrentState().getBusinessModule() != AoiEvent.AOI_GW_DATA_CONNECTION_OPEN) {
            if (NetworkUtil2.isNetworkAvailable(context)) {
                Log.showTestInfo(TAG, "setnet------ netstate ");
                StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_NOT_AVAILABLE);
                StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_AVAILABLE);
            }
        }
    }
}
