/*
 * Wraps another ICTrans and forwards most calls to it unchanged, registering transfer keys in the
 * shared MyApp.registry before download and upload-resume calls so those jobs can be interrupted
 * by key. Resuming a download first sends a separate download request through HttpHandler to fetch
 * a fresh URL. Only when that reply succeeds is the key registered, the URL stored on the resume
 * request and the wrapped resumeDownloadFile called; otherwise a failure response goes to the
 * original request's observers.
 */
package com.huawei.nd.basic.util.interruptable.proxy;

import android.text.TextUtils;

import com.huawei.nd.basic.http.HttpHandler;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.basic.util.MyApp;
import com.huawei.nd.trans.ICTrans;
import com.huawei.nd.trans.bean.DownloadFileReq;
import com.huawei.nd.trans.bean.DownloadFileResp;
import com.huawei.nd.trans.bean.ResumeDownloadFileReq;
import com.huawei.nd.trans.bean.ResumeDownloadFileResp;
import com.huawei.nd.trans.bean.ResumeUploadFileReq;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class NDProxy implements ICTrans {

    private ICTrans target;

    private NDProxy(ICTrans target) {
        this.target = target;
    }

    /**
     * The constructor is private, so this factory is the only way to get a proxy, and it returns
     * the ICTrans type so callers see no difference from the wrapped object.
     */
    public static ICTrans getProxyObject(ICTrans target) {
        ICTrans proxyed = new NDProxy(target);
        return proxyed;
    }

    @Override
    public void uploadFile(NDRequest<?> ndRequest) {
        target.uploadFile(ndRequest);
    }

    @Override
    public void downloadFile(NDRequest<?> ndRequest) {
        //注册服务
        MyApp.registry.register(Arrays.asList(((DownloadFileReq) ndRequest.getRequest()).getContentID()));
        // The content ID is registered before delegating, so an interrupt for that ID can find it
        // while the download runs; the cast assumes the request holds a DownloadFileReq.
        target.downloadFile(ndRequest);
    }

    @Override
    public void getOffLineTask(NDRequest<?> ndRequest) {
        target.getOffLineTask(ndRequest);
    }

    @Override
    public void addOffLineTask(NDRequest<?> ndRequest) {
        target.addOffLineTask(ndRequest);
    }

    @Override
    public void delUploadTask(NDRequest<?> ndRequest) {
        target.delUploadTask(ndRequest);
    }

    @Override
    public void delDownloadTask(NDRequest<?> ndRequest) {
        target.delDownloadTask(ndRequest);
    }

    @Override
    public void getUploadTask(NDRequest<?> ndRequest) {
        target.getUploadTask(ndRequest);
    }

    @Override
    public void resumeUploadFile(NDRequest<?> ndRequest) {
        ResumeUploadFileReq resumeReq = (ResumeUploadFileReq)ndRequest.getRequest();
        //注册服务
        MyApp.registry.register(Arrays.asList(resumeReq.getUploadTasks().getTaskID()));
        // As with downloads, the task ID is registered before the wrapped upload resume starts.
        target.resumeUploadFile(ndRequest);
    }

    @Override
    public void resumeDownloadFile(NDRequest<?> ndRequest) {
        ResumeDownloadFileReq resumeReq = (ResumeDownloadFileReq)ndRequest.getRequest();
	// Kept final because the observer below reads it after this method has returned.
	final String contentID = resumeReq.getDownloadTasks().getDownloadTasks().getContentID();
        // A plain download request asks the server for a new URL; app name and share catalog ID go
        // out as empty strings.
        DownloadFileReq downloadFileReq = new DownloadFileReq();
        downloadFileReq.setAppName("");
        downloadFileReq.setContentID(contentID);
        downloadFileReq.setEntryShareCatalogID("");
        downloadFileReq.setMSISDN(resumeReq.getMisidn());
        downloadFileReq.setOwnerMSISDN(resumeReq.getOwnerMsisdn());
        // A null or empty saved path falls back to /sdcard.
        downloadFileReq.setSavedPath(!TextUtils.isEmpty(resumeReq.getSavedPath())?resumeReq.getSavedPath():"/sdcard");
        NDRequest<DownloadFileReq> nddownloadFileReq = new NDRequest<DownloadFileReq>(downloadFileReq);
        HttpHandler handler = new HttpHandler();
        // This response is both given to the handler and observed, so the callback runs when the
        // URL reply is delivered.
        NDResponse<DownloadFileResp> slResp = new NDResponse<DownloadFileResp>(DownloadFileResp.class);
        handler.setResponse(slResp);
        slResp.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                @SuppressWarnings("unchecked")
                NDResponse<DownloadFileResp> resp = (NDResponse<DownloadFileResp>) observable;
                DownloadFileResp bean = resp.getResponse();
                // A null data argument counts as success; any non-null value takes the failure
                // branch.
                if(data == null) {
                    String downURL = bean.getDownloadURL();
                    //注册服务。
                    MyApp.registry.register(Arrays.asList(contentID));
                    // The new URL is written into the original resume request, which is then
                    // passed on unchanged.
                    resumeReq.getDownloadTasks().setDownloadURL(downURL);
                    target.resumeDownloadFile(ndRequest);
                } else {
                    // Builds a response with result code -1 for the caller's observers; if the
                    // request has none, nothing is reported.
                    NDResponse<ResumeDownloadFileResp> ndResumeResp = new NDResponse<ResumeDownloadFileResp>(ResumeDownloadFileResp.class);
                    ResumeDownloadFileResp resumeResp = ndResumeResp.getResponse();
                    resumeResp.setResultCode(-1);
                    resumeResp.setDescription("Resume download failed!");
                    List<Observer> observers = ndRequest.getObservers();
                    if (observers != null&&!observers.isEmpty()) {
                        for (Observer observer : observers) {
                            ndResumeResp.addObserver(observer);
                        }
                        ndResumeResp.notifyLoaded();
                        return;
                    }
                }
            }
        });
        // Starts the URL lookup; this method returns without waiting, and the wrapped resume runs
        // later from the observer.
        handler.sendRequest(nddownloadFileReq);
    }

    @Override
    public void updateOffLineTask(NDRequest<?> ndRequest) {
        target.updateOffLineTask(ndRequest);
    }

    @Override
    public void getContentInfo(NDRequest<?> ndRequest) {
        target.getContentInfo(ndRequest);
    }

    @Override
    public void pauseUploadTask(NDRequest<?> ndRequest) {
        target.pauseUploadTask(ndRequest);
    }

    @Override
    public void pauseDownload(NDRequest<?> ndRequest) {
        target.pauseDownload(ndRequest);
    }

    @Override
    public void getUploadFileFirstResp(NDRequest<?> ndRequest) {
        target.getUploadFileFirstResp(ndRequest);
    }

    @Override
    public void createUploadTask(NDRequest<?> ndRequest) {
        target.createUploadTask(ndRequest);
    }

    @Override
    public void resumeUploadTask(NDRequest<?> ndRequest) {
        target.resumeUploadTask(ndRequest);
    }

    @Override
    public void deleteUploadTask(NDRequest<?> ndRequest) {
        target.deleteUploadTask(ndRequest);
    }

    @Override
    public void createDownloadTask(NDRequest<?> ndRequest) {
        target.createDownloadTask(ndRequest);
    }

    @Override
    public void deleteDownloadTask(NDRequest<?> ndRequest) {
        target.deleteDownloadTask(ndRequest);
    }

    @Override
    public void pauseDownloadTask(NDRequest<?> ndRequest) {
        target.pauseDownloadTask(ndRequest);
    }

    @Override
    public void resumeDownloadTask(NDRequest<?> ndRequest) {
        target.resumeDownloadTask(ndRequest);
    }

}
