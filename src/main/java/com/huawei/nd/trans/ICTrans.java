/*
 * Defines a file transfer API for uploads, downloads, offline download tasks and content info
 * lookups. Every call takes an NDRequest and answers through observers rather than a return value.
 * The nested factory hands out a proxied ClientTrans, which turns each call into an HTTP request
 * sent through HttpHandler with a typed NDResponse, or into work run on a ThreadUtils worker.
 * Per-task state lives in static maps on MyApp keyed by client task ID: pause, running and
 * first-stage flags, server task IDs, stored task requests and download URLs. ClientTrans observes
 * its own first-stage responses and, in update, either starts an upload, download or resume thread
 * or reports the outcome to the caller's observers.
 */
package com.huawei.nd.trans;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.nd.basic.bean.DownloadTask;
import com.huawei.nd.basic.bean.FileDownload;
import com.huawei.nd.basic.bean.FileUpload;
import com.huawei.nd.basic.bean.NewContent;
import com.huawei.nd.basic.bean.UploadTask;
import com.huawei.nd.basic.http.HttpHandler;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.basic.util.Config;
import com.huawei.nd.basic.util.DownLoadFileThread;
import com.huawei.nd.basic.util.ErrorCode;
import com.huawei.nd.basic.util.ErrorInfo;
import com.huawei.nd.basic.util.LiteTaskInfo;
import com.huawei.nd.basic.util.MyApp;
import com.huawei.nd.basic.util.ResumeDownloadFileThread;
import com.huawei.nd.basic.util.ResumeUpLoadFileThread;
import com.huawei.nd.basic.util.ResumeUploadFileResultResp;
import com.huawei.nd.basic.util.ThreadUtils;
import com.huawei.nd.basic.util.UpLoadFileThread;
import com.huawei.nd.basic.util.UploadFileBean;
import com.huawei.nd.basic.util.UploadFileResultResp;
import com.huawei.nd.basic.util.interruptable.proxy.NDProxy;
import com.huawei.nd.trans.bean.AddOffLineTaskResp;
import com.huawei.nd.trans.bean.CreateDownloadFileTaskReq;
import com.huawei.nd.trans.bean.CreateDownloadFileTaskResp;
import com.huawei.nd.trans.bean.CreateUploadFileTaskReq;
import com.huawei.nd.trans.bean.CreateUploadFileTaskResp;
import com.huawei.nd.trans.bean.DelDownloadTaskReq;
import com.huawei.nd.trans.bean.DelDownloadTaskResp;
import com.huawei.nd.trans.bean.DelUploadTaskReq;
import com.huawei.nd.trans.bean.DeleteDownloadTaskReq;
import com.huawei.nd.trans.bean.DeleteDownloadTaskResp;
import com.huawei.nd.trans.bean.DeleteReq;
import com.huawei.nd.trans.bean.DeleteResp;
import com.huawei.nd.trans.bean.DownloadFileReq;
import com.huawei.nd.trans.bean.DownloadFileResp;
import com.huawei.nd.trans.bean.GetContentInfoResp;
import com.huawei.nd.trans.bean.GetOffLineTaskResp;
import com.huawei.nd.trans.bean.GetUploadFirstReq;
import com.huawei.nd.trans.bean.GetUploadFirstResp;
import com.huawei.nd.trans.bean.GetUploadTaskReq;
import com.huawei.nd.trans.bean.GetUploadTaskResp;
import com.huawei.nd.trans.bean.PauseDownloadReq;
import com.huawei.nd.trans.bean.PauseDownloadResp;
import com.huawei.nd.trans.bean.PauseDownloadTaskReq;
import com.huawei.nd.trans.bean.PauseDownloadTaskResp;
import com.huawei.nd.trans.bean.PauseUploadReq;
import com.huawei.nd.trans.bean.PauseUploadResp;
import com.huawei.nd.trans.bean.ResumeDownloadFileReq;
import com.huawei.nd.trans.bean.ResumeDownloadFileResp;
import com.huawei.nd.trans.bean.ResumeDownloadTaskReq;
import com.huawei.nd.trans.bean.ResumeDownloadTaskResp;
import com.huawei.nd.trans.bean.ResumeReq;
import com.huawei.nd.trans.bean.ResumeResp;
import com.huawei.nd.trans.bean.ResumeUploadFileReq;
import com.huawei.nd.trans.bean.ResumeUploadFileResp;
import com.huawei.nd.trans.bean.UpFileFirstResultResp;
import com.huawei.nd.trans.bean.UpdateOffLineTaskResp;
import com.huawei.nd.trans.bean.UploadFileReq;
import com.huawei.nd.trans.bean.UploadFileResp;
import com.huawei.nd.trans.bean.UploadProgressResp;

import java.io.File;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

/**
 * 文件传输类，提供和文件传输相关的方法<br>
 */

public interface ICTrans
{

    /**
     * <p>
     * 获取文件上传第一阶段结果<br>
     * </p>
     * 
     * @param ndRequest
     *            <b>请求参数：</b>{@link GetUploadFirstReq}
     */
    void getUploadFileFirstResp(NDRequest<?> ndRequest);

    /**
     * <p>
     * 获取内容信息<br>
     * </p>
     * 
     * @param ndRequest
     *            <b>返回结果：</b>{@link GetContentInfoResp}
     */
    void getContentInfo(NDRequest<?> ndRequest);

    /**
     * 创建上传文件任务<br>
     * 可以新建上传任务，并开始上传<br>
     * 
     * @param ndRequest
     *            创建上传文件任务上传内容{@link CreateUploadFileTaskReq}
     */
    void createUploadTask(NDRequest<?> ndRequest);

    /**
     * 断点续传 - 上传文件<br>
     * 用户上传失败后（上传中突然断网等），可再次调用这项能力，继续上传<br>
     * <ul>
     * <li>1、首先从服务器获取上传任务信息</li>
     * <li>2、成功后再请求断点续传上传</li>
     * </ul>
     * 
     * @param ndRequest
     *            <b>请求参数：</b>{@link ResumeReq}<br>
     *            <b>错误码：</b>-2 参数为空 <br>
     */
    void resumeUploadTask(NDRequest<?> ndRequest);

    /**
     * 删除上传任务<br>
     * 删除当前上传任务
     * 
     * @param ndRequest
     *            <b>请求参数：</b>{@link DeleteReq}<br>
     */
    void deleteUploadTask(NDRequest<?> ndRequest);

    /**
     * 暂停上传<br>
     * 暂停当前上传任务
     * 
     * @param ndRequest
     *            <b>请求参数：</b>{@link PauseUploadReq}<br>
     */
    void pauseUploadTask(NDRequest<?> ndRequest);

    /**
     * 创建下载任务<br>
     * 
     * @param ndRequest
     *            下载文件的第一个请求{@link CreateDownloadFileTaskReq}
     */
    void createDownloadTask(NDRequest<?> ndRequest);

    /**
     * 断点续传 - 下载文件<br>
     * 用户下载失败后（下载中突然断网等），可再次调用这项能力，继续下载<br>
     * 
     * @param ndRequest
     *            <b>请求参数：</b>{@link ResumeDownloadTaskReq}<br>
     *            <b>返回结果：</b>{@link ResumeDownloadTaskResp}<br>
     *            <b>错误码：</b>-2 参数为空 <br>
     */
    void resumeDownloadTask(NDRequest<?> ndRequest);

    /**
     * 暂停下载<br>
     * 暂停当前下载任务
     * 
     * @param ndRequest
     *            <b>请求参数：</b>{@link PauseDownloadTaskReq}<br>
     *            <b>返回结果：</b>{@link PauseDownloadTaskResp}<br>
     */
    void pauseDownloadTask(NDRequest<?> ndRequest);

    /**
     * 删除下载任务<br>
     * 删除当前下载任务
     * 
     * @param ndRequest
     *            <b>请求参数：</b>{@link DeleteDownloadTaskReq}<br>
     */
    void deleteDownloadTask(NDRequest<?> ndRequest);

    /**
     * <p>
     * 上传<br>
     * 创建上传文件，并开始上传<br>
     * 上传流程
     * <ul>
     * <li>1、首先获取文件上传地址</li>
     * <li>2、需要上传时开启线程上传文件；服务器判断可以秒传时，直接通知上传成功</li>
     * </ul>
     * </p>
     * 
     * @param ndRequest
     *            <b>请求参数：</b>{@link UploadFileReq}<br>
     *            <b>返回结果：</b>{@link UploadFileResp}<br>
     *            <b>错误码：</b> <code>ErrorCode.get(30)</code>，<code>ErrorCode.get(32)</code><br>
     * 
     */
    @Deprecated
    void uploadFile(NDRequest<?> ndRequest);

    /**
     * <p>
     * 创建离线下载任务<br>
     * </p>
     * 
     * @param ndRequest
     *            <b>返回结果：</b>{@link AddOffLineTaskResp}<br>
     * 
     */
    void addOffLineTask(NDRequest<?> ndRequest);

    /**
     * <p>
     * 修改离线下载任务<br>
     * <p>
     * 
     * @param ndRequest
     *            <b>返回结果：</b>{@link UpdateOffLineTaskResp}<br>
     * 
     */
    void updateOffLineTask(NDRequest<?> ndRequest);

    /**
     * <p>
     * 获取离线下载任务<br>
     * <p>
     * 
     * @param ndRequest
     *            <b>返回结果：</b>{@link GetOffLineTaskResp}<br>
     * 
     */
    void getOffLineTask(NDRequest<?> ndRequest);

    /**
     * <p>
     * 创建下载文件，获得下载地址<br>
     * </p>
     * 
     * @param ndRequest
     *            <b>请求参数：</b>{@link DownloadFileReq}<br>
     *            <b>返回结果：</b>{@link DownloadFileResp}<br>
     * 
     */
    @Deprecated
    void downloadFile(NDRequest<?> ndRequest);

    /**
     * 获取上传任务<br>
     * 获取服务器上的上传任务信息
     * 
     * @param ndRequest
     *            <b>请求参数：</b>{@link GetUploadTaskReq}<br>
     *            <b>返回结果：</b>{@link GetUploadTaskResp}<br>
     */
    @Deprecated
    void getUploadTask(NDRequest<?> ndRequest);

    /**
     * 断点续传 - 上传文件<br>
     * 
     * @param ndRequest
     *            <b>请求参数：</b>{@link ResumeUploadFileReq}<br>
     *            <b>返回结果：</b>{@link ResumeUploadFileResp}<br>
     */
    @Deprecated
    void resumeUploadFile(NDRequest<?> ndRequest);

    /**
     * 断点续传 - 下载文件<br>
     * 
     * @param ndRequest
     *            <b>请求参数：</b>{@link ResumeDownloadFileReq}<br>
     *            <b>返回结果：</b>{@link ResumeDownloadFileResp}<br>
     */
    @Deprecated
    void resumeDownloadFile(NDRequest<?> ndRequest);

    /**
     * 删除服务器上的上传任务<br>
     * 
     * @param ndRequest
     *            <b>请求参数：</b>{@link DelUploadTaskReq}<br>
     *            <b>返回结果：</b>{@link DeleteResp}<br>
     */
    @Deprecated
    public void delUploadTask(NDRequest<?> ndRequest);

    /**
     * 删除下载任务<br>
     * 
     * @param ndRequest
     *            <b>请求参数：</b>{@link DelDownloadTaskReq}<br>
     *            <b>返回结果：</b>{@link DelDownloadTaskResp}<br>
     */
    @Deprecated
    void delDownloadTask(NDRequest<?> ndRequest);

    /**
     * 暂停下载<br>
     * 
     * @param ndRequest
     *            <b>请求参数：</b>{@link PauseDownloadReq}<br>
     *            <b>返回结果：</b>{@link PauseDownloadResp}<br>
     */
    @Deprecated
    void pauseDownload(NDRequest<?> ndRequest);

    /**
     * Static holder for the factory method; the private constructor below means the class is never
     * instantiated.
     */
    public static class Creator
    {

        private Creator()
        {
        }


        /**
         * Each call builds a new ClientTrans, with its own stored-request fields, and returns it
         * wrapped by NDProxy.getProxyObject, so callers hold the interface and never the class.
         * Task flags and maps on MyApp are static and so are shared across every instance this
         * returns.
         */
        public static ICTrans newInstance()
        {
            return NDProxy.getProxyObject(new ClientTrans());
        }

        /**
         * Implements every ICTrans call and also acts as an Observer of the responses it sends
         * itself. First-stage results therefore pass through update before the caller's observers
         * see them. Calls that need no follow-up copy the caller's observers straight onto the
         * response and never reach update.
         */
        static class ClientTrans implements ICTrans, Observer
        {
            /**
             * Log tag passed to MyApp.log in the upload resume path and the pause calls.
             */
            protected final static String TAG = ClientTrans.class.getName();

            /**
             * Last request passed to uploadFile. The UpFileFirstResultResp branch of update reads
             * its client task ID and hands it to UpLoadFileThread, and addObsrverUpload copies its
             * observers, so only the most recent upload's observers get the first-stage results.
             */
            private NDRequest<UploadFileReq> ndRequestUpload;

            /**
             * Last request passed to getUploadFileFirstResp; addObserverGetUploadFirst copies its
             * observers when the GetUploadFirstResp result arrives in update.
             */
            private NDRequest<GetUploadFirstReq> ndRequestGetFirstUpload;

            /**
             * Last request passed to downloadFile. Its observers receive the DownloadFileResp, and
             * it is the request given to DownLoadFileThread when a fresh download starts.
             */
            private NDRequest<DownloadFileReq> ndRequestDownload;

            /**
             * Set by createDownloadTask. update keys downloadURLMap, the first-success flag and
             * the running flag by its client download task ID. The resume path in update also
             * copies its observers, so it must be set before any DownloadFileResp comes back.
             */
            private NDRequest<CreateDownloadFileTaskReq> ndCreateDownloadFileTask;

            /**
             * Set by createUploadTask and preferred over ndResume whenever it is non-null, both
             * for the task ID and for the observers used while handling GetUploadTaskResp. The
             * upload first-stage success path also stores its request in clientInfoMap, so it
             * expects createUploadTask to have run first.
             */
            private NDRequest<CreateUploadFileTaskReq> ndCreateUploadFileTask;

            /**
             * Set by resumeUploadTask. It is used only when ndCreateUploadFileTask is still null,
             * as the source of the client task ID and of the observers.
             */
            private NDRequest<ResumeReq> ndResume;

            /**
             * Request from the latest resumeDownloadTask call; only that method reads it.
             */
            private NDRequest<ResumeDownloadTaskReq> ndResumeDownload;

            /**
             * Set true by resumeDownloadTask. When true, a successful first-stage download
             * response starts a ResumeDownloadFileThread from the local file length instead of a
             * fresh DownLoadFileThread. It belongs to the instance, not to a task ID.
             */
            private boolean isDownloadResume = false;


            /**
             * Private so instances come only from Creator.newInstance.
             */
            private ClientTrans()
            {
            }

            /**
             * Runs the upload first stage. It remembers the request, fills in a missing MD5 digest
             * for the first upload content, and sends the request with ClientTrans as the
             * response's only observer. The result therefore arrives in update under the
             * UpFileFirstResultResp branch, which notifies the caller's observers and may start
             * the transfer thread.
             */
            @Override
            public void uploadFile(NDRequest<?> ndRequest)
            {

                HttpHandler handler = new HttpHandler();

                NDResponse<UpFileFirstResultResp> slResp =
                        new NDResponse<UpFileFirstResultResp>(UpFileFirstResultResp.class);

                // 将生成的UploadFileReq存储起来
                ndRequestUpload = (NDRequest<UploadFileReq>) ndRequest;

                // Only the first entry of the content list is checked and hashed. Any exception
                // here, such as an empty list or an unreadable file, is printed and swallowed, so
                // the request is still sent, possibly without a digest.
                try
                {
                    if (TextUtils.isEmpty(ndRequestUpload.getRequest().getUploadContentList()[0].getDigest()))
                    {
                        File f = new File(ndRequestUpload.getRequest().getUploadContentList()[0].getFilePath());
                        String digest = Config.getFileMD5(f);
                        ndRequestUpload.getRequest().getUploadContentList()[0].setDigest(digest);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // The observer is attached before sendRequest so update is in place whenever the
                // handler delivers the result.
                handler.setResponse(slResp);
                slResp.addObserver(this);
                handler.sendRequest(ndRequest);
            }

            /**
             * Same digest step as uploadFile, but the GetUploadFirstResp branch of update only
             * forwards the outcome to this request's observers. No task state is recorded and no
             * thread is started.
             */
            @Override
            public void getUploadFileFirstResp(NDRequest<?> ndRequest)
            {

                HttpHandler handler = new HttpHandler();

                NDResponse<GetUploadFirstResp> slResp = new NDResponse<GetUploadFirstResp>(GetUploadFirstResp.class);

                // 将生成的GetUploadFirstReq存储起来
                ndRequestGetFirstUpload = (NDRequest<GetUploadFirstReq>) ndRequest;

                // Only the first content entry gets a digest; failures are printed and the request
                // goes out anyway.
                try
                {
                    if (TextUtils.isEmpty(ndRequestGetFirstUpload.getRequest().getUploadContentList()[0].getDigest()))
                    {
                        File f = new File(ndRequestGetFirstUpload.getRequest().getUploadContentList()[0].getFilePath());
                        String digest = Config.getFileMD5(f);
                        ndRequestGetFirstUpload.getRequest().getUploadContentList()[0].setDigest(digest);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


                handler.setResponse(slResp);
                slResp.addObserver(this);


                handler.sendRequest(ndRequest);
            }

            /**
             * Sends the download first-stage request with ClientTrans observing. update's
             * DownloadFileResp branch stores the returned URL and starts the download or resume
             * thread. The stored request is the one DownLoadFileThread later receives.
             */
            @Override
            public void downloadFile(NDRequest<?> ndRequest)
            {
                HttpHandler handler = new HttpHandler();
                NDResponse<DownloadFileResp> slResp = new NDResponse<DownloadFileResp>(DownloadFileResp.class);
                ndRequestDownload = (NDRequest<DownloadFileReq>) ndRequest;
                handler.setResponse(slResp);
                slResp.addObserver(this);
                handler.sendRequest(ndRequest);
            }

            /**
             * Pass-through. The caller's observers are attached directly to the response, so
             * ClientTrans never sees the result and no shared task state changes.
             */
            @Override
            public void getContentInfo(NDRequest<?> ndRequest)
            {
                HttpHandler handler = new HttpHandler();
                NDResponse<GetContentInfoResp> slResp = new NDResponse<GetContentInfoResp>(GetContentInfoResp.class);
                handler.setResponse(slResp);

                for (Observer obs : ndRequest.getObservers())
                {
                    slResp.addObserver(obs);
                }

                handler.sendRequest(ndRequest);
            }

            /**
             * Same pass-through pattern as getContentInfo, typed for GetOffLineTaskResp.
             */
            @Override
            public void getOffLineTask(NDRequest<?> ndRequest)
            {
                HttpHandler handler = new HttpHandler();
                NDResponse<GetOffLineTaskResp> slResp = new NDResponse<GetOffLineTaskResp>(GetOffLineTaskResp.class);
                handler.setResponse(slResp);

                for (Observer obs : ndRequest.getObservers())
                {
                    slResp.addObserver(obs);
                }

                handler.sendRequest(ndRequest);
            }

            /**
             * Same pass-through pattern, typed for UpdateOffLineTaskResp.
             */
            @Override
            public void updateOffLineTask(NDRequest<?> ndRequest)
            {
                HttpHandler handler = new HttpHandler();
                NDResponse<UpdateOffLineTaskResp> slResp =
                        new NDResponse<UpdateOffLineTaskResp>(UpdateOffLineTaskResp.class);
                handler.setResponse(slResp);

                for (Observer obs : ndRequest.getObservers())
                {
                    slResp.addObserver(obs);
                }

                handler.sendRequest(ndRequest);
            }

            /**
             * Same pass-through pattern, typed for AddOffLineTaskResp.
             */
            @Override
            public void addOffLineTask(NDRequest<?> ndRequest)
            {
                HttpHandler handler = new HttpHandler();
                NDResponse<AddOffLineTaskResp> slResp = new NDResponse<AddOffLineTaskResp>(AddOffLineTaskResp.class);
                handler.setResponse(slResp);

                for (Observer obs : ndRequest.getObservers())
                {
                    slResp.addObserver(obs);
                }

                handler.sendRequest(ndRequest);
            }

            /**
             * Pass-through send run on a ThreadUtils worker. The method returns before the request
             * is made, and observers are notified from that worker thread; deleteUploadTask calls
             * it once it has built the server-side delete request.
             */
            @Override
            public void delUploadTask(final NDRequest<?> ndRequest)
            {
                ThreadUtils.execute(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        HttpHandler handler = new HttpHandler();
                        NDResponse<DeleteResp> slResp = new NDResponse<DeleteResp>(DeleteResp.class);
                        handler.setResponse(slResp);


                        for (Observer obs : ndRequest.getObservers())
                        {
                            slResp.addObserver(obs);
                        }

                        handler.sendRequest(ndRequest);
                    }
                });
            }

            /**
             * Synchronized pass-through. When createUploadTask or resumeUploadTask calls it, the
             * request carries ClientTrans as its only observer. The GetUploadTaskResp then comes
             * back into update, which decides whether to resume, report completion or report a
             * missing task.
             */
            @Override
            public synchronized void getUploadTask(NDRequest<?> ndRequest)
            {
                HttpHandler handler = new HttpHandler();
                NDResponse<GetUploadTaskResp> slResp = new NDResponse<GetUploadTaskResp>(GetUploadTaskResp.class);
                handler.setResponse(slResp);

                for (Observer obs : ndRequest.getObservers())
                {
                    slResp.addObserver(obs);
                }

                handler.sendRequest(ndRequest);
            }


            /**
             * Starts a ResumeUpLoadFileThread for the task unless its pause flag is set. When
             * paused, it only clears the running flag so a later resumeUploadTask is not refused
             * as already running. The client task ID is expected in IsPauseMap already;
             * createUploadTask and resumeUploadTask put it there.
             */
            @Override
            public void resumeUploadFile(NDRequest<?> ndRequest)
            {
                NDResponse<ResumeUploadFileResp> resp = new NDResponse<ResumeUploadFileResp>(ResumeUploadFileResp.class);

                NDRequest<ResumeUploadFileReq> req = (NDRequest<ResumeUploadFileReq>) ndRequest;

                if (!MyApp.IsPauseMap.get(req.getRequest().getClientTaskID()))
                {
                    ResumeUpLoadFileThread resumeUp = new ResumeUpLoadFileThread(resp, req);
                    ThreadUtils.execute(resumeUp);
                    MyApp.IsPauseMap.put(req.getRequest().getClientTaskID(), false);
                }
                else
                {
                    MyApp.isUploadRunningMap.put(req.getRequest().getClientTaskID(), false);
                }
            }

            /**
             * Download counterpart of resumeUploadFile. It starts a ResumeDownloadFileThread
             * unless the task is paused, and otherwise clears the running flag so
             * resumeDownloadTask can start it again later.
             */
            @Override
            public void resumeDownloadFile(NDRequest<?> ndRequest)
            {
                NDResponse<ResumeDownloadFileResp> resp =
                        new NDResponse<ResumeDownloadFileResp>(ResumeDownloadFileResp.class);
                NDRequest<ResumeDownloadFileReq> req = (NDRequest<ResumeDownloadFileReq>) ndRequest;
                if (!MyApp.isDownloadPauseMap.get(req.getRequest().getClientDownloadTaskID()))
                {
                    ResumeDownloadFileThread resumeDown = new ResumeDownloadFileThread(req, resp);
                    ThreadUtils.execute(resumeDown);
                }
                else
                {
                    MyApp.isDownloadRunningMap.put(req.getRequest().getClientDownloadTaskID(), false);
                }
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void update(Observable observable, Object data)
            {
                // Entry point for every response ClientTrans observes. The branch is chosen by the
                // payload type of the observed response. data is null when the request went
                // through and carries the error otherwise. Each branch either records task state
                // and starts work, or rebuilds or forwards the response to the caller's observers
                // taken from the stored request fields.
                if (observable instanceof NDResponse)
                {

                    // Detaching first means each response reaches update only once. The caller's
                    // observers are then attached by the helper methods, so the same response
                    // object can be notified again to them.
                    observable.deleteObserver(this);

                    // 判断service返回的response的类型，如果为空就转发数据到UI进行处理

                    if (((NDResponse<?>) observable).getResponse() instanceof UpFileFirstResultResp)
                    {

                        // A new UploadFileResp is built for the caller because the observed
                        // payload is an UpFileFirstResultResp, a different type.
                        NDResponse<UploadFileResp> slResp = new NDResponse<UploadFileResp>(UploadFileResp.class);
                        try
                        {
                            // data null: the request reached the server, and the server's own
                            // result code is checked next.
                            if (data == null)
                            {
                                NDResponse<UploadProgressResp> upproResp =
                                        new NDResponse<UploadProgressResp>(UploadProgressResp.class);

                                NDResponse<UploadFileResultResp> uploadfileresultresp =
                                        new NDResponse<UploadFileResultResp>(UploadFileResultResp.class);

                                UploadFileResp returnBean = slResp.getResponse();

                                UploadProgressResp progressResp = upproResp.getResponse();

                                UploadFileResultResp uploadFileResultResp = uploadfileresultresp.getResponse();

                                UpFileFirstResultResp bean =
                                        (UpFileFirstResultResp) ((NDResponse<?>) observable).getResponse();

                                // Result code 0 means the first stage succeeded and bean carries
                                // the upload result. Any other code is copied, with its
                                // description, to the caller in the else branch.
                                if (bean.getResultCode() == 0)
                                {

                                    returnBean.setResultCode(0);
                                    returnBean.setDescription("上传第一阶段获取信息成功");
                                    returnBean.setUploadResult(bean.getUploadResult());

                                    // 成功连接SDK并得到了上传地址
                                    addObsrverUpload(slResp);
                                    slResp.notifyLoaded();

                                    // Three records are kept under the client task ID: the server
                                    // task ID, the server upload result and the create request.
                                    // resumeUploadTask and deleteUploadTask read them later. If
                                    // ndCreateUploadFileTask was never set, this step throws and
                                    // the catch below reports ErrorCode.get(32).
                                    MyApp.serverTaskIDMap.put(ndRequestUpload.getRequest().getClientTaskID(), bean
                                            .getUploadResult().getUploadTaskID());

                                    UploadFileBean fileReq = new UploadFileBean();
                                    fileReq.setUploadResult(bean.getUploadResult());

                                    MyApp.serverInfoMap.put(ndRequestUpload.getRequest().getClientTaskID(), fileReq);

                                    MyApp.clientInfoMap.put(ndRequestUpload.getRequest().getClientTaskID(),
                                            ndCreateUploadFileTask.getRequest());

                                    NewContent[] newContents = bean.getUploadResult().getNewContentIDList();

                                    /**
                                     * 如果服务器判断可以秒传，则文件不需要上传 然后直接上传成功结果告知上层 如果服务器判断不可秒传，则需要上传文件 然后上传成功之后告知上层
                                     * */
                                    for (int i = 0; i < newContents.length; i++)
                                    {
                                        // Each new content is checked. The value "1" (any case)
                                        // means bytes must be sent; null or any other value is
                                        // taken as an instant upload and reported as done at once.
                                        // Example: flags "1" and "0" start one upload thread and
                                        // send one progress and one result notification.
                                        String isNeedUpload = newContents[i].getIsNeedUpload();
                                        if (isNeedUpload != null && isNeedUpload.equalsIgnoreCase("1"))
                                        {
                                            // Skipped when the user paused in the meantime. The
                                            // task ID is registered with the registry before the
                                            // thread starts, so pauseUploadTask and
                                            // deleteUploadTask can interrupt it under the same ID.
                                            if (!MyApp.IsPauseMap.get(ndRequestUpload.getRequest().getClientTaskID()))
                                            {
                                                MyApp.registry.register(Arrays.asList(ndRequestUpload.getRequest()
                                                        .getClientTaskID()));
                                                // 开启线程开始上传文件
                                                ThreadUtils.execute(new UpLoadFileThread(bean, ndRequestUpload));

                                                MyApp.IsPauseMap.put(ndRequestUpload.getRequest().getClientTaskID(),
                                                        false);
                                            }

                                        }
                                        else
                                        {
                                            /** 该文件可以秒传的情况 */
                                            uploadFileResultResp.setResultCode(bean.getResultCode());
                                            uploadFileResultResp.setDescription("文件上传成功");


                                            // Instant upload: progress is reported with code 0 and
                                            // "OK", then the final result, in that order, to the
                                            // upload request's observers.
                                            progressResp.setResultCode(0);
                                            progressResp.setDescription("OK");

                                            addObsrverUpload(upproResp);
                                            addObsrverUpload(uploadfileresultresp);

                                            upproResp.notifyLoaded();
                                            uploadfileresultresp.notifyLoaded();
                                        }
                                    }
                                }
                                else
                                {
                                    // Server rejected the first stage, so its code and description
                                    // are passed through unchanged.
                                    returnBean.setResultCode(bean.getResultCode());
                                    returnBean.setDescription(bean.getDescription());

                                    addObsrverUpload(slResp);
                                    slResp.notifyLoaded();
                                }
                            }
                            else
                            {
                                // 没有得到上传地址或者断网加载失败
                                addObsrverUpload(slResp);
                                // Transport failure: the message comes from data and the code is
                                // ErrorCode.get(30).
                                slResp.notifyError(data.toString(), (ErrorCode.get(30)));
                            }

                            // Reached after each branch above unless an exception was thrown,
                            // including the transport-failure branch. resumeUploadTask returns
                            // early while this flag is false.
                            MyApp.isUploadFirstSuccessMap.put(ndRequestUpload.getRequest().getClientTaskID(), true);

                        }
                        catch (Exception e)
                        {
                            // Any exception in this branch, for example a missing stored request
                            // or a null upload result, is reported to the upload observers as
                            // ErrorCode.get(32).
                            e.printStackTrace();

                            addObsrverUpload(slResp);
                            slResp.notifyError("UpFileFirstResultResp catch null",
                                    (ErrorCode.get(32)));

                        }
                    }

                    // Only forwards the response. No state is recorded and no thread is started
                    // for this stage.
                    if (((NDResponse<?>) observable).getResponse() instanceof GetUploadFirstResp)
                    {

                        NDResponse<GetUploadFirstResp> resp = (NDResponse<GetUploadFirstResp>) observable;

                        if (data == null)
                        {

                            // 成功连接SDK并得到了上传地址
                            addObserverGetUploadFirst(resp);
                            resp.notifyLoaded();
                        }
                        else
                        {
                            // 没有得到上传地址或者断网加载失败
                            addObserverGetUploadFirst(resp);
                            resp.notifyError(data.toString(), (ErrorCode.get(30)));
                        }

                    }


                    // Download first stage, started by downloadFile through createDownloadTask.
                    if (((NDResponse<?>) observable).getResponse() instanceof DownloadFileResp)
                    {
                        NDResponse<DownloadFileResp> resp = (NDResponse<DownloadFileResp>) observable;

                        if (data == null)
                        {
                            DownloadFileResp bean = resp.getResponse();

                            // Result code 0: the server returned a usable download URL, which is
                            // stored for the task before the caller is notified.
                            if (bean.getResultCode() == 0)
                            {
                                // 文件第一阶段得到的下载地址需要存在全局map里面
                                MyApp.downloadURLMap.put(
                                        ndCreateDownloadFileTask.getRequest().getClientDownloadTaskID(),
                                        bean.getDownloadURL());

                                addObserverDownLoad(resp);
                                resp.notifyLoaded();

                                // Marks the first stage as done for the task. Both failure paths
                                // below set this flag back to false.
                                MyApp.isDownloadFirstSuccessMap.put(
                                        ndCreateDownloadFileTask.getRequest().getClientDownloadTaskID(), true);

                                // isDownloadResume chooses the path. When set, the download
                                // resumes from the bytes already on disk; otherwise a fresh
                                // download starts, but only if the task is not paused.
                                if (isDownloadResume)
                                {
                                    // 第一阶段返回成功，有效的下载地址，开始续传
                                    CreateDownloadFileTaskReq createDownloadFileTaskReq =
                                            MyApp.downloadClientInfoMap.get(ndCreateDownloadFileTask.getRequest()
                                                    .getClientDownloadTaskID());

                                    // The local file is savedPath + separator + fileName. Its
                                    // length, which is 0 when the file does not exist, is sent as
                                    // pgs; a 5000-byte partial file gives pgs "5000".
                                    String filePath = createDownloadFileTaskReq.getSavedPath();
                                    String fileName = createDownloadFileTaskReq.getFileName();

                                    File f = new File(filePath + File.separator + fileName);

                                    ResumeDownloadFileReq resumeDownloadFileReq = new ResumeDownloadFileReq();

                                    resumeDownloadFileReq.setClientDownloadTaskID(createDownloadFileTaskReq
                                            .getClientDownloadTaskID());
                                    resumeDownloadFileReq.setMsisdn(createDownloadFileTaskReq.getMSISDN());
                                    resumeDownloadFileReq.setContentSize(createDownloadFileTaskReq.getContentSize());
                                    resumeDownloadFileReq.setOwnerMsisdn(createDownloadFileTaskReq.getOwnerMSISDN());
                                    resumeDownloadFileReq.setSavedPath(createDownloadFileTaskReq.getSavedPath());

                                    DownloadTask downloadTasks = new DownloadTask();
                                    FileDownload fileDownload = new FileDownload();

                                    fileDownload.setContentID(createDownloadFileTaskReq.getContentID());
                                    fileDownload.setFilePath(createDownloadFileTaskReq.getSavedPath());
                                    fileDownload.setfName(createDownloadFileTaskReq.getFileName());
                                    fileDownload.setPgs(String.valueOf(f.length()));


                                    downloadTasks.setDownloadURL(bean.getDownloadURL());
                                    downloadTasks.setDownloadTasks(fileDownload);

                                    resumeDownloadFileReq.setDownloadTasks(downloadTasks);

                                    NDRequest<ResumeDownloadFileReq> resumedownloadFileReqndRequest1 =
                                            new NDRequest<ResumeDownloadFileReq>(resumeDownloadFileReq);
                                    // Observers come from the stored create request, which
                                    // resumeDownloadTask filled with the caller's observers.
                                    for (Observer os : ndCreateDownloadFileTask.getObservers())
                                    {
                                        resumedownloadFileReqndRequest1.addObserver(os);
                                    }

                                    // resumeDownloadFile applies its own pause check before
                                    // starting the thread.
                                    resumeDownloadFile(resumedownloadFileReqndRequest1);
                                }
                                else if (!MyApp.isDownloadPauseMap.get(ndCreateDownloadFileTask.getRequest()
                                        .getClientDownloadTaskID()))
                                {
                                    // 正常开始下载的逻辑
                                    MyApp.registry.register(Arrays.asList(ndCreateDownloadFileTask.getRequest()
                                            .getClientDownloadTaskID()));
                                    // The ID is registered before the thread starts so
                                    // pauseDownloadTask and deleteDownloadTask can interrupt it.
                                    // The thread gets the observed response and the stored
                                    // download request.
                                    ThreadUtils.execute(new DownLoadFileThread(resp, ndRequestDownload));
                                }
                                // Returning here skips the flag resets below, so on success the
                                // running flag keeps whatever resumeDownloadTask set.
                                return;
                            }
                            else
                            {
                                // Server rejected the first stage. Running and first-success are
                                // cleared so resumeDownloadTask can restart the task, and the
                                // server's code reaches the caller through notifyLoaded.
                                MyApp.isDownloadRunningMap
                                        .put(ndCreateDownloadFileTask.getRequest().getClientDownloadTaskID(), false);

                                MyApp.isDownloadFirstSuccessMap.put(ndCreateDownloadFileTask.getRequest()
                                        .getClientDownloadTaskID(), false);

                                addObserverDownLoad(resp);
                                resp.notifyLoaded();
                            }

                        }
                        else
                        {
                            // Transport failure: the same two flags are cleared, then an error
                            // with ErrorCode.get(30) is sent.
                            MyApp.isDownloadRunningMap
                                    .put(ndCreateDownloadFileTask.getRequest().getClientDownloadTaskID(), false);
                            MyApp.isDownloadFirstSuccessMap
                                    .put(ndCreateDownloadFileTask.getRequest().getClientDownloadTaskID(), false);

                            // 没有得到下载地址或者断网加载失败
                            addObserverDownLoad(resp);
                            resp.notifyError(data.toString(), (ErrorCode.get(30)));
                        }
                    }

                    // Server's view of an upload task, requested by createUploadTask or
                    // resumeUploadTask. Each outcome is reported to the observers of the create
                    // request, or of the resume request when no create request is stored.
                    if (((NDResponse<?>) observable).getResponse() instanceof GetUploadTaskResp)
                    {

                        NDResponse<GetUploadTaskResp> resp = (NDResponse<GetUploadTaskResp>) observable;

                        try
                        {

                            if (data == null)
                            {
                                MyApp.log.i(TAG,
                                        "app use resumeUploadTask of SDK. get the info from server.");
                                GetUploadTaskResp getUploadTaskResp = resp.getResponse();
                                // Result code 0 means the server answered the query, and the
                                // outcome is then decided from its task list.
                                if (getUploadTaskResp.getResultCode() == 0)
                                {
                                    GetUploadTaskResp.UploadTaskInfo[] uploadTaskInfos = getUploadTaskResp.getUploadInfos();

                                    GetUploadTaskResp.UploadTaskInfo uploadTaskInfo = null;

                                    // Local codes for the three outcomes decided below.
                                    final int ISNULL = 1;
                                    final int ISCOMPLETE = 2;
                                    final int CONTINUEUPLOAD = 3;

                                    String cleanTaskID = null;
                                    if (ndCreateUploadFileTask == null)
                                    {
                                        cleanTaskID = MyApp.serverTaskIDMap.get(ndResume.getRequest().getClientTaskID());
                                    }
                                    else
                                    {
                                        cleanTaskID =
                                                MyApp.serverTaskIDMap.get(ndCreateUploadFileTask.getRequest()
                                                        .getClientTaskID());
                                    }

                                    // ISNULL when the server returned no task list. CONTINUEUPLOAD
                                    // when the first task has an upload URL, or has none but its
                                    // reported pgs differs from the stored total size. ISCOMPLETE
                                    // otherwise. Example: total size 1000, an empty URL and pgs
                                    // "400" continue; pgs "1000" is complete. A pgs that is not a
                                    // number throws, and the catch below reports it as code 32.
                                    int iscz;

                                    /** 判断新获取出来的UploadURL 是否为空，如果不为空，可以继续上传 */
                                    if (uploadTaskInfos == null)
                                    {
                                        MyApp.log.i(TAG,
                                                "app use resumeUploadTask of SDK. get the info from server, but no info about this task on server.");

                                        iscz = ISNULL;

                                    }
                                    else if (!TextUtils.isEmpty(uploadTaskInfos[0].getUploadURL())
                                            || (TextUtils.isEmpty(uploadTaskInfos[0].getUploadURL()) && Integer
                                                    .parseInt(uploadTaskInfos[0].getFileUploadInfos()[0].getPgs()) != (ndCreateUploadFileTask == null
                                                    ? MyApp.clientInfoMap.get(ndResume.getRequest().getClientTaskID())
                                                    : ndCreateUploadFileTask.getRequest()).getTotalSize()))
                                    {/** 能够继续上传的情况 */

                                        MyApp.log.i(TAG,
                                                "app use resumeUploadTask of SDK. get the info from server, begin upload.");

                                        iscz = CONTINUEUPLOAD;

                                        // Only the first task returned by the server is used.
                                        uploadTaskInfo = uploadTaskInfos[0];

                                    }
                                    else
                                    {

                                        MyApp.log.i(
                                                TAG,
                                                "app use resumeUploadTask of SDK. get the info from server, but task is complete.");

                                        iscz = ISCOMPLETE;
                                    }


                                    if (iscz == CONTINUEUPLOAD)
                                    {

                                        // The resume request is built from the server's first task
                                        // plus the local file path kept in clientInfoMap. The task
                                        // ID and the observers come from the same create-or-resume
                                        // source.
                                        ResumeUploadFileReq resumeUploadFileReq = new ResumeUploadFileReq();

                                        UploadTask uploadTask = new UploadTask();
                                        uploadTask.setUploadURL(uploadTaskInfo.getUploadURL());
                                        uploadTask.setTaskID(uploadTaskInfo.getTaskID());

                                        FileUpload fileUpload = new FileUpload();
                                        fileUpload.setContentID(uploadTaskInfo.getFileUploadInfos()[0].getContentID());
                                        fileUpload.setfName(uploadTaskInfo.getFileUploadInfos()[0].getfName());

                                        Log.i("tag", uploadTaskInfo.getFileUploadInfos()[0].getPgs() + "");

                                        // The server's progress string is passed on unchanged to
                                        // the resume request.
                                        fileUpload.setPgs(uploadTaskInfo.getFileUploadInfos()[0].getPgs());

                                        if (ndCreateUploadFileTask == null)
                                        {
                                            fileUpload.setFilePath(MyApp.clientInfoMap
                                                    .get(ndResume.getRequest().getClientTaskID()).getUploadContentList()[0]
                                                    .getFilePath());
                                        }
                                        else
                                        {
                                            fileUpload.setFilePath(MyApp.clientInfoMap
                                                    .get(ndCreateUploadFileTask.getRequest().getClientTaskID())
                                                    .getUploadContentList()[0].getFilePath());
                                        }

                                        uploadTask.setFileUploads(fileUpload);

                                        if (ndCreateUploadFileTask == null)
                                        {
                                            resumeUploadFileReq.setClientTaskID(ndResume.getRequest().getClientTaskID());
                                        }
                                        else
                                        {
                                            resumeUploadFileReq.setClientTaskID(ndCreateUploadFileTask.getRequest()
                                                    .getClientTaskID());
                                        }

                                        resumeUploadFileReq.setUploadTasks(uploadTask);

                                        NDRequest<ResumeUploadFileReq> ndRequest =
                                                new NDRequest<ResumeUploadFileReq>(resumeUploadFileReq);

                                        if (ndCreateUploadFileTask != null)
                                        {
                                            for (Observer os : ndCreateUploadFileTask.getObservers())
                                            {
                                                ndRequest.addObserver(os);
                                            }
                                        }
                                        else
                                        {
                                            for (Observer os : ndResume.getObservers())
                                            {
                                                ndRequest.addObserver(os);
                                            }
                                        }


                                        // resumeUploadFile still honours the pause flag, so a
                                        // pause that arrives during this query stops the thread
                                        // from starting.
                                        resumeUploadFile(ndRequest);

                                    }
                                    else if (iscz == ISNULL)
                                    {
                                        // No task on the server. This is reported as a
                                        // GetUploadTaskResp with the fixed result code 91005
                                        // through notifyLoaded, not as an error.
                                        NDResponse<GetUploadTaskResp> slResp =
                                                new NDResponse<GetUploadTaskResp>(GetUploadTaskResp.class);

                                        GetUploadTaskResp resp1 = slResp.getResponse();
                                        resp1.setResultCode(91005);

                                        // Observers are taken from ndCreateUploadFileTask when it
                                        // is set, otherwise from ndResume, for this and the
                                        // following notifications.
                                        addObserverCreateUploadTask(slResp);
                                        slResp.notifyLoaded();

                                        return;
                                    }
                                    else
                                    {
                                        // Upload already complete on the server. It is reported as
                                        // a ResumeUploadFileResultResp with code 0, and no thread
                                        // is started.
                                        NDResponse<ResumeUploadFileResultResp> slResp =
                                                new NDResponse<ResumeUploadFileResultResp>(
                                                        ResumeUploadFileResultResp.class);

                                        ResumeUploadFileResultResp resp1 = slResp.getResponse();
                                        resp1.setResultCode(0);

                                        addObserverCreateUploadTask(slResp);
                                        slResp.notifyLoaded();
                                        return;
                                    }
                                }
                                else
                                {
                                    // 返回错误码，不再进行续传
                                    if (ndCreateUploadFileTask == null)
                                    {
                                        // The server returned an error code. The running flag of
                                        // the same task is cleared so resumeUploadTask can try
                                        // again, then the server's response is forwarded
                                        // unchanged.
                                        MyApp.isUploadRunningMap.put(ndResume.getRequest().getClientTaskID(), false);
                                    }
                                    else
                                    {
                                        MyApp.isUploadRunningMap
                                                .put(ndCreateUploadFileTask.getRequest().getClientTaskID(), false);
                                    }

                                    addObserverCreateUploadTask(resp);
                                    resp.notifyLoaded();

                                    return;
                                }


                            }
                            else
                            {
                                // Transport failure. The running flag is cleared the same way
                                // before the error is reported.
                                MyApp.log.i(TAG,
                                        "app use resumeUploadTask of SDK. get the info from server, but error data != null.");
                                if (ndCreateUploadFileTask == null)
                                {
                                    MyApp.isUploadRunningMap.put(ndResume.getRequest().getClientTaskID(), false);
                                }
                                else
                                {
                                    MyApp.isUploadRunningMap
                                            .put(ndCreateUploadFileTask.getRequest().getClientTaskID(), false);
                                }

                                // 没有得到上传任务信息或者断网加载失败
                                ErrorInfo ei = (ErrorInfo) data;

                                // Here data is expected to be an ErrorInfo, and its own error code
                                // is forwarded instead of the fixed code 30 used by the other
                                // branches. Any other type fails the cast above, and the catch
                                // below reports it as code 32.
                                addObserverCreateUploadTask(resp);
                                resp.notifyError(data.toString(), ei.getErrorCode());
                            }
                        }
                        catch (Exception e)
                        {
                            // Any exception while reading the server answer or building the resume
                            // request, such as a missing clientInfoMap entry, is reported as
                            // ErrorCode.get(32).
                            e.printStackTrace();

                            addObserverCreateUploadTask(resp);
                            resp.notifyError("GetUploadTaskResp catch null",
                                    (ErrorCode.get(32)));
                        }
                    }
                }


            }

            /**
             * The helpers below copy the observers of the stored request onto a response and skip
             * null entries. Each relies on its field having been set by the matching call; the
             * create-task helper falls back to the resume request.
             */
            private void addObserverDownLoad(NDResponse<DownloadFileResp> resp)
            {
                // 通知UI
                for (Observer obs : ndRequestDownload.getObservers())
                {
                    if (obs != null)
                    {
                        resp.addObserver(obs);
                    }
                }
            }

            // 将UI注册的观察者统统加入到slResp上
            private void addObsrverUpload(NDResponse<?> slResp)
            {
                // Used for every upload first-stage notification, whether progress, result or
                // error.
                for (Observer obs : ndRequestUpload.getObservers())
                {
                    if (obs != null)
                    {
                        slResp.addObserver(obs);
                    }
                }
            }

            // 将UI注册的观察者统统加入到slResp上
            private void addObserverGetUploadFirst(NDResponse<?> slResponse)
            {
                for (Observer obs : ndRequestGetFirstUpload.getObservers())
                {
                    if (obs != null)
                    {
                        slResponse.addObserver(obs);
                    }
                }
            }

            // 将UI注册的观察者统统加入到slResponse上
            private void addObserverCreateUploadTask(NDResponse<?> slResponse)
            {
                NDRequest<?> source = ndCreateUploadFileTask != null ? ndCreateUploadFileTask : ndResume;
                for (Observer obs : source.getObservers())
                {
                    if (obs != null)
                    {
                        slResponse.addObserver(obs);
                    }
                }
            }

            /**
             * 返回暂停上传的响应
             * 
             * @param ndRequest
             */
            @Override
            public void pauseUploadTask(NDRequest<?> ndRequest)
            {
                // Runs synchronously. It validates the client task ID, sets the pause flag,
                // interrupts whatever the registry holds under that ID, and then notifies loaded
                // with only a description set.
                NDResponse<PauseUploadResp> ndResp = new NDResponse<PauseUploadResp>(PauseUploadResp.class);
                PauseUploadResp resp = ndResp.getResponse();
                PauseUploadReq req = (PauseUploadReq) ndRequest.getRequest();

                // Empty or null ID: error -2, and no flag is touched.
                if (TextUtils.isEmpty(req.getClientTaskID()))
                {
                    for (Observer observer : ndRequest.getObservers())
                    {
                        ndResp.addObserver(observer);
                    }
                    ndResp.notifyError("NullPointException", -2);
                    return;
                }

                // The flag is set before the interrupt so a thread about to start, or
                // resumeUploadFile, sees the pause. It stays true until createUploadTask or
                // resumeUploadTask clears it.
                MyApp.IsPauseMap.put(req.getClientTaskID(), true);

                MyApp.log.i(TAG, "===jdoe-debug-pauseUpload:" + req.getClientTaskID());
                
                // The boolean returned by interrupt is not used, so the answer is the same whether
                // or not anything was running.
                MyApp.registry.interrupt(req.getClientTaskID());

                resp.setDescription("user pause succeed.");

                for (Observer observer : ndRequest.getObservers())
                {
                    ndResp.addObserver(observer);
                }
                ndResp.notifyLoaded();
            }

            /**
             * Runs on a worker thread and interrupts by content ID, not by client task ID, and it
             * leaves isDownloadPauseMap untouched. The registry's boolean decides the answer:
             * false gives result code -1, true a success description.
             */
            @Override
            public void pauseDownload(final NDRequest<?> ndRequest)
            {

            	ThreadUtils.execute(new Runnable()
                {

                    @Override
                    public void run()
                    {
                
                NDResponse<PauseDownloadResp> ndResp = new NDResponse<PauseDownloadResp>(PauseDownloadResp.class);
                PauseDownloadResp resp = ndResp.getResponse();
                PauseDownloadReq req = (PauseDownloadReq) ndRequest.getRequest();

                MyApp.log.i(TAG, "===jdoe-debug-pauseDownload:" + req.getContentID());
                
                boolean result = MyApp.registry.interrupt(req.getContentID());

                if (!result)
                {
                    resp.setResultCode(-1);
                    resp.setDescription("State not ready for pause operation.");
                }
                else
                {
                    resp.setDescription("user pause succeed.");
                }

                for (Observer observer : ndRequest.getObservers())
                {
                    ndResp.addObserver(observer);
                }
                ndResp.notifyLoaded();}
            });  
                      }

            /**
             * 按内容ID中断下载连接，并返回删除成功的响应
             * 
             * @param ndRequest
             */

            @Override
            public void delDownloadTask(final NDRequest<?> ndRequest)
            {
            	// Runs on a worker thread. It interrupts by content ID and always answers result
            	// code 0, whatever interrupt returned.
            	ThreadUtils.execute(new Runnable()
                {

                    @Override
                    public void run()
                    {
                       NDResponse<DelDownloadTaskResp> ndResp = new NDResponse<DelDownloadTaskResp>(DelDownloadTaskResp.class);
                       DelDownloadTaskResp resp = ndResp.getResponse();
                       DelDownloadTaskReq req = (DelDownloadTaskReq) ndRequest.getRequest();       
                       /*强制删除连接*/
                       MyApp.registry.interrupt(req.getContentID());
                       
                       resp.setResultCode(0);
                       resp.setDescription("delete uploadtask succeed.");
                       
                       for (Observer observer : ndRequest.getObservers())
                       {
                           ndResp.addObserver(observer);
                       }
                       ndResp.notifyLoaded();
                    }
            	});
                                                
            }

            /**
             * Upload entry point. It stores the request as the create source, validates the client
             * ID and resets the task flags, then takes one of two paths. Without a server task ID
             * it runs the first stage through uploadFile. With one, it records the task as past
             * the first stage and queries server progress through getUploadTask; update then
             * chooses resume, completion or not-found.
             */
            @Override
            public void createUploadTask(NDRequest<?> ndRequest)
            {
                ndCreateUploadFileTask = (NDRequest<CreateUploadFileTaskReq>) ndRequest;

                final CreateUploadFileTaskReq createUploadFileTaskReq =
                        (CreateUploadFileTaskReq) ndRequest.getRequest();

                // Empty or null client task ID: error -2 to the caller's observers, and no state
                // is recorded.
                if (TextUtils.isEmpty(createUploadFileTaskReq.getClientTaskID()))
                {
                    NDResponse<CreateUploadFileTaskResp> ndResp =
                            new NDResponse<CreateUploadFileTaskResp>(CreateUploadFileTaskResp.class);
                    for (Observer os : ndRequest.getObservers())
                    {
                        ndResp.addObserver(os);
                    }
                    ndResp.notifyError("NullPointException", -2);
                    return;
                }

                // All three flags are reset to false for this client ID. Later lookups in
                // resumeUploadTask, resumeUploadFile and update unbox these values, so the keys
                // need to exist.
                MyApp.isUploadRunningMap.put(createUploadFileTaskReq.getClientTaskID(), false);
                MyApp.IsPauseMap.put(createUploadFileTaskReq.getClientTaskID(), false);
                MyApp.isUploadFirstSuccessMap.put(createUploadFileTaskReq.getClientTaskID(), false);

                // No server task ID means the task has never reached the server, so the full first
                // stage runs.
                if (TextUtils.isEmpty(createUploadFileTaskReq.getServerTaskID()))
                {
                    UploadFileReq uploadFileReq = new UploadFileReq();
                    uploadFileReq.setOwnerMSISDN(createUploadFileTaskReq.getOwnerMSISDN());
                    uploadFileReq.setFileCount(createUploadFileTaskReq.getFileCount());
                    uploadFileReq.setNewCatalogName(createUploadFileTaskReq.getNewCatalogName());
                    uploadFileReq.setParentCatalogID(createUploadFileTaskReq.getParentCatalogID());
                    uploadFileReq.setTotalSize(createUploadFileTaskReq.getTotalSize());
                    // Only the first upload content is carried over into the UploadFileReq.
                    uploadFileReq.setUploadContentList(createUploadFileTaskReq.getUploadContentList()[0]);
                    uploadFileReq.setClientTaskID(createUploadFileTaskReq.getClientTaskID());
                    uploadFileReq.setOperation(createUploadFileTaskReq.getOperation());
                    uploadFileReq.setPath(createUploadFileTaskReq.getPath());
                    uploadFileReq.setX_EventID(createUploadFileTaskReq.getX_EventID());

                    NDRequest<UploadFileReq> ndRequest2 = new NDRequest<UploadFileReq>(uploadFileReq);

                    // The caller's observers are copied so addObsrverUpload can reach them when
                    // the first-stage result comes back.
                    for (Observer os : ndRequest.getObservers())
                    {
                        ndRequest2.addObserver(os);
                    }
                    uploadFile(ndRequest2);
                }
                else
                {
                    
                    /* 已有服务器任务ID，直接存储客户端信息和服务器任务ID，并置第一阶段成功 */
                    MyApp.serverTaskIDMap.put(createUploadFileTaskReq.getClientTaskID(), createUploadFileTaskReq.getServerTaskID());
                    // The server task ID is already known, so the entries the first stage would
                    // have written are filled from this request and the stage is marked
                    // successful. serverInfoMap is not filled, so resumeUploadTask builds its
                    // query from this request.
                    MyApp.clientInfoMap.put(createUploadFileTaskReq.getClientTaskID(), createUploadFileTaskReq);
                    MyApp.isUploadFirstSuccessMap.put(createUploadFileTaskReq.getClientTaskID(), true);

                    /* 已经有了UploadTaskID 开始获取文件的上传进度 {@see ClientTrans#getUploadTask(NDRequest<?>)} */

                    GetUploadTaskReq getUploadTaskReq = new GetUploadTaskReq();
                    getUploadTaskReq.setAccount(createUploadFileTaskReq.getOwnerMSISDN());
                    LiteTaskInfo info = new LiteTaskInfo();
                    info.setTaskID(createUploadFileTaskReq.getServerTaskID());
                    info.setContentID(createUploadFileTaskReq.getContentID());
                    // One LiteTaskInfo with the known server task ID and content ID is enough for
                    // the server lookup.
                    LiteTaskInfo arr[] = {info};
                    getUploadTaskReq.setLiteTaskInfos(arr);

                    NDRequest<GetUploadTaskReq> ndRequest2 = new NDRequest<GetUploadTaskReq>(getUploadTaskReq);

                    // ClientTrans is the only observer, so the result is handled by update rather
                    // than going straight to the caller.
                    ndRequest2.addObserver(this);

                    getUploadTask(ndRequest2);
                }
            }

            /**
             * Synchronized resume of an upload. After validation and three early exits, it marks
             * the task running and asks the server for the task's state. update then picks resume,
             * completion or not-found. None of the early returns notifies an observer.
             */
            @Override
            public synchronized void resumeUploadTask(NDRequest<?> ndRequest)
            {
            	MyApp.log.i(TAG, "app use resumeUploadTask of SDK."); 
                // Stored before validation. update and addObserverCreateUploadTask fall back to it
                // only while no create request is stored.
                this.ndResume = (NDRequest<ResumeReq>) ndRequest;
                final NDRequest<ResumeReq> ndResumeReq = (NDRequest<ResumeReq>) ndRequest;

                if (TextUtils.isEmpty(ndResumeReq.getRequest().getClientTaskID()))
                {
                    NDResponse<ResumeResp> ndResp = new NDResponse<ResumeResp>(ResumeResp.class);
                    for (Observer os : ndRequest.getObservers())
                    {
                        ndResp.addObserver(os);
                    }
                    ndResp.notifyError("NullPointException", -2);
                    return;
                }

                // The pause is cleared before the checks below, so even an early return leaves the
                // task un-paused.
                MyApp.IsPauseMap.put(ndResumeReq.getRequest().getClientTaskID(), false);

                // 未上传过，就不用续传了
                if (!MyApp.isUploadFirstSuccessMap.get(ndResumeReq.getRequest().getClientTaskID()))
                {
                	// The first stage never succeeded for this ID, so there is no server task to
                	// resume.
                	MyApp.log.i(TAG, "app use resumeUploadTask of SDK, but at first time. return.");

                    return;
                }

                // 正在上传，不再续传
                if (MyApp.isUploadRunningMap.get(ndResumeReq.getRequest().getClientTaskID()))
                {
                	// A transfer or server query is already under way for this ID, so a second one
                	// is not started.
                	MyApp.log.i(TAG, "app use resumeUploadTask of SDK, but uploading. return.");

                    return;
                }
                
                CreateUploadFileTaskReq createUploadFileTaskReq =
                        MyApp.clientInfoMap.get(ndResumeReq.getRequest().getClientTaskID());
                UploadFileBean fileBean = MyApp.serverInfoMap.get(ndResumeReq.getRequest().getClientTaskID());

                // The server task ID is refreshed from the first-stage upload result when one was
                // recorded. Otherwise it comes from the create request's own server task ID, which
                // the server-ID path of createUploadTask supplied.
                if (fileBean == null)
                {
                    if (createUploadFileTaskReq != null)
                    {
                        MyApp.serverTaskIDMap.put(ndResumeReq.getRequest().getClientTaskID(),
                                createUploadFileTaskReq.getServerTaskID());
                    }
                }
                else
                {
                    MyApp.serverTaskIDMap.put(ndResumeReq.getRequest().getClientTaskID(), fileBean.getUploadResult()
                            .getUploadTaskID());
                };

                // Without a stored create request there is no account or file path to build the
                // query from.
                if (createUploadFileTaskReq == null)
                {
                    MyApp.log.i(TAG,
                            "app use resumeUploadTask of SDK, but createUploadFileTaskReq is null. return.");

                    return;
                }

                // Marked running before the asynchronous query. update clears it on a server or
                // transport error, and resumeUploadFile clears it when the task has been paused.
                MyApp.isUploadRunningMap.put(ndResumeReq.getRequest().getClientTaskID(), true);

                /* 已经有了UploadTaskID 开始获取文件的上传进度 {@see ClientTrans#getUploadTask(NDRequest<?>)} */

                GetUploadTaskReq getUploadTaskReq = new GetUploadTaskReq();
                getUploadTaskReq.setAccount(createUploadFileTaskReq.getOwnerMSISDN());
                
                /* 上传服务器返回的任务信息不为空 */
                if (fileBean != null)
                {
                    // Query built from the first-stage result: its upload task ID and the first
                    // new content ID.
                    LiteTaskInfo info = new LiteTaskInfo();
                    info.setTaskID(fileBean.getUploadResult().getUploadTaskID());
                    info.setContentID(fileBean.getUploadResult().getNewContentIDList()[0].getContentID());
                    LiteTaskInfo arr[] = {info};

                    getUploadTaskReq.setLiteTaskInfos(arr);
                }
                else
                {
                    // Query built from the create request's server task ID and content ID.
                    LiteTaskInfo info = new LiteTaskInfo();
                    info.setTaskID(createUploadFileTaskReq.getServerTaskID());
                    info.setContentID(createUploadFileTaskReq.getContentID());
                    LiteTaskInfo arr[] = {info};
                    getUploadTaskReq.setLiteTaskInfos(arr);
                }

                NDRequest<GetUploadTaskReq> ndRequest2 = new NDRequest<GetUploadTaskReq>(getUploadTaskReq);

                // ClientTrans observes the query so the answer is routed into update.
                ndRequest2.addObserver(this);
                MyApp.log.i(TAG,
                        "app use resumeUploadTask of SDK. request info of upload.");
                getUploadTask(ndRequest2);
            }

            /**
             * Interrupts and unregisters the upload task. If both the create request and the
             * first-stage server info are known, it then asks the server to delete the task
             * through delUploadTask. Otherwise it returns without notifying any observer.
             */
            @Override
            public void deleteUploadTask(NDRequest<?> ndRequest)
            {
                NDRequest<DeleteReq> ndRequest2 = (NDRequest<DeleteReq>) ndRequest;
                NDResponse<DeleteResp> ndResp = new NDResponse<DeleteResp>(DeleteResp.class);

                // Empty or null client task ID: error -2, and nothing is interrupted.
                if (TextUtils.isEmpty(ndRequest2.getRequest().getClientTaskID()))
                {
                    for (Observer observer : ndRequest.getObservers())
                    {
                        ndResp.addObserver(observer);
                    }
                    ndResp.notifyError("NullPointException", -2);
                    return;
                }
                
                /* 强制删除连接 */
                MyApp.registry.interrupt(ndRequest2.getRequest().getClientTaskID());
                
                // Unregistering after the interrupt removes the ID from the registry, so later
                // pause calls find nothing under it.
                MyApp.registry.unregister(ndRequest2.getRequest().getClientTaskID());
                
                if (ndRequest2.getRequest().getClientTaskID() == null)
                {
                    return;
                }
                /* 从全局任务信息表中取出创建的任务信息和服务器返回的上传信息 */
                CreateUploadFileTaskReq createUploadFileTaskReq =
                        MyApp.clientInfoMap.get(ndRequest2.getRequest().getClientTaskID());
                UploadFileBean uploadFileBean = MyApp.serverInfoMap.get(ndRequest2.getRequest().getClientTaskID());

                // The server delete needs both records. A task that only went through the
                // server-ID path of createUploadTask has no serverInfoMap entry and ends here.
                if (createUploadFileTaskReq == null || uploadFileBean == null)
                {
                    return;
                }

                DelUploadTaskReq req = new DelUploadTaskReq();

                req.setAccount(createUploadFileTaskReq.getOwnerMSISDN());
                // File name from the first upload content, and the upload task ID from the
                // first-stage result.
                req.setFileName(createUploadFileTaskReq.getUploadContentList()[0].getContentName());
                req.setUploadTaskID(uploadFileBean.getUploadResult().getUploadTaskID());

                NDRequest<DelUploadTaskReq> ndRequest1 = new NDRequest<DelUploadTaskReq>(req);
                // The caller's observers are copied so the DeleteResp from delUploadTask reaches
                // them.
                for (Observer ob : ndRequest2.getObservers())
                {
                    ndRequest1.addObserver(ob);
                }
                delUploadTask(ndRequest1);

            }

            /**
             * Download entry point. It stores the request as the create source, validates the ID,
             * stores the task info and resets the pause and running flags. With a URL already
             * supplied it resumes straight from the local file length. Otherwise it runs the first
             * stage through downloadFile, and update continues from there.
             */
            @Override
            public void createDownloadTask(NDRequest<?> ndRequest)
            {
                ndCreateDownloadFileTask = (NDRequest<CreateDownloadFileTaskReq>) ndRequest;

                CreateDownloadFileTaskReq createDownloadFileTaskReq =
                        (CreateDownloadFileTaskReq) ndRequest.getRequest();

                // Empty or null client download task ID: error -2, and nothing is stored.
                if (TextUtils.isEmpty(createDownloadFileTaskReq.getClientDownloadTaskID()))
                {
                    NDResponse<CreateDownloadFileTaskResp> ndResp =
                            new NDResponse<CreateDownloadFileTaskResp>(CreateDownloadFileTaskResp.class);
                    for (Observer os : ndRequest.getObservers())
                    {
                        ndResp.addObserver(os);
                    }
                    ndResp.notifyError("NullPointException", -2);
                    return;
                }

                // 存储客户端下载任务信息
                MyApp.downloadClientInfoMap
                        .put(createDownloadFileTaskReq.getClientDownloadTaskID(), createDownloadFileTaskReq);
                // Both flags reset to false. resumeDownloadTask and update read them by this ID.
                MyApp.isDownloadPauseMap.put(createDownloadFileTaskReq.getClientDownloadTaskID(), false);
                MyApp.isDownloadRunningMap.put(createDownloadFileTaskReq.getClientDownloadTaskID(), false);

                // 创建任务时已有下载地址，就直接续传
                if (!TextUtils.isEmpty(createDownloadFileTaskReq.getDownloadURL()))
                {
                    // A supplied URL replaces the first stage. It is stored the same way update
                    // stores a server-returned URL.
                    MyApp.downloadURLMap.put(createDownloadFileTaskReq.getClientDownloadTaskID(),
                            createDownloadFileTaskReq.getDownloadURL());

                    String filePath = createDownloadFileTaskReq.getSavedPath();
                    String fileName = createDownloadFileTaskReq.getFileName();

                    // Same path rule as update: savedPath + separator + fileName, with length 0
                    // when the file does not exist.
                    File f = new File(filePath + File.separator + fileName);

                    ResumeDownloadFileReq resumeDownloadFileReq = new ResumeDownloadFileReq();

                    resumeDownloadFileReq.setClientDownloadTaskID(createDownloadFileTaskReq.getClientDownloadTaskID());
                    resumeDownloadFileReq.setMsisdn(createDownloadFileTaskReq.getMSISDN());
                    resumeDownloadFileReq.setContentSize(createDownloadFileTaskReq.getContentSize());
                    resumeDownloadFileReq.setOwnerMsisdn(createDownloadFileTaskReq.getOwnerMSISDN());
                    resumeDownloadFileReq.setSavedPath(createDownloadFileTaskReq.getSavedPath());

                    DownloadTask downloadTasks = new DownloadTask();
                    FileDownload fileDownload = new FileDownload();

                    fileDownload.setContentID(createDownloadFileTaskReq.getContentID());
                    fileDownload.setFilePath(createDownloadFileTaskReq.getSavedPath());
                    fileDownload.setfName(createDownloadFileTaskReq.getFileName());
                    // pgs is the byte count already on disk. For example, a 3000-byte file resumes
                    // with pgs "3000".
                    fileDownload.setPgs(String.valueOf(f.length()));

                    downloadTasks.setDownloadURL(createDownloadFileTaskReq.getDownloadURL());
                    downloadTasks.setDownloadTasks(fileDownload);

                    resumeDownloadFileReq.setDownloadTasks(downloadTasks);

                    NDRequest<ResumeDownloadFileReq> resumedownloadFileReqndRequest1 =
                            new NDRequest<ResumeDownloadFileReq>(resumeDownloadFileReq);
                    // The caller's observers are copied onto the resume request.
                    for (Observer os : ndRequest.getObservers())
                    {
                        resumedownloadFileReqndRequest1.addObserver(os);
                    }

                    // resumeDownloadFile still checks the pause flag before starting the thread.
                    resumeDownloadFile(resumedownloadFileReqndRequest1);

                    return;
                }

                /** 文件下载第一阶段，获取下载地址 */
                String filePath = createDownloadFileTaskReq.getSavedPath();
                String fileName = createDownloadFileTaskReq.getFileName();

                // Same local file as above, used here for the start point.
                File f = new File(filePath + File.separator + fileName);
                DownloadFileReq downloadFileReq = new DownloadFileReq();

                downloadFileReq.setAppName(createDownloadFileTaskReq.getAppName());
                downloadFileReq.setContentID(createDownloadFileTaskReq.getContentID());
                downloadFileReq.setEntryShareCatalogID(createDownloadFileTaskReq.getEntryShareCatalogID());
                downloadFileReq.setMSISDN(createDownloadFileTaskReq.getMSISDN());
                downloadFileReq.setSavedPath(createDownloadFileTaskReq.getSavedPath());
                downloadFileReq.setContentSize(createDownloadFileTaskReq.getContentSize());
                downloadFileReq.setFileVersion(createDownloadFileTaskReq.getFileVersion());
                downloadFileReq.setFileName(createDownloadFileTaskReq.getFileName());
                downloadFileReq.setRangeEnd(createDownloadFileTaskReq.getRangeEnd());
                downloadFileReq.setOwnerMSISDN(createDownloadFileTaskReq.getOwnerMSISDN());
                downloadFileReq.setClientDownloadTaskID(createDownloadFileTaskReq.getClientDownloadTaskID());
                // The start point is the current local length cast to int. A 2048-byte partial
                // file gives 2048, and a missing file gives 0.
                downloadFileReq.setStartPoint((int) f.length());
                downloadFileReq.setOperation(createDownloadFileTaskReq.getOperation());
                downloadFileReq.setPath(createDownloadFileTaskReq.getPath());
                downloadFileReq.setX_EventID(createDownloadFileTaskReq.getX_EventID());

                // The caller's observers are copied so addObserverDownLoad can reach them when the
                // first-stage result arrives.
                NDRequest<DownloadFileReq> downloadFileReqndRequest1 = new NDRequest<DownloadFileReq>(downloadFileReq);
                for (Observer os : ndRequest.getObservers())
                {
                    downloadFileReqndRequest1.addObserver(os);
                }

                downloadFile(downloadFileReqndRequest1);
            }

            /**
             * Runs on a worker thread. It validates the client download ID, sets the pause flag,
             * interrupts the registered download under that ID, and reports success with only a
             * description.
             */
            @Override
            public void pauseDownloadTask(final NDRequest<?> ndRequest)
            {
            	ThreadUtils.execute(new Runnable()
                {

                    @Override
                    public void run()
                    {

                NDResponse<PauseDownloadTaskResp> ndResp = new NDResponse<PauseDownloadTaskResp>(PauseDownloadTaskResp.class);
                PauseDownloadTaskResp resp = ndResp.getResponse();
                PauseDownloadTaskReq req = (PauseDownloadTaskReq) ndRequest.getRequest();

                // Empty or null ID: error -2, and no flag is touched.
                if (TextUtils.isEmpty(req.getClientDownloadTaskID()))
                {
                    for (Observer os : ndRequest.getObservers())
                    {
                        ndResp.addObserver(os);
                    }
                    ndResp.notifyError("NullPointException", -2);
                    return;
                }

                // The flag is set before the interrupt so update and resumeDownloadFile do not
                // start a new thread afterwards.
                MyApp.isDownloadPauseMap.put(req.getClientDownloadTaskID(), true);

                MyApp.log.i(TAG, "===jdoe-debug-pausedownload:" + req.getClientDownloadTaskID());
                
                // The return value of interrupt is not used here, unlike pauseDownload.
                MyApp.registry.interrupt(req.getClientDownloadTaskID());

                resp.setDescription("user pause succeed.");

                for (Observer observer : ndRequest.getObservers())
                {
                    ndResp.addObserver(observer);
                }
                ndResp.notifyLoaded();}
            });  
            }

            /**
             * Resumes a download by running createDownloadTask again with the stored task info.
             * With a stored URL, that call resumes directly. Without one, the first stage runs and
             * update, seeing isDownloadResume, resumes from the returned URL. The resume flag is
             * set before validation, so even a call rejected with -2 sets it.
             */
            @Override
            public void resumeDownloadTask(NDRequest<?> ndRequest)
            {

                /* 首先，置标志，表明是续传下载 */
                isDownloadResume = true;

                // Stored but not read again in the code shown here.
                ndResumeDownload = (NDRequest<ResumeDownloadTaskReq>) ndRequest;

                final ResumeDownloadTaskReq resumeDownloadTaskReq = ndResumeDownload.getRequest();

                if (TextUtils.isEmpty(resumeDownloadTaskReq.getClientDownloadTaskID()))
                {

                    NDResponse<ResumeDownloadTaskResp> ndResp =
                            new NDResponse<ResumeDownloadTaskResp>(ResumeDownloadTaskResp.class);
                    for (Observer os : ndRequest.getObservers())
                    {
                        ndResp.addObserver(os);
                    }
                    ndResp.notifyError("NullPointException", -2);
                    return;
                }

                // 清除暂停标志
                MyApp.isDownloadPauseMap.put(resumeDownloadTaskReq.getClientDownloadTaskID(), false);

                // 不在进行中，可以继续下载
                if (!MyApp.isDownloadRunningMap.get(resumeDownloadTaskReq.getClientDownloadTaskID()))
                {

                    // The stored create request from the first createDownloadTask call; it carries
                    // the saved path, file name and any URL.
                    CreateDownloadFileTaskReq createDownloadFileTaskReq =
                            MyApp.downloadClientInfoMap.get(resumeDownloadTaskReq.getClientDownloadTaskID());

                    NDRequest<CreateDownloadFileTaskReq> ndRequest2 =
                            new NDRequest<CreateDownloadFileTaskReq>(createDownloadFileTaskReq);

                    // A new event ID, when given, is written onto the request passed to
                    // createDownloadTask.
                    if (resumeDownloadTaskReq.getX_EventID() != null)
                    {
                        ndRequest2.getRequest().setX_EventID(resumeDownloadTaskReq.getX_EventID());
                    }

                    for (Observer os : ndRequest.getObservers())
                    {
                        ndRequest2.addObserver(os);
                    }
                    // createDownloadTask stores this request again and resets the pause and
                    // running flags for the ID.
                    createDownloadTask(ndRequest2);

                    // Set after createDownloadTask returns, because that call resets the running
                    // flag to false.
                    MyApp.isDownloadRunningMap.put(resumeDownloadTaskReq.getClientDownloadTaskID(), true);
                }
                else
                {
                    // Already running: the call only logs, and no observer is notified.
                    Log.i("jdoe", "===============该任务正在下载中");
                }

            }

            /**
             * Runs on a worker thread. It validates the client download ID, interrupts and
             * unregisters it, and always reports result code 0 once the ID is non-empty.
             */
            @Override
            public void deleteDownloadTask(NDRequest<?> ndRequest)
            {
            	// Final copy so the anonymous Runnable can use the request.
            	final  NDRequest<?>    ndRequest_f    = ndRequest;
            	ThreadUtils.execute(new Runnable()
                {
                    @Override
                    public void run() 
                    {
               
                NDResponse<DeleteDownloadTaskResp> ndResp = new NDResponse<DeleteDownloadTaskResp>(DeleteDownloadTaskResp.class);
                DeleteDownloadTaskResp resp = ndResp.getResponse();
                DeleteDownloadTaskReq req = (DeleteDownloadTaskReq) ndRequest_f.getRequest();  
                
                // Empty or null ID: error -2, and nothing is interrupted.
                if (TextUtils.isEmpty(req.getClientDownloadTaskID()))
                {
                    for (Observer os : ndRequest_f.getObservers())
                    {
                        ndResp.addObserver(os);
                    }
                    ndResp.notifyError("NullPointException", -2);
                    return;
                }

                // 强制停止连接
                MyApp.registry.interrupt(req.getClientDownloadTaskID());
                
                // Unregistering after the interrupt removes the ID from the registry, so later
                // pause calls no longer reach it.
                MyApp.registry.unregister(req.getClientDownloadTaskID());
                
                resp.setResultCode(0);
                resp.setDescription("delete downloadtask succeed.");

                for (Observer observer : ndRequest_f.getObservers())
                {
                    ndResp.addObserver(observer);
                }
                ndResp.notifyLoaded();}
            }); 
            }
        }
    }
}
