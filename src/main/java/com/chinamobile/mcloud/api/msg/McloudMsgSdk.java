/*
 * Implements the message API by forwarding each call to the message API of one shared McsApi.
 * Nodes, order and listener are converted on the way in, and the returned McsOperation is wrapped
 * as an McloudOperation. Each listener is wrapped before the SDK call is made, so results come
 * back through McloudMsgAdapterOper.
 */
package com.chinamobile.mcloud.api.msg;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.msg.adapter.McloudMsgAdapterData;
import com.chinamobile.mcloud.api.msg.adapter.McloudMsgAdapterEnum;
import com.chinamobile.mcloud.api.msg.adapter.McloudMsgAdapterOper;
import com.huawei.mcs.api.McsApi;
import com.huawei.mcs.api.base.McsOperation;

public class McloudMsgSdk implements McloudMsgApi {

	private McsApi mcsSdk = null;
	private static McloudMsgSdk instance;

	private McloudMsgSdk(McsApi mcsSdk) {
		this.mcsSdk = mcsSdk;
	}

	/**
	 * Synchronized lazy singleton: the McsApi given on the first call is kept, and the argument of
	 * every later call is ignored. A null McsApi is accepted here and only fails later, when an
	 * operation calls mcsMsgApi.
	 */
	public synchronized static McloudMsgSdk getInstance(McsApi mcsSdk) {
		if (null == instance) {
			instance = new McloudMsgSdk(mcsSdk);
		}
		return instance;
	}

	@Override
	public McloudOperation listMsgSession(Object senderId,
			McloudMsgListener listener, int startPos, int maxCount) {
		// startPos and maxCount are passed on in the order received.
		McsOperation oper = mcsSdk
				.mcsMsgApi()
				.listMsgSession(senderId, startPos, maxCount,
						McloudMsgAdapterOper.msgListener(listener));
		return McloudBaseAdapterOper.operation(oper);
	}

	@Override
	public McloudOperation listMsg(Object senderId, McloudMsgListener listener,
			int startPos, int maxCount, McloudMsgNode.Order order, String conditionExpr) {
		McsOperation oper = mcsSdk.mcsMsgApi()
				.listMsg(senderId, startPos, maxCount, McloudMsgAdapterEnum.msgOrder(order), conditionExpr,
						McloudMsgAdapterOper.msgListener(listener));
		return McloudBaseAdapterOper.operation(oper);
	}

	@Override
	public McloudOperation backupMsg(Object senderId,
			McloudMsgListener listener, McloudMsgNode[] nodes, String[] dst) {
		// A null or empty node array reaches the SDK as null, since msgNodes returns null for
		// both.
		McsOperation oper = mcsSdk.mcsMsgApi()
				.backupMsg(senderId, McloudMsgAdapterData.msgNodes(nodes), dst,
						McloudMsgAdapterOper.msgListener(listener));
		return McloudBaseAdapterOper.operation(oper);
	}

	@Override
	public McloudOperation restoreMsg(Object senderId,
			McloudMsgListener listener, McloudMsgNode[] nodes, String[] dst) {
		McsOperation oper = mcsSdk.mcsMsgApi()
				.restoreMsg(senderId, McloudMsgAdapterData.msgNodes(nodes), dst,
						McloudMsgAdapterOper.msgListener(listener));
		return McloudBaseAdapterOper.operation(oper);
	}

	@Override
	public McloudOperation deleteMsg(Object senderId,
			McloudMsgListener listener, McloudMsgNode[] nodes, String[] dst,
			boolean failUpdate) {
		// failUpdate is handed straight to the SDK; this layer does not interpret it.
		McsOperation oper = mcsSdk.mcsMsgApi().deleteMsg(senderId, McloudMsgAdapterData.msgNodes(nodes), dst, failUpdate,
				McloudMsgAdapterOper.msgListener(listener));
		return McloudBaseAdapterOper.operation(oper);
	}

	@Override
	public McloudOperation sumMsg(Object senderId, McloudMsgListener listener, int subFile) {
		// The SDK method takes the listener before subFile, unlike the argument order of this
		// method.
		McsOperation oper = mcsSdk.mcsMsgApi().sumMsg(senderId, 
				McloudMsgAdapterOper.msgListener(listener), subFile);
		return McloudBaseAdapterOper.operation(oper);
	}
}
