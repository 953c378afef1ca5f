/*
 * Fetches the logon-page image list for a user and category and passes it to subclass callbacks
 * getImageListOK or getImageListFailed. The request goes through the shared static client with
 * this object as callback. A success response holds one body per image; each body is itself an
 * encoded CIN message, parsed and wrapped in a CinLogonImageInfo. Rejected responses and timeouts
 * are routed through onSendFailed, so all failures reach getImageListFailed.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.entity.CinLogonImageInfo;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.LinkedList;
import java.util.List;

/**
 * 获取登录过渡页的图片列表。
 * 
 */
public abstract class GetLogonImageList implements CinTransactionEvent {

	protected static CinClient _client;
	
	public static void initialize(CinClient client) {
		_client = client;
	}

	/**
	 * 不能由用户直接构造。
	 */
	public GetLogonImageList() {
	}

	/**
	 * 调用此方法。
	 * 
	 * @param userId
	 *            用户ID
	 * @param category
	 *            类别
	 */
	public void getLogonImageList(long userId, String category) {
		// Carries the caller's own identity, the target user ID as header 18, the category string
		// as header 10 and event 115.
		CinRequest r = new CinRequest((byte) 1);

		// Sender
		CinHeader senderHeader = _client.getToSelfHeader();
		r.addHeader(senderHeader);
		// PeerID
		CinHeader peerIDHeader = new CinHeader((byte) 18, userId);
		r.addHeader(peerIDHeader);

		// Category
		CinHeader categoryHeader = new CinHeader((byte) 10, category);
		r.addHeader(categoryHeader);

		// Event
		CinHeader eventHeader = new CinHeader((byte) 13, (byte) 115);
		r.addHeader(eventHeader);

		CinTransaction trans = _client.createTransaction(r, this);
		trans.sendRequest();
	}

	/**
	 * 获取失败时调用。
	 */
	public abstract void getImageListFailed();

	/**
	 * 获取成功时调用。
	 * 
	 * @see CinLogonImageInfo
	 */
	public abstract void getImageListOK(List<CinLogonImageInfo> imageList);
	
	@Override
	public void onResponseReceived(CinTransaction transaction) {
		if (transaction.response().isResponseCode((byte) -128)) {
			List<CinLogonImageInfo> imageList = new LinkedList<CinLogonImageInfo>();
			// Bodies are handled in the order getBodys returns them, so the list keeps the
			// response's order.
			for (CinBody b : transaction.response().getBodys()) {
				// Each body is decoded as a complete nested message before CinLogonImageInfo reads
				// it.
				CinMessage msg = CinMessageReader.parse(b.getValue());
				imageList.add(new CinLogonImageInfo(msg));
			}
			this.getImageListOK(imageList);
		} else {
			this.onSendFailed(transaction);
		}
	}

	@Override
	public void onSendFailed(CinTransaction transaction) {
		this.getImageListFailed();
	}

	@Override
	public void onTimeout(CinTransaction transaction) {
		this.onSendFailed(transaction);
	}

}
