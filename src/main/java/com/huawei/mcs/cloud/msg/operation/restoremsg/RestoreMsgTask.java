package com.huawei.mcs.cloud.msg.operation.restoremsg;

import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.operation.restoremsg.MsgRestoreResult.MsgValueType;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Writes restored SMS into the phone's SMS store on one background thread, a batch at a time,
 * while the restore is enabled (not paused or cancelled).
 */
public final class RestoreMsgTask {

    private static final String TAG = "RestoreMsgTask";

    private static final int BATCH = 50;

    private static final LinkedList<McsMsgNode> queue = new LinkedList<McsMsgNode>();

    private static boolean enabled;

    private static boolean running;

    private RestoreMsgTask() {
    }

    static synchronized void add(McsMsgNode node) {
        queue.add(node);
    }

    static synchronized void clear() {
        queue.clear();
    }

    static synchronized void setEnabled(boolean enable) {
        enabled = enable;
    }

    /** Starts the writer thread unless it runs already or the restore is stopped. */
    static synchronized void start() {
        if (running || !enabled || queue.isEmpty()) {
            return;
        }
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, TAG).start();
    }

    private static void loop() {
        while (true) {
            List<McsMsgNode> batch = new ArrayList<McsMsgNode>();
            synchronized (RestoreMsgTask.class) {
                while (enabled && batch.size() < BATCH && !queue.isEmpty()) {
                    batch.add(queue.poll());
                }
                if (batch.isEmpty()) {
                    running = false;
                    break;
                }
            }
            int saved = 0;
            try {
                saved = DBHandler.getInstance().saveSms2DB(batch);
            } catch (RuntimeException e) {
                Logger.e(TAG, "saveSms2DB failed", e);
            }
            MsgRestoreResult res = RestoreMsgManager.mMsgRestoreRes;
            res.plusResultValue(MsgValueType.sucMsgNumType, saved);
            res.plusResultValue(MsgValueType.failMsgNumType, batch.size() - saved);
            res.plusResultValue(MsgValueType.finishMsgNumType, batch.size());
            boolean stop;
            synchronized (RestoreMsgTask.class) {
                stop = queue.isEmpty() || !enabled;
                if (stop) {
                    running = false;
                }
            }
            RestoreMsgManager.notifySmsSaved();
            if (stop) {
                break;
            }
        }
    }

    /** SMS waiting to be written. */
    public static synchronized int getSmsTaskQueueSize() {
        return queue.size();
    }

    /** Whether the writer has nothing in hand. */
    public static synchronized boolean isLoopFinished() {
        return !running;
    }
}
