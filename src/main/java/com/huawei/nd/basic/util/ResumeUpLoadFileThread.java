/*
 * Resumes an upload in two steps linked by an observer callback. run registers the client task ID
 * and asks ICTrans for the content's info, with this object as the observer; update then receives
 * that reply. An error or a nonzero result code is reported to the request's observers at once.
 * Otherwise the content name is stored and doSecondStep performs the resumed transfer through
 * FileTransfer. Every completed path unregisters the task, notifies observers through one
 * ResumeUploadFileResultResp and clears the task's flag in MyApp.isUploadRunningMap.
 */
package com.huawei.nd.basic.util;

import com.huawei.nd.basic.bean.FileUpload;
import com.huawei.nd.basic.bean.UploadTask;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.basic.util.interruptable.Interruptable;
import com.huawei.nd.trans.ICTrans;
import com.huawei.nd.trans.bean.GetContentInfoReq;
import com.huawei.nd.trans.bean.GetContentInfoResp;
import com.huawei.nd.trans.bean.ResumeUploadFileReq;
import com.huawei.nd.trans.bean.ResumeUploadFileResp;

import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

public class ResumeUpLoadFileThread implements Runnable, Observer {


    private NDRequest<ResumeUploadFileReq> req;
    NDResponse<ResumeUploadFileResultResp> reResp;
    ResumeUploadFileResultResp reBean;
    private Boolean allFinished = true;
    /**
     * Written in update and read in doSecondStep, which may run on another thread, hence volatile;
     * an empty value means no content name has arrived.
     */
    private volatile String contentName = "";
    private volatile boolean isContinue = true;

    private String TAG = ResumeUpLoadFileThread.class.getName();

    public ResumeUpLoadFileThread(NDResponse<ResumeUploadFileResp> resp, NDRequest<ResumeUploadFileReq> req) {
        this.req = req;

        reResp = new NDResponse<ResumeUploadFileResultResp>(ResumeUploadFileResultResp.class);
        reBean = reResp.getResponse();

    }

    /**
     * Stays -1 when no transfer ran, so a skipped second step reports code -1 with
     * ExceptionMessage.get(-1) as its text.
     */
    private int result = -1;

    @Override
    public void run() {
        MyApp.registry.register(
                Arrays.asList(req.getRequest().getClientTaskID()));


        UploadTask task = req.getRequest().getUploadTasks();
        FileUpload fileup = task.getFileUploads();
        String contentID = fileup.getContentID();

        // Looks up the content being resumed, owned by MyApp.userName, with an empty share catalog
        // ID.
        GetContentInfoReq req1 = new GetContentInfoReq();
        req1.setContentID(contentID);
        req1.setEntryShareCatalogID("");
        req1.setOwnerMSISDN(MyApp.userName);
        NDRequest<GetContentInfoReq> request = new NDRequest<GetContentInfoReq>(
                req1);
        request.addObserver(this);
        // run returns right after this call; the remaining work continues in update when the
        // response notifies this observer.
        ICTrans.Creator.newInstance().getContentInfo(request);
    }

    private void doSecondStep(UploadTask task, FileUpload fileup) {
        // Both conditions come from update: isContinue is false after an error, and contentName
        // stays empty when the reply had no ContentInfo. In that case allFinished becomes false
        // and observers get result -1.
        if (isContinue == true && contentName.length() != 0) {
            Interruptable interruptable = MyApp.registry.getInterruptable(req.getRequest().getClientTaskID());
            FileTransfer trans = new FileTransfer(interruptable);

            boolean interrupted = false;
            try {
            result = trans.resumeUpLoadFile(req, task.getUploadURL(),
                    task.getTaskID(), fileup.getFilePath(),
                    fileup.getfName(), fileup.getPgs(), contentName);
            } catch (com.huawei.nd.basic.util.interruptable.InterruptedException e) {
                interrupted = true;
            }

            // An interrupted transfer clears the running flag and returns without unregistering or
            // notifying.
            if (interrupted) {
                MyApp.isUploadRunningMap.put(req.getRequest().getClientTaskID(), false);
                return;
            }

            if (result != 0) {
                allFinished = false;
            }
        } else {
            allFinished = false;
        }

        if (allFinished) {
            reBean.setResultCode(0);
            reBean.setDescription("");
        } else {
            reBean.setResultCode(result);
            reBean.setDescription(ExceptionMessage.get(result));
        }

        MyApp.registry.unregister(req.getRequest().getClientTaskID());
        for (Observer ob : req.getObservers()) {
            reResp.addObserver(ob);
        }

        reResp.notifyLoaded();

        MyApp.isUploadRunningMap.put(req.getRequest().getClientTaskID(), false);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof NDResponse) {

            NDResponse<GetContentInfoResp> ndRes = (NDResponse<GetContentInfoResp>)observable;

            if (ndRes.getResponse() instanceof GetContentInfoResp) {

                // A non-null data argument is treated as the ErrorInfo of a failed request; its
                // code and text go straight into the result bean and the upload stops.
                if (data != null) {
                    ErrorInfo ei = (ErrorInfo) data;
                    android.util.Log.e(TAG, "error:" + ei.getDescripe());

                    reBean.setResultCode(ei.getErrorCode());
                    reBean.setDescription(ei.getDescripe());
                    MyApp.registry.unregister(req.getRequest().getClientTaskID());
                    for (Observer ob : req.getObservers()) {
                        reResp.addObserver(ob);
                    }
                    reResp.notifyLoaded();
                    MyApp.isUploadRunningMap.put(req.getRequest().getClientTaskID(), false);
                    isContinue = false;
                    return;
                }

                GetContentInfoResp resp1 = ndRes.getResponse();
                int resultcode = resp1.getResultCode();
                android.util.Log.i(TAG, "===dev-debug-resultcode: " + resultcode);
                // A reply that arrived but carries a nonzero result code also ends the upload,
                // with the content ID plus a fixed suffix as the description.
                if (resultcode != 0) {
                    reBean.setResultCode(resultcode);
                    reBean.setDescription(req.getRequest().getUploadTasks().getFileUploads()
                            .getContentID()
                            + "恢复上传失败");

                    MyApp.registry.unregister(req.getRequest().getClientTaskID());
                    for (Observer ob : req.getObservers()) {
                        reResp.addObserver(ob);
                    }
                    reResp.notifyLoaded();
                    MyApp.isUploadRunningMap.put(req.getRequest().getClientTaskID(), false);
                    isContinue = false;
                    return;
                }


                if (resp1.getContentInfo() != null) {
                    contentName = resp1.getContentInfo()
                            .getContentName();
                    // With a content name, the transfer runs on a ThreadUtils worker, which keeps
                    // the long upload off the thread that delivered this callback.
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            UploadTask task = req.getRequest().getUploadTasks();
                            FileUpload fileup = task.getFileUploads();
                            doSecondStep(task, fileup);
                        }
                    });

                } else {
                    // Without ContentInfo, doSecondStep runs here on the callback thread; because
                    // contentName is still empty, it only reports the -1 failure.
                    UploadTask task = req.getRequest().getUploadTasks();
                    doSecondStep(task, task.getFileUploads());
                }
            }
        }
    }
}
