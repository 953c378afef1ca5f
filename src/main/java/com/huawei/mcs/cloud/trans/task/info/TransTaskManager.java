package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.trans.operation.GetFile;
import com.huawei.mcs.cloud.trans.operation.GetFileFromURL;
import com.huawei.mcs.cloud.trans.operation.GetThumb;
import com.huawei.mcs.cloud.trans.operation.PutFile;
import com.huawei.tep.utils.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs the transfers of every transfer queue: one operation per running task, started with the
 * task id as invoker. Each event goes to every registered queue, and a queue ignores ids it does
 * not hold. At most HiCloud_TransTask_MaxTotal tasks run at once.
 */
public final class TransTaskManager {

    private static final String TAG = "TransTaskManager";

    private static final Map<String, McsTransListener> listeners = new LinkedHashMap<String, McsTransListener>();

    private static final Map<String, McsBaseOperation> running = new HashMap<String, McsBaseOperation>();

    private static final McsTransListener dispatcher = new McsTransListener() {
        @Override
        public int onMcsTransEvent(Object invoker, McsOperation oper, McsEvent event, McsParam param,
                McsTransNode[] nodes) {
            McsTransListener[] all;
            synchronized (TransTaskManager.class) {
                all = listeners.values().toArray(new McsTransListener[0]);
            }
            for (McsTransListener l : all) {
                l.onMcsTransEvent(invoker, oper, event, param, nodes);
            }
            return 0;
        }
    };

    private TransTaskManager() {
    }

    /** Registers the listener of the queue named key. */
    public static synchronized void init(String key, McsTransListener listener) {
        listeners.put(key, listener);
    }

    /** Whether one more task may start. */
    public static synchronized boolean checkTotalTaskNum() {
        Object max = McsConfig.getObject("HiCloud_TransTask_MaxTotal");
        int limit = max instanceof Integer ? (Integer) max : 10;
        return running.size() < limit;
    }

    public static synchronized int getCurRunningTaskNum() {
        return running.size();
    }

    /** Starts the transfer of the task: a fresh one, or a resume when part is done. */
    public static synchronized void runTask(McsTransNode task) {
        McsTransNode.Oper oper = task.completeSize > 0 ? McsTransNode.Oper.RESUME : McsTransNode.Oper.NEW;
        McsFileNode file = task.file;
        String localPath = file != null && file.localPath != null ? file.localPath : task.localPath;
        McsBaseOperation op;
        switch (task.type) {
            case upload:
            case backup:
            case shoot:
                op = new PutFile(task.id, dispatcher, file == null ? null : file.parentID, localPath, oper);
                break;
            case downloadThumbnail:
                op = new GetThumb(task.id, dispatcher, file == null ? null : file.id, localPath, oper,
                        McsFileNode.ThumbType.middleThumb);
                break;
            case downloadURL:
                op = new GetFileFromURL(task.id, dispatcher, task.url, localPath, oper);
                break;
            default:
                op = new GetFile(task.id, dispatcher, file == null ? null : file.id, localPath, oper);
                break;
        }
        running.put(task.id, op);
        Logger.i(TAG, "runTask, id = " + task.id + ", type = " + task.type + ", oper = " + oper);
        op.exec();
    }

    /** Pauses the task's transfer and forgets it. */
    public static void stopTask(McsTransNode task) {
        McsBaseOperation op = take(task);
        if (op != null) {
            op.pause();
        }
    }

    /** Pauses the task's transfer; it stays counted as running until it reports back. */
    public static void stopTaskWithoutRemove(McsTransNode task) {
        McsBaseOperation op;
        synchronized (TransTaskManager.class) {
            op = running.get(task.id);
        }
        if (op != null) {
            op.pause();
        }
    }

    /** Cancels the task's transfer and forgets it. */
    public static void removeTask(McsTransNode task) {
        McsBaseOperation op = take(task);
        if (op != null) {
            op.cancel();
        }
    }

    /** Forgets a task that ended by itself. */
    public static void removeTaskInMap(McsTransNode task) {
        take(task);
    }

    private static synchronized McsBaseOperation take(McsTransNode task) {
        return task == null ? null : running.remove(task.id);
    }
}
