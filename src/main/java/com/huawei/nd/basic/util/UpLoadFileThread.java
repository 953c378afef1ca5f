/*
 * Uploads every new content listed in a first-step upload result, one at a time, and then reports
 * a single outcome. run attaches the current thread to the task in MyApp.registry and calls
 * FileTransfer.upLoadFile for each index. After the loop it fills an UploadFileResultResp,
 * unregisters the task and notifies the request's observers.
 */
package com.huawei.nd.basic.util;

import com.huawei.nd.basic.bean.NewContent;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.trans.bean.UpFileFirstResultResp;
import com.huawei.nd.trans.bean.UploadFileReq;

import java.util.List;
import java.util.Observer;

public class UpLoadFileThread implements Runnable {

    private UpFileFirstResultResp bean;
    private NDRequest<UploadFileReq> ndRequestUpload;
    NDResponse<UploadFileResultResp> reResp;
    UploadFileResultResp reBean;
    private int result = 0;


    public UpLoadFileThread(UpFileFirstResultResp bean,
                            NDRequest<UploadFileReq> ndRequestUpload) {
        this.bean = bean;
        this.ndRequestUpload = ndRequestUpload;

        reResp = new NDResponse<UploadFileResultResp>(UploadFileResultResp.class);
        reBean = reResp.getResponse();
    }

    @Override
    public void run() {
        NewContent[] contents = bean.getUploadResult().getNewContentIDList();

        // Attaching the running thread lets the registry check and signal interruption for this
        // task ID.
        MyApp.registry.attachThread(ndRequestUpload.getRequest().getClientTaskID(),
                Thread.currentThread());

        Boolean finished = true;
        // Stops at the first nonzero result: with three contents where index 1 returns 5, index 2
        // is never sent and observers get code 5. An empty list leaves finished true and reports
        // success.
        for (int i = 0; i < contents.length; i++) {

            // Checked before each file; an interrupted task returns with no notification and no
            // unregister.
            if (MyApp.registry.interrupted(ndRequestUpload.getRequest().getClientTaskID()
                    )) {
                return;
            }
            boolean interrupted = false;
            FileTransfer trans = new FileTransfer(
                    MyApp.registry.getInterruptable(ndRequestUpload
                            .getRequest().getClientTaskID()));
            try {
                result = trans.upLoadFile(bean, i, 0, ndRequestUpload);
            } catch (com.huawei.nd.basic.util.interruptable.InterruptedException ex) {
                interrupted = true;
            }

            if (interrupted) {
                return;
            }

            if (result != 0) {
                finished = false;
                break;
            }
        }

        if (finished) {
            reBean.setResultCode(0);
            reBean.setDescription("success");
        } else {
            reBean.setResultCode(result);
            reBean.setDescription(ExceptionMessage.get(result));
        }

        MyApp.registry.unregister(ndRequestUpload.getRequest().getClientTaskID());

        List<Observer> observers = ndRequestUpload.getObservers();

        for (Observer obs : observers) {
            reResp.addObserver(obs);
        }

        reResp.notifyLoaded();
    }
}
