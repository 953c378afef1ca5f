/*
 * Requests the list of group IDs for the client's own identity and hands the result to subclass
 * callbacks. Subclasses implement getGroupListOK and getGroupListFailed, while get sends one
 * request through the shared static client with this object as callback. A rejected response, send
 * failure or timeout all end in getGroupListFailed, which gets no detail.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.LinkedList;
import java.util.List;

/**
 * 获取我的群列表。
 */
public abstract class GetGroupList implements CinTransactionEvent {

	/**
	 * Must be set through initialize before get is called, since get dereferences it.
	 */
	private static CinClient _client;

	public static void initialize(CinClient client) {
		GetGroupList._client = client;
	}

	public GetGroupList() {
	}

	/**
	 * 获取我的群列表。
	 * 
	 */
	public void get() {
		CinRequest req = new CinRequest((byte) 16);

		CinHeader eHeader = new CinHeader((byte) 13, (byte) 5);
		req.addHeader(eHeader);

		CinHeader toSelf = _client.getToSelfHeader();
		req.addHeader(toSelf);

		CinTransaction trans = _client.createTransaction(req, this);
		trans.sendRequest();
	}

	/**
	 * 获取失败时调用。
	 */
	public abstract void getGroupListFailed();

	/**
	 * 获取成功时调用。
	 * 
	 * @param groupIdes
	 *            群ID列表
	 */
	public abstract void getGroupListOK(List<Long> groupIdes);

	@Override
	public void onResponseReceived(CinTransaction transaction) {
		if (transaction.response().isResponseCode((byte) -128)) {
			LinkedList<Long> groupIdes = new LinkedList<Long>();
			// Each header with code 22 gives one ID through getInt64, kept in the order getHeaders
			// returns them; two such headers give a two-element list.
			List<CinHeader> hs = transaction.response().getHeaders(
					(byte) 22);
			for (CinHeader h : hs) {
				groupIdes.add(h.getInt64());
			}
			this.getGroupListOK(groupIdes);
		} else {
			this.getGroupListFailed();
		}
	}

	@Override
	public void onSendFailed(CinTransaction transaction) {
		this.getGroupListFailed();
	}

	@Override
	public void onTimeout(CinTransaction transaction) {
		this.getGroupListFailed();
	}
}
