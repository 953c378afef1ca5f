/*
 * Downloads one cloud file to a local path as a chain of asynchronous requests, reporting each
 * step through a transfer listener. exec checks the local path and the resume point, then saves
 * folder preset data. SetFolderPreset calls back setPresetSuccess, which looks up the file node in
 * the cache database and sends a DownloadRequest to get a URL. mcsCallback routes responses only
 * from the current request objects. A successful URL request either ends the task (GET_INFO) or
 * starts a PcDownloadFile transfer. The operation status and the single transfer node's status are
 * updated together, and pause, cancel and execContinue check them.
 */
package com.huawei.mcs.cloud.trans.operation;

import com.huawei.mcs.ability.net.NetMonitor;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestInput;
import com.huawei.mcs.cloud.trans.data.pcdownloadfile.PcDownloadFileInput;
import com.huawei.mcs.cloud.trans.request.DownloadRequest;
import com.huawei.mcs.cloud.trans.request.PcDownloadFile;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;

public class GetFile extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {
	private static final String TAG = "GetFile";
	/**
	 * transCallback关联
	 */
	private McsTransListener transCallback;

	/**
	 * 保存请求中的节点参数
	 */
	private McsTransNode[] transNode = new McsTransNode[1];

	/**
	 * 原始传入参数 mRemotePath
	 */
	private String mRemotePath;

	/**
	 * 原始传入参数 mLocalPath
	 */
	private String mLocalPath;

	/**
	 * 原始传入参数 mTransOper
	 */
	private McsTransNode.Oper mTransOper;

	/**
	 * 传入参数 mEventID
	 */
	private String mEventID;

	/**
	 * 请求1download
	 */
	private DownloadRequest downloadRequest;

	/**
	 * 请求2pcDownloadFile
	 */
	private PcDownloadFile pcDownloadFile;

	/**
	 * 共享时候的路径
	 */
	private String fullPathInID = null;

	/**
	 * 共享时候的父目录ID
	 */
	private String shareParentID = null;

	public GetFile(Object invoker, McsTransListener transCallback, String remotePath, String localPath, McsTransNode.Oper transOper) {
		// The node must exist before init runs, because init writes its type.
		transNode[0] = new McsTransNode();
		init(invoker, transCallback, remotePath, localPath, transOper);
	}

	public void init(Object invoker, McsTransListener transCallback, String remotePath, String localPath, McsTransNode.Oper transOper) {
		Logger.i(TAG,
			"init, " + "Input mRemotePath = " + remotePath + "; " + "mLocalPath = " + localPath + "; "
				+ "mTransOper = " + transOper);
		// If preInit refuses, the parameters are not stored and the status stays as it was.
		if (!preInit()) {
			return;
		}

		// 运行状态
		status = McsStatus.waitting;

		// 保存参数
		mInvoker = invoker;
		this.transCallback = transCallback;
		this.mRemotePath = remotePath;
		this.mLocalPath = localPath;
		this.mTransOper = transOper;

		// 保存节点参数
		transNode[0].type = McsTransNode.Type.download;

		// 初始化重试信息
		this.initRetryTimes();
	}

	/**
	 * This event ID is used only when the operation is neither GET_INFO nor RESUME; those two send
	 * "IGNORE_EVENT" instead.
	 */
	public void setEventID(String mEventID) {
		this.mEventID = mEventID;
	}

	/**
	 * 业务执行函数
	 */
	@Override
	public void exec() {
		if (!preExec()) {
			return;
		}

		// The node is marked running before any checks; every failure path below sets both
		// statuses to failed and reports an error event.
		transNode[0].status = McsStatus.running;

		// 处理本地文件，包括续传时对断点的处理等
		if (!processLocalPath()) {
			return;
		}

		// 远程文件路径检查
		if (mRemotePath == null) {
			status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			Logger.e(TAG, "remotePath is null");
			callback(McsEvent.error, McsError.IllegalInputParam, "remotePath is null", null);
			return;
		}

		// 保存目录预置信息，成功后继续执行
		new SetFolderPreset().saveFolderPreset(new String[] {
			mRemotePath
		}, this);
	}

	/**
	 * Pause or cancel may happen while the preset is being saved; they change the node status, so
	 * this guard stops the chain there.
	 */
	private void execContinue() {
		if (transNode[0].status != McsStatus.running) {
			return;
		}
		// 远程文件信息检查
		if (!processRemotePath()) {
			return;
		}

		// 发送下载请求
		sendDwonloadRequestReq();
	}

	private void sendDwonloadRequestReq() {
		DownloadRequestInput input = new DownloadRequestInput();
		// The file ID comes from the node stored by processRemotePath, so that step must succeed
		// first.
		input.contentID = transNode[0].file.id;
		input.fileVersion = -1;
		// Both the user number and the owner number come from the configured "user_account" value.
		input.msisdn = McsConfig.get("user_account");
		input.ownerMsisdn = McsConfig.get("user_account");
		// The share path and the parent ID stay null unless setShareID was called before this
		// request is built.
		input.path = fullPathInID;
		input.entryShareCatalogID = shareParentID;

		// 发送请求
		if (downloadRequest != null) {
			// The field is replaced before the old request is cancelled, so that any late callback
			// from the old request fails the identity check in mcsCallback and is ignored.
			DownloadRequest request = downloadRequest;
			downloadRequest = new DownloadRequest(mInvoker, this);

			// 取消上一个正在执行的动作
			request.cancel();
		} else {
			downloadRequest = new DownloadRequest(mInvoker, this);
		}
		// 获取下载地址或续传时不通知event
		if (mTransOper == McsTransNode.Oper.GET_INFO || mTransOper == McsTransNode.Oper.RESUME) {
			// Getting only the URL, or resuming, sends the fixed "IGNORE_EVENT" ID instead of the
			// caller's event ID.
			downloadRequest.eventID = "IGNORE_EVENT";
		} else {
			downloadRequest.eventID = mEventID;
		}
		downloadRequest.input = input;
		downloadRequest.send();
	}

	/**
	 * 暂停任务
	 */
	@Override
	public void pause() {
		if (!prePause()) {
			return;
		}
		// The node status changes before the requests are cancelled; execContinue checks it, and
		// mcsCallback checks the operation status, to drop work that is still in flight.
		transNode[0].status = McsStatus.paused;

		// 取消请求
		if (downloadRequest != null) {
			downloadRequest.cancel();
		}
		if (pcDownloadFile != null) {
			pcDownloadFile.cancel();
		}

		// 回调通知
		callback(McsEvent.paused, null, null, null);
	}

	/**
	 * 取消任务
	 */
	@Override
	public void cancel() {
		if (!preCancel()) {
			return;
		}

		transNode[0].status = McsStatus.canceled;

		// 取消请求
		if (downloadRequest != null) {
			downloadRequest.cancel();
		}
		if (pcDownloadFile != null) {
			pcDownloadFile.cancel();
		}

		// 回调通知
		callback(McsEvent.canceled, null, null, null);
	}

	/**
	 * 远程文件信息检查
	 */
	private boolean processRemotePath() {
		// 组装file参数，后续下载中用于节点信息回调时使用
		McsFileNode file = CacheDbUtil.getFileNodeByRemotePath(mRemotePath);
		// The remote path must already be in the cache database; otherwise the task fails with
		// FsNotFound.
		if (file == null) {
			status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			Logger.e(TAG, "File is not found. ");
			callback(McsEvent.error, McsError.FsNotFound, "File is not found. ", null);
			return false;
		}
		transNode[0].file = file;
		return true;
	}

	/**
	 * 校验localPath参数合法性，续传时的断点处理
	 */
	private boolean processLocalPath() {
		// 本地路径检查
		if (StringUtil.isNullOrEmpty(mLocalPath)) {
			status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			Logger.e(TAG, "localPath is null");
			callback(McsEvent.error, McsError.IllegalInputParam, "localPath is null", null);
			return false;
		}

		File f = new File(mLocalPath);
		// Only a file path is accepted; an existing directory fails the task.
		if (f.isDirectory()) {
			status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			Logger.e(TAG, "localPath should be <path + fileName> ");
			callback(McsEvent.error, McsError.IllegalInputParam, "localPath should be <path + fileName> ", null);
			return false;
		}

		// 续传文件时，取断点
		if (f.exists()) {
			// An existing file may not be downloaded as NEW. For any other operation than RESUME,
			// such as GET_INFO, an existing file still starts at offset 0.
			if (mTransOper == McsTransNode.Oper.NEW) {
				status = McsStatus.failed;
				transNode[0].status = McsStatus.failed;
				Logger.e(TAG, "localPath already exist, but oper can't be NEW ");
				callback(McsEvent.error, McsError.IllegalInputParam, "localPath already exist, but oper can't be NEW ",
					null);
				return false;
			} else if (mTransOper == McsTransNode.Oper.RESUME) {
				// The resume point is one byte short of the file length; for example, a 1000-byte
				// file gives 999, so byte 999 is fetched and written again. An empty file starts
				// at 0.
				transNode[0].completeSize = f.length() == 0 ? 0 : f.length() - 1;
			} else {
				transNode[0].completeSize = 0;
			}
		} else {
			transNode[0].completeSize = 0;
		}
		// 组装localPath参数，后续下载中用于节点信息回调时使用
		transNode[0].localPath = mLocalPath;

		return true;
	}

	/**
	 * callback
	 */
	@Override
	public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
		// 如果已经取消或暂停，不响应回调
		if (status == McsStatus.canceled || status == McsStatus.paused) {
			// Once the task is paused or canceled, callbacks are only logged; a progress event
			// also cancels its request so that the transfer stops.
			Logger.w(TAG, "mcsCallback, "
				+ "curStatus = " + status + ", " + "requestID = " + ((McsBaseRequest) request).curReqestID + ", "
				+ "event = " + event);
			if (event == McsEvent.progress) {
				request.cancel();
			}
			return 0;
		}
		// 保存结果
		result = ((McsBaseRequest) request).result;

		// Responses are handled only if they come from the current request objects; superseded
		// requests are ignored.
		if (request instanceof DownloadRequest && request == downloadRequest) {
			handlerDownloadRequestRes(invoker, event, param);
		} else if (request instanceof PcDownloadFile && request == pcDownloadFile) {
			handlerPcDownloadFileRes(invoker, event, param);
		}

		return 0;
	}

	/**
	 * PcDownloadFileRes 响应
	 */
	private void handlerPcDownloadFileRes(Object invoker, McsEvent event, McsParam param) {
		switch (event) {
			case progress:
				// Progress is forwarded only while the operation is running.
				if (status != McsStatus.running) {
					Logger.e(TAG, "handlerPcDownloadFileRes, " + "event = " + "progress" + ", " + "curStatu = "
						+ status);
					return;
				}
				// 未返回文件大小时，使用节点中的文件大小
				if (param.paramLong[1] == 0) {
					// Index 1 of paramLong carries the total size; when the server reports 0, the
					// size from the cached file node is used instead.
					param.paramLong[1] = transNode[0].file.size;
				}
				callback(event, result.mcsError, result.mcsDesc, param);
				break;
			case success:
				transNode[0].status = McsStatus.succeed;
				status = McsStatus.succeed;
				callback(event, result.mcsError, result.mcsDesc, param);
				break;
			case error:
				// doError runs only when doNotRetry returns true; otherwise this handler does
				// nothing more.
				if (doNotRetry(null, true)) {
					doError();
				}
				break;
		}
	}

	/**
	 * downloadRequestRes 响应
	 */
	private void handlerDownloadRequestRes(Object invoker, McsEvent event, McsParam param) {
		switch (event) {
			// For the URL request only success and error are handled; other events are dropped.
			case success:
				handlerDownloadRequestSuccess(invoker, event, param);
				break;
			case error:
				if (doNotRetry(null, true)) {
					doError();
				}
				break;
		}
	}

	/**
	 * downloadRequestSuccess 响应
	 */
	private void handlerDownloadRequestSuccess(Object invoker, McsEvent event, McsParam param) {
		// 保存download url
		transNode[0].url = downloadRequest.output.downloadURL;

		// 只取下载地址
		if (mTransOper == McsTransNode.Oper.GET_INFO) {
			// 回调通知
			transNode[0].status = McsStatus.succeed;
			// GET_INFO ends here, with the URL stored on the node and no file transfer.
			status = McsStatus.succeed;
			callback(event, result.mcsError, result.mcsDesc, param);
			return;
		}

		// 下载文件
		sendPcDownloadFileReq();
	}

	/**
	 * 下载文件
	 */
	private void sendPcDownloadFileReq() {
		// 组装PcDownloadFileInput
		PcDownloadFileInput input = new PcDownloadFileInput();
		input.url = transNode[0].url;
		input.localFilePath = transNode[0].localPath;

		// 续传时设置下载范围
		if (mTransOper == McsTransNode.Oper.RESUME) {
			// A resume sends an HTTP range starting at the resume point; for example, completeSize
			// 999 gives "bytes=999-".
			input.range = new StringBuffer().append("bytes=").append(transNode[0].completeSize).append("-").toString();
		}

		// 本地文件写入点
		input.localFileOffset = transNode[0].completeSize;

		// 发送下载请求
		if (pcDownloadFile != null) {
			// The old transfer is swapped out before it is cancelled, for the same identity check
			// used with downloadRequest.
			PcDownloadFile pcDForLast = pcDownloadFile;
			pcDownloadFile = new PcDownloadFile(mInvoker, this);

			// 取消上一个正在执行的动作
			pcDForLast.cancel();
		} else {
			pcDownloadFile = new PcDownloadFile(mInvoker, this);
		}
		pcDownloadFile.input = input;
		Logger.d(TAG, "sendPcDownloadFileReq, " + "range = " + input.range);
		pcDownloadFile.send();
	}

	/**
	 * callback responese to invoker
	 */
	@Override
	protected void callback(McsEvent event, McsError errCode, String errDetailDesc, McsParam param) {
		// 填入error信息
		if (event == McsEvent.error) {
			// Only error events overwrite the stored result's error fields; other events pass on
			// the result saved in mcsCallback.
			result.mcsError = errCode;
			result.mcsDesc = errDetailDesc;
		}

		// 回调通知
		if (transCallback != null) {
			// The listener always receives the single-element node array, so it sees the node's
			// current file, URL, path and status.
			transCallback.onMcsTransEvent(mInvoker, this, event, param, transNode);
		}
	}

	/**
	 * setShareID(设置共享id)
	 */
	public void setShareID(String fullPathInID, String shareParentID) {
		// These values are read when the URL request is built, so this must be called before that
		// request is sent.
		this.fullPathInID = fullPathInID;
		this.shareParentID = shareParentID;
	}

	/**
	 * This is the continuation that SetFolderPreset calls after saving the preset; exec itself
	 * stops once it has started that save.
	 */
	@Override
	public void setPresetSuccess() {
		// 继续执行操作
		execContinue();
	}

	@Override
	public void hangup() {

		// 如果当前为已经挂起状态，此时无需再回调页面
		if (status == McsStatus.pendding) {
			// A task that is already pending is not hung up again, so the page is not notified
			// twice.
			Logger.d(TAG, "getfile current status is pendding, donot callback again.");
			return;
		}
		NetMonitor.refresh(true);
		Logger.d(TAG, "getfile status turn to pendding.");
		super.hangup();
	}

	@Override
	public void retryExec() {
		// 已挂起、已取消、已成功、已暂停或已失败时不再重试
		if (status == McsStatus.pendding || status == McsStatus.canceled || status == McsStatus.succeed
			|| status == McsStatus.paused || status == McsStatus.failed) {
			// A retry runs only from statuses other than these, such as waiting or running.
			Logger.d(TAG, "getfile current status is " + status + ", donot retry again.");
			return;
		}
		Logger.d(TAG, "mLocalPath = " + mLocalPath);

		// 续传文件时，取断点
		if (mTransOper == McsTransNode.Oper.GET_INFO) {
			// 只取下载地址时保持操作类型
		} else if (new File(mLocalPath).exists()) {
			// On retry the operation is worked out again from the disk. GET_INFO is kept; an
			// existing partial file becomes RESUME so that the download continues from the resume
			// point, and a missing file becomes NEW.
			mTransOper = McsTransNode.Oper.RESUME;
		} else {
			mTransOper = McsTransNode.Oper.NEW;
		}
		Logger.d(TAG, "mTransOper = " + mTransOper);

		// From here on the retry repeats exec's steps, but without the preExec check.
		transNode[0].status = McsStatus.running;

		// 处理本地文件，包括续传时对断点的处理等
		if (!processLocalPath()) {
			return;
		}

		// 远程文件路径检查
		if (mRemotePath == null) {
			status = McsStatus.failed;
			transNode[0].status = McsStatus.failed;
			Logger.e(TAG, "remotePath is null");
			callback(McsEvent.error, McsError.IllegalInputParam, "remotePath is null", null);
			return;
		}

		// 保存目录预置信息，成功后继续执行
		new SetFolderPreset().saveFolderPreset(new String[] {
			mRemotePath
		}, this);
	}
}
