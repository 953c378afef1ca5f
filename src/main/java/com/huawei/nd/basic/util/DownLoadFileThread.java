/*
 * Runnable that performs one download and reports its outcome to the request's observers. run
 * looks up the task's Interruptable in MyApp.registry by client download task ID, attaches the
 * running thread to it, and passes it to FileTransfer.downLoadFile. The returned code is written
 * both into the original DownloadFileResp and into a new DownloadFileResultResp. The task is then
 * unregistered, and the result response is delivered to every observer of the request. An
 * interrupted download skips all of this, so no observer is notified and the registry entry stays.
 */
package com.huawei.nd.basic.util;

import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.basic.util.interruptable.Interruptable;
import com.huawei.nd.trans.bean.DownloadFileReq;
import com.huawei.nd.trans.bean.DownloadFileResp;

import java.util.Observer;

public class DownLoadFileThread implements Runnable{

		private NDRequest<DownloadFileReq> ndRequestDownload;
	    private DownloadFileResp bean;

	    NDResponse<DownloadFileResultResp> reResp;
	    DownloadFileResultResp reBean;
	    
	    /**
	     * 0 means success; any other value is passed on as the error code.
	     */
	    private int result = 0;
	    
		public DownLoadFileThread (NDResponse<DownloadFileResp> resp, NDRequest<DownloadFileReq> ndReq) {
			 ndRequestDownload = ndReq;
			 bean = resp.getResponse();
			 reResp = new NDResponse<DownloadFileResultResp>(DownloadFileResultResp.class);
			 reBean = reResp.getResponse();
		}

		@Override
		public void run() {
			
			DownloadFileReq request = ndRequestDownload.getRequest();
			Interruptable interrupt = MyApp.registry.getInterruptable(request.getClientDownloadTaskID());
    		FileTransfer trans = new FileTransfer(interrupt);
    		if(interrupt!=null) {
    			interrupt.attachThread(Thread.currentThread());
    		}
    		boolean interrupted = false;
		    try{
		       result = trans.downLoadFile(bean, ndRequestDownload);
		    }catch(com.huawei.nd.basic.util.interruptable.InterruptedException e){
		         interrupted = true;
		    }
		    if(!interrupted){
		        if(result==0){
		            bean.setResultCode(0);
		            bean.setDescription("");
		            //成功 下载完成时调用接口 实现result定义的回调
		            reBean.setResultCode(0);
		            reBean.setDescription("");
		        }else{
		            bean.setResultCode(-1);
		            bean.setDescription(ndRequestDownload.getRequest().getContentID()+"下载失败");
		            //失败时返回具体错误码
		            reBean.setResultCode(result);
		            reBean.setDescription(ExceptionMessage.get(result));
		        }
		        MyApp.registry.unregister(request.getClientDownloadTaskID());
		        for (Observer obs : ndRequestDownload.getObservers()){
		            reResp.addObserver(obs);
		        }
		        reResp.notifyLoaded();
		    
		    }
		}

}
