/*
 * Counts messages for one listener, either on the server through a GetUniMsg request or in the
 * local message database, chosen by the type given to the constructor: 0 for the server, 1 for
 * local, and anything else only logs a warning. option may set a box type before exec builds the
 * request, and server replies return through mcsCallback. Results reach the listener as paramInt,
 * with the total in slot 0 and the unread total in slot 1, and callback keeps status in step with
 * success or failure.
 */
package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgOutput;
import com.huawei.mcs.cloud.msg.request.GetUniMsg;
import com.huawei.tep.utils.Logger;

import java.util.Map;

public class SumMsg extends McsBaseOperation {
	private static final String TAG = "SumMsg";
	private McsMsgListener msgCallback;
	private GetUniMsg mGetUniMsgReq;
	private int msgType;
	/**
	 * Empty after init; replaced only by a "boxtype" entry passed to option.
	 */
	private String boxtype;

	public SumMsg(Object invoker, McsMsgListener msgCallback, int type) {
		init(invoker, msgCallback, type);
	}

	@Override
	public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
		Logger.i(TAG, "mcsCallback, event = " + event);
		result = ((McsBaseRequest) request).result;
		
		// Pending events are passed straight on without a parameter.
		if (event == McsEvent.pendding) {
			callback(event, result.mcsError, result.mcsDesc, null);
			return 0;
		}
		switch (event) {
		case success:
			// 获取不同类型历史消息的总数和未读总数
			GetUniMsgOutput output = ((GetUniMsg) request).output;
			// A missing output is reported as an error instead of counts.
			if (output != null) {
				int[] paramInt = new int[2];
				paramInt[0] = output.uniMsgSet.count;
				paramInt[1] = output.uniMsgSet.unrdMsgSum;
				McsParam mcsParam = new McsParam();
				mcsParam.paramInt = paramInt;
				callback(event, result.mcsError, result.mcsDesc, mcsParam);
			} else {
				callback(McsEvent.error, McsError.IllegalOutputParam, "Request.output is null", null);
			}
			break;
		// Progress from the request is not passed to the listener.
		case progress:
			break;
		case pendding:
			callback(event, result.mcsError, result.mcsDesc, null);
			break;
		case error:
			callback(event, result.mcsError, result.mcsDesc, null);
			break;
		default:
			break;
		}
		return 0;
	}

	@Override
	public void exec() {
		Logger.i(TAG, "exec begin");
		if (!preExec()) {
			Logger.d(TAG, "SumMsg preExec : false");
			return;
		}

		if (msgType == 0) {
			sendGetUniMsgReq();
		} else if (msgType == 1) {
			sumLocalMsg();
		} else {
			Logger.w(TAG, "SumMsg: the type param is invalid.");
		}
	}

	@Override
	public void pause() {
		Logger.i(TAG, "pause begin");
		if (!prePause()) {
			return;
		}
		// Stops the server request in flight before telling the listener; cancel uses the same
		// order.
		if (mGetUniMsgReq != null) {
			mGetUniMsgReq.cancel();
		}
		callback(McsEvent.paused, result.mcsError, result.mcsDesc, null);
	}

	@Override
	public void cancel() {
		Logger.i(TAG, "cancel begin");
		if (!preCancel()) {
			return;
		}
		if (mGetUniMsgReq != null) {
			mGetUniMsgReq.cancel();
		}
		callback(McsEvent.canceled, result.mcsError, result.mcsDesc, null);
	}

	@Override
	protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam mcsParam) {
		Logger.d(TAG, "mcsEvent = " + event + " mcsError = " + mcsError);
		if (event == McsEvent.error) {
			// A stateError is swallowed: the listener is not told and status stays as it was.
			if (McsError.stateError == mcsError) {
				Logger.d(TAG, "mcsError = stateError, no need to callback");
				return;
			} else {
				result.mcsError = mcsError;
				result.mcsDesc = mcsDesc;
			    status = McsStatus.failed;
			}
		}

		if (event == McsEvent.success) {
			status = McsStatus.succeed;
		}

		if (msgCallback != null) {
			// No message nodes are attached; only the event and counts are delivered.
			msgCallback.onMcsMsgEvent(mInvoker, this, event, mcsParam, null);
		}
	}

	/*
	 * 初始化相关信息
	 */
	private void init(Object invoker, McsMsgListener msgCallback, int msgType) {
		if (!preInit()) {
			return;
		}
		this.mInvoker = invoker;
		this.msgCallback = msgCallback;
		this.msgType = msgType;
		mGetUniMsgReq = new GetUniMsg(invoker, this);
		this.boxtype = "";
	}
	
	/**
	 * 封装option参数
	 */
	@Override
	public void option(Map<String, String> options) {
		// Options are accepted only while preInit allows it, so they must be set before execution.
		if (!preInit()) {
			Logger.i(TAG, "do deletemsg option failed , curStatus is " + status);
			return;
		}
		if (options != null && !options.isEmpty()) {	
			if (options.containsKey("boxtype")) {
				boxtype = options.get("boxtype");
			}
		}
	}

	/*
	 * 统计本地消息总数
	 */
	private void sumLocalMsg() {
		int count = 0;
		String mmsFlag = (McsConfig.get("HiCloud_Msg_IgnorMMS") == null) ? "false" : McsConfig
				.get("HiCloud_Msg_IgnorMMS");
		// The same HiCloud_Msg_IgnorMMS flag that chooses the server message type also picks the
		// argument passed to getTotalCount; an absent key counts as false.
		boolean mms = Boolean.valueOf(mmsFlag);
		if (mms) {
			count = DBHandler.getInstance().getTotalCount(1, null);
		} else {
			count = DBHandler.getInstance().getTotalCount(0, null);
		}

		int[] paramInt = new int[2];
		// Slot 1, the unread total, is left at 0 for local counts.
		paramInt[0] = count;
		McsParam mcsParam = new McsParam();
		mcsParam.paramInt = paramInt;
		callback(McsEvent.success, null, null, mcsParam);

	}

	/*
	 * 封装getunimsg接口请求
	 */
	private void sendGetUniMsgReq() {
		Logger.d(TAG, "sendGetUniMsgReq begin");
		// The request goes out only while the operation is running; otherwise the call just logs
		// and returns.
		if (!(status == McsStatus.running)) {
			Logger.i(TAG, "sendGetUniMsgReq, curStatus is " + status);
			return;
		}

		String account = McsConfig.get("user_account");
		GetUniMsgInput mInput = new GetUniMsgInput();
		mInput.account = account;
		mInput.bNum = -1;
		mInput.eNum = 0;
		
		// A missing key defaults to "true", so drafts are ignored unless the key holds some other
		// value.
		String ignoreDraft = (McsConfig.get("HiCloud_Msg_IgnorDraft") == null) ? "true" : McsConfig
				.get("HiCloud_Msg_IgnorDraft");
		boolean iDraft = Boolean.valueOf(ignoreDraft);

		mInput.ctlg = getCtlg(boxtype, iDraft);
		
		mInput.lType = "0";
		mInput.numFlg = 2;
		mInput.srt = 0;
		mInput.dFlg = 0;
		mInput.rcv = "";
		mInput.threadFlag=0;
		String mmsFlag = (McsConfig.get("HiCloud_Msg_IgnorMMS") == null) ? "false" : McsConfig
				.get("HiCloud_Msg_IgnorMMS");
		boolean mms = Boolean.valueOf(mmsFlag);
		// Ignoring MMS selects message type 1, otherwise 5.
		if(mms){
			mInput.mType = 1;
		}else{
			mInput.mType = 5;
		}
		mInput.impt = -1;

		mGetUniMsgReq.input = mInput;
		// The request is re-bound to this operation's invoker and listener before each send.
		mGetUniMsgReq.init(mInvoker, this);
		mGetUniMsgReq.send();
	}
}
