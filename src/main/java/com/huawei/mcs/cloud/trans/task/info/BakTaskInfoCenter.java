/*
 * Picks which backup transfers to start next from three waiting queues held by the base class:
 * photos in queue 2, videos in queue 3 and applications in queue 4. getBakTaskToRun starts from
 * the running count reported by TransTaskManager and passes the growing total through the photo,
 * video and application selectors in that order, so earlier kinds get first claim on the shared
 * limit. Each selector also stops at a per-kind cap of one, counted from nodes already marked
 * running in its queue. getLowPriorityRunTask uses the same queues and caps to find a running task
 * that could give way. Selected nodes are returned with their status unchanged.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * Eagerly built singleton; its synchronized methods and those of the base class lock on this one
 * instance.
 */
public class BakTaskInfoCenter extends TransTaskInfoCenter {
    private static final String TAG = "BakTaskInfoCenter";

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static BakTaskInfoCenter instance = new BakTaskInfoCenter();

    private BakTaskInfoCenter() {
    }

    public static synchronized BakTaskInfoCenter getInstance() {
        return instance;
    }
    
    // 从task队列中获取待传送的任务，图片、视频、app各不超过1个，总任务数不超过配置的上限
    public synchronized List<McsTransNode> getBakTaskToRun() {
        List<McsTransNode> taskToRun = new ArrayList<>();
        // The running count is passed through the three selectors, so each sees the total
        // including tasks picked before it. Example with a limit of 3 and 2 running: the photo
        // selector picks one waiting task, making 3, so the video and application selectors stop
        // at their first check and return empty lists.
        int curRunningTaskNum = TransTaskManager.getCurRunningTaskNum();
        
        List<McsTransNode> photoTaskList = getPhotoTaskToRun(curRunningTaskNum);
        curRunningTaskNum += photoTaskList.size();
        List<McsTransNode> videoTaskList = getVideoTaskToRun(curRunningTaskNum);
        curRunningTaskNum += videoTaskList.size();
        List<McsTransNode> appTaskList = getAppTaskToRun(curRunningTaskNum);
        curRunningTaskNum += appTaskList.size();
        
        // The result lists photos first, then videos, then applications, whatever their order
        // values.
        taskToRun.addAll(photoTaskList);
        taskToRun.addAll(videoTaskList);
        taskToRun.addAll(appTaskList);

        return taskToRun;
    }

    // 获取可传送的图片任务，不超过1个，并且总任务数不超过配置的上限
    private List<McsTransNode> getPhotoTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> taskToRun = new ArrayList<>();
        // Queue 2 holds photo-mode nodes whose type is not download, upload, downloadURL or shoot,
        // as genTransQueueKey assigns them.
        BlockingQueue<McsTransNode> transQueue = waitingTasks.get(2);
        if (transQueue == null || transQueue.isEmpty()) {
            return taskToRun;
        }

        // Photos already running count against the cap; with one running, the loop breaks before
        // picking anything.
        int curPhotoTaskNum = getRunningTaskNumByMode(McsFileNode.Type.photo);
        for (McsTransNode elem : transQueue) {
            // Both limits are checked before each element, so a node is added only while room
            // remains; elements are visited in FIFO order.
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getPhotoTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }
            if (curPhotoTaskNum >= MAX_PHOTO_TASK_NUM) {
                Logger.i(TAG, "transTask, getPhotoTaskToRun, curPhotoTaskNum over MaxNum, curPhotoTaskNum = "
                    + curPhotoTaskNum);
                break;
            }
            // Only waiting photos qualify; pending ones are skipped here, unlike in the video and
            // application selectors.
            if (elem.status == McsStatus.waitting) {
                taskToRun.add(elem);
                curPhotoTaskNum++;
                curRunningTaskNum++;
            }
        }
        return taskToRun;
    }

    // 获取可传送的视频任务，不超过1个，并且总任务数不超过配置的上限
    private List<McsTransNode> getVideoTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> taskToRun = new ArrayList<>();
        BlockingQueue<McsTransNode> transQueue = waitingTasks.get(3);
        if (transQueue == null || transQueue.isEmpty()) {
            return taskToRun;
        }

        // Same loop as for photos on queue 3, except that pending videos qualify too.
        int curVideoTaskNum = getRunningTaskNumByMode(McsFileNode.Type.video);
        for (McsTransNode elem : transQueue) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getVideoTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }
            if (curVideoTaskNum >= MAX_VIDEO_TASK_NUM) {
                Logger.i(TAG, "transTask, getVideoTaskToRun, curVideoTaskNum over MaxNum, curVideoTaskNum = "
                    + curVideoTaskNum);
                break;
            }
            if (elem.status == McsStatus.waitting || elem.status == McsStatus.pendding) {
                taskToRun.add(elem);
                curVideoTaskNum++;
                curRunningTaskNum++;
            }
        }
        return taskToRun;
    }

    // 获取可传送的app任务，不超过1个，并且总任务数不超过配置的上限
    private List<McsTransNode> getAppTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> taskToRun = new ArrayList<>();
        BlockingQueue<McsTransNode> transQueue = waitingTasks.get(4);
        if (transQueue == null || transQueue.isEmpty()) {
            return taskToRun;
        }
        
        // Same loop on queue 4 with the application mode and its cap.
        int curAppTaskNum = getRunningTaskNumByMode(McsFileNode.Type.application);
        for (McsTransNode elem : transQueue) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getAppTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }
            if (curAppTaskNum >= MAX_APP_TASK_NUM) {
                Logger.i(TAG, "transTask, getAppTaskToRun, curAppTaskNum over MaxNum, curAppTaskNum = "
                    + curAppTaskNum);
                break;
            }
            if (elem.status == McsStatus.waitting || elem.status == McsStatus.pendding) {
                taskToRun.add(elem);
                curAppTaskNum++;
                curRunningTaskNum++;
            }
        }

        return taskToRun;
    }
    //根据type二次划分等待队列->获取指定类型任务运行状态的任务数目(指定type类所有任务都在同一个等待队列中)
    private int getRunningTaskNumByMode(McsFileNode.Type type) {
        // Counts only nodes in the mode's own queue that have that mode and are running; a missing
        // or empty queue gives 0.
        BlockingQueue<McsTransNode> transQueue = waitingTasks.get(getTransQueueKeyByMode(type));

        if (transQueue == null || transQueue.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (McsTransNode elem : transQueue) {
            if (elem.mode == type && elem.status == McsStatus.running) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Collects the running nodes of the mode in queue order and, once the mode has reached its
     * cap, returns the last of them as the one to give way; returns null if the queue is missing
     * or empty or the cap is not reached. A mode other than the three handled reads queue 2 but
     * matches no branch, so it also yields null.
     */
    public synchronized McsTransNode getLowPriorityRunTask(McsFileNode.Type mode) {
        List<McsTransNode> list = new ArrayList<>();
        BlockingQueue<McsTransNode> transQueue = waitingTasks.get(getTransQueueKeyByMode(mode));

        if (transQueue == null || transQueue.isEmpty()) {
            return null;
        }
        for (McsTransNode elem : transQueue) {
            if (elem.mode == mode && elem.status == McsStatus.running) {
                list.add(elem);
            }
        }
        
        // Example: one running video gives a list of size 1, which meets the cap of 1, so that
        // node is returned.
        if (mode == McsFileNode.Type.application && list.size() >= MAX_APP_TASK_NUM) {
            return list.get(list.size() - 1);
        } else if (mode == McsFileNode.Type.video && list.size() >= MAX_VIDEO_TASK_NUM) {
            return list.get(list.size() - 1);
        } else if (mode == McsFileNode.Type.photo && list.size() >= MAX_PHOTO_TASK_NUM) {
            return list.get(list.size() - 1);
        }
        
        return null;
    }
    //仅任务的类型为图片、视频与应用时使用
    private int getTransQueueKeyByMode(McsFileNode.Type mode) {
        // Any other mode falls back to 2, the photo queue.
        if (mode == McsFileNode.Type.photo)
            return 2;
        else if (mode == McsFileNode.Type.video)
            return 3;
        else if (mode == McsFileNode.Type.application)
            return 4;
        return 2;
    }

    /**
     * Per-kind caps of running tasks, each compared with counts of running nodes in the matching
     * queue.
     */
    private static final int MAX_PHOTO_TASK_NUM = 1;
    private static final int MAX_VIDEO_TASK_NUM = 1;
    private static final int MAX_APP_TASK_NUM = 1;

}
