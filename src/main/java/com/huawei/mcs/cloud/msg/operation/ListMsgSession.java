/*
 * Pages through the server's list of message conversations with GetMsgContacts and hands the
 * results to one McsMsgListener. init fixes the 1-based window and first page bounds, and exec
 * sends the first page. Each reply comes back through mcsCallback into parseGetMsgContact, which
 * turns contacts into McsMsgNode entries, records each number's message count in
 * ListMsgSessionCache and calls nextRequest to either finish or fetch the next page. Every
 * callback carries all nodes gathered so far plus a [total, finished] pair, and one shared
 * instance from getInstance holds this state, so init must run before each exec.
 */
package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.MsgContact;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsReq;
import com.huawei.mcs.cloud.msg.request.GetMsgContacts;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/*
 * 描述:获取消息会话记录
 */
public class ListMsgSession extends McsBaseOperation {
	/**
	 * Grows across pages and is emptied only by init, so progress and success callbacks each
	 * deliver the whole list gathered so far.
	 */
	private List<McsMsgNode> callbackMsgNode = new ArrayList<McsMsgNode>();
	private McsMsgListener msgCallback;
	private GetMsgContacts getMsgContacts;
	private boolean isIgnoreMMS;

	/**
	 * 每页获取的条数
	 */
	private int requestNum = 200;
	private int requestStartPos = 0;
	private int requestEndPos = 0;
	/**
	 * 0 for a full fetch, otherwise the window size; reported as paramInt[0].
	 */
	private int callbackTotalNum;
	/**
	 * Running count of contacts received across pages; reported as paramInt[1] and compared
	 * against the window size to detect the end.
	 */
	private int callbackFinishNum;
	private int beginIndex, endIndex;
	private static ListMsgSession listMsgSession;
	private static final String TAG = "ListMsgSession";
	private static final String MSG_TYPE_SMS = "10000000000000000000000000000000";// 只取msgType为sms
	private static final String MSG_TYPE_SMS_MMS = "10100000000000000000000000000000";// 取msgType为sms和mms
	/**
	 * 返回实例
	 */
	public static synchronized ListMsgSession getInstance() {
		if (listMsgSession == null) {
			listMsgSession = new ListMsgSession();
		}
		return listMsgSession;
	}

	/**
	 * 初始化会话列表请求，endIndex小于1时获取全部会话
	 */
	public void init(Object mInvoker, int beginIndex, int endIndex, McsMsgListener msgCallback) {
		if (!preInit()) {
			return;
		}
		this.mInvoker = mInvoker;
		this.beginIndex = beginIndex;
		this.endIndex = endIndex;
		this.msgCallback = msgCallback;
		callbackFinishNum = 0;
		callbackMsgNode.clear();
		getMsgContacts = new GetMsgContacts(this.mInvoker, this);
		// Starting from the first entry, or fetching everything, drops the cached per-number
		// counts so they are rebuilt from this run.
		if (beginIndex == 1 || endIndex < 1) {// 全量获取或重新获取
			ListMsgSessionCache.clearMap();
		}
		// Example: endIndex 0 gives total 0 and a first page 1..200; beginIndex 1 with endIndex 50
		// gives total 50 and a first page 1..50, since 1+200-1 exceeds 50.
		if (endIndex < 1) {
			Logger.d(TAG, "ListMsgSession get all of msg");
			callbackTotalNum = 0;
			requestStartPos = 1;
			requestEndPos = requestStartPos + requestNum - 1;
		} else {
			callbackTotalNum = endIndex - beginIndex + 1;
			requestStartPos = beginIndex;
			if (requestStartPos + requestNum - 1 > endIndex) {
				requestEndPos = endIndex;
			} else {
				requestEndPos = requestStartPos + requestNum - 1;
			}
		}
		// 判断是否忽略彩信
		if (McsConfig.get("HiCloud_Msg_IgnorMMS") != null) {
			String ignoreMms = (McsConfig.get("HiCloud_Msg_IgnorMMS") == null) ? "false" : McsConfig
					.get("HiCloud_Msg_IgnorMMS");
			isIgnoreMMS = Boolean.valueOf(ignoreMms);
		}
		Logger.d(TAG, "ListMsgSession isIgnoreMMS :" + isIgnoreMMS);
	}

	@Override
	public void exec() {
		status = McsStatus.waitting;
		if (!preExec()) {
			return;
		}

		getMsgContacts();
	}

	@Override
	public void pause() {
	}

	@Override
	public void cancel() {
		if (!preCancel()) {
			return;
		}
		if (getMsgContacts != null) {
			getMsgContacts.cancel();
		}
		// Listeners get the nodes gathered before cancellation along with the current counts.
		callback(McsEvent.canceled, result.mcsError, result.mcsDesc, getMcsParam());
	}

	/**
	 * @param event
	 *            事件信息
	 * @param mcsError
	 *            错误码
	 * @param mcsDesc
	 *            错误描述
	 * @param param
	 *            进度信息
	 */
	@Override
	protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param) {
		if (msgCallback != null) {
			msgCallback.onMcsMsgEvent(mInvoker, this, event, param,
					callbackMsgNode.toArray(new McsMsgNode[callbackMsgNode.size()]));
			// Success puts the status back to waitting so the shared instance can be run again.
			if (event == McsEvent.success) {
				status = McsStatus.waitting;
			}
		} else {
			Logger.d(TAG, "ListMsgSession callback is null.");
		}
	}

	/*
	 * 设置成功和进度callback的返回参数信息
	 */
	private McsParam getMcsParam() {
		McsParam param = new McsParam();
		int[] paramInt = new int[2];
		paramInt[0] = callbackTotalNum;
		paramInt[1] = callbackFinishNum;
		param.paramInt = paramInt;
		return param;
	}

	/*
	 * 根据本页返回条数判断是否结束，否则请求下一页
	 */
	private void nextRequest(int reqNum) {
		callbackFinishNum += reqNum;
		// A page shorter than requested means the server has no more entries. Example, full fetch:
		// page 1..200 returns 200, so progress follows and 201..400 is asked; it returns 137, so
		// success reports 337 finished.
		if (reqNum < requestEndPos - requestStartPos + 1) {
			callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
		} else if (endIndex >= 1 && callbackFinishNum == (endIndex - beginIndex + 1)) {
			callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
		} else {
			callback(McsEvent.progress, result.mcsError, result.mcsDesc, getMcsParam());
			// The next page starts right after the previous one and spans requestNum entries,
			// capped at endIndex when a window was requested.
			requestStartPos = requestEndPos + 1;
			requestEndPos = requestStartPos + requestNum - 1;
			if (endIndex >= 1 && requestEndPos > endIndex) {
				requestEndPos = endIndex;
			}
			getMsgContacts();
		}
	}

	/**
	 * 回调GetMsgContact
	 */
	private void parseGetMsgContact(final Object invoker, final McsBaseRequest request, McsEvent event, McsParam param) {
		switch (event) {
		case success:
			MsgContact[] msgContacts = ((GetMsgContacts) request).output.msgContacts;
			// An empty or missing contact list ends the run with success without asking for
			// another page.
			if (msgContacts != null && msgContacts.length > 0) {
				for (MsgContact msgContact : msgContacts) {
					McsMsgNode msgNode = new McsMsgNode();
					msgNode.receiver = msgContact.msisdn;
					msgNode.content = getContent(msgContact);
					msgNode.time = msgContact.maxTime;
					msgNode.msgType = getMstType(msgContact);
					msgNode.size = msgContact.msgNum;
					msgNode.number = msgContact.unReadMsgNum;
					callbackMsgNode.add(msgNode);
					ListMsgSessionCache.addMap(msgContact.msisdn, msgContact.msgNum);
				}
				nextRequest(msgContacts.length);

			} else {
				callback(McsEvent.success, result.mcsError, result.mcsDesc, getMcsParam());
			}
			break;
		case error:
			Logger.d(TAG, "ListMsgSession parseGetMsgContact error: invoker = " + invoker + " mcsError = "
					+ result.mcsError + " , mcsDec = " + result.mcsDesc);
			callback(McsEvent.error, result.mcsError, result.mcsDesc, getMcsParam());
			status = McsStatus.waitting;
			break;
		default:
			// Other events are forwarded unchanged, with the HTTP code in the description slot.
			callback(event, result.mcsError, result.httpCode, getMcsParam());
			Logger.e(TAG, "ListMsgSession NO care sate: invoker = " + invoker + " mcsError = " + result.mcsError
					+ " , mcsDec = " + result.mcsDesc);
		}
	}

	private void getMsgContacts() {
		GetMsgContactsReq msgContactsReq = new GetMsgContactsReq();
		msgContactsReq.msisdn = McsConfig.get("user_account");
		msgContactsReq.operation = 1;
		// Each page reuses the same GetMsgContacts request, overwriting its input with the current
		// start and end positions.
		msgContactsReq.startNum = requestStartPos;
		msgContactsReq.endNum = requestEndPos;
		msgContactsReq.msgType = isIgnoreMMS ? MSG_TYPE_SMS : MSG_TYPE_SMS_MMS;
		getMsgContacts.input = msgContactsReq;
		getMsgContacts.send();
	}

	/**
	 * 获取短信内容。
	 * 
	 * @param msgContact
	 * @return
	 */
	private String getContent(MsgContact msgContact) {
		String content = "";
		// Content of type 4 goes through DBHandler.decodeBase64; any other type is returned as
		// received.
		if (msgContact.msgCtntType == 4) {// 加密内容
			content = DBHandler.getInstance().decodeBase64(msgContact.msgCtnt);// 解密
		} else {
			content = msgContact.msgCtnt;
		}
		return content;
	}

	/**
	 * 获取消息类型。
	 * 
	 * @param msgContact
	 * @return
	 */
	private McsMsgNode.MsgType getMstType(MsgContact msgContact) {
		// Any msgType other than 0 is mapped to mms.
		return (msgContact.msgType == 0) ? McsMsgNode.MsgType.sms : McsMsgNode.MsgType.mms;
	}

	@Override
	public int mcsCallback(final Object invoker, final McsRequest request, final McsEvent event, final McsParam param) {
		McsBaseRequest msgBaseReq = (McsBaseRequest)request;
		// The request's result is stored before dispatch so the callbacks read the current error
		// code and description from it.
		result = msgBaseReq.result;
		if (request instanceof GetMsgContacts) {
			parseGetMsgContact(invoker, msgBaseReq, event, param);
		}
		return 0;
	}
}
