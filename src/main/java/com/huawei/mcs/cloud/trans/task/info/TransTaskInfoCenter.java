/*
 * Keeps the shared bookkeeping for transfer tasks: each node sits both in a FIFO queue chosen by
 * genTransQueueKey and in a map from task id to node, and the add and remove methods keep the two
 * in step. Status and progress changes go through the map and edit the node object itself, so the
 * queued copy reflects them, which is what the subclasses' selectors read. Ordering uses each
 * node's order field, drawn from two counters that move apart: new high values count down and new
 * low values count up, and both restart at zero whenever the map is empty. init seeds the counters
 * from the tasks already held.
 */
package com.huawei.mcs.cloud.trans.task.info;

import android.annotation.SuppressLint;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 文件传送任务信息基类
 * 
 */
public class TransTaskInfoCenter {
    private static final String TAG = "TransTaskInfoCenter";
    
    /**
     * Maps a queue key to a FIFO queue of nodes; queues are created on first add. The annotation
     * silences the Android lint hint to use a SparseArray for Integer keys. As a plain HashMap it
     * is read and written here only inside synchronized methods.
     */
    @SuppressLint("UseSparseArrays")
    protected Map<Integer, BlockingQueue<McsTransNode>> waitingTasks = new HashMap<Integer, BlockingQueue<McsTransNode>>();
    /**
     * Task id to node for every queued task; the values are the same objects that sit in the
     * queues.
     */
    protected Map<String, McsTransNode> idTransNodeMap = new ConcurrentHashMap<String, McsTransNode>();

    /**
     * The high counter only moves down and the low counter only moves up between resets.
     */
    private long curLowPriority = 0;
    private long curHighPriority = 0;
    private static final long BASE_PRIORITY = 0;

    public TransTaskInfoCenter() {
    }

    /**
     * Seeds the counters from the sorted task list: the first node's order becomes the high
     * counter and the last node's the low one; with no tasks the counters keep their values.
     */
    public synchronized void init() {
        McsTransNode[] transNodeArr = getCurTaskLst();
        if (transNodeArr != null && transNodeArr.length > 0) {
            curHighPriority = transNodeArr[0].order;
            curLowPriority = transNodeArr[transNodeArr.length - 1].order;
        }
    }

    /**
     * The map entry is written only if offer succeeds, keeping queue and map in step; a queue
     * created without a capacity accepts offers until Integer.MAX_VALUE nodes are held. Adding an
     * id already present queues the node again and replaces its map entry. A null task is logged
     * and ignored.
     */
    public synchronized void addTaskToWaitQueue(McsTransNode task) {
        if (task == null) {
            Logger.e(TAG, "addTaskToWaitQueue, transTaskInfo is null");
            return;
        }

        BlockingQueue<McsTransNode> transQueue = waitingTasks.get(genTransQueueKey(task));
        if (transQueue == null) {
            transQueue = new LinkedBlockingQueue<>();
            waitingTasks.put(genTransQueueKey(task), transQueue);
        }

        if (!transQueue.offer(task)) {
            Logger.w(TAG, "addTaskToWaitQueue, add task to waitingTask error, taskInfo = " + task);
        } else {
            idTransNodeMap.put(task.id, task);
        }
    }

    /**
     * Null elements are logged and skipped by addTaskToWaitQueue; the lock is reentrant, so the
     * nested synchronized call does not block.
     */
    public synchronized void addTasksToWaitQueue(McsTransNode[] taskList) {
        if (taskList == null) {
            Logger.e(TAG, "addTasksToWaitQueue, taskInfoList is null");
            return;
        }

        for (McsTransNode task : taskList) {
            addTaskToWaitQueue(task);
        }
    }

    /**
     * The counters are not reset here, but the next getNewLowPriority or getNewHighPriority call
     * sees the empty map and resets them.
     */
    public synchronized void clear() {
        waitingTasks.clear();
        idTransNodeMap.clear();
    }

    /**
     * The map removal decides the result; the node is then marked canceled and every queue entry
     * with that id is removed, which also clears duplicates. The queue is found by recomputing the
     * key from type and mode, so these must be unchanged since the node was added.
     */
    public synchronized McsTransNode removeTaskFromQueue(String taskId) {
        McsTransNode transTaskInfo = idTransNodeMap.remove(taskId);
        if (transTaskInfo == null) {
            return null;
        }
        transTaskInfo.status = McsStatus.canceled;

        BlockingQueue<McsTransNode> transQueue = waitingTasks.get(genTransQueueKey(transTaskInfo));
        Iterator<McsTransNode> iter = transQueue.iterator();
        while (iter.hasNext()) {
            McsTransNode task = iter.next();
            if (taskId.equals(task.id)) {
                iter.remove();
            }
        }

        return transTaskInfo;
    }

    /**
     * Snapshot of all nodes, sorted by McsTransNode's own ordering; init takes the first and last
     * entries of this order.
     */
    public synchronized McsTransNode[] getCurTaskLst() {
        McsTransNode[] curTaskLst = idTransNodeMap.values().toArray(
                new McsTransNode[idTransNodeMap.size()]);
        Arrays.sort(curTaskLst);
        return curTaskLst;
    }

    /**
     * Same snapshot filtered to one status before sorting; an unmatched status gives an empty
     * array.
     */
    public synchronized McsTransNode[] getCurTaskLstByStatus(McsStatus status) {
        List<McsTransNode> transNodeList = new ArrayList<McsTransNode>();
        Iterator<Entry<String, McsTransNode>> iter = idTransNodeMap.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, McsTransNode> entry = iter.next();
            McsTransNode task = entry.getValue();
            if (task.status == status) {
                transNodeList.add(task);
            }
        }

        McsTransNode[] curTaskLst = transNodeList.toArray(new McsTransNode[transNodeList
                .size()]);

        Arrays.sort(curTaskLst);
        return curTaskLst;
    }

    /**
     * Changes only the status and leaves order untouched, unlike updateTaskStatusAndPriority;
     * returns null for an unknown id.
     */
    public synchronized McsTransNode updateTaskStatus(String taskId, McsStatus status) {
        McsTransNode transTask = idTransNodeMap.get(taskId);
        if (transTask != null) {
            transTask.status = status;
        }
        return transTask;

    }

    public synchronized McsTransNode updateTaskProgress(String taskId, long completeSize) {
        McsTransNode transTask = idTransNodeMap.get(taskId);
        if (transTask != null) {
            transTask.completeSize = completeSize;
        }
        return transTask;
    }

    /**
     * Every task not running or pending, including paused, failed and canceled ones, becomes
     * waiting; order values are left unchanged.
     */
    public synchronized void startAllTask() {
        Iterator<Entry<String, McsTransNode>> iter = idTransNodeMap.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, McsTransNode> entry = iter.next();
            McsTransNode task = entry.getValue();
            if (task.status != McsStatus.running
                    && task.status != McsStatus.pendding) {
                task.status = McsStatus.waitting;
            }
        }
    }

    /**
     * Running, pending and waiting tasks become paused; tasks in any other status keep it.
     */
    public synchronized void stopAllTask() {
        Iterator<Entry<String, McsTransNode>> iter = idTransNodeMap.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, McsTransNode> entry = iter.next();
            McsTransNode task = entry.getValue();
            if (task.status == McsStatus.running
                    || task.status == McsStatus.pendding || task.status == McsStatus.waitting) {
                task.status = McsStatus.paused;
            }
        }
    }

    public synchronized McsTransNode updateTaskStatusAndPriority(String taskId, McsStatus status) {
        McsTransNode transTask = idTransNodeMap.get(taskId);
        if (transTask != null) {
            changeStatus(transTask, status);
        }
        return transTask;
    }
    
    /**
     * True once the given count reaches the configured maximum; with a limit of 3, a count of 2
     * gives false and 3 gives true. The limit is read and parsed on every call, and
     * Integer.valueOf throws NumberFormatException if it is not a decimal integer.
     */
    protected boolean checkTotalTaskNum(int runningTaskNum) {
        Logger.d(TAG, "transTask, checkTotalTaskNum, curRunningTaskNum = " + runningTaskNum);
        return runningTaskNum >= Integer.valueOf(McsConfig.get("HiCloud_TransTask_MaxTotal"));
    }

    public McsTransNode increaseTaskPriority(String taskId) {
        McsTransNode task = idTransNodeMap.get(taskId);
        if (task != null) {
            task.order = getNewHighPriority();
        }
        return task;
    }

    public McsTransNode decreaseTaskPriority(String taskId) {
        McsTransNode task = idTransNodeMap.get(taskId);
        if (task != null) {
            task.order = getNewLowPriority();
        }
        return task;
    }

    /**
     * Returns the current low counter, then raises it by one; after a reset on an empty map
     * successive calls give 0, 1, 2.
     */
    public long getNewLowPriority() {
        if (idTransNodeMap.isEmpty()) {
            curLowPriority = BASE_PRIORITY;
            curHighPriority = BASE_PRIORITY;
        }

        return curLowPriority++;
    }

    /**
     * Returns the current high counter, then lowers it by one; after a reset successive calls give
     * 0, -1, -2, so the first high and first low values after a reset are both 0.
     */
    public long getNewHighPriority() {
        if (idTransNodeMap.isEmpty()) {
            curLowPriority = BASE_PRIORITY;
            curHighPriority = BASE_PRIORITY;
        }

        return curHighPriority--;
    }

    public McsTransNode getTransNodeByID(String taskId) {
        return idTransNodeMap.get(taskId);
    }

    public boolean isTaskExist(String id) {
        return idTransNodeMap.containsKey(id);
    }

    /**
     * Walks the map and counts nodes whose status matches exactly.
     */
    public int getTaskNumByStatus(McsStatus status) {
        Iterator<Entry<String, McsTransNode>> iter = idTransNodeMap.entrySet().iterator();
        int count = 0;
        while (iter.hasNext()) {
            Entry<String, McsTransNode> entry = iter.next();
            McsTransNode task = entry.getValue();
            if (task.status == status) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sets the status and, for failed, waiting or paused, moves the node's order when the matching
     * flag is set: failed and paused take a new low value, waiting a new high value. Each flag
     * must be stored as a Boolean, since the cast and unboxing throw if it is another type or
     * null.
     */
    private McsTransNode changeStatus(McsTransNode transTask, McsStatus status) {
        transTask.status = status;

        switch (status) {
        case failed:
            if ((Boolean) McsConfig.getObject("HiCloud_TransTask_Order_Fail")) {
                transTask.order = getNewLowPriority();
            }
            break;
        case waitting:
            if ((Boolean) McsConfig.getObject("HiCloud_TransTask_Order_Start")) {
                transTask.order = getNewHighPriority();
            }
            break;
        case paused:
            if ((Boolean) McsConfig.getObject("HiCloud_TransTask_Order_Pause")) {
                transTask.order = getNewLowPriority();
            }
            break;
        default:
            break;
        }

        return transTask;
    }

    /**
     * Type is tested before mode, so a photo-mode download goes to queue 0, not 2; only nodes of
     * none of the four types reach the mode tests, and anything still unmatched falls back to
     * queue 0 with the downloads.
     */
    protected int genTransQueueKey(McsTransNode task) {
        if (task.type == McsTransNode.Type.download) {
            return 0;
        } else if (task.type == McsTransNode.Type.upload) {
            return 1;
        } else if (task.type == McsTransNode.Type.downloadURL) {
            return 5;
        } else if (task.type == McsTransNode.Type.shoot) {
            return 6;
        } else if (task.mode == McsFileNode.Type.photo) {
            return 2;
        } else if (task.mode == McsFileNode.Type.video) {
            return 3;
        } else if (task.mode == McsFileNode.Type.application) {
            return 4;
        } else {
            return 0;
        }
    }
}
