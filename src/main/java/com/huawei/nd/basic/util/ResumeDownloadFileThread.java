/*
 * Runs one resumable download on the calling thread and reports the outcome to the request's
 * observers. run registers the client task ID with MyApp.registry and passes that task's
 * Interruptable to FileTransfer.resumeDownLoadFile. It then maps the integer result onto a
 * ResumeDownloadFileResultResp, unregisters the task and clears its flag in
 * MyApp.isDownloadRunningMap.
 */
package com.huawei.nd.basic.util;

import com.huawei.nd.basic.bean.DownloadTask;
import com.huawei.nd.basic.bean.FileDownload;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.basic.util.interruptable.Interruptable;
import com.huawei.nd.trans.bean.ResumeDownloadFileReq;
import com.huawei.nd.trans.bean.ResumeDownloadFileResp;

import java.util.Arrays;
import java.util.List;
import java.util.Observer;

public class ResumeDownloadFileThread implements Runnable {
    private NDRequest<ResumeDownloadFileReq> req;
    NDResponse<ResumeDownloadFileResultResp> reResp;
    ResumeDownloadFileResultResp reBean;
    private int result = 0;

    public ResumeDownloadFileThread(NDRequest<ResumeDownloadFileReq> req, NDResponse<ResumeDownloadFileResp> resp) {
        this.req = req;
        reResp = new NDResponse<ResumeDownloadFileResultResp>(ResumeDownloadFileResultResp.class);
        reBean = reResp.getResponse();
    }

    @Override
    public void run() {
        // Registration has to come before getInterruptable below, which looks the Interruptable up
        // by the same ID.
        MyApp.registry.register(
                Arrays.asList(req.getRequest().getClientDownloadTaskID()));

        DownloadTask task = req.getRequest().getDownloadTasks();
        FileDownload filedown = task.getDownloadTasks();

        filedown.getContentID();

        Interruptable interruptable = MyApp.registry.getInterruptable(req.getRequest().getClientDownloadTaskID());
        FileTransfer trans = new FileTransfer(interruptable);
        boolean interrupted = false;
        try {
            // resumeDownLoadFile returns 0 on success and a nonzero code otherwise. It also
            // receives reBean, the object that observers later get.
            result = trans.resumeDownLoadFile(req, task.getDownloadURL(), filedown.getFilePath(), filedown.getfName(),reBean);
        } catch (com.huawei.nd.basic.util.interruptable.InterruptedException e) {
            interrupted = true;
        }

        // An interrupted download only clears the running flag: no observer is notified and
        // unregister is not called.
        if (interrupted) {
            MyApp.isDownloadRunningMap.put(req.getRequest().getClientDownloadTaskID(), false);
            return;
        }

        if (result == 0) {
            reBean.setResultCode(0);
            reBean.setDescription("");
        } else {
            // Nonzero codes keep their value and take their text from ExceptionMessage.get.
            reBean.setResultCode(result);
            reBean.setDescription(ExceptionMessage.get(result));
        }

        MyApp.registry.unregister(req.getRequest().getClientDownloadTaskID());
        final List<Observer> observers = req.getObservers();

        for (Observer obs : observers) {
            reResp.addObserver(obs);
        }

        // The running flag is cleared before notifyLoaded, so observers already see the task as
        // stopped.
        MyApp.isDownloadRunningMap.put(req.getRequest().getClientDownloadTaskID(), false);
        reResp.notifyLoaded();
    }
}
