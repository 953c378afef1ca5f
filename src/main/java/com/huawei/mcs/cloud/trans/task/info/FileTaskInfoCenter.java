/*
 * Chooses which file transfers to start next from three waiting queues in the base class:
 * downloads in queue 0, uploads in queue 1 and shoot tasks in queue 6. getFileTaskToRun starts
 * from TransTaskManager's running count and feeds the growing total through the download, upload
 * and shoot selectors in that order, each also bounded by its own cap. The download and upload
 * caps default to 1 and are both replaced by one configured thread count when the instance is
 * built; the shoot cap is fixed at 1. getLowPriorityRunTask applies the same caps to pick a
 * running download or upload that could give way.
 */
package com.huawei.mcs.cloud.trans.task.info;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * 文件传送任务信息中心
 * 
 */
public class FileTaskInfoCenter extends TransTaskInfoCenter {
    private static final String TAG = "FileTaskInfoCenter";
    
    /**
     * These static fields must stay declared above instance: static initializers run in textual
     * order, so the constructor's configured value is written after the default of 1 instead of
     * being overwritten by it.
     */
    private static int maxDownloadTaskNum = 1;
    private static int maxUploadTaskNum = 1;
    private static FileTaskInfoCenter instance = new FileTaskInfoCenter();

    private FileTaskInfoCenter() {
        // Both caps take the same configured value; Integer.valueOf throws NumberFormatException
        // if it is not a decimal integer, and since this runs during static initialization that
        // would abort loading the class.
        if (McsConfig.getObject("HiCloud_FileTask_Threads") != null) {
            maxDownloadTaskNum = Integer.valueOf(McsConfig.get("HiCloud_FileTask_Threads"));
            maxUploadTaskNum = Integer.valueOf(McsConfig.get("HiCloud_FileTask_Threads"));
            Logger.d(TAG, "FileTaskInfoCenter, maxDownloadTaskNum = " + maxDownloadTaskNum
                    + "; maxUploadTaskNum = " + maxUploadTaskNum);
        }
    }

    public static synchronized FileTaskInfoCenter getInstance() {
        return instance;
    }

    /**
     * Counts every running node in queue 0 without a type filter; besides downloads, that queue
     * also receives nodes that match no other rule in genTransQueueKey, and those count too.
     */
    private int getDownloadTaskNum() {
        BlockingQueue<McsTransNode> transQueue = waitingTasks.get(0);
        if (transQueue == null || transQueue.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (McsTransNode elem : transQueue) {
            if (elem.status == McsStatus.running) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same count on queue 1, which holds only upload-type nodes.
     */
    private int getUploadTaskNum() {
        BlockingQueue<McsTransNode> transQueue = waitingTasks.get(1);
        if (transQueue == null || transQueue.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (McsTransNode elem : transQueue) {
            if (elem.status == McsStatus.running) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same count on queue 6, the shoot queue.
     */
    private int getShootTaskNum() {
        BlockingQueue<McsTransNode> transQueue = waitingTasks.get(6);
        if (transQueue == null || transQueue.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (McsTransNode elem : transQueue) {
            if (elem.status == McsStatus.running) {
                count++;
            }
        }
        return count;
    }
    // 从task队列中获取待传送的任务，下载、上传数目不超过配置的线程数，拍摄不超过1个，总任务数不超过配置的上限
    public synchronized List<McsTransNode> getFileTaskToRun() {
        List<McsTransNode> taskToRun = new ArrayList<>();
        // Example with a configured total of 4, one task running and a thread count of 2, given
        // enough waiting tasks: downloads add 2 (total 3), uploads then add 1 (total 4), and the
        // shoot selector stops at its first check.
        int curRunningTaskNum = TransTaskManager.getCurRunningTaskNum();

        List<McsTransNode> downloadTaskList = getDownloadTaskToRun(curRunningTaskNum);
        curRunningTaskNum += downloadTaskList.size();
        List<McsTransNode> uploadTaskList = getUploadTaskToRun(curRunningTaskNum);
        curRunningTaskNum += uploadTaskList.size();
        List<McsTransNode> shootTaskList = getShootTaskToRun(curRunningTaskNum);
        curRunningTaskNum += shootTaskList.size();

        // The result lists downloads first, then uploads, then shoot tasks.
        taskToRun.addAll(downloadTaskList);
        taskToRun.addAll(uploadTaskList);
        taskToRun.addAll(shootTaskList);
        return taskToRun;
    }

    // 获取可传送的下载任务，不超过maxDownloadTaskNum个，并且总任务数不超过配置的上限
    private List<McsTransNode> getDownloadTaskToRun(int curRunningTaskNum) {
        List<McsTransNode> taskToRun = new ArrayList<>();
        BlockingQueue<McsTransNode> transQueue = waitingTasks.get(0);
        if (transQueue == null || transQueue.isEmpty()) {
            return taskToRun;
        }

        // Downloads already running count towards the cap before any new one is picked.
        int curDownloadTaskNum = getDownloadTaskNum();
        for (McsTransNode elem : transQueue) {
            if (checkTotalTaskNum(curRunningTaskNum)) {
                Logger.i(TAG, "transTask, getDownloadTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }
            if (curDownloadTaskNum >= maxDownloadTaskNum) {
                Logger.i(TAG, "transTask, getDownloadTaskToRun, curDownloadTaskNum over MaxNum, curDownloadTaskNum = "
                        + curDownloadTaskNum);
                break;
            }
            // Only waiting downloads qualify; pending ones stay where they are.
            if (elem.status == McsStatus.waitting) {
                taskToRun.add(elem);
                curDownloadTaskNum++;
                curRunningTaskNum++;
            }
        }

        return taskToRun;
    }

    // 获取可传送的上传任务，不超过maxUploadTaskNum个，并且总任务数不超过配置的上限
    private List<McsTransNode> getUploadTaskToRun(int totalTaskNum) {
        // Same loop on queue 1, but pending uploads qualify as well as waiting ones. totalTaskNum
        // is a copy, so increments here do not reach the caller, which adds the list size itself.
        List<McsTransNode> taskToRun = new ArrayList<>();
        BlockingQueue<McsTransNode> transQueue = waitingTasks.get(1);
        if (transQueue == null || transQueue.isEmpty()) {
            return taskToRun;
        }

        int curUploadTaskNum = getUploadTaskNum();
        for (McsTransNode elem : transQueue) {
            if (checkTotalTaskNum(totalTaskNum)) {
                Logger.i(TAG, "transTask, getUploadTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }
            if (curUploadTaskNum >= maxUploadTaskNum) {
                Logger.i(TAG, "transTask, getUploadTaskToRun, maxUploadTaskNum over MaxNum, maxUploadTaskNum = "
                        + curUploadTaskNum);
                break;
            }
            if (elem.status == McsStatus.waitting || elem.status == McsStatus.pendding) {
                taskToRun.add(elem);
                curUploadTaskNum++;
                totalTaskNum++;
            }
        }

        return taskToRun;
    }

    private List<McsTransNode> getShootTaskToRun(int totalTaskNum) {
        List<McsTransNode> taskToRun = new ArrayList<>();
        BlockingQueue<McsTransNode> transQueue = waitingTasks.get(6);
        if (transQueue == null || transQueue.isEmpty()) {
            return taskToRun;
        }
        // Shoot tasks use the fixed cap MaxShootTaskNum and accept waiting or pending nodes.
        int curShootTaskNum = getShootTaskNum();
        for (McsTransNode elem : transQueue) {
            if (checkTotalTaskNum(totalTaskNum)) {
                Logger.i(TAG, "transTask, getShootTaskToRun, curRunningTaskNum over MaxNum");
                break;
            }
            if (curShootTaskNum >= MaxShootTaskNum) {
                Logger.i(TAG, "transTask, getShootTaskToRun, curShootTaskNum over MaxNum, curShootTaskNum = "
                        + curShootTaskNum);
                break;
            }
            if (elem.status == McsStatus.waitting || elem.status == McsStatus.pendding) {
                taskToRun.add(elem);
                curShootTaskNum++;
                totalTaskNum++;
            }
        }
        return taskToRun;
    }

    /**
     * Reads queue 0 for download and queue 1 for any other type, collects running nodes in queue
     * order and returns the last one once that type's cap is reached, otherwise null. For a type
     * other than download or upload, queue 1 is read but neither branch matches, so the result is
     * null.
     */
    public synchronized McsTransNode getLowPriorityRunTask(McsTransNode.Type uploadTask) {
        List<McsTransNode> list = new ArrayList<>();
        BlockingQueue<McsTransNode> transQueue = waitingTasks.get(uploadTask == McsTransNode.Type.download ? 0
                : 1);

        if (transQueue == null || transQueue.isEmpty()) {
            return null;
        }
        for (McsTransNode elem : transQueue) {
            if (elem.status == McsStatus.running) {
                list.add(elem);
            }
        }

        // Example with a thread count of 2: running downloads A then B give a list of size 2,
        // which meets the cap, so B is returned.
        if (uploadTask == McsTransNode.Type.download && list.size() >= maxDownloadTaskNum) {
            return list.get(list.size() - 1);
        } else if (uploadTask == McsTransNode.Type.upload && list.size() >= maxUploadTaskNum) {
            return list.get(list.size() - 1);
        }

        return null;
    }

    /**
     * Cap on running shoot tasks; being a constant, it is set before the constructor runs despite
     * its position.
     */
    private static final int MaxShootTaskNum = 1;

}
