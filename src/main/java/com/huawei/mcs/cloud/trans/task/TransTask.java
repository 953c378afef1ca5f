/*
 * Keeps a queue of file transfer tasks in two places, a subclass-owned in-memory store and a
 * persistent transfer-list table, and drives them through TransTaskManager. Callers call init
 * first, which registers the internal listener under getTaskKey and appends the operation to
 * McsTask; exec then marks the operation running, restarts tasks already marked running and keeps
 * starting whatever getTaskToRun returns. Transfer events come back through mTransCallback, which
 * maps the task ID to a node, updates memory and the database in doCallback, and forwards the
 * event with per-status counts to the caller's listener. Each finish, failure, pause, hangup or
 * delete that frees a slot calls autoRunAllTask again, so queued tasks keep flowing. Subclasses
 * supply storage, lookup, priority ordering and counting.
 */
package com.huawei.mcs.cloud.trans.task;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.api.trans.McsTransNode.Type;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkTransListDb;
import com.huawei.mcs.cloud.trans.base.db.util.TransBeanUtil;
import com.huawei.mcs.cloud.trans.task.info.TransTaskManager;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class TransTask extends McsBaseOperation {
    /**
     * Lock held while autoRunAllTask drains the queue, so only one thread at a time starts tasks
     * taken from getTaskToRun.
     */
    private Object autoRunTaskObject = new Object();

    /**
     * Set true before the drain loop and reset at its end; a call to autoRunAllTask while it is
     * true returns at once, so a finish or failure handled during the loop does not start a second
     * loop.
     */
    private boolean isAutoRunTask = false;

    /**
     * Listener passed to init; both callback overloads forward to it and do nothing while it is
     * null, so events raised before init are dropped.
     */
    private McsTransListener callbackToInvoker;

    /**
     * 转移消息给调用者
     */
    private McsTransListener mTransCallback = new McsTransListener() {
        // The invoker passed back by TransTaskManager is the task ID string. Returns -1 when it is
        // null or no longer found in memory (for example after deleteTask), otherwise hands off to
        // doCallback and returns 0.
        @Override
        public int onMcsTransEvent(Object invoker, McsOperation opt, McsEvent event, McsParam param,
                McsTransNode[] nodes) {
            if (null == invoker) {
                Logger.w(getTAG(), "transTask, transCallback, invoker is null");
                return -1;
            }
            String transID = (String) invoker;
            Logger.d(getTAG(), "transTask, transCallback, transID = " + transID + ", event = " + event);
            McsTransNode transNode = getTransNodeByID(transID);
            if (null == transNode) {
                Logger.w(getTAG(), "transTask, transCallback, getTransNodeByID return null, transID = "
                        + transID + ", event = " + event);
                return -1;
            }
            doCallback((McsBaseOperation) opt, event, param, nodes, transNode, transID);
            return 0;
        }
    };

    /**
     * 多进程情况下校正数据库中的任务状态：
     * 数据库中为running而内存运行列表中不存在的任务改为waitting；
     * 数据库中为waitting而内存运行列表中存在的任务改为running
     *
     * @param curTaskLst 数据库中的任务列表
     */
    protected void isRunningChange(McsTransNode[] curTaskLst) {
        boolean isrun = false;
        // In-memory running list; database rows are matched against it by id.
        McsTransNode[] tr = getTaskLstByStatus(McsStatus.running);
        if (curTaskLst == null || curTaskLst.length == 0) {
            Logger.d(getTAG(), "get curTaskLst null");
            return;
        }
        // With nothing running in memory, every row marked running is demoted to waitting with
        // state code 0; for example, three rows left running by another process all become
        // waiting, so getTaskToRun can pick them up again.
        if(tr==null || tr.length==0){
            Logger.d(getTAG(), "get tr null");
            for (int i = 0; i < curTaskLst.length; i++) {
                if (McsStatus.running == curTaskLst[i].status) {
                    curTaskLst[i].status = McsStatus.waitting;
                    HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), curTaskLst[i].id, 0);
                }
            }
            return;
        }
        for (int i = 0; i < curTaskLst.length; i++) {
            String id = curTaskLst[i].id;
            // Rows without an id cannot be matched and are left as they are.
            if (StringUtil.isNullOrEmpty(id)) {
                continue;
            }

            // Reset for each row so a match on an earlier row does not carry over.
            isrun = false;
            // A running row whose id is absent from memory is demoted, with the same code 0 used
            // above.
            if (McsStatus.running == curTaskLst[i].status) {
                for (int j = 0; j < tr.length; j++) {
                    if (id.equals(tr[j].id)) {
                        isrun = true;
                        break;
                    }
                }
                if (!isrun) {
                    curTaskLst[i].status = McsStatus.waitting;
                    HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), curTaskLst[i].id, 0);
                }
                continue;
            }
            
            // A waiting row that memory reports as running is promoted, writing code 2, the code
            // runTask writes. Only the passed array and the database change here, not the
            // in-memory store.
            if(McsStatus.waitting == curTaskLst[i].status){
            	 for (int j = 0; j < tr.length; j++) {
                     if (id.equals(tr[j].id)) {
                         isrun = true;
                         break;
                     }
                 }
                 if (isrun) {
                	 curTaskLst[i].status = McsStatus.running;
                	 HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), curTaskLst[i].id, 2);
                 }
            	
            	
            }
        }

    }

    protected abstract McsTransNode[] getCurTaskLst();

    /**
     * Null means the ID is not in memory; both mTransCallback and startTask stop in that case.
     */
    protected abstract McsTransNode getTransNodeByID(String transID);

    private void doCallback(McsBaseOperation opt, McsEvent event, McsParam param, McsTransNode[] nodes,
            McsTransNode transNode, String transID) {
        // Stays null unless an upload-type task got a file node back; it is then passed on to
        // doTaskFinish.
        String fileID = null;

        // For upload, backup and shoot, the server-side id from the first returned node is copied
        // into the task's file so the caller sees it.
        if (transNode.type == McsTransNode.Type.upload || transNode.type == McsTransNode.Type.backup
                || transNode.type == McsTransNode.Type.shoot) {
            if (nodes != null && nodes.length > 0 && null != nodes[0].file) {
                transNode.file.id = nodes[0].file.id;
                fileID = nodes[0].file.id;
            }
        }
        switch (event) {
            case error:
                doTaskFailed(transID);
                break;
            // Pendding also switches the whole operation out of running; see doTaskPendding.
            case pendding:
                doTaskPendding(transID);
                break;
            case progress:
                // A progress event without a param is ignored and only forwarded.
                if (null != param) {
                    doTaskProgress(transNode, param.paramLong);
                }

                break;
            case resumed:
                doTaskResumed(transID);
                break;
            case success:
            // Success and canceled are handled alike: the task leaves memory and the database and
            // the next queued task is started.
            case canceled:
                doTaskFinish(transID, fileID);
                break;

            default:
                break;
        }

        // Applied again after the status handlers, so the node sent to the caller below carries
        // the id from the first returned file node.
        if ((transNode.type == McsTransNode.Type.upload || transNode.type == McsTransNode.Type.backup || transNode.type == McsTransNode.Type.shoot)
                && nodes != null && nodes.length > 0 && null != nodes[0].file) {
            transNode.file.id = nodes[0].file.id;
        }
        Logger.d(getTAG(), "transTask, transCallback, transNode = " + transNode);
        // The operation's result is copied into the node, then the event goes out as a one-element
        // array together with fresh status counts.
        transNode.result = opt.result;
        this.callback(event, param, new McsTransNode[] { transNode });
    }

    /**
     * Does nothing if preInit refuses. Registering mTransCallback under getTaskKey is what lets
     * TransTaskManager route transfer events back to this object, so init must run before exec or
     * any task is started.
     */
    public void init(Object invoker, McsTransListener listener) {
        if (!preInit()) {
            return;
        }

        mInvoker = invoker;
        callbackToInvoker = listener;
        TransTaskManager.init(getTaskKey(), mTransCallback);
        McsTask.append(this);
    }

    public abstract McsTransNode[] load();

    public abstract McsTransNode[] list();

    /**
     * Returns the node unchanged; subclasses can override it.
     */
    public McsTransNode taskCallback(McsTransNode transNode) {
        return transNode;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
        return 0;
    }

    /**
     * 建立传输任务
     *
     * @param remotePathOrIDs  后台文件ID或目录ID数组
     * @param localPaths     本地文件路径或目录路径数组
     * @param newNames       重命名文件名称数组(未使用)
     * @param transType      传输类型
     * @param fileType       文件类型:文档类或媒体类
     * @param transGroupType 批次ID
     * @return McsTransNode[]
     */
    protected McsTransNode[] addTasks(String[] remotePathOrIDs, String[] localPaths, String[] newNames,
                                      McsTransNode.Type transType, McsFileNode.Type fileType, String transGroupType) {
        // Both arrays are walked by the same index, so they must be non-null and of equal length,
        // which checkInput verifies; newNames is not read.
        Logger.i(getTAG(), "transTask, addTasks, start");
        List<McsTransNode> transNodeList = new ArrayList<McsTransNode>();

        for (int index = 0; index < remotePathOrIDs.length; ++index) {
            McsTransNode newTask = createTask(remotePathOrIDs[index], localPaths[index], transGroupType,
                    transType, fileType);

            // Each task is stored in memory and the database before the next is built, so an
            // exception midway leaves the earlier tasks persisted.
            addTask(newTask, transType);
            transNodeList.add(newTask);
        }

        Logger.i(getTAG(), "transTask, addTasks, end");
        return transNodeList.toArray(new McsTransNode[transNodeList.size()]);
    }

    protected McsTransNode[] addTasks(McsFileNode[] fileNodes, String[] newNames,
                                      McsTransNode.Type transType, McsFileNode.Type fileType, String transGroupType) {
        Logger.i(getTAG(), "transTask, addTasks, start");
        List<McsTransNode> transNodeList = new ArrayList<McsTransNode>();
        // Null or empty input gives an empty array, never null.
        if (null == fileNodes || fileNodes.length == 0) {
            Logger.e(getTAG(), "transTask, addTasks, files is null or empty");
            return transNodeList.toArray(new McsTransNode[transNodeList.size()]);
        }
        for (int index = 0; index < fileNodes.length; ++index) {
            McsTransNode newTask = createTask(fileNodes[index], transGroupType,
                    transType, fileType);

            addTask(newTask, transType);
            transNodeList.add(newTask);
        }
        Logger.i(getTAG(), "transTask, addTasks, end");
        return transNodeList.toArray(new McsTransNode[transNodeList.size()]);
    }

    /**
     * The caller's file node becomes the task's file by reference, so the id written in doCallback
     * also lands in that caller-owned object.
     */
    private McsTransNode createTask(McsFileNode fileNode, String batchID, McsTransNode.Type type, McsFileNode.Type mode) {
        McsTransNode task = new McsTransNode();
        // This random UUID is the key used for the database row, TransTaskManager callbacks and
        // every lookup by transID.
        task.id = UUID.randomUUID().toString();
        task.batchID = batchID;
        task.localPath = fileNode.localPath;
        task.status = McsStatus.waitting;
        task.order = getNewLowPriority();
        task.type = type;
        task.mode = mode;
        task.file = fileNode;

        return task;
    }


    /**
     * 新建传输任务McsTransNode
     *
     * @param remotePathOrID remotePathOrID 远程文件ID、远程目录ID或下载URL
     * @param localPath      本地路径
     * @param batchID        批次ID
     * @param type           传输的事务类型，下载、上传
     * @param mode           传输的实体类型，文档、多媒体
     * @return McsTransNode
     */
    private McsTransNode createTask(String remotePathOrID, String localPath, String batchID, McsTransNode.Type type, McsFileNode.Type mode) {
        McsTransNode task = new McsTransNode();
        task.id = UUID.randomUUID().toString();
        task.batchID = batchID;
        task.localPath = localPath;
        task.status = McsStatus.waitting;
        task.order = getNewLowPriority();
        task.type = type;
        task.mode = mode;
        McsFileNode file = new McsFileNode();
        // The remote string's meaning depends on the type: for download or restore it is the file
        // id, for upload or backup the parent folder id, for downloadURL the URL; for other types
        // such as shoot it is not stored.
        if (type == McsTransNode.Type.download || type == McsTransNode.Type.restore) {
            file.id = remotePathOrID;
        } else if (type == McsTransNode.Type.upload || type == McsTransNode.Type.backup) {
            file.parentID = remotePathOrID;
        } else if (type == McsTransNode.Type.downloadURL) {
            task.url = remotePathOrID;
        }
        file.localPath = localPath;
        task.file = file;
        return task;
    }


    /**
     * 输入参数合法性检查
     *
     * @param remotePathOrIDs remotePathOrID 远程路径或远程文件ID
     * @param localPaths       本地路径
     * @return boolean
     */
    protected boolean checkInput(String[] remotePathOrIDs, String[] localPaths) {
        // Null or empty arrays are rejected before the length check.
        if (CommonUtil.isStrArrayNullOrEmpty(remotePathOrIDs) || CommonUtil.isStrArrayNullOrEmpty(localPaths)) {
            Logger.e(getTAG(), "transTask, checkInput, remotePathOrIDs or localPaths is null or empty");
            return false;
        }

        // Lengths must match because addTasks pairs the two arrays by index; for example 3 remote
        // ids with 2 local paths fail here.
        if (remotePathOrIDs.length != localPaths.length) {
            Logger.e(getTAG(), "transTask, checkInput, remotePathOrIDs's length is not equal localPaths's length");
            return false;
        }

        return true;
    }

    /**
     * 将新加的task添加到列表中
     *
     * @param newTask  新加的task
     * @param taskType 事务类型
     */
    private void addTask(McsTransNode newTask, McsTransNode.Type taskType) {
        // Memory first, then the database row is inserted or updated from the same node.
        addTaskToMem(newTask, taskType);

        HiCloudSdkTransListDb.insertOrUpdate(McsRuntime.getContext(), TransBeanUtil.convertTransNode2Model(newTask));
    }

    protected abstract void addTaskToMem(McsTransNode newTask, McsTransNode.Type taskType);

    /***
     * 刷新任务
     */
    public void refresh() {
        // Sends a progress event with no nodes, so the caller only gets recomputed counts and the
        // operation status is re-derived.
        this.callback(McsEvent.progress, null, null);
    }

    /**
     * 启动传输任务
     *
     * @param taskID    任务id
     * @param forceStart 是否直接执行
     */
    public void startTask(String taskID, boolean forceStart) {
        Logger.i(getTAG(), "transTask, startTask, transID = " + taskID + ", forceStart = " + forceStart);
        if (StringUtil.isNullOrEmpty(taskID)) {
            return;
        }

        McsTransNode taskInfo = getTransNodeByID(taskID);
        if (null == taskInfo) {
            Logger.e(getTAG(), "transTask, startTask, getTransNodeByID in mem return null");
            return;
        }
        // Forcing sets the operation status to running, so a later autoRunAllTask is not refused.
        if (forceStart) {
            status = McsStatus.running;//force时修改状态
            // A lower-priority running task, if the subclass finds one, gives up its slot to this
            // one.
            McsTransNode lowPriorityRunTask = getLowPriorityRunTask(taskInfo);
            if (null == lowPriorityRunTask) {// 没有可暂停的低优先级任务时，未超过最大任务数则直接执行
                // From its log message, a true result means the running count is at its maximum;
                // the task then only stays queued.
                if (!TransTaskManager.checkTotalTaskNum()) {
                    runTask(taskInfo);
                } else {
                    Logger.d(getTAG(), "transTask, startTask, curRunningTaskNum over MaxNum");
                    updateTaskStatusAndPriority(taskInfo.id, McsStatus.waitting);
                }
            } else {// 暂停低优先级的运行任务
                // Paused with false so autoRunAllTask does not run here and fill the freed slot
                // with another queued task before taskInfo.
                pauseTask(lowPriorityRunTask.id, false);
                // The preempted task is set back to waiting in memory and to code 0 in the
                // database, unlike a plain pause, which records code 1.
                updateTaskStatus(lowPriorityRunTask.id, McsStatus.waitting);
                HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), lowPriorityRunTask.id, 0);
                runTask(taskInfo);
            }
        } else {
            // Without force the task is only re-queued; it starts when autoRunAllTask picks it.
            updateTaskStatusAndPriority(taskInfo.id, McsStatus.waitting);
        }
    }

    protected abstract McsTransNode getLowPriorityRunTask(McsTransNode transInfo);

    /**
     * The public variant always lets autoRunAllTask start the next queued task after pausing.
     */
    public void pauseTask(String taskID) {
        Logger.i(getTAG(), "transTask, pauseTask, transID = " + taskID);
        pauseTask(taskID, true);
    }

    /***
     * 暂停传输任务，暂停后可以恢复
     *
     * @param taskID    任务id
     * @param needToStartNewTask 是否需要启动新任务 true:表示需要
     */
    protected void pauseTask(String taskID, boolean needToStartNewTask) {
        if (StringUtil.isNullOrEmpty(taskID)) {
            return;
        }
        // 从内存中获取和移动任务
        McsTransNode task = stopTaskInMem(taskID);
        if (null == task) {
            return;
        }
        TransTaskManager.stopTask(task);
        // Code 1 marks the paused row in the database.
        HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), taskID, 1);
        if (needToStartNewTask) {
            autoRunAllTask();
        }
    }

    /**
     * 挂起传输任务
     *
     * @param taskID    任务id
     */
    public void hungupTask(String taskID) {
        Logger.i(getTAG(), "transTask, hungupTask, transID = " + taskID);
        // Like pauseTask, but the subclass moves the task through hungupTaskInMem and the database
        // gets code 5.
        hungupTask(taskID, true);
    }

    protected abstract McsTransNode hungupTaskInMem(String taskID);

    /**
     * 挂起传输任务
     *
     * @param taskID    任务id
     * @param needToStartNewTask 是否需要启动新任务 true:表示需要
     */
    protected void hungupTask(String taskID, boolean needToStartNewTask) {
        if (StringUtil.isNullOrEmpty(taskID)) {
            return;
        }
        // 从内存中获取和移动任务
        McsTransNode task = hungupTaskInMem(taskID);
        if (null == task) {
            return;
        }
        TransTaskManager.stopTask(task);
        // Code 5, the same code doTaskPendding writes.
        HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), taskID, 5);
        if (needToStartNewTask) {
            autoRunAllTask();
        }
    }

    protected abstract McsTransNode stopTaskInMem(String taskID);

    /**
     * 删除传输任务
     *
     * @param taskIDs 任务id
     */
    public void deleteTask(String[] taskIDs) {
        Logger.i(getTAG(), "transTask, deleteTask");

        if (CommonUtil.isStrArrayNullOrEmpty(taskIDs)) {
            return;
        }

        // Each ID is removed first, then one autoRunAllTask refills the freed slots rather than
        // one per ID.
        for (String taskID : taskIDs) {
            deleteTask(taskID);
        }

        autoRunAllTask();
    }

    /***
     * 删除传输任务deleteTask(String[] taskIDs)
     *
     * @param taskID 删除对应任务id
     */
    private void deleteTask(String taskID) {
        Logger.i(getTAG(), "transTask, deleteTask, transID = " + taskID);

        McsTransNode task = removeTaskInMem(taskID);
        // The database row is deleted even when the task is not in memory, so rows left from
        // another process are cleared too.
        HiCloudSdkTransListDb.deleteByTransID(McsRuntime.getContext(), taskID);
        if (null == task) {
            Logger.d(getTAG(), "transTask, deleteTask, removeTaskInMem return null");
            return;
        }

        // TransTaskManager cleanup and local file removal happen only for tasks found in memory.
        TransTaskManager.removeTask(task);
        deleteLocalFile(task);
    }

    protected abstract McsTransNode removeTaskInMem(String taskID);

    /***
     * 删除本地文件
     *
     * @param task 任务
     */
    private void deleteLocalFile(McsTransNode task) {
        if (null == task || null == task.localPath) {
            Logger.d("McsOperation", "transTask, deleteLocalFile start, taskInfo or localPath is null");
            return;
        }
        // Config switch, default true; when false, partially written files stay on disk.
        if (!McsConfig.getBoolean("HiCloud_TransTask_DelTmpFile", true)) {
            Logger.d("McsOperation", "transTask, deleteLocalFile, no need to delete because of Config");
            return;
        }
        // Only download-type tasks, whose localPath is the file being written, lose their local
        // file; upload and backup tasks keep theirs.
        if (task.type == McsTransNode.Type.download || task.type == McsTransNode.Type.restore || task.type == McsTransNode.Type.downloadThumbnail || task.type == McsTransNode.Type.downloadURL) {
            Logger.d("McsOperation", "transTask, deleteLocalFile start, localPath =  " + task.localPath);
            File delLocalFile = new File(task.localPath);
            if (!(delLocalFile).exists()) {
                Logger.d("McsOperation", "transTask, deleteLocalFile failed, file not exist, localPath =  " + task.localPath);
                return;
            }

            // A failed delete is only logged; the task is already gone from memory and the
            // database.
            if (!delLocalFile.delete()) {
                Logger.d("McsOperation", "transTask, deleteLocalFile failed, localPath = " + task.localPath);
            }
        }
    }

    /**
     * 执行所有排队中的任务
     */
    protected void autoRunAllTask() {
        Logger.i(getTAG(), "transTask, autoRunAllTask, status is " + status);
        //任务都暂停了就不用继续了
        if (status != McsStatus.running) {
            Logger.i(getTAG(), "transTask, autoRunAllTask, no need to autoRunAllTask, status = " + status);
            return;
        }
        if (isAutoRunTask) {
            Logger.i(getTAG(), "transTask, autoRunAllTask, no need to autoRunAllTask, isAutoRunTask = " + isAutoRunTask);
            return;
        }
        // Database states are reconciled with memory before choosing new tasks.
        isRunningChange(HiCloudSdkTransListDb.queryFileTask(McsRuntime.getContext()));
        isAutoRunTask = true;

        synchronized (autoRunTaskObject) {
            List<McsTransNode> needToExecTaskList = getTaskToRun();
            // Re-queries after each batch because a task started here may finish and free slots
            // meanwhile; the loop also ends as soon as status leaves running, for example after
            // doTaskPendding.
            while (needToExecTaskList != null && !needToExecTaskList.isEmpty() && status == McsStatus.running) {
                for (McsTransNode task : needToExecTaskList) {
                    runTask(task);
                }

                needToExecTaskList = getTaskToRun();
            }
            Logger.i(getTAG(), "transTask, autoRunAllTask, no task need to run, status = " + status);
            // Cleared inside the lock so the next autoRunAllTask call can schedule again.
            isAutoRunTask = false;
        }
    }

    /**
     * 开始执行指定任务
     *
     * @param runTaskInfo 待执行任务
     */
    private void runTask(McsTransNode runTaskInfo) {
        // Marks the task running in memory and with code 2 in the database and sends sub_started
        // before handing it to TransTaskManager, so the caller sees the start before any progress
        // event.
        Logger.i(getTAG(), "transTask, runTask, runTaskInfo.id = " + runTaskInfo.id);
        McsTransNode[] trans = new McsTransNode[]{runTaskInfo};
        runTaskInfo.status = McsStatus.running;
        HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), runTaskInfo.id, 2);
        this.callback(McsEvent.sub_started, null, trans);
        TransTaskManager.runTask(runTaskInfo);
    }

    protected abstract List<McsTransNode> getTaskToRun();

    protected abstract McsTransNode[] getTaskLstByStatus(McsStatus status);

    protected abstract String getTAG();

    protected abstract String getTaskKey();

    private synchronized void doTaskFailed(String transID) {
        Logger.i(getTAG(), "transTask, doTaskFailed, transID = " + transID);
        // A null result means the task is unknown, and nothing else is done.
        McsTransNode curTask = updateTaskStatusAndPriority(transID, McsStatus.failed);

        if (null == curTask) {
            return;
        }

        HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), transID, 4);
        // The task leaves TransTaskManager's map but stays in memory as failed, so it counts in
        // failNum; its slot goes to the next queued task.
        TransTaskManager.removeTaskInMap(curTask);
        autoRunAllTask();
    }

    private synchronized void doTaskResumed(String transID) {
        // Resumed tasks go back to running with code 2; no new tasks are started.
        McsTransNode curTask = updateTaskStatusAndPriority(transID, McsStatus.running);

        if (null == curTask) {
            return;
        }

        HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), transID, 2);
    }

    protected abstract McsTransNode updateTaskStatusAndPriority(String transID, McsStatus status);

    /***
     * 任务进度改变时，更新内存和数据库中的任务进度
     *
     * @param transNode  更新的任务
     * @param progressinfo 进度信息，第一个元素为已完成大小
     */
    protected void doTaskProgress(McsTransNode transNode, long[] progressinfo) {
        // At least two entries are required; only the first, the completed size, goes into memory,
        // while the whole array goes to the database.
        if (progressinfo == null || progressinfo.length < 2) {
            Logger.e(getTAG(), "transTask, doTaskProgress, progress is null or length < 2, transID = " + transNode.id);
            return;
        }
        long progress = progressinfo[0];
        Logger.d(getTAG(), "transTask, doTaskProgress, completeSize = " + transNode.completeSize + ", progress = " + progress);
        // Only forward progress is stored: with completeSize 500, a report of 400 is ignored and
        // 600 is saved.
        if (transNode.completeSize < progress) {
            updateTaskProgress(transNode.id, progress);
            HiCloudSdkTransListDb.updateTransTaskProgress(McsRuntime.getContext(), transNode.id, progressinfo);
        }
    }

    protected abstract void updateTaskProgress(String transID, long progress);

    private synchronized void doTaskPendding(String transID) {
        // The whole operation leaves running, so autoRunAllTask stops starting tasks until exec or
        // a forced startTask sets running again; the node-list callback keeps this status for
        // pendding events.
        status = McsStatus.pendding;
        McsTransNode curTask = updateTaskStatusAndPriority(transID, McsStatus.pendding);

        if (null == curTask) {
            return;
        }

        HiCloudSdkTransListDb.updateTransTaskState(McsRuntime.getContext(), transID, 5);
        TransTaskManager.removeTaskInMap(curTask);
    }

    /***
     * 任务成功或取消时，任务信息从内存中移除,并从数据库中清除
     *
     * @param transID  更新的任务
     */
    protected synchronized void doTaskFinish(String transID, String fileID) {
        Logger.d(getTAG(), "transTask, doTaskFinish, transID = " + transID);
        // A null result means the task was already removed, for example by deleteTask, and the
        // database is left alone.
        McsTransNode curTask = removeTaskInMem(transID);

        if (null == curTask) {
            Logger.e(getTAG(), "transTask, doTaskFinish, removeTaskInMem return null, transID = " + transID);
            return;
        }

        HiCloudSdkTransListDb.deleteByTransID(McsRuntime.getContext(), transID);
        TransTaskManager.removeTaskInMap(curTask);

        // The finished task's slot goes to the next queued task.
        autoRunAllTask();
    }

    protected abstract McsTransNode updateTaskStatus(String transID, McsStatus status);

    protected abstract McsTransNode increaseTaskPriority(String transID);

    protected abstract Long getNewHighPriority();

    protected abstract Long getNewLowPriority();

    @Override
    public void exec() {
        // Status must be running before both calls, because autoRunAllTask returns immediately
        // otherwise.
        Logger.d(getTAG(), "transTask, exec");

        status = McsStatus.running;
        // Tasks already marked running, such as rows loaded from the database, are handed to
        // TransTaskManager again before queued ones.
        startRunningTasks();
        autoRunAllTask();
    }


    /**
     * 暂停job
     */
    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }

        McsTransNode[] lstTrans = getTaskLstByStatus(McsStatus.running);
        if (null != lstTrans && lstTrans.length > 0) {
            for (McsTransNode transNode : lstTrans) {
                // Tasks are stopped but stay in the running list, so a later exec restarts them
                // through startRunningTasks.
                TransTaskManager.stopTaskWithoutRemove(transNode);
            }
        }
    }

    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        McsTransNode[] lstTrans = getTaskLstByStatus(McsStatus.running);
        if (null != lstTrans && lstTrans.length > 0) {
            for (McsTransNode transNode : lstTrans) {
                // As in pause, running tasks are stopped without removal from memory or the
                // database.
                TransTaskManager.stopTaskWithoutRemove(transNode);
            }
        }
    }

    /**
     * 重新执行状态为running的任务
     */
    protected void startRunningTasks() {
        Logger.d(getTAG(), "transTask, startRunningTasks, status is " + status);

        List<McsTransNode> taskList = new ArrayList<McsTransNode>();
        McsTransNode[] lstTrans = getTaskLstByStatus(McsStatus.running);
        if (null != lstTrans && lstTrans.length > 0) {
            for (McsTransNode transNode : lstTrans) {
                taskList.add(transNode);
            }
        }

        if (taskList.isEmpty()) {
            return;
        }

        // Each task goes through runTask, which re-marks it running and sends sub_started again.
        for (McsTransNode transNode : taskList) {
            runTask(transNode);
        }
    }

    @Override
    protected void doError() {
        super.doError();
    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String strError, McsParam param) {
        Logger.d(getTAG(), "transTask, callback, mcsEvent = " + event + ", mcsError = " + mcsError);

        // stateError errors are not recorded or forwarded.
        if (event == McsEvent.error && mcsError == McsError.stateError) {
            return;
        }

        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = strError;
        }

        if (null != callbackToInvoker) {
            // Operation-level events carry no task nodes.
            callbackToInvoker.onMcsTransEvent(mInvoker, this, event, param, null);
        }
    }

    private void callback(McsEvent event, McsParam param, McsTransNode[] trans) {
        if (null != callbackToInvoker) {
            if (param == null) {
                // A fresh param is created so the counts can always be attached.
                param = new McsParam();
            }
            int waittingNum = getTaskNumByStatus(McsStatus.waitting);
            int runningNum = getTaskNumByStatus(McsStatus.running);
            //暂停的
            int pauseNum = getTaskNumByStatus(McsStatus.paused);
            int failNum = getTaskNumByStatus(McsStatus.failed);
            // Order is waiting, running, paused, failed; for example 2 queued, 1 running, 0 paused
            // and 1 failed gives [2, 1, 0, 1].
            param.paramInt = new int[]{waittingNum, runningNum, pauseNum, failNum};

            if (McsEvent.pendding != event) {
                // With no waiting and no running tasks the operation becomes waitting, so
                // autoRunAllTask stops; otherwise it becomes running. Pendding events skip this so
                // the pendding status set in doTaskPendding stays.
                if ((waittingNum + runningNum) == 0) {
                    status = McsStatus.waitting;
                } else {
                    status = McsStatus.running;
                }
            }
            callbackToInvoker.onMcsTransEvent(mInvoker, this, event, param, trans);
        }
    }

    protected abstract int getTaskNumByStatus(McsStatus status);

}
